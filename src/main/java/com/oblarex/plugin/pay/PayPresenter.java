/*
 * Holds the choices made on the payment screen and turns them into an order request. The
 * constructor registers the presenter on the view, and start() sets WeChat defaults and the wallet
 * amounts. setPayParam must supply the order data before doPay runs. doPay posts the order, then
 * either opens the returned pay URL in a PayWebView or reports failure to the view.
 */
package com.oblarex.plugin.pay;

import android.app.Activity;

import com.google.gson.Gson;
import com.oblarex.plugin.helper.AppHelper;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.sdk.Logger;
import com.oblarex.sdk.PayParam;
import com.oblarex.sdk.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class PayPresenter implements PayContract.Presenter {

	public static final String PAY_WAY_WECHAT = "WXPAY";
	public static final String PAY_WAY_ALIPAY = "WAPALIPAY";
	public static final String PAY_WAY_WALLET = "WALLET";
	private Activity mActivity;
	private String mPayWay;
	private String mPayType;
	private PayParam mPayParam;
	private int mWalletMoneyIndex;
	/**
	 * Fixed wallet amounts read through mWalletMoneyIndex; null until start() runs.
	 */
	private float[] mWalletMoneys;

	private PayContract.View mPayView;

	public PayPresenter(Activity activity, PayContract.View payView) {
		mActivity = activity;
		mPayView = payView;
		// The view is wired to this presenter as soon as the presenter exists.
		mPayView.setPresenter(this);
	}

	@Override
	public void start() {
		// mPayWay starts as a readable label, while mPayType holds the code that doPay sends as
		// "way".
		mPayWay = "微信";
		mPayType = PAY_WAY_WECHAT;
		mWalletMoneys = new float[]{10f, 30f, 100f, 300f, 1000f};
	}


	@Override
	public void doPay() {
		Map<String, String> param = new HashMap<>();
		param.put("userid", LoginInfo.getInstance().getUserId());
		param.put("roleid", mPayParam.getRoleId());
		param.put("serverid", mPayParam.getServerId());
		param.put("servername", mPayParam.getServerName());
		param.put("productid", mPayParam.getProductId());
		param.put("productname", mPayParam.getProductName());
		param.put("custominfo", mPayParam.getCustomInfo());
		param.put("money", mPayParam.getMoney());
		param.put("way", mPayType);
		// The sign is the MD5 of three strings joined in this order: the value stored under the
		// user id, the stored app id, then the server id.
		param.put("sign", AppHelper.MD5(SPHelper.getString(mActivity, LoginInfo.getInstance().getUserId()) + SPHelper.getString(mActivity, "sp_app_id") + mPayParam.getServerId()));

		HttpHelper.getInstance().post(mActivity, "http://api.paysite.example/Order/CreatOrder", param, new HttpHelper.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				OrderBean orderBean = new Gson().fromJson(response, OrderBean.class);
				// Only result code 200 opens a pay page; any other code re-enables the view
				// through payFailed and shows the server's message.
				if (orderBean.getResult().getCode() == 200) {
					Logger.d("pay_url: " + orderBean.getResult().getPayurl());
					PayWebView payWebView;
					// WeChat pages load with a fixed Referer header; the other ways first give the
					// view the Activity that its Alipay handling uses.
					if (mPayType.equals(PAY_WAY_WECHAT)) {
						payWebView = new PayWebView(mActivity);
						HashMap<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("Referer", "http://sdk.paysite.example");
						payWebView.loadUrl(orderBean.getResult().getPayurl(), extraHeaders);
					} else {
						payWebView = new PayWebView(mActivity);
						payWebView.setActivity(mActivity);
						payWebView.loadUrl(orderBean.getResult().getPayurl());
					}
				} else {
					mPayView.payFailed();
					ToastUtils.show(mActivity, orderBean.getResult().getMsg());
				}
			}
		});
	}

	@Override
	public void setPayType(String payType) {
		mPayType = payType;
	}

	@Override
	public String getPayType() {
		return mPayType;
	}

	@Override
	public void setPayParam(PayParam payParam) {
		mPayParam = payParam;
	}

	@Override
	public PayParam getPayParam() {
		return mPayParam;
	}

	@Override
	public void setWalletMoneyIndex(int index) {
		// No range check is made here; getWalletMoney needs an index from 0 to 4.
		mWalletMoneyIndex = index;
	}

	@Override
	public String getPayWay() {
		return mPayWay;
	}

	@Override
	public void setPayWay(String payWay) {
		mPayWay = payWay;
	}

	@Override
	public float getWalletMoney() {
		// For example, index 2 returns 100; an index outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		return mWalletMoneys[mWalletMoneyIndex];
	}
}
