// Stands in for the PayPal Native Checkout SDK (com.paypal.checkout, not served in this shape): CreateOrder.
package com.paypal.checkout.createorder;

public interface CreateOrder {
    void create(CreateOrderActions createOrderActions);
}
