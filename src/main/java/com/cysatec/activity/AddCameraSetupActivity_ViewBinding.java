/*
 * Looks up each view from the given root, stores the ones the activity keeps in its fields, and
 * wires three click handlers that forward to the activity's methods. The three clickable views are
 * also held here, so unbind can detach their listeners later. Construct this once the layout is in
 * place. Call unbind at most once, after which the activity's view fields are null.
 */
package com.cysatec.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views and click handlers of AddCameraSetupActivity (layout activity_add_sonic_three,
 * the same ids as the info screen). Every lookup is required, so a layout without one of these
 * ids fails here rather than later.
 */
public class AddCameraSetupActivity_ViewBinding implements Unbinder {
    private AddCameraSetupActivity target;
    private View viewAddBtn;
    private View viewNameDown2;
    private View viewNameDown;

    public AddCameraSetupActivity_ViewBinding(AddCameraSetupActivity activity) {
        // The lookups search the whole window, so the content view must already be set or the
        // first required lookup throws.
        this(activity, activity.getWindow().getDecorView());
    }

    public AddCameraSetupActivity_ViewBinding(final AddCameraSetupActivity activity, View source) {
        this.target = activity;
        activity.nameEt = Utils.findRequiredViewAsType(source, R.id.device_name_et, "field 'nameEt'", EditText.class);
        activity.areaTv = Utils.findRequiredViewAsType(source, R.id.add_area_tv, "field 'areaTv'", EditText.class);
        // One lookup serves both the field and the click handler, which is why the description
        // names both.
        View view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'addCamera'");
        activity.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", TextView.class);
        this.viewAddBtn = view;
        // Debounced, so a quick double tap does not run addCamera twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.addCamera();
            }
        });
        activity.areaLL = Utils.findRequiredViewAsType(source, R.id.add_area_ll, "field 'areaLL'", RelativeLayout.class);
        // No activity field holds this view; it is kept only so its listener can be removed, and
        // the clicked view is passed on to onViewClicked.
        View view2 = Utils.findRequiredView(source, R.id.name_down2, "method 'onViewClicked'");
        this.viewNameDown2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.name_down, "method 'showDeviceName'");
        this.viewNameDown = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.showDeviceName();
            }
        });
    }

    @Override
    public void unbind() {
        AddCameraSetupActivity activity = this.target;
        if (activity != null) {
            // Clearing target first means a repeated unbind skips this branch and reaches the
            // exception below.
            this.target = null;
            activity.nameEt = null;
            activity.areaTv = null;
            activity.addBtn = null;
            activity.areaLL = null;
            this.viewAddBtn.setOnClickListener(null);
            this.viewAddBtn = null;
            this.viewNameDown2.setOnClickListener(null);
            this.viewNameDown2 = null;
            this.viewNameDown.setOnClickListener(null);
            this.viewNameDown = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
