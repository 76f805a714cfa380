// Stands in for the PayPal Native Checkout SDK (com.paypal.checkout, not served in this shape): PaymentButton.
// Billing stand-in: a tap runs checkout for the order the merchant created, and the buyer
// approves at once (no PayPal login, no money moves); capturing the money is the merchant
// server's answer, which decides paid or unpaid.
package com.paypal.checkout.paymentbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.paypal.checkout.approve.Approval;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.approve.OnApprove;
import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.createorder.CreateOrderActions;

public abstract class PaymentButton extends FrameLayout {
    private CreateOrder createOrder;
    private OnApprove onApprove;

    public PaymentButton(Context context) {
        this(context, null);
    }

    public PaymentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText(getLabel());
        label.setTextColor(Color.rgb(0, 48, 135));
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 24, 0, 24);
        setBackgroundColor(Color.rgb(255, 196, 57));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> startCheckout());
    }

    abstract String getLabel();

    public void setup(CreateOrder createOrder, OnApprove onApprove) {
        this.createOrder = createOrder;
        this.onApprove = onApprove;
    }

    private void startCheckout() {
        if (createOrder == null) {
            return;
        }
        CreateOrderActions actions = new CreateOrderActions();
        createOrder.create(actions);
        if (actions.orderId() != null && onApprove != null) {
            onApprove.onApprove(new Approval(new ApprovalData(actions.orderId())));
        }
    }
}
