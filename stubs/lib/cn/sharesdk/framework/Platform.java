/*
 * Stand-in for ShareSDK's Platform, not a rebuilt share client: it cannot reach WeChat.
 * isClientValid() tells whether the WeChat app (com.tencent.mm) is installed; share() checks
 * the parameters and then answers the listener on the main thread: onComplete, or onError when
 * a web page share has no url. Nothing is actually sent.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_SHARE = 9;
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** Whether the WeChat app is installed. */
    public boolean isClientValid() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        final Throwable problem;
        if (params == null) {
            problem = new IllegalArgumentException("no share params");
        } else if (params.shareType == SHARE_WEBPAGE && TextUtils.isEmpty(params.url)) {
            problem = new IllegalArgumentException("a web page share needs a url");
        } else {
            problem = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (problem != null) {
                    target.onError(Platform.this, ACTION_SHARE, problem);
                } else {
                    target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * What to share. share() checks the type and url; title, text and image url are not kept,
     * as nothing is sent.
     */
    public static class ShareParams {

        int shareType;
        String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }
    }
}
