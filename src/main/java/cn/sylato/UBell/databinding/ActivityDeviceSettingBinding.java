/*
 * Inflates the device-setting layout and collects typed references to its views, so callers can
 * use fields instead of looking views up by id. Control runs from either inflate overload through
 * LayoutInflater and an optional addView into bind. bind resolves 136 ids one after another inside
 * a labelled block and passes the results by position to the private constructor. The first id
 * that finds no view ends the lookups, and bind throws a NullPointerException naming that id, so
 * an instance exists only when every required view was found. No state is shared between calls;
 * each call builds an independent holder over the view tree it was given.
 */
package cn.sylato.UBell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylato.UBell.R;

import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds 137 public view references plus the private root. All of them are final and set once in
 * the constructor, so a binding never switches to another tree after it is created. The
 * constructor is private, so bind is the only way to build one. bind checks each looked-up view
 * for null before construction, so every field of a constructed instance refers to a real view of
 * the declared class.
 */
public final class ActivityDeviceSettingBinding {
    /**
     * The top view of the bound tree, kept private and returned by getRoot. bind fills it with the
     * same object it was handed, cast to LinearLayout, so it is always the same object as
     * deviceSetRoot.
     */
    private final LinearLayout rootView;

    /**
     * Resolved first in bind. If the layout lacks alexa_ll, the error names that id even when
     * other views are missing too, because no later lookup runs.
     */
    public final RelativeLayout alexaLl;

    public final TextView cloudTv;

    public final TextView dateTv;

    /**
     * Not looked up by id: bind stores the root itself here, so deviceSetRoot and getRoot() return
     * the same object for every instance. If the layout's root element becomes another ViewGroup
     * type, the cast in bind fails rather than a lookup.
     */
    public final LinearLayout deviceSetRoot;

    /**
     * This and deviceonlineScrollview are both required, so the layout must contain both scroll
     * views at the same time; bind has no path that accepts only one of them.
     */
    public final ScrollView deviceofflineScrollview;

    public final ScrollView deviceonlineScrollview;

    public final ImageView dstImg;

    public final TextView envTv;

    public final TextView evTv;

    public final TextView flipTitleTv;

    public final TextView flowTv;

    public final TextView iccidTv;

    public final TextView lockPwdTv;

    /**
     * The numbered right…Img fields map to ids of the form rightN_img. The numbers have gaps
     * (there is no 13, 14 or 23, for example), so the suffix cannot be used to compute or loop
     * over these fields.
     */
    public final ImageView right10Img;

    public final ImageView right11Img;

    public final ImageView right12Img;

    public final ImageView right15Img;

    public final ImageView right16Img;

    public final ImageView right17Img;

    public final ImageView right18Img;

    public final ImageView right19Img;

    public final ImageView right1Img;

    /**
     * Bound to right20_img, while right20img just below is bound to the id without the underscore.
     * They are two separate ids and bind requires both, so renaming either resource changes which
     * field it reaches, or makes bind fail.
     */
    public final ImageView right20Img;

    public final ImageView right20img;

    /**
     * Like the pair above, right21Img and right21img come from right21_img and right21img, two
     * distinct ids that must both be present.
     */
    public final ImageView right21Img;

    public final ImageView right21img;

    public final ImageView right22Img;

    public final ImageView right2Img;

    public final ImageView right31Img;

    public final ImageView right34Img;

    public final ImageView right3Img;

    public final ImageView right40Img;

    public final ImageView right48Img;

    public final ImageView right4Img;

    public final ImageView right58Img;

    public final ImageView right5Img;

    public final ImageView right68Img;

    public final ImageView right6Img;

    public final ImageView right77Img;

    public final ImageView right7Img;

    public final ImageView right8Img;

    public final ImageView right9Img;

    public final ImageView rightCarImg;

    public final ImageView rightMuteImg;

    public final ImageView rightSmImg;

    /**
     * First of the 86 fields whose ids begin with setting_. Most come as a RelativeLayout row
     * ending in Rl and a TextView ending in Tv, but not every row has a Tv partner; settingApRl,
     * settingCloudRl and settingRestartRl, for example, stand alone.
     */
    public final RelativeLayout settingAlarmRl;

    public final TextView settingAlarmTv;

    public final RelativeLayout settingApRl;

    public final RelativeLayout settingAsytimeRl;

    public final RelativeLayout settingAsytimezoneRl;

    public final RelativeLayout settingCarrierRl;

    public final TextView settingCarrierTv;

    /**
     * The only field typed as CircleImageView from the de.hdodenhof library. The view with id
     * setting_checkversion_iv must be that class or a subclass of it, or the assignment in bind
     * throws ClassCastException.
     */
    public final CircleImageView settingCheckversionIv;

    public final RelativeLayout settingCheckversionRl;

    public final RelativeLayout settingCloudRl;

    public final RelativeLayout settingDefenceRl;

    public final TextView settingDefenceTv;

    /**
     * Typed as Button even though the name ends in Rl like the RelativeLayout rows. bind requires
     * the setting_delete_rl view to be a Button or a subclass, so changing that tag in the layout
     * to a RelativeLayout also means changing this type, the constructor parameter and the local
     * in bind.
     */
    public final Button settingDeleteRl;

    public final RelativeLayout settingDeviceidRl;

    public final TextView settingDeviceidTv;

    public final RelativeLayout settingDevicemodeRl;

    public final TextView settingDevicemodeTv;

    public final TextView settingDevicenameTv;

    public final RelativeLayout settingDeviceproductsRl;

    public final TextView settingDeviceproductsTv;

    public final RelativeLayout settingDeviceversion4gRl;

    public final TextView settingDeviceversion4gTv;

    public final RelativeLayout settingDeviceversionRl;

    public final TextView settingDeviceversionTv;

    public final RelativeLayout settingDstRl;

    public final RelativeLayout settingDtRl;

    public final TextView settingDtTitle;

    public final TextView settingDtTv;

    public final RelativeLayout settingEnvRl;

    public final TextView settingEnvTv;

    public final RelativeLayout settingEvRl;

    public final TextView settingEvTv;

    public final RelativeLayout settingFlipRl;

    public final TextView settingFlipTv;

    public final RelativeLayout settingFlowRl;

    public final RelativeLayout settingIpRl;

    public final TextView settingIpTv;

    public final RelativeLayout settingIrRl;

    public final TextView settingIrTv;

    public final RelativeLayout settingLedRl;

    public final TextView settingLedTv;

    public final RelativeLayout settingLightingRl;

    public final TextView settingLightingTv;

    public final RelativeLayout settingLockpwdRl;

    public final RelativeLayout settingLogRl;

    public final TextView settingLogTv;

    public final RelativeLayout settingMacRl;

    public final TextView settingMacTv;

    public final RelativeLayout settingMdRl;

    public final TextView settingMdTv;

