/*
 * Binds the activity_setting_select layout: a RelativeLayout root with a LinearLayout, a ListView,
 * a tip TextView and an included title section wrapped in its own DetailTitleBinding. inflate
 * builds the tree and hands it to bind. bind checks each child in order and throws a
 * NullPointerException naming the first missing ID.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.ubox.databinding.DetailTitleBinding;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingSelectBinding {
  private final RelativeLayout rootView;

  public final LinearLayout settingReversalCenterLayout;

  public final ListView settingSelectList;

  public final TextView tipTv;

  /**
   * Holds a nested binding for the included title view rather than a raw View, so the title's root
   * and children are reached through it.
   */
  public final DetailTitleBinding titleLayout;

  private ActivitySettingSelectBinding(RelativeLayout rootView,
      LinearLayout settingReversalCenterLayout, ListView settingSelectList, TextView tipTv,
      DetailTitleBinding titleLayout) {
    this.rootView = rootView;
    this.settingReversalCenterLayout = settingReversalCenterLayout;
    this.settingSelectList = settingSelectList;
    this.tipTv = tipTv;
    this.titleLayout = titleLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingSelectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySettingSelectBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching. A given parent only supplies layout params, and it must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_setting_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingSelectBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.setting_reversal_center_layout;
      LinearLayout settingReversalCenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingReversalCenterLayout == null) {
        break missingId;
      }

      id = R.id.setting_select_list;
      ListView settingSelectList = ViewBindings.findChildViewById(rootView, id);
      if (settingSelectList == null) {
        break missingId;
      }

      id = R.id.tip_tv;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      // The included title is first found as a plain View. This way a missing include is reported
      // by name here, before DetailTitleBinding.bind runs.
      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Built only after the null check passes. It is created from the found title view, so its
      // own children are looked up under that view rather than under rootView.
      DetailTitleBinding binding_titleLayout = DetailTitleBinding.bind(titleLayout);

      // The cast throws a ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivitySettingSelectBinding((RelativeLayout) rootView,
          settingReversalCenterLayout, settingSelectList, tipTv, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
