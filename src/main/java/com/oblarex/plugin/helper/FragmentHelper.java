/*
 * Process-wide singleton that swaps fragments inside the "frame_layout" container of the activity
 * passed to init or initPay. Those entry points remember the activity and show a first screen
 * without a back-stack entry. Later switchFragment calls record each screen on the back stack, and
 * backFragment pops it again.
 */
package com.oblarex.plugin.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.oblarex.plugin.login.fragment.HomeFragment;
import com.oblarex.sdk.Logger;
import com.oblarex.sdk.SPHelper;

public class FragmentHelper {
    private static FragmentHelper mInstance;
    /**
     * Set only by init and initPay, and dereferenced by switchFragment and backFragment, so one of
     * those must run first.
     */
    private Activity mActivity;

    private FragmentHelper() {
    }

    public static FragmentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentHelper();
        }
        return mInstance;
    }

    public void init(Activity activity, String fragmentTag) {
        Logger.d("fragmentTag: " + fragmentTag);
        mActivity = activity;
        try {
            SPHelper.getBoolean(activity, ConstantPool.SP_IS_SHOW_QUICK);
            // A null tag opens HomeFragment; otherwise the tag must be a fully qualified class
            // name, and an unknown name is printed and leaves the container unchanged.
            switchFragment(null == fragmentTag ? HomeFragment.class : Class.forName(fragmentTag), false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void initPay(Activity activity, String fragmentTag) {
        Logger.d("fragmentTag: " + fragmentTag);
        mActivity = activity;
        try {
            switchFragment(null == fragmentTag ? HomeFragment.class : Class.forName(fragmentTag), false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void switchFragment(Class fragmentClass) {
        Logger.d("fragmentClass: " + fragmentClass.getName());
        switchFragment(fragmentClass, true);
    }

    public void switchFragment(Class fragmentClass, boolean isAddStack) {
        try {
            FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
            // The class needs a public no-argument constructor and must extend
            // android.app.Fragment. Instantiation failures are only printed.
            transaction.replace(ResUtils.getResById(mActivity, "frame_layout", "id"), (Fragment) fragmentClass.newInstance());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The first screen stays off the back stack so a back press cannot pop it and leave
            // the container empty.
            if (isAddStack)
                transaction.addToBackStack(fragmentClass.getSimpleName());
            transaction.commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void backFragment() {
        mActivity.getFragmentManager().popBackStack();
    }

}
