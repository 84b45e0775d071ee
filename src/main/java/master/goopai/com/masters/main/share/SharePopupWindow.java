/*
 * Full-screen popup that shares one web page (url, title, text and an optional image) to WeChat
 * chat or WeChat Moments through ShareSDK. The constructor inflates the layout, creates the result
 * handler, registers on EventBus and binds the clicks. show centres the popup over the anchor's
 * window, and dismiss unregisters it. ShareSDK outcomes arrive on platformListener, are turned
 * into Messages and are handled by ShareHandler, which shows a toast and notifies shareCallback
 * when one is set.
 */
package master.goopai.com.masters.main.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import master.goopai.com.masters.R;
import master.goopai.com.masters.views.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    
    private final String TAG = SharePopupWindow.class.getSimpleName();
    private Context context;
    private View anchorView;
    private View overlayView;
    private String url;
    private String title;
    private String text;
    private String imageUrl;
    private LinearLayout weChatLayout;
    private LinearLayout friendsLayout;
    /**
     * Both buttons share with this type, so every share is sent as a web page.
     */
    private int shareType = Platform.SHARE_WEBPAGE;
    private ShareHandler shareHandler;
    private ShareCallback shareCallback;
    
    public SharePopupWindow(Context context, String url, String title, String text, String imageUrl) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        init();
    }
    
    /**
     * Maps a ShareSDK platform name to its display label. Any other name gives null, and
     * ShareHandler then shows nothing.
     */
    public static String platformLabel(String name) {
        if (name.equals(Wechat.NAME)) {
            return "微信";
        } else if (name.equals(WechatMoments.NAME)) {
            return "朋友圈";
        }
        
        return null;
    }
    
    /**
     * Being focusable lets the popup take key events such as Back, which dismisses it.
     */
    private void init() {
        setFocusable(true);
        setTouchable(true);  //设置PopupWindow可触摸
        setOutsideTouchable(true);  //设置非PopupWindow区域可触摸
        
        initView();
    }
    
    private void initView() {
        View layoutView = View.inflate(context, R.layout.share_popw_view2, null);
        setContentView(layoutView);
        // Both sizes match the parent, so the popup covers the window; ba_ll and cancel, wired
        // below, both just dismiss it.
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        
        weChatLayout = (LinearLayout) layoutView.findViewById(R.id.weChatLL);
        friendsLayout = (LinearLayout) layoutView.findViewById(R.id.friendsLL);
        
        layoutView.findViewById(R.id.ba_ll).setOnClickListener(this);
        layoutView.findViewById(R.id.cancel).setOnClickListener(this);
        
        registerEventBus();
        bindClickListeners();
    }
    
    private void registerEventBus() {
        // Handler() binds to the Looper of the calling thread, so the popup must be built on a
        // thread with a Looper, normally the main one. Share results are then handled on that
        // thread, whatever thread ShareSDK reports on.
        shareHandler = new ShareHandler();
        // EventBus throws when an object registers twice, hence the check; dismiss() undoes this
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    private void bindClickListeners() {
        if (weChatLayout != null) {
            // Builds the share parameters on each tap and shares only if the WeChat client is
            // valid; otherwise it toasts and reports failure. The popup closes in both cases.
            weChatLayout.setOnClickListener(v -> {
                try {
                    
                    Wechat.ShareParams wechat = new Wechat.ShareParams();
                    wechat.setShareType(shareType);
                    wechat.setUrl(url);
                    wechat.setTitle(title);
                    wechat.setText(text);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        wechat.setImageUrl(imageUrl);
                    }
                    
                    Platform platformWx = ShareSDK.getPlatform(Wechat.NAME);
                    if (platformWx.isClientValid()) {
                        platformWx.setPlatformActionListener(platformListener);
                        platformWx.share(wechat);
                    } else {
                        ToastUtils.showMessage("未检测到安装微信客户端,请安装后重试");
                        if (shareCallback != null) {
                            shareCallback.onShareResult("微信", false);
                        }
                    }
                    // The popup closes before the share finishes; the outcome still reaches
                    // ShareHandler later through platformListener.
                    dismiss();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(context.getString(R.string.wx_share_error));
                }
                
            });
        }
        
        if (friendsLayout != null) {
            friendsLayout.setOnClickListener(v -> {
                
                try {
                    
                    // Moments reuses the chat platform's ShareParams class and its install check,
                    // while the share itself goes to the Moments platform.
                    Wechat.ShareParams wmCircle = new Wechat.ShareParams();
                    wmCircle.setShareType(shareType);
                    wmCircle.setUrl(url);
                    wmCircle.setTitle(title);
                    wmCircle.setText(text);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        wmCircle.setImageUrl(imageUrl);
                    }
                    
                    Platform platformCircle = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                        
                        platformCircle.setPlatformActionListener(platformListener);
                        platformCircle.share(wmCircle);
                    } else {
                        ToastUtils.showMessage("未检测到安装微信客户端,请安装后重试");
                        if (shareCallback != null) {
                            shareCallback.onShareResult("微信", false);
                        }
                    }
                    dismiss();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(context.getString(R.string.wx_share_error));
                }
                
            });
        }
        
    }
    
    /**
     * The anchor only supplies the window to attach to; the popup is centred with no offset.
     */
    public void show(View anchor) {
        anchorView = anchor;
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
    
    /**
     * Every close path in this class ends here: the buttons, the backdrop and the share taps. The
     * isRegistered check lets repeat calls skip the unregister.
     */
    @Override
    public void dismiss() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }
    
    /**
     * Receives the outcome of a share attempt. Every call in this class passes the same
     * chat-platform label as type, Moments shares included.
     */
    public interface ShareCallback {
        
        void onShareResult(String type, boolean isSuccess);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ba_ll:
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
    
    @Subscribe
    public void onShareEvent(String message) {
        
    }
    
    /**
     * Each outcome is posted to shareHandler instead of being handled in place, so toasts and
     * shareCallback run on the handler's thread.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        
        @Override
        public void onCancel(Platform platform, int action) {
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.arg1 = 2;
                message.obj = platform.getName();
                shareHandler.sendMessage(message);
            }
        }
        
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.arg1 = 0;
                message.obj = platform.getName();
                shareHandler.sendMessage(message);
            }
        }
        
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // throwable is dereferenced without a check, so a null one would throw here before
            // the message is posted.
            throwable.printStackTrace();
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.arg1 = 1;
                message.obj = platform.getName();
                shareHandler.sendMessage(message);
            }
        }
    };
    
    // arg1: 0 = completed, 1 = error, 2 = cancelled; obj = platform name
    private class ShareHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the platform name. String.valueOf turns a null obj into "null", which
            // platformLabel maps to null, so such messages are skipped, as are names of other
            // platforms. For example, an onComplete from Wechat gives arg1 0, a success toast with
            // the chat label and onShareResult(..., true).
            switch (msg.arg1) {
                case 0:
                    if (platformLabel(String.valueOf(msg.obj)) != null) {
                        ToastUtils.showMessage(platformLabel(String.valueOf(msg.obj)) + "分享成功");
                        if (shareCallback != null) {
                            shareCallback.onShareResult("微信", true);
                        }
                    }
                    break;
                case 1:
                    if (platformLabel(String.valueOf(msg.obj)) != null) {
                        ToastUtils.showMessage(platformLabel(String.valueOf(msg.obj)) + "分享失败,请检查网络状态");
                        if (shareCallback != null) {
                            shareCallback.onShareResult("微信", false);
                        }
                    }
                    break;
                case 2:
                    if (platformLabel(String.valueOf(msg.obj)) != null) {
                        ToastUtils.showMessage("取消" + platformLabel(String.valueOf(msg.obj)) + "分享");
                        if (shareCallback != null) {
                            shareCallback.onShareResult("微信", false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    
}
