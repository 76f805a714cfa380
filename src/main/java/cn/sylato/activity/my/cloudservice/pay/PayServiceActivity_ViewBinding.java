/*
 * Copies five views of a PayServiceActivity into its fields by id, and nulls those fields again on
 * unbind. The one-argument constructor searches the activity window's decor view. The two-argument
 * form takes any root view that holds the same ids. Each lookup passes a field description that
 * Butterknife puts in its error when a view is missing or has the wrong type.
 */
package cn.sylato.activity.my.cloudservice.pay;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

/**
 * Binds the service list, free tip, open button and the two title texts of PayServiceActivity.
 */
public class PayServiceActivity_ViewBinding implements Unbinder {
    private PayServiceActivity target;

    public PayServiceActivity_ViewBinding(PayServiceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PayServiceActivity_ViewBinding(PayServiceActivity target, View source) {
        this.target = target;

        target.serviceLv = Utils.findRequiredViewAsType(source, R.id.expand_list, "field 'serviceLv'", ExpandableListView.class);
        target.freeTv = Utils.findRequiredViewAsType(source, R.id.free_tv, "field 'freeTv'", TextView.class);
        target.openBtn = Utils.findRequiredViewAsType(source, R.id.open_btn, "field 'openBtn'", Button.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.center_title_text, "field 'nameTv'", TextView.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_title_text, "field 'rightTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PayServiceActivity target = this.target;
        // A second unbind throws rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the activity.
        this.target = null;

        target.serviceLv = null;
        target.freeTv = null;
        target.openBtn = null;
        target.nameTv = null;
        target.rightTv = null;
    }
}
