/*
 * Callback for a scale change, given the factor and focus point.
 */
package master.goopai.com.masters.main.mine.view.album;

interface ScaleListener
{
    /**
     * 伸缩变化时回调
     */
    public void onTransform(float scale, float focusX, float focusY);
}
