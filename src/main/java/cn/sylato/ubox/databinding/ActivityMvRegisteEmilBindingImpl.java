/*
 * Binds the e-mail registration screen to RegisterEmailViewModel in both directions. Four
 * observable fields, password, password2, validateCode and validCodeImgUrl, are local fields 0 to
 * 3. Their changes, a new view model and invalidateAll set bits in mDirtyFlags; executeBindings
 * takes and clears those bits and updates only the views they cover. The first three fields fill
 * the edit texts, the fourth loads the captcha image with Glide, and four click commands plus the
 * back button's finish call are attached when the model changes. The FieldWatcher instances copy
 * typed text back into the three text fields.
 */
package cn.sylato.ubox.databinding;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.register.RegisterEmailViewModel;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.binding.viewadapter.view.ViewAdapter;

public class ActivityMvRegisteEmilBindingImpl extends ActivityMvRegisteEmilBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 8 hold the views with ids; slot 0 is the root layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_btn, 1);
        sViewsWithIds.put(R.id.reg_password_edit, 2);
        sViewsWithIds.put(R.id.eye_img, 3);
        sViewsWithIds.put(R.id.reg_repeat_password_edit, 4);
        sViewsWithIds.put(R.id.eye_img_confirm, 5);
        sViewsWithIds.put(R.id.reg_validate_edit, 6);
        sViewsWithIds.put(R.id.code_img, 7);
        sViewsWithIds.put(R.id.register_btn, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // inverse bindings: the typed passwords and captcha go to the view model's fields
    private final TextWatcher regPasswordEditandroidTextAttrChanged = new FieldWatcher(0);
    private final TextWatcher regRepeatPasswordEditandroidTextAttrChanged = new FieldWatcher(1);
    private final TextWatcher regValidateEditandroidTextAttrChanged = new FieldWatcher(2);

    public ActivityMvRegisteEmilBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 9 slots: the root plus eight views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the view type the parent constructor expects, in its parameter order; for
     * example, slot 7 (code_img) becomes codeImg. Four local fields are reserved, one per
     * observable field.
     */
    private ActivityMvRegisteEmilBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with the full-pass bit so the first executeBindings also attaches the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 password, 0x2 password2, 0x4 validateCode, 0x8 validCodeImgUrl,
                // 0x10 the view model, 0x20 everything.
                mDirtyFlags = 0x20L;
        }
        // This only schedules executeBindings; nothing is bound here directly.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending while any bit is set, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the view model; any other id returns false.
        if (1 == variableId) {
            setViewModel((RegisterEmailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RegisterEmailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 makes the next pass re-register all four fields, rebuild the click
            // listeners and refresh the texts and the image.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 notifications from local fields 0 to 3 count; anything else returns
        // false.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
            return false;
        }
        synchronized(this) {
                // Field n sets bit 1<<n. For example, a new captcha URL (field 3) sets 0x8, so
                // only the 0x38 block runs.
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen under the lock; bits set during the pass are kept for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final RegisterEmailViewModel viewModel = mViewModel;
        ObservableField<String> viewModelPassword = null;
        ObservableField<String> viewModelPassword2 = null;
        ObservableField<String> viewModelValidateCode = null;
        ObservableField<String> viewModelValidCodeImgUrl = null;
        BindingCommand viewModelPasswordShowSwitchOnClickCommand = null;
        BindingCommand viewModelPassword2ShowSwitchOnClickCommand = null;
        BindingCommand viewModelRegisterOnClickCommand = null;
        BindingCommand viewModelValidCodeOnClickCommand = null;

        // With a null view model every local stays null: listeners are removed, the edit texts
        // emptied and the registrations dropped, while the captcha image stays as it was.
        if (viewModel != null) {
            viewModelPassword = viewModel.password;
            viewModelPassword2 = viewModel.password2;
            viewModelValidateCode = viewModel.validateCode;
            viewModelValidCodeImgUrl = viewModel.validCodeImgUrl;
            viewModelPasswordShowSwitchOnClickCommand = viewModel.passwordShowSwitchOnClickCommand;
            viewModelPassword2ShowSwitchOnClickCommand = viewModel.password2ShowSwitchOnClickCommand;
            viewModelRegisterOnClickCommand = viewModel.registerOnClickCommand;
            viewModelValidCodeOnClickCommand = viewModel.validCodeOnClickCommand;
        }
        // Mask 0x30 is 0x10 (new model) or 0x20 (full pass), the only cases where the field
        // objects or commands can differ.
        if ((dirtyFlags & 0x30L) != 0) {
            // Registering as local fields 0 to 3 is what sends later field changes to
            // onFieldChange.
            updateRegistration(0, viewModelPassword);
            updateRegistration(1, viewModelPassword2);
            updateRegistration(2, viewModelValidateCode);
            updateRegistration(3, viewModelValidCodeImgUrl);
            // back: @{() -> viewModel.finish()}
            this.backBtn.setOnClickListener(viewModel == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the view model captured in this pass; a later setViewModel replaces
                    // this listener in its own pass.
                    viewModel.finish();
                }
            });
            ViewAdapter.onClickCommand(this.eyeImg, viewModelPasswordShowSwitchOnClickCommand);
            ViewAdapter.onClickCommand(this.eyeImgConfirm, viewModelPassword2ShowSwitchOnClickCommand);
            ViewAdapter.onClickCommand(this.registerBtn, viewModelRegisterOnClickCommand);
            ViewAdapter.onClickCommand(this.codeImg, viewModelValidCodeOnClickCommand);
        }
        // Mask 0x31 covers a password change, a new model or a full pass; the next two blocks do
        // the same for password2 (0x2) and validateCode (0x4).
        if ((dirtyFlags & 0x31L) != 0) {
            ActivityMvRegisteValidateBindingImpl.setText(this.regPasswordEdit, viewModelPassword == null ? null : viewModelPassword.get());
        }
        if ((dirtyFlags & 0x32L) != 0) {
            ActivityMvRegisteValidateBindingImpl.setText(this.regRepeatPasswordEdit, viewModelPassword2 == null ? null : viewModelPassword2.get());
        }
        if ((dirtyFlags & 0x34L) != 0) {
            ActivityMvRegisteValidateBindingImpl.setText(this.regValidateEdit, viewModelValidateCode == null ? null : viewModelValidateCode.get());
        }
        // Mask 0x38 covers a URL change (0x8), a new model or a full pass.
        if ((dirtyFlags & 0x38L) != 0) {
            // the captcha image of the temporary token
            String url = viewModelValidCodeImgUrl == null ? null : viewModelValidCodeImgUrl.get();
            // A null or empty URL skips the load, so the current image stays; Glide.with(view)
            // ties the request to the lifecycle of the view's host.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this.codeImg).load(url).into(this.codeImg);
            }
        }
        // The watchers are attached only in the full pass, whose bit only invalidateAll sets.
        if ((dirtyFlags & 0x20L) != 0) {
            this.regPasswordEdit.addTextChangedListener(regPasswordEditandroidTextAttrChanged);
            this.regRepeatPasswordEdit.addTextChangedListener(regRepeatPasswordEditandroidTextAttrChanged);
            this.regValidateEdit.addTextChangedListener(regValidateEditandroidTextAttrChanged);
        }
    }

    /** Writes what is typed into field 0 password, 1 password2 or 2 validateCode of the view model. */
    private class FieldWatcher implements TextWatcher {
        /**
         * A value of 0 selects password, 1 selects password2, and any other value selects
         * validateCode.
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
            // Reads the current view model on every edit, so a watcher attached once follows later
            // setViewModel calls; edits made while no model is set are dropped.
            RegisterEmailViewModel viewModel = mViewModel;
            if (viewModel == null) {
                return;
            }
            // For example, the watcher built with 2 fails both tests and writes to validateCode.
            ObservableField<String> target = field == 0 ? viewModel.password : field == 1 ? viewModel.password2 : viewModel.validateCode;
            // The field then notifies this binding, which marks its bit and rebinds that edit text
            // with the same text.
            target.set(s.toString());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
