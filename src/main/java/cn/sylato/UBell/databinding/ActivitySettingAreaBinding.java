/*
 * Gives typed access to the twenty-six child views of the activity_setting_area layout, plus its
 * RelativeLayout root, through final fields. Every view is required, including the GLView and
 * GLViewVertical views, an IndicatorSeekBar and a RectView. Either inflate method builds the view
 * tree and gives its root to bind. bind looks up each view by id in a fixed order and throws on
 * the first one missing. When all are present, bind casts the root and passes the views in order
 * to the private constructor, so no field of an instance is ever null.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sylato.UBell.R;
import cn.sylato.widget.RectView;

import com.sylato.vr.GLView;
import com.sylato.vr.GLViewVertical;
import com.warkiz.widget.IndicatorSeekBar;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingAreaBinding {
    /**
     * Typed as RelativeLayout because bind casts the root. getRoot returns this object unchanged.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Like clearBtn, fillBtn, ptzBtn, removeBtn, switchBtn and yesBtn, this is typed as a
     * RelativeLayout, not a Button. Callers get RelativeLayout's API, so they cannot use
     * Button-only methods without a cast.
     */
    @NonNull
    public final RelativeLayout backBtn;

    @NonNull
    public final RelativeLayout clearBtn;

    @NonNull
    public final ImageView downLeft;

    @NonNull
    public final ImageView downRight;

    @NonNull
    public final RelativeLayout fillBtn;

    @NonNull
    public final ImageView ivPhoto;

    /**
     * Its type is GLViewVertical, while monitorLayout below is a GLView. Code using the two must
     * treat them as different classes, even though both are found the same way.
     */
    @NonNull
    public final GLViewVertical landMonitorLayout;

    @NonNull
    public final LinearLayout landRightLl;

    /**
     * A third-party seek bar type. Its lookup fails with ClassCastException, not the missing-view
     * message, if the layout gives this id to a different widget.
     */
    @NonNull
    public final IndicatorSeekBar landScaleSeekBar;

    @NonNull
    public final RelativeLayout landScalebarRl;

    @NonNull
    public final GLView monitorLayout;

    @NonNull
    public final RelativeLayout ptzBtn;

    @NonNull
    public final ImageView ptzConter;

    @NonNull
    public final ImageView ptzDownBtn;

    @NonNull
    public final ImageView ptzLeftBtn;

    /**
     * This field and ptzPanelLl are separate LinearLayouts with distinct ids, so the two refer to
     * different objects.
     */
    @NonNull
    public final LinearLayout ptzLl;

    @NonNull
    public final LinearLayout ptzPanelLl;

    @NonNull
    public final ImageView ptzRightBtn;

    @NonNull
    public final ImageView ptzUpBtn;

    @NonNull
    public final RelativeLayout removeBtn;

    @NonNull
    public final ImageView removeImg;

    @NonNull
    public final RectView rv;

    @NonNull
    public final RelativeLayout switchBtn;

    @NonNull
    public final ImageView upLeft;

    @NonNull
    public final ImageView upRight;

    @NonNull
    public final RelativeLayout yesBtn;

    /**
     * Private, so instances come only from bind. All twenty-seven arguments are positional, and
     * many share a type: seven RelativeLayouts, thirteen ImageViews, three LinearLayouts. Swapping
     * two of the same type compiles but stores them in the wrong fields, so keep the order in step
     * with the call in bind.
     */
    private ActivitySettingAreaBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout backBtn, @NonNull RelativeLayout clearBtn,
            @NonNull ImageView downLeft, @NonNull ImageView downRight,
            @NonNull RelativeLayout fillBtn, @NonNull ImageView ivPhoto,
            @NonNull GLViewVertical landMonitorLayout, @NonNull LinearLayout landRightLl,
            @NonNull IndicatorSeekBar landScaleSeekBar, @NonNull RelativeLayout landScalebarRl,
            @NonNull GLView monitorLayout, @NonNull RelativeLayout ptzBtn,
            @NonNull ImageView ptzConter, @NonNull ImageView ptzDownBtn,
            @NonNull ImageView ptzLeftBtn, @NonNull LinearLayout ptzLl,
            @NonNull LinearLayout ptzPanelLl, @NonNull ImageView ptzRightBtn,
            @NonNull ImageView ptzUpBtn, @NonNull RelativeLayout removeBtn,
            @NonNull ImageView removeImg, @NonNull RectView rv, @NonNull RelativeLayout switchBtn,
            @NonNull ImageView upLeft, @NonNull ImageView upRight, @NonNull RelativeLayout yesBtn) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.clearBtn = clearBtn;
        this.downLeft = downLeft;
        this.downRight = downRight;
        this.fillBtn = fillBtn;
        this.ivPhoto = ivPhoto;
        this.landMonitorLayout = landMonitorLayout;
        this.landRightLl = landRightLl;
        this.landScaleSeekBar = landScaleSeekBar;
        this.landScalebarRl = landScalebarRl;
        this.monitorLayout = monitorLayout;
        this.ptzBtn = ptzBtn;
        this.ptzConter = ptzConter;
        this.ptzDownBtn = ptzDownBtn;
        this.ptzLeftBtn = ptzLeftBtn;
        this.ptzLl = ptzLl;
        this.ptzPanelLl = ptzPanelLl;
        this.ptzRightBtn = ptzRightBtn;
        this.ptzUpBtn = ptzUpBtn;
        this.removeBtn = removeBtn;
        this.removeImg = removeImg;
        this.rv = rv;
        this.switchBtn = switchBtn;
        this.upLeft = upLeft;
        this.upRight = upRight;
        this.yesBtn = yesBtn;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingAreaBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attachment, so the root's layout_ attributes get no
        // parent params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingAreaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params while attachment waits for the next step. attachToParent
        // true requires a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_setting_area, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing view throws with the root already attached.
        return bind(root);
    }

    @NonNull
    public static ActivitySettingAreaBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id for the error message.
        int id;
        // id is assigned before each of the twenty-six lookups, so a break leaves it holding the
        // first failure. If ptz_ll and up_right are both absent, id is R.id.ptz_ll when the block
        // exits. ptz_ll's check runs earlier, so only ptz_ll is reported.
        missingId: {
            id = R.id.back_btn;
            RelativeLayout backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.clear_btn;
            RelativeLayout clearBtn = ViewBindings.findChildViewById(rootView, id);
            if (clearBtn == null) {
                break missingId;
            }

            id = R.id.down_left;
            ImageView downLeft = ViewBindings.findChildViewById(rootView, id);
            if (downLeft == null) {
                break missingId;
            }

            id = R.id.down_right;
            ImageView downRight = ViewBindings.findChildViewById(rootView, id);
            if (downRight == null) {
                break missingId;
            }

            id = R.id.fill_btn;
            RelativeLayout fillBtn = ViewBindings.findChildViewById(rootView, id);
            if (fillBtn == null) {
                break missingId;
            }

            id = R.id.iv_photo;
            ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.land_monitorLayout;
            // findChildViewById returns whatever view has this id, cast to the declared type. A
            // view of another class under this id throws ClassCastException here, before the null
            // check.
            GLViewVertical landMonitorLayout = ViewBindings.findChildViewById(rootView, id);
            if (landMonitorLayout == null) {
                break missingId;
            }

            id = R.id.land_right_ll;
            LinearLayout landRightLl = ViewBindings.findChildViewById(rootView, id);
            if (landRightLl == null) {
                break missingId;
            }

            id = R.id.land_scale_SeekBar;
            // The lookup uses the id exactly as written, with mixed case. Resource names are
            // case-sensitive, so renaming it in the layout requires changing this line.
            IndicatorSeekBar landScaleSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (landScaleSeekBar == null) {
                break missingId;
            }

            id = R.id.land_scalebar_rl;
            RelativeLayout landScalebarRl = ViewBindings.findChildViewById(rootView, id);
            if (landScalebarRl == null) {
                break missingId;
            }

            id = R.id.monitorLayout;
            // Another custom view type. The same cast rule applies as for landMonitorLayout.
            GLView monitorLayout = ViewBindings.findChildViewById(rootView, id);
            if (monitorLayout == null) {
                break missingId;
            }

            id = R.id.ptz_btn;
            RelativeLayout ptzBtn = ViewBindings.findChildViewById(rootView, id);
            if (ptzBtn == null) {
                break missingId;
            }

            id = R.id.ptz_conter;
            ImageView ptzConter = ViewBindings.findChildViewById(rootView, id);
            if (ptzConter == null) {
                break missingId;
            }

            id = R.id.ptz_down_btn;
            ImageView ptzDownBtn = ViewBindings.findChildViewById(rootView, id);
            if (ptzDownBtn == null) {
                break missingId;
            }

            id = R.id.ptz_left_btn;
            ImageView ptzLeftBtn = ViewBindings.findChildViewById(rootView, id);
            if (ptzLeftBtn == null) {
                break missingId;
            }

            id = R.id.ptz_ll;
            LinearLayout ptzLl = ViewBindings.findChildViewById(rootView, id);
            if (ptzLl == null) {
                break missingId;
            }

            id = R.id.ptz_panel_ll;
            LinearLayout ptzPanelLl = ViewBindings.findChildViewById(rootView, id);
            if (ptzPanelLl == null) {
                break missingId;
            }

            id = R.id.ptz_right_btn;
            ImageView ptzRightBtn = ViewBindings.findChildViewById(rootView, id);
            if (ptzRightBtn == null) {
                break missingId;
            }

            id = R.id.ptz_up_btn;
            ImageView ptzUpBtn = ViewBindings.findChildViewById(rootView, id);
            if (ptzUpBtn == null) {
                break missingId;
            }

            id = R.id.remove_btn;
            RelativeLayout removeBtn = ViewBindings.findChildViewById(rootView, id);
            if (removeBtn == null) {
                break missingId;
            }

            id = R.id.remove_img;
            ImageView removeImg = ViewBindings.findChildViewById(rootView, id);
            if (removeImg == null) {
                break missingId;
            }

            id = R.id.rv;
            RectView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.switch_btn;
            RelativeLayout switchBtn = ViewBindings.findChildViewById(rootView, id);
            if (switchBtn == null) {
                break missingId;
            }

            id = R.id.up_left;
            ImageView upLeft = ViewBindings.findChildViewById(rootView, id);
            if (upLeft == null) {
                break missingId;
            }

            id = R.id.up_right;
            ImageView upRight = ViewBindings.findChildViewById(rootView, id);
            if (upRight == null) {
                break missingId;
            }

            id = R.id.yes_btn;
            RelativeLayout yesBtn = ViewBindings.findChildViewById(rootView, id);
            if (yesBtn == null) {
                break missingId;
            }

            // Reached only when all twenty-six required lookups have succeeded. The cast expects a
            // RelativeLayout root, and any other root type fails here with ClassCastException.
            return new ActivitySettingAreaBinding((RelativeLayout) rootView, backBtn, clearBtn,
                    downLeft, downRight, fillBtn, ivPhoto, landMonitorLayout, landRightLl,
                    landScaleSeekBar, landScalebarRl, monitorLayout, ptzBtn, ptzConter, ptzDownBtn,
                    ptzLeftBtn, ptzLl, ptzPanelLl, ptzRightBtn, ptzUpBtn, removeBtn, removeImg, rv,
                    switchBtn, upLeft, upRight, yesBtn);
        }
        // Turns the numeric id of the first missing view into its full resource name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
