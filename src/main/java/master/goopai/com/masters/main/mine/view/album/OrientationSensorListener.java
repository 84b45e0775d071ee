/*
 * Registers for the device's orientation sensor when constructed, stores the azimuth, pitch and
 * roll from each event, and passes them to an optional OrientationListener callback. Registration
 * happens in the constructor only when the sensor list for TYPE_ORIENTATION is non-empty, so the
 * owner calls unregister when done. The callback can be set or replaced at any time after
 * construction; readings that arrive before it is set are only stored.
 */
package master.goopai.com.masters.main.mine.view.album;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class OrientationSensorListener implements SensorEventListener {
    private float azimuth;
    private float pitch;
    private float roll;
    //响应传感器的回调函数类
    private OrientationListener callback = null;
    private SensorManager sensorManager;
    /**
     * Stays null when no orientation sensor is listed, in which case no listener was registered.
     */
    private Sensor orientationSensor;

    public OrientationSensorListener(Context context) {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        //判断方向传感器是否存在
        if (sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).size() != 0) {
            orientationSensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    public void unregister() {
        sensorManager.unregisterListener(this, orientationSensor);
    }

    public void setOrientationListener(OrientationListener callback) {
        this.callback = callback;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 监听到传感器变化
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Values are copied only when the event carries at least three entries, so a shorter
            // array keeps the previous angles and skips the callback.
            if (event.values.length >= 3) {
                azimuth = event.values[0];
                pitch = event.values[1];
                roll = event.values[2];

                //判断如果回调函数类不为空
                if (callback != null) {
                    //调用回调函数的函数
                    callback.onOrientationChanged(azimuth, pitch, roll);
                }
            }
        }
    }

}
