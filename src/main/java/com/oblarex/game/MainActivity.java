/*
 * Hosts the game page in a GameWebView and connects it to the channel layer held by ChannelHelper.
 * Calls from the page arrive through mOnJsInterface and go on to the channel. The channel answers
 * through mCallback with numeric flags that load the game, start login, reload or end the app.
 * Every lifecycle event goes to the channel after the framework has handled it.
 */
package com.oblarex.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblarex.channel.BaseChannel;
import com.oblarex.channel.ChannelCallback;
import com.oblarex.channel.ChannelHelper;
import com.oblarex.channel.EntryGame;
import com.oblarex.channel.GameWebView;
import com.oblarex.channel.ResUtils;

public class MainActivity extends Activity {

    private Handler mHandler = new Handler();
    private Context mContext;
    private boolean mIsFirstBackEvent;
    /**
     * Stays false until the channel sends flag 8; until then back presses go to the channel's
     * doExit instead of closing the activity.
     */
    private boolean mIsFinish;
    private GameWebView mWebView;
    private BaseChannel mChannelHelper;

    /**
     * Flags fixed by this switch: 1 loads mGameUrl with msg appended, 2 logs in, 3 reloads and
     * logs in again, 7 ends the process, 8 allows exiting; others are ignored. Only case 1 is
     * posted to the UI thread, and the others run on whatever thread calls onResult.
     */
    private ChannelCallback mCallback = new ChannelCallback() {
        @Override
        public void onResult(int flag, final String msg) {
            switch (flag) {
                case 1:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.setVisibility(View.VISIBLE);
                            // Example: with mGameUrl equal to B and msg equal to Q, both the
                            // stored game URL and the loaded page become B followed directly by Q,
                            // with no separator added.
                            mWebView.setGameURL(mChannelHelper.mGameUrl + msg);
                            mWebView.loadUrl(mChannelHelper.mGameUrl + msg);
                        }
                    });
                    break;
                case 2:
                    mChannelHelper.doLogin();
                    break;
                case 3:
                    mWebView.reload();
                    mChannelHelper.doLogin();
                    break;
                case 7:
                    finish();
                    System.exit(0);
                    break;
                case 8:
                    mIsFinish = true;
                    onBackPressed();
                    break;
            }
        }
    };

    private GameWebView.OnJsInterface mOnJsInterface = new GameWebView.OnJsInterface() {
        @Override
        public void doPay(String json) {
            mChannelHelper.doPay(json);
        }

        @Override
        public void doCreateRole(String json) {
            mChannelHelper.doCreateRole(json);
        }

        @Override
        public void doUpdateRole(String json) {
            mChannelHelper.doUploadRole(json);
        }

        @Override
        public void doEnterGame(String json) {
            mChannelHelper.doEnterGame(json);

            // The channel gets the raw json first, and then urlinfo from the parsed EntryGame
            // becomes the game URL, so malformed json makes Gson throw after the channel call has
            // already run.
            mWebView.setGameURL(new Gson().fromJson(json, EntryGame.class).getUrlinfo());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.web_view);
        mWebView.setActivity(this);
        mWebView.setOnJsInterface(mOnJsInterface);
        mChannelHelper = ChannelHelper.getInstance();
        findViewById(R.id.game_layout).setBackgroundResource(ResUtils.getResById(this, mChannelHelper.mGameBg, "drawable"));
        // With an empty mGameUrl nothing loads here, and the page only appears once flag 1
        // arrives.
        if (!mChannelHelper.mGameUrl.isEmpty()) {
            mWebView.setGameURL(mChannelHelper.mGameUrl);
            mWebView.loadUrl(mChannelHelper.mGameUrl);
        }
        // Runs last so that mWebView and its JS bridge are ready before the channel can call
        // mCallback.
        mChannelHelper.doCreate(this, mCallback);
    }

    @Override
    public void onBackPressed() {
        // Flag 8 counts as the first press: it shows the toast and sets mIsFirstBackEvent. A user
        // press within 2000 ms exits; at 2500 ms the flag has been reset, so the toast shows
        // again.
        if (mIsFinish) {
            if (!mIsFirstBackEvent) {
                mIsFirstBackEvent = true;
                Toast.makeText(mContext, "再按一次退出游戏！", Toast.LENGTH_SHORT).show();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsFirstBackEvent = false;
                    }
                }, 2000);
            } else {
                finish();
                super.onBackPressed();
                System.exit(0);
            }
        } else {
            ChannelHelper.getInstance().doExit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mChannelHelper.doResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mChannelHelper.doPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mChannelHelper.doStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mChannelHelper.doDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mChannelHelper.doNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChannelHelper.doActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mChannelHelper.doRestart();
    }
}
