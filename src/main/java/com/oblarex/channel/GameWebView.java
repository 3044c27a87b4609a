/*
 * Hosts the H5 game in a WebView with JavaScript turned on and exposes four bridge methods under
 * the name oblarex. Every bridge call is dispatched by its method name to the OnJsInterface
 * listener through the activity. Both setActivity and setOnJsInterface must therefore be called
 * before the page uses the bridge. setGameURL stores the address that reload returns to.
 */
package com.oblarex.channel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/** 显示H5游戏的WebView，游戏页面通过JS接口调用渠道功能 */
public class GameWebView extends WebView {
    public static final String JS_NAME = "oblarex";
    private Activity mActivity;
    private String mGameURL;
    private OnJsInterface mOnJsInterface;

    public interface OnJsInterface {
        void doPay(String json);

        void doCreateRole(String json);

        void doUpdateRole(String json);

        void doEnterGame(String json);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Registered in the constructor, so the bridge already exists before any page is loaded
        // into this view.
        addJavascriptInterface(new JsInterface(), JS_NAME);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setGameURL(String gameURL) {
        mGameURL = gameURL;
    }

    public void setOnJsInterface(OnJsInterface onJsInterface) {
        mOnJsInterface = onJsInterface;
    }

    /** 重新加载时回到保存的游戏地址 */
    @Override
    public void reload() {
        loadUrl(mGameURL);
    }

    /** JS调用在后台线程，转到主线程执行 */
    private class JsInterface {
        private void runOnUi(final String method, final String json) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // These keys must match the strings the bridge methods below pass in; an
                    // unknown key does nothing.
                    switch (method) {
                        case "doPay":
                            mOnJsInterface.doPay(json);
                            break;
                        case "doCreateRole":
                            mOnJsInterface.doCreateRole(json);
                            break;
                        case "doUpdateRole":
                            mOnJsInterface.doUpdateRole(json);
                            break;
                        case "doEnterGame":
                            mOnJsInterface.doEnterGame(json);
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void doPay(String json) {
            runOnUi("doPay", json);
        }

        @JavascriptInterface
        public void doCreateRole(String json) {
            runOnUi("doCreateRole", json);
        }

        @JavascriptInterface
        public void doUpdateRole(String json) {
            runOnUi("doUpdateRole", json);
        }

        @JavascriptInterface
        public void doEnterGame(String json) {
            runOnUi("doEnterGame", json);
        }
    }
}
