/*
 * Tests the pay window that the game page opens with doPay, and the PayWebView it loads. A WebView
 * shadow records every web view that gets a client, because find cannot reach the pay page.
 * openPay logs in, wraps the game callback to record result codes, and builds the pay activity
 * from the started intent. Tests then check the orders the shared server received, what the pay
 * page loaded and with which Referer, and which codes the game was told.
 */
package com.oblarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.pay.PayWebView;
import com.oblarex.plugin.pay.fragment.WalletFragment;
import com.oblarex.sdk.OblarexCallback;
import com.oblarex.stub.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Config(shadows = PayWindowTest.RecordingWebView.class)
public class PayWindowTest extends AppTestCase {

    /**
     * Each field here reaches the server's order under a lowercase name, and money 6 shows in the
     * window's texts.
     */
    private static final String PAY = "{\"roleId\":\"r1\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"productId\":\"p6\","
            + "\"productName\":\"60钻石\",\"customInfo\":\"c-42\",\"money\":\"6\"}";

    /** Keeps each WebView that gets a client, so that the pay page, which is never shown, can be looked at. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it keeps views across tests; openPay clears it before each pay.
         */
        static final List<WebView> sViews = new ArrayList<>();
        @RealObject
        private WebView mRealView;

        @Override
        @Implementation
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            // Only views that get a client are kept, in the order their clients were set.
            sViews.add(mRealView);
        }
    }

    /**
     * Result codes the game callback received after openPay, in order.
     */
    private final List<Integer> mFlags = new ArrayList<>();
    /**
     * Kept so tests can pause and resume the pay window as the host would.
     */
    private ActivityController<ProxyActivity> mPay;

    /** Logs in, keeps what the game is told, and has the game page ask to pay. */
    private ProxyActivity openPay(GameServer.Account account) throws Exception {
        loginAs(account.username, account.password);
        OblarexCallback game = PluginService.getInstance().mCallback;
        // The wrapper still forwards to the game's own callback, so the app behaves as before
        // while codes are recorded.
        PluginService.getInstance().mCallback = (flag, msg) -> {
            mFlags.add(flag);
            game.onResult(flag, msg);
        };
        RecordingWebView.sViews.clear();
        // Clearing earlier started activities makes the pay window's intent the next one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        js("doPay", PAY);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built here instead of by startNext so the controller is kept for pause and resume.
        mPay = Robolectric.buildActivity(ProxyActivity.class, intent).setup();
        idle(0);
        return mPay.get();
    }

    private static PayWebView payPage() {
        waitFor(() -> RecordingWebView.sViews.stream().anyMatch(view -> view instanceof PayWebView));
        // Returns the last recorded view, which is the pay page as long as no other web view got a
        // client after it.
        return (PayWebView) RecordingWebView.sViews.get(RecordingWebView.sViews.size() - 1);
    }

    private static Map<String, String> lastOrder() {
        return sServer.orders.get(sServer.orders.size() - 1);
    }

    @Test
    public void payNeedsLogin() throws Exception {
        startApp();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        js("doPay", PAY);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // Without a login, no window is asked for.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void choosingWayMovesCheckMarkAndButtonText() throws Exception {
        ProxyActivity pay = openPay(newAccount(""));
        assertEquals("pay", pay.getIntent().getStringExtra("type"));
        assertEquals("6元", text(pay, "text_money"));
        // The first way is chosen by default, and the button text names the way and the amount.
        assertEquals("使用微信支付6元", text(pay, "text_pay"));
        click(pay, "layout_type_1");
        assertEquals("使用支付宝支付6元", text(pay, "text_pay"));
        assertEquals(View.VISIBLE, find(pay, "image_pay_alipay").getVisibility());
        // Only the chosen way's check image is visible.
        assertEquals(View.INVISIBLE, find(pay, "image_pay_wechat").getVisibility());
        click(pay, "layout_type_2");
        assertEquals("使用钱包支付6元", text(pay, "text_pay"));
        assertEquals(View.VISIBLE, find(pay, "image_pay_wallet").getVisibility());
        assertEquals(View.INVISIBLE, find(pay, "image_pay_alipay").getVisibility());
    }

    @Test
    public void wechatPayOrdersThenLoadsPayUrlAndTellsGameOnReturn() throws Exception {
        GameServer.Account account = newAccount("");
        ProxyActivity pay = openPay(account);
        int orders = sServer.orders.size();
        click(pay, "text_pay");
        PayWebView page = payPage();
        assertEquals(orders + 1, sServer.orders.size());
        assertEquals(Map.of("userid", account.userid, "roleid", "r1", "serverid", "s1", "servername", "一区",
                "productid", "p6", "productname", "60钻石", "custominfo", "c-42", "money", "6", "way", "WXPAY"),
                Map.copyOf(withoutSign(lastOrder())));
        assertEquals("http://pay.gamesite.example/pay?order=" + sServer.orders.size(), shadowOf(page).getLastLoadedUrl());
        assertEquals("http://sdk.paysite.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // The button stays disabled while the order is out.
        assertFalse(find(pay, "text_pay").isClickable());

        // The first pause and resume enable the button again. After the second, the game has been
        // told exactly once, with code 5.
        mPay.pause().resume();
        assertTrue(find(pay, "text_pay").isClickable());
        mPay.pause().resume();
        assertEquals(List.of(5), mFlags);
    }

    private static Map<String, String> withoutSign(Map<String, String> order) {
        Map<String, String> copy = new HashMap<>(order);
        // Only the sign's length, 32, is checked. Removing it lets the remaining fields be
        // compared exactly.
        assertEquals(32, copy.remove("sign").length());
        return copy;
    }

    @Test
    public void alipayPagesStayInPayViewAndWechatLinksLeaveIt() throws Exception {
        ProxyActivity pay = openPay(newAccount(""));
        click(pay, "layout_type_1");
        click(pay, "text_pay");
        PayWebView page = payPage();
        assertEquals("WAPALIPAY", lastOrder().get("way"));
        assertEquals("http://pay.gamesite.example/pay?order=" + sServer.orders.size(), shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Links on the pay site are loaded inside the pay view, and true tells the web view to
        // skip its own load.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://pay.gamesite.example/step2"));
        assertEquals("http://pay.gamesite.example/step2", shadowOf(page).getLastLoadedUrl());

        // An https checkout page is loaded here too, with the page it came from as the Referer.
        client.shouldOverrideUrlLoading(page, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?id=1");
        assertEquals("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?id=1", shadowOf(page).getLastLoadedUrl());
        assertEquals("http://pay.gamesite.example/step2", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));

        // A link with a non-http scheme leaves the view as an ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", intent.getDataString());
        // checkActivities(true) makes Robolectric refuse intents that no activity can handle, so
        // the next link fails and the app shows its install-first toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=2");
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrderShowsMessageAndTellsGame() throws Exception {
        GameServer.Account account = newAccount("");
        ProxyActivity pay = openPay(account);
        // Removing the account makes the server refuse the order. The window shows the server's
        // message, enables the button again and tells the game code 5.
        sServer.accounts.remove(account.username);
        click(pay, "text_pay");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find(pay, "text_pay").isClickable());
        assertEquals(List.of(5), mFlags);
    }

    @Test
    public void walletOrdersChosenAmountWithChosenWay() throws Exception {
        ProxyActivity pay = openPay(newAccount(""));
        click(pay, "layout_type_2");
        click(pay, "text_pay");
        // The wallet way opens WalletFragment in the same window instead of ordering at once.
        idle(0);
        assertTrue(LoginWindowTest.screen(pay) instanceof WalletFragment);
        String[] amounts = {"10元", "30元", "100元", "300元", "1000元"};
        for (int i = 0; i < amounts.length; i++) {
            assertEquals(amounts[i], text(pay, "text_money_" + i));
        }
        // The first amount and the first way are chosen by default.
        assertEquals("使用微信支付10元", text(pay, "text_pay"));
        click(pay, "text_money_2");
        click(pay, "text_way_alipay");
        assertEquals("使用支付宝支付100元", text(pay, "text_pay"));
        int orders = sServer.orders.size();
        click(pay, "text_pay");
        // The order is sent on another thread, so the test waits for the order count to grow.
        waitFor(() -> sServer.orders.size() > orders);
        assertEquals("100", lastOrder().get("money"));
        assertEquals("WAPALIPAY", lastOrder().get("way"));
    }
}
