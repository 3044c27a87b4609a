/*
 * Holds shared string constants for the plugin: verification-code type tags, SharedPreferences key
 * names and endpoint URLs. Each endpoint URL is URL_BASE with a path appended, except the QQ login
 * URL, which is complete on its own. All values are compile-time constants, so Java copies them
 * into the classes that use them.
 */
package com.oblarex.plugin.helper;

public class ConstantPool {

    /**
     * Callers pass these tags around as plain strings, so editing one changes the value every user
     * of the constant sends or compares.
     */
    public static final String CODE_TYPE_REGISTER = "register";
    public static final String CODE_TYPE_FIND_PASS = "findpass";
    public static final String CODE_TYPE_BIND_PHONE = "bindphone";
    public static final String CODE_TYPE_REMOVE_PHONE = "removephone";

    /**
     * 保存在sp中的键
     */
    public static final String SP_USER_NAME = "sp_user_name";
    /**
     * Preferences are looked up by exact key string, so renaming a key orphans data already stored
     * under the old name.
     */
    public static final String SP_USER_PASSWORD = "sp_user_password";
    public static final String SP_VERIFY = "sp_verify";
    public static final String SP_IMEI = "sp_imei";
    public static final String SP_CHANNEL = "sp_channel";
    public static final String SP_APP_ID = "sp_app_id";
    public static final String SP_APP_TOKEN = "sp_app_token";
    public static final String SP_FLOAT_CONTROL = "sp_float_control";
    public static final String SP_IS_SHOW_QUICK = "sp_is_show_quick";

    /**
     * Ends with a slash because each path below is appended without one. Callers compiled against
     * an older base keep the old value until they are recompiled.
     */
    public static final String URL_BASE = "http://api.game-portal.example/";

    /**
     * 登录
     */
    public static final String URL_LOGIN = URL_BASE + "login/MemberLogin";
    /**
     * QQ登录
     */
    public static final String URL_QQ_LOGIN = URL_BASE + "register/QQQuick";

    /**
     * 注册
     */
    public static final String URL_REGISTER = URL_BASE + "register/MemberRegister";

    /**
     * 一步注册
     */
    public static final String URL_QUICK_REGISTER = URL_BASE + "register/quickregister";

    /**
     * 根据手机修改密码
     */
    public static final String URL_ALERT_PASS = URL_BASE + "login/FindPassByPhone";

    /**
     * 获取验证码
     */
    public static final String URL_VERIFY_CODE = URL_BASE + "sms/SendMsg";

    /**
     * 绑定手机
     */
    public static final String URL_BINDING_PHONE = URL_BASE + "login/BindPhone";

    /**
     * 创建角色
     */
    public static final String URL_CREATE_ROLE = URL_BASE + "Role/CreateRole";

    /**
     * 更新角色
     */
    public static final String URL_UPDATE_ROLE = URL_BASE + "Role/CreateRole";

    /**
     * 检验手机是否可用
     */
    public static final String URL_CHECK_VERIFY = URL_BASE + "login/CheckMemberPhone";

    /**
     * 找回密码
     */
    public static final String URL_FIND_PASS = URL_BASE + "login/FindPassByPhone";

    /**
     * 创建订单
     */
    public static final String URL_CREATE_ORDER = URL_BASE + "Order/CreatOrder";

    /**
     * 获取服务器列表
     */
    public static final String URL_GET_SERVER = URL_BASE + "Member/GetCustom";

    /**
     * 浮标控制
     */
    public static final String URL_FLOAT_CONTROL = URL_BASE + "Member/GetFrame";

    /**
     * QQ登录
     */
    public static final String URL_QQ = "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=716027609&pt_3rd_aid=YOUR_QQ_APP_ID&daid=383&pt_skey_valid=1&style=35&s_url=http%3A%2F%2Fconnect.qq.com&refer_cgi=authorize&which=&auth_time=1470121319621&client_id=YOUR_QQ_APP_ID&src=1&state=&response_type=token&scope=add_share%2Cadd_topic%2Clist_album%2Cupload_pic%2Cget_simple_userinfo&redirect_uri=auth%3A%2F%2Ftauth.qq.com%2F";

}
