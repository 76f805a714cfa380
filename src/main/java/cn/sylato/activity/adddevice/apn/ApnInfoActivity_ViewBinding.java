/*
 * Binds the five views of ApnInfoActivity into its public fields by layout id and required type,
 * and unbind clears them again. Construction fails if any view is missing or of another type.
 */
package cn.sylato.activity.adddevice.apn;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

public class ApnInfoActivity_ViewBinding implements Unbinder {
    private ApnInfoActivity target;

    public ApnInfoActivity_ViewBinding(ApnInfoActivity target) {
        // With no explicit root, views are looked up in the activity window's decor view, so the
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ApnInfoActivity_ViewBinding(ApnInfoActivity target, View source) {
        this.target = target;
        target.apnNameEt = Utils.findRequiredViewAsType(source, R.id.set_apn_name_et, "field 'apnNameEt'", EditText.class);
        target.apnUserNameEt = Utils.findRequiredViewAsType(source, R.id.set_apn_username_et, "field 'apnUserNameEt'", EditText.class);
        target.apnPwdEt = Utils.findRequiredViewAsType(source, R.id.set_apn_password_et, "field 'apnPwdEt'", EditText.class);
        target.apnAuthEt = Utils.findRequiredViewAsType(source, R.id.set_apn_auth_et, "field 'apnAuthEt'", TextView.class);
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'okBtn'", Button.class);
    }

    @Override
    public void unbind() {
        ApnInfoActivity target = this.target;
        // The first unbind clears target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.apnNameEt = null;
        target.apnUserNameEt = null;
        target.apnPwdEt = null;
        target.apnAuthEt = null;
        target.okBtn = null;
    }
}
