/*
 * Binds RegisterPasswordActivity's annotated fields to views in its layout and wires the register
 * button to startDoRegister. The constructor looks up each view by id under the given root view.
 * unbind reverses this by nulling the fields and removing the button's click listener.
 */
package cn.sylato.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterPasswordActivity_ViewBinding implements Unbinder {
  private RegisterPasswordActivity target;

  private View registerBtnView;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set when
   * this runs.
   */
  public RegisterPasswordActivity_ViewBinding(RegisterPasswordActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public RegisterPasswordActivity_ViewBinding(final RegisterPasswordActivity activity, View source) {
    this.target = activity;

    activity.regPasswordEdit = Utils.findRequiredViewAsType(source, R.id.reg_password_edit, "field 'regPasswordEdit'", EditText.class);
    activity.regRepeatPasswordEdit = Utils.findRequiredViewAsType(source, R.id.reg_repeat_password_edit, "field 'regRepeatPasswordEdit'", EditText.class);
    View view;
    // The findRequired lookups fail with an error naming the field when an id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'startDoRegister'");
    activity.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap calls
    // startDoRegister once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.startDoRegister();
      }
    });
    activity.eyeImg = Utils.findRequiredViewAsType(source, R.id.eye_img, "field 'eyeImg'", ImageView.class);
    activity.eyeImgConfirm = Utils.findRequiredViewAsType(source, R.id.eye_img_confirm, "field 'eyeImgConfirm'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegisterPasswordActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regPasswordEdit = null;
    target.regRepeatPasswordEdit = null;
    target.registerBtn = null;
    target.eyeImg = null;
    target.eyeImgConfirm = null;

    // The listener is removed through the saved view, which is why registerBtnView is kept as a
    // field.
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
