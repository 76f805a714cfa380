/*
 * Binds the activity's five view fields to their layout ids by looking each one up in a root view
 * with findRequiredViewAsType, which checks the view against the given class and reports the
 * quoted field name on failure. unbind clears the same fields.
 */
package com.cysatec.activity.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import com.king.view.dragpolygonview.DragPolygonView;

import butterknife.internal.Utils;

public class RangeSettingActivity_ViewBinding implements Unbinder {
  private RangeSettingActivity activity;

  public RangeSettingActivity_ViewBinding(RangeSettingActivity activity, View source) {
    this.activity = activity;

    activity.photoView = Utils.findRequiredViewAsType(source, R.id.iv_photo,
        "field 'photoView'", ImageView.class);
    activity.dpv = Utils.findRequiredViewAsType(source, R.id.dpv,
        "field 'dpv'", DragPolygonView.class);
    activity.setButton = Utils.findRequiredViewAsType(source, R.id.btn_set,
        "field 'setButton'", Button.class);
    activity.delButton = Utils.findRequiredViewAsType(source, R.id.btn_del,
        "field 'delButton'", Button.class);
    activity.addButton = Utils.findRequiredViewAsType(source, R.id.btn_add,
        "field 'addButton'", Button.class);
  }

  @Override
  public void unbind() {
    RangeSettingActivity activity = this.activity;
    // A second unbind throws, because the first one nulls the activity reference; the view fields
    // are then cleared so the activity stops holding the views.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.photoView = null;
    activity.dpv = null;
    activity.setButton = null;
    activity.delButton = null;
    activity.addButton = null;
  }
}
