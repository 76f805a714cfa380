/*
 * Abstract binding for the photo_grid_mv layout. It holds final references to the grid, the
 * empty-text view, the delete and select controls, and a nested DetailTitleBinding for the title
 * layout, plus the bindable PhotoViewModel. The static inflate and bind methods create instances
 * through ViewDataBinding for that layout. PhotoMvBindingImpl fills the fields through the
 * protected constructor and implements setViewModel.
 */
package cn.sylato.ubox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.main.PhotoViewModel;

public abstract class PhotoMvBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bottomRl;

  @NonNull
  public final ImageView centerLine;

  /**
   * A nested binding of the included title layout, not a view; PhotoMvBindingImpl forwards
   * invalidation, the lifecycle owner and rebinds to it.
   */
  @NonNull
  public final DetailTitleBinding deTi;

  @NonNull
  public final LinearLayout delBottomLayout;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView deleteTv;

  @NonNull
  public final TextView empty;

  /**
   * On each rebind that covers the view model, PhotoMvBindingImpl passes the view model's
   * gridOnClickCommand to this grid.
   */
  @NonNull
  public final GridView grid;

  @NonNull
  public final TextView selectAllTv;

  @NonNull
  public final Button selectall;

  @NonNull
  public final Button selectreverse;

  /**
   * Set through setViewModel, which in PhotoMvBindingImpl also marks the model dirty and requests
   * a rebind.
   */
  @Bindable
  protected PhotoViewModel mViewModel;

  /**
   * Each argument is assigned to the field of the same name, so the subclass must pass them in
   * this order.
   */
  protected PhotoMvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bottomRl, ImageView centerLine, DetailTitleBinding deTi,
      LinearLayout delBottomLayout, Button delete, TextView deleteTv, TextView empty, GridView grid,
      TextView selectAllTv, Button selectall, Button selectreverse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomRl = bottomRl;
    this.centerLine = centerLine;
    this.deTi = deTi;
    this.delBottomLayout = delBottomLayout;
    this.delete = delete;
    this.deleteTv = deleteTv;
    this.empty = empty;
    this.grid = grid;
    this.selectAllTv = selectAllTv;
    this.selectall = selectall;
    this.selectreverse = selectreverse;
  }

  public abstract void setViewModel(@Nullable PhotoViewModel viewModel);

  @Nullable
  public PhotoViewModel getViewModel() {
    // Null until setViewModel is called with a model.
    return mViewModel;
  }

  @NonNull
  public static PhotoMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PhotoMvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PhotoMvBinding bind(@NonNull View view) {
    // view should be the root of an inflated photo_grid_mv layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhotoMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PhotoMvBinding>inflateInternal(inflater, R.layout.photo_grid_mv, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PhotoMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is not attached to anything.
    return ViewDataBinding.<PhotoMvBinding>inflateInternal(inflater, R.layout.photo_grid_mv, null, false, component);
  }

  @NonNull
  @Deprecated
  public static PhotoMvBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes the result a PhotoMvBinding, so the cast holds.
    return (PhotoMvBinding)bind(component, view, R.layout.photo_grid_mv);
  }
}
