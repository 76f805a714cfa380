/*
 * Binds WXPayEntryActivity's five view fields from a source view and clears them on unbind. Each
 * id is looked up with findOptionalViewAsType, so a missing id leaves that field null instead of
 * failing. unbind nulls all five fields, and calling it a second time throws
 * IllegalStateException.
 */
package cn.welvefen.ybox.wxapi;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;


  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target, View source) {
    this.target = target;

    target.backBtn = Utils.findOptionalViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);
    target.successLL = Utils.findOptionalViewAsType(source, R.id.pay_success_ll, "field 'successLL'", LinearLayout.class);
    target.failLL = Utils.findOptionalViewAsType(source, R.id.pay_fail_ll, "field 'failLL'", LinearLayout.class);
    target.okBtn = Utils.findOptionalViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.continueBtn = Utils.findOptionalViewAsType(source, R.id.continue_btn, "field 'continueBtn'", Button.class);

  }

  @Override
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // Setting target to null right after this check makes unbind work only once; a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.successLL = null;
    target.failLL = null;
    target.okBtn = null;
    target.continueBtn = null;

  }
}
