/*
 * Connects ContactActivity's view fields to the views in its layout, and clears them again later.
 * The one-argument constructor searches the activity window's decor view, so setContentView must
 * already have run. The two-argument constructor finds each id under the given root and casts it
 * to the field's type. unbind drops those references and may be called only once on each binding
 * object.
 */
package cn.sylato.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;
import cn.sylato.widget.NoScrollViewPager;

import butterknife.internal.Utils;

public class ContactActivity_ViewBinding implements Unbinder {

    /**
     * Holds the bound activity until unbind runs and is null afterwards, which is how a second
     * unbind is detected.
     */
    private ContactActivity target;

    public ContactActivity_ViewBinding(ContactActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing under source or the view has another type, and the
     * quoted field name appears in that error.
     */
    public ContactActivity_ViewBinding(ContactActivity target, View source) {
        this.target = target;
        target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", NoScrollViewPager.class);
        target.listTitle = Utils.findRequiredViewAsType(source, R.id.ticket_list, "field 'listTitle'", LinearLayout.class);
        target.ticketTitle = Utils.findRequiredViewAsType(source, R.id.ticket_form, "field 'ticketTitle'", LinearLayout.class);
        target.ticketTv = Utils.findRequiredViewAsType(source, R.id.ticket_tv, "field 'ticketTv'", TextView.class);
        target.ticketLine = Utils.findRequiredViewAsType(source, R.id.ticket_line, "field 'ticketLine'", ImageView.class);
        target.listTv = Utils.findRequiredViewAsType(source, R.id.list_tv, "field 'listTv'", TextView.class);
        target.rightIco = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightIco'", ImageView.class);
        target.listLine = Utils.findRequiredViewAsType(source, R.id.list_line, "field 'listLine'", ImageView.class);
    }

    @Override
    public void unbind() {
        ContactActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // Nulling each field removes the activity's references to the views, so they are not held
        // after teardown.
        target.mPager = null;
        target.listTitle = null;
        target.ticketTitle = null;
        target.ticketTv = null;
        target.ticketLine = null;
        target.listTv = null;
        target.rightIco = null;
        target.listLine = null;
    }
}
