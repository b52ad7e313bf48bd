/*
 * Hosts a web game in a WebView and connects it to a native SDK for login, payment and role
 * reporting. onCreate initialises the SDK manager, sets up the background image and WebView, then
 * schedules the login dialog. A successful login stores the username, loads the game URL with that
 * name and shows the SDK floating ball. The page calls back into native code through a JavaScript
 * object named "android", whose methods hop to the UI thread before calling the SDK. Lifecycle
 * callbacks hide and restore the floating ball, and the back key asks before killing the process.
 */
package com.dradevel.mysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.maiy.sdk.MaiySDKManager;
import com.maiy.sdk.domain.LoginErrorMsg;
import com.maiy.sdk.domain.LogincallBack;
import com.maiy.sdk.domain.OnLoginListener;
import com.maiy.sdk.domain.OnPaymentListener;
import com.maiy.sdk.domain.PaymentCallbackInfo;
import com.maiy.sdk.domain.PaymentErrorMsg;

/**
 * Single screen that owns the SDK manager, the WebView and the pending login task for its whole
 * lifetime.
 */
public class SDKActivity extends Activity {

    /**
     * sdk的初始化和api调用入口
     */
    public MaiySDKManager sdkmanager;
    /**
     * 访问游戏的webview
     */
    private WebView webView;
    /**
     * 游戏的背景 图片 本地图片
     */
    private ImageView gameBgImageView;
    /**
     * 游戏的用户名
     */
    private String username;

    /**
     * 当前activity对象
     */
    private SDKActivity mainActivity = this;

    private String TAG = "SDKActivity";

    /**
     * Created while the activity is constructed on the main thread, so posted tasks run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化SDK
        MaiySDKManager.init(this);
        // The static init call comes first, then getInstance fetches the manager that every later
        // callback in this class uses.
        sdkmanager = MaiySDKManager.getInstance(this);

        // 设置布局文件
        setContentView(R.layout.my_activity_main);

        // 初始化视图
        initView();

        // 初始化sdk
        initSdk();

    }

    /**
     * 初始化界面
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {

        /**
         * 初始化游戏背景图片
         */
        gameBgImageView = findViewById(R.id.gameBg);

        // The resource must parse as an integer or NumberFormatException is thrown; 0 picks the
        // portrait background and any other value the landscape one.
        int rotate = Integer.parseInt(mainActivity.getString(R.string.zy_app_orientation));
        if (rotate == 0) { //竖屏
            gameBgImageView.setImageResource(R.mipmap.v_bg);
        } else {
            gameBgImageView.setImageResource(R.mipmap.h_bg);
        }

        // 初始化webview
        webView = findViewById(R.id.root_web_view);

        final WebSettings settings = webView.getSettings();
        // Needed for the game page and for the JavaScript bridge registered below to be callable
        // at all.
        settings.setJavaScriptEnabled(true);

