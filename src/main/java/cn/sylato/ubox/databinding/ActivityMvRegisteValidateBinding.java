/*
 * Holds the typed views of the code step of phone registration: a back button, the code entry, a
 * tip text, a confirm button, and a button whose label and enabled state come from the model. It
 * also holds the RegisterValidateViewModel slot. Factories without a component supply
 * DataBindingUtil's default component and fall through to the deprecated overloads, which name
 * R.layout.activity_mv_register_validate for the base class. setViewModel is left to
 * ActivityMvRegisteValidateBindingImpl, which keeps these views in sync with the model.
 */
package cn.sylato.ubox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.register.RegisterValidateViewModel;

/**
 * Binding for R.layout.activity_mv_register_validate (phone registration, code step).
 */
public abstract class ActivityMvRegisteValidateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final Button regValidateBtn;

  @NonNull
  public final Button regValidateCountBtn;

  @NonNull
  public final EditText regValidateEdit;

  @NonNull
  public final TextView regValidateTipTv;

  /**
   * Null until setViewModel runs; the subclass's text watcher and executeBindings read it, and
   * while it is null no model is written to.
   */
  @Bindable
  protected RegisterValidateViewModel mViewModel;

  /**
   * The subclass passes 4 for _localFieldCount, one slot each for the tip text, the code, the
   * enabled flag and the button label.
   */
  protected ActivityMvRegisteValidateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, Button regValidateBtn, Button regValidateCountBtn, EditText regValidateEdit,
      TextView regValidateTipTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.regValidateBtn = regValidateBtn;
    this.regValidateCountBtn = regValidateCountBtn;
    this.regValidateEdit = regValidateEdit;
    this.regValidateTipTv = regValidateTipTv;
  }

  public abstract void setViewModel(@Nullable RegisterValidateViewModel viewModel);

  @Nullable
  public RegisterValidateViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Attaches the inflated layout to root only if attachToRoot is true; a non-null root otherwise
   * just provides layout parameters.
   */
  @NonNull
  public static ActivityMvRegisteValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent and no attaching; adding the root view is left to the caller.
   */
  @NonNull
  public static ActivityMvRegisteValidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMvRegisteValidateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegisteValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMvRegisteValidateBinding>inflateInternal(inflater, R.layout.activity_mv_register_validate, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegisteValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMvRegisteValidateBinding>inflateInternal(inflater, R.layout.activity_mv_register_validate, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMvRegisteValidateBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMvRegisteValidateBinding)bind(component, view, R.layout.activity_mv_register_validate);
  }
}
