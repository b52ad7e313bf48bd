package com.maiy.sdk.domain;

/**
 * Maiy SDK 的替身(stand-in): 支付的回调
 */
public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