    public final RelativeLayout settingMuteRl;

    public final TextView settingMuteTv;

    public final RelativeLayout settingNameRl;

    public final TextView settingNamepwdTv;

    /**
     * The id setting_offline_editName_rl contains a capital N. Resource names are case-sensitive,
     * so the layout must use exactly that spelling for R.id to resolve it.
     */
    public final RelativeLayout settingOfflineEditNameRl;

    public final TextView settingOfflineEditNameTv;

    public final RelativeLayout settingPiralarmRl;

    public final TextView settingPiralarmTv;

    public final RelativeLayout settingPlugoutRl;

    public final TextView settingPlugoutTv;

    public final RelativeLayout settingPowerRl;

    public final TextView settingPowerTv;

    public final RelativeLayout settingRecordDurationRl;

    public final TextView settingRecordDurationTv;

    public final RelativeLayout settingRecordRl;

    public final TextView settingRecordTv;

    public final RelativeLayout settingRestartRl;

    public final RelativeLayout settingRetryRl;

    public final TextView settingRetryTv;

    public final RelativeLayout settingSdRl;

    public final TextView settingSdTv;

    public final RelativeLayout settingShareRl;

    public final RelativeLayout settingShareqrRl;

    public final TextView settingShareqrTv;

    public final RelativeLayout settingSmRl;

    public final TextView settingSmTv;

    public final RelativeLayout settingTimeoutRl;

    public final TextView settingTimeoutTv;

    public final RelativeLayout settingTimezoneRl;

    public final TextView settingTimezoneTv;

    public final RelativeLayout settingUidRl;

    public final RelativeLayout settingVolRl;

    public final TextView settingVolTv;

    public final RelativeLayout settingWifiRl;

    public final RelativeLayout settingWifinameRl;

    public final TextView settingWifinameTv;

    public final TextView shareTv;

    public final TextView uidTv;

    /**
     * Declared as TextView although named as a button. Button extends TextView, so a Button with
     * id update_btn still passes bind, but callers see only TextView methods through this field.
     */
    public final TextView updateBtn;

    public final TextView updateInfoTv;

    /**
     * Bound to id version_4g. Unlike most text fields, its name has no Tv suffix, but bind still
     * requires a TextView.
     */
    public final TextView version4g;

    public final TextView wifiTv;

