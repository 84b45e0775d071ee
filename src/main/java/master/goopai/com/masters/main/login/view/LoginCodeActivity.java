/*
 * Lets a user log in with a phone number and a code sent by SMS. Tapping the send button validates
 * the number and asks SmsCodePresenter for a code. Its success callback either opens
 * ImageVerifyDialog, whose confirmation repeats the same request, or starts a 60-second
 * ResendTimer that locks the button. The login button validates the number and code and passes
 * them to AccountPresenter, which finishes the screen on success. The imageVerified and codeSent
 * flags are shared between the callbacks and the timer.
 */
package master.goopai.com.masters.main.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.main.login.presenter.AccountPresenter;
import master.goopai.com.masters.main.login.presenter.SmsCodePresenter;
import master.goopai.com.masters.main.login.user.ImageVerifyDialog;
import master.goopai.com.masters.util.PhoneValidator;

// ============================================
// 验证码登录页面
// ============================================
public class LoginCodeActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private EditText mobileInput;
    private EditText codeInput;
    private View pwdLoginLayout;
    private TextView sendCodeView;
    private TextView submitView;

    private AccountPresenter loginPresenter;

    // 验证码倒计时（毫秒）
    private int countdownMillis = 60000;
    /**
     * Only one timer is kept at a time: startCountdown cancels the previous one before replacing
     * it, and stopCountdown clears it.
     */
    private ResendTimer countDownTimer;
    private SmsCodePresenter codePresenter;
    // 验证码是否已发送（是否在倒计时中）
    private boolean codeSent;
    // 验证码发送成功标记
    private boolean resendPending;
    /** Set when the image check passes, so the answer to the request sent after it starts the countdown. */
    private boolean imageVerified;

    public static void launch(Context ctx, boolean needVerify) {
        // Builds an explicit Intent with no extras.
        Intent intent = new Intent(ctx, LoginCodeActivity.class);
        ctx.startActivity(intent);
    }

    // 请求发送验证码
    private void requestCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile)) {
            if (PhoneValidator.isValidPhone(mobile)) {
                // "2" is the request type this screen sends; the password-reset screen sends "3"
                // through the same presenter call.
                codePresenter.sendSmsCode(mobile, "2");
            } else {
                showToast("\u624b\u673a\u53f7\u7801\u9519\u8bef");
            }
        } else {
            showToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801");
        }
    }

    // 提交手机号+验证码登录
    private void submitLogin() {
        String mobile = mobileInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        if (!TextUtils.isEmpty(mobile)) {
            if (PhoneValidator.isValidPhone(mobile)) {
                if (!TextUtils.isEmpty(code)) {
                    // Checks run in this order: empty number, invalid number, empty code, code
                    // shorter than four characters. Only the first failure is shown; for example,
                    // a valid number with "123" gets just the short-code toast.
                    if (code.length() >= 4) {
                        loginPresenter.loginByMobile(mobile, code);
                    } else {
                        showToast("\u9a8c\u8bc1\u7801\u9519\u8bef");
                    }
                } else {
                    showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                }
            } else {
                showToast("\u624b\u673a\u53f7\u7801\u9519\u8bef");
            }
        } else {
            showToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801");
        }
    }

    // 启动倒计时
    private void startCountdown() {
        if (countDownTimer != null) {
            // Cancelling first stops an older timer from rewriting the label alongside the new
            // one.
            countDownTimer.cancel();
        }
        sendCodeView.setEnabled(false);
        // The label shows the full 60 seconds (60000 / 1000) at once, before the timer's first
        // tick updates it.
        sendCodeView.setText(countdownMillis / 1000 + "\u79d2\u540e\u91cd\u53d1");
        sendCodeView.setTextColor(getResources().getColor(R.color.color_cccccc));
        codeSent = true;
        countDownTimer = new ResendTimer(countdownMillis, 1000);
        countDownTimer.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_code;
    }

    @Override
    public void initViews() {
        mobileInput = (EditText) findViewById(R.id.edt_user);
        codeInput = (EditText) findViewById(R.id.edt_pwd);
        pwdLoginLayout = findViewById(R.id.ll_pwd_login);
        sendCodeView = (TextView) findViewById(R.id.tv_code);
        submitView = (TextView) findViewById(R.id.tv_go_pay);
    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.login));

        codePresenter = new SmsCodePresenter(this, new SendCodeView() {
            @Override
            public void onFail(String error) {
                if (!TextUtils.isEmpty(error)) {
                    showToast(error);
                } else {
                    showToast("\u83b7\u53d6\u9a8c\u8bc1\u7801\u51fa\u9519");
                }
            }

            @Override
            public void onSuccess(String needVerify) {
                // 返回值不小于2时需要先输入图形验证码
                if (!imageVerified && !TextUtils.isEmpty(needVerify) && Integer.parseInt(needVerify) >= 2) {
                    ImageVerifyDialog verifyDialog = new ImageVerifyDialog(LoginCodeActivity.this);
                    verifyDialog.setOnVerifyListener(new ImageVerifyDialog.ImageVerifyListener() {
                        @Override
                        public void onVerified(String code) {
                            // After the image check passes, the SMS request is sent again, and its
                            // success starts the countdown without a second image check.
                            imageVerified = true;
                            // requestCode re-reads and re-validates the mobile field, so a number
                            // edited while the dialog was open is the one sent.
                            requestCode();
                        }
                    });
                    verifyDialog.show();
                    // Returning here keeps the countdown from starting until a later success
                    // callback.
                    return;
                }
                resendPending = true;
                // Clearing the flag means the next send asks for an image check again if the
                // server requires one.
                imageVerified = false;
                startCountdown();
            }
        });

        loginPresenter = new AccountPresenter(this, new LoginView() {
            @Override
            public void onLoginSuccess() {
                showToast("\u767b\u5f55\u6210\u529f");
                finish();
            }

            @Override
            public void onLoginFail(String error) {
                showToast(error);
            }
        });
    }

    @Override
    public void initData() {
        submitView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        pwdLoginLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops the timer from calling back into this screen's views after
        // the screen is gone.
        stopCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                requestCode();
                break;
            case R.id.tv_go_pay:
                submitLogin();
                break;
            case R.id.ll_pwd_login:
                startActivity(new Intent(LoginCodeActivity.this, LoginPwdActivity.class));
                // Finishing swaps the password screen in for this one instead of stacking both.
                finish();
                break;
        }
    }

    // 验证码倒计时类
    class ResendTimer extends CountDownTimer {
        /**
         * Ticks every second for the given span; onTick and onFinish drive the send button's
         * label.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (sendCodeView != null) {
                // Clearing codeSent marks the countdown as over, and the button is then enabled so
                // a new code can be requested.
                codeSent = false;
                sendCodeView.setTextColor(getResources().getColor(R.color.color_ffffff));
                sendCodeView.setText("\u91cd\u53d1");
            }
            sendCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendCodeView != null) {
                // Integer division truncates, so 59,400 ms remaining shows as 59.
                sendCodeView.setText(millisUntilFinished / 1000 + "\u79d2\u540e\u91cd\u53d1");
            }
        }
    }
}
