/*
 * Tests the floating logo that shows as a popup over the game, and the menu it opens. logo waits
 * until the shadow application has any popup and then finds the logo by name across all windows.
 * openMenu taps it and returns the newest popup, which is then the menu. Drags are played by
 * calling the logo's own touch listener with made-up MotionEvents.
 */
package com.oblarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.plugin.login.fragment.ServerFragment;
import com.oblarex.stub.GameServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FloatMenuTest extends AppTestCase {

    /** The float logo over the game, once the SDK's init has the frame settings. */
    static ImageView logo() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return find("img_popup_logo");
    }

    /** Taps the float logo and returns the menu that opens. */
    static PopupWindow openMenu() {
        assertTrue(logo().performClick());
        idle(0);
        // After the click the menu is the newest popup, taking the logo's place as the latest one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static int drawable(ImageView view) {
        // Compares drawables by the resource id they were made from, since the drawables
        // themselves cannot be compared directly.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void touch(ImageView view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // Calls the listener directly instead of dispatching, so the event reaches the logo's drag
        // code without going through window touch routing.
        shadowOf(view).getOnTouchListener().onTouch(view, event);
        // Obtained events come from a pool and are handed back here.
        event.recycle();
    }

    @Test
    public void logoTurnsToEdgeImageThenSnapsRightAndOpensRightMenu() {
        startApp();
        ImageView logo = logo();
        assertEquals(0, ((WindowManager.LayoutParams) logo.getRootView().getLayoutParams()).x);
        // At 1000 ms the normal logo still shows, and by 2100 ms it has turned into the left-edge
        // image, so the switch falls between those two times.
        idle(1000);
        assertEquals(R.drawable.sdk_float_logo, drawable(logo));
        idle(1100);
        assertEquals(R.drawable.sdk_float_logo_left, drawable(logo));

        int width = logo.getResources().getDisplayMetrics().widthPixels;
        touch(logo, MotionEvent.ACTION_DOWN, 10, 100);
        // The drag ends at three quarters of the width, right of centre. On release x snaps to the
        // full width, the right edge.
        touch(logo, MotionEvent.ACTION_MOVE, width * 3 / 4f, 150);
        touch(logo, MotionEvent.ACTION_UP, width * 3 / 4f, 150);
        assertEquals(width, ((WindowManager.LayoutParams) logo.getRootView().getLayoutParams()).x);

        ViewGroup menu = (ViewGroup) openMenu().getContentView();
        // With the logo on the right, the menu's logo item is its last child.
        assertEquals(R.id.item_menu_logo, menu.getChildAt(menu.getChildCount() - 1).getId());
        assertEquals(View.INVISIBLE, logo.getVisibility());
    }

    @Test
    public void menuShowsItemsAsFrameSettingsSayAndNeedsLogin() {
        // service 0 hides the server item. The finally puts 1 back because sServer is shared with
        // later tests.
        sServer.frameinfo.put("service", 0);
        try {
            startApp();
            openMenu();
        } finally {
            sServer.frameinfo.put("service", 1);
        }
        // The menu views were built before the setting was restored, so the restore does not
        // change what these asserts see.
        assertEquals(View.VISIBLE, find("popup_menu_logout").getVisibility());
        assertEquals(View.VISIBLE, find("popup_menu_upgrade").getVisibility());
        assertEquals(View.GONE, find("popup_menu_server").getVisibility());

        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(find("popup_menu_upgrade").performClick());
        // Without a login, upgrade only shows the log-in-first toast and closes the menu.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());
    }

    @Test
    public void logoutTellsGameWhichOpensLoginAgain() {
        GameServer.Account account = newAccount("");
        loginAs(account.username, account.password);
        openMenu();
        assertTrue(find("popup_menu_logout").performClick());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginInfo.getInstance().isLogin());
        // After logout the app asks for a new login window, marked by type login.
        assertEquals("login", ((ProxyActivity) startNext()).getIntent().getStringExtra("type"));
    }

    @Test
    public void serviceShowsServicePhone() {
        GameServer.Account account = newAccount("");
        loginAs(account.username, account.password);
        openMenu();
        assertTrue(find("popup_menu_server").performClick());
        ProxyActivity window = (ProxyActivity) startNext();
        // The server item opens a window whose fragment_tag names ServerFragment. The phone text
        // fills in later, so the test waits for it.
        assertEquals(ServerFragment.class.getName(), window.getIntent().getStringExtra("fragment_tag"));
        waitFor(() -> text(window, "text_phone").equals("客服电话：" + sServer.servicePhone));
    }
}
