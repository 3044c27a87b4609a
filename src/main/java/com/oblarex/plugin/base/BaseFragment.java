/*
 * Base for plugin fragments whose layout is chosen by name: the string from setFragmentLayout is
 * resolved as a layout resource and inflated without attaching it. Once the view exists, the host
 * is cached both as an Activity and as a ProxyActivity, so these fragments must live in a
 * ProxyActivity or the cast throws. Subclasses then get initPresenter, followed by initView.
 */
package com.oblarex.plugin.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarex.plugin.helper.ResUtils;

public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    protected ProxyActivity mProxyActivity;
    protected View mContextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContextView = inflater.inflate(ResUtils.getResById(getActivity(), setFragmentLayout(), "layout"), container, false);
        return mContextView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mProxyActivity = (ProxyActivity) getActivity();
        initPresenter();
        initView();
    }

    protected abstract void initPresenter();

    protected abstract String setFragmentLayout();

    protected abstract void initView();
}
