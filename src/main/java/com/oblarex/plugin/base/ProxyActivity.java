/*
 * One host activity serves several plugin screens: the "type" extra picks login, pay or qq, which
 * sets the theme and creates the matching ActivityLife target. The target is wrapped in a dynamic
 * proxy and given this activity through setProxy. It then receives onCreate, onResume and
 * onBackPressed as the host gets them. Targets can turn back handling off with
 * setBackPressedEnable.
 */
package com.oblarex.plugin.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginActivity;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.plugin.login.WebViewActivity;
import com.oblarex.plugin.pay.PayActivity;
import com.oblarex.sdk.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyActivity extends Activity {
    public ActivityLife mTarget;
    private String mType;
    private ActivityLife mLife;
    private boolean mBackEnable = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mType = getIntent().getStringExtra("type");
        // The extra must be one of the three values. A missing extra makes the string switch throw
        // NullPointerException, and any other value leaves mTarget null, so building the proxy
        // below fails.
        switch (mType) {
            case "login":
                setTheme(ResUtils.getResById(this, "style_login_dialog", "style"));
                mTarget = new LoginActivity();
                break;
            case "pay":
                setTheme(android.R.style.Theme_Translucent_NoTitleBar);
                mTarget = new PayActivity();
                break;
            case "qq":
                setTheme(android.R.style.Theme_Translucent_NoTitleBar);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mTarget = new WebViewActivity();
                break;
        }
        // The theme and window features are set before super.onCreate so they are in place when
        // the window is built.
        super.onCreate(savedInstanceState);

        // Forward every lifecycle call to the plugin target through a dynamic proxy
        mLife = (ActivityLife) Proxy.newProxyInstance(mTarget.getClass().getClassLoader(), mTarget.getClass().getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The proxy only implements interfaces the target class declares itself, so a
                // target must list ActivityLife directly or the cast above fails.
                return method.invoke(mTarget, args);
            }
        });

        mLife.setProxy(this);
        mLife.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLife.onResume();
    }

    @Override
    public void onBackPressed() {
        Logger.d("onBackPressed mType: " + mType);
        // While disabled, a press is swallowed: the activity stays open and the target is not
        // told.
        if (mBackEnable) {
            super.onBackPressed();
            mLife.onBackPressed();
        }

        // Leaving the login screen without a finished login reports flag 3 with an empty message
        // to the plugin callback, after super.onBackPressed has begun finishing the activity.
        if (mBackEnable && "login".equals(mType) && !LoginInfo.getInstance().isLogin()) {
            PluginService.getInstance().mCallback.onResult(3, "");
        }
    }

    public void setBackPressedEnable(boolean flag) {
        mBackEnable = flag;
    }
}
