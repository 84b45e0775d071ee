package master.goopai.com.masters.main.mine.view.album;

/**
 * 设备方向：手机相对竖直握持时转过的角度；平放或倾斜不明显时为 DEGREE_ERROR
 */
public enum OrientationType {
    DEGREE_0,
    DEGREE_90,
    DEGREE_180,
    DEGREE_270,
    DEGREE_ERROR;

    /**
     * 由方向传感器的俯仰角(-180~180)、横滚角(-90~90)判断设备方向：
     * 竖直握持 pitch≈-90，倒置 pitch≈90，横放 roll≈±90，平放（正面朝上或朝下）两者都接近 0 或 ±180。
     */
    public static OrientationType getOrientationSensor(float pitch, float roll) {
        if (roll > 45) {
            return DEGREE_90;
        }
        if (roll < -45) {
            return DEGREE_270;
        }
        if (pitch < -45 && pitch > -135) {
            return DEGREE_0;
        }
        if (pitch > 45 && pitch < 135) {
            return DEGREE_180;
        }
        return DEGREE_ERROR;
    }
}
