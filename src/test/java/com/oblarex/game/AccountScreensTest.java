/*
 * Robolectric tests for the account screens opened from the float menu. They cover binding a phone
 * to an account without one, the centre's masked phone and password change, swapping a bound
 * phone, dialling the service number, and the upgrade tip. Each test makes a GameServer account,
 * logs in, opens the screen and drives it by view names. It then checks toasts, the account's
 * fields and LoginInfo. Steps that reach the server are followed by waitFor rather than an
 * immediate assertion.
 */
package com.oblarex.game;

import static com.oblarex.game.LoginWindowTest.screen;
import static com.oblarex.game.LoginWindowTest.sendCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.plugin.login.fragment.CenterFragment;
import com.oblarex.plugin.login.fragment.ContactFragment;
import com.oblarex.plugin.login.fragment.PasswordFragment;
import com.oblarex.plugin.login.fragment.TipFragment;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.sdk.SPHelper;
import com.oblarex.stub.GameServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends AppTestCase {

    /** Logs in and opens the float menu's account item. */
    private ProxyActivity openAccount(GameServer.Account account) {
        loginAs(account.username, account.password);
        FloatMenuTest.openMenu();
        // performClick is true only when a listener handled the click, so this fails if the menu
        // item is not wired.
        assertTrue(find("popup_menu_upgrade").performClick());
        return (ProxyActivity) startNext();
    }

    /** Binds the phone on the bind screen; the window closes once it is bound. */
    private void bind(ProxyActivity window, String phone) {
        type(window, "edit_phone", phone);
        type(window, "edit_verify", sendCode(window, "text_code", phone, "bindphone"));
        click(window, "text_binding");
        // The window finishing is the only sign here that binding succeeded.
        waitFor(window::isFinishing);
    }

    /** Types the code box by box; the password screen opens after the last one. */
    private void enterCode(ProxyActivity window, String code) {
        // Before each digit, the current box must be enabled and the previous one disabled, so
        // entry moves forward one box per digit. A 6-digit code fills boxes 0 to 5.
        for (int i = 0; i < 6; i++) {
            assertTrue(find(window, "edit_code_" + i).isEnabled());
            if (i > 0) {
                assertFalse(find(window, "edit_code_" + (i - 1)).isEnabled());
            }
            type(window, "edit_code_" + i, code.substring(i, i + 1));
            idle(0);
        }
        assertTrue(screen(window) instanceof PasswordFragment);
    }

    @Test
    public void accountWithoutPhoneBindsOneAndLogsInAgain() {
        GameServer.Account account = newAccount("");
        ProxyActivity window = openAccount(account);
        assertTrue(screen(window) instanceof UpgradeFragment);
        click(window, "text_binding");
        // The first two clicks must show the empty-phone toast and then the empty-code toast.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(window, "edit_phone", "13900000011");
        click(window, "text_binding");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ((WebView) mMain.findViewById(R.id.web_view)).loadUrl("about:blank");
        // After binding, the phone becomes the login username and the game URL ends with the
        // account's userid and token query, as toQuery builds it.
        bind(window, "13900000011");
        assertEquals("13900000011", account.phone);
        assertEquals("13900000011", LoginInfo.getInstance().getUserName());
        assertTrue(LoginInfo.getInstance().isBindPhone());
        assertTrue(gameUrl().endsWith("?userid=" + account.userid + "&token=" + account.token));
    }

    @Test
    public void centreShowsMaskedPhoneAndChangesPassword() {
        GameServer.Account account = newAccount("13900000012");
        ProxyActivity window = openAccount(account);
        assertTrue(screen(window) instanceof CenterFragment);
        // The mask keeps the first three and last two digits, so 13900000012 shows as 139******12.
        assertEquals("您的账号已绑定手机号：139******12", text(window, "text_phone_tip"));

        click(window, "text_alert_password");
        String code = sendCode(window, "text_verify", "13900000012", "findpass");
        // A wrong digit in box 0 is removed again with a delete key sent to box 1, so enterCode
        // must start afresh from box 0.
        type(window, "edit_code_0", "9");
        find(window, "edit_code_1").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        enterCode(window, code);
        // The entered code is stored under sp_verify once the password screen opens.
        assertEquals(code, SPHelper.getString(window, "sp_verify"));
        // Going back returns to the code boxes, which must take the same code again from box 0.
        click(window, "image_back");
        enterCode(window, code);

        click(window, "text_confirm");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        EditText password = find(window, "edit_password");
        // The eye switches the password field between plain-text and password input types.
        click(window, "image_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(window, "image_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        type(window, "edit_password", "newpass2");
        click(window, "text_confirm");
        waitFor(window::isFinishing);
        // The account's password changing shows that the request reached the server.
        assertEquals("newpass2", account.password);
    }

    @Test
    public void changePhoneChecksOldOneThenBindsNewOne() {
        GameServer.Account account = newAccount("13900000013");
        ProxyActivity window = openAccount(account);
        click(window, "text_alert_phone");
        assertEquals("验证老卡号", text(window, "text_title"));
        // A made-up code must bring the wrong-code toast before the real removephone code is
        // tried.
        type(window, "edit_verify", "000000");
        click(window, "text_confirm");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(window, "edit_verify", sendCode(window, "text_code", "13900000013", "removephone"));
        click(window, "text_confirm");
        // Verifying the old phone switches to the bind screen, where the new phone gets bound.
        waitFor(() -> screen(window) instanceof UpgradeFragment);
        bind(window, "13900000014");
        assertEquals("13900000014", account.phone);
    }

    @Test
    public void contactShowsServicePhoneAndDialsItOnceAllowed() {
        ProxyActivity window = openAccount(newAccount("13900000015"));
        click(window, "text_alert_phone");
        click(window, "text_tip");
        assertTrue(screen(window) instanceof ContactFragment);
        waitFor(() -> text(window, "text_confirm").equals("客服电话：" + sServer.servicePhone));

        // The first confirm only requests CALL_PHONE. Once it is granted, the second confirm must
        // start an ACTION_CALL to the service number.
        click(window, "text_confirm");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(window).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(window, "text_confirm");
        Intent intent;
        // Skips other started activities until it finds an ACTION_CALL intent or runs out of
        // activities.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_CALL.equals(intent.getAction()));
        assertNotNull("no call", intent);
        assertEquals("tel:" + sServer.servicePhone, intent.getDataString());
    }

    @Test
    public void tipConfirmMarksPhoneBoundAndCloses() {
        GameServer.Account account = newAccount("");
        loginAs(account.username, account.password);
        // Opens the tip screen directly through PluginService rather than through the menu.
        PluginService.getInstance().login(TipFragment.class);
        ProxyActivity window = (ProxyActivity) startNext();
        assertEquals("账号升级成功", text(window, "text_title"));
        // Confirming the tip by itself marks the phone bound and finishes the window.
        click(window, "text_confirm");
        assertTrue(LoginInfo.getInstance().isBindPhone());
        assertTrue(window.isFinishing());
    }
}
