package master.goopai.com.masters.crash;

/**
 * 崩溃回调：CrashHandler 记录完崩溃信息后、交给系统默认处理器之前调用
 */
public interface CrashCallback {

    /**
     * Runs on the crashing thread after the report attempt, whether or not the report was saved.
     */
    void onCrash();
}
