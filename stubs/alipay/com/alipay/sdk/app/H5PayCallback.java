/* Stand-in for the Alipay Android SDK's H5 pay callback (see PayTask): never called, since nothing is paid. */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
