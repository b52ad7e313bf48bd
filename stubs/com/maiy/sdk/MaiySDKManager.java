package com.maiy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.maiy.sdk.domain.LoginErrorMsg;
import com.maiy.sdk.domain.LogincallBack;
import com.maiy.sdk.domain.OnLoginListener;
import com.maiy.sdk.domain.OnPaymentListener;
import com.maiy.sdk.domain.PaymentErrorMsg;

/**
 * Maiy SDK 的替身(stand-in): 不是真实的登录和支付服务, 只有 SDKActivity 调用的方法
 */
public class MaiySDKManager {

    private static final String TAG = "MaiySDK";

    private static MaiySDKManager instance;

    /**
     * 悬浮球的状态 1显示 0隐藏
     */
    private int stateType;

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static synchronized MaiySDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        return instance;
    }

    /**
     * 登录对话框: 输入用户名
     */
    public void showLogin(Activity activity, boolean useAuto, final OnLoginListener listener) {
        Log.i(TAG, "showLogin useAuto=" + useAuto);
        final EditText nameEdit = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("登录").setView(nameEdit).
                setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LogincallBack logincallBack = new LogincallBack();
                        logincallBack.username = nameEdit.getText().toString();
                        listener.loginSuccess(logincallBack);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.loginError(new LoginErrorMsg());
                    }
                }).show();
    }

    /**
     * 支付: 替身没有支付服务, 总是未支付
     */
    public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
                        String productDesc, String order, OnPaymentListener listener) {
        Log.i(TAG, "showPay roleId=" + roleId + " money=" + money + " serverId=" + serverId
                + " productName=" + productName + " order=" + order);
        listener.paymentError(new PaymentErrorMsg());
    }

    /**
     * 上传角色: 角色id,角色名,角色等级,服务器,服务器id,帮派名
     */
    public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String server,
                            String serverId, String party) {
        Log.i(TAG, "setRoleDate roleId=" + roleId + " roleName=" + roleName + " level=" + roleLevel
                + " server=" + server + " serverId=" + serverId);
    }

    public void showFloatView() {
        stateType = 1;
        Log.i(TAG, "showFloatView");
    }

    public int getStateType() {
        return stateType;
    }

    public void removeFloatView(int type) {
        stateType = 0;
        Log.i(TAG, "removeFloatView type=" + type);
    }

    public void recycle() {
        Log.i(TAG, "recycle");
    }
}
