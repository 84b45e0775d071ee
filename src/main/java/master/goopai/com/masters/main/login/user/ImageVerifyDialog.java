/*
 * Shows a dialog with a server-generated verification image and an input field, then hands the
 * typed code to a listener. The constructor inflates the layout, loads the first image and binds
 * the clicks. Tapping the image area reloads the image, and the confirm button checks the input
 * before passing it on. A caller must register its listener through setOnVerifyListener before the
 * user confirms, because confirming without a listener neither reports the code nor closes the
 * dialog.
 */
package master.goopai.com.masters.main.login.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.views.dialog.AnimDialog;

// ============================================
// 图形验证码弹窗（至少输入4位验证码）
// ============================================
public class ImageVerifyDialog extends AnimDialog {
    private Context context;
    private View rootView;
    private EditText codeInput;
    private ImageView imageView;
    private LinearLayout imageLayout;
    private TextView sureButton;
    /**
     * Receives the code on confirm; while it is null, the confirm button runs its checks and
     * nothing more.
     */
    private ImageVerifyListener verifyListener;

    public interface ImageVerifyListener {
        void onVerified(String verifyCode);
    }

    public ImageVerifyDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.dialog_for_img_verify, null);
        codeInput = (EditText) rootView.findViewById(R.id.imgVerify);
        imageView = (ImageView) rootView.findViewById(R.id.verifyImg);
        imageLayout = (LinearLayout) rootView.findViewById(R.id.imgVerifyWebLL);
        sureButton = (TextView) rootView.findViewById(R.id.sure);
        setContentView(rootView);
        refreshImage();
        bindListeners();
    }

    private void refreshImage() {
        // The current time in milliseconds is appended as a query value, so every load asks for a
        // distinct URL; the image-click handler below builds the same URL.
        ImageLoader.load(context, imageView,
                ApiUrls.goldVerify + "?index=" + System.currentTimeMillis());
    }

    private void bindListeners() {
        // 点击图片刷新
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.load(context, imageView,
                        ApiUrls.goldVerify + "?index=" + System.currentTimeMillis());
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so input of only spaces counts as empty.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
                } else {
                    // Any trimmed input of four or more characters is accepted; the dialog does
                    // not check what the code says. For example, "ab1" gets the error toast and
                    // "ab12" goes to the listener.
                    if (code.length() >= 4) {
                        if (verifyListener != null) {
                            verifyListener.onVerified(code);
                            // Dismissal follows the callback, so the listener runs while the
                            // dialog is still showing.
                            dismiss();
                        }
                    } else {
                        Toast.makeText(context, "\u56fe\u5f62\u9a8c\u8bc1\u7801\u9519\u8bef", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    public void setOnVerifyListener(ImageVerifyListener listener) {
        this.verifyListener = listener;
    }
}
