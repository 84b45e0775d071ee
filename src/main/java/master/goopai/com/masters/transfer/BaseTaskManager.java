package master.goopai.com.masters.transfer;

/**
 * 任务管理类基类
 */
public abstract class BaseTaskManager {
}
