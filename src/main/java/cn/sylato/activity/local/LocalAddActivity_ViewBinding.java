/*
 * Fills the view fields of LocalAddActivity from its layout by resource ID, and clears them again
 * in unbind. The one-argument constructor binds against the activity's decor view. The
 * two-argument constructor does the lookups against any given root view. unbind may be called only
 * once.
 */
package cn.sylato.activity.local;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

/**
 * Binds the views of LocalAddActivity to its fields. unbind() releases them.
 */
public class LocalAddActivity_ViewBinding implements Unbinder {

    private LocalAddActivity target;

    /**
     * The decor view is the root of the whole window, so every ID in the activity's layout can be
     * found from it.
     */
    public LocalAddActivity_ViewBinding(LocalAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LocalAddActivity_ViewBinding(LocalAddActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an IllegalStateException naming the field when an ID is
        // missing or the view has another type, so each binding fails at bind time, not at first
        // use.
        target.nameRl = Utils.findRequiredViewAsType(source, R.id.name_rl, "field 'nameRl'", RelativeLayout.class);
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
        // countryEt is bound as a TextView, not an EditText, so its layout view must be at least a
        // TextView.
        target.countryEt = Utils.findRequiredViewAsType(source, R.id.country_et, "field 'countryEt'", TextView.class);
        target.provinceEt = Utils.findRequiredViewAsType(source, R.id.province_et, "field 'provinceEt'", EditText.class);
        target.cityEt = Utils.findRequiredViewAsType(source, R.id.city_et, "field 'cityEt'", EditText.class);
        target.addr1Et = Utils.findRequiredViewAsType(source, R.id.addr1_et, "field 'addr1Et'", EditText.class);
        target.addr2Et = Utils.findRequiredViewAsType(source, R.id.addr2_et, "field 'addr2Et'", EditText.class);
        target.zipCodeEt = Utils.findRequiredViewAsType(source, R.id.zip_code_et, "field 'zipCodeEt'", EditText.class);
        target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", Button.class);
        target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", Button.class);
        target.provinceLl = Utils.findRequiredViewAsType(source, R.id.province_ll, "field 'provinceLl'", LinearLayout.class);
        target.countryLL = Utils.findRequiredViewAsType(source, R.id.country_ll, "field 'countryLL'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LocalAddActivity target = this.target;
        // A second unbind, or one after clearing, throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so the binding no longer holds the activity.
        this.target = null;

        target.nameRl = null;
        target.nameEt = null;
        target.countryEt = null;
        target.provinceEt = null;
        target.cityEt = null;
        target.addr1Et = null;
        target.addr2Et = null;
        target.zipCodeEt = null;
        target.nextBtn = null;
        target.addBtn = null;
        target.provinceLl = null;
        target.countryLL = null;
    }
}
