/*
 * Base class for the Robolectric tests. A GameServer is shared by the whole test class: it is
 * started and made the proxy before any test, and stopped after all of them. Every test starts
 * logged out through the LoginInfo singleton. Tests act as the host: startApp fires the launch
 * intent, then startNext takes each activity the app asks for from the shadow application and
 * builds it, so no activity runs until a test asks for it. Helpers find views by resource name,
 * click them or type into them, call the page's JavaScript bridge, and move the main looper's
 * clock, while waitFor polls a condition as that clock moves.
 */
package com.oblarex.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.oblarex.channel.GameWebView;
import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.stub.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app as Android would under Robolectric, against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Shared by every test in a class, so a test that changes it (frameStatus, frameinfo, the
     * proxy port) must undo the change in a finally block.
     */
    protected static GameServer sServer;
    /**
     * Set by startApp; js and gameUrl read the web view from it, so startApp or loginAs must run
     * before them.
     */
    protected MainActivity mMain;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new GameServer();
        sServer.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void logout() {
        // LoginInfo is a singleton that outlives one test, so without this a login from an earlier
        // test would carry into the next one.
        LoginInfo.getInstance().logout();
    }

    /** Starts the launcher, lets the splash show its two frames, and returns the login window that MainActivity opens. */
    protected ProxyActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        // Two seconds of looper time let the splash move on. After that, the first started intent
        // is MainActivity and the second is the login window it opens.
        idle(2000);
        mMain = (MainActivity) startNext();
        return (ProxyActivity) startNext();
    }

    /** Does the host's part for the next of the app's own activities that was asked for (system screens are passed over). */
    protected Activity startNext() {
        Intent intent;
        do {
            // peek leaves the intent in the queue, so waiting does not use it up;
            // getNextStartedActivity then removes it.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        return start(intent);
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, resume and visible. idle(0) then
            // runs whatever it posted for now, without moving the clock.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(0);
            onScreen(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test instead of surfacing as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Called for each screen that opens. */
    protected void onScreen(Activity activity) {
    }

    /** Logs in from a fresh start, through the login window's account screen. */
    protected void loginAs(String username, String password) {
        ProxyActivity login = startApp();
        click(login, "text_account");
        type(login, "edit_username", username);
        type(login, "edit_password", password);
        click(login, "text_login");
        waitFor(() -> LoginInfo.getInstance().isLogin());
    }

    protected GameServer.Account newAccount(String phone) {
        // An empty phone gets a user name made unique by System.nanoTime, so tests can call this
        // again and again on the shared server. Every account gets the password secret1, which the
        // forgotten-password test relies on as the old password.
        return sServer.newAccount(phone.isEmpty() ? "user" + System.nanoTime() : phone, "secret1", phone);
    }

    /** Calls the game page's JavaScript interface as the page would, off the main thread's turn. */
    protected void js(String method, String json) throws Exception {
        GameWebView webView = mMain.findViewById(R.id.web_view);
        Object bridge = shadowOf(webView).getJavascriptInterface(GameWebView.JS_NAME);
        // setAccessible lets invoke reach the public method even when the bridge's class is not
        // public.
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
        // Runs what the bridge posted to the main looper, so callers can check toasts or started
        // activities right away.
        idle(0);
    }

    protected String gameUrl() {
        return shadowOf((GameWebView) mMain.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    protected static void idle(long millis) {
        // Runs due tasks while the looper clock moves forward by millis; with 0 it runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run (and its clock move on) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Runs at most 600 rounds of 50 ms looper time, which is 30 s on the looper clock. The 5
        // ms real sleep gives other threads, such as network replies, time to post back.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so a timeout fails with the latest toast text, which
        // shows what the app last told the user.
        assertTrue("condition not met in time; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    protected static <T extends View> T find(Activity activity, String name) {
        // The name becomes an id of type id at run time, so a wrong name shows up here as a
        // missing view, not as a compile error.
        T view = activity.findViewById(ResUtils.getResById(activity, name, "id"));
        assertTrue("no view " + name, view != null);
        return view;
    }

    /** Finds a view in any window (popups included), the newest window first. */
    protected static <T extends View> T find(String name) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Walking the list backwards returns a popup's view before a view with the same name in an
        // older window.
        for (int i = windows.size() - 1; i >= 0; i--) {
            T view = windows.get(i).findViewById(ResUtils.getResById(RuntimeEnvironment.getApplication(), name, "id"));
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view " + name);
    }

    protected static void click(Activity activity, String name) {
        // performClick returns false when the view has no click listener, so this also fails for a
        // view that is shown but has nothing attached.
        assertTrue(name + " not clickable", find(activity, name).performClick());
        idle(0);
    }

    /**
     * Sets the text directly and does not idle, so nothing posted runs until the next click or
     * idle.
     */
    protected static void type(Activity activity, String name, String text) {
        ((TextView) find(activity, name)).setText(text);
    }

    protected static String text(Activity activity, String name) {
        return ((TextView) find(activity, name)).getText().toString();
    }

    /** The texts of a view tree that a person can see. */
    protected static String texts(View view) {
        // A hidden view adds nothing, and neither does anything below it.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            // An empty TextView shows its hint, so the hint is what a person sees. Each text goes
            // in brackets to keep neighbouring texts apart.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            return text == null ? "" : "[" + text + "] ";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
