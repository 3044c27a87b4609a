/*
 * Draws a draggable floating logo over the host Activity and, when it is tapped, a side menu with
 * logout, account and service entries. The constructor attaches an empty anchor view and starts a
 * repeating 500 ms idle timer. createLogoPopupWindow shows the logo, onTouch drags it and snaps it
 * to the nearer screen edge, and onClick opens the menu or routes menu taps to PluginService. The
 * timer and the touch and click handlers share the flags isHideState, isShowFloat and isRight and
 * the counter idleCount, all on the main thread. Which menu items appear depends on the JSON that
 * PluginService cached under sp_float_control.
 */
package com.oblarex.plugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.fragment.CenterFragment;
import com.oblarex.plugin.login.fragment.ServerFragment;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.sdk.Logger;
import com.oblarex.sdk.SPHelper;

public class FloatWindow implements View.OnClickListener, View.OnTouchListener {

    private Activity mActivity;

    private ImageView mImgPopupLogo;    //logo按键

    private ImageView mImgMenuLogo;    // 菜单上logo按键

    /**
     * Set on finger release once the touch is past half the screen width. It selects the
     * right-side drawable, the menu layout and the menu's x position.
     */
    private boolean isRight = false;    //定义靠右

    /**
     * True while the logo shows its edge drawable. The first touch afterwards swaps in the full
     * logo and clears it, and the idle timer sets it again.
     */
    private boolean isHideState = true; //定义是否正在隐藏，默认隐藏

    /**
     * Gates two things: createLogoPopupWindow shows the logo only while it is true, and
     * showMenuPopupWindow builds the menu only while it is false. A touch or a logo click clears
     * it; dismissing the menu or tapping a menu item sets it again.
     */
    private boolean isShowFloat = true; //定义是否悬浮窗正在显示

    /**
     * Ticks 1 to 3 only increment the count. The fourth tick, about 2 s after a reset, and every
     * tick after it switch the logo to its edge drawable and close the menu.
     */
    private int idleCount = 0; //如果有超过3此，就隐藏悬浮窗


    /**
     * Empty view added to the Activity content. It serves only as the anchor for both popups'
     * showAtLocation.
     */
    private View mView;
    private PopupWindow mLogoPopupWindow;    //悬浮logo
    private PopupWindow mMenuPopupWindow;    //悬浮logo点击后的菜单

    private int mWidth; //屏幕宽
    /**
     * Main-thread handler that drives the idle timer.
     */
    private Handler handler;

