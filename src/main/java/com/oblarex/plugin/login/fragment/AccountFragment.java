/*
 * Account-and-password login screen. initView connects the forget, register, QQ, WeChat and login
 * controls to this fragment's click handler, then fills both input boxes from the cached
 * sp_user_name and sp_user_password values. onClick matches the clicked view's id against the same
 * resource names. It either switches to ForgetFragment or RegisterFragment through FragmentHelper,
 * or hands the action to mPresenter.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.sdk.SPHelper;

public class AccountFragment extends LoginFragment {

    private EditText mEditUsername;
    private EditText mEditPassword;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_account";
    }

    @Override
    protected String setTitle() {
        return "简单账号登录";
    }

    @Override
    protected void initView() {
        // Every view is looked up by resource name through ResUtils, so each name here must match
        // the one onClick compares against. A view registered here but missing from onClick's
        // chain does nothing when clicked.
        mContextView.findViewById(ResUtils.getResById(mContext, "text_forget", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_register", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_qq", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_wechat", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_login", "id")).setOnClickListener(this);
        //输入框
        mEditUsername = mContextView.findViewById(ResUtils.getResById(mContext, "edit_username", "id"));
        mEditPassword = mContextView.findViewById(ResUtils.getResById(mContext, "edit_password", "id"));
        //默认填充缓存的数据
        mEditUsername.setText(SPHelper.getString(mContext, "sp_user_name"));
        // The password box is prefilled from the cached value in the same way as the username
        // above it, so a stored login appears without retyping.
        mEditPassword.setText(SPHelper.getString(mContext, "sp_user_password"));
    }

    @Override
    public void onClick(View view) {
        //忘记密码
        if (view.getId() == ResUtils.getResById(mContext, "text_forget", "id")) {
            FragmentHelper.getInstance().switchFragment(ForgetFragment.class);
        }
        //注册账号
        else if (view.getId() == ResUtils.getResById(mContext, "text_register", "id")) {
            FragmentHelper.getInstance().switchFragment(RegisterFragment.class);
        }
        //qq登录
        else if (view.getId() == ResUtils.getResById(mContext, "layout_login_way_qq", "id")) {
            mPresenter.doQQLogin();
        }
        //微信登录
        else if (view.getId() == ResUtils.getResById(mContext, "layout_login_way_wechat", "id")) {
            mPresenter.doWechatLogin();
        }
        //简单账号登录
        else if (view.getId() == ResUtils.getResById(mContext, "text_login", "id")) {
            // Both fields are trimmed before reaching doLogin, so leading or trailing spaces are
            // never sent, even in the password.
            mPresenter.doLogin(mEditUsername.getText().toString().trim(), mEditPassword.getText().toString().trim());
        }
    }
}
