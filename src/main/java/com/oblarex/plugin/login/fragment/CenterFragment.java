/*
 * Account centre screen. It shows the bound phone text from LoginInfo and routes to VerifyFragment
 * to change the password or to Verify2Fragment to change the bound phone.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.TextView;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfo;

public class CenterFragment extends LoginFragment {

    private TextView mTextPhone;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_center";
    }

    @Override
    protected String setTitle() {
        return "账号中心";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "text_alert_password", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_alert_phone", "id")).setOnClickListener(this);

        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone_tip", "id"));
        // The label is set only once in initView, so a later change in LoginInfo is not shown
        // until initView runs again.
        mTextPhone.setText("您的账号已绑定手机号：" + LoginInfo.getInstance().getBindPhonePass());
    }

    @Override
    public void onClick(View view) {
        //修改密码
        if (view.getId() == ResUtils.getResById(mContext, "text_alert_password", "id")) {
            // The password change starts with VerifyFragment, which requests a findpass code for
            // the bound phone.
            FragmentHelper.getInstance().switchFragment(VerifyFragment.class);
        }
        //修改绑定
        else if (view.getId() == ResUtils.getResById(mContext, "text_alert_phone", "id")) {
            FragmentHelper.getInstance().switchFragment(Verify2Fragment.class);
        }
    }
}
