/*
 * Fills the ten @BindView fields of AddCarmeraReadyActivity by looking up each view id in a given
 * root view and casting it to the field's type. The one-argument constructor uses the activity
 * window's decor view as that root. unbind clears the same fields and drops the target, so later
 * calls fail.
 */
package cn.sylato.activity.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import com.cunoraz.gifview.library.GifView;

import butterknife.internal.Utils;

public class AddCarmeraReadyActivity_ViewBinding implements Unbinder {
  private AddCarmeraReadyActivity target;

  public AddCarmeraReadyActivity_ViewBinding(AddCarmeraReadyActivity target) {
    // Binds against the whole window, so every listed id must already exist in the content view
    // set by the activity.
    this(target, target.getWindow().getDecorView());
  }

  public AddCarmeraReadyActivity_ViewBinding(AddCarmeraReadyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type, so a layout change surfaces at bind time rather than as a null later.
    target.yesBtn = Utils.findRequiredViewAsType(source, R.id.btnYes, "field 'yesBtn'", Button.class);
    target.setupImg = Utils.findRequiredViewAsType(source, R.id.setup_img, "field 'setupImg'", ImageView.class);
    target.setup4GImg = Utils.findRequiredViewAsType(source, R.id.device_4g, "field 'setup4GImg'", GifView.class);
    target.noBtn = Utils.findRequiredViewAsType(source, R.id.btnNo, "field 'noBtn'", Button.class);
    target.textNo = Utils.findRequiredViewAsType(source, R.id.textNo, "field 'textNo'", TextView.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tipp, "field 'tipTv'", TextView.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'gifView'", GifView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, cn.sylato.mvvm.R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.checkBoxLl = Utils.findRequiredViewAsType(source, R.id.ll_checkbox, "field 'checkBoxLl'", LinearLayout.class);
    target.checkBoxTv = Utils.findRequiredViewAsType(source, R.id.tv_checkbox, "field 'checkBoxTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AddCarmeraReadyActivity target = this.target;
    // A second unbind throws because the first one set target to null; clearing the reference
    // before the fields lets the activity be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yesBtn = null;
    target.setupImg = null;
    target.setup4GImg = null;
    target.noBtn = null;
    target.textNo = null;
    target.tipTv = null;
    target.gifView = null;
    target.checkBox = null;
    target.checkBoxLl = null;
    target.checkBoxTv = null;
  }
}
