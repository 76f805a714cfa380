/*
 * Wires the advanced settings screen to its layout. The constructor looks up each view by id
 * inside the given root, checks its type and stores it in a field of the activity; unbind sets
 * those same fields back to null. The binding keeps only the activity reference, which also marks
 * whether it is still bound. It must be built once the layout is inflated, and unbind may run only
 * once. No click listeners are set here.
 */
package com.cysatec.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sylato.UBell.R;

/**
 * Fills the activity's view fields from the inflated activity_device_setting layout.
 */
public class AdvancedSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads it to know whether the fields were
   * already cleared.
   */
  private AdvancedSettingActivity activity;

  /**
   * There is no constructor taking only the activity, so the caller must pass a root that contains
   * every id below.
   */
  public AdvancedSettingActivity_ViewBinding(AdvancedSettingActivity activity, View source) {
    this.activity = activity;

    // Lookups run top to bottom, and each throws an IllegalStateException if its id is absent or
    // the view is not of the given class. Fields assigned before the failing one stay set, and no
    // binding is returned. The quoted string names the field in that message, so it should follow
    // any rename of the field.
    activity.settingNameRl = Utils.findRequiredViewAsType(source, R.id.setting_name_rl,
        "field 'settingNameRl'", RelativeLayout.class);
    // Most settings bind as a pair: a RelativeLayout row and a TextView for its value. The name
    // row is bound above, while the id and mode texts have no row field of their own.
    activity.settingNameTv = Utils.findRequiredViewAsType(source, R.id.setting_devicename_tv,
        "field 'settingNameTv'", TextView.class);
    activity.settingIdTv = Utils.findRequiredViewAsType(source, R.id.setting_deviceid_tv,
        "field 'settingIdTv'", TextView.class);
    activity.settingModeTv = Utils.findRequiredViewAsType(source, R.id.setting_devicemode_tv,
        "field 'settingModeTv'", TextView.class);
    activity.settingSdRl = Utils.findRequiredViewAsType(source, R.id.setting_sd_rl,
        "field 'settingSdRl'", RelativeLayout.class);
    activity.settingSdTv = Utils.findRequiredViewAsType(source, R.id.setting_sd_tv,
        "field 'settingSdTv'", TextView.class);
    activity.settingFlipRl = Utils.findRequiredViewAsType(source, R.id.setting_flip_rl,
        "field 'settingFlipRl'", RelativeLayout.class);
    activity.settingFlipTv = Utils.findRequiredViewAsType(source, R.id.setting_flip_tv,
        "field 'settingFlipTv'", TextView.class);
    activity.settingMdRl = Utils.findRequiredViewAsType(source, R.id.setting_md_rl,
        "field 'settingMdRl'", RelativeLayout.class);
    activity.settingMdTv = Utils.findRequiredViewAsType(source, R.id.setting_md_tv,
        "field 'settingMdTv'", TextView.class);
    // settingLogRl is bound between the alarm row and the alarm text. The order only decides which
    // missing id is reported first.
    activity.settingAlarmRl = Utils.findRequiredViewAsType(source, R.id.setting_alarm_rl,
        "field 'settingAlarmRl'", RelativeLayout.class);
    activity.settingLogRl = Utils.findRequiredViewAsType(source, R.id.setting_log_rl,
        "field 'settingLogRl'", RelativeLayout.class);
    activity.settingAlarmTv = Utils.findRequiredViewAsType(source, R.id.setting_alarm_tv,
        "field 'settingAlarmTv'", TextView.class);
    // settingRecordModeRl reads setting_record_rl and settingRdRl reads
    // setting_record_duration_rl. Their texts are bound further down, at setting_record_tv and
    // setting_record_duration_tv.
    activity.settingRecordModeRl = Utils.findRequiredViewAsType(source, R.id.setting_record_rl,
        "field 'settingRecordModeRl'", RelativeLayout.class);
    activity.settingRdRl = Utils.findRequiredViewAsType(source, R.id.setting_record_duration_rl,
        "field 'settingRdRl'", RelativeLayout.class);
    activity.settingPowerRl = Utils.findRequiredViewAsType(source, R.id.setting_power_rl,
        "field 'settingPowerRl'", RelativeLayout.class);
    activity.settingPowerTv = Utils.findRequiredViewAsType(source, R.id.setting_power_tv,
        "field 'settingPowerTv'", TextView.class);
    activity.settingTimezoneRl = Utils.findRequiredViewAsType(source, R.id.setting_timezone_rl,
        "field 'settingTimezoneRl'", RelativeLayout.class);
    activity.settingTimezoneTv = Utils.findRequiredViewAsType(source, R.id.setting_timezone_tv,
        "field 'settingTimezoneTv'", TextView.class);
    // Two separate rows share this name stem: settingAsyTimeZoneRl here and settingAsyTimeRl
    // further down, each bound to a different id.
    activity.settingAsyTimeZoneRl = Utils.findRequiredViewAsType(source, R.id.setting_asytimezone_rl,
        "field 'settingAsyTimeZoneRl'", RelativeLayout.class);
    activity.settingDstRl = Utils.findRequiredViewAsType(source, R.id.setting_dst_rl,
        "field 'settingDstRl'", RelativeLayout.class);
    // One of two ImageView lookups. Its id, dst_img, lacks the setting_ prefix of its row, which
    // does not matter because lookups go by id alone.
    activity.settingDstImg = Utils.findRequiredViewAsType(source, R.id.dst_img,
        "field 'settingDstImg'", ImageView.class);
    activity.settingLightRl = Utils.findRequiredViewAsType(source, R.id.setting_lighting_rl,
        "field 'settingLightRl'", RelativeLayout.class);
    activity.settingLightTv = Utils.findRequiredViewAsType(source, R.id.setting_lighting_tv,
        "field 'settingLightTv'", TextView.class);
    activity.settingVolRl = Utils.findRequiredViewAsType(source, R.id.setting_vol_rl,
        "field 'settingVolRl'", RelativeLayout.class);
    // Its image at setting_checkversion_iv is bound near the end as redDotImg.
    activity.settingCheckVersionRl = Utils.findRequiredViewAsType(source, R.id.setting_checkversion_rl,
        "field 'settingCheckVersionRl'", RelativeLayout.class);
    // ipTv and macTv come before settingIpRl and settingMacRl, which are bound later, so a value
    // text and its row need not be adjacent.
    activity.ipTv = Utils.findRequiredViewAsType(source, R.id.setting_ip_tv,
        "field 'ipTv'", TextView.class);
    activity.macTv = Utils.findRequiredViewAsType(source, R.id.setting_mac_tv,
        "field 'macTv'", TextView.class);
    // version4gTv reads version_4g, while settingVersion4gTv reads setting_deviceversion_4g_tv.
    // These are two different views, so setting one does not change the other.
    activity.version4gTv = Utils.findRequiredViewAsType(source, R.id.version_4g,
        "field 'version4gTv'", TextView.class);
    activity.settingAsyTimeRl = Utils.findRequiredViewAsType(source, R.id.setting_asytime_rl,
        "field 'settingAsyTimeRl'", RelativeLayout.class);
    activity.settingWifiNameRl = Utils.findRequiredViewAsType(source, R.id.setting_wifiname_rl,
        "field 'settingWifiNameRl'", RelativeLayout.class);
    // settingProductsTv and settingVersionTv have no row field of their own here.
    activity.settingProductsTv = Utils.findRequiredViewAsType(source, R.id.setting_deviceproducts_tv,
        "field 'settingProductsTv'", TextView.class);
    activity.settingIpRl = Utils.findRequiredViewAsType(source, R.id.setting_ip_rl,
        "field 'settingIpRl'", RelativeLayout.class);
    // settingEvRl/settingEvTv and settingEnvRl/settingEnvTv are two distinct pairs with similar
    // ids.
    activity.settingEvRl = Utils.findRequiredViewAsType(source, R.id.setting_ev_rl,
        "field 'settingEvRl'", RelativeLayout.class);
    activity.settingEvTv = Utils.findRequiredViewAsType(source, R.id.setting_ev_tv,
        "field 'settingEvTv'", TextView.class);
    activity.settingEnvRl = Utils.findRequiredViewAsType(source, R.id.setting_env_rl,
        "field 'settingEnvRl'", RelativeLayout.class);
    activity.settingEnvTv = Utils.findRequiredViewAsType(source, R.id.setting_env_tv,
        "field 'settingEnvTv'", TextView.class);
    activity.settingVersionTv = Utils.findRequiredViewAsType(source, R.id.setting_deviceversion_tv,
        "field 'settingVersionTv'", TextView.class);
    activity.settingMacRl = Utils.findRequiredViewAsType(source, R.id.setting_mac_rl,
        "field 'settingMacRl'", RelativeLayout.class);
    // The field is named settingVersion4gRL with a capital L; this line compiles only while the
    // activity field has exactly that name.
    activity.settingVersion4gRL = Utils.findRequiredViewAsType(source, R.id.setting_deviceversion_4g_rl,
        "field 'settingVersion4gRL'", RelativeLayout.class);
    activity.settingVersion4gTv = Utils.findRequiredViewAsType(source, R.id.setting_deviceversion_4g_tv,
        "field 'settingVersion4gTv'", TextView.class);
    activity.settingWifiRl = Utils.findRequiredViewAsType(source, R.id.setting_wifi_rl,
        "field 'settingWifiRl'", RelativeLayout.class);
    activity.settingDtRl = Utils.findRequiredViewAsType(source, R.id.setting_dt_rl,
        "field 'settingDtRl'", RelativeLayout.class);
    activity.settingDtTv = Utils.findRequiredViewAsType(source, R.id.setting_dt_tv,
        "field 'settingDtTv'", TextView.class);
    // Besides its value text, the Dt row binds a separate title text, settingDtTitle.
    activity.settingDtTitle = Utils.findRequiredViewAsType(source, R.id.setting_dt_title,
        "field 'settingDtTitle'", TextView.class);
    activity.settingRdTv = Utils.findRequiredViewAsType(source, R.id.setting_record_duration_tv,
        "field 'settingRdTv'", TextView.class);
    // settingPirRl and settingPirTv read setting_ir_rl and setting_ir_tv, while settingPirAlarmRl
    // below reads setting_piralarm_rl. Field names and ids differ here, so search by id when
    // tracing a view.
    activity.settingPirRl = Utils.findRequiredViewAsType(source, R.id.setting_ir_rl,
        "field 'settingPirRl'", RelativeLayout.class);
    activity.settingPirTv = Utils.findRequiredViewAsType(source, R.id.setting_ir_tv,
        "field 'settingPirTv'", TextView.class);
    activity.settingRecordModeTv = Utils.findRequiredViewAsType(source, R.id.setting_record_tv,
        "field 'settingRecordModeTv'", TextView.class);
    activity.settingApRl = Utils.findRequiredViewAsType(source, R.id.setting_ap_rl,
        "field 'settingApRl'", RelativeLayout.class);
    // Pairs by id with setting_wifiname_rl above. settingWifiRl and settingApRl are separate rows
    // with no text bound.
    activity.wifiNameTv = Utils.findRequiredViewAsType(source, R.id.setting_wifiname_tv,
        "field 'wifiNameTv'", TextView.class);
    activity.settingRestartRl = Utils.findRequiredViewAsType(source, R.id.setting_restart_rl,
        "field 'settingRestartRl'", RelativeLayout.class);
    activity.settingLedRl = Utils.findRequiredViewAsType(source, R.id.setting_led_rl,
        "field 'settingLedRl'", RelativeLayout.class);
    activity.settingLedTv = Utils.findRequiredViewAsType(source, R.id.setting_led_tv,
        "field 'settingLedTv'", TextView.class);
    // lockPwdTv reads lock_pwd_tv, not a setting_ id, and is looked up before settingLockPwdRl.
    activity.lockPwdTv = Utils.findRequiredViewAsType(source, R.id.lock_pwd_tv,
        "field 'lockPwdTv'", TextView.class);
    activity.settingLockPwdRl = Utils.findRequiredViewAsType(source, R.id.setting_lockpwd_rl,
        "field 'settingLockPwdRl'", RelativeLayout.class);
    activity.settingPirAlarmRl = Utils.findRequiredViewAsType(source, R.id.setting_piralarm_rl,
        "field 'settingPirAlarmRl'", RelativeLayout.class);
    activity.pirAlarmTv = Utils.findRequiredViewAsType(source, R.id.setting_piralarm_tv,
        "field 'pirAlarmTv'", TextView.class);
    activity.settingPlugoutRl = Utils.findRequiredViewAsType(source, R.id.setting_plugout_rl,
        "field 'settingPlugoutRl'", RelativeLayout.class);
    activity.settingPlugoutTv = Utils.findRequiredViewAsType(source, R.id.setting_plugout_tv,
        "field 'settingPlugoutTv'", TextView.class);
    activity.settingCarrierRl = Utils.findRequiredViewAsType(source, R.id.setting_carrier_rl,
        "field 'settingCarrierRl'", RelativeLayout.class);
    activity.settingCarrierTv = Utils.findRequiredViewAsType(source, R.id.setting_carrier_tv,
        "field 'settingCarrierTv'", TextView.class);
    activity.settingMuteRl = Utils.findRequiredViewAsType(source, R.id.setting_mute_rl,
        "field 'settingMuteRl'", RelativeLayout.class);
    activity.settingMuteTv = Utils.findRequiredViewAsType(source, R.id.setting_mute_tv,
        "field 'settingMuteTv'", TextView.class);
    activity.settingRetryRl = Utils.findRequiredViewAsType(source, R.id.setting_retry_rl,
        "field 'settingRetryRl'", RelativeLayout.class);
    activity.settingRetryTv = Utils.findRequiredViewAsType(source, R.id.setting_retry_tv,
        "field 'settingRetryTv'", TextView.class);
    activity.settingSmRl = Utils.findRequiredViewAsType(source, R.id.setting_sm_rl,
        "field 'settingSmRl'", RelativeLayout.class);
    activity.settingSmTv = Utils.findRequiredViewAsType(source, R.id.setting_sm_tv,
        "field 'settingSmTv'", TextView.class);
    activity.settingTimeoutRl = Utils.findRequiredViewAsType(source, R.id.setting_timeout_rl,
        "field 'settingTimeoutRl'", RelativeLayout.class);
    activity.settingTimeoutTv = Utils.findRequiredViewAsType(source, R.id.setting_timeout_tv,
        "field 'settingTimeoutTv'", TextView.class);
    activity.settingDefenceTv = Utils.findRequiredViewAsType(source, R.id.setting_defence_tv,
        "field 'settingDefenceTv'", TextView.class);
    activity.settingDefenceRl = Utils.findRequiredViewAsType(source, R.id.setting_defence_rl,
        "field 'settingDefenceRl'", RelativeLayout.class);
    // updateInfoTv and updateBtn read ids without the setting_ prefix.
    activity.updateInfoTv = Utils.findRequiredViewAsType(source, R.id.update_info_tv,
        "field 'updateInfoTv'", TextView.class);
    // redDotImg reads setting_checkversion_iv, from the id family of settingCheckVersionRl, and is
    // typed ImageView.
    activity.redDotImg = Utils.findRequiredViewAsType(source, R.id.setting_checkversion_iv,
        "field 'redDotImg'", ImageView.class);
    // Typed as TextView, so the check also passes for any subclass of it, such as a Button in the
    // layout.
    activity.updateBtn = Utils.findRequiredViewAsType(source, R.id.update_btn,
        "field 'updateBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    AdvancedSettingActivity activity = this.activity;
    // A second call throws instead of clearing again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call takes the throwing branch above.
    this.activity = null;

    // Every field the constructor set is nulled here, in the same order. The views themselves stay
    // in the layout; only the activity's references to them are dropped.
    activity.settingNameRl = null;
    activity.settingNameTv = null;
    activity.settingIdTv = null;
    activity.settingModeTv = null;
    activity.settingSdRl = null;
    activity.settingSdTv = null;
    activity.settingFlipRl = null;
    activity.settingFlipTv = null;
    activity.settingMdRl = null;
    activity.settingMdTv = null;
    activity.settingAlarmRl = null;
    activity.settingLogRl = null;
    activity.settingAlarmTv = null;
    activity.settingRecordModeRl = null;
    activity.settingRdRl = null;
    activity.settingPowerRl = null;
    activity.settingPowerTv = null;
    activity.settingTimezoneRl = null;
    activity.settingTimezoneTv = null;
    activity.settingAsyTimeZoneRl = null;
    activity.settingDstRl = null;
    activity.settingDstImg = null;
    activity.settingLightRl = null;
    activity.settingLightTv = null;
    activity.settingVolRl = null;
    activity.settingCheckVersionRl = null;
    activity.ipTv = null;
    activity.macTv = null;
    activity.version4gTv = null;
    activity.settingAsyTimeRl = null;
    activity.settingWifiNameRl = null;
    activity.settingProductsTv = null;
    activity.settingIpRl = null;
    activity.settingEvRl = null;
    activity.settingEvTv = null;
    activity.settingEnvRl = null;
    activity.settingEnvTv = null;
    activity.settingVersionTv = null;
    activity.settingMacRl = null;
    activity.settingVersion4gRL = null;
    activity.settingVersion4gTv = null;
    activity.settingWifiRl = null;
    activity.settingDtRl = null;
    activity.settingDtTv = null;
    activity.settingDtTitle = null;
    activity.settingRdTv = null;
    activity.settingPirRl = null;
    activity.settingPirTv = null;
    activity.settingRecordModeTv = null;
    activity.settingApRl = null;
    activity.wifiNameTv = null;
    activity.settingRestartRl = null;
    activity.settingLedRl = null;
    activity.settingLedTv = null;
    activity.lockPwdTv = null;
    activity.settingLockPwdRl = null;
    activity.settingPirAlarmRl = null;
    activity.pirAlarmTv = null;
    activity.settingPlugoutRl = null;
    activity.settingPlugoutTv = null;
    activity.settingCarrierRl = null;
    activity.settingCarrierTv = null;
    activity.settingMuteRl = null;
    activity.settingMuteTv = null;
    activity.settingRetryRl = null;
    activity.settingRetryTv = null;
    activity.settingSmRl = null;
    activity.settingSmTv = null;
    activity.settingTimeoutRl = null;
    activity.settingTimeoutTv = null;
    activity.settingDefenceTv = null;
    activity.settingDefenceRl = null;
    activity.updateInfoTv = null;
    activity.redDotImg = null;
    // Last of the fields. A field added to the constructor needs its own line here too, or it
    // keeps its view after unbind.
    activity.updateBtn = null;
  }
}
