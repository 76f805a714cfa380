/*
 * Shows the app name and version name in one text view, and opens WebActivity with a url and a
 * title extra when either of the two links is tapped.
 */
package cn.sylato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

import com.blankj.utilcode.util.AppUtils;

/** 关于：应用名与版本号，服务条款和隐私政策在 WebActivity 里打开。 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(getString(R.string.my_about));
        ((TextView) findViewById(R.id.content_tv)).setText(getString(R.string.my_version,
                getString(cn.sylato.mvvm.R.string.app_name), AppUtils.getAppVersionName()));
        findViewById(R.id.terms_tv).setOnClickListener(this);
        findViewById(R.id.privacy_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both links; only its extras differ.
        Intent intent = new Intent(this, WebActivity.class);
        // Only terms_tv and privacy_tv have this listener, so the else branch always means the
        // privacy link.
        if (v.getId() == R.id.terms_tv) {
            // The url resource is a format string; String.format fills its argument with the fixed
            // value "icamplus".
            intent.putExtra("url", String.format(getString(R.string.term_service_url), "icamplus"));
            intent.putExtra("title", getString(R.string.my_terms));
        } else {
            intent.putExtra("url", String.format(getString(R.string.privacy_url), "icamplus"));
            intent.putExtra("title", getString(R.string.my_privacy));
        }
        startActivity(intent);
    }
}
