/*
 * Wraps a scale-and-fade entrance and exit around the content View that a subclass returns. show
 * starts that View at 80% scale and zero alpha and grows it to full over 200 ms. dismiss runs the
 * reverse and only calls the real Dialog dismissal from the animation's end action. The dismissing
 * flag blocks restarts from repeated dismiss calls, and the owner check skips the animation when
 * the owning Activity is closing.
 */
package master.goopai.com.masters.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 带动画的对话框：显示时内容由小变大淡入，关闭时缩小淡出后再真正关闭。
 * 子类用setContentView设置布局，并通过getContentView返回做动画的View。
 */
public abstract class AnimDialog extends Dialog {

    private static final long ANIM_DURATION = 200;
    private static final float START_SCALE = 0.8f;
    private final Context ownerContext;
    // 关闭动画进行中
    private boolean dismissing;

    public AnimDialog(Context context) {
        super(context);
        ownerContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 做动画的内容View
     */
    protected abstract View getContentView();

    @Override
    public void show() {
        // 页面已关闭时不再显示，否则会抛出BadTokenException
        if (isOwnerGone()) {
            return;
        }
        super.show();
        // The flag is cleared after super.show, so a dialog reopened during its exit animation
        // accepts a later dismiss again.
        dismissing = false;
        View view = getContentView();
        if (view != null) {
            // This stops any running exit animation. A cancelled ViewPropertyAnimator does not run
            // its end action, so the dismissNow queued by an earlier dismiss will not close the
            // dialog that was just shown.
            view.animate().cancel();
            view.setAlpha(0f);
            view.setScaleX(START_SCALE);
            view.setScaleY(START_SCALE);
            view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).start();
        }
    }

    @Override
    public void dismiss() {
        View view = getContentView();
        // 没显示、没有内容或页面正在关闭时直接关闭
        if (!isShowing() || view == null || isOwnerGone()) {
            dismissNow();
            return;
        }
        // A second dismiss while the exit animation runs is ignored, rather than restarting the
        // animation from its current frame.
        if (dismissing) {
            return;
        }
        dismissing = true;
        view.animate().cancel();
        view.animate().alpha(0f).scaleX(START_SCALE).scaleY(START_SCALE).setDuration(ANIM_DURATION)
                .withEndAction(this::dismissNow).start();
    }

    /**
     * 不做动画，立即关闭（再次显示时show会重设透明度和缩放）
     */
    private void dismissNow() {
        dismissing = false;
        View view = getContentView();
        if (view != null) {
            // This stops whatever is still animating on the View, for example when dismiss takes
            // the direct path in the middle of an entrance.
            view.animate().cancel();
        }
        super.dismiss();
    }

    private boolean isOwnerGone() {
        // Only an Activity context can be checked; any other context counts as still present.
        if (ownerContext instanceof Activity) {
            Activity activity = (Activity) ownerContext;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
