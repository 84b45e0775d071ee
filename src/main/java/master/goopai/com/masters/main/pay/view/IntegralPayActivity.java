/*
 * Pays for an order given by its id, either from the wallet balance or through Alipay, with a
 * WeChat choice selectable in the UI. initData reads the order id and calls loadPayInfo, which
 * posts the order and the balance choice to the checkout endpoint and draws the returned amounts.
 * Toggling the balance switch reloads that info, while switching between Alipay and WeChat only
 * redraws labels. The throttled pay button calls submitPayment. Its response either ends at once
 * for a wallet payment or hands the returned string to the Alipay SDK on a worker thread, whose
 * result comes back to the main thread through handler.
 */
package master.goopai.com.masters.main.pay.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.main.pay.events.PayInfo;
import master.goopai.com.masters.main.pay.events.PayResult;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.views.dialog.CommonDialog;

/**
 * 订单支付
 */
public class IntegralPayActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private TextView tvBalance;
    private ImageView ivBalance;
    private TextView tvZfb;
    private ImageView ivZfb;
    private TextView tvWx;
    private ImageView ivWx;
    private TextView tvGoPay;
    /**
     * Sent as use_amount "1" or "0" by loadPayInfo. It starts false and flips on each tap of the
     * balance switch.
     */
    private boolean useBalance; //是否使用余额支付
    private HttpRequester httpRequester;
    /**
     * Selects payment_type "5" when true and "4" when false in submitPayment. It also decides
     * which label shows the remaining amount.
     */
    private boolean useAlipay = true; //true支付宝，false 微信
    private String orderId; //订单id
    /**
     * The last checkout response. It is null until loadPayInfo succeeds, and while it is null
     * submitPayment and showAmounts do nothing.
     */
    private PayInfo payInfo;
    /**
     * Built during construction on the main thread, so payment results sent from the worker thread
     * are handled where views can be touched and activities started.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Any of the three listed status codes opens the result screen with type "1"
                    // and closes this screen. Any other code only shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                        PayResultActivity.start(IntegralPayActivity.this, orderId, "1");
                        finish();
                    } else {
                        showToast("订单支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * 支付宝订单信息
     */
    private String orderInfo = "";

    /**
     * 支付宝支付业务
     */
    Runnable payRunnable = new Runnable() {
        // Runs on the thread started in submitPayment, because payV2 blocks until the Alipay flow
        // returns. The result map is delivered to handler as message 1.
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(IntegralPayActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * Callers supply the order id under the "orderid" extra, which initData reads back.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, IntegralPayActivity.class);
        intent.putExtra("orderid", orderId);
        context.startActivity(intent);
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        // Does nothing until the checkout info has loaded. The balance choice is not sent here;
        // only loadPayInfo sends use_amount.
        if (payInfo != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("order_no", orderId);
            paramsMap.put("payment_type", useAlipay ? "5" : "4"); //4：微信支付 5：支付宝支付
            httpRequester.post(ApiUrls.orderPay, paramsMap, new BaseJsonCallback(this, true) {
                @Override
                public void onDataSuccess(Object data) {
                    handleResult((HttpBean) data);
                }

                @Override
                public void onFailure(Object data, String reason) {
                    handleError((HttpBean) data, reason);
                }

                public void handleError(HttpBean data, String reason) {
                    showToast(reason);
                }

                public void handleResult(HttpBean resultObj) {
                    if ("1".equals(resultObj.getStatus())) {
                        // A data string equal to "wallet" opens the result screen with type "3"
                        // and closes this screen. Otherwise, when Alipay is chosen, the data
                        // string becomes orderInfo for the SDK.
                        if ("wallet".equals(resultObj.getDataStr())) { //余额支付
                            PayResultActivity.start(IntegralPayActivity.this, orderId, "3");
                            finish();
                        } else { //4：微信支付 5：支付宝支付
                            if (useAlipay) { // 支付宝
                                orderInfo = resultObj.getDataStr();
                                // orderInfo is set just before this, and payRunnable reads it on
                                // the new thread.
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    }
                }
            });
        }
    }

    private void showAmounts() {
        if (payInfo != null) {
            tvBalance.setText(String.format(getString(R.string.balance_pay), payInfo.amount)); //余额支付 ￥
            refreshPayChoice();
        }
    }

    /**
     * Clears all three labels first, then writes pay_price into the chosen method's label and the
     * pay button. For example, with WeChat chosen, tvZfb stays empty.
     */
    private void refreshPayChoice() { //支付剩余
        tvZfb.setText("");
        tvWx.setText("");
        tvGoPay.setText("");
        if (payInfo != null) {
            if (useAlipay) {
                tvZfb.setText(String.format(getString(R.string.pay_surplus), payInfo.pay_price));
            } else {
                tvWx.setText(String.format(getString(R.string.pay_surplus), payInfo.pay_price));
            }
            tvGoPay.setText(String.format(getString(R.string.pay_confirm), payInfo.pay_price));//确定支付  ￥
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_pay;
    }

    @Override
    public void initViews() {
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        ivBalance = (ImageView) findViewById(R.id.iv_balance);
        tvZfb = (TextView) findViewById(R.id.tv_zfb);
        ivZfb = (ImageView) findViewById(R.id.iv_zfb);
        tvWx = (TextView) findViewById(R.id.tv_wx);
        ivWx = (ImageView) findViewById(R.id.iv_wx);
        tvGoPay = (TextView) findViewById(R.id.tv_go_pay);
    }

    @Override
    public void initData() {
        setTitle(getString(R.string.pay_platform));
        orderId = getIntent().getStringExtra("orderid");
        httpRequester = new HttpRequester(TAG);
        useAlipay = true;
        ivZfb.setImageResource(R.drawable.btn_switch_on);
        ivWx.setImageResource(R.drawable.btn_switch_off);

        loadPayInfo();
    }

    @Override
    public void initListeners() {
        ivBalance.setOnClickListener(this);
        ivZfb.setOnClickListener(this);
        ivWx.setOnClickListener(this);
        tvGoPay.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                submitPayment();
            }
        });
    }

    /**
     * Back asks for confirmation in a CommonDialog. Only confirming finishes the screen;
     * cancelling keeps it open.
     */
    @Override
    public void onBackPressed() {
        CommonDialog dialog = new CommonDialog(this, getString(R.string.order_save_spell_please_pay), "取消", "确认", new CommonDialog.CancelListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_balance: //余额选项
                // Each tap flips the balance choice, swaps the switch image and refetches the
                // checkout info with the new use_amount, so amount and pay_price are redrawn from
                // the response.
                useBalance = !useBalance;
                if (useBalance) {
                    ivBalance.setImageResource(R.drawable.btn_switch_on);
                } else {
                    ivBalance.setImageResource(R.drawable.btn_switch_off);
                }
                loadPayInfo();
                break;
            case R.id.iv_zfb: //支付宝选项
                useAlipay = true;
                ivZfb.setImageResource(R.drawable.btn_switch_on);
                ivWx.setImageResource(R.drawable.btn_switch_off);
                refreshPayChoice();
                break;
            case R.id.iv_wx: //微信选项
                useAlipay = false;
                ivZfb.setImageResource(R.drawable.btn_switch_off);
                ivWx.setImageResource(R.drawable.btn_switch_on);
                refreshPayChoice();
                break;
        }
    }

    /**
     * 按是否使用余额获取订单支付信息
     */
    public void loadPayInfo() {
        // Posts order_no and use_amount to the checkout endpoint. On status "1" the data string is
        // parsed into payInfo and the amounts are redrawn.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_no", orderId);
        paramsMap.put("use_amount", useBalance ? "1" : "0");
        httpRequester.post(ApiUrls.checkOutPost, paramsMap, new BaseJsonCallback(this, true) {
            @Override
            public void onDataSuccess(Object data) {
                handleResult((HttpBean) data);
            }

            @Override
            public void onFailure(Object data, String reason) {
                handleError((HttpBean) data, reason);
            }

            public void handleError(HttpBean data, String reason) {
                showToast(reason);
                // A failure with status "0" closes the screen after the toast, while other failure
                // statuses leave it open.
                if ("0".equals(data.getStatus())) {
                    finish();
                }
            }

            public void handleResult(HttpBean resultObj) {
                if ("1".equals(resultObj.getStatus())) {
                    Gson gson = new Gson();
                    payInfo = gson.fromJson(resultObj.getDataStr(), PayInfo.class);
                    showAmounts();
                }
            }
        });
    }
}
