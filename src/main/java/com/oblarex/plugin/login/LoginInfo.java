/*
 * Holds the current session in memory as a lazily created singleton. login copies fields from the
 * server's LoginBean and also saves the user name and password to shared preferences. logout drops
 * the instance, so the next getInstance returns a fresh, logged-out one. PluginService and
 * FloatWindow gate pay, role and menu actions on isLogin.
 */
package com.oblarex.plugin.login;

import android.content.Context;

import com.oblarex.sdk.SPHelper;

public class LoginInfo {

    private static LoginInfo mInstance;

    private boolean isLogin;
    private boolean isBindPhone;
    private String userId;
    private String userName;
    private String userPassword;
    private String bindPhone;


    private LoginInfo() {
    }


    public static LoginInfo getInstance() {
        if (mInstance == null) {
            mInstance = new LoginInfo();
        }

        return mInstance;
    }


    /**
     * isBindPhone is true only when isphone is exactly 1. bindPhone is filled from the username
     * field.
     */
    public void login(Context context, LoginBean loginBean) {

        LoginBean.ResultBean resultBean = loginBean.getResult();
        mInstance.isLogin = true;
        mInstance.isBindPhone = resultBean.getIsphone() == 1;
        mInstance.userId = resultBean.getUserid();
        mInstance.userName = resultBean.getUsername();
        mInstance.userPassword = resultBean.getPassword();
        mInstance.bindPhone = resultBean.getUsername();

        SPHelper.putString(context, "sp_user_name", resultBean.getUsername());
        SPHelper.putString(context, "sp_user_password", resultBean.getPassword());
    }


    /**
     * References taken before logout keep their logged-in state; only later getInstance calls see
     * the reset.
     */
    public void logout() {
        mInstance = null;
    }


    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    /**
     * Keeps the first three and last two characters, so "13812345678" becomes "138******78". The
     * value must be non-null and at least three characters long, or the call throws.
     */
    public String getBindPhonePass() {
        return bindPhone.substring(0, 3) + "******" + bindPhone.substring(bindPhone.length() - 2);
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
}
