/*
 * Maps layout resource ids, and the root view tags the binding compiler writes, to the app's
 * binding classes, so data binding can build a binding for an inflated view. getDataBinder picks
 * the Impl class by id, getLayoutId turns a tag such as "layout/photo_grid_mv_0" back into its
 * layout id, and convertBrIdToString names bindable variable ids.
 */
package androidx.databinding;

import android.view.View;

import cn.sylato.UBell.R;

/**
 * The app's layout -> data binding class table (what the data binding compiler would generate).
 * DataBindingUtil and ViewDataBinding.inflateInternal/bind look the binding class up here by layout id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each branch pairs one layout with one binding class; a layout listed here but absent
        // from getLayoutId still resolves to 0 when looked up by tag.
        if (layoutId == R.layout.detail_title) {
            return new cn.sylato.ubox.databinding.DetailTitleBindingImpl(component, view);
        } else if (layoutId == R.layout.cloud_save_video_mv_list) {
            return new cn.sylato.ubox.databinding.FragmentLiveCloudListMvBindingImpl(component, view);
        } else if (layoutId == R.layout.photo_grid_mv) {
            return new cn.sylato.ubox.databinding.PhotoMvBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_mv_register_emil) {
            return new cn.sylato.ubox.databinding.ActivityMvRegisteEmilBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_mv_register_password) {
            return new cn.sylato.ubox.databinding.ActivityMvRegistePasswordBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_mv_register_validate) {
            return new cn.sylato.ubox.databinding.ActivityMvRegisteValidateBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_mv_login) {
            return new cn.sylato.ubox.databinding.ActivityMvLoginBindingImpl(component, view);
        }
        // A layout id not listed above yields null, telling the caller there is no binding class
        // for that layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root layouts are not bound here: every layoutId gives null for an array of root
        // views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A switch on a String first calls tag.hashCode(), so a null tag throws
        // NullPointerException instead of reaching the default case.
        switch (tag) {
            case "layout/detail_title_0":
                return R.layout.detail_title;
            case "layout/cloud_save_video_mv_list_0":
                return R.layout.cloud_save_video_mv_list;
            case "layout/photo_grid_mv_0":
                return R.layout.photo_grid_mv;
            case "layout/activity_mv_register_emil_0":
                return R.layout.activity_mv_register_emil;
            case "layout/activity_mv_register_password_0":
                return R.layout.activity_mv_register_password;
            case "layout/activity_mv_register_validate_0":
                return R.layout.activity_mv_register_validate;
            case "layout/activity_mv_login_0":
                return R.layout.activity_mv_login;
            // Unknown tags return 0, which Android never assigns as a resource id, so callers can
            // treat it as "not found".
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // BR id 1 is the only id with a name; every other id maps to null.
        return id == 1 ? "viewModel" : null;
    }
}
