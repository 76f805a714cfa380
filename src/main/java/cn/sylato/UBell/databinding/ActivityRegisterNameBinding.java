/*
 * Gives typed access to the views of the activity_register_name layout through final fields, so
 * callers do not repeat id lookups. Both inflate methods build the view tree and pass its root to
 * bind. bind looks up each child by id, checks the required ones in a fixed order and gives all of
 * them to the private constructor. Fields marked nullable are stored without a check, so they can
 * be null and every use must test them first. The other fields are certain to be non-null once an
 * instance exists.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.sylato.UBell.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityRegisterNameBinding {
    /**
     * Held as a plain View, unlike the other bindings' roots, because bind never casts it. getRoot
     * returns this same object.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final TextView countryTv;

    /**
     * Nullable because bind stores whatever the lookup returns. It is null when the inflated tree
     * has no view with this id.
     */
    @Nullable
    public final ImageButton fLoginButton;

    @NonNull
    public final ImageView imageView12;

    @Nullable
    public final ImageButton loginWithAmazon;

    @Nullable
    public final ImageView logo;

    /**
     * Found by id below the root like every other field, so this container is a separate object
     * from rootView.
     */
    @NonNull
    public final ConstraintLayout mainRegister;

    @NonNull
    public final TextView protocolTv;

    @NonNull
    public final Button regLoginBtn;

    @NonNull
    public final Button regNameBtn;

    @NonNull
    public final EditText regNameEdit;

    @NonNull
    public final CheckBox showProtocolCb;

    @Nullable
    public final TextView textView8;

    @Nullable
    public final TextView tvVcs;

    @NonNull
    public final WebView webView;

    /**
     * Private, so instances come only from bind. It stores each argument as given and runs no
     * checks, relying on bind to have rejected missing required views.
     */
    private ActivityRegisterNameBinding(@NonNull View rootView, @NonNull ImageView backBtn,
            @NonNull TextView countryTv, @Nullable ImageButton fLoginButton,
            @NonNull ImageView imageView12, @Nullable ImageButton loginWithAmazon,
            @Nullable ImageView logo, @NonNull ConstraintLayout mainRegister,
            @NonNull TextView protocolTv, @NonNull Button regLoginBtn, @NonNull Button regNameBtn,
            @NonNull EditText regNameEdit, @NonNull CheckBox showProtocolCb,
            @Nullable TextView textView8, @Nullable TextView tvVcs, @NonNull WebView webView) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.countryTv = countryTv;
        this.fLoginButton = fLoginButton;
        this.imageView12 = imageView12;
        this.loginWithAmazon = loginWithAmazon;
        this.logo = logo;
        this.mainRegister = mainRegister;
        this.protocolTv = protocolTv;
        this.regLoginBtn = regLoginBtn;
        this.regNameBtn = regNameBtn;
        this.regNameEdit = regNameEdit;
        this.showProtocolCb = showProtocolCb;
        this.textView8 = textView8;
        this.tvVcs = tvVcs;
        this.webView = webView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. With a null parent the root's layout_ attributes
     * have nothing to size against, so callers that need them should use the three-argument form.
     */
    @NonNull
    public static ActivityRegisterNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from parent while the
        // next step does the attaching. attachToParent true needs a non-null parent, because
        // addView is then called on it.
        View root = inflater.inflate(R.layout.activity_register_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the view is added, so a missing required view throws with root already
        // attached to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterNameBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id for the error message;
        // optional views may be null.
        int id;
        // Each required lookup stores its id before the test, so after a break id names the view
        // that failed. For example, if country_tv is absent the break leaves id = R.id.country_tv.
        // Only that name is reported, even when later required views are also missing.
        missingId: {
            id = R.id.back_btn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.country_tv;
            TextView countryTv = ViewBindings.findChildViewById(rootView, id);
            if (countryTv == null) {
                break missingId;
            }

            // Optional lookups pass the id directly and leave id unchanged, because they never
            // break out.
            ImageButton fLoginButton = ViewBindings.findChildViewById(rootView, R.id.f_login_button);

            id = R.id.imageView12;
            ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
            if (imageView12 == null) {
                break missingId;
            }

            ImageButton loginWithAmazon = ViewBindings.findChildViewById(rootView, R.id.login_with_amazon);

            ImageView logo = ViewBindings.findChildViewById(rootView, R.id.logo);

            id = R.id.main_register;
            ConstraintLayout mainRegister = ViewBindings.findChildViewById(rootView, id);
            if (mainRegister == null) {
                break missingId;
            }

            id = R.id.protocol_tv;
            TextView protocolTv = ViewBindings.findChildViewById(rootView, id);
            if (protocolTv == null) {
                break missingId;
            }

            id = R.id.reg_login_btn;
            Button regLoginBtn = ViewBindings.findChildViewById(rootView, id);
            if (regLoginBtn == null) {
                break missingId;
            }

            id = R.id.reg_name_btn;
            Button regNameBtn = ViewBindings.findChildViewById(rootView, id);
            if (regNameBtn == null) {
                break missingId;
            }

            id = R.id.reg_name_edit;
            EditText regNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (regNameEdit == null) {
                break missingId;
            }

            id = R.id.show_protocol_cb;
            CheckBox showProtocolCb = ViewBindings.findChildViewById(rootView, id);
            if (showProtocolCb == null) {
                break missingId;
            }

            TextView textView8 = ViewBindings.findChildViewById(rootView, R.id.textView8);

            TextView tvVcs = ViewBindings.findChildViewById(rootView, R.id.tv_vcs);

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Reached only when every required lookup has succeeded.
            return new ActivityRegisterNameBinding(rootView, backBtn, countryTv, fLoginButton,
                    imageView12, loginWithAmazon, logo, mainRegister, protocolTv, regLoginBtn,
                    regNameBtn, regNameEdit, showProtocolCb, textView8, tvVcs, webView);
        }
        // getResourceName gives the full package:type/entry form, so the message names the exact
        // resource rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
