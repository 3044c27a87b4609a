/*
 * Shows a customer-service number and dials it on click. initView asks the presenter for server
 * info, and the setServerInfo override stores the phone and fills the label. A click dials only
 * when CALL_PHONE is already granted; otherwise it only requests the permission, so the user must
 * tap again.
 */
package com.oblarex.plugin.login.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginBean;
import com.oblarex.plugin.login.LoginFragment;

public class ContactFragment extends LoginFragment {

    private TextView mTextPhone;
    private String mPhone;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_contact";
    }

    @Override
    protected String setTitle() {
        return "无法接收短信？";
    }

    @Override
    protected void initView() {
        //显示返回键
        mActivity.setBackVisible(true);
        //联系客服
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id"));
        mTextPhone.setOnClickListener(this);
        mPresenter.doGetServerInfo();
    }

    @Override
    public void onClick(View view) {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The request goes through mProxyActivity with request code 10389, and this fragment
            // has no result handler for it, so dialing waits for the next click.
            ActivityCompat.requestPermissions(mProxyActivity, new String[]{Manifest.permission.CALL_PHONE}, 10389);
        } else {
            //直接拨号联系客服
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
            startActivity(intent);
        }
    }

    @Override
    public void setServerInfo(LoginBean.ResultBean.CustominfoBean info) {
        super.setServerInfo(info);
        // Kept in a field because onClick later builds the tel: URI from it.
        mPhone = info.getPhone();
        mTextPhone.setText("客服电话：" + mPhone);

    }


}
