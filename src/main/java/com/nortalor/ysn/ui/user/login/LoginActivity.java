/*
 * Login screen: onCreate prefills the phone and password fields, and the submit button runs
 * onLoginEvent. onLoginEvent checks both fields, then sends them through QXRequestManager. Success
 * shows a toast and closes the screen; an error shows its code and message and keeps the screen
 * open.
 */
package com.nortalor.ysn.ui.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.net.rsp.UserLoginRsp;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.model.QXSPManager;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;

/**
 * 登录：手机号 + 密码，手机号和密码可由 "phone" / "pwd" 传入，否则填入上次登录的手机号；登录成功后关闭页面
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_PWD = "pwd";

    private EditText mEtPhone;
    private EditText mEtPwd;
    private Button mBtnSubmit;
    private QXRequestManager mQXRequestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // One request manager per screen, used for every login attempt.
        mQXRequestManager = new QXRequestManager();
        mEtPhone = (EditText) findViewById(R.id.loginEtPhone);
        mEtPwd = (EditText) findViewById(R.id.loginEtPwd);
        mBtnSubmit = (Button) findViewById(R.id.loginBtnSubmit);

        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        if (TextUtils.isEmpty(phone)) {
            // The empty default leaves the field blank on first login.
            phone = QXSPManager.getInstance().getString(QXSPManager.KEY_LASTLOGIN_PHONE, "");
        }
        mEtPhone.setText(phone);
        // A missing pwd extra gives null, which setText shows as an empty field.
        mEtPwd.setText(getIntent().getStringExtra(EXTRA_PWD));

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginEvent();
            }
        });
    }

    private void onLoginEvent() {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String phone = mEtPhone.getText().toString().trim();
        String pwd = mEtPwd.getText().toString();
        // Each check stops at the first empty field with its own toast, so no request is sent.
        if (TextUtils.isEmpty(phone)) {
            QXToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            QXToastUtil.showToast(this, "请输入密码");
            return;
        }
        QXLogUtils.i(TAG, "onLoginEvent() phone = " + phone);
        mQXRequestManager.requestUserLogin(this, phone, pwd, new QXRequestManager.RequestListener<UserLoginRsp>() {
            // No loading state is shown while the request runs.
            @Override
            public void onStar() {
            }

            @Override
            public void onSuccess(UserLoginRsp userLoginRsp) {
                QXLogUtils.i(TAG, "onLoginEvent() onSuccess");
                QXToastUtil.showToast(LoginActivity.this, "登录成功");
                finish();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(int code, String message) {
                QXLogUtils.i(TAG, "onLoginEvent() onError code = " + code + ",message = " + message);
                // Shown as the code followed by the message in brackets, e.g. code 500 with
                // message x shows 500[x]; the screen stays open for another attempt.
                QXToastUtil.showToast(LoginActivity.this, code + "[" + message + "]");
            }
        });
    }
}
