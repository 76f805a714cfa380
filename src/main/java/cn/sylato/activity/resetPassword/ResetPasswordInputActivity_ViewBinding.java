/*
 * Connects ResetPasswordInputActivity's two password fields and reset button to their views in the
 * layout, and sends button clicks through a debouncing listener to resetPassword. unbind nulls the
 * three fields and removes the button's listener. unbind works once: after it target is null, and
 * a further call throws IllegalStateException.
 */
package cn.sylato.activity.resetPassword;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import cn.sylato.UBell.R;
import cn.sylato.widget.EditTextDrawable;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResetPasswordInputActivity_ViewBinding implements Unbinder {
  private ResetPasswordInputActivity target;

  private View viewPasswordConfirmBtn;

  public ResetPasswordInputActivity_ViewBinding(ResetPasswordInputActivity target) {
    // Uses the activity's decor view as the search root, which needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordInputActivity_ViewBinding(final ResetPasswordInputActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time if the id is absent or the view is not an
    // EditTextDrawable.
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditTextDrawable.class);
    target.passwordConfirmEt = Utils.findRequiredViewAsType(source, R.id.password_confirm_et, "field 'passwordConfirmEt'", EditTextDrawable.class);
    view = Utils.findRequiredView(source, R.id.reset_password_btn, "field 'passwordConfirmBtn' and method 'resetPassword'");
    target.passwordConfirmBtn = Utils.castView(view, R.id.reset_password_btn, "field 'passwordConfirmBtn'", Button.class);
    // The button view is kept so unbind can clear its listener after the activity's field has been
    // nulled.
    viewPasswordConfirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEt = null;
    target.passwordConfirmEt = null;
    target.passwordConfirmBtn = null;

    viewPasswordConfirmBtn.setOnClickListener(null);
    viewPasswordConfirmBtn = null;
  }
}
