/*
 * Pairs the payment view with its presenter. The view only needs to hear of a failure. The
 * presenter keeps the pay type, the pay way label, the order parameters and the wallet amount, and
 * starts the payment.
 */
package com.oblarex.plugin.pay;

import com.oblarex.plugin.base.BasePresenter;
import com.oblarex.plugin.base.BaseView;
import com.oblarex.sdk.PayParam;

/** 重载方法、暴露给外部访问，外部需要实现的接口 */
public interface PayContract {
	interface View extends BaseView<Presenter> {
		void payFailed();
	}

	interface Presenter extends BasePresenter {
		void doPay();

		void setPayType(String payType);

		String getPayType();

		PayParam getPayParam();

		void setPayParam(PayParam payParam);

		void setWalletMoneyIndex(int type);

		float getWalletMoney();

		String getPayWay();

		void setPayWay(String payWay);
	}
}
