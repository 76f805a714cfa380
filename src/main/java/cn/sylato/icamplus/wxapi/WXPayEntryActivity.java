/*
 * Shows the outcome of a WeChat payment on a success or failure panel. onCreate sets the layout,
 * then passes the launching intent to WxModule.api, which calls back onResp; onNewIntent does the
 * same for a later intent. A pay-type response reports 0 or -1 to PayDispatcher and switches
 * panels. Every button closes the screen, and back and ok also call payCompleteCallback first.
 */
package cn.sylato.icamplus.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import app.callback.PayDispatcher;

import cn.sylato.base.BaseActivity;
import cn.sylato.icamplus.R;
import cn.sylato.ubox.wxapi.WxModule;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;

    /**
     * These fields are public because WXPayEntryActivity_ViewBinding assigns them directly; they
     * are null until that binding constructor has run.
     */
    @BindView(R.id.back_btn)
    public Button backBtn;
    @BindView(R.id.pay_success_ll)
    public LinearLayout successLL;
    @BindView(R.id.pay_fail_ll)
    public LinearLayout failLL;
    @BindView(R.id.ok_btn)
    public Button okBtn;
    @BindView(R.id.continue_btn)
    public Button continueBtn;

    /**
     * Dereferences all three buttons, so it must run after the views are bound; onCreate calls it
     * last. Continue only finishes, while back and ok tell PayDispatcher the payment flow is
     * complete before finishing.
     */
    private void setBtnOnClickListener(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDispatcher.getInstance().payCompleteCallback();
                finish();
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDispatcher.getInstance().payCompleteCallback();
                finish();
            }
        });
    }

    /**
     * After each call exactly one panel is visible: true shows success and hides failure, false
     * does the reverse.
     */
    private void showPayResult(boolean payResult){
        if (payResult)
        {
           successLL.setVisibility(View.VISIBLE);
           failLL.setVisibility(View.GONE);
        }
        else
        {
            successLL.setVisibility(View.GONE);
            failLL.setVisibility(View.VISIBLE);
        }

    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist before the base class's
		// onCreate runs.
		setContentView(R.layout.activity_pay_result);
    	
        super.onCreate(savedInstanceState);

        WxModule.getInstance();
        WxModule.api.handleIntent(getIntent(), this);

        setBtnOnClickListener();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        WxModule.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.dTag("guo..", "onPayFinish, errCode = " + resp.errCode);

		// Responses of any other type change nothing: no dispatcher call and no panel switch.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            // Every nonzero errCode, whatever its value, becomes -1 for the dispatcher; only 0
            // counts as success.
            if (resp.errCode != 0)
            {
                PayDispatcher.getInstance().payResultCallback(-1);
                showPayResult(false);
            }
            else
            {
                PayDispatcher.getInstance().payResultCallback(0);
                showPayResult(true);
            }
        }
	}
}
