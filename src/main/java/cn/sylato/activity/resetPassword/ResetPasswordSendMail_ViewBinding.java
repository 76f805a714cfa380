/*
 * Binds ok_btn of a ResetPasswordSendMail to its okBtn field and sends clicks on it to gotoLogin
 * through a DebouncingOnClickListener. The view is also kept in viewOkBtn so unbind can detach the
 * listener as well as clear the field.
 */
package cn.sylato.activity.resetPassword;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds okBtn of ResetPasswordSendMail; a click calls gotoLogin.
 */
public class ResetPasswordSendMail_ViewBinding implements Unbinder {
  private ResetPasswordSendMail target;

  private View viewOkBtn;

  public ResetPasswordSendMail_ViewBinding(ResetPasswordSendMail target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordSendMail_ViewBinding(final ResetPasswordSendMail target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'gotoLogin'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordSendMail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okBtn = null;

    // The anonymous listener holds the final target, so removing it drops the view's path back to
    // the activity.
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
  }
}
