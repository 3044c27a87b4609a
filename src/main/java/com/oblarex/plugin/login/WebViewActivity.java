package com.oblarex.plugin.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.oblarex.plugin.base.ActivityLife;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.sdk.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity implements ActivityLife {
    private WebView mWebView;
    private Activity mActivity;

    @Override
    public void setProxy(Activity proxyActivity) {
        mActivity = proxyActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //加载布局
        mActivity.setContentView(ResUtils.getResById(mActivity, "activity_web_view", "layout"));

        mWebView = mActivity.findViewById(ResUtils.getResById(mActivity, "web_view", "id"));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //从回调url中取出openid和token，交给服务器登录
                if (url.startsWith("auth://tauth.qq.com/")) {
                    doQQLogin(url);
                    // Returning true keeps the WebView from loading the custom auth address; every
                    // other URL loads normally.
                    return true;
                }
                return false;
            }
        });
        WebSettings settings = mWebView.getSettings();
        // The login page needs JavaScript and may open windows on its own.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.loadUrl("https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=YOUR_PTLOGIN_APP_ID&pt_3rd_aid=YOUR_QQ_APP_ID&daid=383&pt_skey_valid=1&style=35&s_url=http%3A%2F%2Fconnect.qq.com&refer_cgi=authorize&which=&auth_time=1470121319621&client_id=YOUR_QQ_APP_ID&src=1&state=&response_type=token&scope=add_share%2Cadd_topic%2Clist_album%2Cupload_pic%2Cget_simple_userinfo&redirect_uri=auth%3A%2F%2Ftauth.qq.com%2F");
    }

    @Override
    public void onResume() {

    }

    private void doQQLogin(String url) {
        Logger.d("qq url received");
        //进度条
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setTitle("QQ登录");
        dialog.setMessage("登录中...");
        dialog.setIndeterminate(true);
        // The dialog cannot be cancelled, so it stays until the delayed reply handler dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();
        // Values are taken by position, not by name: the second part split on & must hold the
        // openid and the fourth the access token, so in a&openid=X&c&access_token=Y they are X and
        // Y.
        String[] split = url.split("&");

        String openid = split[1].split("=")[1];
        String access_token = split[3].split("=")[1];
        //发送服务器验证
        Map<String, String> param = new HashMap<>();
        param.put("openid", openid);
        param.put("access_token", access_token);
        HttpHelper.getInstance().post(mActivity, "http://api.sdkhost.example/register/QQQuick", param, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(final String result) {
                // The reply is handled one second after it arrives, and the dialog is dismissed
                // whatever the result code.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginBean login = new Gson().fromJson(result, LoginBean.class);
                        ToastUtils.show(mActivity, login.getResult().getMsg());
                        if (login.getResult().getCode() == 200) {
                            //登录
                            LoginInfo.getInstance().login(mActivity, login);
                            try {
                                //通知成功--userId/token
                                JSONObject object = new JSONObject();
                                object.put("userid", login.getResult().getUserid());
                                object.put("token", login.getResult().getToken());

                                PluginService.getInstance().mCallback.onResult(1, object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The proxy activity is finished before the bind check, and an account
                            // whose isphone is not 1 is sent into the login flow at
                            // UpgradeFragment with the tag qq.
                            mActivity.finish();
                            //判断是否绑定手机
                            if (login.getResult().getIsphone() != 1) {
                                PluginService.getInstance().login(UpgradeFragment.class, "qq");
                            }
                        }
                        dialog.dismiss();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back hands the host intent's fragment_tag extra to PluginService.login.
        PluginService.getInstance().login(mActivity.getIntent().getStringExtra("fragment_tag"));
    }
}
