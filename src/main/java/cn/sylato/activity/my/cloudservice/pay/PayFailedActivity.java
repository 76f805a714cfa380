/*
 * Shows the failed branch of the shared pay-result layout and reports the failure to PayDispatcher
 * as soon as it opens. Back reports the end of the payment flow and closes the page. Continue only
 * closes the page.
 */
package cn.sylato.activity.my.cloudservice.pay;

import android.os.Bundle;
import android.view.View;

import app.callback.PayDispatcher;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

/**
 * 付款未完成页：订单仍未付款，可在订单记录里继续支付。返回结束付款流程，继续则只关闭本页。
 */
public class PayFailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_result);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_cloud));
        findViewById(R.id.pay_success_ll).setVisibility(View.GONE);
        findViewById(R.id.pay_fail_ll).setVisibility(View.VISIBLE);
        // Sent once per page creation, before any button is pressed.
        PayDispatcher.getInstance().payResultCallback(-1);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Back sends payCompleteCallback. Continue closes the page without it.
                PayDispatcher.getInstance().payCompleteCallback();
                finish();
            }
        });
        findViewById(R.id.continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
