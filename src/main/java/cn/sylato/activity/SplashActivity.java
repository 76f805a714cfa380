package cn.sylato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.DialogManager;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.mv.ui.login.LoginActivity;

/**
 * Launcher. The first time it asks for the privacy consent (BaseActivity.showAgree): agreeing is
 * saved (config AGREE_PRIVACY) so it is not asked again, declining closes the app. Then it opens
 * MainActivity when a login token (config TOKEN) is stored, otherwise the login screen.
 */
public class SplashActivity extends BaseActivity {
    public static final String AGREE_PRIVACY = "AGREE_PRIVACY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (getHelper().getBooleanConfig(AGREE_PRIVACY, false)) {
            goNext();
            return;
        }
        showAgree(new DialogManager.PrivacyCallback() {
            @Override
            public void commit() {
                getHelper().saveConfig(AGREE_PRIVACY, true);
                goNext();
            }

            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void commit(String url) {
                // a link in the consent text: the terms or the privacy policy, shown in the app
                Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", url.equals(String.format(getString(R.string.privacy_url), "icamplus"))
                        ? getString(R.string.register_protocol_title_2) : getString(R.string.register_protocol_title_1));
                startActivity(intent);
            }
        });
    }

    private void goNext() {
        boolean loggedIn = !TextUtils.isEmpty(getHelper().getConfig("TOKEN"));
        startActivity(new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
