/*
 * Stand-in for the Alipay Android SDK's PayTask (a billing service, not served by any registry here).
 * It answers unpaid: it intercepts no URL and never reports a payment, so every page stays in the WebView.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * The activity is ignored, unlike in Alipay's SDK.
     */
    public PayTask(Activity activity) {
    }

    /** Never intercepts: the caller loads the URL itself, and the callback is never called. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }
}
