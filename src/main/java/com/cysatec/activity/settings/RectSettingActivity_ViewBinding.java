/*
 * Connects RectSettingActivity's @BindView fields to views in a layout, and releases them later
 * through ButterKnife's Unbinder interface. The constructor looks up each id in source and stores
 * the cast view in the matching public field of target. unbind sets those same fields back to
 * null. The two calls form a pair: bind once, then unbind once.
 */
package com.cysatec.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import cn.sylato.UBell.R;
import cn.sylato.widget.RectView;

import com.sylato.vr.GLView;
import com.sylato.vr.GLViewVertical;

import butterknife.internal.Utils;

public class RectSettingActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind runs. A null value here marks the bindings as already cleared.
   */
  private RectSettingActivity target;

  /**
   * findRequiredViewAsType throws, naming the field from its description string, if an id is
   * absent or its view has a different type. So a layout missing any of these 14 ids cannot be
   * bound.
   */
  public RectSettingActivity_ViewBinding(RectSettingActivity target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photoView'", ImageView.class);
    target.rectView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rectView'", RectView.class);
    target.monitor = Utils.findRequiredViewAsType(source, R.id.monitorLayout, "field 'monitor'", GLView.class);
    target.monitorVertical = Utils.findRequiredViewAsType(source, R.id.land_monitorLayout, "field 'monitorVertical'", GLViewVertical.class);
    target.removeBtn = Utils.findRequiredViewAsType(source, R.id.remove_btn, "field 'removeBtn'", RelativeLayout.class);
    target.removeImg = Utils.findRequiredViewAsType(source, R.id.remove_img, "field 'removeImg'", ImageView.class);
    target.clearBtn = Utils.findRequiredViewAsType(source, R.id.clear_btn, "field 'clearBtn'", RelativeLayout.class);
    target.fillBtn = Utils.findRequiredViewAsType(source, R.id.fill_btn, "field 'fillBtn'", RelativeLayout.class);
    target.yesBtn = Utils.findRequiredViewAsType(source, R.id.yes_btn, "field 'yesBtn'", RelativeLayout.class);
    target.ptzBtn = Utils.findRequiredViewAsType(source, R.id.ptz_btn, "field 'ptzBtn'", RelativeLayout.class);
    target.ptzLl = Utils.findRequiredViewAsType(source, R.id.ptz_ll, "field 'ptzLl'", LinearLayout.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchBtn'", RelativeLayout.class);
    target.rightLl = Utils.findRequiredViewAsType(source, R.id.land_right_ll, "field 'rightLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RectSettingActivity target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its own reference before clearing the fields, so it no longer holds on to
    // the activity.
    this.target = null;

    target.backBtn = null;
    target.photoView = null;
    target.rectView = null;
    target.monitor = null;
    target.monitorVertical = null;
    target.removeBtn = null;
    target.removeImg = null;
    target.clearBtn = null;
    target.fillBtn = null;
    target.yesBtn = null;
    target.ptzBtn = null;
    target.ptzLl = null;
    target.switchBtn = null;
    target.rightLl = null;
  }
}
