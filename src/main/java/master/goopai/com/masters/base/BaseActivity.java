/*
 * Base for activities without a title bar. In onCreate it hides the window title, runs the
 * subclass's view, listener and data hooks in that order, and records the screen size into
 * AppConfig once. It also offers loading-dialog and toast helpers. Its runtime permission flow
 * works in steps: requestPermissions saves the list, the stay-or-leave flag and a callback, then
 * asks the system for whatever is not yet granted under request code 100.
 * onRequestPermissionsResult rechecks each permission and then calls onLoadStart or onLoadEnd,
 * records rationale state, or finishes. Request codes 200 and 300 in onActivityResult re-enter
 * that flow.
 */
package master.goopai.com.masters.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.permission.LoadCallback;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.LoadingDialog;
import master.goopai.com.masters.views.ToastUtils;

/**
 * 这个activity基类专于activty没有标题栏的情况
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared by all activities and only ever ANDed. Once a denied permission's rationale check
     * returns false, it stays false for the rest of the process.
     */
    protected static boolean allPermissionsGranted = true;
    /**
     * 必须通过的权限
     */
    protected static final ArrayList<String> requiredPermissions = new ArrayList<String>() {
        {
            add(Manifest.permission.READ_EXTERNAL_STORAGE);
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    };
    private LoadCallback permissionCallback;
    /**
     * 加载框
     **/
    private LoadingDialog loadingDialog;
    /**
     * 必需权限被拒绝时是否留在当前页面，为false时退出
     */
    private boolean mustGrant = false;
    /**
     * 未处理的权限集合列表
     */
    private ArrayList<String> pendingPermissions = new ArrayList<>();
    /**
     * Resolved per instance, so log lines carry the concrete subclass name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 过滤掉已授予的权限
     *
     * @param permissions
     * @return 未授予的权限
     */
    private ArrayList<String> filterNotGranted(ArrayList<String> permissions) {
        // Builds a new list in input order. Each entry is checked through hasPermissions, which
        // also consults AppOps.
        ArrayList<String> array = new ArrayList<>();
        for (String item : permissions) {
            if (!hasPermissions(item)) {
                array.add(item);
            }
        }
        return array;
    }

    /**
     * 两个String集合的交集
     *
     * @param M1
     * @param M2
     * @return 可能为空
     */
    private ArrayList<String> intersection(ArrayList<String> M1, ArrayList<String> M2) {
        // Keeps M1's order and any duplicates in it. Returns an empty list, never null, when
        // either side is null or empty.
        ArrayList<String> ret = new ArrayList<>();
        if (M1 == null || M1.size() <= 0 || M2 == null || M2.size() <= 0)
            return ret;
        for (String m : M1) {
            if (M2.contains(m)) {
                ret.add(m);
            }
        }
        return ret;
    }

    /**
     * 显示加载框，可以具体设定是否能手动取消
     *
     * @param loadingText
     * @param cancelable  手动是否可以取消加载框
     */
    public void showLoadingDialog(String loadingText, boolean cancelable) {
        // Dismisses any existing dialog first, so only one is shown and referenced at a time.
        hideLoading();
        loadingDialog = new LoadingDialog(this, loadingText, cancelable);
        loadingDialog.show();
    }

    /**
     * 版本6.0动态获取权限[一次可以获取一个权限，也可以获取一组权限]
     *
     * @param requestPermissions  集合源
     * @param mustGrant           必需权限被拒绝时是否留在当前页面，为false时退出
     * @param loadCompletListener 后续操作完成的回调(可以是用户拒绝,可以是用户赋权)
     */
    public void requestPermissions(ArrayList<String> requestPermissions, boolean mustGrant, LoadCallback loadCompletListener) {
        // A null or empty list returns without calling the callback. Below API 23, or when
        // everything is already granted, onLoadStart is called at once. Otherwise only the missing
        // permissions are requested, and the callback waits for onRequestPermissionsResult. The
        // list is kept by reference for a later retry through code 200.
        if (requestPermissions == null || requestPermissions.size() == 0) {
            return;
        }
        this.mustGrant = mustGrant;
        this.permissionCallback = loadCompletListener;
        pendingPermissions = requestPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> notGrantedPermissions = filterNotGranted(requestPermissions);
            if (notGrantedPermissions.size() > 0) {
                doRequestPermissions(notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]));
                return;
            }
        }
        if (permissionCallback != null) {
            permissionCallback.onLoadStart();
        }
    }

    /**
     * 申请权限
     *
     * @param permissions
     */
    protected void doRequestPermissions(String[] permissions) {
        // Code 100 is the only request code onRequestPermissionsResult acts on.
        ActivityCompat.requestPermissions(this, permissions, 100);

    }

    /**
     * 判断所给的权限是否全部获取
     *
     * @param context
     * @param checkPermissions
     * @return 全部获取时为true
     */
    public boolean checkAllGranted(Context context, List<String> checkPermissions) {
        // A permission counts as granted only if the runtime check passes and, when it maps to an
        // AppOps operation, noteProxyOp returns MODE_ALLOWED. The first failure returns false, and
        // an empty list yields true.
        for (String checkPermission : checkPermissions) {
            if (ContextCompat.checkSelfPermission(context, checkPermission) == PackageManager.PERMISSION_DENIED) {
                return false;
            } else {
                // 再通过AppOps检查
                String op = AppOpsManagerCompat.permissionToOp(checkPermission);
                if (!TextUtils.isEmpty(op)) {
                    int ret = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                    if (ret != AppOpsManagerCompat.MODE_ALLOWED) {
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * 判断权限
     *
     * @param permissions
     * @return true, 证明所有权限都已经授权; false, 至少有一项权限还没有被授权;
     */
    public boolean hasPermissions(String... permissions) {
        ArrayList<String> pendingList = new ArrayList<>();
        for (String s : permissions) {
            pendingList.add(s);
        }
        // With no arguments the list is empty, so the result is true.
        return checkAllGranted(this, pendingList);
    }

    /**
     * initAll calls the three hooks in the order initViews, initListeners, initData. A subclass
     * that overrides initAll must call them itself.
     */
    public abstract void initData();

    public abstract void initListeners();

    public abstract void initViews();

    /**
     * 初始化参数，内容等
     */
    protected void initAll() {
        // 初始化控件
        initViews();
        // 初始化监听器
        initListeners();
        // 初始化数据
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 300 with RESULT_OK goes straight to onLoadStart on the saved callback. Code 200
        // repeats the last permission request with its saved list, flag and callback.
        switch (requestCode) {
            case 300:
                if (resultCode == RESULT_OK) {
                    permissionCallback.onLoadStart();
                }
                break;
            case 200:
                requestPermissions(pendingPermissions, mustGrant, permissionCallback);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initAll runs before this class sets any content view. Subclass hooks that look up views
        // must therefore set their content first, or override initAll as BaseTitleBarActivity
        // does. The no-title feature above is requested before any content is added, which Android
        // requires.
        initAll();
        // 记录屏幕尺寸
        if (AppConfig.screenWidth == 0 || AppConfig.screenHeight == 0) {
            // Only the first activity created fills these in. Later activities skip this because
            // the values are no longer zero, so a later rotation does not update them.
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            AppConfig.screenWidth = dm.widthPixels;
            AppConfig.screenHeight = dm.heightPixels;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        //退出时进行回收
        Runtime.getRuntime().gc();
        Runtime.getRuntime().gc();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Stores the new intent so that later getIntent calls return it rather than the intent
            // that started the activity.
            setIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100, the one doRequestPermissions uses, is handled. Each permission is
        // rechecked through hasPermissions instead of reading grantResults, so an AppOps denial
        // also counts as not granted.
        if (requestCode == 100 && permissions != null) {
            /**
             * 仍未获得的权限
             */
            ArrayList<String> notGranted = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermissions(permission)) {
                    notGranted.add(permission);
                }
            }
            /**
             * 比较相交(只用于requiredPermissions的文件存储的读写权限)
             */
            ArrayList<String> isRequired = intersection(requiredPermissions, notGranted);
            // No required storage permission is missing here. Any other denial calls onLoadEnd,
            // and a full grant calls onLoadStart. Example: a denied CAMERA alone gives onLoadEnd,
            // and nothing denied gives onLoadStart.
            if (isRequired == null || isRequired.size() <= 0) {
                if (notGranted.size() > 0) {
                    if (permissionCallback != null) {
                        permissionCallback.onLoadEnd();
                    }
                } else {
                    if (permissionCallback != null) {
                        permissionCallback.onLoadStart();
                    }
                }

            } else {
                // 必需权限没有通过
                if (mustGrant) {
                    // With mustGrant the activity stays and the callback is not called. The static
                    // flag turns false if any denied permission no longer shows a rationale.
                    for (int i = 0; i < notGranted.size(); i++) {
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, notGranted.get(i));
                        allPermissionsGranted = allPermissionsGranted && showRationale;
                    }
                } else {
                    // A denied required permission with mustGrant false closes the activity
                    // without calling the callback.
                    finish();
                }

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void showLoading() {
        // Follows the same single-dialog rule as showLoadingDialog, using the one-argument dialog
        // constructor.
        hideLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing when no dialog has been shown yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message){
        ToastUtils.showMessage(message);
    }

}
