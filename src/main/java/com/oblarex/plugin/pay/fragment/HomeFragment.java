/*
 * Shows the payment choice screen. Three rows pick WeChat, Alipay or wallet, and a pay button
 * starts the payment. initView reads the PayParam from the host activity's intent and gives it to
 * the presenter before any text is built from it. A wallet choice switches to WalletFragment
 * instead of paying; the other choices call doPay. payFailed re-enables the button and reports
 * result 5 to the plugin callback, at most once per attempt.
 */
package com.oblarex.plugin.pay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.pay.PayContract;
import com.oblarex.plugin.pay.PayFragment;
import com.oblarex.plugin.pay.PayPresenter;
import com.oblarex.sdk.Logger;
import com.oblarex.sdk.PayParam;

public class HomeFragment extends PayFragment implements PayContract.View {

	private ImageView mImageWechat;
	private ImageView mImageAlipay;
	private ImageView mImageWallet;
	private TextView mTextPay;
	private TextView mTextMoney;
	/**
	 * True from a pay tap until the next payFailed; it keeps the callback to one report per
	 * attempt.
	 */
	private boolean mPayResult;


	@Override
	protected String setFragmentLayout() {
		return "fragment_pay_home";
	}

	@Override
	protected void initView() {
		// The "pay_param" extra must be present, since the texts below read its money right away.
		mPresenter.setPayParam((PayParam) mProxyActivity.getIntent().getSerializableExtra("pay_param"));
		mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_0", "id")).setOnClickListener(this);
		mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_1", "id")).setOnClickListener(this);
		mContextView.findViewById(ResUtils.getResById(mContext, "layout_type_2", "id")).setOnClickListener(this);
		mImageWechat = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_wechat", "id"));
		mImageAlipay = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_alipay", "id"));
		mImageWallet = mContextView.findViewById(ResUtils.getResById(mContext, "image_pay_wallet", "id"));
		mTextPay = mContextView.findViewById(ResUtils.getResById(mContext, "text_pay", "id"));
		// The label starts on WeChat to match the presenter's default type.
		mTextPay.setText("使用微信支付" + mPresenter.getPayParam().getMoney() + "元");
		mTextPay.setOnClickListener(this);
		mTextMoney = mContextView.findViewById(ResUtils.getResById(mContext, "text_money", "id"));
		mTextMoney.setText(mPresenter.getPayParam().getMoney() + "元");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getResById(mContext, "layout_type_0", "id")) { // 微信支付
			setPayType(PayPresenter.PAY_WAY_WECHAT);
		} else if (v.getId() == ResUtils.getResById(mContext, "layout_type_1", "id")) { // 支付宝支付
			setPayType(PayPresenter.PAY_WAY_ALIPAY);
		} else if (v.getId() == ResUtils.getResById(mContext, "layout_type_2", "id")) { // 钱包支付
			setPayType(PayPresenter.PAY_WAY_WALLET);
		} else if (v.getId() == ResUtils.getResById(mContext, "text_pay", "id")) { // 支付
			// Wallet payments send no order here; the wallet screen takes over.
			if (mPresenter.getPayType() == PayPresenter.PAY_WAY_WALLET) { // 如果使用钱包支付，则切换到钱包界面
				FragmentHelper.getInstance().switchFragment(WalletFragment.class);
			} else {
				// The button is disabled and the attempt flagged before doPay, so a second tap
				// cannot send another order.
				mTextPay.setClickable(false);
				mPayResult = true;
				mPresenter.doPay();
			}
		}
	}

	/**
	 * 选择支付方式
	 * @param type 支付类型
     */
	private void setPayType(String type) {
		// All three marks are hidden first so that only the chosen one shows. An unknown type
		// leaves all of them hidden and the label unchanged, but it is still stored.
		mImageWechat.setVisibility(View.INVISIBLE);
		mImageAlipay.setVisibility(View.INVISIBLE);
		mImageWallet.setVisibility(View.INVISIBLE);
		switch (type) {
			case PayPresenter.PAY_WAY_WECHAT:
				mImageWechat.setVisibility(View.VISIBLE);
				mTextPay.setText("使用微信支付" + mPresenter.getPayParam().getMoney() + "元");
				break;
			case PayPresenter.PAY_WAY_ALIPAY:
				mImageAlipay.setVisibility(View.VISIBLE);
				mTextPay.setText("使用支付宝支付" + mPresenter.getPayParam().getMoney() + "元");
				break;
			case PayPresenter.PAY_WAY_WALLET:
				mImageWallet.setVisibility(View.VISIBLE);
				mTextPay.setText("使用钱包支付" + mPresenter.getPayParam().getMoney() + "元");
				break;
		}
		mPresenter.setPayType(type);
	}

	@Override
	public void payFailed() {
		mTextPay.setClickable(true);
		if (mPayResult) {
			// Result 5 goes to the plugin callback, and clearing the flag stops a later resume
			// from reporting again.
			PluginService.getInstance().mCallback.onResult(5, "");
			mPayResult = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d("pay onResume");
		// Example: the user taps pay, leaves for a pay app and comes back. onResume then calls
		// payFailed, which re-enables the button and reports 5 once.
		payFailed();
	}
}
