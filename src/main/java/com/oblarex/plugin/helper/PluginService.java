/*
 * Acts as the single entry point the host game calls. Both init variants remember the host
 * Activity and callback, store the app id and token (and optionally a channel) in shared
 * preferences, and fetch the float-window settings from the server. login, pay and qq all start
 * ProxyActivity with a "type" extra plus a fragment tag or parameters, so that activity decides
 * which screen to show. Role calls post the role fields with an MD5 sign built from the stored
 * preferences. init must run first, because every other method uses mActivity and the preferences
 * it writes.
 */
package com.oblarex.plugin.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.login.FloatBean;
import com.oblarex.plugin.login.FloatWindow;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.sdk.OblarexCallback;
import com.oblarex.sdk.PayParam;
import com.oblarex.sdk.RoleParam;
import com.oblarex.sdk.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class PluginService {

    /**
     * Created lazily by getInstance and shared by every caller, so the Activity and callback come
     * from whichever init ran last.
     */
    private static PluginService mInstance;

    /**
     * Public so FloatWindow and LoginActivity can report results straight to the host; it is null
     * until init runs.
     */
    public OblarexCallback mCallback;

    /**
     * Host Activity from the latest init. It is the Context for every Intent, preference read and
     * write, toast and popup here.
     */
    private Activity mActivity;


    public static PluginService getInstance() {
        if (mInstance == null) {
            mInstance = new PluginService();
        }
        return mInstance;
    }


    /**
     * Stores the app id and token before anything else because getRoleParam reads them back to
     * sign requests. READ_PHONE_STATE is requested with request code 10389 only when not yet
     * granted, and the answer goes to the host Activity's own permission callback.
     */
    public void init(Activity activity, String appid, String appToken, OblarexCallback callback) {
        mActivity = activity;
        mCallback = callback;
        SPHelper.putString(mActivity, "sp_app_id", appid);
        SPHelper.putString(mActivity, "sp_app_token", appToken);

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 10389);
        }

        createFloatWindow();
    }


    /**
     * Also stores sp_channel. Unlike the other init, it does not ask for READ_PHONE_STATE; login()
     * still does.
     */
    public void init(Activity activity, String appid, String appToken, String channel, OblarexCallback callback) {
        mActivity = activity;
        mCallback = callback;
        SPHelper.putString(mActivity, "sp_app_id", appid);
        SPHelper.putString(mActivity, "sp_app_token", appToken);
        SPHelper.putString(mActivity, "sp_channel", channel);

        createFloatWindow();
    }


    /**
     * Posts with no parameters. Only a result code of 200 with status 1 caches the raw JSON under
     * sp_float_control and creates the floating logo; FloatWindow later parses that cache to pick
     * the menu items. Any other code shows the server's message, and code 200 with another status
     * does nothing.
     */
    private void createFloatWindow() {

        HttpHelper.getInstance().post(mActivity, "http://api.sdkserver.example/Member/GetFrame", null, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                FloatBean floatBean = new Gson().fromJson(response, FloatBean.class);
                if (floatBean.getResult().getCode() == 200) {
                    if (floatBean.getResult().getStatus() == 1) {
                        SPHelper.putString(mActivity, "sp_float_control", response);
                        new FloatWindow(mActivity).createLogoPopupWindow();
                    }
                } else {
                    ToastUtils.show(mActivity, floatBean.getResult().getMsg());
                }
            }
        });
    }


    /**
     * No fragment_tag extra is added, so the receiving screen reads null for it. The permission
     * check runs after startActivity.
     */
    public void login() {
        Intent intent = new Intent(mActivity, ProxyActivity.class);
        intent.putExtra("type", "login");
        mActivity.startActivity(intent);

        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE},
                    10389);
        }
    }


    /**
     * The tag is the class's fully qualified name; FloatWindow opens specific screens this way.
     */
    public void login(Class fragment) {
        login(fragment.getName());
    }


    public void login(String fragment) {
        Intent intent = new Intent(mActivity, ProxyActivity.class);
        intent.putExtra("type", "login");
        intent.putExtra("fragment_tag", fragment);
        mActivity.startActivity(intent);
    }


    /**
     * Same as login(String) with the class name, plus a flag extra for the target screen to read.
     */
    public void login(Class fragment, String flag) {
        Intent intent = new Intent(mActivity, ProxyActivity.class);
        intent.putExtra("type", "login");
        intent.putExtra("fragment_tag", fragment.getName());
        intent.putExtra("flag", flag);
        mActivity.startActivity(intent);
    }


    /**
     * Opens the pay screen only when LoginInfo reports a logged-in user. Otherwise it shows a
     * toast and the host callback is not called. PayParam travels as an Intent extra, so it must
     * be Serializable or Parcelable.
     */
    public void pay(PayParam payParam) {
        if (LoginInfo.getInstance().isLogin()) {
            Intent intent = new Intent(mActivity, ProxyActivity.class);
            intent.putExtra("type", "pay");
            intent.putExtra("pay_param", payParam);
            mActivity.startActivity(intent);
        } else {
            ToastUtils.show(mActivity, "请先登录！");
        }
    }


    /**
     * The passed activity is only finished. The new screen is started from mActivity, with the qq
     * string carried in the fragment_tag extra.
     */
    public void qq(Activity activity, String qq) {
        activity.finish();
        Intent intent = new Intent(mActivity, ProxyActivity.class);
        intent.putExtra("type", "qq");
        intent.putExtra("fragment_tag", qq);
        mActivity.startActivity(intent);
    }


    /**
     * Uses the HttpHelper overload without a callback, so the response is not read here.
     */
    public void createRole(RoleParam roleParam) {
        if (LoginInfo.getInstance().isLogin()) {
            HttpHelper.getInstance().post(mActivity, "http://api.sdkserver.example/Role/CreateRole", getRoleParam(roleParam));
        } else {
            ToastUtils.show(mActivity, "请先登录！");
        }
    }


    /**
     * Adds three fields to the map from getRoleParam after the sign has been computed, so the sign
     * covers only the fields that method uses.
     */
    public void updateRole(RoleParam roleParam) {
        if (LoginInfo.getInstance().isLogin()) {
            Map<String, String> map = getRoleParam(roleParam);
            map.put("viplevel", roleParam.getVipLevel());
            map.put("balance", roleParam.getBalance());
            map.put("amount", roleParam.getAmount());
            HttpHelper.getInstance().post(mActivity, "http://api.sdkserver.example/Role/CreateRole", map);
        } else {
            ToastUtils.show(mActivity, "请先登录！");
        }
    }


    /**
     * The sign is the MD5 of app id + app token + the preference stored under the user id as key +
     * role id, joined with no separator. For example, "a1", "t2", "k3" and "r4" hash the string
     * "a1t2k3r4".
     */
    private Map<String, String> getRoleParam(RoleParam roleParam) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginInfo.getInstance().getUserId());
        map.put("serverid", roleParam.getServerId());
        map.put("servername", roleParam.getServerName());
        map.put("roleid", roleParam.getRoleId());
        map.put("rolename", roleParam.getRoleName());
        map.put("profession", roleParam.getProfession());
        map.put("sociaty", roleParam.getSociaty());
        map.put("level", roleParam.getLevel());
        map.put("signtype", roleParam.getLevel());
        String signText = SPHelper.getString(mActivity, "sp_app_id") + SPHelper.getString(mActivity, "sp_app_token") + SPHelper
                .getString(mActivity, LoginInfo.getInstance().getUserId()) + roleParam.getRoleId();
        map.put("sign", AppHelper.MD5(signText));
        return map;
    }


    /**
     * Adds an empty view to the Activity content only to anchor the popup. The welcome layout then
     * shows full width at the top centre and is dismissed after 2000 ms. new Handler() binds to
     * the calling thread's Looper, so this must run on the main thread.
     */
    public void showWelcomePopup() {
        View emptyView = new View(mActivity);
        FrameLayout layout = new FrameLayout(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(emptyView);
        mActivity.addContentView(layout, params);

        View view = View.inflate(mActivity, ResUtils.getResById(mActivity, "popup_welcome", "layout"), null);
        TextView textUser = view.findViewById(ResUtils.getResById(mActivity, "text_welcome_user", "id"));

        textUser.setText("欢迎您  " + LoginInfo.getInstance().getUserName());

        final PopupWindow popupWindow = new PopupWindow(view, 0, 0);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(emptyView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 2000);
    }


}
