/*
 * Sets each of the activity's twelve annotated view fields from the view with the matching id
 * under a source view, and clears them again in unbind. The one-argument constructor uses the
 * window's decor view as the source, so the layout has to be in place before it is built.
 */
package cn.sylato.activity.adddevice;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

public class AddCameraSearchFailInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks that the bindings are already cleared.
   */
  private AddCameraSearchFailInfoActivity target;

  public AddCameraSearchFailInfoActivity_ViewBinding(AddCameraSearchFailInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddCameraSearchFailInfoActivity_ViewBinding(AddCameraSearchFailInfoActivity target,
      View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view is not a TextView.
    target.uidTv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'uidTv'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.wifiVersionTv = Utils.findRequiredViewAsType(source, R.id.wifi_version_tv, "field 'wifiVersionTv'", TextView.class);
    target.ipTv = Utils.findRequiredViewAsType(source, R.id.ip_tv, "field 'ipTv'", TextView.class);
    target.gatewayTv = Utils.findRequiredViewAsType(source, R.id.gateway_tv, "field 'gatewayTv'", TextView.class);
    target.appVerTv = Utils.findRequiredViewAsType(source, R.id.appver_tv, "field 'appVerTv'", TextView.class);
    target.macTv = Utils.findRequiredViewAsType(source, R.id.mac_tv, "field 'macTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.servercode_tv, "field 'codeTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", RelativeLayout.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AddCameraSearchFailInfoActivity target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the activity is no longer referenced even while they are being
    // nulled.
    this.target = null;

    target.uidTv = null;
    target.versionTv = null;
    target.wifiVersionTv = null;
    target.ipTv = null;
    target.gatewayTv = null;
    target.appVerTv = null;
    target.macTv = null;
    target.timeTv = null;
    target.codeTv = null;
    target.infoTv = null;
    target.okBtn = null;
    target.saveBtn = null;
  }
}
