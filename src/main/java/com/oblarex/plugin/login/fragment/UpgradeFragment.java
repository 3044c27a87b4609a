/*
 * Account upgrade screen that binds a phone number. One button asks the presenter to send a
 * bindphone code to the typed number, passing the mTextCode view along. Another submits the number
 * and the typed code to doBindingPhone. A flag extra on the launching intent turns back presses
 * off.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.sdk.Logger;
import com.oblarex.sdk.StringUtils;

public class UpgradeFragment extends LoginFragment {

    private EditText mEditPhone;
    private EditText mEditVerify;
    private TextView mTextCode;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_upgrade";
    }

    @Override
    protected String setTitle() {
        return "账号升级";
    }

    @Override
    protected void initView() {
        //带有flag时禁用返回键
        String flag = mProxyActivity.getIntent().getStringExtra("flag");
        Logger.d("flag: " + flag);
        // Back press stays enabled only when StringUtils.isNull holds for the flag, so a launch
        // that supplies the extra disables it.
        mProxyActivity.setBackPressedEnable(StringUtils.isNull(flag));
        //输入手机号
        mEditPhone = mContextView.findViewById(ResUtils.getResById(mContext, "edit_phone", "id"));
        //输入验证码
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));
        //获取验证码
        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        //获取验证码
        mTextCode.setOnClickListener(this);
        //绑定手机号
        mContextView.findViewById(ResUtils.getResById(mContext, "text_binding", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //获取验证码
        if (view.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            mPresenter.doSendVerifyCode("bindphone", mEditPhone.getText().toString().trim(), mTextCode);
        }
        //绑定手机号
        else if (view.getId() == ResUtils.getResById(mContext, "text_binding", "id")) {
            // The phone is trimmed exactly as in the code request, so both calls get the same
            // number string. The code itself is passed untrimmed.
            mPresenter.doBindingPhone(mEditPhone.getText().toString().trim(), mEditVerify.getText().toString());
        }
    }
}
