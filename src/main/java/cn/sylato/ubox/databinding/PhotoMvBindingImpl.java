/*
 * Concrete binding for photo_grid_mv whose only expression passes the view model's
 * gridOnClickCommand to the grid. The dirty mask uses 0x1 for a change in the nested title
 * binding, 0x2 for a new view model and 0x4 for full invalidation. setViewModel and invalidateAll
 * set bits and request a rebind. executeBindings reads and clears the mask, updates the grid when
 * 0x2 or 0x4 is set, and then runs the title binding.
 */
package cn.sylato.ubox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import cn.sylato.UBell.R;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.binding.viewadapter.listview.ViewAdapter;

public class PhotoMvBindingImpl extends PhotoMvBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The root, slot 0, contains an include of detail_title whose binding goes into slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"detail_title"},
            new int[] {2},
            new int[] {R.layout.detail_title});
        // The ids map to slots 3 through 11. Slot 1, the grid, has no id entry, so mapBindings
        // finds it through its binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.empty, 3);
        sViewsWithIds.put(R.id.bottom_rl, 4);
        sViewsWithIds.put(R.id.select_all_tv, 5);
        sViewsWithIds.put(R.id.center_line, 6);
        sViewsWithIds.put(R.id.delete_tv, 7);
        sViewsWithIds.put(R.id.del_bottom_layout, 8);
        sViewsWithIds.put(R.id.selectall, 9);
        sViewsWithIds.put(R.id.selectreverse, 10);
        sViewsWithIds.put(R.id.delete, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public PhotoMvBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PhotoMvBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, is reserved for deTi; the grid arrives from slot 1.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (cn.sylato.ubox.databinding.DetailTitleBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.GridView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            );
        setContainedBinding(this.deTi);
        // Clears the tag that mapBindings used to locate the grid.
        this.grid.setTag(null);
        // The root is kept in its own field because no superclass field holds it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls within the 0x6 test in executeBindings, so it forces the grid update
                // on the next pass.
                mDirtyFlags = 0x4L;
        }
        deTi.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title binding also counts.
        if (deTi.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable; any other id returns false.
        if (1 == variableId) {
            setViewModel((cn.sylato.mv.ui.main.PhotoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.sylato.mv.ui.main.PhotoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 makes the next executeBindings read gridOnClickCommand again.
            mDirtyFlags |= 0x2L;
        }
        // Notifies this binding's observers of property id 1, then schedules the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDeTi((cn.sylato.ubox.databinding.DetailTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDeTi(cn.sylato.ubox.databinding.DetailTitleBinding DeTi, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is a change to the whole title binding. It sets 0x1, which on its own does
            // not touch the grid.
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
        this.deTi.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask under the lock, so any change made during the rebind sets
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.sylato.mv.ui.main.PhotoViewModel viewModel = mViewModel;
        BindingCommand viewModelGridOnClickCommand1 = null;

        // 0x6 is 0x2 | 0x4. For example, a mask of 0x1 gives 0x1 & 0x6 = 0, so the grid is
        // skipped; after setViewModel, 0x2 & 0x6 = 0x2, so the update runs.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null view model the command stays null, and null is passed to the grid.
                if (viewModel != null) {
                    // read viewModel.gridOnClickCommand
                    viewModelGridOnClickCommand1 = viewModel.gridOnClickCommand;
                }


                // The field is read once per rebind; a later assignment to gridOnClickCommand has
                // no effect until the next rebind with 0x2 or 0x4 set.
                ViewAdapter.onItemClickCommand(grid, viewModelGridOnClickCommand1);
        }
        // Runs after the grid update, so the title bar is rebound in the same pass.
        executeBindingsOn(deTi);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
