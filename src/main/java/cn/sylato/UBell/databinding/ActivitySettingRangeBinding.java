/*
 * Binds the activity_setting_range layout to typed final fields: a RelativeLayout root holding
 * three buttons, a DragPolygonView and an ImageView. inflate builds the tree and passes it to
 * bind. bind looks up the five children in order and constructs the instance only if all are
 * present. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sylato.UBell.R;

import com.king.view.dragpolygonview.DragPolygonView;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingRangeBinding {
  private final RelativeLayout rootView;

  public final Button btnAdd;

  public final Button btnDel;

  public final Button btnSet;

  public final DragPolygonView dpv;

  public final ImageView ivPhoto;

  private ActivitySettingRangeBinding(RelativeLayout rootView, Button btnAdd, Button btnDel,
      Button btnSet, DragPolygonView dpv, ImageView ivPhoto) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnDel = btnDel;
    this.btnSet = btnSet;
    this.dpv = dpv;
    this.ivPhoto = ivPhoto;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingRangeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySettingRangeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching. A given parent only supplies layout params, and it must be
    // non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_setting_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingRangeBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    missingId: {
      // id holds the last ID tried. For example, with btn_add present but btn_del absent, the
      // break leaves id at R.id.btn_del, so that name is reported and btn_set is never checked.
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_del;
      Button btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.btn_set;
      Button btnSet = ViewBindings.findChildViewById(rootView, id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.dpv;
      DragPolygonView dpv = ViewBindings.findChildViewById(rootView, id);
      if (dpv == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with a different root type fails here with
      // a ClassCastException.
      return new ActivitySettingRangeBinding((RelativeLayout) rootView, btnAdd, btnDel, btnSet, dpv,
          ivPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
