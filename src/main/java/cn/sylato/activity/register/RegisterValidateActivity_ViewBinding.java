/*
 * Binds the registration validation screen's code field, tip text and two buttons into
 * RegisterValidateActivity, and routes the buttons' clicks to validVerificationCode and
 * getVerificationCode. The constructor looks up each required view by id under the source view and
 * casts it. It keeps the two button views so that unbind can detach their click listeners. unbind
 * then nulls every bound field, and it works only once: a second call throws
 * IllegalStateException.
 */
package cn.sylato.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterValidateActivity_ViewBinding implements Unbinder {
  private RegisterValidateActivity target;

  private View viewValidBtn;

  private View viewSendValidBtn;

  public RegisterValidateActivity_ViewBinding(RegisterValidateActivity target) {
    // The window's decor view is the lookup root, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterValidateActivity_ViewBinding(final RegisterValidateActivity target, View source) {
    this.target = target;

    View view;
    target.regValidateEdit = Utils.findRequiredViewAsType(source, R.id.reg_validate_edit, "field 'regValidateEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reg_validate_btn, "field 'validBtn' and method 'validVerificationCode'");
    target.validBtn = Utils.castView(view, R.id.reg_validate_btn, "field 'validBtn'", Button.class);
    // The raw view is kept here because unbind clears the activity's field before it removes the
    // listener.
    viewValidBtn = view;
    // ButterKnife's debouncing listener drops a click that follows another too quickly, so a fast
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.validVerificationCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_validate_count_btn, "field 'sendValidBtn' and method 'getVerificationCode'");
    target.sendValidBtn = Utils.castView(view, R.id.reg_validate_count_btn, "field 'sendValidBtn'", Button.class);
    viewSendValidBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVerificationCode();
      }
    });
    target.mValidCode = Utils.findRequiredViewAsType(source, R.id.reg_validate_tip_tv, "field 'mValidCode'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterValidateActivity target = this.target;
    // A null target marks the bindings as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regValidateEdit = null;
    target.validBtn = null;
    target.sendValidBtn = null;
    target.mValidCode = null;

    viewValidBtn.setOnClickListener(null);
    viewValidBtn = null;
    viewSendValidBtn.setOnClickListener(null);
    viewSendValidBtn = null;
  }
}
