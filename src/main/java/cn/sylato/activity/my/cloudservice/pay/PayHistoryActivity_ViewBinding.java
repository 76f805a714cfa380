/*
 * Fills PayHistoryActivity.historyLv from the list_history ListView. It binds against the decor
 * view unless a root is given, and unbind clears the field once.
 */
package cn.sylato.activity.my.cloudservice.pay;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

/**
 * Binds the list_history ListView into historyLv. unbind clears it.
 */
public class PayHistoryActivity_ViewBinding implements Unbinder {
    private PayHistoryActivity target;

    public PayHistoryActivity_ViewBinding(PayHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PayHistoryActivity_ViewBinding(PayHistoryActivity target, View source) {
        this.target = target;

        target.historyLv = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'historyLv'", ListView.class);
    }

    @Override
    public void unbind() {
        PayHistoryActivity target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.historyLv = null;
    }
}