    /**
     * Takes 138 arguments: the root first, then one for each public field in declaration order.
     * bind passes them by position, so adding or removing a view means editing the field list,
     * this parameter list, the assignments and the call in bind at the same position. Swapping two
     * arguments of the same type, such as two TextViews, still compiles and quietly crosses the
     * two fields.
     */
    private ActivityDeviceSettingBinding(LinearLayout rootView, RelativeLayout alexaLl,
            TextView cloudTv, TextView dateTv, LinearLayout deviceSetRoot,
            ScrollView deviceofflineScrollview, ScrollView deviceonlineScrollview,
            ImageView dstImg, TextView envTv, TextView evTv, TextView flipTitleTv,
            TextView flowTv, TextView iccidTv, TextView lockPwdTv, ImageView right10Img,
            ImageView right11Img, ImageView right12Img, ImageView right15Img,
            ImageView right16Img, ImageView right17Img, ImageView right18Img,
            ImageView right19Img, ImageView right1Img, ImageView right20Img, ImageView right20img,
            ImageView right21Img, ImageView right21img, ImageView right22Img, ImageView right2Img,
            ImageView right31Img, ImageView right34Img, ImageView right3Img,
            ImageView right40Img, ImageView right48Img, ImageView right4Img, ImageView right58Img,
            ImageView right5Img, ImageView right68Img, ImageView right6Img, ImageView right77Img,
            ImageView right7Img, ImageView right8Img, ImageView right9Img,
            ImageView rightCarImg, ImageView rightMuteImg, ImageView rightSmImg,
            RelativeLayout settingAlarmRl, TextView settingAlarmTv, RelativeLayout settingApRl,
            RelativeLayout settingAsytimeRl, RelativeLayout settingAsytimezoneRl,
            RelativeLayout settingCarrierRl, TextView settingCarrierTv,
            CircleImageView settingCheckversionIv, RelativeLayout settingCheckversionRl,
            RelativeLayout settingCloudRl, RelativeLayout settingDefenceRl,
            TextView settingDefenceTv, Button settingDeleteRl, RelativeLayout settingDeviceidRl,
            TextView settingDeviceidTv, RelativeLayout settingDevicemodeRl,
            TextView settingDevicemodeTv, TextView settingDevicenameTv,
            RelativeLayout settingDeviceproductsRl, TextView settingDeviceproductsTv,
            RelativeLayout settingDeviceversion4gRl, TextView settingDeviceversion4gTv,
            RelativeLayout settingDeviceversionRl, TextView settingDeviceversionTv,
            RelativeLayout settingDstRl, RelativeLayout settingDtRl, TextView settingDtTitle,
            TextView settingDtTv, RelativeLayout settingEnvRl, TextView settingEnvTv,
            RelativeLayout settingEvRl, TextView settingEvTv, RelativeLayout settingFlipRl,
            TextView settingFlipTv, RelativeLayout settingFlowRl, RelativeLayout settingIpRl,
            TextView settingIpTv, RelativeLayout settingIrRl, TextView settingIrTv,
            RelativeLayout settingLedRl, TextView settingLedTv, RelativeLayout settingLightingRl,
            TextView settingLightingTv, RelativeLayout settingLockpwdRl,
            RelativeLayout settingLogRl, TextView settingLogTv, RelativeLayout settingMacRl,
            TextView settingMacTv, RelativeLayout settingMdRl, TextView settingMdTv,
            RelativeLayout settingMuteRl, TextView settingMuteTv, RelativeLayout settingNameRl,
            TextView settingNamepwdTv, RelativeLayout settingOfflineEditNameRl,
            TextView settingOfflineEditNameTv, RelativeLayout settingPiralarmRl,
            TextView settingPiralarmTv, RelativeLayout settingPlugoutRl,
            TextView settingPlugoutTv, RelativeLayout settingPowerRl, TextView settingPowerTv,
            RelativeLayout settingRecordDurationRl, TextView settingRecordDurationTv,
            RelativeLayout settingRecordRl, TextView settingRecordTv,
            RelativeLayout settingRestartRl, RelativeLayout settingRetryRl,
            TextView settingRetryTv, RelativeLayout settingSdRl, TextView settingSdTv,
            RelativeLayout settingShareRl, RelativeLayout settingShareqrRl,
            TextView settingShareqrTv, RelativeLayout settingSmRl, TextView settingSmTv,
            RelativeLayout settingTimeoutRl, TextView settingTimeoutTv,
            RelativeLayout settingTimezoneRl, TextView settingTimezoneTv,
            RelativeLayout settingUidRl, RelativeLayout settingVolRl, TextView settingVolTv,
            RelativeLayout settingWifiRl, RelativeLayout settingWifinameRl,
            TextView settingWifinameTv, TextView shareTv, TextView uidTv, TextView updateBtn,
            TextView updateInfoTv, TextView version4g, TextView wifiTv) {
        // Each parameter is stored as given, with no null or type check here. Those checks happen
        // in bind, the only caller, which never reaches this constructor with a null argument it
        // looked up.
        this.rootView = rootView;
        this.alexaLl = alexaLl;
        this.cloudTv = cloudTv;
        this.dateTv = dateTv;
        this.deviceSetRoot = deviceSetRoot;
        this.deviceofflineScrollview = deviceofflineScrollview;
        this.deviceonlineScrollview = deviceonlineScrollview;
        this.dstImg = dstImg;
        this.envTv = envTv;
        this.evTv = evTv;
        this.flipTitleTv = flipTitleTv;
        this.flowTv = flowTv;
        this.iccidTv = iccidTv;
        this.lockPwdTv = lockPwdTv;
        this.right10Img = right10Img;
        this.right11Img = right11Img;
        this.right12Img = right12Img;
        this.right15Img = right15Img;
        this.right16Img = right16Img;
        this.right17Img = right17Img;
        this.right18Img = right18Img;
        this.right19Img = right19Img;
        this.right1Img = right1Img;
        this.right20Img = right20Img;
        this.right20img = right20img;
        this.right21Img = right21Img;
        this.right21img = right21img;
        this.right22Img = right22Img;
        this.right2Img = right2Img;
        this.right31Img = right31Img;
        this.right34Img = right34Img;
        this.right3Img = right3Img;
        this.right40Img = right40Img;
        this.right48Img = right48Img;
        this.right4Img = right4Img;
        this.right58Img = right58Img;
        this.right5Img = right5Img;
        this.right68Img = right68Img;
        this.right6Img = right6Img;
        this.right77Img = right77Img;
        this.right7Img = right7Img;
        this.right8Img = right8Img;
        this.right9Img = right9Img;
        this.rightCarImg = rightCarImg;
        this.rightMuteImg = rightMuteImg;
        this.rightSmImg = rightSmImg;
        this.settingAlarmRl = settingAlarmRl;
        this.settingAlarmTv = settingAlarmTv;
        this.settingApRl = settingApRl;
        this.settingAsytimeRl = settingAsytimeRl;
        this.settingAsytimezoneRl = settingAsytimezoneRl;
        this.settingCarrierRl = settingCarrierRl;
        this.settingCarrierTv = settingCarrierTv;
        this.settingCheckversionIv = settingCheckversionIv;
        this.settingCheckversionRl = settingCheckversionRl;
        this.settingCloudRl = settingCloudRl;
        this.settingDefenceRl = settingDefenceRl;
        this.settingDefenceTv = settingDefenceTv;
        this.settingDeleteRl = settingDeleteRl;
        this.settingDeviceidRl = settingDeviceidRl;
        this.settingDeviceidTv = settingDeviceidTv;
        this.settingDevicemodeRl = settingDevicemodeRl;
        this.settingDevicemodeTv = settingDevicemodeTv;
        this.settingDevicenameTv = settingDevicenameTv;
        this.settingDeviceproductsRl = settingDeviceproductsRl;
        this.settingDeviceproductsTv = settingDeviceproductsTv;
        this.settingDeviceversion4gRl = settingDeviceversion4gRl;
        this.settingDeviceversion4gTv = settingDeviceversion4gTv;
        this.settingDeviceversionRl = settingDeviceversionRl;
        this.settingDeviceversionTv = settingDeviceversionTv;
        this.settingDstRl = settingDstRl;
        this.settingDtRl = settingDtRl;
        this.settingDtTitle = settingDtTitle;
        this.settingDtTv = settingDtTv;
        this.settingEnvRl = settingEnvRl;
        this.settingEnvTv = settingEnvTv;
        this.settingEvRl = settingEvRl;
        this.settingEvTv = settingEvTv;
        this.settingFlipRl = settingFlipRl;
        this.settingFlipTv = settingFlipTv;
        this.settingFlowRl = settingFlowRl;
        this.settingIpRl = settingIpRl;
        this.settingIpTv = settingIpTv;
        this.settingIrRl = settingIrRl;
        this.settingIrTv = settingIrTv;
        this.settingLedRl = settingLedRl;
        this.settingLedTv = settingLedTv;
        this.settingLightingRl = settingLightingRl;
        this.settingLightingTv = settingLightingTv;
        this.settingLockpwdRl = settingLockpwdRl;
        this.settingLogRl = settingLogRl;
        this.settingLogTv = settingLogTv;
        this.settingMacRl = settingMacRl;
        this.settingMacTv = settingMacTv;
        this.settingMdRl = settingMdRl;
        this.settingMdTv = settingMdTv;
        this.settingMuteRl = settingMuteRl;
        this.settingMuteTv = settingMuteTv;
        this.settingNameRl = settingNameRl;
        this.settingNamepwdTv = settingNamepwdTv;
        this.settingOfflineEditNameRl = settingOfflineEditNameRl;
        this.settingOfflineEditNameTv = settingOfflineEditNameTv;
        this.settingPiralarmRl = settingPiralarmRl;
        this.settingPiralarmTv = settingPiralarmTv;
        this.settingPlugoutRl = settingPlugoutRl;
        this.settingPlugoutTv = settingPlugoutTv;
        this.settingPowerRl = settingPowerRl;
        this.settingPowerTv = settingPowerTv;
        this.settingRecordDurationRl = settingRecordDurationRl;
        this.settingRecordDurationTv = settingRecordDurationTv;
        this.settingRecordRl = settingRecordRl;
        this.settingRecordTv = settingRecordTv;
        this.settingRestartRl = settingRestartRl;
        this.settingRetryRl = settingRetryRl;
        this.settingRetryTv = settingRetryTv;
        this.settingSdRl = settingSdRl;
        this.settingSdTv = settingSdTv;
        this.settingShareRl = settingShareRl;
        this.settingShareqrRl = settingShareqrRl;
        this.settingShareqrTv = settingShareqrTv;
        this.settingSmRl = settingSmRl;
        this.settingSmTv = settingSmTv;
        this.settingTimeoutRl = settingTimeoutRl;
        this.settingTimeoutTv = settingTimeoutTv;
        this.settingTimezoneRl = settingTimezoneRl;
        this.settingTimezoneTv = settingTimezoneTv;
        this.settingUidRl = settingUidRl;
        this.settingVolRl = settingVolRl;
        this.settingVolTv = settingVolTv;
        this.settingWifiRl = settingWifiRl;
        this.settingWifinameRl = settingWifinameRl;
        this.settingWifinameTv = settingWifinameTv;
        this.shareTv = shareTv;
        this.uidTv = uidTv;
        this.updateBtn = updateBtn;
        this.updateInfoTv = updateInfoTv;
        this.version4g = version4g;
        this.wifiTv = wifiTv;
    }

