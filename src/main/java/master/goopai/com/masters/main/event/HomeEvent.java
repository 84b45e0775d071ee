package master.goopai.com.masters.main.event;

/**
 * 首页相关的 EventBus 事件。
 * type: 0 文章点赞结果（带列表位置、是否已赞、点赞数），3 切换到“太岁八字”页，4 切换到商城页，
 * 5 显示消息小红点，6 隐藏消息小红点。
 */
public class HomeEvent {
    /**
     * Switch on this value. The other fields mean something only for type 0.
     */
    private int type;
    // 列表中的位置（含列表头）
    private int position;
    // "1" 已赞
    private String isFabulous;
    // 点赞数
    private String fabulousNum;

    /**
     * For types with no payload. Position stays 0 and both strings stay null.
     */
    public HomeEvent(int type) {
        this.type = type;
    }

    public HomeEvent(int type, int position, String isFabulous, String fabulousNum) {
        this.type = type;
        this.position = position;
        this.isFabulous = isFabulous;
        this.fabulousNum = fabulousNum;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getIsFabulous() {
        return isFabulous;
    }

    public String getFabulousNum() {
        return fabulousNum;
    }
}
