/*
 * Shows a goods detail web page in a WebView and turns some of its in-page links into native
 * screens. start packs the page URL and goods id into the Intent; initListeners reads them back,
 * appends the user id, loads the page and wires the share button to HomePresenter with that goods
 * id. The WebViewClient takes over cashier, login and cesuan links, and for the order and address
 * pages it only changes the title while letting them load. Opening the cashier sets cashierOpened,
 * which the EmptyPayModel subscriber checks before closing the page, and the EventBus registration
 * made in initListeners is undone in onDestroy.
 */
package master.goopai.com.masters.main.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.main.home.presenter.HomePresenter;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.pay.events.EmptyPayModel;
import master.goopai.com.masters.main.pay.view.IntegralPayActivity;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.MyWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 商品详情
 */
public class GoodsDetailActivity extends BaseTitleBarActivity {

    private String tag = "GoodsDetailActivity";
    private MyWebView webView;
    private HomePresenter sharePresenter;
    private View shareParent;
    /**
     * Once set to true it stays true for the rest of this activity's life, because nothing here
     * resets it.
     */
    private boolean cashierOpened;

    private WebViewClient webViewClient = new WebViewClient() {
        // Checks the URL against a fixed order of substrings, and the first match wins. Returning
        // true stops the WebView from loading the URL; returning false lets the page navigate on.
        // The cashier check needs a non-empty orderid query parameter as well. For example,
        // ...cashier.html?orderid=123 opens IntegralPayActivity with "123", while cashier.html
        // without orderid falls through to the later checks and loads in the WebView.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.error(tag, "WebViewClient url==>" + url);

            Uri uri = Uri.parse(url);
            String orderid = uri.getQueryParameter("orderid");
            if (!TextUtils.isEmpty(orderid) && url.contains("web/miudrive/FortuneTelling/cashier.html")) {
                Logger.error(tag, "WebViewClient orderid==>" + orderid);
                cashierOpened = true;
                IntegralPayActivity.start(GoodsDetailActivity.this, orderid);
                return true;
            }
            //跳转登录
            if (url.contains("web/miudrive/FortuneTelling/login.html")) {
                Logger.error(tag, "商品详情跳转登录");
                LoginCodeActivity.launch(GoodsDetailActivity.this, false);
                // The detail page is finished after launching login, so it is no longer in the
                // back stack behind the login screen.
                finish();
                return true;
            }
            //商品详情跳转测算
            if (url.contains("FortuneTelling/cesuan.html")) {
                Logger.error(tag, "商品详情跳转测算");
                // Posts the event for other subscribers and closes this page. StoreFragment's
                // subscriber only logs this type, because it acts on types 5 and 6 alone.
                EventBus.getDefault().post(new HomeEvent(3));
                finish();
                return true;
            }

            //确认订单标题设置
            if (url.contains("web/miudrive/FortuneTelling/determine-orderh5.html")) {
                // These three pages return false, so the WebView still loads them. Only the title
                // bar text and right image are changed.
                setTitle("确认订单");
                setRightImage(0);
                return false;
            }
            //地址管理标题设置
            if (url.contains("web/miudrive/FortuneTelling/donee-address.html")) {
                setTitle("地址管理");
                setRightImage(0);
                return false;
            }
            //新增地址标题设置
            if (url.contains("web/miudrive/FortuneTelling/bd-phone.html")) {
                setTitle("新增地址");
                setRightImage(0);
                return false;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String s, String s1) {
            handler.useHttpAuthUsernamePassword();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initViews() {
        setTitle("商品详情");
        setRightImage(R.drawable.ico_share);

        webView = (MyWebView) findViewById(R.id.webView);
        shareParent = findViewById(R.id.share_parent);
    }

    @Override
    public void initListeners() {
        // The isRegistered guard keeps a repeated call from registering this object twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The value is declared final because the share click listener below captures it.
        final String goodsId = getIntent().getStringExtra("goods_id");
        // The user id is joined with '&', so the URL passed to start is expected to already carry
        // a query string.
        String url = getIntent().getStringExtra("URL") + "&userid=" + LoginManager.getUserId();
        Logger.error("GoodsDetailActivity", "url: " + url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(webViewClient);

        sharePresenter = new HomePresenter(this);
        setRightClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                sharePresenter.share(GoodsDetailActivity.this, goodsId, shareParent, "2");
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released, and then EventBus is unregistered so that no later pay event
        // reaches the destroyed activity.
        webView.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * This page only closes for payments it started itself, as marked by cashierOpened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPayModel emptyPayModel) {
        if (cashierOpened) {
            finish();
        }
    }

    /**
     * The extra keys "URL" and "goods_id" must match the keys read back in initListeners.
     */
    public static void start(Context context, String url, String goods_id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("goods_id", goods_id);
        context.startActivity(intent);
    }

}
