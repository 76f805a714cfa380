// Stands in for the PayPal Native Checkout SDK (com.paypal.checkout, not served in this shape): CreateOrderActions.
package com.paypal.checkout.createorder;

public class CreateOrderActions {
    private String orderId;

    /** Hands checkout the id of an order the merchant server already created. */
    public void set(String orderId) {
        this.orderId = orderId;
    }

    /** The order handed over by set (stand-in's own accessor; the SDK keeps it internal). */
    public String orderId() {
        return orderId;
    }
}
