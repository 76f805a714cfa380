package cn.sylato.activity.adddevice.box;

import android.os.Bundle;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

/**
 * Entry of the repeater-box flow, opened from the add-camera screen for a result (RESULT_OK closes
 * that screen too). The tree holds nothing of the flow beyond this entry, so the screen only
 * says how a box is set up; back returns without a result.
 */
public class BoxMain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_box_main);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.box_main_title));
    }
}
