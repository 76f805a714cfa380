/*
 * Runs the first start of the app for a new user against the test server. The splash screen must
 * show a privacy consent dialog. Tapping its OK button must start the login screen and finish the
 * splash. A second splash must then skip the dialog. The two helpers print each screen's visible
 * text and save it as a PNG under target/.
 */
package cn.sylato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.sylato.UBell.R;
import cn.sylato.mv.ui.login.LoginActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import testsupport.TestServer;

/** The app's start as a new user: consent, then the login screen. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void newUserAgreesAndReachesLogin() throws Exception {
        TestServer.start();
        // visible() attaches the window, so the decor view is laid out before it is read or drawn.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        // getLatestDialog is null when no dialog has been shown yet, hence the assertion message.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("privacy consent shown", consent);
        assertTrue(consent.isShowing());
        View consentView = consent.getWindow().getDecorView();
        System.out.println("== consent ==\n" + texts(consentView));
        shot(consentView, "target/start.png");

        consent.findViewById(R.id.ok_btn).performClick();
        // The started intent is taken off the shadow's queue; if the OK button started nothing it
        // is null and the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the same intent, so any extras the splash put in reach the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        View loginView = login.getWindow().getDecorView();
        System.out.println("== login ==\n" + texts(loginView));
        shot(loginView, "target/start-login.png");

        // consent is kept: a second start goes straight on
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This second splash is never made visible, and no dialog is tapped. A login start here
        // means the consent from the first run was stored.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks the tree depth first and lists the text of each visible, non-empty TextView, one per
     * line. Visibility is checked per view, so text under a hidden group is still listed.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE
                && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void shot(View v, String file) throws Exception {
        // A width of 0 means the view has not been laid out yet. It is then measured against the
        // configured screen: 360dp and 640dp at xhdpi (2x) give 720 by at most 1280 pixels.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // Sized to the view's laid-out bounds. Under the native graphics mode, draw fills it with
        // real pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // file.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
