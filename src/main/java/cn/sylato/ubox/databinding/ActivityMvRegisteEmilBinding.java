/*
 * Declares the binding for the e-mail registration screen: its views as public final fields, the
 * bound RegisterEmailViewModel, and static factories. The factories either inflate
 * R.layout.activity_mv_register_emil or bind a view that was already inflated. The short factories
 * pass DataBindingUtil's default component to the deprecated overloads. Those overloads hand the
 * layout id to ViewDataBinding, so callers never construct the binding themselves.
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
import cn.sylato.mv.ui.register.RegisterEmailViewModel;

/**
 * Binding for R.layout.activity_mv_register_emil (e-mail registration with the captcha image).
 */
public abstract class ActivityMvRegisteEmilBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView codeImg;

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

  @NonNull
  public final EditText regValidateEdit;

  /**
   * Set by the subclass's setViewModel and returned by getViewModel; null until a model is set.
   */
  @Bindable
  protected RegisterEmailViewModel mViewModel;

  /**
   * The views arrive already looked up; _localFieldCount tells ViewDataBinding how many observable
   * fields the subclass tracks.
   */
  protected ActivityMvRegisteEmilBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView codeImg, ImageView eyeImg, ImageView eyeImgConfirm, Button registerBtn,
      EditText regPasswordEdit, EditText regRepeatPasswordEdit, EditText regValidateEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.codeImg = codeImg;
    this.eyeImg = eyeImg;
    this.eyeImgConfirm = eyeImgConfirm;
    this.registerBtn = registerBtn;
    this.regPasswordEdit = regPasswordEdit;
    this.regRepeatPasswordEdit = regRepeatPasswordEdit;
    this.regValidateEdit = regValidateEdit;
  }

  public abstract void setViewModel(@Nullable RegisterEmailViewModel viewModel);

  @Nullable
  public RegisterEmailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates the layout into root, attaching it only when attachToRoot is true, and returns the
   * binding of the new view.
   */
  @NonNull
  public static ActivityMvRegisteEmilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the new root is not attached anywhere.
   */
  @NonNull
  public static ActivityMvRegisteEmilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view that was inflated elsewhere from this layout.
   */
  @NonNull
  public static ActivityMvRegisteEmilBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegisteEmilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with this id and creates its binding in one step.
    return ViewDataBinding.<ActivityMvRegisteEmilBinding>inflateInternal(inflater, R.layout.activity_mv_register_emil, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegisteEmilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMvRegisteEmilBinding>inflateInternal(inflater, R.layout.activity_mv_register_emil, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegisteEmilBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from activity_mv_register_emil.
    return (ActivityMvRegisteEmilBinding)bind(component, view, R.layout.activity_mv_register_emil);
  }
}
