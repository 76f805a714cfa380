/*
 * Abstract binding for the cloud_save_video_mv_list layout. It holds a final reference to each
 * named view, one nested DetailTitleBinding for the included title bar, and the bindable view
 * model. The static inflate and bind methods create instances through ViewDataBinding, which
 * chooses the concrete class for that layout. In this document that class is
 * FragmentLiveCloudListMvBindingImpl, which fills every field through the protected constructor.
 * The overloads without a component forward to the deprecated ones, passing DataBindingUtil's
 * default component.
 */
package cn.sylato.ubox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.main.LiveCloudListViewModel;

import com.haibin.calendarview.CalendarView;
import com.timeline.MyHorizontalScrollView;

public abstract class FragmentLiveCloudListMvBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar MyprogressBar;

  @NonNull
  public final RelativeLayout bottomRl;

  @NonNull
  public final TextView calendarTitle;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ImageView centerLine;

  @NonNull
  public final ImageView centerLine2;

  @NonNull
  public final RelativeLayout dateSelectRl;

  @NonNull
  public final TextView deleteTv;

  /**
   * In FragmentLiveCloudListMvBindingImpl, deviceSetRoot receives slot 0, which is the root view
   * of the layout.
   */
  @NonNull
  public final RelativeLayout deviceSetRoot;

  @NonNull
  public final TextView downloadTv;

  @NonNull
  public final LinearLayout eventCalLl;

  @NonNull
  public final TextView eventDate;

  @NonNull
  public final RelativeLayout eventDateRl;

  @NonNull
  public final RelativeLayout eventListRl;

  @NonNull
  public final ImageView fileHidden;

  @NonNull
  public final ImageView lastDay;

  @NonNull
  public final ImageView lastMonth;

  @NonNull
  public final MyHorizontalScrollView myHorizontalScrollView;

  @NonNull
  public final ImageView nextDay;

  @NonNull
  public final ImageView nextMonth;

  @NonNull
  public final LinearLayout noServiceLl;

  @NonNull
  public final TextView openServiceTv;

  @NonNull
  public final TextView selectAllTv;

  @NonNull
  public final ImageView serviceImg;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RelativeLayout timelineView;

  /**
   * In FragmentLiveCloudListMvBindingImpl, topRl is slot 1, the view that holds the included title
   * layout.
   */
  @NonNull
  public final RelativeLayout topRl;

  /**
   * A nested binding, not a view. The subclass registers it as a contained binding so that its
   * invalidation, rebinds and lifecycle owner follow this binding.
   */
  @NonNull
  public final DetailTitleBinding topTitle;

  @NonNull
  public final LinearLayout videoEmptyLl;

  @NonNull
  public final ListView videoList;

  @NonNull
  public final TextView videoTipTxt;

  @Bindable
  protected LiveCloudListViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots that ViewDataBinding reserves; the subclass
   * passes 1, which is used for topTitle. The view arguments must arrive in exactly this order,
   * because each one is assigned to the field of the same name.
   */
  protected FragmentLiveCloudListMvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar MyprogressBar, RelativeLayout bottomRl, TextView calendarTitle,
      CalendarView calendarView, ImageView centerLine, ImageView centerLine2,
      RelativeLayout dateSelectRl, TextView deleteTv, RelativeLayout deviceSetRoot,
      TextView downloadTv, LinearLayout eventCalLl, TextView eventDate, RelativeLayout eventDateRl,
      RelativeLayout eventListRl, ImageView fileHidden, ImageView lastDay, ImageView lastMonth,
      MyHorizontalScrollView myHorizontalScrollView, ImageView nextDay, ImageView nextMonth,
      LinearLayout noServiceLl, TextView openServiceTv, TextView selectAllTv, ImageView serviceImg,
      SwipeRefreshLayout swipeRefreshLayout, RelativeLayout timelineView, RelativeLayout topRl,
      DetailTitleBinding topTitle, LinearLayout videoEmptyLl, ListView videoList,
      TextView videoTipTxt) {
    // The superclass constructor has to run before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.MyprogressBar = MyprogressBar;
    this.bottomRl = bottomRl;
    this.calendarTitle = calendarTitle;
    this.calendarView = calendarView;
    this.centerLine = centerLine;
    this.centerLine2 = centerLine2;
    this.dateSelectRl = dateSelectRl;
    this.deleteTv = deleteTv;
    this.deviceSetRoot = deviceSetRoot;
    this.downloadTv = downloadTv;
    this.eventCalLl = eventCalLl;
    this.eventDate = eventDate;
    this.eventDateRl = eventDateRl;
    this.eventListRl = eventListRl;
    this.fileHidden = fileHidden;
    this.lastDay = lastDay;
    this.lastMonth = lastMonth;
    this.myHorizontalScrollView = myHorizontalScrollView;
    this.nextDay = nextDay;
    this.nextMonth = nextMonth;
    this.noServiceLl = noServiceLl;
    this.openServiceTv = openServiceTv;
    this.selectAllTv = selectAllTv;
    this.serviceImg = serviceImg;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.timelineView = timelineView;
    this.topRl = topRl;
    this.topTitle = topTitle;
    this.videoEmptyLl = videoEmptyLl;
    this.videoList = videoList;
    this.videoTipTxt = videoTipTxt;
  }

  /**
   * FragmentLiveCloudListMvBindingImpl implements this by storing the value in mViewModel.
   */
  public abstract void setViewModel(@Nullable LiveCloudListViewModel viewModel);

  @Nullable
  public LiveCloudListViewModel getViewModel() {
    // Null until setViewModel has been called with a model, or after it was called with null.
    return mViewModel;
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
   * inflated view.
   */
  @NonNull
  public static FragmentLiveCloudListMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLiveCloudListMvBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using DataBindingUtil's default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view should be the root of an inflated cloud_save_video_mv_list layout; bind checks it against
   * that layout id.
   */
  @NonNull
  public static FragmentLiveCloudListMvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLiveCloudListMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.cloud_save_video_mv_list and creates its binding in one step, so the
    // result is the concrete subclass for this layout.
    return ViewDataBinding.<FragmentLiveCloudListMvBinding>inflateInternal(inflater, R.layout.cloud_save_video_mv_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentLiveCloudListMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and the view is not attached, so its root has no parent layout parameters
    // until it is added somewhere.
    return ViewDataBinding.<FragmentLiveCloudListMvBinding>inflateInternal(inflater, R.layout.cloud_save_video_mv_list, null, false, component);
  }

  @NonNull
  @Deprecated
  public static FragmentLiveCloudListMvBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id given here selects this binding type.
    return (FragmentLiveCloudListMvBinding)bind(component, view, R.layout.cloud_save_video_mv_list);
  }
}
