/*
 * The callback through which OblarexSdk reports a result flag and a message.
 */
package com.oblarex.sdk;

public interface OblarexCallback {
    void onResult(int flag, String msg);
}
