/*
 * Binds the login screen to LoginViewModel in both directions. A new view model from setViewModel,
 * changes to the userName and password fields reported through onFieldChange, and invalidateAll
 * each set a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the lock and updates only the views they cover. From model to view, the two fields
 * are copied into the edit texts and five click commands are attached. From view to model, the
 * FieldWatcher instances write typed text back, and setText skips equal text so that round trip
 * does not reset what is being typed.
 */
package cn.sylato.ubox.databinding;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.login.LoginViewModel;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.binding.viewadapter.view.ViewAdapter;

public class ActivityMvLoginBindingImpl extends ActivityMvLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array mapBindings fills; slot 0 is the root layout,
        // so the nine ids take slots 1 to 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_name_edit, 1);
        sViewsWithIds.put(R.id.login_pwd_edit, 2);
        sViewsWithIds.put(R.id.eye_img, 3);
        sViewsWithIds.put(R.id.login_btn, 4);
        sViewsWithIds.put(R.id.register_tv, 5);
        sViewsWithIds.put(R.id.forget_tv, 6);
        sViewsWithIds.put(R.id.vcs_tv, 7);
        sViewsWithIds.put(R.id.login_with_amazon, 8);
        sViewsWithIds.put(R.id.f_login_button, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // inverse bindings: what is typed goes to viewModel.userName / viewModel.password
    private final TextWatcher loginNameEditandroidTextAttrChanged = new FieldWatcher(0);
    private final TextWatcher loginPwdEditandroidTextAttrChanged = new FieldWatcher(1);

    public ActivityMvLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 10 slots: the root layout plus the nine views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the view type the parent constructor expects, in its parameter order; for
     * example, slot 3 (eye_img) becomes eyeImg. Two local fields are reserved, for userName and
     * password.
     */
    private ActivityMvLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // local fields: 0 viewModel.userName, 1 viewModel.password
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag ties the root view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-pass bit so the first executeBindings binds everything, including
        // attaching the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 userName, 0x2 password, 0x4 the view model, 0x8 everything.
                mDirtyFlags = 0x8L;
        }
        // This only schedules executeBindings; nothing is bound synchronously here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any unprocessed bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is taken as the view model; any other id is ignored and reported as
        // not set.
        if (1 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 makes the next pass re-register both fields, re-attach the click commands
            // and refresh both edit texts.
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of this binding that property 1, the view model, changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 notifications from local field 0 (userName) or 1 (password) mark anything
        // dirty; all others return false.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
                // Local field n maps to bit 1<<n, so a userName change sets 0x1 and a password
                // change sets 0x2.
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together under the lock, so bits set while this pass runs
        // are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final LoginViewModel viewModel = mViewModel;
        ObservableField<String> viewModelUserName = null;
        ObservableField<String> viewModelPassword = null;
        BindingCommand viewModelLoginOnClickCommand = null;
        BindingCommand viewModelPasswordShowSwitchOnClickCommand = null;
        BindingCommand viewModelRegisterOnClickCommand = null;
        BindingCommand viewModelForgetOnClickCommand = null;
        BindingCommand viewModelVcsOnClickCommand = null;

        // With no view model every local stays null, which removes the click listeners and empties
        // both edit texts.
        if (viewModel != null) {
            viewModelUserName = viewModel.userName;
            viewModelPassword = viewModel.password;
            viewModelLoginOnClickCommand = viewModel.loginOnClickCommand;
            viewModelPasswordShowSwitchOnClickCommand = viewModel.passwordShowSwitchOnClickCommand;
            viewModelRegisterOnClickCommand = viewModel.registerOnClickCommand;
            viewModelForgetOnClickCommand = viewModel.forgetOnClickCommand;
            viewModelVcsOnClickCommand = viewModel.vcsOnClickCommand;
        }
        // Mask 0xc is 0x4 (new view model) or 0x8 (full pass), the only cases where the field
        // objects or commands themselves can differ.
        if ((dirtyFlags & 0xcL) != 0) {
            // Registering the fields as local fields 0 and 1 routes their later changes to
            // onFieldChange; passing null drops the old registration.
            updateRegistration(0, viewModelUserName);
            updateRegistration(1, viewModelPassword);
            ViewAdapter.onClickCommand(this.loginBtn, viewModelLoginOnClickCommand);
            ViewAdapter.onClickCommand(this.eyeImg, viewModelPasswordShowSwitchOnClickCommand);
            ViewAdapter.onClickCommand(this.registerTv, viewModelRegisterOnClickCommand);
            ViewAdapter.onClickCommand(this.forgetTv, viewModelForgetOnClickCommand);
            ViewAdapter.onClickCommand(this.vcsTv, viewModelVcsOnClickCommand);
        }
        // Mask 0xd covers a userName change (0x1), a new view model or a full pass. For example, a
        // password edit alone sets 0x2, so this block is skipped and only the 0xe block runs.
        if ((dirtyFlags & 0xdL) != 0) {
            setText(this.loginNameEdit, viewModelUserName == null ? null : viewModelUserName.get());
        }
        if ((dirtyFlags & 0xeL) != 0) {
            setText(this.loginPwdEdit, viewModelPassword == null ? null : viewModelPassword.get());
        }
        // The watchers are attached only in the full pass, whose bit only invalidateAll sets.
        if ((dirtyFlags & 0x8L) != 0) {
            this.loginNameEdit.addTextChangedListener(loginNameEditandroidTextAttrChanged);
            this.loginPwdEdit.addTextChangedListener(loginPwdEditandroidTextAttrChanged);
        }
    }

    /** Sets the text only when it differs, so the cursor stays where the user is typing. */
    private static void setText(EditText view, CharSequence text) {
        // Null is compared as empty text, so binding null to an empty field changes nothing;
        // TextUtils.equals compares the characters, not the objects.
        if (!TextUtils.equals(view.getText(), text == null ? "" : text)) {
            view.setText(text);
        }
    }

    /** Writes what is typed into field 0 userName or 1 password of the view model. */
    private class FieldWatcher implements TextWatcher {
        /**
         * A value of 0 selects userName; any other value selects password.
         */
        private final int field;

        FieldWatcher(int field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the current view model on every edit, so a watcher attached once keeps writing
            // to whichever model is set later.
            LoginViewModel viewModel = mViewModel;
            // Text typed while no view model is set is dropped.
            if (viewModel == null) {
                return;
            }
            (field == 0 ? viewModel.userName : viewModel.password).set(s.toString());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
