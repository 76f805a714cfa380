/*
 * Binds the seven views of QrCodeAPNActivity into its public fields, looking each one up by id and
 * required type, and unbind sets them all back to null. Construction fails if any view is missing
 * or has another type, and unbind works only once per binding.
 */
package cn.sylato.activity.adddevice.apn;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

public class QrCodeAPNActivity_ViewBinding implements Unbinder {
    private QrCodeAPNActivity target;

    public QrCodeAPNActivity_ViewBinding(QrCodeAPNActivity target) {
        // The one-argument form searches the activity window's decor view, so the layout must be
        // set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public QrCodeAPNActivity_ViewBinding(QrCodeAPNActivity target, View source) {
        this.target = target;
        target.qr_code_iv = Utils.findRequiredViewAsType(source, R.id.fq_code_iv, "field 'qr_code_iv'", ImageView.class);
        target.qr_tip = Utils.findRequiredViewAsType(source, R.id.qr_tip, "field 'qr_tip'", TextView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'btnBack'", TextView.class);
        // The checkbox id is taken from cn.sylato.mvvm.R, not from the app's own R.
        target.checkBox = Utils.findRequiredViewAsType(source, cn.sylato.mvvm.R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.checkBoxLl = Utils.findRequiredViewAsType(source, R.id.ll_checkbox, "field 'checkBoxLl'", LinearLayout.class);
        target.checkBoxTv = Utils.findRequiredViewAsType(source, R.id.tv_checkbox, "field 'checkBoxTv'", TextView.class);
    }

    @Override
    public void unbind() {
        QrCodeAPNActivity target = this.target;
        // The first unbind clears target, so any later call fails here with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qr_code_iv = null;
        target.qr_tip = null;
        target.btnNext = null;
        target.btnBack = null;
        target.checkBox = null;
        target.checkBoxLl = null;
        target.checkBoxTv = null;
    }
}
