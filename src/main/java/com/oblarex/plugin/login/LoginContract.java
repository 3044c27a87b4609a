/*
 * Pairs the login window's screens with one presenter. The view can close the activity and show
 * service info. The presenter covers password, third-party and guest login, registration, password
 * recovery, code checks, phone binding, password change and the service-info lookup.
 * doSendVerifyCode also receives the code button's TextView.
 */
package com.oblarex.plugin.login;

import android.widget.TextView;

import com.oblarex.plugin.base.BasePresenter;
import com.oblarex.plugin.base.BaseView;

public interface LoginContract {
    interface View extends BaseView<Presenter> {
        void finishActivity();

        void setServerInfo(LoginBean.ResultBean.CustominfoBean info);
    }

    interface Presenter extends BasePresenter {
        void doLogin(String username, String password);

        void doSendVerifyCode(String type, String phone, TextView textVerify);

        void doResetVerify();

        void doRegister(String username, String verify, String password);

        void doFindPass(String mobile, String verify, String password);

        void doWechatLogin();

        void doQQLogin();

        void doTouristLogin();

        void doBindingPhone(String mobile, String verify);

        void doAlertPass(String password);

        void doCheckVerify(String verify);

        void doGetServerInfo();
    }
}
