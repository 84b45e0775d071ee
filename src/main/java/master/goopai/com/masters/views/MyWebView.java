/*
 * X5 WebView subclass that turns on JavaScript and DOM storage in its constructor and installs a
 * plain client so links stay in the view. release() tears it down, after which the instance cannot
 * be used.
 */
package master.goopai.com.masters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5内核WebView：打开JS和DOM存储，链接在本控件内打开；页面关闭时调用release()
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // 没有设置WebViewClient时链接会交给系统浏览器，这里默认在本控件内加载
        setWebViewClient(new WebViewClient());
    }

    /**
     * 停止加载，从父布局移除并销毁
     */
    public void release() {
        // Detaching from the parent before destroy() follows the WebView rule that destroy be
        // called after removal from the view hierarchy.
        stopLoading();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
