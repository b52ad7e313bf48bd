package com.maiy.sdk.domain;

/**
 * Maiy SDK 的替身(stand-in): 登录的回调
 */
public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
