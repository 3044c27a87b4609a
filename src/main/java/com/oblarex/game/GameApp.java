/*
 * Initializes the ChannelHelper singleton with this Application when the process starts, before
 * any activity runs.
 */
package com.oblarex.game;

import android.app.Application;

import com.oblarex.channel.ChannelHelper;

public class GameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelHelper.getInstance().doInit(this);
    }

}
