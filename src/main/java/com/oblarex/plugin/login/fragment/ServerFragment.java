/*
 * The contact screen. It asks the presenter for service info as soon as its views exist and shows
 * the returned phone in text_phone.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.TextView;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginBean;
import com.oblarex.plugin.login.LoginFragment;

public class ServerFragment extends LoginFragment {

    private TextView mTextPhone;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_server";
    }

    @Override
    protected String setTitle() {
        return "联系客服";
    }

    @Override
    protected void initView() {
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id"));
        // Runs after mTextPhone is bound, because setServerInfo writes to it.
        mPresenter.doGetServerInfo();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setServerInfo(LoginBean.ResultBean.CustominfoBean info) {
        // info must not be null; a null phone shows as the text "null".
        mTextPhone.setText("客服电话：" + info.getPhone());
    }
}
