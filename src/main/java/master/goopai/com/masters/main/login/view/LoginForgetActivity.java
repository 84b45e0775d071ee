/*
 * Lets a logged-in user set a new password after confirming a code sent by SMS to the number on
 * file. When a login exists, initListeners shows the masked number and creates SmsCodePresenter
 * and RegisterPresenter. The send button asks for a code with type "3"; a success either opens
 * ImageVerifyDialog, whose confirmation resends the request, or starts the 60-second ResendTimer.
 * Submitting checks the code and the password rules, then passes the user ID, password, number and
 * code to RegisterPresenter, which closes the screen on success. An eye icon toggles whether the
 * password is shown.
 */
package master.goopai.com.masters.main.login.view;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.main.login.presenter.RegisterPresenter;
import master.goopai.com.masters.main.login.presenter.SmsCodePresenter;
import master.goopai.com.masters.main.login.user.ImageVerifyDialog;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.util.PhoneValidator;

// ============================================
// 重置密码页面
// ============================================
public class LoginForgetActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private EditText codeInput;
    private TextView sendCodeView;   // 发送验证码按钮
    private EditText pwdInput;
    private ImageView pwdVisibleIcon;  // 密码可见切换按钮
    private TextView phoneView;
    private TextView submitView;

    private RegisterPresenter forgetPresenter;
    private SmsCodePresenter codePresenter;

    // 验证码倒计时（毫秒）
    private int countdownMillis = 60000;
    // 验证码是否已发送（是否在倒计时中）
    private boolean codeSent;
    // 验证码发送成功标记
    private boolean needImageVerify;
    // 图形验证已通过，其后再次请求的结果直接开始倒计时
    private boolean imageVerified;
    // 密码是否可见
    private boolean pwdVisible = false;
    // 倒计时定时器
    private ResendTimer countDownTimer;

    // 请求发送验证码
    private void requestCode() {
        // The number comes from the saved login, not from user input; an empty number makes the
        // tap do nothing, with no toast.
        String mobile = LoginManager.getCurrentLogin().mobile;
        if (!TextUtils.isEmpty(mobile)) {
            if (PhoneValidator.isValidPhone(mobile)) {
                codePresenter.sendSmsCode(mobile, "3");
            } else {
                showToast("\u624b\u673a\u53f7\u7801\u9519\u8bef");
            }
        }
    }

    // 提交重置密码
    private void submitReset() {
        String code = codeInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();

        // Opened without a login (the session ended while settings stayed open), the screen has no
        // phone and no presenter, so code login opens in its place.
        if (forgetPresenter == null) {
            LoginCodeActivity.launch(this, false);
            finish();
            return;
        }
        if (!TextUtils.isEmpty(code)) {
            if (!TextUtils.isEmpty(pwd)) {
                // Rules run in this order: non-empty code, non-empty password, at least eight
                // characters after trimming, then at least one digit and one letter. Only the
                // first failure is shown. For example, "abc123" fails the length check, "abcdefgh"
                // fails the digit check, and "abcd1234" passes.
                if (pwd.length() >= 8) {
                    boolean hasLetter = false;
                    boolean hasDigit = false;
                    // A single pass sets both flags; Character.isDigit and isLetter accept any
                    // Unicode digit or letter, not only ASCII.
                    for (int i = 0; i < pwd.length(); i++) {
                        if (Character.isDigit(pwd.charAt(i))) {
                            hasDigit = true;
                        }
                        if (Character.isLetter(pwd.charAt(i))) {
                            hasLetter = true;
                        }
                    }
                    if (hasDigit && hasLetter) {
                        UserInfo loginInfo = LoginManager.getCurrentLogin();
                        // The user ID and number are read from the current login at submit time,
                        // not from what the screen displayed.
                        forgetPresenter.register(loginInfo.userId, pwd, loginInfo.mobile, code);
                    } else {
                        showToast("\u5bc6\u7801\u6ca1\u6709\u540c\u65f6\u5305\u542b\u5b57\u6bcd\u548c\u6570\u5b57");
                    }
                } else {
                    showToast("\u5bc6\u7801\u957f\u5ea6\u4e0d\u591f");
                }
            } else {
                showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            }
        } else {
            showToast("\u8bf7\u586b\u5199\u9a8c\u8bc1\u7801");
        }
    }

    /**
     * 启动倒计时
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            // Cancelling first stops an older timer from rewriting the label alongside the new
            // one.
            countDownTimer.cancel();
        }
        sendCodeView.setEnabled(false);
        // The label shows 60 (60000 / 1000) immediately, before the first tick.
        sendCodeView.setText(countdownMillis / 1000 + "\u79d2\u540e\u91cd\u53d1");
        sendCodeView.setTextColor(getResources().getColor(R.color.color_cccccc));
        codeSent = true;
        countDownTimer = new ResendTimer(countdownMillis, 1000);
        countDownTimer.start();
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_forget;
    }

    @Override
    public void initViews() {
        codeInput = (EditText) findViewById(R.id.edt_code);
        sendCodeView = (TextView) findViewById(R.id.tv_code);
        pwdInput = (EditText) findViewById(R.id.edt_pwd);
        pwdVisibleIcon = (ImageView) findViewById(R.id.iv_pwd_visible);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        submitView = (TextView) findViewById(R.id.tv_go_pay);
    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.update_pwd));

        // The presenters are created only for a logged-in user. Otherwise codePresenter and
        // forgetPresenter stay null, and submitting opens code login instead.
        if (LoginManager.isLoggedIn()) {
            final String mobile = LoginManager.getCurrentLogin().mobile;
            // Keeps the first three characters and everything from index 7 on, hiding the four in
            // between; "13800001111" becomes "138****1111". The number needs at least seven
            // characters for substring to succeed.
            String maskedMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            phoneView.setText(String.format(getString(R.string.forget_pwd_tip), maskedMobile));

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
                    // The server value is parsed as an integer, so a non-numeric string throws
                    // NumberFormatException; "2" or more opens the image check unless one has just
                    // passed.
                    if (!imageVerified && !TextUtils.isEmpty(needVerify) && Integer.parseInt(needVerify) >= 2) {
                        ImageVerifyDialog verifyDialog = new ImageVerifyDialog(LoginForgetActivity.this);
                        verifyDialog.setOnVerifyListener(new ImageVerifyDialog.ImageVerifyListener() {
                            @Override
                            public void onVerified(String code) {
                                // The final mobile value captured above is reused for the retry
                                // after the image check, whose success starts the countdown.
                                imageVerified = true;
                                codePresenter.sendSmsCode(mobile, "3");
                            }
                        });
                        verifyDialog.show();
                    } else {
                        // The countdown starts when the server needs no image check, or once it
                        // has passed.
                        needImageVerify = true;
                        // Clearing the flag means the next send can require the image check again.
                        imageVerified = false;
                        startCountdown();
                    }
                }
            });

            forgetPresenter = new RegisterPresenter(this, new RegisterView() {
                @Override
                public void onSuccess(String msg) {
                    showToast("\u4fee\u6539\u6210\u529f");
                    finish();
                }

                @Override
                public void onFail(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        showToast(error);
                    } else {
                        showToast("\u4fee\u6539\u5bc6\u7801\u51fa\u9519");
                    }
                }
            });
        }

        // Registered whether or not a user is logged in.
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon appears only while the field has text; deleting the last character
                // hides it again.
                if (s.length() > 0) {
                    pwdVisibleIcon.setVisibility(View.VISIBLE);
                } else {
                    pwdVisibleIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        submitView.setOnClickListener(this);
        pwdVisibleIcon.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_visible:
                if (pwdVisible) {
                    pwdVisible = false;
                    // The text class combined with the password variation masks the characters,
                    // while the visible-password variation alone shows them.
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    pwdVisibleIcon.setImageResource(R.drawable.ico_changingpassword_eyeclosed);
                } else {
                    pwdVisible = true;
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdVisibleIcon.setImageResource(R.drawable.ico_changingpassword_eyeopen);
                }
                // Puts the cursor after the last character once the input type has changed.
                pwdInput.setSelection(pwdInput.getText().toString().length());
                break;
            case R.id.tv_go_pay:
                submitReset();
                break;
            case R.id.tv_code:
                requestCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops timer callbacks into this screen's views after the screen is
        // gone.
        stopCountdown();
    }

    // 验证码倒计时内部类
    class ResendTimer extends CountDownTimer {
        /**
         * Ticks every second for the given span, driving the send button's label.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (sendCodeView != null) {
                // When the countdown ends, codeSent is cleared and the button is re-enabled for
                // another request.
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
