/*
 * Defines what a game shell needs from a channel SDK. A subclass reads its settings in doInit and
 * receives the callback in doCreate. It then handles login, pay and role calls. The lifecycle
 * hooks do nothing unless a subclass overrides them.
 */
package com.oblarex.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** 渠道基类：游戏壳通过它调用渠道SDK */
public abstract class BaseChannel {
    public String mGameUrl = "";
    public String mGameBg = "";
    protected ChannelCallback mCallback;

    public abstract void doInit(Context context);

    public abstract void doCreate(Activity activity, ChannelCallback callback);

    public abstract void doLogin();

    public abstract void doPay(String json);

    public abstract void doCreateRole(String json);

    public abstract void doUploadRole(String json);

    public void doEnterGame(String json) {
    }

    public void doExit() {
        // Uses the callback that doCreate stored, so calling this before doCreate leaves mCallback
        // unset.
        mCallback.onResult(8, "");
    }

    public void doResume() {
    }

    public void doPause() {
    }

    public void doStop() {
    }

    public void doDestroy() {
    }

    public void doRestart() {
    }

    public void doNewIntent(Intent intent) {
    }

    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
