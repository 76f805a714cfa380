/*
 * Shows the success block of the pay-result layout and reports result 0 to PayDispatcher as soon
 * as the page is created. The ok and back buttons share one handler that calls payCompleteCallback
 * before finishing, so leaving by either button reports completion.
 */
package cn.sylato.activity.my.cloudservice.pay;

import android.os.Bundle;
import android.view.View;

import app.callback.PayDispatcher;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

/**
 * 付款成功页：通知正在付款的页面（Alexa 套餐据此刷新状态），确定或返回后结束付款流程。
 */
public class PaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_result);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_cloud));
        // The layout holds both outcomes; only the success block stays visible.
        findViewById(R.id.pay_success_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.pay_fail_ll).setVisibility(View.GONE);
        PayDispatcher.getInstance().payResultCallback(0);

        View.OnClickListener done = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDispatcher.getInstance().payCompleteCallback();
                finish();
            }
        };
        findViewById(R.id.ok_btn).setOnClickListener(done);
        findViewById(R.id.back_btn).setOnClickListener(done);
    }
}
