// Stands in for the PayPal Native Checkout SDK (com.paypal.checkout, not served in this shape): OnApprove.
package com.paypal.checkout.approve;

public interface OnApprove {
    void onApprove(Approval approval);
}
