package cn.sylato.activity;

import android.os.Bundle;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.widget.ProgressWebView;

/** Shows the page of extra "url" under the title of extra "title" (FAQ, terms, privacy, pay pages). */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle(getIntent().getStringExtra("title"));
        ProgressWebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
