/*
 * Keeps the code step's views and RegisterValidateViewModel in sync through a six-bit dirty mask,
 * with one bit per observed model field, one for a new model and one for a full invalidation.
 * Field changes, setViewModel and invalidateAll set bits under a lock and request a rebind.
 * executeBindings clears the bits and updates only the views they cover. The code typed into the
 * edit flows back to validCode through a TextWatcher, and the static setText helper, also used by
 * ActivityMvRegistePasswordBindingImpl, avoids writing unchanged text.
 */
package cn.sylato.ubox.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.register.RegisterValidateViewModel;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.binding.viewadapter.view.ViewAdapter;

public class ActivityMvRegisteValidateBindingImpl extends ActivityMvRegisteValidateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The constructor casts slot 1 to the back button, 2 to the tip, 3 to the edit, and 4 and
        // 5 to the two buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_btn, 1);
        sViewsWithIds.put(R.id.reg_validate_tip_tv, 2);
        sViewsWithIds.put(R.id.reg_validate_edit, 3);
        sViewsWithIds.put(R.id.reg_validate_count_btn, 4);
        sViewsWithIds.put(R.id.reg_validate_btn, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // inverse binding: the typed code goes to viewModel.validCode
    private final TextWatcher regValidateEditandroidTextAttrChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A local copy keeps the null check and the write on the same model; typing before a
            // model is set updates nothing.
            RegisterValidateViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.validCode.set(s.toString());
            }
        }
    };

    public ActivityMvRegisteValidateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root LinearLayout at 0 plus the five listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMvRegisteValidateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x20 set, so the first pass binds every view and adds the watcher once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 validCodeTxtTip, 0x2 validCode, 0x4 validCodeEnabled, 0x8 validCodeTxt,
                // 0x10 the view model, 0x20 everything.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((RegisterValidateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RegisterValidateViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 makes executeBindings move all four field registrations and the three click
            // commands to the new model.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Handles only field id 0 and local ids 0 to 3, and the id doubles as the bit: a change in
        // validCodeEnabled, slot 2, sets 1 << 2 = 0x4.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing under the lock means a change during this pass sets new bits for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RegisterValidateViewModel viewModel = mViewModel;
        ObservableField<String> viewModelValidCodeTxtTip = null;
        ObservableField<String> viewModelValidCode = null;
        ObservableBoolean viewModelValidCodeEnabled = null;
        ObservableField<String> viewModelValidCodeTxt = null;
        BindingCommand viewModelBackOnClickCommand = null;
        BindingCommand viewModelNextOnClickCommand = null;
        BindingCommand viewModelValidateOnClickCommand = null;

        if (viewModel != null) {
            viewModelValidCodeTxtTip = viewModel.validCodeTxtTip;
            viewModelValidCode = viewModel.validCode;
            viewModelValidCodeEnabled = viewModel.validCodeEnabled;
            viewModelValidCodeTxt = viewModel.validCodeTxt;
            viewModelBackOnClickCommand = viewModel.backOnClickCommand;
            viewModelNextOnClickCommand = viewModel.nextOnClickCommand;
            viewModelValidateOnClickCommand = viewModel.validateOnClickCommand;
        }
        // 0x30 is a new model or a full invalidation, the only cases that rebind observers and
        // click commands.
        if ((dirtyFlags & 0x30L) != 0) {
            updateRegistration(0, viewModelValidCodeTxtTip);
            updateRegistration(1, viewModelValidCode);
            updateRegistration(2, viewModelValidCodeEnabled);
            updateRegistration(3, viewModelValidCodeTxt);
            ViewAdapter.onClickCommand(this.backBtn, viewModelBackOnClickCommand);
            ViewAdapter.onClickCommand(this.regValidateBtn, viewModelNextOnClickCommand);
            ViewAdapter.onClickCommand(this.regValidateCountBtn, viewModelValidateOnClickCommand);
        }
        // Each later mask is 0x30 plus one field bit, so a change in validCodeTxtTip alone (0x1)
        // reaches only this branch.
        if ((dirtyFlags & 0x31L) != 0) {
            setText(this.regValidateTipTv, viewModelValidCodeTxtTip == null ? null : viewModelValidCodeTxtTip.get());
        }
        if ((dirtyFlags & 0x32L) != 0) {
            setText(this.regValidateEdit, viewModelValidCode == null ? null : viewModelValidCode.get());
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // A missing model or field disables the button; only a field holding true enables it.
            this.regValidateCountBtn.setEnabled(viewModelValidCodeEnabled != null && viewModelValidCodeEnabled.get());
        }
        if ((dirtyFlags & 0x38L) != 0) {
            setText(this.regValidateCountBtn, viewModelValidCodeTxt == null ? null : viewModelValidCodeTxt.get());
        }
        // Only the full-invalidation bit adds the watcher, so a model swap does not add a second
        // one.
        if ((dirtyFlags & 0x20L) != 0) {
            this.regValidateEdit.addTextChangedListener(regValidateEditandroidTextAttrChanged);
        }
    }

    /** Sets the text only when it differs, so a field the user types in keeps its cursor. */
    static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // Example: text null with old "" makes no call; text null with old "12" clears the view;
        // text "12" with old "12" makes no call.
        if (text == null ? old.length() != 0 : !text.toString().contentEquals(old)) {
            view.setText(text);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
