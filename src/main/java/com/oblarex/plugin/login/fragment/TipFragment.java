/*
 * Confirmation screen for a finished account upgrade. Confirm records in LoginInfo that a phone is
 * bound and then finishes the activity.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfo;

public class TipFragment extends LoginFragment {

    @Override
    protected String setTitle() {
        return "账号升级成功";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getResById(mContext, "text_confirm", "id")) {
            // Marked before finishing, so the bound state is already set when the activity closes.
            LoginInfo.getInstance().setBindPhone(true);
            finishActivity();
        }
    }

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_tip";
    }

    @Override
    protected void initView() {
        //确认
        mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id")).setOnClickListener(this);
    }
}
