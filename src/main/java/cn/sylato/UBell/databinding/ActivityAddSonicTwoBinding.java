/*
 * Keeps the five views with ids in activity_add_sonic_two as typed final fields of a holder whose
 * root is the layout's LinearLayout. inflate builds the tree and passes it to bind. bind looks
 * each id up in turn and either builds the holder or throws a NullPointerException naming the
 * first id it could not find.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sylato.UBell.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding of activity_add_sonic_two: the views with ids, by their view-binding names.
 */
public final class ActivityAddSonicTwoBinding {
    /**
     * bind casts the view it is given to LinearLayout, so the top element of the layout must be
     * one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivConfigureAnim;

    /**
     * Although its name begins with iv, this view is a TextView, and bind looks it up and stores
     * it as one.
     */
    @NonNull
    public final TextView ivRotateCircleProcess;

    @NonNull
    public final RelativeLayout stepStatusRl;

    @NonNull
    public final TextView tvConning;

    @NonNull
    public final ListView uidLv;

    /**
     * Private: only bind creates instances, and only once all five views are non-null.
     */
    private ActivityAddSonicTwoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivConfigureAnim, @NonNull TextView ivRotateCircleProcess, @NonNull RelativeLayout stepStatusRl, @NonNull TextView tvConning, @NonNull ListView uidLv) {
        this.rootView = rootView;
        this.ivConfigureAnim = ivConfigureAnim;
        this.ivRotateCircleProcess = ivRotateCircleProcess;
        this.stepStatusRl = stepStatusRl;
        this.tvConning = tvConning;
        this.uidLv = uidLv;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddSonicTwoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root gets no parent layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddSonicTwoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflated root itself comes back for bind; attaching is
        // done by hand below.
        View root = inflater.inflate(R.layout.activity_add_sonic_two, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, since addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddSonicTwoBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // Setting id before each lookup leaves the failing id in place after a break, e.g.
            // R.id.uid_lv if only the list view is absent.
            id = R.id.iv_configure_anim;
            ImageView ivConfigureAnim = ViewBindings.findChildViewById(rootView, id);
            if (ivConfigureAnim == null) {
                break missingId;
            }

            id = R.id.ivRotateCircleProcess;
            TextView ivRotateCircleProcess = ViewBindings.findChildViewById(rootView, id);
            if (ivRotateCircleProcess == null) {
                break missingId;
            }

            id = R.id.step_status_rl;
            RelativeLayout stepStatusRl = ViewBindings.findChildViewById(rootView, id);
            if (stepStatusRl == null) {
                break missingId;
            }

            id = R.id.tv_conning;
            TextView tvConning = ViewBindings.findChildViewById(rootView, id);
            if (tvConning == null) {
                break missingId;
            }

            id = R.id.uid_lv;
            ListView uidLv = ViewBindings.findChildViewById(rootView, id);
            if (uidLv == null) {
                break missingId;
            }

            // All five lookups succeeded; the return skips the throw that follows the labeled
            // block.
            return new ActivityAddSonicTwoBinding((LinearLayout) rootView, ivConfigureAnim, ivRotateCircleProcess, stepStatusRl, tvConning, uidLv);
        }
        // The full resource name of the id that failed, used in the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