        // 允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // 设置是否显示缩放控制器和缩放按钮 取决于setBuiltInZoomControls。默认都是true
        settings.setDisplayZoomControls(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 是否开启平滑转场效果
        settings.setEnableSmoothTransition(true);
        //启用或禁用地理位置APIs，默认是开启的。
        settings.setGeolocationEnabled(true);

        /** 启动或禁用WebView加载图片的默认值。
         * webView默认会请求下载图片资源，将这个默认值设置为true，
         * 可以使网页加载更快。默认是true(开启）。
         */
        settings.setLoadsImagesAutomatically(true);
        // 设置加载进来的页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(true);
        settings.setSupportMultipleWindows(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);

        // 默认是false，不会显示ZoomControls，直接设置成true就会显示。
        settings.setBuiltInZoomControls(true);
        // 媒体播放无需用户手势，可自动播放。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Guarded because this setter only exists from API 17 onward.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        //硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //注册供网页js调用的接口
        webView.addJavascriptInterface(new Object() {

            // WebView invokes bridge methods on a background thread, so each SDK call is posted to
            // the UI thread instead of being made directly.
            @JavascriptInterface
            public void pay(final String project, final String money, final String order, final String cproleid, String extra1, final String server, String extra2) {
                Log.w(TAG, "pay-->" + cproleid + "-->" + cproleid + "--server-->" + server);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Arguments are passed in the order role id, money, server, project,
                        // project, order; extra1 and extra2 from the page are not forwarded.
                        sdkmanager.showPay(mainActivity, cproleid, money, server, project, project, order, new OnPaymentListener() {
                            @Override
                            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                            }

                            @Override
                            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                            }
                        });
                    }
                });
            }

            @JavascriptInterface
            public void upload(final String project, final String level, final String player_id, final String nickname, final String server) {
                Log.w(TAG, "upload-->" + nickname + "-->" + level + "--roleid-->" + player_id + "--server-->" + server);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //角色id,角色名,角色等级,服务器,服务器id,帮派名
                        sdkmanager.setRoleDate(mainActivity, player_id, nickname, level, server, server, null);
                    }
                });
            }

            @JavascriptInterface
            public void logout() {
                Log.w(TAG, "logout--------------->");
            }

        }, "android");


    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        //启动SDK
        handler.postDelayed(new Runnable() {
            // Runs two seconds after onCreate; the first attempt allows automatic login with saved
            // credentials.
            public void run() {
                sdkLogin(true);
            }
        }, 2000);
    }

    /**
     * 登录SDK
     *
     * @param useAuto true是开启自动登录，false是关闭自动登录
     */
    private void sdkLogin(boolean useAuto) {
        //使用sdk登录
        sdkmanager.showLogin(mainActivity, useAuto, new OnLoginListener() {
            // The username must be set before loadGame, since loadGame returns early when it is
            // empty.
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                username = logincallBack.username;
                loadGame();
                //加载游戏结束之后再显示悬浮球
                sdkmanager.showFloatView();
            }

            // Any failure or cancel reopens the login dialog with auto login off, so the user
            // stays at login until it succeeds.
            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                //登录失败或取消, 重新登录
                sdkLogin(false);
            }
        });
    }

    /**
     * 加载游戏
     */
    private void loadGame() {


        // 加载远程的游戏
        // url
        gameBgImageView.setVisibility(View.GONE);

        // With a null or empty name the background is already hidden but no page is loaded.
        if (TextUtils.isEmpty(username))
            return;

        String loadUrl = getString(R.string.zy_app_url);
        // The name is appended as-is; for base "G" and user "abc" the result is "G?username=abc".
        String url = loadUrl + "?username=" + username;
        webView.loadUrl(url);
    }

    /**
     * 退出SDK
     */
    private void sdkLogout() {
        //销毁activity
        finish();
        //强制销毁应用程序
        System.exit(0);
    }

    /**
     * 物理按钮事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //KeyEvent:按键事件的实体类
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Confirming calls sdkLogout, which finishes the activity and then ends the whole
            // process with System.exit.
            new AlertDialog.Builder(mainActivity).setTitle("退出").setMessage("是否退出游戏?").
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sdkLogout();
                        }
                    }).setNegativeButton("取消", null).show();
            // Consumes the back key so the default handling does not close the activity without
            // the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁方法
     */
    @Override
    protected void onDestroy() {
        // Drops the delayed login task if the activity is destroyed within the first two seconds.
        handler.removeCallbacksAndMessages(null);
        sdkmanager.recycle();
        super.onDestroy();
    }

    /**
     * 页面退出事件
     */
    @Override
    protected void onStop() {
        // Hides the floating ball while the screen is not visible; onResume shows it again.
        sdkmanager.removeFloatView(sdkmanager.getStateType());
        super.onStop();
    }

    /**
     * 继续的生命周期
     */
    @Override
    protected void onResume() {
        //让悬浮球重新出现
        sdkmanager.showFloatView();
        super.onResume();
    }

}
