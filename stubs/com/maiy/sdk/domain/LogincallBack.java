package com.maiy.sdk.domain;

/**
 * Maiy SDK 的替身(stand-in): 登录的结果
 */
public class LogincallBack {

    public String username;
}
