/*
 * The base for pay-window screens; it creates a PayPresenter and starts it at once.
 */
package com.oblarex.plugin.pay;

import android.view.View;

import com.oblarex.plugin.base.BaseFragment;

/** 支付窗口各界面的基类 */
public abstract class PayFragment extends BaseFragment implements PayContract.View, View.OnClickListener {
	protected PayContract.Presenter mPresenter;

	@Override
	protected void initPresenter() {
		new PayPresenter(mContext, this);
		// mPresenter has to be set by this point, and only setPresenter sets it.
		mPresenter.start();
	}

	@Override
	public void setPresenter(PayContract.Presenter presenter) {
		mPresenter = presenter;
	}
}
