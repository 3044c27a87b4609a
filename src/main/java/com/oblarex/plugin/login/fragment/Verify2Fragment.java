/*
 * First step of changing the bound phone. It shows the bound phone text, sends a removephone code
 * to LoginInfo's bound phone, and submits the typed code to doCheckVerify. A tip link switches to
 * ContactFragment for when the old number cannot be used, and the back button is shown.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfo;

public class Verify2Fragment extends LoginFragment {

    private EditText mEditVerify;
    private TextView mTextPhone;
    private TextView mTextCode;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_verify2";
    }

    @Override
    protected String setTitle() {
        return "验证老卡号";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_tip", "id")).setOnClickListener(this);
        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        mTextCode.setOnClickListener(this);
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id"));
        // The label uses getBindPhonePass, while the code request in onClick reads getBindPhone.
        mTextPhone.setText(LoginInfo.getInstance().getBindPhonePass());

        mActivity.setBackVisible(true);
    }

    @Override
    public void onClick(View view) {
        //老卡号无法使用
        if (view.getId() == ResUtils.getResById(mContext, "text_tip", "id")) {
            FragmentHelper.getInstance().switchFragment(ContactFragment.class);
        }
        //解绑获取验证码
        else if (view.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            // The number comes from LoginInfo, not from user input, so the code always goes to the
            // currently bound phone. mTextCode is handed to the presenter with it.
            mPresenter.doSendVerifyCode("removephone", LoginInfo.getInstance().getBindPhone(), mTextCode);
        }
        //确认验证
        else if (view.getId() == ResUtils.getResById(mContext, "text_confirm", "id")) {
            mPresenter.doCheckVerify(mEditVerify.getText().toString());
        }
    }
}
