/*
 * Concrete binding for cloud_save_video_mv_list. The constructor collects 31 view slots, including
 * the DetailTitleBinding of the included title layout, and links that child as local field 0.
 * State is a dirty mask: 0x1 is set when the child reports a change, and 0x4 is set by
 * invalidateAll. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all
 * forward to the child, so the title bar is refreshed together with this binding. The view model
 * is only stored and returned.
 */
package cn.sylato.ubox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import cn.sylato.UBell.R;

public class FragmentLiveCloudListMvBindingImpl extends FragmentLiveCloudListMvBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 31 matches the slot count passed to mapBindings in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(31);
        // Slot 1 holds an include of detail_title whose binding goes into slot 2, so mapBindings
        // builds topTitle there instead of a plain view.
        sIncludes.setIncludes(1, 
            new String[] {"detail_title"},
            new int[] {2},
            new int[] {R.layout.detail_title});
        // The ids fill slots 3 through 30; slot 0 is the root, and slots 1 and 2 come from the
        // include entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.event_date_rl, 3);
        sViewsWithIds.put(R.id.last_day, 4);
        sViewsWithIds.put(R.id.event_date, 5);
        sViewsWithIds.put(R.id.next_day, 6);
        sViewsWithIds.put(R.id.file_hidden, 7);
        sViewsWithIds.put(R.id.event_list_rl, 8);
        sViewsWithIds.put(R.id.video_empty_ll, 9);
        sViewsWithIds.put(R.id.video_tip_txt, 10);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 11);
        sViewsWithIds.put(R.id.video_list, 12);
        sViewsWithIds.put(R.id.no_service_ll, 13);
        sViewsWithIds.put(R.id.service_img, 14);
        sViewsWithIds.put(R.id.open_service_tv, 15);
        sViewsWithIds.put(R.id.bottom_rl, 16);
        sViewsWithIds.put(R.id.select_all_tv, 17);
        sViewsWithIds.put(R.id.center_line, 18);
        sViewsWithIds.put(R.id.download_tv, 19);
        sViewsWithIds.put(R.id.center_line2, 20);
        sViewsWithIds.put(R.id.delete_tv, 21);
        sViewsWithIds.put(R.id.MyprogressBar, 22);
        sViewsWithIds.put(R.id.event_cal_ll, 23);
        sViewsWithIds.put(R.id.timelineView, 24);
        sViewsWithIds.put(R.id.myHorizontalScrollView, 25);
        sViewsWithIds.put(R.id.date_select_rl, 26);
        sViewsWithIds.put(R.id.last_month, 27);
        sViewsWithIds.put(R.id.calendar_title, 28);
        sViewsWithIds.put(R.id.next_month, 29);
        sViewsWithIds.put(R.id.calendarView, 30);
    }

    public FragmentLiveCloudListMvBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 slots, numbered 0 to 30, cover the root, the include and every mapped id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentLiveCloudListMvBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, is reserved for topTitle. Each cast must line up with the
        // superclass parameter order; for example, bindings[0], the root, becomes deviceSetRoot
        // and bindings[2] becomes topTitle.
        super(bindingComponent, root, 1
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[28]
            , (com.haibin.calendarview.CalendarView) bindings[30]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[27]
            , (com.timeline.MyHorizontalScrollView) bindings[25]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[14]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[1]
            , (cn.sylato.ubox.databinding.DetailTitleBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ListView) bindings[12]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the tags that mapBindings used to find the root and slot 1, which frees the tag
        // property for other code.
        this.deviceSetRoot.setTag(null);
        this.topRl.setTag(null);
        // Registers topTitle as local field 0, so its change callbacks arrive at onFieldChange
        // with localFieldId 0.
        setContainedBinding(this.topTitle);
        setRootTag(root);
        // Starts invalidated so that the first rebind also runs the child's bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks a full invalidation; the child then gets its own invalidateAll, so
                // both bindings rebind.
                mDirtyFlags = 0x4L;
        }
        topTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child also counts, so a clean parent with a dirty title bar still
        // reports true.
        if (topTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted; any other id returns false, telling the caller that the variable
        // does not belong to this layout.
        if (1 == variableId) {
            setViewModel((cn.sylato.mv.ui.main.LiveCloudListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.sylato.mv.ui.main.LiveCloudListViewModel ViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested here.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // topTitle, at local field 0, is the only field observed.
        switch (localFieldId) {
            case 0 :
                return onChangeTopTitle((cn.sylato.ubox.databinding.DetailTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopTitle(cn.sylato.ubox.databinding.DetailTitleBinding TopTitle, int fieldId) {
        // fieldId 0 is a change to the whole child. It sets 0x1 and returns true, which leads
        // ViewDataBinding to schedule a rebind; any other field id returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the title binding the same owner, so both bindings share one lifecycle.
        this.topTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared without being read, because no view value here depends on it;
            // the child then runs its own pending bindings.
            mDirtyFlags = 0;
        }
        executeBindingsOn(topTitle);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
