/*
 * The wallet top-up screen. It reads the PayParam passed as the pay_param extra and labels five
 * amount buttons from the presenter's wallet amounts. The user picks an amount and a WeChat or
 * Alipay pay way, then pays. The presenter holds every selection, and updatePayText redraws the
 * pay button after each click.
 */
package com.oblarex.plugin.pay.fragment;

import android.view.View;
import android.widget.TextView;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.pay.PayFragment;
import com.oblarex.plugin.pay.PayPresenter;
import com.oblarex.sdk.PayParam;

/** 钱包充值界面 */
public class WalletFragment extends PayFragment {

	private static final int MONEY_COUNT = 5;
	private TextView mTextPay;

	@Override
	protected String setFragmentLayout() {
		return "fragment_pay_wallet";
	}

	@Override
	protected void initView() {
		mPresenter.setPayParam((PayParam) mProxyActivity.getIntent().getSerializableExtra("pay_param"));
		for (int i = 0; i < MONEY_COUNT; i++) {
			// The index is set here only to read each amount for its label. Resetting it to 0
			// after the loop leaves the first amount selected.
			mPresenter.setWalletMoneyIndex(i);
			TextView textMoney = mContextView.findViewById(ResUtils.getResById(mContext, "text_money_" + i, "id"));
			textMoney.setText(getMoney() + "元");
			textMoney.setOnClickListener(this);
		}
		mPresenter.setWalletMoneyIndex(0);
		mContextView.findViewById(ResUtils.getResById(mContext, "text_way_wechat", "id")).setOnClickListener(this);
		mContextView.findViewById(ResUtils.getResById(mContext, "text_way_alipay", "id")).setOnClickListener(this);
		mTextPay = mContextView.findViewById(ResUtils.getResById(mContext, "text_pay", "id"));
		mTextPay.setOnClickListener(this);
		updatePayText();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < MONEY_COUNT; i++) { // 选择金额
			if (v.getId() == ResUtils.getResById(mContext, "text_money_" + i, "id")) {
				mPresenter.setWalletMoneyIndex(i);
			}
		}
		if (v.getId() == ResUtils.getResById(mContext, "text_way_wechat", "id")) { // 微信
			mPresenter.setPayWay("微信");
			mPresenter.setPayType(PayPresenter.PAY_WAY_WECHAT);
		} else if (v.getId() == ResUtils.getResById(mContext, "text_way_alipay", "id")) { // 支付宝
			mPresenter.setPayWay("支付宝");
			mPresenter.setPayType(PayPresenter.PAY_WAY_ALIPAY);
		} else if (v.getId() == ResUtils.getResById(mContext, "text_pay", "id")) { // 支付所选金额
			// Blocks a second tap while the payment runs; payFailed and onResume make the button
			// clickable again.
			mTextPay.setClickable(false);
			mPresenter.getPayParam().setMoney(getMoney());
			mPresenter.doPay();
		}
		updatePayText();
	}

	private String getMoney() {
		// Rounds to a whole number, so an amount of 9.5 becomes "10".
		return String.valueOf(Math.round(mPresenter.getWalletMoney()));
	}

	private void updatePayText() {
		mTextPay.setText("使用" + mPresenter.getPayWay() + "支付" + getMoney() + "元");
	}

	@Override
	public void payFailed() {
		mTextPay.setClickable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		payFailed();
	}
}
