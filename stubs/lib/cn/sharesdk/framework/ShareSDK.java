/*
 * Stand-in for ShareSDK's ShareSDK, not a rebuilt share client: initSDK keeps the application
 * context, getPlatform gives the one Wechat or WechatMoments platform (null for other names or
 * before initSDK). See Platform for what sharing does here.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

    private static Context context;
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
        platforms.clear();
    }

    public static synchronized Platform getPlatform(String name) {
        if (context == null || name == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat(context);
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments(context);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
