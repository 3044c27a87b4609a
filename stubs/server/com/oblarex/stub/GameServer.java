/*
 * Stand-in for the game's own server (the hosts api.sdkhost.example, api.sdkserver.example and
 * api.paysite.example that the app posts to). It is not the real server: it keeps accounts, SMS codes,
 * roles and orders in memory and answers each form POST from its input as {"result": {...}}, code 200
 * on success. Its SMS is a line printed to standard output. The app reaches it through the JVM's
 * http.proxyHost / http.proxyPort settings (see useAsProxy), so the URLs in the code stay as they are.
 */
package com.oblarex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    /** The stand-in's own settings: the customer-service phone and the float menu's frame. */
    public String servicePhone = "400-800-1234";
    public int frameStatus = 1;
    public final Map<String, Integer> frameinfo = new LinkedHashMap<>(Map.of("logout", 1, "account", 1, "service", 1));

    /** Its state, kept in memory. */
    public final Map<String, Account> accounts = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, Map<String, String>> roles = new HashMap<>();
    public final List<Map<String, String>> orders = new ArrayList<>();
    private final Map<String, String> mQQAccounts = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final HttpServer mServer;
    private int mNextUserId = 10001;

    public static class Account {
        public String userid;
        public String username;
        public String password;
        public String phone = "";
        public String token = "";
    }

    public GameServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Points the JVM's HTTP proxy setting at this stand-in. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Only the path picks the answer and the host the app aimed at is ignored, so the three
        // server hosts share one set of paths here.
        Map<String, Object> result = answer(exchange.getRequestURI().getPath(), form);
        byte[] bytes = new Gson().toJson(Map.of("result", result)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        String mobile = form.getOrDefault("mobile", "");
        Account user = findById(form.get("userid"));
        switch (path) {
            case "/register/quickregister": {
                Account account = newAccount("guest" + digits(6), digits(8), "");
                return ok("注册成功", "username", account.username, "password", account.password);
            }
            case "/login/MemberLogin": {
                Account account = accounts.get(form.getOrDefault("username", ""));
                if (account == null || !account.password.equals(form.get("password"))) {
                    return fail("用户名或密码错误");
                }
                return login(account);
            }
            case "/sms/SendMsg": {
                if (!md5(mobile).equals(form.get("send_code"))) {
                    return fail("非法请求");
                }
                String code = digits(6);
                codes.put(mobile + " " + form.get("send_type"), code);
                System.out.println("SMS " + mobile + " " + form.get("send_type") + ": " + code);
                return ok("验证码已发送");
            }
            case "/register/MemberRegister": {
                String username = form.getOrDefault("username", "");
                if (!checkCode(username, "register", form)) {
                    return fail("验证码错误");
                }
                if (accounts.containsKey(username)) {
                    return fail("用户名已存在");
                }
                newAccount(username, form.get("password"), username);
                return ok("注册成功");
            }
            case "/login/FindPassByPhone": {
                if (!checkCode(mobile, "findpass", form)) {
                    return fail("验证码错误");
                }
                for (Account account : accounts.values()) {
                    if (account.phone.equals(mobile)) {
                        account.password = form.get("password");
                        return ok("密码修改成功");
                    }
                }
                return fail("该手机号未绑定账号");
            }
            case "/login/BindPhone": {
                if (user == null) {
                    return fail("用户不存在");
                }
                if (!checkCode(mobile, "bindphone", form)) {
                    return fail("验证码错误");
                }
                if (accounts.containsKey(mobile) && accounts.get(mobile) != user) {
                    return fail("该手机号已被绑定");
                }
                accounts.remove(user.username);
                user.username = mobile;
                user.phone = mobile;
                accounts.put(mobile, user);
                return ok("绑定成功", "userid", user.userid, "token", user.token);
            }
            case "/login/CheckMemberPhone": {
                if (user == null || !user.phone.equals(mobile) || !checkCode(mobile, "removephone", form)) {
                    return fail("验证码错误");
                }
                return ok("验证成功");
            }
            case "/register/QQQuick": {
                String openid = form.getOrDefault("openid", "");
                if (openid.isEmpty() || form.getOrDefault("access_token", "").isEmpty()) {
                    return fail("QQ授权失败");
                }
                if (!mQQAccounts.containsKey(openid)) {
                    mQQAccounts.put(openid, newAccount("qq" + digits(8), digits(8), "").userid);
                }
                return login(findById(mQQAccounts.get(openid)));
            }
            case "/Member/GetCustom":
                return ok("", "custominfo", Map.of("phone", servicePhone));
            case "/Member/GetFrame":
                return ok("", "status", frameStatus, "frameinfo", frameinfo);
            case "/Role/CreateRole": {
                if (user == null) {
                    return fail("用户不存在");
                }
                roles.put(user.userid + " " + form.get("roleid"), form);
                return ok("角色已保存");
            }
            case "/Order/CreatOrder": {
                if (user == null) {
                    return fail("用户不存在");
                }
                orders.add(form);
                return ok("订单已创建", "payurl", "http://pay.gamesite.example/pay?order=" + orders.size());
            }
            default:
                return fail("未知接口 " + path);
        }
    }

    public Account newAccount(String username, String password, String phone) {
        Account account = new Account();
        account.userid = String.valueOf(mNextUserId++);
        account.username = username;
        account.password = password;
        account.phone = phone;
        accounts.put(username, account);
        return account;
    }

    private Account findById(String userid) {
        for (Account account : accounts.values()) {
            if (account.userid.equals(userid)) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> login(Account account) {
        account.token = new BigInteger(128, mRandom).toString(16);
        return ok("登录成功", "userid", account.userid, "token", account.token, "username", account.username,
                "password", account.password, "isphone", account.phone.isEmpty() ? 0 : 1);
    }

    /** A code is good once, for the mobile and type it was sent for. */
    private boolean checkCode(String mobile, String type, Map<String, String> form) {
        String key = mobile + " " + type;
        if (!codes.containsKey(key) || !codes.get(key).equals(form.get("mobile_code"))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private String digits(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(mRandom.nextInt(10));
        }
        return builder.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok(String msg, Object... fields) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 200);
        result.put("msg", msg);
        for (int i = 0; i < fields.length; i += 2) {
            result.put((String) fields[i], fields[i + 1]);
        }
        return result;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> result = ok(msg);
        result.put("code", 400);
        return result;
    }
}
