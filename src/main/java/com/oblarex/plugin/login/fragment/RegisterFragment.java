/*
 * The registration screen. initView binds the phone, code and password fields. onClick either
 * requests a register-type code for the phone or submits all three fields to doRegister. Inputs
 * are trimmed, and no check happens in this class.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;

public class RegisterFragment extends LoginFragment {

    private EditText mEditPhone;
    private EditText mEditVerify;
    private EditText mEditPassword;
    private TextView mTextCode;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_register";
    }

    @Override
    protected String setTitle() {
        return "注册账号";
    }

    @Override
    protected void initView() {
        mEditPhone = mContextView.findViewById(ResUtils.getResById(mContext, "edit_phone", "id"));
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));
        mEditPassword = mContextView.findViewById(ResUtils.getResById(mContext, "edit_password", "id"));
        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        // The code button and the register button share onClick, which tells them apart by
        // resource id. Any other id does nothing.
        mTextCode.setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_register", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //获取验证码
        if (view.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            // Hands over the register code type, the trimmed phone and the code button itself.
            mPresenter.doSendVerifyCode(ConstantPool.CODE_TYPE_REGISTER, mEditPhone.getText().toString().trim(), mTextCode);
        }
        //注册
        else if (view.getId() == ResUtils.getResById(mContext, "text_register", "id")) {
            // Empty fields still reach doRegister as empty strings.
            mPresenter.doRegister(mEditPhone.getText().toString().trim(), mEditVerify.getText().toString().trim(),
                    mEditPassword.getText().toString().trim());
        }
    }
}
