// Stands in for the PayPal Native Checkout SDK (com.paypal.checkout, not served in this shape): ApprovalData.
package com.paypal.checkout.approve;

public class ApprovalData {
    private final String orderId;

    public ApprovalData(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
