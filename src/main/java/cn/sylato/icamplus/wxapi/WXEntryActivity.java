/*
 * Receives results handed back by the WeChat SDK through the shared WxModule.api, which calls
 * onResp or onReq on this activity. A successful login-type response passes its auth code to
 * WxBindDispatcher and closes the screen. Failed responses and share results close the screen
 * without any callback.
 */
package cn.sylato.icamplus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.callback.WxBindDispatcher;

import cn.sylato.ubox.wxapi.WxModule;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private static final String TAG = "guo..WXPEntryActivity";

    // 返回请求类型
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 微信登录授权
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 微信分享

    private IWXAPI api;

    /**
     * Hands the login code to the WxBindDispatcher singleton and then finishes, so the activity
     * stays open only for that one callback.
     */
    public void bindWx(String code) {
        WxBindDispatcher.getInstance().wxBindResultCallback(code);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxModule.getInstance();
        // Results are handled from the launching intent here. onNewIntent below stores and
        // handles a later intent.
        WxModule.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WxModule.api.handleIntent(intent, this);
    }

    public void onResp(BaseResp resp) {
        LogUtils.dTag(TAG, "onResp, errCode = " + resp.errCode + ",Type="
                + resp.getType());
        // Any nonzero errCode closes the activity before the switch, so the bind callback never
        // fires for cancelled or failed auth.
        if (resp.errCode != 0) {
            finish();
            return;
        } else {
            int type = resp.getType();
            switch (type) {
                case RETURN_MSG_TYPE_LOGIN:
                    // The cast to SendAuth.Resp is reached only for type 1; types other than 1 or
                    // 2 fall through the switch with no finish call.
                    String Code = ((SendAuth.Resp) resp).code;
                    LogUtils.dTag(TAG, "onResp, Code = " + Code);
                    bindWx(Code);
                    break;
                case RETURN_MSG_TYPE_SHARE:
                    finish();
                    break;
            }
        }
    }

    /**
     * Incoming requests only show their openid in a short toast, and the activity is not finished
     * here.
     */
    public void onReq(BaseReq req) {
        Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
    }
}
