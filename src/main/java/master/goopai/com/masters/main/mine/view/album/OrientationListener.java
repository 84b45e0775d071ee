package master.goopai.com.masters.main.mine.view.album;

/**
 * 方向传感器回调，角度单位为度
 */
public interface OrientationListener {

    /**
     * @param azimuth 方位角 0~360
     * @param pitch   俯仰角 -180~180，竖直握持时约为 -90，倒置时约为 90
     * @param roll    横滚角 -90~90，横放时约为 ±90
     */
    void onOrientationChanged(float azimuth, float pitch, float roll);
}
