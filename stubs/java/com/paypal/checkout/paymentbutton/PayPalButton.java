// Stands in for the PayPal Native Checkout SDK (com.paypal.checkout, not served in this shape): PayPalButton.
package com.paypal.checkout.paymentbutton;

import android.content.Context;
import android.util.AttributeSet;

public class PayPalButton extends PaymentButton {

    public PayPalButton(Context context) {
        super(context);
    }

    public PayPalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    String getLabel() {
        return "PayPal";
    }
}
