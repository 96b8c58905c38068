// Stand-in for the Open payment gateway SDK (not served by any registry): never takes a payment.
package com.open.open_web_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.open.open_web_sdk.listener.PaymentStatusListener;

public class OpenPayment {
    public enum Environment { SANDBOX, LIVE }

    private PaymentStatusListener listener;

    private OpenPayment() { }

    public void setPaymentStatusListener(PaymentStatusListener listener) { this.listener = listener; }

    /** No payment can be made here: the listener is told so through onError, on the main thread. */
    public void startPayment() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError("Payments are not available in this build");
        });
    }

    public void detachListener() { listener = null; }

    public static class Builder {
        public Builder with(Activity activity) { return this; }

        public Builder setPaymentToken(String token) { return this; }

        public Builder setEnvironment(Environment environment) { return this; }

        public Builder setAccessKey(String accessKey) { return this; }

        public OpenPayment build() { return new OpenPayment(); }
    }
}
