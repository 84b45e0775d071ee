/*
 * Runs the password-reset screen, which collects a phone number, an SMS code and a new password
 * and sends them through the register presenter. The send-code view asks the SMS presenter for a
 * code. Its success callback either opens an image verification dialog, whose confirmation repeats
 * the same request, or starts a 60-second countdown that disables the send view. The imageVerified
 * flag is shared between the two callbacks so that the repeated request goes straight to the
 * countdown. The countdown timer is cancelled and replaced on each restart, and cancelled again
 * when the activity is destroyed.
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
import master.goopai.com.masters.util.PhoneValidator;

public class LoginResetActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private EditText userEdit;
    private EditText pwdEdit;
    private EditText codeEdit;
    private TextView submitView;
    private SmsCodePresenter smsPresenter;
    private RegisterPresenter resetPresenter;
    private ImageView pwdVisibleView;
    private boolean pwdVisible;
    private TextView sendCodeView;
    private SendCodeTimer countDownTimer;
    /**
     * Countdown length in milliseconds: 60 * 1000 = 60000, which with the 1000 ms tick gives 60
     * one-second steps.
     */
    private int timer = 60 * 1000;
    private boolean isCounting;
    private boolean autoSendPending;
    /** Set when the image check passes, so the answer to the request sent after it starts the countdown. */
    private boolean imageVerified;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_reset;
    }

    @Override
    public void initViews() {
        userEdit = (EditText) findViewById(R.id.edt_user);
        pwdEdit = (EditText) findViewById(R.id.edt_pwd);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        submitView = (TextView) findViewById(R.id.tv_go_pay);
        pwdVisibleView = (ImageView) findViewById(R.id.iv_pwd_visible);
        sendCodeView = (TextView) findViewById(R.id.tv_code);
    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.reset_pwd));
    }

    @Override
    public void initData() {
        submitView.setOnClickListener(this);
        pwdVisibleView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() > 0) {
                    pwdVisibleView.setVisibility(View.VISIBLE);
                } else {
                    pwdVisibleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The SMS presenter reports its result here. The same callback handles the first request
        // and the request repeated after image verification.
        smsPresenter = new SmsCodePresenter(this, new SendCodeView() {
            @Override
            public void onSuccess(String result) {
                // from a count of 2 on, an image verification comes first, then the code is requested again
                if (!imageVerified && !TextUtils.isEmpty(result) && Integer.parseInt(result) >= 2) {
                    ImageVerifyDialog dialog = new ImageVerifyDialog(LoginResetActivity.this);
                    dialog.setOnVerifyListener(new ImageVerifyDialog.ImageVerifyListener() {
                        @Override
                        public void onVerified(String code) {
                            // After image verification the same request is sent again; its result
                            // comes back through this onSuccess and starts the countdown.
                            imageVerified = true;
                            requestSmsCode();
                        }
                    });
                    dialog.show();
                } else {
                    autoSendPending = true;
                    // Clearing the flag here means the next tap on the send view is checked
                    // against the count again instead of skipping the dialog.
                    imageVerified = false;
                    startCountdown();
                }
            }

            @Override
            public void onFail(String apiMsg) {
                // A message from the server is shown as it is; otherwise a fixed fallback toast is
                // shown.
                if (!TextUtils.isEmpty(apiMsg)) {
                    showToast(apiMsg);
                } else {
                    showToast("\u83b7\u53d6\u9a8c\u8bc1\u7801\u51fa\u9519");
                }
            }
        });

        // Handles the reset request sent by submitReset; on success it shows a toast and closes
        // the screen.
        resetPresenter = new RegisterPresenter(this, new RegisterView() {
            @Override
            public void onSuccess(String idCard) {
                showToast("\u91cd\u7f6e\u5bc6\u7801\u6210\u529f");
                finish();
            }

            @Override
            public void onFail(String apiMsg) {
                if (!TextUtils.isEmpty(apiMsg)) {
                    showToast(apiMsg);
                } else {
                    showToast("\u91cd\u7f6e\u5bc6\u7801\u51fa\u9519");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_pay:
                submitReset();
                break;
            case R.id.iv_pwd_visible:
                // Toggles between a masked password input type and a visible one, and swaps the
                // eye icon to match the new state.
                if (pwdVisible) {
                    pwdVisible = false;
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    pwdVisibleView.setImageResource(R.drawable.ico_changingpassword_eyeclosed);
                } else {
                    pwdVisible = true;
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdVisibleView.setImageResource(R.drawable.ico_changingpassword_eyeopen);
                }
                // Puts the cursor back at the end of the text after the input type changes, so
                // typing continues where it left off.
                pwdEdit.setSelection(pwdEdit.getText().toString().length());
                break;
            case R.id.tv_code:
                requestSmsCode();
                break;
        }
    }

    /**
     * Shared by the send-code click and the image-verification callback, so both paths validate
     * the phone number before the presenter is called. The fixed argument "3" is passed to the
     * presenter unchanged.
     */
    private void requestSmsCode() {
        String phone = userEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801");
            return;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            showToast("\u624b\u673a\u53f7\u7801\u9519\u8bef");
            return;
        }
        smsPresenter.sendSmsCode(phone, "3");
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: phone empty,
     * phone invalid, code empty, code shorter than 4, password empty, password shorter than 8,
     * then password makeup. All fields are trimmed first, so surrounding spaces do not count
     * toward the lengths.
     */
    private void submitReset() {
        String phone = userEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801");
            return;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            showToast("\u624b\u673a\u53f7\u7801\u9519\u8bef");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (code.length() < 4) {
            showToast("\u9a8c\u8bc1\u7801\u9519\u8bef");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (pwd.length() < 8) {
            showToast("\u5bc6\u7801\u957f\u5ea6\u4e0d\u591f");
            return;
        }
        // A single pass sets both flags. For example, "abcd1234" sets both and passes, while
        // "abcdefgh" leaves hasNum false and is rejected.
        boolean hasNum = false;
        boolean hasLetter = false;
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                hasNum = true;
            }
            if (Character.isLetter(pwd.charAt(i))) {
                hasLetter = true;
            }
        }
        if (!hasNum || !hasLetter) {
            showToast("\u5bc6\u7801\u6ca1\u6709\u540c\u65f6\u5305\u542b\u5b57\u6bcd\u548c\u6570\u5b57");
            return;
        }
        // The reset goes through the register call with an empty first argument plus the password,
        // phone and code.
        resetPresenter.register("", pwd, phone, code);
    }

    /**
     * Drives the send-code label. Each tick shows the seconds left, and on finish the view is
     * re-enabled with white text.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendCodeView != null) {
                // Integer division drops the remainder, so 59400 ms left shows as 59.
                sendCodeView.setText((millisUntilFinished / 1000) + "\u79d2\u540e\u91cd\u53d1");
            }
        }

        @Override
        public void onFinish() {
            if (sendCodeView != null) {
                isCounting = false;
                sendCodeView.setTextColor(getResources().getColor(R.color.color_ffffff));
                sendCodeView.setText("\u91cd\u53d1");
            }
            sendCodeView.setEnabled(true);
        }
    }

    /**
     * Disables the send view and shows the full 60 seconds at once, because the first tick does
     * not repaint the label right away.
     */
    private void startCountdown() {
        // Any running timer is cancelled first so that two timers never write to the same view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        sendCodeView.setEnabled(false);
        sendCodeView.setText(timer / 1000 + "\u79d2\u540e\u91cd\u53d1");
        sendCodeView.setTextColor(getResources().getColor(R.color.color_cccccc));
        isCounting = true;
        countDownTimer = new SendCodeTimer(timer, 1000);
        countDownTimer.start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks do not keep updating the view of a destroyed activity.
        cancelCountdown();
    }
}
