package master.goopai.com.masters.model;

/**
 * 应用前后台切换的 EventBus 事件：1 回到前台，0 进入后台
 */
public class ProcessState {
    private final int state;

    public ProcessState(int state) {
        this.state = state;
    }
}
