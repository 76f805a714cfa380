package cn.sylato.activity.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylato.UBell.R;
import cn.sylato.activity.DebugActivity;

/** The debug screen keeps its log switches; the screen reads them back when opened again. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void theLogSwitchesAreKept() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        SwitchCompat log = debug.findViewById(R.id.sw_log);
        assertFalse(log.isChecked());
        log.performClick();
        ((SwitchCompat) debug.findViewById(R.id.sw_http)).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("IS_OPEN_LOG"));
        assertTrue(SPUtils.getInstance().getBoolean("IS_OPEN_HTTP_LOG"));
        // the app exits 3 s later (the clock is not moved here)
        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_log)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_http)).isChecked());
    }
}
