/*
 * Last screen of a mail-based reset: it shows the reset_password_sendmail layout and an OK button.
 */
package cn.sylato.activity.resetPassword;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.util.ActivityManager;

public class ResetPasswordSendMail extends BaseActivity {
  @BindView(R.id.ok_btn)
  public Button okBtn;

  private void finishResetPasswordActivity() {
    finishActivity(ResetPasswordMainActivity.class);
    finishActivity(ResetPasswordSendMail.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityManager.getAppManager().addActivity(this);
    setContentView(R.layout.reset_password_sendmail);
    super.onCreate(savedInstanceState);
  }

  @OnClick
  public void gotoLogin() {
    finishResetPasswordActivity();
  }
}