    /**
     * Reads the screen width once for edge snapping. mView is null on a new instance, so the
     * anchor view is always added here.
     */
    public FloatWindow(Activity activity) {
        mActivity = activity;

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;

        if (mView == null) {
            View emptyView = new View(mActivity);
            FrameLayout layout = new FrameLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(emptyView);
            mActivity.addContentView(layout, params);
            mView = emptyView;
        }

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (idleCount < 3) {
                    idleCount++;
                } else {
                    isHideState = true;
                    if (mMenuPopupWindow != null) {
                        mMenuPopupWindow.dismiss();
                    }
                    mImgPopupLogo.setImageResource(isRight ? ResUtils.getResById(mActivity, "sdk_float_logo_right", "drawable") : ResUtils
                            .getResById(mActivity, "sdk_float_logo_left", "drawable"));
                }

                // Reposting from inside run is what keeps the timer going; without it, the timer
                // would stop after its first tick.
                handler.postDelayed(this, 500);

            }
        }, 500);
    }


    /**
     * The logo popup is not focusable, so key input keeps going to the game. The inflated image
     * receives both click and touch events. Any exception from showAtLocation is logged, and
     * update() still runs.
     */
    public void createLogoPopupWindow() {

        if (isShowFloat) {
            mLogoPopupWindow = new PopupWindow(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            View view = LayoutInflater
                    .from(mActivity)
                    .inflate(ResUtils.getResById(mActivity, "item_popup_logo", "layout"), null);

            mImgPopupLogo = view.findViewById(ResUtils.getResById(mActivity, "img_popup_logo", "id"));
            mImgPopupLogo.setOnClickListener(this);
            mImgPopupLogo.setOnTouchListener(this);

            mLogoPopupWindow.setContentView(view);
            mLogoPopupWindow.setFocusable(false);
            try {
                mLogoPopupWindow.showAtLocation(mView, Gravity.LEFT, 0, 0);
            } catch (Exception e) {
                Logger.w("mLogoPopupWindow异常...");
                e.printStackTrace();
            }
            mLogoPopupWindow.update();
        }
    }


    /**
     * Resets idleCount so the timer does not close the new menu right away. Each call inflates a
     * fresh left or right layout.
     */
    private void showMenuPopupWindow() {
        idleCount = 0;
        if (!isShowFloat) {
            mMenuPopupWindow = new PopupWindow();
            View view = LayoutInflater.from(mActivity)
                    .inflate(isRight ? ResUtils.getResById(mActivity, "item_popup_menu_right", "layout") : ResUtils.getResById
                            (mActivity, "item_popup_menu_left", "layout"), null);

            mImgMenuLogo = view.findViewById(ResUtils.getResById(mActivity, "item_menu_logo", "id"));
            mImgMenuLogo.setOnClickListener(this);

            View logout = view.findViewById(ResUtils.getResById(mActivity, "popup_menu_logout", "id"));
            View upgrade = view.findViewById(ResUtils.getResById(mActivity, "popup_menu_upgrade", "id"));
            View service = view.findViewById(ResUtils.getResById(mActivity, "popup_menu_server", "id"));

            logout.setOnClickListener(this);
            upgrade.setOnClickListener(this);
            service.setOnClickListener(this);

            String response = SPHelper.getString(mActivity, "sp_float_control");
            Logger.d("response:" + response);
            // With a cached response, each item shows only when its frameinfo flag is exactly 1
            // and is otherwise set to GONE. With an empty cache, the items keep their layout
            // visibility.
            if (!response.isEmpty()) {
                FloatBean floatBean = new Gson().fromJson(response, FloatBean.class);

                FloatBean.ResultBean.FrameinfoBean bean = floatBean.getResult().getFrameinfo();

                logout.setVisibility(bean.getLogout() == 1 ? View.VISIBLE : View.GONE);
                upgrade.setVisibility(bean.getAccount() == 1 ? View.VISIBLE : View.GONE);
                service.setVisibility(bean.getService() == 1 ? View.VISIBLE : View.GONE);
            }

            mMenuPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mMenuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mMenuPopupWindow.setContentView(view);
            // 设置点击菜单以外其他地方以及返回键退出
            mMenuPopupWindow.setFocusable(true);
            // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
            mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Places the menu level with the logo. x is 0 or the screen width depending on the
            // side, and y reuses -dy from the last drag.
            mMenuPopupWindow.showAtLocation(mView, Gravity.LEFT, isRight ? mWidth : 0, -dy);

            // Runs on every dismissal, including outside taps and Back, which focus and the
            // transparent background allow. It restores the logo and sets isShowFloat again.
            mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mImgPopupLogo.setVisibility(View.VISIBLE);
                    isShowFloat = true;
                }
            });
        }
    }


    //记录坐标
    int lastX = 0;
    int lastY = 0;
    /**
     * dx and dy hold the logo offset during a drag, with dy growing upward, which is why it is
     * negated when passed to update. mScreenX and mScreenY keep the offset where the last drag
     * ended, so the next drag continues from there.
     */
    int dx = 0;
    int dy = 0;
    int mScreenX = 0;
    int mScreenY = 0;

    /**
     * Returns false so the click listener still receives taps. Example: the last drag rested at
     * (0, 50) and the finger goes down at raw (100, 800). Moving to (150, 700) gives dx =
     * 150-100+0 = 50 and dy = 800-700+50 = 150, so the logo moves to (50, -150). On a 1080-wide
     * screen, release at raw x 150 is below 540, so the logo snaps to x 0 and isRight becomes
     * false.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The first touch after the logo was hidden swaps in the full logo and allows the menu to
        // open.
        if (isHideState) {
            mImgPopupLogo.setImageResource(ResUtils.getResById(mActivity, "sdk_float_logo", "drawable"));
            isShowFloat = false;    //隐藏悬浮窗
            isHideState = false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录手指按下的时候坐标
                idleCount = 0;
                //手指刚开始触摸的坐标
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //手指正在移动的坐标
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = lastY - (int) event.getRawY() + mScreenY;
                mLogoPopupWindow.update(dx, -dy, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                mScreenX = dx;
                mScreenY = dy;
                Logger.d("dy:" + dy);
                // A drag that ends with either offset exactly 0 is left where it is, without
                // snapping.
                if (dx != 0 && dy != 0) {
                    if (event.getRawX() > mWidth / 2) {
                        mLogoPopupWindow.update(mWidth, -dy, -1, -1);
                        mScreenX = mWidth;
                        isRight = true;
                    } else {
                        mLogoPopupWindow.update(0, -dy, -1, -1);
                        mScreenX = 0;
                        isRight = false;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * The logo branch sets isShowFloat to false before calling showMenuPopupWindow, which builds
     * the menu only in that state. Any other id belongs to the menu: the menu logo only closes the
     * menu, while logout, upgrade and service need a logged-in user.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == ResUtils.getResById(mActivity, "img_popup_logo", "id")) {
            mImgPopupLogo.setVisibility(View.GONE);
            mImgPopupLogo.setImageResource(ResUtils.getResById(mActivity, "sdk_float_logo", "drawable"));
            isShowFloat = false;
            mImgPopupLogo.setVisibility(View.INVISIBLE);
            showMenuPopupWindow();

            isHideState = false;

        } else {

            if (id != ResUtils.getResById(mActivity, "item_menu_logo", "id")) {
                if (!LoginInfo.getInstance().isLogin()) {
                    ToastUtils.show(mActivity, "请先登录");
                } else {
                    if (id == ResUtils.getResById(mActivity, "popup_menu_logout", "id")) {
                        ToastUtils.show(mActivity, "注销成功");
                        // The host callback fires before logout() drops the LoginInfo instance.
                        // mCallback comes from PluginService.init, so init must have run.
                        PluginService.getInstance().mCallback.onResult(4, "");
                        LoginInfo.getInstance().logout();
                    } else if (id == ResUtils.getResById(mActivity, "popup_menu_upgrade", "id")) {
                        // A user with a bound phone goes to CenterFragment, any other user to
                        // UpgradeFragment, both through ProxyActivity.
                        if (LoginInfo.getInstance().isBindPhone())
                            PluginService.getInstance().login(CenterFragment.class);
                        else
                            PluginService.getInstance().login(UpgradeFragment.class);
                    } else if (id == ResUtils.getResById(mActivity, "popup_menu_server", "id")) {
                        PluginService.getInstance().login(ServerFragment.class);
                    }
                }
            }

            // Every non-logo click ends here. dismiss also triggers the listener set in
            // showMenuPopupWindow.
            mMenuPopupWindow.dismiss();
            isShowFloat = true;
        }
    }
}
