/*
 * Gives typed access to the seventeen views of the detail_title bar: image views, text views, a
 * progress bar and the layouts that group them. Only bind is offered, so a binding is made over a
 * view that already exists. No bindable variable is declared here, so the binding carries view
 * references only.
 */
package cn.sylato.ubox.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.sylato.UBell.R;

/**
 * Binding for R.layout.detail_title, the title bar included by several screens.
 */
public abstract class DetailTitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout centerLl;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout leftLl;

  @NonNull
  public final TextView leftTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView right2Tv;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final ImageView rightImage2;

  @NonNull
  public final ImageView rightImage3;

  @NonNull
  public final ImageView rightImage4;

  @NonNull
  public final ImageView rightImage5;

  @NonNull
  public final LinearLayout rightLl;

  @NonNull
  public final TextView rightTv;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleFather;

  @NonNull
  public final ImageView titleImg;

  /**
   * Stores each view as the subclass hands it in; _localFieldCount is only passed on to the base
   * constructor.
   */
  protected DetailTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, LinearLayout centerLl, LinearLayout content, LinearLayout leftLl,
      TextView leftTv, ProgressBar progressBar, TextView right2Tv, ImageView rightImage,
      ImageView rightImage2, ImageView rightImage3, ImageView rightImage4, ImageView rightImage5,
      LinearLayout rightLl, TextView rightTv, TextView title, RelativeLayout titleFather,
      ImageView titleImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.centerLl = centerLl;
    this.content = content;
    this.leftLl = leftLl;
    this.leftTv = leftTv;
    this.progressBar = progressBar;
    this.right2Tv = right2Tv;
    this.rightImage = rightImage;
    this.rightImage2 = rightImage2;
    this.rightImage3 = rightImage3;
    this.rightImage4 = rightImage4;
    this.rightImage5 = rightImage5;
    this.rightLl = rightLl;
    this.rightTv = rightTv;
    this.title = title;
    this.titleFather = titleFather;
    this.titleImg = titleImg;
  }

  /**
   * Uses DataBindingUtil's default component and R.layout.detail_title; the cast assumes the view
   * is the root of that layout.
   */
  @NonNull
  public static DetailTitleBinding bind(@NonNull View view) {
    return (DetailTitleBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.detail_title);
  }
}
