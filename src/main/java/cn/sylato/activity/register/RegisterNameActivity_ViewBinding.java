/*
 * Connects RegisterNameActivity's annotated fields and click methods to the views in its layout,
 * and undoes this in unbind(). Eight views are assigned to fields. Four views get click listeners,
 * which forward to goNextStep, goLogin, loginWithAmazon and loginFacebook. Each clickable view is
 * kept in its own field here so that unbind() can detach its listener, even when the activity has
 * no field for that view.
 */
package cn.sylato.activity.register;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterNameActivity_ViewBinding implements Unbinder {
  private RegisterNameActivity target;

  /**
   * One field per clickable view; unbind() needs all four to remove their listeners.
   */
  private View view7f090617;

  private View view7f090616;

  private View view7f09042f;

  private View view7f0902d2;

  public RegisterNameActivity_ViewBinding(RegisterNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterNameActivity_ViewBinding(final RegisterNameActivity target, View source) {
    this.target = target;

    View view;
    target.regNameEdit = Utils.findRequiredViewAsType(source, R.id.reg_name_edit, "field 'regNameEdit'", EditText.class);
    // reg_name_btn is both the regBtn field and the goNextStep trigger, so one lookup serves both
    // and castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.reg_name_btn, "field 'regBtn' and method 'goNextStep'");
    target.regBtn = Utils.castView(view, R.id.reg_name_btn, "field 'regBtn'", Button.class);
    view7f090617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNextStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_login_btn, "field 'regLoginBtn' and method 'goLogin'");
    target.regLoginBtn = Utils.castView(view, R.id.reg_login_btn, "field 'regLoginBtn'", Button.class);
    view7f090616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLogin();
      }
    });
    // These five views are only assigned to fields; this class adds no listeners to them.
    target.protocolTv = Utils.findRequiredViewAsType(source, R.id.protocol_tv, "field 'protocolTv'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.protocolCb = Utils.findRequiredViewAsType(source, R.id.show_protocol_cb, "field 'protocolCb'", CheckBox.class);
    target.countryTv = Utils.findRequiredViewAsType(source, R.id.country_tv, "field 'countryTv'", TextView.class);
    target.vscTv = Utils.findRequiredViewAsType(source, R.id.tv_vcs, "field 'vscTv'", TextView.class);
    // login_with_amazon and f_login_button have no field in the activity and are kept only here
    // for their listeners.
    view = Utils.findRequiredView(source, R.id.login_with_amazon, "method 'loginWithAmazon'");
    view7f09042f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithAmazon();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_login_button, "method 'loginFacebook'");
    view7f0902d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginFacebook();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterNameActivity target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regNameEdit = null;
    target.regBtn = null;
    target.regLoginBtn = null;
    target.protocolTv = null;
    target.webView = null;
    target.protocolCb = null;
    target.countryTv = null;
    target.vscTv = null;

    // Each of the four listeners is removed and its reference dropped, so the views stop
    // forwarding taps to the activity.
    view7f090617.setOnClickListener(null);
    view7f090617 = null;
    view7f090616.setOnClickListener(null);
    view7f090616 = null;
    view7f09042f.setOnClickListener(null);
    view7f09042f = null;
    view7f0902d2.setOnClickListener(null);
    view7f0902d2 = null;
  }
}
