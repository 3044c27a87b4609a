/*
 * Not a check: it boots the app from its launcher under Robolectric and prints the visible texts
 * of each screen that opens, then the game URL, so the start can be watched.
 */
package com.oblarex.game;

import android.app.Activity;

import org.junit.Test;

/** The start: runs the app from its launcher under Robolectric, against the server stand-in, and prints each screen that opens. */
public class GameStart extends AppTestCase {

    @Override
    protected void onScreen(Activity activity) {
        String type = activity.getIntent().getStringExtra("type");
        System.out.println("== " + activity.getClass().getSimpleName() + (type == null ? "" : " (" + type + ")")
                + ": " + texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void start() {
        startApp();
        System.out.println("== game URL: " + gameUrl());
    }
}
