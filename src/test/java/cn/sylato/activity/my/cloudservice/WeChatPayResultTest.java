/*
 * Builds a WeChat PayResp for a payment the buyer cancelled and sends it through the SDK's
 * MMessageActV2 channel addressed to WXPayEntryActivity. It then starts that activity with the
 * intent Robolectric recorded and checks both the panels shown and the result given to the
 * PayDispatcher delegate. The delegate is set before the activity is built, so whatever the screen
 * reports during setup reaches it.
 */
package cn.sylato.activity.my.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import app.callback.PayCallback;
import app.callback.PayDispatcher;
import cn.sylato.icamplus.wxapi.WXPayEntryActivity;

/**
 * The WeChat pay result screen, given the answer WeChat sends back (here sent the way the WeChat
 * app sends it, through the served SDK's channel): a payment the buyer did not complete.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayResultTest {

    @Test
    public void anUnpaidWeChatAnswerShowsTheFailurePanelAndReportsIt() {
        // Starts at 1, so the expected -1 can only come from the delegate's payResultCallback.
        AtomicInteger reported = new AtomicInteger(1);
        PayDispatcher.getInstance().setDelegate(new PayCallback() {
            @Override
            public void payCompleteCallback() {
            }

            @Override
            public void payResultCallback(int result) {
                reported.set(result);
            }
        });

        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        // The cancel code is the case under test; the screen must show failLL and report -1.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "wx-stand-in";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // WeChat marks its answers with its token; the SDK's handleIntent drops intents without it
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // These Args address the intent to this app's WXPayEntryActivity. Robolectric records the
        // activity start that send makes, and getNextStartedActivity reads it back.
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://pay";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();

        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals(View.VISIBLE, screen.failLL.getVisibility());
        assertEquals(View.GONE, screen.successLL.getVisibility());
        assertEquals(-1, reported.get());
    }
}
