// Stands in for the PayPal Native Checkout SDK (com.paypal.checkout, not served in this shape): Approval.
package com.paypal.checkout.approve;

public class Approval {
    private final ApprovalData data;

    public Approval(ApprovalData data) {
        this.data = data;
    }

    public ApprovalData getData() {
        return data;
    }
}