    /**
     * Returns the top LinearLayout, the view a caller places into a window or container. It is the
     * same object as deviceSetRoot.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root comes back detached and the caller
     * must place it. With a null parent, LayoutInflater has no container to build LayoutParams
     * from, so layout_ attributes on the root tag take effect only once the view is added
     * somewhere with params.
     */
    public static ActivityDeviceSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the addView call below
     * dereferences it. When it is false, parent only supplies LayoutParams during inflation and
     * may be null.
     */
    public static ActivityDeviceSettingBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false even when attaching keeps inflate returning the layout's own root rather
        // than the parent. With true, LayoutInflater returns the parent, and bind would then
        // search and cast the wrong tree.
        View root = inflater.inflate(R.layout.activity_device_setting, parent, false);
        if (attachToParent) {
            // Adding after inflation places the view the same way attaching during inflation
            // would, while root still refers to the inflated LinearLayout that bind needs.
            parent.addView(root);
        }
        // bind runs after addView, so if a required child is missing, the exception is thrown
        // after the inflated tree is already inside parent.
        return bind(root);
    }

    /**
     * Works on any view tree, not only one made by inflate, as long as its root is a LinearLayout
     * and it holds a view of a compatible class for each of the 136 ids below. Lookups run in a
     * fixed order sorted by resource name; for example, right10_img comes before right1_img
     * because '0' sorts before '_'. The first null ends the labelled block and drops to the throw
     * after it, while a view of the wrong class raises ClassCastException at its assignment
     * instead.
     */
    public static ActivityDeviceSettingBinding bind(View rootView) {
        // Declared outside the block so that after a break it still holds the id of the lookup
        // that failed, which the code after the block turns into a readable name.
        int id;
        // A labelled block used as a forward jump: each break missingId leaves the block, skips
        // every remaining lookup and the constructor call, and lands on the code after the block.
        // The return at the end of the block is the only way out without an exception.
        missingId: {
            // Each step sets id first, then looks the view up, then checks for null. This order
            // matters: setting id after the lookup would make a failure report the previous id
            // instead of this one.
            id = R.id.alexa_ll;
            // findChildViewById is generic, so its return type is taken from this variable. The
            // compiler inserts a cast to RelativeLayout, and a view with this id but another class
            // throws ClassCastException here instead of reaching the null check.
            RelativeLayout alexaLl = ViewBindings.findChildViewById(rootView, id);
            // A null means no view below the root carries this id. If alexa_ll is missing, id
            // still equals R.id.alexa_ll when the break runs, so the message names alexa_ll.
            if (alexaLl == null) {
                break missingId;
            }

            id = R.id.cloud_tv;
            TextView cloudTv = ViewBindings.findChildViewById(rootView, id);
            if (cloudTv == null) {
                break missingId;
            }

            id = R.id.date_tv;
            TextView dateTv = ViewBindings.findChildViewById(rootView, id);
            if (dateTv == null) {
                break missingId;
            }

            // The root is reused here, not searched for, and the cast runs only after the first
            // three lookups. If the root is not a LinearLayout, bind throws ClassCastException at
            // this line, but only when alexa_ll, cloud_tv and date_tv were all found; if one of
            // them is missing, the missing-view error comes first.
            LinearLayout deviceSetRoot = (LinearLayout) rootView;

            // Lookups resume after the cast. The two scroll views are fetched one after the other,
            // and both must exist for bind to succeed.
            id = R.id.deviceoffline_scrollview;
            ScrollView deviceofflineScrollview = ViewBindings.findChildViewById(rootView, id);
            if (deviceofflineScrollview == null) {
                break missingId;
            }

            id = R.id.deviceonline_scrollview;
            ScrollView deviceonlineScrollview = ViewBindings.findChildViewById(rootView, id);
            if (deviceonlineScrollview == null) {
                break missingId;
            }

            id = R.id.dst_img;
            ImageView dstImg = ViewBindings.findChildViewById(rootView, id);
            if (dstImg == null) {
                break missingId;
            }

            id = R.id.env_tv;
            TextView envTv = ViewBindings.findChildViewById(rootView, id);
            if (envTv == null) {
                break missingId;
            }

            id = R.id.ev_tv;
            TextView evTv = ViewBindings.findChildViewById(rootView, id);
            if (evTv == null) {
                break missingId;
            }

            id = R.id.flip_title_tv;
            TextView flipTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (flipTitleTv == null) {
                break missingId;
            }

            id = R.id.flow_tv;
            TextView flowTv = ViewBindings.findChildViewById(rootView, id);
            if (flowTv == null) {
                break missingId;
            }

            id = R.id.iccid_tv;
            TextView iccidTv = ViewBindings.findChildViewById(rootView, id);
            if (iccidTv == null) {
                break missingId;
            }

            id = R.id.lock_pwd_tv;
            TextView lockPwdTv = ViewBindings.findChildViewById(rootView, id);
            if (lockPwdTv == null) {
                break missingId;
            }

            // The rightN_img ids follow character order, not numeric order, so right10_img to
            // right19_img come before right1_img, and right22_img comes before right2_img.
            id = R.id.right10_img;
            ImageView right10Img = ViewBindings.findChildViewById(rootView, id);
            if (right10Img == null) {
                break missingId;
            }

            id = R.id.right11_img;
            ImageView right11Img = ViewBindings.findChildViewById(rootView, id);
            if (right11Img == null) {
                break missingId;
            }

            id = R.id.right12_img;
            ImageView right12Img = ViewBindings.findChildViewById(rootView, id);
            if (right12Img == null) {
                break missingId;
            }

            id = R.id.right15_img;
            ImageView right15Img = ViewBindings.findChildViewById(rootView, id);
            if (right15Img == null) {
                break missingId;
            }

            id = R.id.right16_img;
            ImageView right16Img = ViewBindings.findChildViewById(rootView, id);
            if (right16Img == null) {
                break missingId;
            }

            id = R.id.right17_img;
            ImageView right17Img = ViewBindings.findChildViewById(rootView, id);
            if (right17Img == null) {
                break missingId;
            }

            id = R.id.right18_img;
            ImageView right18Img = ViewBindings.findChildViewById(rootView, id);
            if (right18Img == null) {
                break missingId;
            }

            id = R.id.right19_img;
            ImageView right19Img = ViewBindings.findChildViewById(rootView, id);
            if (right19Img == null) {
                break missingId;
            }

            id = R.id.right1_img;
            ImageView right1Img = ViewBindings.findChildViewById(rootView, id);
            if (right1Img == null) {
                break missingId;
            }

            // right20_img is looked up before right20img because '_' sorts before 'i'. The two
            // names resolve to different ids, and a failure on either one reports its own name.
            id = R.id.right20_img;
            ImageView right20Img = ViewBindings.findChildViewById(rootView, id);
            if (right20Img == null) {
                break missingId;
            }

            id = R.id.right20img;
            ImageView right20img = ViewBindings.findChildViewById(rootView, id);
            if (right20img == null) {
                break missingId;
            }

            id = R.id.right21_img;
            ImageView right21Img = ViewBindings.findChildViewById(rootView, id);
            if (right21Img == null) {
                break missingId;
            }

            // Same pattern as right20: right21img, without the underscore, follows right21_img and
            // must also be present.
            id = R.id.right21img;
            ImageView right21img = ViewBindings.findChildViewById(rootView, id);
            if (right21img == null) {
                break missingId;
            }

            id = R.id.right22_img;
            ImageView right22Img = ViewBindings.findChildViewById(rootView, id);
            if (right22Img == null) {
                break missingId;
            }

            id = R.id.right2_img;
            ImageView right2Img = ViewBindings.findChildViewById(rootView, id);
            if (right2Img == null) {
                break missingId;
            }

            id = R.id.right31_img;
            ImageView right31Img = ViewBindings.findChildViewById(rootView, id);
            if (right31Img == null) {
                break missingId;
            }

            id = R.id.right34_img;
            ImageView right34Img = ViewBindings.findChildViewById(rootView, id);
            if (right34Img == null) {
                break missingId;
            }

            id = R.id.right3_img;
            ImageView right3Img = ViewBindings.findChildViewById(rootView, id);
            if (right3Img == null) {
                break missingId;
            }

            id = R.id.right40_img;
            ImageView right40Img = ViewBindings.findChildViewById(rootView, id);
            if (right40Img == null) {
                break missingId;
            }

            id = R.id.right48_img;
            ImageView right48Img = ViewBindings.findChildViewById(rootView, id);
            if (right48Img == null) {
                break missingId;
            }

            id = R.id.right4_img;
            ImageView right4Img = ViewBindings.findChildViewById(rootView, id);
            if (right4Img == null) {
                break missingId;
            }

            id = R.id.right58_img;
            ImageView right58Img = ViewBindings.findChildViewById(rootView, id);
            if (right58Img == null) {
                break missingId;
            }

            id = R.id.right5_img;
            ImageView right5Img = ViewBindings.findChildViewById(rootView, id);
            if (right5Img == null) {
                break missingId;
            }

            id = R.id.right68_img;
            ImageView right68Img = ViewBindings.findChildViewById(rootView, id);
            if (right68Img == null) {
                break missingId;
            }

            id = R.id.right6_img;
            ImageView right6Img = ViewBindings.findChildViewById(rootView, id);
            if (right6Img == null) {
                break missingId;
            }

            id = R.id.right77_img;
            ImageView right77Img = ViewBindings.findChildViewById(rootView, id);
            if (right77Img == null) {
                break missingId;
            }

            id = R.id.right7_img;
            ImageView right7Img = ViewBindings.findChildViewById(rootView, id);
            if (right7Img == null) {
                break missingId;
            }

            id = R.id.right8_img;
            ImageView right8Img = ViewBindings.findChildViewById(rootView, id);
            if (right8Img == null) {
                break missingId;
            }

            id = R.id.right9_img;
            ImageView right9Img = ViewBindings.findChildViewById(rootView, id);
            if (right9Img == null) {
                break missingId;
            }

            // right_car_img, right_mute_img and right_sm_img come after every numbered id because
            // '_' sorts after the digits; among themselves they run c, m, s.
            id = R.id.right_car_img;
            ImageView rightCarImg = ViewBindings.findChildViewById(rootView, id);
            if (rightCarImg == null) {
                break missingId;
            }

            id = R.id.right_mute_img;
            ImageView rightMuteImg = ViewBindings.findChildViewById(rootView, id);
            if (rightMuteImg == null) {
                break missingId;
            }

            id = R.id.right_sm_img;
            ImageView rightSmImg = ViewBindings.findChildViewById(rootView, id);
            if (rightSmImg == null) {
                break missingId;
            }

            // Start of the 86 setting_ lookups, which make up most of the 136. A layout missing
            // any one of them fails here even if the rest of the screen is complete.
            id = R.id.setting_alarm_rl;
            RelativeLayout settingAlarmRl = ViewBindings.findChildViewById(rootView, id);
            if (settingAlarmRl == null) {
                break missingId;
            }

            id = R.id.setting_alarm_tv;
            TextView settingAlarmTv = ViewBindings.findChildViewById(rootView, id);
            if (settingAlarmTv == null) {
                break missingId;
            }

            id = R.id.setting_ap_rl;
            RelativeLayout settingApRl = ViewBindings.findChildViewById(rootView, id);
            if (settingApRl == null) {
                break missingId;
            }

            id = R.id.setting_asytime_rl;
            RelativeLayout settingAsytimeRl = ViewBindings.findChildViewById(rootView, id);
            if (settingAsytimeRl == null) {
                break missingId;
            }

            // setting_asytime_rl comes before setting_asytimezone_rl because '_' sorts before 'z'.
            // Both are required as separate rows.
            id = R.id.setting_asytimezone_rl;
            RelativeLayout settingAsytimezoneRl = ViewBindings.findChildViewById(rootView, id);
            if (settingAsytimezoneRl == null) {
                break missingId;
            }

            id = R.id.setting_carrier_rl;
            RelativeLayout settingCarrierRl = ViewBindings.findChildViewById(rootView, id);
            if (settingCarrierRl == null) {
                break missingId;
            }

            id = R.id.setting_carrier_tv;
            TextView settingCarrierTv = ViewBindings.findChildViewById(rootView, id);
            if (settingCarrierTv == null) {
                break missingId;
            }

            // The variable's type makes this lookup demand a CircleImageView. A plain ImageView
            // with this id is not a CircleImageView and throws ClassCastException at this
            // assignment.
            id = R.id.setting_checkversion_iv;
            CircleImageView settingCheckversionIv = ViewBindings.findChildViewById(rootView, id);
            if (settingCheckversionIv == null) {
                break missingId;
            }

            id = R.id.setting_checkversion_rl;
            RelativeLayout settingCheckversionRl = ViewBindings.findChildViewById(rootView, id);
            if (settingCheckversionRl == null) {
                break missingId;
            }

            id = R.id.setting_cloud_rl;
            RelativeLayout settingCloudRl = ViewBindings.findChildViewById(rootView, id);
            if (settingCloudRl == null) {
                break missingId;
            }

            id = R.id.setting_defence_rl;
            RelativeLayout settingDefenceRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDefenceRl == null) {
                break missingId;
            }

            id = R.id.setting_defence_tv;
            TextView settingDefenceTv = ViewBindings.findChildViewById(rootView, id);
            if (settingDefenceTv == null) {
                break missingId;
            }

            // The variable's type makes this lookup demand a Button. A RelativeLayout with this id
            // would throw ClassCastException here, even though the id ends in _rl.
            id = R.id.setting_delete_rl;
            Button settingDeleteRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDeleteRl == null) {
                break missingId;
            }

            id = R.id.setting_deviceid_rl;
            RelativeLayout settingDeviceidRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDeviceidRl == null) {
                break missingId;
            }

            id = R.id.setting_deviceid_tv;
            TextView settingDeviceidTv = ViewBindings.findChildViewById(rootView, id);
            if (settingDeviceidTv == null) {
                break missingId;
            }

            id = R.id.setting_devicemode_rl;
            RelativeLayout settingDevicemodeRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDevicemodeRl == null) {
                break missingId;
            }

            id = R.id.setting_devicemode_tv;
            TextView settingDevicemodeTv = ViewBindings.findChildViewById(rootView, id);
            if (settingDevicemodeTv == null) {
                break missingId;
            }

            id = R.id.setting_devicename_tv;
            TextView settingDevicenameTv = ViewBindings.findChildViewById(rootView, id);
            if (settingDevicenameTv == null) {
                break missingId;
            }

            id = R.id.setting_deviceproducts_rl;
            RelativeLayout settingDeviceproductsRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDeviceproductsRl == null) {
                break missingId;
            }

            id = R.id.setting_deviceproducts_tv;
            TextView settingDeviceproductsTv = ViewBindings.findChildViewById(rootView, id);
            if (settingDeviceproductsTv == null) {
                break missingId;
            }

            // setting_deviceversion_4g_rl comes before setting_deviceversion_rl because '4' sorts
            // before 'r'. The matching _tv lookups follow the same order.
            id = R.id.setting_deviceversion_4g_rl;
            RelativeLayout settingDeviceversion4gRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDeviceversion4gRl == null) {
                break missingId;
            }

            id = R.id.setting_deviceversion_4g_tv;
            TextView settingDeviceversion4gTv = ViewBindings.findChildViewById(rootView, id);
            if (settingDeviceversion4gTv == null) {
                break missingId;
            }

            id = R.id.setting_deviceversion_rl;
            RelativeLayout settingDeviceversionRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDeviceversionRl == null) {
                break missingId;
            }

            id = R.id.setting_deviceversion_tv;
            TextView settingDeviceversionTv = ViewBindings.findChildViewById(rootView, id);
            if (settingDeviceversionTv == null) {
                break missingId;
            }

            id = R.id.setting_dst_rl;
            RelativeLayout settingDstRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDstRl == null) {
                break missingId;
            }

            id = R.id.setting_dt_rl;
            RelativeLayout settingDtRl = ViewBindings.findChildViewById(rootView, id);
            if (settingDtRl == null) {
                break missingId;
            }

            // setting_dt_rl, setting_dt_title and setting_dt_tv run in that order because "rl"
            // sorts before "title", which sorts before "tv". The title and the value are separate
            // required TextViews.
            id = R.id.setting_dt_title;
            TextView settingDtTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingDtTitle == null) {
                break missingId;
            }

            id = R.id.setting_dt_tv;
            TextView settingDtTv = ViewBindings.findChildViewById(rootView, id);
            if (settingDtTv == null) {
                break missingId;
            }

            id = R.id.setting_env_rl;
            RelativeLayout settingEnvRl = ViewBindings.findChildViewById(rootView, id);
            if (settingEnvRl == null) {
                break missingId;
            }

            id = R.id.setting_env_tv;
            TextView settingEnvTv = ViewBindings.findChildViewById(rootView, id);
            if (settingEnvTv == null) {
                break missingId;
            }

            id = R.id.setting_ev_rl;
            RelativeLayout settingEvRl = ViewBindings.findChildViewById(rootView, id);
            if (settingEvRl == null) {
                break missingId;
            }

            id = R.id.setting_ev_tv;
            TextView settingEvTv = ViewBindings.findChildViewById(rootView, id);
            if (settingEvTv == null) {
                break missingId;
            }

            id = R.id.setting_flip_rl;
            RelativeLayout settingFlipRl = ViewBindings.findChildViewById(rootView, id);
            if (settingFlipRl == null) {
                break missingId;
            }

            id = R.id.setting_flip_tv;
            TextView settingFlipTv = ViewBindings.findChildViewById(rootView, id);
            if (settingFlipTv == null) {
                break missingId;
            }

            id = R.id.setting_flow_rl;
            RelativeLayout settingFlowRl = ViewBindings.findChildViewById(rootView, id);
            if (settingFlowRl == null) {
                break missingId;
            }

            id = R.id.setting_ip_rl;
            RelativeLayout settingIpRl = ViewBindings.findChildViewById(rootView, id);
            if (settingIpRl == null) {
                break missingId;
            }

            id = R.id.setting_ip_tv;
            TextView settingIpTv = ViewBindings.findChildViewById(rootView, id);
            if (settingIpTv == null) {
                break missingId;
            }

            id = R.id.setting_ir_rl;
            RelativeLayout settingIrRl = ViewBindings.findChildViewById(rootView, id);
            if (settingIrRl == null) {
                break missingId;
            }

            id = R.id.setting_ir_tv;
            TextView settingIrTv = ViewBindings.findChildViewById(rootView, id);
            if (settingIrTv == null) {
                break missingId;
            }

            id = R.id.setting_led_rl;
            RelativeLayout settingLedRl = ViewBindings.findChildViewById(rootView, id);
            if (settingLedRl == null) {
                break missingId;
            }

            id = R.id.setting_led_tv;
            TextView settingLedTv = ViewBindings.findChildViewById(rootView, id);
            if (settingLedTv == null) {
                break missingId;
            }

            id = R.id.setting_lighting_rl;
            RelativeLayout settingLightingRl = ViewBindings.findChildViewById(rootView, id);
            if (settingLightingRl == null) {
                break missingId;
            }

            id = R.id.setting_lighting_tv;
            TextView settingLightingTv = ViewBindings.findChildViewById(rootView, id);
            if (settingLightingTv == null) {
                break missingId;
            }

            // setting_lockpwd_rl comes before setting_log_rl because 'c' sorts before 'g'. This
            // row has no setting_ text partner; lockPwdTv, looked up near the top, has a different
            // prefix.
            id = R.id.setting_lockpwd_rl;
            RelativeLayout settingLockpwdRl = ViewBindings.findChildViewById(rootView, id);
            if (settingLockpwdRl == null) {
                break missingId;
            }

            id = R.id.setting_log_rl;
            RelativeLayout settingLogRl = ViewBindings.findChildViewById(rootView, id);
            if (settingLogRl == null) {
                break missingId;
            }

            id = R.id.setting_log_tv;
            TextView settingLogTv = ViewBindings.findChildViewById(rootView, id);
            if (settingLogTv == null) {
                break missingId;
            }

            id = R.id.setting_mac_rl;
            RelativeLayout settingMacRl = ViewBindings.findChildViewById(rootView, id);
            if (settingMacRl == null) {
                break missingId;
            }

            id = R.id.setting_mac_tv;
            TextView settingMacTv = ViewBindings.findChildViewById(rootView, id);
            if (settingMacTv == null) {
                break missingId;
            }

            id = R.id.setting_md_rl;
            RelativeLayout settingMdRl = ViewBindings.findChildViewById(rootView, id);
            if (settingMdRl == null) {
                break missingId;
            }

            id = R.id.setting_md_tv;
            TextView settingMdTv = ViewBindings.findChildViewById(rootView, id);
            if (settingMdTv == null) {
                break missingId;
            }

            id = R.id.setting_mute_rl;
            RelativeLayout settingMuteRl = ViewBindings.findChildViewById(rootView, id);
            if (settingMuteRl == null) {
                break missingId;
            }

            id = R.id.setting_mute_tv;
            TextView settingMuteTv = ViewBindings.findChildViewById(rootView, id);
            if (settingMuteTv == null) {
                break missingId;
            }

            // setting_name_rl is followed by setting_namepwd_tv, which is a different stem from
            // the row's name. The row has no setting_name_tv.
            id = R.id.setting_name_rl;
            RelativeLayout settingNameRl = ViewBindings.findChildViewById(rootView, id);
            if (settingNameRl == null) {
                break missingId;
            }

            id = R.id.setting_namepwd_tv;
            TextView settingNamepwdTv = ViewBindings.findChildViewById(rootView, id);
            if (settingNamepwdTv == null) {
                break missingId;
            }

            // The capital N in setting_offline_editName_rl and setting_offline_editName_tv must
            // match the layout exactly, since resource names are case-sensitive.
            id = R.id.setting_offline_editName_rl;
            RelativeLayout settingOfflineEditNameRl = ViewBindings.findChildViewById(rootView, id);
            if (settingOfflineEditNameRl == null) {
                break missingId;
            }

            id = R.id.setting_offline_editName_tv;
            TextView settingOfflineEditNameTv = ViewBindings.findChildViewById(rootView, id);
            if (settingOfflineEditNameTv == null) {
                break missingId;
            }

            id = R.id.setting_piralarm_rl;
            RelativeLayout settingPiralarmRl = ViewBindings.findChildViewById(rootView, id);
            if (settingPiralarmRl == null) {
                break missingId;
            }

            id = R.id.setting_piralarm_tv;
            TextView settingPiralarmTv = ViewBindings.findChildViewById(rootView, id);
            if (settingPiralarmTv == null) {
                break missingId;
            }

            id = R.id.setting_plugout_rl;
            RelativeLayout settingPlugoutRl = ViewBindings.findChildViewById(rootView, id);
            if (settingPlugoutRl == null) {
                break missingId;
            }

            id = R.id.setting_plugout_tv;
            TextView settingPlugoutTv = ViewBindings.findChildViewById(rootView, id);
            if (settingPlugoutTv == null) {
                break missingId;
            }

            id = R.id.setting_power_rl;
            RelativeLayout settingPowerRl = ViewBindings.findChildViewById(rootView, id);
            if (settingPowerRl == null) {
                break missingId;
            }

            id = R.id.setting_power_tv;
            TextView settingPowerTv = ViewBindings.findChildViewById(rootView, id);
            if (settingPowerTv == null) {
                break missingId;
            }

            // setting_record_duration_rl comes before setting_record_rl because 'd' sorts before
            // 'r', so each duration pair is resolved before the plain record pair.
            id = R.id.setting_record_duration_rl;
            RelativeLayout settingRecordDurationRl = ViewBindings.findChildViewById(rootView, id);
            if (settingRecordDurationRl == null) {
                break missingId;
            }

            id = R.id.setting_record_duration_tv;
            TextView settingRecordDurationTv = ViewBindings.findChildViewById(rootView, id);
            if (settingRecordDurationTv == null) {
                break missingId;
            }

            id = R.id.setting_record_rl;
            RelativeLayout settingRecordRl = ViewBindings.findChildViewById(rootView, id);
            if (settingRecordRl == null) {
                break missingId;
            }

            id = R.id.setting_record_tv;
            TextView settingRecordTv = ViewBindings.findChildViewById(rootView, id);
            if (settingRecordTv == null) {
                break missingId;
            }

            id = R.id.setting_restart_rl;
            RelativeLayout settingRestartRl = ViewBindings.findChildViewById(rootView, id);
            if (settingRestartRl == null) {
                break missingId;
            }

            id = R.id.setting_retry_rl;
            RelativeLayout settingRetryRl = ViewBindings.findChildViewById(rootView, id);
            if (settingRetryRl == null) {
                break missingId;
            }

            id = R.id.setting_retry_tv;
            TextView settingRetryTv = ViewBindings.findChildViewById(rootView, id);
            if (settingRetryTv == null) {
                break missingId;
            }

            id = R.id.setting_sd_rl;
            RelativeLayout settingSdRl = ViewBindings.findChildViewById(rootView, id);
            if (settingSdRl == null) {
                break missingId;
            }

            id = R.id.setting_sd_tv;
            TextView settingSdTv = ViewBindings.findChildViewById(rootView, id);
            if (settingSdTv == null) {
                break missingId;
            }

            id = R.id.setting_share_rl;
            RelativeLayout settingShareRl = ViewBindings.findChildViewById(rootView, id);
            if (settingShareRl == null) {
                break missingId;
            }

            // setting_share_rl comes before setting_shareqr_rl because '_' sorts before 'q'. The
            // share row has no setting_ text partner, while the shareqr row does.
            id = R.id.setting_shareqr_rl;
            RelativeLayout settingShareqrRl = ViewBindings.findChildViewById(rootView, id);
            if (settingShareqrRl == null) {
                break missingId;
            }

            id = R.id.setting_shareqr_tv;
            TextView settingShareqrTv = ViewBindings.findChildViewById(rootView, id);
            if (settingShareqrTv == null) {
                break missingId;
            }

            id = R.id.setting_sm_rl;
            RelativeLayout settingSmRl = ViewBindings.findChildViewById(rootView, id);
            if (settingSmRl == null) {
                break missingId;
            }

            id = R.id.setting_sm_tv;
            TextView settingSmTv = ViewBindings.findChildViewById(rootView, id);
            if (settingSmTv == null) {
                break missingId;
            }

            id = R.id.setting_timeout_rl;
            RelativeLayout settingTimeoutRl = ViewBindings.findChildViewById(rootView, id);
            if (settingTimeoutRl == null) {
                break missingId;
            }

            id = R.id.setting_timeout_tv;
            TextView settingTimeoutTv = ViewBindings.findChildViewById(rootView, id);
            if (settingTimeoutTv == null) {
                break missingId;
            }

            id = R.id.setting_timezone_rl;
            RelativeLayout settingTimezoneRl = ViewBindings.findChildViewById(rootView, id);
            if (settingTimezoneRl == null) {
                break missingId;
            }

            id = R.id.setting_timezone_tv;
            TextView settingTimezoneTv = ViewBindings.findChildViewById(rootView, id);
            if (settingTimezoneTv == null) {
                break missingId;
            }

            // setting_uid_rl is a row on its own; the TextView for this value is uidTv, looked up
            // near the end under the uid_tv id.
            id = R.id.setting_uid_rl;
            RelativeLayout settingUidRl = ViewBindings.findChildViewById(rootView, id);
            if (settingUidRl == null) {
                break missingId;
            }

            id = R.id.setting_vol_rl;
            RelativeLayout settingVolRl = ViewBindings.findChildViewById(rootView, id);
            if (settingVolRl == null) {
                break missingId;
            }

            id = R.id.setting_vol_tv;
            TextView settingVolTv = ViewBindings.findChildViewById(rootView, id);
            if (settingVolTv == null) {
                break missingId;
            }

            id = R.id.setting_wifi_rl;
            RelativeLayout settingWifiRl = ViewBindings.findChildViewById(rootView, id);
            if (settingWifiRl == null) {
                break missingId;
            }

            id = R.id.setting_wifiname_rl;
            RelativeLayout settingWifinameRl = ViewBindings.findChildViewById(rootView, id);
            if (settingWifinameRl == null) {
                break missingId;
            }

            id = R.id.setting_wifiname_tv;
            TextView settingWifinameTv = ViewBindings.findChildViewById(rootView, id);
            if (settingWifinameTv == null) {
                break missingId;
            }

            // The setting_ group ends here; share_tv follows every setting_ id because 'h' sorts
            // after 'e'.
            id = R.id.share_tv;
            TextView shareTv = ViewBindings.findChildViewById(rootView, id);
            if (shareTv == null) {
                break missingId;
            }

            id = R.id.uid_tv;
            TextView uidTv = ViewBindings.findChildViewById(rootView, id);
            if (uidTv == null) {
                break missingId;
            }

            // The local is typed as TextView, so any TextView subclass with id update_btn, a
            // Button included, passes this cast.
            id = R.id.update_btn;
            TextView updateBtn = ViewBindings.findChildViewById(rootView, id);
            if (updateBtn == null) {
                break missingId;
            }

            id = R.id.update_info_tv;
            TextView updateInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (updateInfoTv == null) {
                break missingId;
            }

            // version_4g is looked up as a TextView. It comes after update_info_tv because 'v'
            // sorts after 'u'.
            id = R.id.version_4g;
            TextView version4g = ViewBindings.findChildViewById(rootView, id);
            if (version4g == null) {
                break missingId;
            }

            // wifi_tv is the last of the 136 lookups. Once it passes, every local is non-null and
            // the constructor call below runs.
            id = R.id.wifi_tv;
            TextView wifiTv = ViewBindings.findChildViewById(rootView, id);
            if (wifiTv == null) {
                break missingId;
            }

            // Arguments go by position and must match the constructor's parameter order exactly.
            // The root appears twice, cast again here for rootView and passed earlier as
            // deviceSetRoot, so both fields hold the same object.
            return new ActivityDeviceSettingBinding((LinearLayout) rootView, alexaLl, cloudTv,
                    dateTv, deviceSetRoot, deviceofflineScrollview, deviceonlineScrollview,
                    dstImg, envTv, evTv, flipTitleTv, flowTv, iccidTv, lockPwdTv, right10Img,
                    right11Img, right12Img, right15Img, right16Img, right17Img, right18Img,
                    right19Img, right1Img, right20Img, right20img, right21Img, right21img,
                    right22Img, right2Img, right31Img, right34Img, right3Img, right40Img,
                    right48Img, right4Img, right58Img, right5Img, right68Img, right6Img,
                    right77Img, right7Img, right8Img, right9Img, rightCarImg, rightMuteImg,
                    rightSmImg, settingAlarmRl, settingAlarmTv, settingApRl, settingAsytimeRl,
                    settingAsytimezoneRl, settingCarrierRl, settingCarrierTv, settingCheckversionIv,
                    settingCheckversionRl, settingCloudRl, settingDefenceRl, settingDefenceTv,
                    settingDeleteRl, settingDeviceidRl, settingDeviceidTv, settingDevicemodeRl,
                    settingDevicemodeTv, settingDevicenameTv, settingDeviceproductsRl,
                    settingDeviceproductsTv, settingDeviceversion4gRl, settingDeviceversion4gTv,
                    settingDeviceversionRl, settingDeviceversionTv, settingDstRl, settingDtRl,
                    settingDtTitle, settingDtTv, settingEnvRl, settingEnvTv, settingEvRl, settingEvTv,
                    settingFlipRl, settingFlipTv, settingFlowRl, settingIpRl, settingIpTv,
                    settingIrRl, settingIrTv, settingLedRl, settingLedTv, settingLightingRl,
                    settingLightingTv, settingLockpwdRl, settingLogRl, settingLogTv, settingMacRl,
                    settingMacTv, settingMdRl, settingMdTv, settingMuteRl, settingMuteTv,
                    settingNameRl, settingNamepwdTv, settingOfflineEditNameRl,
                    settingOfflineEditNameTv, settingPiralarmRl, settingPiralarmTv,
                    settingPlugoutRl, settingPlugoutTv, settingPowerRl, settingPowerTv,
                    settingRecordDurationRl, settingRecordDurationTv, settingRecordRl,
                    settingRecordTv, settingRestartRl, settingRetryRl, settingRetryTv,
                    settingSdRl, settingSdTv, settingShareRl, settingShareqrRl, settingShareqrTv,
                    settingSmRl, settingSmTv, settingTimeoutRl, settingTimeoutTv,
                    settingTimezoneRl, settingTimezoneTv, settingUidRl, settingVolRl, settingVolTv,
                    settingWifiRl, settingWifinameRl, settingWifinameTv, shareTv, uidTv, updateBtn,
                    updateInfoTv, version4g, wifiTv);
        }
        // This is the id of the first view that failed, in the order of the lookups above. Lookups
        // after it never run, so when several views are missing only the first is reported. The
        // name comes back in the package:type/entry form, for example "cn.sylato.UBell:id/alexa_ll".
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as an unchecked NullPointerException, so callers of bind or inflate need not
        // declare it. If cloud_tv were the missing view, the message would be the fixed prefix
        // followed by that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
