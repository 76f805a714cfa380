// Stands in for androidx.databinding:databinding-runtime (not served): DataBinderMapper, which the app's generated androidx.databinding.DataBinderMapperImpl extends (layout id -> binding class).
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
