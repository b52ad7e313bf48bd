package com.maiy.sdk.domain;

/**
 * Maiy SDK 的替身(stand-in)
 */
public class LoginErrorMsg {
}
