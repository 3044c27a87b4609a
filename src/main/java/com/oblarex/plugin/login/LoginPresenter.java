/*
 * Drives the login screens' network actions: each do method checks its inputs, shows a toast for
 * the first empty one, then posts a form through HttpHelper and parses the reply into LoginBean
 * with Gson. A reply counts as accepted only when its result code is 200. Accepted logins store
 * the account in LoginInfo, report code 1 with a userid and token JSON string to PluginService's
 * callback, and close the view, while other actions switch fragments. The SMS countdown keeps
 * shared state in mTextVerify, mCodeTime, mHandler and mRunnable: doSendVerifyCode sets it up and
 * doResetVerify tears it down.
 */
package com.oblarex.plugin.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblarex.plugin.helper.AppHelper;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.fragment.AccountFragment;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.sdk.Logger;
import com.oblarex.sdk.SPHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter {

    private Activity mActivity;
    private LoginContract.View mLoginView;

    /**
     * Label of the send-code button, captured by doSendVerifyCode; createDelayed and doResetVerify
     * both write to it, so it must be set before either runs.
     */
    private TextView mTextVerify;
    /**
     * Seconds left in the resend countdown; createDelayed starts it at 60 and the runnable counts
     * it down to 0.
     */
    private int mCodeTime;
    /**
     * Null until the first countdown starts, which is what doResetVerify tests before touching the
     * label.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    public LoginPresenter(Activity activity, LoginContract.View loginView) {
        mActivity = activity;
        mLoginView = loginView;

        //调用setPresenter
        mLoginView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void doLogin(final String username, final String password) {

        // Both fields are tested after trim, so whitespace-only input is rejected here, but the
        // untrimmed strings are what gets sent.
        if (username.trim().isEmpty()) {
            ToastUtils.show(mActivity, "请输入用户名");
        } else if (password.trim().isEmpty()) {
            ToastUtils.show(mActivity, "请输入密码");
        } else {
            //1.创建alertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            // The progress dialog's layout and views are looked up by name at runtime, and it
            // shows the account being logged in.
            View view = LayoutInflater.from(mActivity).inflate(ResUtils.getResById(mActivity, "dialog_login", "layout"), null);
            final ImageView imageProgress = view.findViewById(ResUtils.getResById(mActivity, "image_progress", "id"));
            TextView textAccount = view.findViewById(ResUtils.getResById(mActivity, "text_account", "id"));
            textAccount.setText(username);

            //2.动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageProgress, "rotation", 0f, 180f, 360f);
            // Spins the progress image one full turn per second, repeating without end while the
            // request runs.
            animator.setDuration(1000);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.start();

            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.show();
            // The width is set after show so that it applies to the dialog's shown window; 320 dp
            // is converted to pixels for this screen.
            dialog.getWindow().setLayout(AppHelper.dip2px(mActivity, 320), WindowManager.LayoutParams.WRAP_CONTENT);

            // The request is held back 1.5 seconds, so the dialog is always visible for at least
            // that long, even when the server answers at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> param = new HashMap<>();
                    param.put("username", username);
                    param.put("password", password);
                    // This is the only call here using HttpCallbacks, which has onFailure, so a
                    // failed login reports code 2 with an empty message to the host callback.
                    HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/login/MemberLogin", param,
                            new HttpHelper.HttpCallbacks() {
                        @Override
                        public void onSuccess(String result) {
                            LoginBean login = new Gson().fromJson(result, LoginBean.class);
                            ToastUtils.show(mActivity, login.getResult().getMsg());
                            // On code 200 the host is told first, then LoginInfo stores the
                            // session, the view closes and the welcome popup appears; any other
                            // code only shows the server message.
                            if (login.getResult().getCode() == 200) {
                                notifyLoginSuccess(login);
                                LoginInfo.getInstance().login(mActivity, login);
                                mLoginView.finishActivity();
                                PluginService.getInstance().showWelcomePopup();
                            }
                            // The dialog is dismissed on every reply, accepted or not.
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure() {
                            PluginService.getInstance().mCallback.onResult(2, "");
                            dialog.dismiss();
                        }
                    });
                }
            }, 1500);
        }
    }

    /**
     * Reports a successful login to the host as code 1 with a JSON object holding userid and
     * token; if building the JSON throws, the stack trace is printed and the host is not called.
     */
    private void notifyLoginSuccess(LoginBean login) {
        try {
            JSONObject object = new JSONObject();
            object.put("userid", login.getResult().getUserid());
            object.put("token", login.getResult().getToken());

            PluginService.getInstance().mCallback.onResult(1, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doSendVerifyCode(final String type, String phone, TextView textVerify) {
        // The phone is only checked for emptiness, not trimmed, and its MD5 digest is sent along
        // as send_code.
        if (phone.isEmpty()) {
            ToastUtils.show(mActivity, "手机号不能为空");
        } else {
            // Kept before the request so the countdown started from the reply can update this
            // label.
            mTextVerify = textVerify;
            //发送验证码
            Map<String, String> param = new HashMap<>();
            param.put("mobile", phone);
            param.put("send_code", AppHelper.MD5(phone));
            param.put("send_type", type);

            HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/sms/SendMsg", param, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result, LoginBean.class);
                    if (login.getResult().getCode() == 200) {
                        // The countdown starts only after the server accepts the send, so a
                        // rejected send leaves the button clickable.
                        createDelayed();
                    } else {
                        ToastUtils.show(mActivity, login.getResult().getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void doResetVerify() {
        // Stops a running countdown and restores the button; before any code has been sent
        // mHandler is null and nothing happens.
        if (mHandler != null) {
            mTextVerify.setText("获取验证码");
            mTextVerify.setClickable(true);
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void doRegister(String username, String verify, String password) {
        // Fields are checked in the order phone, code, password, and only the first empty one is
        // reported.
        if (username.isEmpty()) {
            ToastUtils.show(mActivity, "手机号不能为空");
        } else if (verify.isEmpty()) {
            ToastUtils.show(mActivity, "验证码不能为空");
        } else if (password.isEmpty()) {
            ToastUtils.show(mActivity, "密码不能为空");
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("username", username);
            param.put("password", password);
            param.put("mobile_code", verify);
            HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/register/MemberRegister", param, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result, LoginBean.class);
                    ToastUtils.show(mActivity, login.getResult().getMsg());
                    if (login.getResult().getCode() == 200) {
                        // An accepted registration switches back to AccountFragment.
                        FragmentHelper.getInstance().switchFragment(AccountFragment.class);
                    }
                }
            });
        }
    }

    @Override
    public void doFindPass(String mobile, String verify, String password) {
        if (mobile.isEmpty()) {
            ToastUtils.show(mActivity, "手机号不能为空");
        } else if (verify.isEmpty()) {
            ToastUtils.show(mActivity, "验证码不能为空");
        } else if (password.isEmpty()) {
            ToastUtils.show(mActivity, "密码不能为空");
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("mobile", mobile);
            param.put("password", password);
            param.put("mobile_code", verify);
            // This is the same password-reset endpoint as doAlertPass, but here the phone and code
            // are the ones the user typed.
            HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/login/FindPassByPhone", param, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result, LoginBean.class);
                    ToastUtils.show(mActivity, login.getResult().getMsg());
                    if (login.getResult().getCode() == 200) {
                        FragmentHelper.getInstance().switchFragment(AccountFragment.class);
                    }
                }
            });
        }
    }

    @Override
    public void doWechatLogin() {
        //微信登录暂未开放
        ToastUtils.show(mActivity, "暂未开放");
    }

    @Override
    public void doQQLogin() {
        // QQ login is handed to PluginService with AccountFragment's class name.
        PluginService.getInstance().qq(mActivity, AccountFragment.class.getName());
    }

    @Override
    public void doTouristLogin() {
        //游客登录
        HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/register/quickregister",
                null, new HttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                LoginBean login = new Gson().fromJson(result, LoginBean.class);
                if (login.getResult().getCode() == 200) {
                    // Logs in with the returned username and password through doLogin, so the
                    // tourist path gets the same dialog, 1.5 second delay and success handling.
                    doLogin(login.getResult().getUsername(), login.getResult().getPassword());
                } else {
                    ToastUtils.show(mActivity, login.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void doBindingPhone(final String mobile, String verify) {
        if (mobile.isEmpty()) {
            ToastUtils.show(mActivity, "手机号不能为空");
        } else if (verify.isEmpty()) {
            ToastUtils.show(mActivity, "验证码不能为空");
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put("mobile", mobile);
            // The userid is read from the current LoginInfo session, not passed in.
            param.put("userid", LoginInfo.getInstance().getUserId());
            param.put("mobile_code", verify);
            HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/login/BindPhone", param, new HttpHelper.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result, LoginBean.class);
                    ToastUtils.show(mActivity, login.getResult().getMsg());
                    if (login.getResult().getCode() == 200) {
                        // On success the bound phone also becomes the username, both in LoginInfo
                        // and in the sp_user_name preference, and the host gets the same code 1
                        // userid and token report as a login.
                        LoginInfo.getInstance().setBindPhone(true);
                        LoginInfo.getInstance().setBindPhone(mobile);
                        LoginInfo.getInstance().setUserName(mobile);
                        SPHelper.putString(mActivity, "sp_user_name", mobile);

                        try {
                            JSONObject object = new JSONObject();
                            object.put("userid", login.getResult().getUserid());
                            object.put("token", login.getResult().getToken());

                            PluginService.getInstance().mCallback.onResult(1, object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mLoginView.finishActivity();
                    }
                }
            });
        }
    }

    @Override
    public void doAlertPass(final String password) {
        if (password.isEmpty()) {
            ToastUtils.show(mActivity, "密码不能为空");
        } else {
            HashMap<String, String> param = new HashMap<>();
            // The phone comes from LoginInfo's bound phone and the code from the sp_verify
            // preference, so only the new password is passed in.
            param.put("mobile", LoginInfo.getInstance().getBindPhone());
            param.put("password", password);
            param.put("mobile_code", SPHelper.getString(mActivity, "sp_verify"));
            HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/login/FindPassByPhone", param, new HttpHelper.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result, LoginBean.class);
                    ToastUtils.show(mActivity, login.getResult().getMsg());
                    if (login.getResult().getCode() == 200) {
                        // The new password replaces the stored one in LoginInfo and in
                        // sp_user_password before the view closes.
                        LoginInfo.getInstance().setUserPassword(password);
                        SPHelper.putString(mActivity, "sp_user_password", password);
                        mLoginView.finishActivity();
                    }
                }
            });
        }
    }

    @Override
    public void doCheckVerify(String verify) {
        if (verify.trim().isEmpty()) {
            ToastUtils.show(mActivity, "验证码不能为空");
        } else {
            HashMap<String, String> param = new HashMap<>();
            // Checks the code against the bound phone and the current userid; acceptance moves on
            // to UpgradeFragment.
            param.put("mobile", LoginInfo.getInstance().getBindPhone());
            param.put("userid", LoginInfo.getInstance().getUserId());
            param.put("mobile_code", verify);
            HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/login/CheckMemberPhone", param, new HttpHelper.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    LoginBean login = new Gson().fromJson(result, LoginBean.class);
                    if (login.getResult().getCode() == 200) {
                        FragmentHelper.getInstance().switchFragment(UpgradeFragment.class);
                    } else {
                        ToastUtils.show(mActivity, login.getResult().getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void doGetServerInfo() {
        HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/Member/GetCustom", null, new HttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                LoginBean login = new Gson().fromJson(result, LoginBean.class);
                // The custom info is passed to the view without checking the result code.
                mLoginView.setServerInfo(login.getResult().getCustominfo());
            }
        });
    }

    private void createDelayed() {
        mTextVerify.setClickable(false);
        // The label shows 60 at once and mCodeTime becomes 59; each later tick shows the current
        // value and then decrements it, so 59 down to 1 appear one per second, and at 60 seconds
        // the value is 0, the label shows the resend text and the button is clickable again.
        mCodeTime = 60;
        // The handler is stored so that doResetVerify can cancel this countdown's pending tick.
        mHandler = new Handler();
        mTextVerify.setText(mCodeTime-- + "秒");

        mRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.d("Runnable:" + mCodeTime);
                if (mCodeTime != 0) {
                    mTextVerify.setText(mCodeTime-- + "秒");
                    // Reposts itself for the next second; the countdown ends simply by not
                    // reposting.
                    mHandler.postDelayed(this, 1000);
                } else {
                    mTextVerify.setText("重发");
                    mTextVerify.setClickable(true);
                    mHandler.removeCallbacks(this);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }
}
