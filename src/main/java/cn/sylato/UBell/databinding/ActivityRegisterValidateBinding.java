/*
 * Gives typed access to the nine views of the activity_register_validate layout, all of them
 * required, through final fields. Either inflate method builds the tree and passes its root to
 * bind. bind looks up each view by id in a fixed order, stopping at the first one missing and
 * throwing with its resource name. When all are found, bind casts the root to ConstraintLayout and
 * passes every view to the private constructor. Because of that, no field of an existing instance
 * is ever null.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.sylato.UBell.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityRegisterValidateBinding {
    /**
     * Typed as ConstraintLayout because bind casts the root. getRoot returns this object directly.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backBtn;

    /**
     * This field and inputConstraintLayout are two more ConstraintLayouts found by id below the
     * root. Each is a separate object from rootView.
     */
    @NonNull
    public final ConstraintLayout constraintLayout3;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout inputConstraintLayout;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final Button regValidateBtn;

    @NonNull
    public final Button regValidateCountBtn;

    @NonNull
    public final EditText regValidateEdit;

    @NonNull
    public final TextView regValidateTipTv;

    /**
     * Private, so instances come only from bind. The arguments are positional, and several share a
     * type (three ImageViews, two Buttons, two ConstraintLayouts). Swapping two of the same type
     * still compiles but stores them in the wrong fields.
     */
    private ActivityRegisterValidateBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView backBtn, @NonNull ConstraintLayout constraintLayout3,
            @NonNull ImageView imageView, @NonNull ConstraintLayout inputConstraintLayout,
            @NonNull ImageView logo, @NonNull Button regValidateBtn,
            @NonNull Button regValidateCountBtn, @NonNull EditText regValidateEdit,
            @NonNull TextView regValidateTipTv) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.constraintLayout3 = constraintLayout3;
        this.imageView = imageView;
        this.inputConstraintLayout = inputConstraintLayout;
        this.logo = logo;
        this.regValidateBtn = regValidateBtn;
        this.regValidateCountBtn = regValidateCountBtn;
        this.regValidateEdit = regValidateEdit;
        this.regValidateTipTv = regValidateTipTv;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterValidateBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attachment, so the root's layout_ attributes get no
        // parent params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterValidateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving parent but false lets layout params come from parent while attachment waits for
        // the next step. attachToParent true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_register_validate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing view throws with root already attached.
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterValidateBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id for the error message.
        int id;
        // Checks run from back_btn through reg_validate_tip_tv in the order below. If both
        // reg_validate_edit and reg_validate_tip_tv are absent, id is R.id.reg_validate_edit at
        // the break, so only that name is reported.
        missingId: {
            id = R.id.back_btn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.constraintLayout3;
            ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout3 == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.input_constraintLayout;
            ConstraintLayout inputConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputConstraintLayout == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.reg_validate_btn;
            Button regValidateBtn = ViewBindings.findChildViewById(rootView, id);
            if (regValidateBtn == null) {
                break missingId;
            }

            id = R.id.reg_validate_count_btn;
            Button regValidateCountBtn = ViewBindings.findChildViewById(rootView, id);
            if (regValidateCountBtn == null) {
                break missingId;
            }

            id = R.id.reg_validate_edit;
            EditText regValidateEdit = ViewBindings.findChildViewById(rootView, id);
            if (regValidateEdit == null) {
                break missingId;
            }

            id = R.id.reg_validate_tip_tv;
            TextView regValidateTipTv = ViewBindings.findChildViewById(rootView, id);
            if (regValidateTipTv == null) {
                break missingId;
            }

            // The cast expects a ConstraintLayout root. Any other root type fails here with
            // ClassCastException, after all lookups have passed.
            return new ActivityRegisterValidateBinding((ConstraintLayout) rootView, backBtn,
                    constraintLayout3, imageView, inputConstraintLayout, logo, regValidateBtn,
                    regValidateCountBtn, regValidateEdit, regValidateTipTv);
        }
        // Maps the id stored at the break to its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
