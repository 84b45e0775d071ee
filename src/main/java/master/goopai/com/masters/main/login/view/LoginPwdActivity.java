/*
 * Logs a user in with a phone number and password through AccountPresenter. The screen finishes
 * when the presenter reports success and shows the presenter's error otherwise. One link switches
 * to the code-login screen, and a forget link, hidden at setup, opens LoginResetActivity when
 * clicked.
 */
package master.goopai.com.masters.main.login.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.main.login.presenter.AccountPresenter;
import master.goopai.com.masters.util.PhoneValidator;

// ============================================
// 密码登录页面
// ============================================
public class LoginPwdActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private EditText mobileInput;
    private EditText pwdInput;
    private View codeLoginLayout;
    private TextView forgetView;
    private TextView submitView;

    private AccountPresenter loginPresenter;

    // 提交密码登录
    private void submitPwdLogin() {
        String mobile = mobileInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();

        // Checks run as empty number, empty password, then number format, while the code screen
        // validates the number before the code; only the first failure is shown. The password is
        // trimmed, so surrounding spaces are not sent.
        if (!TextUtils.isEmpty(mobile)) {
            if (!TextUtils.isEmpty(pwd)) {
                if (PhoneValidator.isValidPhone(mobile)) {
                    loginPresenter.login(mobile, pwd);
                } else {
                    showToast("\u8bf7\u586b\u5199\u6b63\u786e\u624b\u673a\u53f7\u7801");
                }
            } else {
                showToast("\u8bf7\u586b\u5199\u5bc6\u7801");
            }
        } else {
            showToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_pwd;
    }

    @Override
    public void initViews() {
        mobileInput = (EditText) findViewById(R.id.edt_user);
        pwdInput = (EditText) findViewById(R.id.edt_pwd);
        codeLoginLayout = findViewById(R.id.ll_code_login);
        forgetView = (TextView) findViewById(R.id.tv_forget);
        // Hidden right after lookup, though its click listener is still set in initData and
        // handled in onClick.
        forgetView.setVisibility(View.GONE);
        submitView = (TextView) findViewById(R.id.tv_go_pay);
    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.login));
    }

    @Override
    public void initData() {
        submitView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        codeLoginLayout.setOnClickListener(this);

        // The presenter is assigned in the same main-thread call that sets the listeners, so no
        // click can run before it exists.
        loginPresenter = new AccountPresenter(this, new LoginView() {
            @Override
            public void onLoginSuccess() {
                showToast("\u767b\u5f55\u6210\u529f");
                finish();
            }

            @Override
            public void onLoginFail(String error) {
                // The server's error text is shown as it is; unlike the reset screen, an empty
                // message gets no fallback text here.
                showToast(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_pay:
                submitPwdLogin();
                break;
            case R.id.tv_forget:
                Intent forgetIntent = new Intent(LoginPwdActivity.this, LoginResetActivity.class);
                startActivity(forgetIntent);
                break;
            case R.id.ll_code_login:
                startActivity(new Intent(LoginPwdActivity.this, LoginCodeActivity.class));
                // Finishing replaces this screen with code login rather than stacking both.
                finish();
                break;
        }
    }
}
