/*
 * Tests the login window, a ProxyActivity whose screens are fragments swapped in frame_layout. It
 * covers the home, account, phone, register and forgotten-password screens, guest login, and the
 * qq page. Each test starts the app, drives the window by view names, and waits on LoginInfo or on
 * the shared server's accounts and sent codes, since results come back from other threads.
 */
package com.oblarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.plugin.login.fragment.AccountFragment;
import com.oblarex.plugin.login.fragment.HomeFragment;
import com.oblarex.plugin.login.fragment.PhoneFragment;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.stub.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginWindowTest extends AppTestCase {

    static Fragment screen(ProxyActivity window) {
        // The current screen is whichever fragment now sits in frame_layout.
        return window.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void homeShowsLogoThenOtherScreensShowTitleAndClose() {
        ProxyActivity login = startApp();
        assertEquals(View.VISIBLE, find(login, "image_logo").getVisibility());
        assertEquals(View.INVISIBLE, find(login, "image_close").getVisibility());

        click(login, "layout_login_way_wechat");
        // The wechat way is not open yet and only toasts.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        click(login, "text_account");
        assertEquals("简单账号登录", text(login, "text_title"));
        assertEquals(View.INVISIBLE, find(login, "image_logo").getVisibility());
        assertEquals(View.VISIBLE, find(login, "image_close").getVisibility());
        // Back from the account screen returns to HomeFragment in the same window.
        click(login, "image_back");
        assertTrue(screen(login) instanceof HomeFragment);
    }

    @Test
    public void guestLoginShowsProgressThenLogsInAndWelcomes() {
        ProxyActivity login = startApp();
        click(login, "text_tourist");
        // Guest login shows a dialog with a newly made account name, and that account already
        // exists on the server once the dialog shows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String name = ((TextView) dialog.findViewById(R.id.text_account)).getText().toString();
        assertTrue(name, sServer.accounts.containsKey(name));

        waitFor(() -> LoginInfo.getInstance().isLogin());
        // Once logged in, the window finishes and the dialog is gone.
        assertTrue(login.isFinishing());
        assertFalse(dialog.isShowing());
        assertTrue(gameUrl().contains("userid=" + sServer.accounts.get(name).userid));
        assertEquals("欢迎您  " + name, ((TextView) find("text_welcome_user")).getText().toString());
    }

    @Test
    public void accountScreenKeepsLastLoginAndChecksFields() {
        GameServer.Account account = newAccount("");
        loginAs(account.username, account.password);
        // Code 4 logs out and asks for a new login window. That window's account screen is filled
        // in with the last user name and password.
        PluginService.getInstance().mCallback.onResult(4, "");
        ProxyActivity login = (ProxyActivity) startNext();
        click(login, "text_account");
        assertEquals(account.username, text(login, "edit_username"));
        assertEquals(account.password, text(login, "edit_password"));

        // A password of a single space counts as missing.
        type(login, "edit_password", " ");
        click(login, "text_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // With the user name emptied too, the user-name message is shown, so the name is checked
        // before the password.
        type(login, "edit_username", "");
        click(login, "text_login");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginUsesPhoneAsUserName() {
        // The phone number is also passed as the user name.
        GameServer.Account account = newAccount("13900000001");
        ProxyActivity login = startApp();
        click(login, "text_phone");
        assertTrue(screen(login) instanceof PhoneFragment);
        type(login, "edit_phone", "13900000001");
        type(login, "edit_password", account.password);
        click(login, "text_login");
        waitFor(() -> LoginInfo.getInstance().isLogin());
        // Phone login gives the phone as the user name and marks the phone as bound.
        assertEquals("13900000001", LoginInfo.getInstance().getUserName());
        assertTrue(LoginInfo.getInstance().isBindPhone());
    }

    /** Sends a code of the given type from the current screen and returns what the stand-in's SMS carried. */
    static String sendCode(ProxyActivity window, String button, String phone, String type) {
        // Removing any earlier code for this phone and type first means the wait below sees only
        // the code this click sends.
        sServer.codes.remove(phone + " " + type);
        click(window, button);
        waitFor(() -> sServer.codes.containsKey(phone + " " + type));
        return sServer.codes.get(phone + " " + type);
    }

    @Test
    public void registerWithCodeThenLogIn() {
        ProxyActivity login = startApp();
        click(login, "text_account");
        click(login, "text_register");
        assertEquals("注册账号", text(login, "text_title"));
        click(login, "text_code");
        // Asking for a code with no phone only toasts.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        type(login, "edit_phone", "13900000002");
        String code = sendCode(login, "text_code", "13900000002", "register");
        // The button counts down: 60 right after sending, 59 one second later, and after 60 more
        // seconds it offers to resend.
        waitFor(() -> "60秒".equals(text(login, "text_code")));
        idle(1000);
        assertEquals("59秒", text(login, "text_code"));
        idle(60000);
        assertEquals("重发", text(login, "text_code"));

        type(login, "edit_password", "pass1234");
        // Appending a digit makes a wrong code, which the server refuses.
        type(login, "edit_verify", code + "0");
        click(login, "text_register");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "edit_verify", code);
        click(login, "text_register");
        // Only the right code registers, and success moves back to the account screen.
        waitFor(() -> screen(login) instanceof AccountFragment);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        type(login, "edit_username", "13900000002");
        type(login, "edit_password", "pass1234");
        click(login, "text_login");
        waitFor(() -> LoginInfo.getInstance().isLogin());
        assertEquals("13900000002", LoginInfo.getInstance().getUserName());
    }

    @Test
    public void forgottenPasswordIsChangedAndOnlyNewOneLogsIn() {
        newAccount("13900000003");
        ProxyActivity login = startApp();
        click(login, "text_account");
        click(login, "text_forget");
        type(login, "edit_phone", "13900000003");
        String code = sendCode(login, "text_code", "13900000003", "findpass");
        type(login, "edit_verify", code);
        type(login, "edit_password", "newpass1");
        click(login, "text_confirm");
        waitFor(() -> screen(login) instanceof AccountFragment);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        type(login, "edit_username", "13900000003");
        // secret1 is the password newAccount gives every account, so this is the old password.
        type(login, "edit_password", "secret1");
        click(login, "text_login");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginInfo.getInstance().isLogin());
        // A refused login keeps the window open for another try.
        assertFalse(login.isFinishing());

        type(login, "edit_password", "newpass1");
        click(login, "text_login");
        waitFor(() -> LoginInfo.getInstance().isLogin());
    }

    @Test
    public void qqLoginSignsInThenAsksToBindPhone() {
        ProxyActivity login = startApp();
        click(login, "layout_login_way_qq");
        // The qq way opens its own window, with type qq, holding a web view that loads the qq
        // login page.
        ProxyActivity qq = (ProxyActivity) startNext();
        assertEquals("qq", qq.getIntent().getStringExtra("type"));
        WebView page = find(qq, "web_view");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://xui.ptlogin2.qq.com/"));

        qq.onBackPressed();
        // Back on that window returns to a login window on the account screen.
        assertTrue(screen((ProxyActivity) startNext()) instanceof AccountFragment);

        // Returning false lets ordinary pages of the login site load inside the web view.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://xui.ptlogin2.qq.com/cgi-bin/login"));
        // A redirect whose fragment carries openid and access_token logs the user in. The test
        // calls the client directly, so no page is loaded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "auth://tauth.qq.com/#state=&openid=QQ123&expires_in=7776000&access_token=TOKEN9&pay_token=P");
        waitFor(() -> LoginInfo.getInstance().isLogin());
        assertTrue(LoginInfo.getInstance().getUserName().startsWith("qq"));
        assertTrue(gameUrl().contains("userid=" + LoginInfo.getInstance().getUserId()));

        // After a qq sign-in the app asks for a window on UpgradeFragment, and pressing back there
        // does not finish it.
        ProxyActivity upgrade = (ProxyActivity) startNext();
        assertTrue(screen(upgrade) instanceof UpgradeFragment);
        upgrade.onBackPressed();
        assertFalse(upgrade.isFinishing());
    }
}
