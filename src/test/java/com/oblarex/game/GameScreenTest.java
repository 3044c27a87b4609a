/*
 * Tests what happens around the game page in MainActivity. It covers the URL loaded after login,
 * the page's role calls, logout, reopening the login window when it is closed or login fails,
 * exiting on back, and whether the float logo shows. Page calls go through js. Results are checked
 * on the shared server's records, on toasts, and on started activities.
 */
package com.oblarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.oblarex.channel.ChannelHelper;
import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.stub.GameServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.security.Permission;

public class GameScreenTest extends AppTestCase {

    /**
     * Left without its closing brace so each call can append more fields and then close it.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"level\":\"3\"";

    @Test
    public void loginDoneLoadsGameWithUserAndTokenAndWelcomesUser() {
        GameServer.Account account = newAccount("");
        loginAs(account.username, account.password);

        // After login the game URL is the channel's base URL, with the account's userid and token
        // as query parameters.
        assertEquals(ChannelHelper.getInstance().mGameUrl + "?userid=" + account.userid + "&token=" + account.token, gameUrl());
        assertEquals("欢迎您  " + account.username, ((TextView) find("text_welcome_user")).getText().toString());
    }

    @Test
    public void roleCallsNeedLoginThenReachServer() throws Exception {
        startApp();
        js("doCreateRole", ROLE + "}");
        // Before login, role calls only show the log-in-first toast.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        GameServer.Account account = newAccount("");
        loginAs(account.username, account.password);
        js("doCreateRole", ROLE + "}");
        // The server keeps roles under the user id, a space and the role id, with lowercase field
        // names. The wait covers the request finishing on another thread.
        waitFor(() -> sServer.roles.containsKey(account.userid + " r1"));
        assertEquals("Hero", sServer.roles.get(account.userid + " r1").get("rolename"));

        js("doUpdateRole", ROLE + ",\"vipLevel\":\"2\",\"balance\":\"50\",\"amount\":\"7\"}");
        waitFor(() -> "2".equals(sServer.roles.get(account.userid + " r1").get("viplevel")));
        assertEquals("50", sServer.roles.get(account.userid + " r1").get("balance"));
        assertEquals("7", sServer.roles.get(account.userid + " r1").get("amount"));
    }

    @Test
    public void logoutReloadsEnteredGameAndOpensLogin() throws Exception {
        GameServer.Account account = newAccount("");
        loginAs(account.username, account.password);
        js("doEnterGame", "{\"urlinfo\":\"http://h5.gamesite.example/server2.html\"}");

        // Result code 4 on the game callback acts as logout: the page reloads the URL last entered
        // with doEnterGame, and a login window is asked for.
        PluginService.getInstance().mCallback.onResult(4, "");

        assertEquals("http://h5.gamesite.example/server2.html", gameUrl());
        assertEquals("login", ((ProxyActivity) startNext()).getIntent().getStringExtra("type"));
    }

    @Test
    public void closedOrFailedLoginOpensLoginAgain() throws Exception {
        ProxyActivity login = startApp();
        click(login, "text_account");
        // Closing and pressing back both finish the login window, and each time MainActivity asks
        // for a new one.
        click(login, "image_close");
        assertTrue(login.isFinishing());
        login = (ProxyActivity) startNext();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        login = (ProxyActivity) startNext();

        // Binding port 0 picks a free port, and try-with-resources closes it at once.
        // http.proxyPort then points where nothing listens, so the login request cannot get
        // through.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            click(login, "text_account");
            type(login, "edit_username", "nobody");
            type(login, "edit_password", "nothing");
            click(login, "text_login");
            assertEquals("login", ((ProxyActivity) startNext()).getIntent().getStringExtra("type"));
        } finally {
            // Puts the proxy setting back for the other tests even when an assert fails.
            sServer.useAsProxy();
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        startApp();
        mMain.onBackPressed();
        assertEquals("再按一次退出游戏！", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the second press again only toasts. reset
        // clears the toast so the next check sees a new one.
        idle(2100);
        ShadowToast.reset();
        mMain.onBackPressed();
        assertEquals("再按一次退出游戏！", ShadowToast.getTextOfLatestToast());

        // System.exit would end the test JVM. This manager allows everything but turns exit into
        // an exception, so the test can see the third press exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            mMain.onBackPressed();
            fail("the second press did not exit");
        } catch (SecurityException e) {
            // The activity is already finishing when exit is called.
            assertTrue(mMain.isFinishing());
        } finally {
            // Removed in finally so the JVM's own exit works again for later code.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void floatLogoShowsOnlyWithFrameStatusOne() throws Exception {
        // frameStatus 0 turns the logo off. The finally restores 1 because the server is shared.
        sServer.frameStatus = 0;
        try {
            startApp();
            // Twenty rounds of 50 ms looper time plus 20 ms real sleep give one second on the
            // looper clock and about 400 ms of wall time for settings to arrive before asserting
            // that no popup exists.
            for (int i = 0; i < 20; i++) {
                idle(50);
                Thread.sleep(20);
            }
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        } finally {
            sServer.frameStatus = 1;
        }
        startApp();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(find("img_popup_logo").isShown());
    }
}
