/*
 * Shows the order confirmation page for the logged-in user in a web view and routes the page's own
 * navigation. URL loads are inspected: the cashier page with an order id opens the native payment
 * screen, another page posts a home event and closes this screen, and three more pages only change
 * the title and load in place. The cashierOpened flag links that routing to the EventBus
 * subscription, so a later EmptyPayModel event closes this screen only after the cashier has been
 * opened from it. EventBus registration happens in initListeners and is undone in onDestroy.
 */
package master.goopai.com.masters.main.master;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.pay.events.EmptyPayModel;
import master.goopai.com.masters.main.pay.view.IntegralPayActivity;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.MyWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirmOrderActivity extends BaseTitleBarActivity {
    private MyWebView webView;

    public static void start(Context packageContext) {
        Intent intent = new Intent(packageContext, FirmOrderActivity.class);
        intent.putExtra("", "");
        packageContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firm_order;
    }

    @Override
    public void initViews() {
        webView = (MyWebView) findViewById(R.id.webView);
    }

    @Override
    public void initListeners() {
        // Guarded so that a repeated call does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitle("\u786e\u8ba4\u8ba2\u5355");
        loadOrderPage();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. Events that arrive before the cashier was opened from this
     * page are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPayModel model) {
        if (cashierOpened) {
            finish();
        }
    }

    /**
     * Set only by the cashier branch of the URL routing and never cleared.
     */
    private boolean cashierOpened;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Answers HTTP auth challenges with the web view's stored credentials.
            handler.useHttpAuthUsernamePassword();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        // Returning true stops the web view from loading the URL itself, and false lets it load.
        // Matching is by substring on the full URL, and the branches are tried in order.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            Logger.error(TAG, "WebViewClient url==>" + s);
            Uri uri = Uri.parse(s);
            String orderId = uri.getQueryParameter("orderid");
            // Both conditions are required: a cashier URL without an orderid query parameter falls
            // through to the later checks and loads in the web view.
            if (!TextUtils.isEmpty(orderId) && s.contains("web/miudrive/FortuneTelling/cashier.html")) {
                Logger.error(TAG, "WebViewClient orderid==>" + orderId);
                cashierOpened = true;
                IntegralPayActivity.start(FirmOrderActivity.this, orderId);
                return true;
            } else if (s.contains("FortuneTelling/cesuan.html")) {
                Logger.error(TAG, "\u5546\u54c1\u8be6\u60c5\u8df3\u8f6c\u6d4b\u7b97");
                // Posts a HomeEvent with the value 3 and closes this screen instead of loading the
                // page.
                EventBus.getDefault().post(new HomeEvent(3));
                finish();
                return true;
            } else if (s.contains("web/miudrive/FortuneTelling/determine-orderh5.html")) {
                // These pages load normally; only the title bar text is switched to match the
                // page.
                setTitle("\u786e\u8ba4\u8ba2\u5355");
                return false;
            } else if (s.contains("web/miudrive/FortuneTelling/donee-address.html")) {
                setTitle("\u5730\u5740\u7ba1\u7406");
                return false;
            } else if (s.contains("web/miudrive/FortuneTelling/bd-phone.html")) {
                setTitle("\u65b0\u589e\u5730\u5740");
                return false;
            }
            return false;
        }
    };

    public void loadOrderPage() {
        // The user id from LoginManager is appended as the only query parameter of the order URL.
        String url = ApiUrls.determineOrder + "?user_id=" + LoginManager.getUserId();
        webView.loadUrl(url);
        webView.setWebViewClient(webViewClient);
    }
}
