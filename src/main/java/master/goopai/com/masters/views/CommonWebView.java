/*
 * Activity that loads one URL into a MyWebView, using options that launch packs into Intent
 * extras. initListeners reads the title, title bar and close options and installs a client that
 * follows page titles. initData builds the final URL and loads it by GET or POST. The later hooks
 * dereference webView, so initViews has to run before them. Back presses from the title bar or the
 * system step back through the page history before closing, and onDestroy releases the web view.
 */
package master.goopai.com.masters.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.nio.charset.Charset;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.main.login.user.LoginManager;

/**
 * 通用网页页面：在MyWebView里打开一个链接，返回键先后退网页历史
 */
public class CommonWebView extends BaseTitleBarActivity {

    /**
     * Keys for the extras that launch writes and that initListeners and initData read back, so
     * both sides must use the same constants.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_CLOSE = "show_close";
    private static final String EXTRA_SHOW_TITLE_BAR = "show_title_bar";
    private static final String EXTRA_WITH_USER_ID = "with_user_id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_POST_DATA = "post_data";

    private MyWebView webView;
    // 固定标题，为空时用网页自己的标题
    private String fixedTitle;

    /**
     * 打开网页
     *
     * @param url          网页地址
     * @param showClose    标题栏右侧是否显示"关闭"，直接关闭页面
     * @param showTitleBar 是否显示标题栏
     * @param withUserId   是否在地址后附加当前用户的user_id参数
     * @param title        固定标题，为空时显示网页标题
     * @param postData     不为空时以POST方式提交这段数据(表单编码)打开网页
     */
    public static void launch(Context context, String url, boolean showClose, boolean showTitleBar,
                              boolean withUserId, String title, String postData) {
        Intent intent = new Intent(context, CommonWebView.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_CLOSE, showClose);
        intent.putExtra(EXTRA_SHOW_TITLE_BAR, showTitleBar);
        intent.putExtra(EXTRA_WITH_USER_ID, withUserId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_POST_DATA, postData);
        // A non-Activity context such as the application has no task to start into, so
        // FLAG_ACTIVITY_NEW_TASK is required there or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_common_web_view;
    }

    @Override
    public void initViews() {
        webView = (MyWebView) findViewById(R.id.widget_web_view);
    }

    @Override
    public void initListeners() {
        Intent intent = getIntent();
        fixedTitle = intent.getStringExtra(EXTRA_TITLE);
        // With no fixed title the bar starts empty, and onPageFinished fills it in from the page
        // later.
        setTitle(TextUtils.isEmpty(fixedTitle) ? "" : fixedTitle);
        // When an extra is absent, the defaults are: title bar shown, close button hidden, no user
        // id appended.
        if (!intent.getBooleanExtra(EXTRA_SHOW_TITLE_BAR, true)) {
            hideTitleBar();
        }
        if (intent.getBooleanExtra(EXTRA_SHOW_CLOSE, false)) {
            setRightText("关闭");
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, so the title follows navigation unless a fixed title
                // was given. Pages without a title keep the previous one.
                if (TextUtils.isEmpty(fixedTitle) && !TextUtils.isEmpty(view.getTitle())) {
                    setTitle(view.getTitle());
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // With no URL nothing is loaded and the page stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (intent.getBooleanExtra(EXTRA_WITH_USER_ID, false)) {
            // Uses & when the URL already has a query, so a.html?x=1 becomes
            // a.html?x=1&user_id=<id>, and ? otherwise.
            url += (url.contains("?") ? "&" : "?") + "user_id=" + LoginManager.getUserId();
        }
        String postData = intent.getStringExtra(EXTRA_POST_DATA);
        if (TextUtils.isEmpty(postData)) {
            webView.loadUrl(url);
        } else {
            // postUrl sends the bytes as the request body. The text is encoded as UTF-8 here and
            // must already be form-encoded by the caller.
            webView.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * 标题栏返回键与系统返回键相同：网页能后退时先后退
     */
    @Override
    public void onLeftClicked() {
        // Routes through onBackPressed so both back paths share the history check below.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only when there is no page history left does the Activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // release detaches and destroys the web view before the Activity is torn down, so webView
        // must not be used after this point.
        webView.release();
        super.onDestroy();
    }
}
