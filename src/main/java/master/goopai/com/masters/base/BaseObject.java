/*
 * Gives each subclass a TAG field holding its concrete simple class name.
 */
package master.goopai.com.masters.base;

/**
 * 基类
 */
public abstract class BaseObject {

    protected String TAG = getClass().getSimpleName();

}
