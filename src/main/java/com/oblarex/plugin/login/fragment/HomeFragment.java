/*
 * Entry screen of the login flow. It shows the logo, hides the close button, and offers guest,
 * phone, account, QQ and WeChat login. Guest, QQ and WeChat go straight to mPresenter, while phone
 * and account switch to PhoneFragment or AccountFragment through FragmentHelper.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;

public class HomeFragment extends LoginFragment {

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_home";
    }

    @Override
    protected String setTitle() {
        // The title is empty here; initView turns the logo on for this screen instead.
        return "";
    }

    @Override
    protected void initView() {
        mActivity.setLogoVisible(true);
        // No close button on the home screen. The contact and verify screens make their own back
        // button visible instead.
        mActivity.setCloseVisible(false);

        mContextView.findViewById(ResUtils.getResById(mContext, "text_tourist", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_account", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_qq", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_wechat", "id")).setOnClickListener(this);
    }

    /**
     * Each branch resolves the id again by name. The QQ and WeChat names and presenter calls are
     * the same ones AccountFragment uses.
     */
    @Override
    public void onClick(View view) {
        //游客登录
        if (view.getId() == ResUtils.getResById(mContext, "text_tourist", "id")) {
            mPresenter.doTouristLogin();
        }
        //手机号登录
        else if (view.getId() == ResUtils.getResById(mContext, "text_phone", "id")) {
            FragmentHelper.getInstance().switchFragment(PhoneFragment.class);
        }
        //账号登录
        else if (view.getId() == ResUtils.getResById(mContext, "text_account", "id")) {
            FragmentHelper.getInstance().switchFragment(AccountFragment.class);
        }
        //qq登录
        else if (view.getId() == ResUtils.getResById(mContext, "layout_login_way_qq", "id")) {
            mPresenter.doQQLogin();
        }
        //微信登录
        else if (view.getId() == ResUtils.getResById(mContext, "layout_login_way_wechat", "id")) {
            mPresenter.doWechatLogin();
        }
    }
}
