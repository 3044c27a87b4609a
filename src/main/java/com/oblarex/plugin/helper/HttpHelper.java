/*
 * Sends form-encoded POST requests, one new thread per call, through a lazily created singleton. A
 * plain HttpCallback hears only about success, while an HttpCallbacks also gets onFailure. With a
 * null callback the call is fire-and-forget. doPost does the blocking work and throws on any
 * problem, and post turns the outcome into a callback.
 */
package com.oblarex.plugin.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblarex.sdk.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** 表单POST：在子线程请求，结果回到主线程 */
public class HttpHelper {
    private static HttpHelper mInstance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called post.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHelper();
        }
        return mInstance;
    }

    public interface HttpCallback {
        void onSuccess(String response);
    }

    public interface HttpCallbacks extends HttpCallback {
        void onFailure();
    }

    public void post(Context context, String url, Map<String, String> params) {
        // Without a callback, the only trace a request leaves is a log warning when it fails.
        post(context, url, params, null);
    }

    public void post(Context context, final String url, final Map<String, String> params, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from doPost, including a non-200 status, lands in the catch
                    // below.
                    final String response = doPost(url, params);
                    if (callback != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.w("post " + url + " failed: " + e);
                    // Failure is reported only when the callback also implements HttpCallbacks; a
                    // plain HttpCallback hears nothing.
                    if (callback instanceof HttpCallbacks) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((HttpCallbacks) callback).onFailure();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private String doPost(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Joins the pairs with '&' and URL-encodes both key and value. A null value is
                // sent as an empty field, so {a=1, b=null} becomes "a=1&b=".
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Connecting and reading each time out after ten seconds.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any code other than 200, other 2xx codes included, counts as a failure.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            // Reads the whole body in 4 KB chunks and decodes it as UTF-8, whatever charset the
            // response declares.
            return buffer.toString("UTF-8");
        }
    }
}
