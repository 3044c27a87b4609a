/* Stand-in for the Alipay Android SDK's H5 pay result (see PayTask): the page to return to after a payment. */
package com.alipay.sdk.util;

public class H5PayResultModel {
    /**
     * Never set, so null.
     */
    private String returnUrl;

    public String getReturnUrl() {
        return returnUrl;
    }
}
