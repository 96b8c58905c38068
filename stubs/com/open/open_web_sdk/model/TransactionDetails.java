// Stand-in for the Open payment gateway SDK (not served by any registry): never takes a payment.
package com.open.open_web_sdk.model;

public class TransactionDetails {
    public String status;
}
