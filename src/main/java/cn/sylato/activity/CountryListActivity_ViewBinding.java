/*
 * Connects CountryListActivity's list view and search box to views in its layout and releases them
 * on unbind. A lookup fails at once if an id is missing or has the wrong view type.
 */
package cn.sylato.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

public class CountryListActivity_ViewBinding implements Unbinder {

    private CountryListActivity target;

    public CountryListActivity_ViewBinding(CountryListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CountryListActivity_ViewBinding(CountryListActivity target, View source) {
        this.target = target;
        target.countryLv = Utils.findRequiredViewAsType(source, R.id.country_lv, "field 'countryLv'", ListView.class);
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEt'", EditText.class);
    }

    @Override
    public void unbind() {
        CountryListActivity target = this.target;
        // target serves as the bound flag: null means unbind has already run, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.countryLv = null;
        target.searchEt = null;
    }
}
