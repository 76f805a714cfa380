/*
 * Shows the result of a WeChat Pay request. onCreate sets the layout, runs BaseActivity's setup
 * and passes the intent to the SDK, which calls onResp. A pay response reports 0 or -1 to
 * PayDispatcher and shows the matching success or failure panel. The back and OK buttons call
 * payCompleteCallback before finishing, while continue only finishes.
 */
package cn.welvefen.ybox.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.ubox.wxapi.WxModule;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.callback.PayDispatcher;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Keeps WxModule.api so onNewIntent can hand new intents to the same API object.
     */
    private IWXAPI wxApi;
    /**
     * The bound fields are public because WXPayEntryActivity_ViewBinding assigns them directly.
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
     * Reads the bound button fields, so it must run after they are set; onCreate calls it last.
     */
    private void setBtnOnClickListener() {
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
                // Finishes without payCompleteCallback, unlike the back and OK buttons.
                WXPayEntryActivity.this.finish();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDispatcher.getInstance().payCompleteCallback();
                WXPayEntryActivity.this.finish();
            }
        });

    }

    private void showPayResult(boolean result) {
        if (result) {
            successLL.setVisibility(View.VISIBLE);
            failLL.setVisibility(View.GONE);
        } else {
            successLL.setVisibility(View.GONE);
            failLL.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, and setBtnOnClickListener dereferences
        // the button fields, so they must be non-null by the end of onCreate.
        setContentView(R.layout.activity_pay_result);
        super.onCreate(savedInstanceState);
        WxModule.getInstance();
        wxApi = WxModule.api;
        WxModule.api.handleIntent(getIntent(), this);
        setBtnOnClickListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Toast.makeText(this, "openid = " + baseReq.openId,
                Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.dTag("guo..", "onPayFinish, errCode = "
                + resp.errCode);
        // Responses of any other type are ignored, leaving the panels as the layout first shows
        // them.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode != 0) {
                // Every nonzero errCode is reduced to -1 and success to 0, so PayDispatcher never
                // sees the SDK's own code.
                PayDispatcher.getInstance().payResultCallback(-1);
                showPayResult(false);
            } else {
                PayDispatcher.getInstance().payResultCallback(0);
                showPayResult(true);
            }
        }


    }

}
