/*
 * Starts the app through startApp and checks that the game URL equals ChannelHelper's mGameUrl,
 * and that the returned activity was opened with type "login" and shows a HomeFragment.
 */
package com.oblarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblarex.channel.ChannelHelper;
import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.login.fragment.HomeFragment;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void launcherReachesGameWithLoginWindowOpen() {
        ProxyActivity login = startApp();

        assertEquals(ChannelHelper.getInstance().mGameUrl, gameUrl());
        assertEquals("login", login.getIntent().getStringExtra("type"));
        assertTrue(login.getFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
    }
}
