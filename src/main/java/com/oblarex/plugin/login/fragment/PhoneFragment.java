/*
 * The phone-number login screen; the phone and password go straight to the presenter's ordinary
 * doLogin.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;

public class PhoneFragment extends LoginFragment {

    private EditText mEditPhone;
    private EditText mEditPassword;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_phone";
    }

    @Override
    protected String setTitle() {
        return "手机号登录";
    }

    @Override
    protected void initView() {
        mEditPhone = mContextView.findViewById(ResUtils.getResById(mContext, "edit_phone", "id"));
        mEditPassword = mContextView.findViewById(ResUtils.getResById(mContext, "edit_password", "id"));
        // Only the login button gets a listener, so onClick can skip any id check.
        mContextView.findViewById(ResUtils.getResById(mContext, "text_login", "id")).setOnClickListener(this);
    }

    /**
     * Every click reaches doLogin with the trimmed phone as the username. Empty fields pass
     * through unchecked.
     */
    @Override
    public void onClick(View view) {
        //手机号即用户名
        mPresenter.doLogin(mEditPhone.getText().toString().trim(), mEditPassword.getText().toString().trim());
    }
}
