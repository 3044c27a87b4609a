/*
 * Implements the channel on top of OblarexSdk as a lazily created singleton. doInit reads
 * game_url, game_bg, app_id and app_token from channel.properties in assets. doCreate has to run
 * after doInit, because it passes the stored id and token to the SDK's init and then starts a
 * login straight away. SDK results are mapped to channel flags, and a successful login becomes a
 * query string for the game URL. Pay and role calls parse the page's JSON with Gson and forward
 * the result to the SDK.
 */
package com.oblarex.channel;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.oblarex.plugin.helper.OblarexSdk;
import com.oblarex.sdk.Logger;
import com.oblarex.sdk.OblarexCallback;
import com.oblarex.sdk.PayParam;
import com.oblarex.sdk.RoleParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** 当前使用的渠道：游戏厂商自己的SDK（OblarexSdk） */
public class ChannelHelper extends BaseChannel {
    private static final String SETTINGS = "channel.properties";
    private static ChannelHelper mInstance;
    private String mAppId = "";
    private String mAppToken = "";

    private ChannelHelper() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static ChannelHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ChannelHelper();
        }
        return mInstance;
    }

    @Override
    public void doInit(Context context) {
        Properties settings = new Properties();
        // If the file is missing or unreadable, only a warning is logged, and every property below
        // falls back to an empty string.
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            settings.load(in);
        } catch (IOException e) {
            Logger.w("read " + SETTINGS + " failed: " + e);
        }
        mGameUrl = settings.getProperty("game_url", "");
        mGameBg = settings.getProperty("game_bg", "");
        mAppId = settings.getProperty("app_id", "");
        mAppToken = settings.getProperty("app_token", "");
    }

    @Override
    public void doCreate(Activity activity, final ChannelCallback callback) {
        mCallback = callback;
        OblarexSdk.getInstance().init(activity, mAppId, mAppToken, new OblarexCallback() {
            @Override
            public void onResult(int flag, String msg) {
                // SDK flags 2 and 3 both become channel flag 2, and 4 becomes 3. Any other SDK
                // flag is dropped without a callback.
                switch (flag) {
                    case 1: // 登录成功：把userid和token拼到游戏地址上
                        callback.onResult(1, toQuery(msg));
                        break;
                    case 2: // 登录请求失败
                    case 3: // 未登录关闭登录窗口
                        callback.onResult(2, msg);
                        break;
                    case 4: // 注销
                        callback.onResult(3, msg);
                        break;
                }
            }
        });
        OblarexSdk.getInstance().login();
    }

    private String toQuery(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Picks the separator by whether game_url already has a query. With game_url
            // "g.html?a=1", userid 7 and token t, the result is "&userid=7&token=t"; without a "?"
            // it starts with "?". Bad JSON or a missing key gives an empty string.
            return (mGameUrl.contains("?") ? "&" : "?") + "userid=" + object.getString("userid") + "&token=" + object.getString("token");
        } catch (JSONException e) {
            Logger.w("login result: " + e);
            return "";
        }
    }

    @Override
    public void doLogin() {
        OblarexSdk.getInstance().login();
    }

    @Override
    public void doPay(String json) {
        OblarexSdk.getInstance().pay(new Gson().fromJson(json, PayParam.class));
    }

    @Override
    public void doCreateRole(String json) {
        OblarexSdk.getInstance().createRole(new Gson().fromJson(json, RoleParam.class));
    }

    @Override
    public void doUploadRole(String json) {
        OblarexSdk.getInstance().updateRole(new Gson().fromJson(json, RoleParam.class));
    }
}
