/*
 * Robolectric tests drive SDKActivity through its lifecycle, its login dialog, its JavaScript
 * bridge and its back key, then check the background image, the WebView and the log output. Before
 * each test, setUp brings the activity to the resumed state and keeps the two views the assertions
 * read. MaiySDKManager writes a log line under the "MaiySDK" tag for each SDK call checked here,
 * so sdkLogs lets a test see which calls reached the SDK, in what order and with which arguments.
 */
package com.dradevel.mysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest {

    /**
     * Kept as a field so a test can drive the later lifecycle steps (pause, stop, destroy) on the
     * same activity.
     */
    private ActivityController<SDKActivity> controller;
    private SDKActivity activity;
    private WebView webView;
    private ImageView gameBg;

    @Before
    public void setUp() {
        // setup() runs create, start, resume and makes the activity visible, so its views exist
        // and the resume-time code has run before any test body.
        controller = Robolectric.buildActivity(SDKActivity.class).setup();
        activity = controller.get();
        webView = (WebView) activity.findViewById(R.id.root_web_view);
        gameBg = (ImageView) activity.findViewById(R.id.gameBg);
    }

    /**
     * 2秒后出现登录对话框, 点击其中一个按钮
     */
    private void login(String name, int button) {
        // The main looper is paused under Robolectric, so the delayed dialog only appears once the
        // clock is moved forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        // Runs the button listener and anything it posts, so the login callback has finished
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 网页调用 android 接口
     */
    private void callBridge(String method, String... args) throws Exception {
        // getMethod needs the exact parameter types, and every bridge method takes only Strings;
        // with no args the array is empty and matches a no-argument method such as logout.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        // The cast passes args as the argument list rather than as one argument, so pay with seven
        // strings calls pay(String × 7).
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> sdkLogs() {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order they were logged, which lets tests read the last
        // entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MaiySDK")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchShowsPortraitBackgroundAndRegistersBridge() {
        assertEquals(View.VISIBLE, gameBg.getVisibility());
        assertEquals(R.mipmap.v_bg, shadowOf(gameBg.getDrawable()).getCreatedFromResId());
        assertNotNull(shadowOf(webView).getJavascriptInterface("android"));
    }

    @Test
    public void loginLoadsGameWithTypedName() {
        login("player7", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, gameBg.getVisibility());
        // The typed name is appended as the username query parameter.
        assertEquals("http://localhost:8080/?username=player7", shadowOf(webView).getLastLoadedUrl());
        // showFloatView must be the last SDK call after a successful login.
        assertEquals("showFloatView", sdkLogs().get(sdkLogs().size() - 1));
    }

    @Test
    public void emptyNameHidesBackgroundAndLoadsNothing() {
        login("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, gameBg.getVisibility());
        // A null last URL means loadUrl was never called for an empty name.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loginErrorKeepsBackgroundAndLoginsAgain() {
        login("player7", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, gameBg.getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // The clicked dialog is dismissed, so a dialog that is still showing here must be a newly
        // shown login dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void payReachesSdkWithPageValues() throws Exception {
        // The page order is productName, money, order, roleId, x1, serverId, x2; x1 and x2 do not
        // appear in the logged line.
        callBridge("pay", "gold", "6", "order1", "role9", "x1", "s3", "x2");
        assertTrue(sdkLogs().contains("showPay roleId=role9 money=6 serverId=s3 productName=gold order=order1"));
    }

    @Test
    public void uploadReachesSdkWithPageValues() throws Exception {
        // The page order is productName, level, roleId, roleName, serverId, and "s3" is expected
        // as both server and serverId.
        callBridge("upload", "gold", "12", "role9", "hero", "s3");
        assertTrue(sdkLogs().contains("setRoleDate roleId=role9 roleName=hero level=12 server=s3 serverId=s3"));
    }

    @Test
    public void logoutFromPageOnlyLogs() throws Exception {
        callBridge("logout");
        assertEquals("logout--------------->", ShadowLog.getLogsForTag("SDKActivity").get(0).msg);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyAsksAndCancelKeepsGame() {
        // A true return means the activity consumed the back key rather than closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleShowsAndRemovesFloatView() {
        // No login happens in this test, so showFloatView comes from the activity's own lifecycle,
        // and teardown must end with removeFloatView(1) followed by recycle.
        controller.pause().stop().destroy();
        List<String> logs = sdkLogs();
        assertEquals("showFloatView", logs.get(logs.size() - 3));
        assertEquals("removeFloatView type=1", logs.get(logs.size() - 2));
        assertEquals("recycle", logs.get(logs.size() - 1));
    }
}
