// Stand-in for the Open payment gateway SDK (not served by any registry): never takes a payment.
package com.open.open_web_sdk.listener;

import com.open.open_web_sdk.model.TransactionDetails;

public interface PaymentStatusListener {
    void onTransactionCompleted(TransactionDetails transactionDetails);

    void onError(String message);
}
