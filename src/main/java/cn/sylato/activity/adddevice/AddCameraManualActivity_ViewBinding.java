/*
 * Connects the manual add screen's button, text fields and area views to the activity's fields. It
 * routes the add button to addCamerae and both area views to onViewClicked, using Butter Knife
 * helpers that fail when a required id is missing. The clickable views are kept so unbind can
 * detach their listeners; unbind also nulls the activity's fields and throws if called a second
 * time.
 */
package cn.sylato.activity.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddCameraManualActivity_ViewBinding implements Unbinder {
    private AddCameraManualActivity target;
    private View viewAddCameraBtn;
    private View viewAddAreaLl;
    private View viewAddAreaTv;

    public AddCameraManualActivity_ViewBinding(AddCameraManualActivity activity) {
        // The decor view is searched, so this must run after setContentView.
        this(activity, activity.getWindow().getDecorView());
    }

    public AddCameraManualActivity_ViewBinding(final AddCameraManualActivity activity, View source) {
        this.target = activity;
        // One lookup gives both the addCameraBtn field and the addCamerae click target; the raw
        // view is kept so its listener can be removed later.
        View view = Utils.findRequiredView(source, R.id.add_camera_btn, "field 'addCameraBtn' and method 'addCamerae'");
        activity.addCameraBtn = Utils.castView(view, R.id.add_camera_btn, "field 'addCameraBtn'", Button.class);
        this.viewAddCameraBtn = view;
        // Debouncing drops clicks that arrive in quick succession, so one double tap does not send
        // two add requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.addCamerae();
            }
        });
        activity.nameEt = Utils.findRequiredViewAsType(source, R.id.add_input_name_et, "field 'nameEt'", EditText.class);
        activity.passwordEt = Utils.findRequiredViewAsType(source, R.id.add_input_password_et, "field 'passwordEt'", EditText.class);
        // The area row and the area text both call onViewClicked, so tapping either one opens the
        // same area dialog.
        View view2 = Utils.findRequiredView(source, R.id.add_area_ll, "field 'areaLl' and method 'onViewClicked'");
        activity.areaLl = Utils.castView(view2, R.id.add_area_ll, "field 'areaLl'", LinearLayout.class);
        this.viewAddAreaLl = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.add_area_tv, "field 'areaTv' and method 'onViewClicked'");
        activity.areaTv = Utils.castView(view3, R.id.add_area_tv, "field 'areaTv'", TextView.class);
        this.viewAddAreaTv = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind has already run, which leads to the exception below.
        AddCameraManualActivity activity = this.target;
        if (activity != null) {
            this.target = null;
            activity.addCameraBtn = null;
            activity.nameEt = null;
            activity.passwordEt = null;
            activity.areaLl = null;
            activity.areaTv = null;
            this.viewAddCameraBtn.setOnClickListener(null);
            this.viewAddCameraBtn = null;
            this.viewAddAreaLl.setOnClickListener(null);
            this.viewAddAreaLl = null;
            this.viewAddAreaTv.setOnClickListener(null);
            this.viewAddAreaTv = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
