/*
 * Gives typed access to the six views of the activity_register_password layout, all of them
 * required, through final fields. The inflate methods build the tree and pass its root to bind.
 * bind fetches each view by id in a fixed order and throws on the first one missing. Otherwise it
 * casts the root to ConstraintLayout and passes everything to the private constructor.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.sylato.UBell.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityRegisterPasswordBinding {
    /**
     * Typed as ConstraintLayout because bind casts the root before storing it. getRoot returns it
     * with no further lookup.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backBtn;

    /**
     * A container found by id below the root, so it is a separate object from rootView even though
     * both are ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final EditText regPasswordEdit;

    @NonNull
    public final EditText regRepeatPasswordEdit;

    @NonNull
    public final Button registerBtn;

    /**
     * Private, so instances come only from bind, which has already checked every argument.
     */
    private ActivityRegisterPasswordBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView backBtn, @NonNull ConstraintLayout constraintLayout,
            @NonNull ImageView logo, @NonNull EditText regPasswordEdit,
            @NonNull EditText regRepeatPasswordEdit, @NonNull Button registerBtn) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.constraintLayout = constraintLayout;
        this.logo = logo;
        this.regPasswordEdit = regPasswordEdit;
        this.regRepeatPasswordEdit = regRepeatPasswordEdit;
        this.registerBtn = registerBtn;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attachment, so the root's layout_ attributes get no
        // parent params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only, and attachment is left to the next step.
        // attachToParent true needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_register_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterPasswordBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id for the error message.
        int id;
        // id is set before every lookup, so a break leaves it naming the first missing view. With
        // logo and register_btn both absent, the message names logo because its check runs first.
        missingId: {
            id = R.id.back_btn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.reg_password_edit;
            EditText regPasswordEdit = ViewBindings.findChildViewById(rootView, id);
            if (regPasswordEdit == null) {
                break missingId;
            }

            id = R.id.reg_repeat_password_edit;
            EditText regRepeatPasswordEdit = ViewBindings.findChildViewById(rootView, id);
            if (regRepeatPasswordEdit == null) {
                break missingId;
            }

            id = R.id.register_btn;
            Button registerBtn = ViewBindings.findChildViewById(rootView, id);
            if (registerBtn == null) {
                break missingId;
            }

            // The cast expects the root to be a ConstraintLayout. Any other root type fails here
            // with ClassCastException, after all lookups have passed.
            return new ActivityRegisterPasswordBinding((ConstraintLayout) rootView, backBtn,
                    constraintLayout, logo, regPasswordEdit, regRepeatPasswordEdit, registerBtn);
        }
        // Turns the numeric id into its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
