/*
 * Runs the login screens inside a proxy Activity. setProxy must be called before onCreate, which
 * sets the login layout, wires the close and back buttons, and passes the fragment_tag extra to
 * FragmentHelper. Fragments shown inside change the title, logo and button visibility through the
 * public setters.
 */
package com.oblarex.plugin.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarex.plugin.base.ActivityLife;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;

public class LoginActivity implements ActivityLife, View.OnClickListener {

    private Activity mActivity;

    private ImageView mImageClose, mImageBack;

    private TextView mTextTitle;

    private View mViewLogo;

    @Override
    public void setProxy(Activity proxyActivity) {
        mActivity = proxyActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity.setContentView(ResUtils.getResById(mActivity, "activity_login", "layout"));

        mImageClose = mActivity.findViewById(ResUtils.getResById(mActivity, "image_close", "id"));
        mImageBack = mActivity.findViewById(ResUtils.getResById(mActivity, "image_back", "id"));
        mImageClose.setOnClickListener(this);
        mImageBack.setOnClickListener(this);
        // Back stays hidden until a fragment calls setBackVisible.
        mImageBack.setVisibility(View.INVISIBLE);

        mTextTitle = mActivity.findViewById(ResUtils.getResById(mActivity, "text_title", "id"));
        mViewLogo = mActivity.findViewById(ResUtils.getResById(mActivity, "image_logo", "id"));


        // init fragment
        FragmentHelper.getInstance().init(mActivity, mActivity.getIntent().getStringExtra("fragment_tag"));
    }

    @Override
    public void onResume() {

    }

    /**
     * Left empty, so handling of the Back key depends on the proxy Activity.
     */
    @Override
    public void onBackPressed() {

    }

    public void setLoginTitle(String title) {
        mTextTitle.setText(title);
    }


    public void setLogoVisible(boolean isShow) {
        mViewLogo.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCloseVisible(boolean isShow) {
        mImageClose.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }


    public void setBackVisible(boolean isShow) {
        mImageBack.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Close finishes the proxy and reports result 3 to the host, but only when no user is logged
     * in. Back asks FragmentHelper to return to the previous fragment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mActivity, "image_close", "id")) {
            mActivity.finish();
            if (!LoginInfo.getInstance().isLogin()) {
                PluginService.getInstance().mCallback.onResult(3, "");
            }
        } else if (v.getId() == ResUtils.getResById(mActivity, "image_back", "id")) {
            FragmentHelper.getInstance().backFragment();
        }
    }

}
