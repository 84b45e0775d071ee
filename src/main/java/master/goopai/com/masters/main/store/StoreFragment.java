/*
 * Hosts the store home page in a WebView and sends selected links from it to native screens.
 * initView sets up the title bar; its right button opens the message list, or the login screen
 * when the user is logged out. initListener registers with EventBus and loads
 * ApiUrls.fortuneTellingIndex, and initData attaches the WebViewClient. Goods links open
 * GoodsDetailActivity, share links open ShareGiftActivity, cesuan links post a HomeEvent, and
 * guess pages are blocked. HomeEvent types 5 and 6 show or hide the red point, and onDestroyView
 * releases the WebView and unregisters from EventBus.
 */
package master.goopai.com.masters.main.store;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseFragment;
import master.goopai.com.masters.base.BaseTitleBarFragment;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.home.MessageListActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.share.ShareGiftActivity;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.MyWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城
 */
public class StoreFragment extends BaseTitleBarFragment {

    private MyWebView webView;

    /**
     * The text is stored under "extra_text", but nothing in this class reads it back.
     */
    public static BaseFragment newInstance(String text) {
        StoreFragment fragment = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        webView = (MyWebView) contentView.findViewById(R.id.webView);

        setTitle(getString(R.string.store));
        setRightImage(R.drawable.ico_information);

        setRightClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Login state is checked on each click rather than once at setup, so the button
                // reflects a login made later.
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                } else {
                    MessageListActivity.start(mContext);
                }
            }
        });
    }

    @Override
    public void initListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadStoreUrl();
    }

    @Override
    public void initData() {
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }

    /**
     * Each call starts again from the index URL and drops whatever page the WebView had navigated
     * to.
     */
    public void loadStoreUrl() {
        webView.loadUrl(ApiUrls.fortuneTellingIndex);
    }


    private WebViewClient webViewClient = new WebViewClient() {
        // Checks run in order and the first match wins; returning true keeps the WebView on its
        // current page. A goods link needs both goodsmsg.html and a non-empty goods_id. For
        // example, .../goodsmsg.html?goods_id=42 opens GoodsDetailActivity with the full URL and
        // "42", while the same page without goods_id loads inline.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.error(TAG, "WebViewClient url==>" + url);

            Uri uri = Uri.parse(url);

            String goods_id = uri.getQueryParameter("goods_id");
            //商品详情
            if (!TextUtils.isEmpty(goods_id) && url.contains("goodsmsg.html")) {
                Logger.error(TAG, "进入商品详情页 goods_id: " + goods_id);
                GoodsDetailActivity.start(mContext, url, goods_id);
                return true;
            }
            //分享有礼
            if (url.contains("web/miudrive/FortuneTelling/share")) {
                Logger.error(TAG, "商城跳转分享有礼");
                ShareGiftActivity.start(mContext);
                return true;
            }
            //商城跳转测算
            if (url.contains("FortuneTelling/cesuan.html")) {
                Logger.error(TAG, "商城跳转测算");
                // Unlike GoodsDetailActivity, nothing is finished after posting. This fragment's
                // own subscriber below only logs this type.
                EventBus.getDefault().post(new HomeEvent(3));
                return true;
            }
            //竞猜页面直接拦截，不做处理
            if (url.contains("guess.html")) {
                // Returning true with no other action means a guess.html link followed from the
                // store page does nothing.
                return true;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent homeEvent) {
        Logger.error(TAG, "onHomeEvent: " + homeEvent.getType());
        // Any other type, including the one posted by the cesuan links, is only logged.
        if (homeEvent.getType() == 5) {
            setRedPointVisible(View.VISIBLE);
        } else if (homeEvent.getType() == 6) {
            setRedPointVisible(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is released here because it belongs to the view that is being torn down.
        // Unregistering here pairs with the registration made in initListener.
        webView.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
