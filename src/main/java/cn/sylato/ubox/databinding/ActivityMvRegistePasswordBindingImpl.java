/*
 * Keeps the password step's views and RegisterPasswordViewModel in two-way sync with a dirty-flag
 * bitmask. A new view model, a change in one of its two password fields, or a full invalidation
 * sets bits under a lock and requests a rebind. executeBindings then takes and clears the bits and
 * updates only what they cover. Typed text flows back through two TextWatchers into password and
 * password2, and that change returns as a dirty bit, so an EditText is written only when its text
 * differs.
 */
package cn.sylato.ubox.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.register.RegisterPasswordViewModel;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.binding.viewadapter.view.ViewAdapter;

public class ActivityMvRegistePasswordBindingImpl extends ActivityMvRegistePasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Gives each view id its slot in the array that mapBindings fills; slot 0 is the root
        // LinearLayout, and the constructor casts slots 1 to 6 to the matching views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_btn, 1);
        sViewsWithIds.put(R.id.reg_password_edit, 2);
        sViewsWithIds.put(R.id.eye_img, 3);
        sViewsWithIds.put(R.id.reg_repeat_password_edit, 4);
        sViewsWithIds.put(R.id.eye_img_confirm, 5);
        sViewsWithIds.put(R.id.register_btn, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // inverse bindings: the typed passwords go to viewModel.password / password2
    private final TextWatcher regPasswordEditandroidTextAttrChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads mViewModel once so the null check and the write see the same model; with no
            // model set, typed text is dropped.
            RegisterPasswordViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.password.set(s.toString());
            }
        }
    };
    private final TextWatcher regRepeatPasswordEditandroidTextAttrChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same as the first watcher, feeding the repeat field into password2.
            RegisterPasswordViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.password2.set(s.toString());
            }
        }
    };

    public ActivityMvRegistePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityMvRegistePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local slot 0 watches password and slot 1 watches password2, hence the count of 2.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the mDirtyFlags initializer, narrowing its all-ones start value to the
        // full-rebind bit so the first pass also adds the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 password, 0x2 password2, 0x4 the view model, 0x8 everything.
                mDirtyFlags = 0x8L;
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
        // Id 1 is the only variable accepted, the same id setViewModel reports through
        // notifyPropertyChanged; any other id returns false and changes nothing.
        if (1 == variableId) {
            setViewModel((RegisterPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RegisterPasswordViewModel ViewModel) {
        // Bit 0x4 makes executeBindings move both field registrations and all click commands to
        // the new model and rewrite both edit texts.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Accepts only field id 0, the id an ObservableField reports when set, and local ids 0 or
        // 1. The local id is also the bit, so a password change sets 0x1 and a password2 change
        // sets 0x2. A true result tells the base class a rebind is needed.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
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
            // Copying and clearing in one locked step means a change arriving during this pass
            // sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RegisterPasswordViewModel viewModel = mViewModel;
        ObservableField<String> viewModelPassword = null;
        ObservableField<String> viewModelPassword2 = null;
        BindingCommand viewModelBackOnClickCommand = null;
        BindingCommand viewModelPasswordShowSwitchOnClickCommand = null;
        BindingCommand viewModelPassword2ShowSwitchOnClickCommand = null;
        BindingCommand viewModelRegisterOnClickCommand = null;

        if (viewModel != null) {
            viewModelPassword = viewModel.password;
            viewModelPassword2 = viewModel.password2;
            viewModelBackOnClickCommand = viewModel.backOnClickCommand;
            viewModelPasswordShowSwitchOnClickCommand = viewModel.passwordShowSwitchOnClickCommand;
            viewModelPassword2ShowSwitchOnClickCommand = viewModel.password2ShowSwitchOnClickCommand;
            viewModelRegisterOnClickCommand = viewModel.registerOnClickCommand;
        }
        // 0xc covers a replaced model or a full invalidation; observers and click handlers are
        // rebound only then, not on a text change.
        if ((dirtyFlags & 0xcL) != 0) {
            updateRegistration(0, viewModelPassword);
            updateRegistration(1, viewModelPassword2);
            ViewAdapter.onClickCommand(this.backBtn, viewModelBackOnClickCommand);
            ViewAdapter.onClickCommand(this.eyeImg, viewModelPasswordShowSwitchOnClickCommand);
            ViewAdapter.onClickCommand(this.eyeImgConfirm, viewModelPassword2ShowSwitchOnClickCommand);
            ViewAdapter.onClickCommand(this.registerBtn, viewModelRegisterOnClickCommand);
        }
        // 0xd adds the password bit. Example: typing "ab" makes the watcher set password to "ab",
        // which sets 0x1; this branch finds the edit already holds "ab", so setText leaves it and
        // its cursor alone.
        if ((dirtyFlags & 0xdL) != 0) {
            ActivityMvRegisteValidateBindingImpl.setText(this.regPasswordEdit, viewModelPassword == null ? null : viewModelPassword.get());
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ActivityMvRegisteValidateBindingImpl.setText(this.regRepeatPasswordEdit, viewModelPassword2 == null ? null : viewModelPassword2.get());
        }
        // Only the full-invalidate bit 0x8 adds the watchers, so a model swap alone does not
        // attach them again.
        if ((dirtyFlags & 0x8L) != 0) {
            this.regPasswordEdit.addTextChangedListener(regPasswordEditandroidTextAttrChanged);
            this.regRepeatPasswordEdit.addTextChangedListener(regRepeatPasswordEditandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
