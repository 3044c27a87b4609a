/*
 * Acts as the payment screen for a host proxy activity. The host must call setProxy before
 * onCreate. onCreate then sets the pay layout on that Activity and has FragmentHelper show
 * HomeFragment first.
 */
package com.oblarex.plugin.pay;

import android.app.Activity;
import android.os.Bundle;

import com.oblarex.plugin.base.ActivityLife;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.pay.fragment.HomeFragment;

/** 支付逻辑处理类 */
public class PayActivity implements ActivityLife {
	private Activity mActivity;

	@Override
	public void setProxy(Activity proxyActivity) {
		// Every later call draws on this Activity, so a null here fails in onCreate.
		mActivity = proxyActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mActivity.setContentView(ResUtils.getResById(mActivity, "activity_pay", "layout"));
		FragmentHelper.getInstance().initPay(mActivity, HomeFragment.class.getName());
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onBackPressed() {
	}
}
