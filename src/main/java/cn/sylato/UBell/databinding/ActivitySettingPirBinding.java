/*
 * Binds the activity_setting_pir layout's views to typed final fields. These are checkboxes for
 * the pir, motion and human options, two SegmentedGroup fields, high, medium and lower
 * RadioButtons for both pir and motion, plus rows, titles and a tip text. inflate creates the tree
 * and passes it to bind. bind looks up all twenty-four children in the order written and calls the
 * private constructor only after every lookup succeeds. The root must be a LinearLayout, and a
 * missing child aborts the bind with a NullPointerException naming it.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.widget.QCheckBox;

import androidx.viewbinding.ViewBindings;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class ActivitySettingPirBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot.
   */
  private final LinearLayout rootView;

  public final RelativeLayout areaRl;

  public final TextView areaTitle;

  public final LinearLayout defaultSettingLl;

  public final CheckBox humanDetectCb;

  public final RelativeLayout humanDetectRl;

  public final TextView humanDetectTitle;

  public final LinearLayout humanRl;

  /**
   * Typed as the app's own QCheckBox, while the other checkbox fields here are plain CheckBox.
   */
  public final QCheckBox humanTrackCb;

  public final RelativeLayout humanTrackRl;

  public final TextView humanTrackTitle;

  public final CheckBox motionCb;

  public final RadioButton motionHigh;

  public final RadioButton motionLower;

  public final RadioButton motionMedium;

  public final LinearLayout motionRl;

  public final SegmentedGroup motionSegmented;

  public final CheckBox pirCb;

  public final RadioButton pirHigh;

  public final LinearLayout pirLl;

  public final RadioButton pirLower;

  public final RadioButton pirMedium;

  public final RelativeLayout pirRl;

  /**
   * Found under R.id.segmented, a separate ID from motion_segmented, so the two fields always
   * refer to different lookups.
   */
  public final SegmentedGroup segmented;

  public final TextView tipTv;

  /**
   * Private and reached only from bind once all twenty-four lookups have returned non-null views.
   * Several parameters share a type, such as the six RadioButtons and the two SegmentedGroups.
   * Swapping two of them in the call from bind would still compile and would quietly put views in
   * the wrong fields.
   */
  private ActivitySettingPirBinding(LinearLayout rootView, RelativeLayout areaRl,
      TextView areaTitle, LinearLayout defaultSettingLl, CheckBox humanDetectCb,
      RelativeLayout humanDetectRl, TextView humanDetectTitle, LinearLayout humanRl,
      QCheckBox humanTrackCb, RelativeLayout humanTrackRl, TextView humanTrackTitle,
      CheckBox motionCb, RadioButton motionHigh, RadioButton motionLower, RadioButton motionMedium,
      LinearLayout motionRl, SegmentedGroup motionSegmented, CheckBox pirCb, RadioButton pirHigh,
      LinearLayout pirLl, RadioButton pirLower, RadioButton pirMedium, RelativeLayout pirRl,
      SegmentedGroup segmented, TextView tipTv) {
    this.rootView = rootView;
    this.areaRl = areaRl;
    this.areaTitle = areaTitle;
    this.defaultSettingLl = defaultSettingLl;
    this.humanDetectCb = humanDetectCb;
    this.humanDetectRl = humanDetectRl;
    this.humanDetectTitle = humanDetectTitle;
    this.humanRl = humanRl;
    this.humanTrackCb = humanTrackCb;
    this.humanTrackRl = humanTrackRl;
    this.humanTrackTitle = humanTrackTitle;
    this.motionCb = motionCb;
    this.motionHigh = motionHigh;
    this.motionLower = motionLower;
    this.motionMedium = motionMedium;
    this.motionRl = motionRl;
    this.motionSegmented = motionSegmented;
    this.pirCb = pirCb;
    this.pirHigh = pirHigh;
    this.pirLl = pirLl;
    this.pirLower = pirLower;
    this.pirMedium = pirMedium;
    this.pirRl = pirRl;
    this.segmented = segmented;
    this.tipTv = tipTv;
  }

  /**
   * Returns the LinearLayout that bind received, the view to place on screen.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingPirBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  public static ActivitySettingPirBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach. A given parent only lets it build layout params
    // for the root.
    View root = inflater.inflate(R.layout.activity_setting_pir, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingPirBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    missingId: {
      // id keeps the last ID tried, so after a break it names the missing view. For example, if
      // both pir_cb and tip_tv are missing, pir_cb is checked first, its name is the one reported,
      // and tip_tv is never looked up.
      id = R.id.area_rl;
      RelativeLayout areaRl = ViewBindings.findChildViewById(rootView, id);
      if (areaRl == null) {
        break missingId;
      }

      id = R.id.area_title;
      TextView areaTitle = ViewBindings.findChildViewById(rootView, id);
      if (areaTitle == null) {
        break missingId;
      }

      id = R.id.default_setting_ll;
      LinearLayout defaultSettingLl = ViewBindings.findChildViewById(rootView, id);
      if (defaultSettingLl == null) {
        break missingId;
      }

      id = R.id.human_detect_cb;
      CheckBox humanDetectCb = ViewBindings.findChildViewById(rootView, id);
      if (humanDetectCb == null) {
        break missingId;
      }

      id = R.id.human_detect_rl;
      RelativeLayout humanDetectRl = ViewBindings.findChildViewById(rootView, id);
      if (humanDetectRl == null) {
        break missingId;
      }

      id = R.id.human_detect_title;
      TextView humanDetectTitle = ViewBindings.findChildViewById(rootView, id);
      if (humanDetectTitle == null) {
        break missingId;
      }

      id = R.id.human_rl;
      LinearLayout humanRl = ViewBindings.findChildViewById(rootView, id);
      if (humanRl == null) {
        break missingId;
      }

      id = R.id.human_track_cb;
      // The generic lookup casts to QCheckBox at this assignment. A view under human_track_cb of
      // any other type makes bind throw a ClassCastException here instead of the missing-view
      // error.
      QCheckBox humanTrackCb = ViewBindings.findChildViewById(rootView, id);
      if (humanTrackCb == null) {
        break missingId;
      }

      id = R.id.human_track_rl;
      RelativeLayout humanTrackRl = ViewBindings.findChildViewById(rootView, id);
      if (humanTrackRl == null) {
        break missingId;
      }

      id = R.id.human_track_title;
      TextView humanTrackTitle = ViewBindings.findChildViewById(rootView, id);
      if (humanTrackTitle == null) {
        break missingId;
      }

      id = R.id.motion_cb;
      CheckBox motionCb = ViewBindings.findChildViewById(rootView, id);
      if (motionCb == null) {
        break missingId;
      }

      id = R.id.motion_high;
      RadioButton motionHigh = ViewBindings.findChildViewById(rootView, id);
      if (motionHigh == null) {
        break missingId;
      }

      id = R.id.motion_lower;
      RadioButton motionLower = ViewBindings.findChildViewById(rootView, id);
      if (motionLower == null) {
        break missingId;
      }

      id = R.id.motion_medium;
      RadioButton motionMedium = ViewBindings.findChildViewById(rootView, id);
      if (motionMedium == null) {
        break missingId;
      }

      id = R.id.motion_rl;
      LinearLayout motionRl = ViewBindings.findChildViewById(rootView, id);
      if (motionRl == null) {
        break missingId;
      }

      id = R.id.motion_segmented;
      SegmentedGroup motionSegmented = ViewBindings.findChildViewById(rootView, id);
      if (motionSegmented == null) {
        break missingId;
      }

      id = R.id.pir_cb;
      CheckBox pirCb = ViewBindings.findChildViewById(rootView, id);
      if (pirCb == null) {
        break missingId;
      }

      id = R.id.pir_high;
      RadioButton pirHigh = ViewBindings.findChildViewById(rootView, id);
      if (pirHigh == null) {
        break missingId;
      }

      id = R.id.pir_ll;
      LinearLayout pirLl = ViewBindings.findChildViewById(rootView, id);
      if (pirLl == null) {
        break missingId;
      }

      id = R.id.pir_lower;
      RadioButton pirLower = ViewBindings.findChildViewById(rootView, id);
      if (pirLower == null) {
        break missingId;
      }

      id = R.id.pir_medium;
      RadioButton pirMedium = ViewBindings.findChildViewById(rootView, id);
      if (pirMedium == null) {
        break missingId;
      }

      id = R.id.pir_rl;
      RelativeLayout pirRl = ViewBindings.findChildViewById(rootView, id);
      if (pirRl == null) {
        break missingId;
      }

      id = R.id.segmented;
      SegmentedGroup segmented = ViewBindings.findChildViewById(rootView, id);
      if (segmented == null) {
        break missingId;
      }

      id = R.id.tip_tv;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      // Reached only when every child was found. The cast throws a ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivitySettingPirBinding((LinearLayout) rootView, areaRl, areaTitle,
          defaultSettingLl, humanDetectCb, humanDetectRl, humanDetectTitle, humanRl, humanTrackCb,
          humanTrackRl, humanTrackTitle, motionCb, motionHigh, motionLower, motionMedium, motionRl,
          motionSegmented, pirCb, pirHigh, pirLl, pirLower, pirMedium, pirRl, segmented, tipTv);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a readable name of
    // the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
