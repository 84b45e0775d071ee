/*
 * Polls the server for an order's payment state and shows the outcome. start() passes the order id
 * and type as extras, and initListeners reads them and starts polling behind a loading dialog.
 * queryPayStatus runs every 5 s until the server reports the order paid or 60 s of polling have
 * built up. The runnable, the handler and the tick counter mTime are shared by startPolling and
 * stopPolling. Every way off the page, whether back, the buttons or destroy, finishes all
 * activities except the main one.
 */
package master.goopai.com.masters.main.pay.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.AppManager;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.JsonWrapper;
import master.goopai.com.masters.views.CommonWebView;
import master.goopai.com.masters.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private HttpRequester apiClient;
    private TextView orderButton;
    private TextView backButton;
    private String orderId;
    private View resultLayout;
    private TextView resultText;
    private ImageView resultImage;
    private String payType;
    private LoadingDialog pollingDialog;

    public static void start(Context context, String orderid, String type) {
        Intent starter = new Intent(context, PayResultActivity.class);
        starter.putExtra("orderid", orderid);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    private Handler mHandler; // handler对象
    private Runnable mRunnable; // runnable对象
    private int mTime;

    /**
     * Needs pollingDialog and the views from initViews, so it runs only after they exist. The
     * first query fires after 20 ms, and then every 5000 ms.
     */
    private void startPolling() {
        pollingDialog.show();
        mHandler = new Handler(); // 初始化handler
        mRunnable = new Runnable() { //简单匿名内部类
            @Override
            public void run() {
                queryPayStatus(); // 执行轮询方法
                // mTime counts the time that has passed, not the queries. On the 12th run mTime
                // reaches 60000, so the 12th query, at about 55 s, is the last one, and the
                // failure view is shown right after it is sent.
                mTime = mTime + 5000; // 轮询时间累加
                if (mTime < 60000) { // 如果轮询时间没到60s，每隔5s轮询一次
                    mHandler.postDelayed(this, 5000); // handler发送一个带runnable的消息
                } else { // 达到轮询时间后，停止轮询并显示支付失败
                    stopPolling();
                    resultLayout.setVisibility(View.VISIBLE);
                    resultImage.setImageResource(0);
                    resultText.setText("支付失败");
                }
            }
        };
        mHandler.postDelayed(mRunnable, 20);
    }

    private void queryPayStatus() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("order_no", orderId);
        // The request is asynchronous. An answer that arrives after the failure view is shown
        // still goes through checkPayStatus and can switch the page to success.
        apiClient.get(ApiUrls.orderGet, hashMap, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object bean) throws JSONException {
                checkPayStatus((HttpBean) bean);
            }

            @Override
            public void onFailure(Object bean, String msg) {
                // Passes the failure on to the typed overload, which does nothing. A failed query
                // leaves the page unchanged and the next tick tries again.
                onFailure((HttpBean) bean, msg);
            }

            public void onFailure(HttpBean bean, String msg) {
            }

            public void checkPayStatus(HttpBean bean) throws JSONException {
                // A status of "1" means the request succeeded. Only then is the data body parsed.
                // Any pay_status other than "1" keeps polling running.
                if ("1".equals(bean.getStatus())) {
                    JsonWrapper jsonWrapper = new JsonWrapper(new JSONObject(bean.getDataStr()));
                    String payStatus = jsonWrapper.getJsonString("pay_status");
                    if ("1".equals(payStatus)) {
                        resultLayout.setVisibility(View.VISIBLE);
                        resultImage.setImageResource(R.drawable.bg_paysuccess);
                        resultText.setText(getString(R.string.pay_success2));
                        stopPolling();
                    }
                }
            }
        });
    }

    /**
     * Cancels any pending tick and dismisses the dialog. The null check covers a call before
     * startPolling has created the handler and runnable.
     */
    private void stopPolling() {
        pollingDialog.dismiss();
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void initViews() {
        orderButton = (TextView) findViewById(R.id.tv_order);
        backButton = (TextView) findViewById(R.id.tv_back);
        resultLayout = findViewById(R.id.rl);
        resultText = (TextView) findViewById(R.id.tv_result);
        resultImage = (ImageView) findViewById(R.id.iv_result);
    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.pay_result));
        // The extras written by start(). A missing extra yields null here.
        orderId = getIntent().getStringExtra("orderid");
        payType = getIntent().getStringExtra("type");
        resultLayout.setVisibility(View.GONE);
        apiClient = new HttpRequester(TAG);
        pollingDialog = new LoadingDialog(this, "等待支付结果", false);
        startPolling();
    }

    @Override
    public void initData() {
        orderButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        AppManager.finishAllExceptMain();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                AppManager.finishAllExceptMain();
                finish();
                break;
            case R.id.tv_order:
                // The stack is cleared first, and only then is the orders web page launched from
                // this page.
                AppManager.finishAllExceptMain();
                CommonWebView.launch(PayResultActivity.this, ApiUrls.ordersPage,
                        false, true, false, "", "");

                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending runnable so that no tick touches this page's views after it is
        // destroyed.
        stopPolling();
        super.onDestroy();
        if (apiClient != null) {
            apiClient.cancel();
        }
    }

    /**
     * 按下返回键时的跳转方法
     * finish出MainActivity外的所有Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 跳转之前finish到MainActivity
            AppManager.finishAllExceptMain();
            finish();
            // Returning true consumes the back key, so the page closes here and not through the
            // default back handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
