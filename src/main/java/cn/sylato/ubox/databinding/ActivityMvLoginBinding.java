/*
 * Holds the login screen's views as public final fields, along with the bound login view model.
 * The concrete subclass supplies setViewModel and does the binding work.
 */
package cn.sylato.ubox.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.sylato.mv.ui.login.LoginViewModel;

/**
 * Binding for R.layout.activity_mv_login (the login screen).
 */
public abstract class ActivityMvLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView eyeImg;

  @NonNull
  public final ImageButton fLoginButton;

  @NonNull
  public final TextView forgetTv;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final EditText loginNameEdit;

  @NonNull
  public final EditText loginPwdEdit;

  @NonNull
  public final ImageButton loginWithAmazon;

  @NonNull
  public final TextView registerTv;

  @NonNull
  public final TextView vcsTv;

  /**
   * Set by the subclass's setViewModel and returned by getViewModel; null until a model is set.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * The views arrive already looked up from the layout; _localFieldCount is the number of
   * observable fields the subclass tracks, passed on to ViewDataBinding.
   */
  protected ActivityMvLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView eyeImg, ImageButton fLoginButton, TextView forgetTv, Button loginBtn,
      EditText loginNameEdit, EditText loginPwdEdit, ImageButton loginWithAmazon,
      TextView registerTv, TextView vcsTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eyeImg = eyeImg;
    this.fLoginButton = fLoginButton;
    this.forgetTv = forgetTv;
    this.loginBtn = loginBtn;
    this.loginNameEdit = loginNameEdit;
    this.loginPwdEdit = loginPwdEdit;
    this.loginWithAmazon = loginWithAmazon;
    this.registerTv = registerTv;
    this.vcsTv = vcsTv;
  }

  /**
   * The implementation stores the model, marks it dirty and schedules a rebind so that the edit
   * texts and click commands follow it.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }
}
