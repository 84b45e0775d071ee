package master.goopai.com.masters.permission;

/**
 * Callback pair an implementer uses to bracket a load; onLoadStart is expected before onLoadEnd.
 */
public interface LoadCallback {

    public void onLoadStart();

    public void onLoadEnd();

}
