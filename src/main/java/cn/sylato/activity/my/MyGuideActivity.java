/*
 * Shows the usage guide. Pressing the button returns RESULT_OK, the result the caller listens for.
 */
package cn.sylato.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

/** 使用指引：确定后返回，MyFragment 在返回时显示“我的”页的引导（只显示一次）。 */
public class MyGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guide);
        setTitle(getString(R.string.my_guide));
        ((TextView) findViewById(R.id.content_tv)).setText(R.string.my_guide_tip);
        findViewById(R.id.guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set only through this button. Leaving with Back gives the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
