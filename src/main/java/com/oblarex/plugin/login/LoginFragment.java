/*
 * The base for every login-window screen. initPresenter builds a LoginPresenter for this view and
 * takes the LoginActivity from the proxy's mTarget. It then sets the window title from setTitle,
 * hides the logo and shows the close button.
 */
package com.oblarex.plugin.login;

import android.view.View;

import com.oblarex.plugin.base.BaseFragment;

/** 登录窗口各界面的基类 */
public abstract class LoginFragment extends BaseFragment implements LoginContract.View, View.OnClickListener {
    protected LoginContract.Presenter mPresenter;
    protected LoginActivity mActivity;

    @Override
    protected void initPresenter() {
        // mPresenter is assigned only in setPresenter, so subclasses rely on the presenter calling
        // it back for this view.
        new LoginPresenter(mContext, this);
        mActivity = (LoginActivity) mProxyActivity.mTarget;
        mActivity.setLoginTitle(setTitle());
        mActivity.setLogoVisible(false);
        mActivity.setCloseVisible(true);
    }

    protected abstract String setTitle();

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void finishActivity() {
        mContext.finish();
    }

    @Override
    public void setServerInfo(LoginBean.ResultBean.CustominfoBean info) {
    }
}
