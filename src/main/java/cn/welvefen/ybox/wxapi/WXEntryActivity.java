/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent both pass the intent to
 * WxModule.api.handleIntent, which calls onReq or onResp. A successful auth response sends its
 * code to WxBindDispatcher and closes the activity. A successful send-message response just closes
 * it. Any nonzero errCode closes it without dispatching.
 */
package cn.welvefen.ybox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sylato.ubox.wxapi.WxModule;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.callback.WxBindDispatcher;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called for its effect before WxModule.api is read; the returned instance is unused.
        WxModule.getInstance();
        WxModule.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored and handled, as in onCreate.
        setIntent(intent);
        WxModule.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Toast.makeText(this, "openid = " + baseReq.openId,
                Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.dTag("guo..WXPEntryActivity", "onResp, errCode = "
                + resp.errCode + ",Type=" + resp.getType());
        // Any nonzero errCode, a user cancel included, finishes here, so WxBindDispatcher gets no
        // callback for a failed auth.
        if (resp.errCode != 0) {
            finish();
            return;
        }
        // Response types other than these two match no case, so the activity stays open.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                String code = ((SendAuth.Resp) resp).code;
                LogUtils.dTag("guo..WXPEntryActivity", "onResp, Code = "
                        + code);
                sendBindResult(code);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                finish();
                break;

        }

    }

    /**
     * The code is dispatched before finishing, so listeners get it while this activity still
     * exists.
     */
    public void sendBindResult(String code) {
        WxBindDispatcher.getInstance().wxBindResultCallback(code);
        WXEntryActivity.this.finish();

    }

}
