/*
 * Singleton facade whose methods all forward to DexHelper.doSdkMethod, naming each operation by
 * string. Parameter types are listed in a Class array that matches, in order, the arguments passed
 * after it. The init overloads also pass the activity ahead of the name; the other calls do not.
 */
package com.oblarex.plugin.helper;

import android.app.Activity;

import com.oblarex.sdk.DexHelper;
import com.oblarex.sdk.OblarexCallback;
import com.oblarex.sdk.PayParam;
import com.oblarex.sdk.RoleParam;

public class OblarexSdk {
    private static OblarexSdk mInstance;
    public OblarexCallback mCallback;

    private OblarexSdk() {
    }

    public static OblarexSdk getInstance() {
        if (mInstance == null) {
            mInstance = new OblarexSdk();
        }
        return mInstance;
    }

    public void init(final Activity activity, final String appId, final String appToken, final OblarexCallback callback) {
        // Only this overload stores the callback in mCallback; the five-argument init forwards it
        // without keeping it.
        mCallback = callback;
        DexHelper.getInstance().doSdkMethod(activity, "init", new Class[]{Activity.class, String.class, String.class, OblarexCallback.class}, activity, appId, appToken, callback);
    }

    public void init(final Activity activity, final String appId, final String appToken, final String channelId, final OblarexCallback callback) {

        // String.class for channelId sits fourth in the Class array, matching its place in the
        // argument list.
        DexHelper.getInstance().doSdkMethod(activity, "init", new Class[]{Activity.class, String.class, String.class, String.class, OblarexCallback.class}, activity, appId, appToken, channelId, callback);
    }

    public void login() {

        DexHelper.getInstance().doSdkMethod("login");
    }

    public void pay(PayParam payParam) {


        DexHelper.getInstance().doSdkMethod("pay", new Class[]{PayParam.class}, payParam);
    }

    public void createRole(RoleParam roleParam) {

        DexHelper.getInstance().doSdkMethod("createRole", new Class[]{RoleParam.class}, roleParam);
    }

    public void updateRole(RoleParam roleParam) {

        DexHelper.getInstance().doSdkMethod("updateRole", new Class[]{RoleParam.class}, roleParam);
    }

}
