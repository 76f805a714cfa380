/*
 * Connects RegisterEmailActivity's annotated fields and click methods to the views in its layout,
 * and undoes this in unbind(). The constructor looks up each view by id and assigns it to the
 * activity. Taps on code_img go to getValidCode(), and taps on register_btn go to goNextStep().
 * The two clickable views are kept here so unbind() can remove their listeners.
 */
package cn.sylato.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterEmailActivity_ViewBinding implements Unbinder {
  private RegisterEmailActivity target;

  /**
   * Holds the code_img view, also stored in codeImg, so unbind() can detach its listener.
   */
  private View view7f0901b9;

  private View view7f090621;

  public RegisterEmailActivity_ViewBinding(RegisterEmailActivity target) {
    // Uses the window's decor view as the root that all ids are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterEmailActivity_ViewBinding(final RegisterEmailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or has another type, so the layout must
    // contain every one of these views.
    target.regPasswordEdit = Utils.findRequiredViewAsType(source, R.id.reg_password_edit, "field 'regPasswordEdit'", EditText.class);
    target.regRepeatPasswordEdit = Utils.findRequiredViewAsType(source, R.id.reg_repeat_password_edit, "field 'regRepeatPasswordEdit'", EditText.class);
    target.regValidateEdit = Utils.findRequiredViewAsType(source, R.id.reg_validate_edit, "field 'regValidateEdit'", EditText.class);
    target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_tv, "field 'refreshBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_img, "field 'codeImg' and method 'getValidCode'");
    target.codeImg = Utils.castView(view, R.id.code_img, "field 'codeImg'", ImageView.class);
    view7f0901b9 = view;
    // DebouncingOnClickListener drops repeated rapid taps; getValidCode() also has its own 2000 ms
    // throttle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getValidCode();
      }
    });
    target.eyeImg = Utils.findRequiredViewAsType(source, R.id.eye_img, "field 'eyeImg'", ImageView.class);
    target.eyeImgConfirm = Utils.findRequiredViewAsType(source, R.id.eye_img_confirm, "field 'eyeImgConfirm'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.register_btn, "method 'goNextStep'");
    view7f090621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNextStep();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterEmailActivity target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regPasswordEdit = null;
    target.regRepeatPasswordEdit = null;
    target.regValidateEdit = null;
    target.refreshBtn = null;
    target.codeImg = null;
    target.eyeImg = null;
    target.eyeImgConfirm = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    view7f0901b9.setOnClickListener(null);
    view7f0901b9 = null;
    view7f090621.setOnClickListener(null);
    view7f090621 = null;
  }
}
