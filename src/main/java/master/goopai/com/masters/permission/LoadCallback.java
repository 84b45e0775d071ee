package master.goopai.com.masters.permission;

/**
 * Result of BaseActivity.requestPermissions: onLoadStart once all are granted, onLoadEnd when only
 * optional permissions are denied.
 */
public interface LoadCallback {

    public void onLoadStart();

    public void onLoadEnd();

}
