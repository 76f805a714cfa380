/*
 * Binds the views of the activity_setting_device_qr layout to typed final fields, so calling code
 * can reach them without its own lookups. Either inflate overload creates the view tree and passes
 * it to bind. bind finds every required child by ID, then builds the instance through the private
 * constructor. The root must be a LinearLayout. A failed lookup ends in a NullPointerException
 * naming that child's ID, so an instance with a null field is never returned.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylato.UBell.R;

import com.cunoraz.gifview.library.GifView;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingDeviceQrBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot.
   */
  private final LinearLayout rootView;

  public final GifView addGifView;

  public final Button btnNext;

  public final RelativeLayout cameraSaveqrRl;

  public final CheckBox checkbox;

  public final TextView connectTv;

  public final ImageView fqCodeIv;

  /**
   * Looked up as a plain ImageView, unlike addGifView, which must be a GifView. If the view under
   * R.id.gifView is not an ImageView, the assignment in bind throws a ClassCastException.
   */
  public final ImageView gifView;

  public final LinearLayout llCheckbox;

  public final FrameLayout qrCodeFl;

  public final TextView qrTip;

  public final LinearLayout qrTipLl;

  public final ScrollView scrollView1;

  public final TextView tvBack;

  public final TextView tvCheckbox;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null.
   */
  private ActivitySettingDeviceQrBinding(LinearLayout rootView, GifView addGifView, Button btnNext,
      RelativeLayout cameraSaveqrRl, CheckBox checkbox, TextView connectTv, ImageView fqCodeIv,
      ImageView gifView, LinearLayout llCheckbox, FrameLayout qrCodeFl, TextView qrTip,
      LinearLayout qrTipLl, ScrollView scrollView1, TextView tvBack, TextView tvCheckbox) {
    this.rootView = rootView;
    this.addGifView = addGifView;
    this.btnNext = btnNext;
    this.cameraSaveqrRl = cameraSaveqrRl;
    this.checkbox = checkbox;
    this.connectTv = connectTv;
    this.fqCodeIv = fqCodeIv;
    this.gifView = gifView;
    this.llCheckbox = llCheckbox;
    this.qrCodeFl = qrCodeFl;
    this.qrTip = qrTip;
    this.qrTipLl = qrTipLl;
    this.scrollView1 = scrollView1;
    this.tvBack = tvBack;
    this.tvCheckbox = tvCheckbox;
  }

  /**
   * Returns the same LinearLayout that bind received, which is the view to place on screen.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingDeviceQrBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  public static ActivitySettingDeviceQrBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent still lets it build suitable
    // layout params for the root.
    View root = inflater.inflate(R.layout.activity_setting_device_qr, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingDeviceQrBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    missingId: {
      // id keeps the last ID tried, so after a break it names the missing view. For example, if
      // btnNext is absent, id holds R.id.btnNext and the message ends with a resource name of the
      // form package:id/btnNext.
      id = R.id.add_gifView;
      GifView addGifView = ViewBindings.findChildViewById(rootView, id);
      if (addGifView == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.camera_saveqr_rl;
      RelativeLayout cameraSaveqrRl = ViewBindings.findChildViewById(rootView, id);
      if (cameraSaveqrRl == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.connect_tv;
      TextView connectTv = ViewBindings.findChildViewById(rootView, id);
      if (connectTv == null) {
        break missingId;
      }

      id = R.id.fq_code_iv;
      ImageView fqCodeIv = ViewBindings.findChildViewById(rootView, id);
      if (fqCodeIv == null) {
        break missingId;
      }

      id = R.id.gifView;
      ImageView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.ll_checkbox;
      LinearLayout llCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (llCheckbox == null) {
        break missingId;
      }

      id = R.id.qr_code_fl;
      FrameLayout qrCodeFl = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeFl == null) {
        break missingId;
      }

      id = R.id.qr_tip;
      TextView qrTip = ViewBindings.findChildViewById(rootView, id);
      if (qrTip == null) {
        break missingId;
      }

      id = R.id.qr_tip_ll;
      LinearLayout qrTipLl = ViewBindings.findChildViewById(rootView, id);
      if (qrTipLl == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_checkbox;
      TextView tvCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckbox == null) {
        break missingId;
      }

      // Reached only when all fourteen children were found. The cast throws a ClassCastException
      // if the layout's root is not a LinearLayout.
      return new ActivitySettingDeviceQrBinding((LinearLayout) rootView, addGifView, btnNext,
          cameraSaveqrRl, checkbox, connectTv, fqCodeIv, gifView, llCheckbox, qrCodeFl, qrTip,
          qrTipLl, scrollView1, tvBack, tvCheckbox);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
