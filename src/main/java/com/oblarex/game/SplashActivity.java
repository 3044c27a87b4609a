/*
 * Shows the splash layout and after 1000 ms swaps its background to game_splash_1. After another
 * 1000 ms it finishes itself and starts MainActivity. One runnable reposts itself and uses mFlag
 * to tell the two steps apart.
 */
package com.oblarex.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class SplashActivity extends Activity {
    private View mLayoutSplash;
    private Handler mHandler;
    private boolean mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mLayoutSplash = findViewById(R.id.frame_layout);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFlag) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } else {
                    mLayoutSplash.setBackgroundResource(R.drawable.game_splash_1);
                    mFlag = true;
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Left empty, so back presses are ignored and cannot cancel the pending switch to
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
    }
}
