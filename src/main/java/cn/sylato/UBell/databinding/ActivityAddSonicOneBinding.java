/*
 * Looks up the eight views with ids in the activity_add_sonic_one layout once and keeps them in
 * final fields, so callers can use them without calling findViewById. Both inflate overloads build
 * the view tree and pass it to bind. bind resolves each id in field order and builds the holder
 * only when every view is found. The first id it cannot find ends bind with a NullPointerException
 * that names that resource.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sylato.UBell.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding of activity_add_sonic_one: the views with ids, by their view-binding names.
 */
public final class ActivityAddSonicOneBinding {
    /**
     * The root of the inflated layout. bind casts it to LinearLayout, so the top element of the
     * layout must be a LinearLayout or bind throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field below is final and set once by the constructor. bind calls the constructor
     * only after every lookup has returned a view, so none of these fields is null.
     */
    @NonNull
    public final Button btnQr;

    @NonNull
    public final Button btnSonic;

    @NonNull
    public final EditText editKey;

    /**
     * This field is found under the id edt_key_confirm, while editKey uses edit_key. Each field
     * maps to its own id in bind, so renaming an id in the layout means changing that lookup too.
     */
    @NonNull
    public final EditText edtKeyConfirm;

    @NonNull
    public final EditText edtSSID;

    @NonNull
    public final ImageView eyeImg;

    @NonNull
    public final ImageView eyeImgConfirm;

    @NonNull
    public final TextView moreBtn;

    /**
     * Private, so instances come only from bind, which passes views it has already checked.
     */
    private ActivityAddSonicOneBinding(@NonNull LinearLayout rootView, @NonNull Button btnQr, @NonNull Button btnSonic, @NonNull EditText editKey, @NonNull EditText edtKeyConfirm, @NonNull EditText edtSSID, @NonNull ImageView eyeImg, @NonNull ImageView eyeImgConfirm, @NonNull TextView moreBtn) {
        this.rootView = rootView;
        this.btnQr = btnQr;
        this.btnSonic = btnSonic;
        this.editKey = editKey;
        this.edtKeyConfirm = edtKeyConfirm;
        this.edtSSID = edtSSID;
        this.eyeImg = eyeImg;
        this.eyeImgConfirm = eyeImgConfirm;
        this.moreBtn = moreBtn;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddSonicOneBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the tree with no parent and attaches nothing; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddSonicOneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params that fit it. attachToRoot stays
        // false so that inflate returns the root rather than the parent, and the root is what bind
        // needs.
        View root = inflater.inflate(R.layout.activity_add_sonic_one, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddSonicOneBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // id is reassigned before each lookup, so after a break it still holds the id that
            // failed. For example, if edit_key is absent, id is R.id.edit_key when the throw is
            // reached.
            id = R.id.btnQr;
            Button btnQr = ViewBindings.findChildViewById(rootView, id);
            if (btnQr == null) {
                break missingId;
            }

            id = R.id.btnSonic;
            Button btnSonic = ViewBindings.findChildViewById(rootView, id);
            if (btnSonic == null) {
                break missingId;
            }

            id = R.id.edit_key;
            EditText editKey = ViewBindings.findChildViewById(rootView, id);
            if (editKey == null) {
                break missingId;
            }

            id = R.id.edt_key_confirm;
            EditText edtKeyConfirm = ViewBindings.findChildViewById(rootView, id);
            if (edtKeyConfirm == null) {
                break missingId;
            }

            id = R.id.edtSSID;
            EditText edtSSID = ViewBindings.findChildViewById(rootView, id);
            if (edtSSID == null) {
                break missingId;
            }

            id = R.id.eye_img;
            ImageView eyeImg = ViewBindings.findChildViewById(rootView, id);
            if (eyeImg == null) {
                break missingId;
            }

            id = R.id.eye_img_confirm;
            ImageView eyeImgConfirm = ViewBindings.findChildViewById(rootView, id);
            if (eyeImgConfirm == null) {
                break missingId;
            }

            id = R.id.more_btn;
            TextView moreBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreBtn == null) {
                break missingId;
            }

            // Reached only when all eight views were found; returning here skips the error code
            // after the block.
            return new ActivityAddSonicOneBinding((LinearLayout) rootView, btnQr, btnSonic, editKey, edtKeyConfirm, edtSSID, eyeImg, eyeImgConfirm, moreBtn);
        }
        // getResourceName gives the full package:type/entry name of the missing id, and the
        // exception message carries it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
