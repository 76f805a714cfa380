/*
 * Declares the typed views and the view-model slot for the password step of phone registration,
 * along with the factories that create a binding over this layout. The inflate and bind overloads
 * without a component supply DataBindingUtil's default component and delegate to the deprecated
 * overloads. Those overloads hand R.layout.activity_mv_register_password to the base class. The
 * subclass ActivityMvRegistePasswordBindingImpl implements setViewModel and copies the model's
 * fields into the views held here.
 */
package cn.sylato.ubox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.register.RegisterPasswordViewModel;

/**
 * Binding for R.layout.activity_mv_register_password (phone registration, password step).
 */
public abstract class ActivityMvRegistePasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView eyeImg;

  @NonNull
  public final ImageView eyeImgConfirm;

  @NonNull
  public final Button registerBtn;

  @NonNull
  public final EditText regPasswordEdit;

  @NonNull
  public final EditText regRepeatPasswordEdit;

  /**
   * Read by the subclass on every rebind and by its text watchers. It is null until setViewModel
   * runs, and while it is null executeBindings passes null fields and commands to the views.
   */
  @Bindable
  protected RegisterPasswordViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers;
   * ActivityMvRegistePasswordBindingImpl passes 2, one per password field.
   */
  protected ActivityMvRegistePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView eyeImg, ImageView eyeImgConfirm, Button registerBtn,
      EditText regPasswordEdit, EditText regRepeatPasswordEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.eyeImg = eyeImg;
    this.eyeImgConfirm = eyeImgConfirm;
    this.registerBtn = registerBtn;
    this.regPasswordEdit = regPasswordEdit;
    this.regRepeatPasswordEdit = regRepeatPasswordEdit;
  }

  public abstract void setViewModel(@Nullable RegisterPasswordViewModel viewModel);

  @Nullable
  public RegisterPasswordViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The inflated layout is added to root only when attachToRoot is true; otherwise root, if given,
   * only supplies layout parameters.
   */
  @NonNull
  public static ActivityMvRegistePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static ActivityMvRegistePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMvRegistePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegistePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMvRegistePasswordBinding>inflateInternal(inflater, R.layout.activity_mv_register_password, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegistePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMvRegistePasswordBinding>inflateInternal(inflater, R.layout.activity_mv_register_password, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegistePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMvRegistePasswordBinding)bind(component, view, R.layout.activity_mv_register_password);
  }
}
