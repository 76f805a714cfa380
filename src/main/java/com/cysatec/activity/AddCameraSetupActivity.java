/*
 * Runs the last step of adding a camera: the user picks a device name and a saved or geocoded
 * location, then the camera is configured, bound on the server and stored locally. addCamera first
 * creates a server family for an unsaved location, then validateNameAndConnect connects the
 * camera, or for a 4G camera starts polling setupDevice at once. Connection and IO-control replies
 * come through the dispatcher delegates set in initCallback; a result 43 reply stores the ICCIDs
 * and, five seconds later, calls addDeviceToServer, whose response leads to addSuccess or a
 * numbered message on resultHandler. resultHandler shows every result dialog, pollHandler repeats
 * setup, and delayHandler holds fifteen-second failure timeouts that later steps cancel. When the
 * conditions in onCreate hold and permission is granted, fused location plus Geocoder fill in the
 * area, preferring a saved location with matching coordinates.
 */
package com.cysatec.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.AddMapActivity;
import cn.sylato.activity.adddevice.AddCameraMainActivity;
import cn.sylato.activity.adddevice.AddCameraWifiActivity;
import cn.sylato.activity.adddevice.AddCarmeraReadyActivity;
import cn.sylato.activity.adddevice.apn.ApnInfoActivity;
import cn.sylato.activity.adddevice.apn.QrCodeAPNActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.GeoInfo;
import cn.sylato.bean.LocalInfo;
import cn.sylato.bean.json.AlexaJsonBean;
import cn.sylato.bean.json.DeviceAddBean;
import cn.sylato.bean.json.FamilyJsonBean;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.ByteUtil;
import cn.sylato.util.DateUtil;
import cn.sylato.util.MD5Util;
import cn.sylato.util.PreferenceUtil;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.SoundPoolUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;

import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import camera.CameraDevice;

import dao.DeviceDao;
import db.LocalInfoDao;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;

import manager.DeviceManager;

import app.dialog.DialogManager;

import api.UbiaApiClient;

/**
 * The activity is the delegate of both dispatchers and the Google API client, so connection,
 * IO-control and location callbacks all land here; onDestroy clears the dispatcher delegates
 * again.
 */
public class AddCameraSetupActivity extends BaseActivity implements DeviceLoginCallback,IoCtrlCallback,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{

	@BindView(R.id.device_name_et)
	public EditText nameEt;//设备名
	@BindView(R.id.add_area_ll)
	public RelativeLayout areaLL;
	@BindView(R.id.add_area_tv)
	public EditText areaTv;
	@BindView(R.id.add_btn)
	public TextView addBtn;
	/**
	 * Created by showNameDialog and dismissed by selectName, so selectName needs showNameDialog to
	 * have run first.
	 */
	private PopupWindow nameDialog;
	/**
	 * Built by showConnectDialog; messages 0 and 1 on resultHandler show and dismiss it and do
	 * nothing while it is still null.
	 */
	private ProgressDialog progressDialog;
	private int defaultLimit = 4;
	private int defaultSpan = 4;
	/**
	 * Built only in startLocation, so it stays null when the permission path in onCreate is
	 * skipped; onStart and onStop check for null.
	 */
	private GoogleApiClient locationClient;// goole位置
	private Address address;// 位置详细信息
	private Geocoder geocoder;
	private int initialMode = 0;
	private CameraDevice camera;
	private List<LocalInfo> localInfos;
	/**
	 * The location the device is bound to. Id 0 means a location not yet on the server (from the
	 * geocoder or the map), a positive id a saved family. addCamera checks it for null, but most
	 * later steps use it without a check.
	 */
	private LocalInfo selectedLocal;
	private String deviceUid = "";
	/**
	 * Sent unchanged to setupDeviceAdmin and saveDevice; no code in this class gives it another
	 * value.
	 */
	private int installMode = -1;
	private Handler delayHandler = new Handler();
	private Drawable eyeDrawable, eyeGrayDrawable;
	private int hardwarePkg;
	private int maxPolls = 3;//最大轮询次数
	private int pollCount = 0;//轮询标记
	/**
	 * Set in connectCamera for 4G cameras; on a successful bind it makes the server response's
	 * import, alexa and server_context fields get applied to the camera.
	 */
	private boolean is4G;
	private int areaId;
	/**
	 * Uppercase hexadecimal country code taken from the chosen LocalInfo by setArea; addCamera
	 * refuses to continue while it is null.
	 */
	private String countryCode;
	/**
	 * Hex form of the geocoded country code, written by getCountryCode and stored in a new
	 * LocalInfo by setLocalInfo.
	 */
	private String countryCodeHex = "0";
	/**
	 * Copied from the chosen location by setArea and written to the local database when a new
	 * device is saved.
	 */
	private double longitude, latitude;
	/**
	 * Generated once in connectCamera and then reused as the device admin password, the server
	 * login_pwd and the stored password.
	 */
	private String viewPassword;
	/**
	 * Makes sure only the first online status starts polling, even if the device reports several
	 * states.
	 */
	private boolean setupStarted;
	/**
	 * Each message runs setupDevice and schedules the next one 2 s later. With maxPolls 3, three
	 * setups run (pollCount 0, 1, 2); the fourth message finds 3 and posts failure message 3,
	 * unless a result 43 reply has removed the pending messages first.
	 */
	Handler pollHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (pollCount < maxPolls) {
				setupDevice();
				pollHandler.sendEmptyMessageDelayed(0, 2000);
				pollCount++;
			} else {
				resultHandler.sendEmptyMessage(3);
			}
			return false;
		}
	});
	/**
	 * Message table: 0 shows and 1 dismisses the progress dialog; 2 to 7 each show an error dialog
	 * whose button leaves through gotoMain.
	 */
	Handler resultHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (progressDialog != null) progressDialog.show();
					break;
				case 1:
					if (progressDialog != null) progressDialog.dismiss();
					break;
				case 2:
					// Server code 30011 lands here, and the UID is appended so the user can see
					// which device was refused.
					DialogManager.getInstance().showTextDialog(AddCameraSetupActivity.this,getString(R.string.add_camera_other) + "\nUID:" + deviceUid,getString(R.string.ok),new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogManager.getInstance().dismiss2();
							gotoMain();
						}
					});
					break;
				case 3:
					DialogManager.getInstance().showTextDialog(AddCameraSetupActivity.this,getString(R.string.connection_fail_4g),getString(R.string.ok),new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogManager.getInstance().dismiss2();
							gotoMain();
						}
					});
					break;
				case 4://30012
					DialogManager.getInstance().showTextDialog(AddCameraSetupActivity.this,getString(R.string.add_camera_setup_family_err),getString(R.string.ok),new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogManager.getInstance().dismiss2();
							gotoMain();
						}
					});
					break;
				case 5:
					// arg1 carries the server code that addDeviceToServerV2 did not match, and it
					// is shown after the message.
					int result = msg.arg1;
					DialogManager.getInstance().showTextDialog(AddCameraSetupActivity.this,getString(R.string.add_camera_bind_fail_retry) + ":"+result,getString(R.string.ok),new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogManager.getInstance().dismiss2();
							gotoMain();
						}
					});
					break;
				case 6://设备固件不支持
					try {
						// The format placeholder gets fixed text here, while server code 10019
						// fills the same string with the number itself.
						String code = "appid:3";
						String appid = String.format(getString(R.string.device_appid_nosupport),code);
						DialogManager.getInstance().showTextDialog(AddCameraSetupActivity.this,appid,getString(R.string.ok),new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								DialogManager.getInstance().dismiss2();
								gotoMain();
							}
						});
					} catch (Exception e) {
						// If the dialog cannot be shown, the flow still leaves through gotoMain.
						gotoMain();
						e.printStackTrace();
					}
					break;
				case 7://绑定设备无权限
					try {
						DialogManager.getInstance().showTextDialog(AddCameraSetupActivity.this,getString(R.string.add_camera_unauthorized),getString(R.string.ok),new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								DialogManager.getInstance().dismiss2();
								gotoMain();
							}
						});
					} catch (Exception e) {
						gotoMain();
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			return false;
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_sonic_three);
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setTitle(getString(R.string.add_device_2));
		// Delegates are registered before any connection starts, so no early callback is lost.
		initCallback();
		// Loads the UID, the camera, the saved locations and the default area, and switches the
		// texts and images for 4G.
		getCameraInfo();
		initRightDrawable();
		SoundPoolUtil.getInstance().play(this, 4);
		String loginNode = new ActivityHelper(AddCameraSetupActivity.this.context).getConfig("LOGIN_NODE");
		int playServiece = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		// Location permission is requested only outside the "cn" login node, for package names
		// containing "ucon", and with Play services available; the permission result then starts
		// location.
		if (!("cn").equals(loginNode) && getPackageName().contains("ucon")
				&& playServiece == ConnectionResult.SUCCESS)
			requestPermission();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending polls, timeouts and posted dialogs are dropped so none of them runs against a
		// destroyed activity.
		delayHandler.removeCallbacksAndMessages(null);
		pollHandler.removeCallbacksAndMessages(null);
		resultHandler.removeCallbacksAndMessages(null);
		IoCtrlDispatcher.getInstance().setDelegate(null);
		DeviceLoginDispatcher.getInstance().setDelegate(null);
		SoundPoolUtil.getInstance().stop();
		if (camera != null)
			camera.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// gotoMain runs and the key still goes to super, so the default back handling also
			// happens.
			gotoMain();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reconnects on each start only while no location has been chosen, so a choice made by the
		// user is not replaced.
		if (locationClient != null)
			if (!locationClient.isConnected() && null == selectedLocal)
				locationClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (locationClient != null)
			if (locationClient.isConnected()) {
				locationClient.disconnect();
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A location that has a server id locks the area text; an unsaved one stays editable.
		if (selectedLocal != null && selectedLocal.getId() > 0)
			areaTv.setEnabled(false);//编辑模式不可改
		else
			areaTv.setEnabled(true);//添加模式可以修改
	}

	/* 连接状态回调 */
	@Override
	public void DeviceStateCallbackToUiInterface(String uid,int status) {
		// Callbacks for other UIDs are ignored.
		if (uid.equals(deviceUid)) {
			switch (status) {
				// These states are only logged; a connection that never comes online is ended by
				// the 15-second setupFailed timeout.
				case -2013:
				case 6:
					LogUtils.dTag("dev..","连接超时");
					break;
				case 3:
				case 4:
				case 5:
					LogUtils.dTag("dev..","局域网上线，开始配置设备");
					// Polling starts 2 s after the first of states 3, 4 or 5 and never again in
					// this activity.
					if (!setupStarted) {
						setupStarted = true;
						pollHandler.sendEmptyMessageDelayed(0,2000);
					}
					break;
				default:
					break;

			}
		}
	}

	/* 设置地区弹窗 */
	private void showAreaDialog() {
		View view = LayoutInflater.from(AddCameraSetupActivity.this).inflate(R.layout.dialog_area,null);
		final PopupWindow areaPopup = new PopupWindow(view,(int) getResources().getDimension(R.dimen.x800),ViewGroup.LayoutParams.WRAP_CONTENT,true);
		areaPopup.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.family_lv);
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		// One row per saved location, in list order, so the click position indexes localInfos
		// directly.
		for (int i = 0; i < localInfos.size(); i++) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("name",localInfos.get(i).getLocalName());
			map.put("id",localInfos.get(i).getId());
			data.add(map);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
				areaTv.setText(localInfos.get(arg2).getLocalName());
				// setArea already sets selectedLocal; the next line assigns the same object again.
				setArea(localInfos.get(arg2));
				selectedLocal = localInfos.get(arg2);
				LogUtils.dTag("dev...setup","localInfo="+selectedLocal.getZoneId()+" "+selectedLocal.getCountryName()+" "+selectedLocal.getLocalName());
				// Choosing a saved location locks the text field, and choosing an unsaved one
				// unlocks it.
				if (localInfos.get(arg2).getId() != 0)
					areaTv.setEnabled(false);
				else
					areaTv.setEnabled(true);
				areaPopup.dismiss();
			}
		});

		// The binder handles only the id column: for an entry with id 0 it shows a clickable view
		// that opens the map picker, and for any other id it hides the view.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this,data,R.layout.item_list_location,new String[] { "name", "id" },
														new int[] { android.R.id.text1, android.R.id.text2 });
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view,Object data,String textRepresentation) {
				if (view.getId() == android.R.id.text2) {
					if ((data instanceof Integer) && (Integer) data == 0) {
						if ((Integer) data == 0) {
							view.setVisibility(View.VISIBLE);
						}
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Picks the first entry with id 0 and makes it the selection
								// through setArea before the map picker opens.
								for (LocalInfo ifno : localInfos) {
									if (ifno.getId() == 0) {
										setArea(ifno);
										areaTv.setText(selectedLocal.getLocalName());
										break;
									}
								}
								areaPopup.dismiss();
								// Request code 1 opens AddMapActivity with the current address;
								// onActivityResult reads the picked address back.
								startActivityForResult(new Intent(AddCameraSetupActivity.this,AddMapActivity.class).putExtra("map_edit",address),
													   1);
							}
						});
						return true;
					}
					view.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
		listView.setAdapter(simpleAdapter);
		areaPopup.showAsDropDown(findViewById(R.id.add_area_ll));
	}

	/* 设备名称弹窗 */
	private void showNameDialog() {
		View view = LayoutInflater.from(AddCameraSetupActivity.this).inflate(R.layout.dialog_device_name,null);
		nameDialog = new PopupWindow(view,DialogUtil.dip2px(UbiaApplication.context,350),ViewGroup.LayoutParams.WRAP_CONTENT,true);
		nameDialog.setContentView(view);
		nameDialog.showAsDropDown(findViewById(R.id.device_name_ll));
	}

	public void showConnectDialog() {
		// A new dialog is made on each call, and it is shown through message 0 so the show is
		// queued before any later dismiss message 1.
		progressDialog = new ProgressDialog(AddCameraSetupActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.add_connect).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		resultHandler.sendEmptyMessage(0);
	}

	/* 访客登入回调 */
	@Override
	public void DeviceLoginCallbackToUiInterface(String uid,byte[] buf,String viewPwd) {
	}

	/* 操作事件信息回调 */
	@Override
	public void IOCtrlResultCallback(int msgResult,int type,int result,byte[] data,int msgService) {
		// Result codes are matched one by one here; several could match in one call, but each
		// value only runs its own block.
		if (result == 69) {
			// Byte 6 is only logged.
			final byte res = data[6];
			resultHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.dTag("dev..","UBIA_IO_SET_AICONTEXT_RESP,result=" + res);
				}
			});
		}
		// updateAlexaStatus always ends in addSuccess, whatever the server answers.
		if (result == 55) {
			resultHandler.post(new Runnable() {
				@Override
				public void run() {
					updateAlexaStatus();
				}
			});
		}

		// 设备配置完成
		if (result == 43) {
			// Byte 32 is stored in useKuid, which is only logged.
			useKuid = data[32];
			LogUtils.dTag("dev..","配置设备完成:ICCID=" + camera.info.iccid + ",useKuid=" + useKuid);
			try {
				// Clears pending dialogs, the setup timeout and further polls, so neither
				// setupFailed nor another setupDevice fires after this reply.
				resultHandler.removeCallbacksAndMessages(null);
				delayHandler.removeCallbacksAndMessages(null);
				pollHandler.removeCallbacksAndMessages(null);
				// Binding goes on when byte 54 is 3 or isNewerVersion(firmware, "11.12") is false;
				// otherwise message 6 reports unsupported firmware.
				if(data[54] == 3 || !camera.commander.isNewerVersion(camera.info.firmwareVersion,"11.12")){
					//获取iccid
					byte[] mainIccidBytes = new byte[24];
					// Bytes 8 to 31 hold the main ICCID and bytes 34 to 53 the second one, so the
					// reply must be at least 55 bytes long.
					System.arraycopy(data,8,mainIccidBytes,0,24);
					camera.info.mainiccid = ByteUtil.getString(mainIccidBytes);
					byte[] subIccidBytes = new byte[20];
					System.arraycopy(data,34,subIccidBytes,0,20);
					camera.info.subiccid = ByteUtil.getString(subIccidBytes);
					camera.info.viewPassword=viewPassword;
					//添加设备
					resultHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							addDeviceToServer();
						}
					},5000);
				}else{
					//固件不支持
					resultHandler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setLocalInfo() {
		// Builds the name from the sub-locality plus the street, or else the feature name when
		// that differs; for example sub-locality "A", no street and feature "B" give "A B".
		String localName = address.getSubLocality();//镇
		if (address.getThoroughfare() != null) {
			localName += " " + address.getThoroughfare();//区
		} else if (address.getFeatureName() != null && !address.getFeatureName().equals(address.getSubLocality())) {
			localName += " " + address.getFeatureName();//区
		}
		// Must run before setCountry_code below, which reads the countryCodeHex it sets.
		getCountryCode();
		selectedLocal.setLocalName(localName);
		selectedLocal.setCountryName(address.getCountryName());
		selectedLocal.setCity(address.getLocality());
		selectedLocal.setProvince(address.getAdminArea());
		String addressLine = address.getAddressLine(0);
		// This local array hides the address field, so the lines below use this.address; for
		// example "12 Main St" stores "12" as addr_1.
		String[] address = addressLine.split(" ");
		selectedLocal.setAddr_1(address[0]); //街道
		selectedLocal.setZip_code(this.address.getPostalCode());//邮编
		selectedLocal.setCountry_code(countryCodeHex);
		selectedLocal.setLatitude(this.address.getLatitude());
		selectedLocal.setLongitude(this.address.getLongitude());
		areaTv.setText(selectedLocal.getLocalName());
		// Stays editable because the new location has no server id yet.
		areaTv.setEnabled(true);
	}

	private void getCountryCode() {
		// The numeric country code is turned into uppercase hex, for example 250 becomes "FA";
		// setArea later parses it back with radix 16.
		int countryCode = StringUtils.getCurrentLocaltionISOCountryCodeNumber(address.getCountryCode());
		countryCodeHex = Integer.toHexString(countryCode);
		countryCodeHex = countryCodeHex.toUpperCase();
	}

	/* 配置设备参数 */
	private void setupDevice() {
		// lbsCode and the zone id are cast to short when sent to the device.
		int lbsCode = selectedLocal.getLbsCode();
		// A device already in the local database only gets its status, name and password fields
		// refreshed; a new one gets its full info filled in.
		if (deviceExists) {
			camera.info.Status = getString(R.string.status_online);
			camera.info.connect_count = 3;
			camera.info.type = 1;
			camera.info.viewPassword = "admin";
			camera.info.nickName = nameEt.getText().toString();
		} else {
			camera.info.Status = getString(R.string.status_online);
			camera.info.online = true;
			camera.info.UUID = deviceUid;
			camera.info.offline = false;
			camera.info.lineing = false;
			camera.info.device_connect_state = 3;
			camera.info.isPublic = false;
			camera.info.installmode = installMode;
			camera.info.hardware_pkg = hardwarePkg;
			camera.info.nickName = nameEt.getText().toString();
			camera.info.viewPassword = "admin";
			camera.info.owner = 1;
			camera.info.type = 1;
		}
		LogUtils.dTag("dev...setup","zoneid="+selectedLocal.getZoneId()+".lbsCode="+lbsCode);
		String mKickKey = getHelper().getConfig("USER_KUID_3");
		// The device gets the generated viewPassword, while camera.info keeps "admin" locally; the
		// last argument comes from the USER_KUID_3 config value.
		camera.commander.setupDeviceAdmin(nameEt.getText().toString(),viewPassword,installMode,(short) lbsCode,(short) selectedLocal.getZoneId(),mKickKey);
	}

	/* 绑定设备 */
	private void addDeviceToServer() {
		// Bind timeout: after 15 s bindFailed saves the device with status 0 and leaves. A parsed
		// server response or addSuccess removes it, but an HTTP failure does not.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bindFailed();
			}
		},15000);
		// Only a location with a server id is bound here; for id 0 nothing is sent, and the timer
		// above still runs.
		if (selectedLocal.getId() != 0) {
			addDeviceToServerV2(deviceUid,nameEt.getText().toString(),countryCode,viewPassword);
		} else {
			if (areaTv.getText().length() == 0) {
				getHelper().showMessage(R.string.family_add_name_empty);
			}
		}
	}

	/**
	 * The countryCode parameter hides the field of the same name and is sent as the location.
	 */
	private void addDeviceToServerV2(final String uid,final String name,final String countryCode,String viewPwd) {
		LogUtils.dTag("dev...addDeviceToServerV2","viewPwd = "+viewPwd);
		DeviceAddBean deviceAdd = new DeviceAddBean();
		deviceAdd.setToken(getHelper().getConfig("TOKEN"));
		deviceAdd.setDevice_uid(uid);
		deviceAdd.setName(name);
		deviceAdd.setLocation(countryCode);
		deviceAdd.setLogin_id("admin");
		deviceAdd.setLogin_pwd(viewPwd);
		// The value returned by commander.getDeviceIp for the 4G firmware version is sent as
		// ver_m4g.
		deviceAdd.setVer_m4g(camera.commander.getDeviceIp(AddCameraSetupActivity.this,camera.info.fwVer4G,false,uid));
		deviceAdd.setVer_mcu(camera.info.mcuVer+"");
		deviceAdd.setVer_firmware(camera.info.firmwareVersion);
		deviceAdd.setType(camera.info.vrexttype);
		deviceAdd.setTime_diff(UbiaUtil.getTimeZoneDiffSec());
		deviceAdd.setFamily_id(selectedLocal.getId());
		deviceAdd.setEnable_dst(UbiaUtil.isDaylightTime() ? 1 : 0);
		deviceAdd.setVersion(camera.info.firmwareVersion);
		deviceAdd.setDev_type(camera.info.modelType);
		deviceAdd.setNotice(true);
		if (!StringUtils.isEmpty(camera.info.iccid))
			deviceAdd.setIcc_id(camera.info.iccid);
		deviceAdd.setIccid_1(camera.info.mainiccid);
		deviceAdd.setIccid_2(camera.info.subiccid);
		deviceAdd.setModel_num(String.valueOf(camera.info.modelNum));
		deviceAdd.setDev_func(camera.info.dev_func);
		// The extra feature bitmask is sent as four byte values built by splitIntToBytes.
		deviceAdd.setDev_func_ex(splitIntToBytes(camera.info.dev_ex_func_1));
		deviceAdd.setLatitude(selectedLocal.getLatitude());
		deviceAdd.setLongitude(selectedLocal.getLongitude());
		UbiaApiClient.getInstance().addDevice(this,deviceAdd,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0,Header[] arg1,byte[] arg2,Throwable arg3) {
				// Only the wait dialog is closed; the pending bind timeout later ends the flow
				// through bindFailed.
				super.onFailure(arg0,arg1,arg2,arg3);
				dismissWaitDialog();
			}

			@Override
			public void onStart() {
				showWaitDialog();
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers,byte[] responseBody)
			{
				super.onSuccess(statusCode,headers,responseBody);
				dismissWaitDialog();
				String data = new String(responseBody);
				LogUtils.dTag("dev..","addDeviceToServerV2 registerUser response:" + data);
				try {
					JSONObject json = new JSONObject(data);
					String jsonString = json.toString();
					// Any response that parses as JSON cancels the bind timeout, whatever its
					// code.
					delayHandler.removeCallbacksAndMessages(null);
					if (null != jsonString) {
						int code = json.optInt("code");
						if (code == 0) {
							//4G网络注册不用走sonic获取ai数据，这里主动要
							if (is4G) {
								JSONObject objData = json.getJSONObject("data");
								if (null != objData) {
									camera.info.isImport = objData.optBoolean("import");
									JSONObject obj = null;
									try {
										obj = objData.getJSONObject("alexa");
										String alexa_id = obj.getString("alexa_id");
										int status = obj.getInt("status");
										int timestampEnd = obj.getInt("timestamp_end");
										if (status == 1) {
											camera.commander.setAlexaInfo(alexa_id, timestampEnd);
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									String array = "";
									try {
										// The array text loses its brackets, and the first two
										// values go to setAiContext. For example, [12,34] gives 12
										// and 34. Fewer than two integers throws, is caught here,
										// and addSuccess still runs.
										array = objData.getJSONArray("server_context").toString();
										array = array.replace("[","");
										array = array.replace("]","");
										camera.commander.setAiContext(Integer.parseInt(array.split(",")[0]),Integer.parseInt(array.split(",")[1]));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							addSuccess();
						} else if (code == 10019) {
							// The server code itself is written into the unsupported-firmware
							// message.
							String appid = String.format(getString(R.string.device_appid_nosupport),code);
							DialogManager.getInstance().showTextDialog(AddCameraSetupActivity.this,appid,getString(R.string.ok),new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									DialogManager.getInstance().dismiss2();
									gotoMain();
								}
							});
						} else if (code == 30011) {
							// Known server codes map to resultHandler messages: 30011 to 2, 30012
							// to 4, 30017 to 7; any other code goes to message 5 with the code in
							// arg1.
							resultHandler.sendEmptyMessage(2);
						} else if (code == 30012) {
							resultHandler.sendEmptyMessage(4);
						} else if (code == 30017) {
							/* 绑定设备无权限 */
							resultHandler.sendEmptyMessage(7);
						} else {
							Message msg = new Message();
							msg.arg1 = code;
							msg.what = 5;
							resultHandler.sendMessage(msg);
						}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void gotoMain() {
		// Dismisses the progress dialog first. The add-device activities, this one included, are
		// closed only when camera and its info exist; otherwise this activity stays open.
		resultHandler.sendEmptyMessage(1);
		if (camera != null && camera.info != null) {
			ActivityManager.getAppManager().finishActivity(AddCameraWifiActivity.class);
			ActivityManager.getAppManager().finishActivity(AddCarmeraReadyActivity.class);
			ActivityManager.getAppManager().finishActivity(QrCodeAPNActivity.class);
			ActivityManager.getAppManager().finishActivity(ApnInfoActivity.class);
			ActivityManager.getAppManager().finishActivity(AddCameraMainActivity.class);
			ActivityManager.getAppManager().finishActivity(AddCarmeraSearchActivity.class);
			ActivityManager.getAppManager().finishActivity(AddCameraSetupActivity.class);
		}
	}

	private void validateNameAndConnect() {
		// Counts the bytes of the name in the platform default charset (UTF-8 on Android), so
		// eleven three-byte characters (33 bytes) are refused, although they are only eleven
		// characters.
		if (nameEt.getText().toString().getBytes().length <= 32) {
			connectAndAddCamera();
		} else {
			getHelper().showMessage(R.string.page10_success_to_update_device_name_long);
		}
	}

	// 把32位整数拆成4个字节，低字节在前
	private List<Integer> splitIntToBytes(int dev_ex_func_1) {
		StringBuilder binarys = new StringBuilder();
		List<Integer> arr = new ArrayList<>();
		byte[] bits = new byte[32];
		// Walks from bit 31 down and flushes eight bits at i = 24, 16, 8 and 0. For 0x01020304
		// this collects [1, 2, 3, 4] and the reverse gives [4, 3, 2, 1]; each byte is read as
		// unsigned, so a top byte of 0xFF becomes 255.
		for(int i = 31; i >= 0 ; i--) {
			if(((dev_ex_func_1 >> i) & 0x1) == 1){
				bits[i] = 1;
			} else {
				bits[i] = 0;
			}
			binarys.append(bits[i]);
			if(i % 8 == 0) {
				arr.add(Integer.parseInt(binarys.toString(),2));
				binarys.setLength(0);
			}
		}
		Collections.reverse(arr);
		return arr;
	}

	/* 设备已在本地存在 */
	private boolean deviceExists;

	private boolean hasExist() {
		return new DeviceDao(this).getDevice(deviceUid) != null;
	}

	/*开始添加设备到局域网*/
	private void connectAndAddCamera() {
		LogUtils.dTag("dev...addCamera","connectAndAddCamera");
		if (hasExist()) {
			deviceExists = true;
		}
		connectCamera();
		// Setup timeout: after 15 s message 3 reports failure unless a result 43 reply, addSuccess
		// or onDestroy removes it first.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setupFailed();
			}
		},15000);
	}

	private void setupFailed() {
		resultHandler.sendEmptyMessage(3);
	}

	/* 连接设备 */
	private void connectCamera() {
		LogUtils.dTag("dev...addCamera","connectCamera");
		String userName = getHelper().getConfig("USER_NAME");
		// A random integer is appended to the user name, and characters 8 to 23 of its MD5 string
		// become the password; the null check keeps it the same across retries.
		userName += new SecureRandom().nextInt();
		if (null == viewPassword)
			viewPassword = MD5Util.string2MD5(userName).substring(8,24);
		showConnectDialog();
		if (camera != null) {
			// 4G cameras are not connected here, and setup polling starts at once; other cameras
			// wait for an online state in DeviceStateCallbackToUiInterface.
			if (camera.info.is4GDevice) {
				is4G = true;
				pollHandler.sendEmptyMessage(0);
			} else {
				camera.info.viewPassword = "admin";
				camera.connect(false,false);
			}
		} else {
			// When the camera is not found in MainCameraFragment, a new one is built from the UID.
			camera = new CameraDevice(this, deviceUid, "admin");
			camera.connect(false, false);
		}
	}

	/* 更新alexa状态 */
	private void updateAlexaStatus() {
		UbiaApiClient client = UbiaApiClient.getInstance();
		AlexaJsonBean.AlexaUst alexaUst = new AlexaJsonBean().new AlexaUst();
		alexaUst.setDevice_uid(camera.getUid());
		alexaUst.setToken(getHelper().getConfig("TOKEN"));
		client.alexaUpdate(this,alexaUst,new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode,JSONObject response) {
				LogUtils.dTag("dev..","updateAlexaStatus response:" + response.toString());
				int code = response.optInt("code");
				// The status is stored only for code 0, yet addSuccess runs on every success and
				// on failure too.
				if (code == 0) {
					try {
						String data = response.toString();
						AlexaJsonBean.AlexaUst.Resp beanres = new Gson().fromJson(data,AlexaJsonBean.AlexaUst.Resp.class);
						camera.info.alexaStatus = beanres.getData().getAlexa_status();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				addSuccess();
			}

			@Override
			public void onFailure(Throwable error,JSONObject response) {
				addSuccess();
			}
		});
	}

	private void initRightDrawable() {
		eyeDrawable = this.getResources().getDrawable(R.mipmap.com_eye);
		eyeGrayDrawable = this.getResources().getDrawable(R.mipmap.com_eye_gray);
		// Bounds are set to the intrinsic size, so the drawables can be drawn without any further
		// layout step.
		eyeDrawable.setBounds(0, 0, eyeDrawable.getIntrinsicWidth(), eyeDrawable.getIntrinsicHeight());
		eyeGrayDrawable.setBounds(0, 0, eyeGrayDrawable.getIntrinsicWidth(), eyeGrayDrawable.getIntrinsicHeight());
	}

	/* 保存设备 */
	private void saveDevice(int status) {
		// Status 1 comes from addSuccess and 0 from bindFailed.
		if (deviceExists) {
			new DeviceDao(this).updateDevice(deviceUid,nameEt.getText().toString(),viewPassword, 1, selectedLocal.getZoneId(),camera.info.iccid,camera.info.isImport);
		} else {
			new DeviceDao(this).addDevice(nameEt.getText().toString(),deviceUid,"","admin",viewPassword,3,installMode,hardwarePkg,1, "1", "admin", 1,
						  selectedLocal.getZoneId(),camera.info.iccid,camera.info.modelNum,areaId, status, 0L,camera.info.isImport, 0,0,0,1,1,
								  DateUtil.getTimeDiff(), UbiaUtil.isDaylightTime() ? 1 : 0,"",camera.info.vrexttype,latitude,longitude,camera.info.dev_ex_func_1);
		}
		// The in-memory device list is cleared so that refresh rebuilds it from the database.
		DeviceManager.devices.clear();
		new DeviceDao(this).refresh();
	}

	private int useKuid;
	private void addSuccess() {
		String text = getString(R.string.add_camera_success);
		// A long_power of 1 picks the shorter success text and a different sound.
		if (camera.info.long_power == 1) {//电池机
			text = getString(R.string.add_camera_success_simple);
			SoundPoolUtil.getInstance().play(this, 11);
		} else {
			SoundPoolUtil.getInstance().play(this, 8);
		}
		saveDevice(1);// 保存设备
		SharedPreferencesMaganger.setFwRedFlag(this,camera.getUid(),1);
		resultHandler.sendEmptyMessage(1);
		// Cancels the bind and setup timeouts so bindFailed cannot run after a successful bind.
		delayHandler.removeCallbacksAndMessages(null);
		SharedPreferencesMaganger.setCalibration(context,deviceUid,false);//添加到服务器就要设置了
		camera.submitTicket(selectedLocal.getZoneId(),camera.info.iccid);
		DialogManager.getInstance().showTextDialog(this,text,getString(R.string.ok),new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoMain();
			}
		});
	}

	private void bindFailed() {
		saveDevice(0);
		gotoMain();
	}

	private void getCameraInfo() {
		// Sets the application-wide setup flag as soon as the screen is built.
		UbiaApplication.isSetupDevice = true;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			deviceUid = bundle.getString("selectUID");
			hardwarePkg = bundle.getInt("pkg");
			camera = MainCameraFragment.findDeviceByUid(deviceUid);
		}
		localInfos = new LocalInfoDao(this).getAll();
		// When saved locations exist, the last one becomes the default area.
		if (localInfos.size() >= 1) {//默认使用最后一个地址
			areaTv.setText(localInfos.get(localInfos.size() - 1).getLocalName());
			setArea(localInfos.get(localInfos.size() - 1));
			selectedLocal = localInfos.get(localInfos.size() - 1);
		}
		if (camera != null && camera.info.is4GDevice) {
			((TextView) findViewById(R.id.textView_1)).setText(R.string.add_sonic_setupwifi2);
			TextView network = (TextView) findViewById(R.id.textView_2);
			network.setText(R.string.add_setup_network_4g);
			network.setTextColor(getResources().getColor(R.color.theme_color));
			((ImageView) findViewById(R.id.imageView_2)).setImageResource(R.mipmap.com_connection_4g);
			((ImageView) findViewById(R.id.imageView_3)).setImageResource(R.mipmap.connection_information);
			TextView title = (TextView) findViewById(R.id.textView_3);
			title.setText(R.string.add_device_2);
			title.setTextColor(getResources().getColor(R.color.theme_color));
		}
	}

	private void setArea(LocalInfo localInfo) {
		selectedLocal = localInfo;
		// The country code must be a non-null hex string; a null or non-hex value throws here. For
		// "FA", 250 is stored under COUNTRYCODE plus the uppercase UID.
		countryCode = localInfo.getCountry_code().toUpperCase();
		areaId = localInfo.getId();
		longitude = localInfo.getLongitude();
		latitude = localInfo.getLatitude();
		LogUtils.dTag("dev..Country_code:",countryCode);
		PreferenceUtil.getInstance().putInt("COUNTRYCODE" + deviceUid.toUpperCase(),Integer.parseInt(countryCode,16));
	}

	private void initCallback() {
		DeviceLoginDispatcher.getInstance().setDelegate(this);
		IoCtrlDispatcher.getInstance().setDelegate(this);
	}

	private void requestPermission() {
		// Request code 1 is matched in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
														  Manifest.permission.ACCESS_COARSE_LOCATION,
														  Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS }, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch (requestCode) {
			case 1:
				// Both fine and coarse location must be granted; the result of the third
				// permission is ignored.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					startLocation();
				}
				break;
		}
	}

	private void startLocation() {
		locationClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
														  .addOnConnectionFailedListener(this)
														  .addApi(LocationServices.API)
														  .build();
		// Uses the default locale, so geocoded names come in the device language.
		geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
		locationClient.connect();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Either location permission is enough to read the last known position; a null location
		// leaves the area unchanged.
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
			ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Location location = LocationServices.FusedLocationApi.getLastLocation(locationClient);
			if (location != null) {
				// Posted on delayHandler, so onDestroy drops the lookup if it has not run yet.
				delayHandler.post(new Runnable() {
					@Override
					public void run() {
						comparisonMyLocation(location.getLatitude(),location.getLongitude());
					}
				});
			}
		}
	}

	private void comparisonMyLocation(double latit,double longit) {
		LogUtils.dTag("dev...setup","comparisonMyLocation = ");
		if (localInfos != null) {
			for(LocalInfo localInfo : localInfos) {
				// Saved entries with a zero latitude or longitude are skipped. Others match when
				// both coordinates agree to two decimals, so 31.229 and 31.231 both format as
				// "31.23".
				if (localInfo.getLatitude() != 0 && localInfo.getLongitude() != 0) {
					DecimalFormat df = new DecimalFormat("#.00");
					if (df.format(localInfo.getLatitude()).equals(df.format(latit)) && df.format(localInfo.getLongitude()).equals(df.format(longit))) {
						areaTv.setText(localInfo.getLocalName());
						setArea(localInfo);
						LogUtils.dTag("dev...setup","getLocalName = "+localInfo.getLocalName());
						return;
					} else {
						LogUtils.dTag("dev...setup","localInfo = Latitude = "+df.format(localInfo.getLatitude())+" longitude = "+df.format(localInfo.getLongitude()));
						LogUtils.dTag("dev...setup","localInfo = Latitude = "+df.format(latit)+" longitude = "+df.format(longit));
					}
				}
			}
		}
		try {
			// 得到对应位置信息
			List<Address> addresses = geocoder.getFromLocation(latit, longit, 1);
			if (addresses != null && addresses.size() > 0) {
				address = addresses.get(0);
				selectedLocal = new LocalInfo();
				setLocalInfo();
				setArea(selectedLocal);
				localInfos.add(0, selectedLocal);
				locationClient.disconnect();
				LogUtils.dTag("dev...setup","mAddress = "+address.getAddressLine(0));
			}

		} catch (IOException e) {
			// Only an IOException is caught, and it is shown as a toast.
			Toast.makeText(getBaseContext(), "no network " , Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
		super.onActivityResult(requestCode,resultCode,intent);
		// -1 is Activity.RESULT_OK; a picked address is applied only while the selected location
		// has no server id.
		if (resultCode == -1) {
			this.address = intent.getParcelableExtra("data");
			if (selectedLocal.getId() == 0) {
				if (null != address) {
					setLocalInfo();
				}
			}

		}
	}

	@OnClick(R.id.add_btn)
	public void addCamera() {
		LogUtils.dTag("dev...addCamera","device=" + camera);
		// Both a country code and a selected location are needed, and an empty name stops here. A
		// positive id connects at once; any other id creates a family first.
		if (countryCode != null && selectedLocal != null) {
			if (nameEt.getText().toString().length() == 0) {
				getHelper().showMessage(getString(R.string.add_input_name));
				return;
			}
			if (selectedLocal.getId() > 0) {
				validateNameAndConnect();
			} else {
				addFamilyToServer();
			}
		} else {
			getHelper().showMessage(getString(R.string.add_select_area));
		}
	}

	/* 添加公共地址地区摄像头 */
	private void addFamilyToServer() {
		FamilyJsonBean jsonBean = new FamilyJsonBean();
		FamilyJsonBean.Family family = jsonBean.new Family();
		family.setToken(getHelper().getConfig("TOKEN"));
		// A new family of type 1 is named after the area text and gets its address fields from the
		// selected location.
		family.setType(1);
		family.setName(areaTv.getText().toString());
		family.setCountry_code(selectedLocal.getCountry_code());
		family.setProvince(selectedLocal.getProvince());
		family.setCity(selectedLocal.getCity());
		family.setAddr1(selectedLocal.getAddr_1());
		family.setAddr2(selectedLocal.getAddr_2());
		family.setZip_code(selectedLocal.getZip_code());
		GeoInfo info = new GeoInfo();
		// Coordinates go along only when an address came from the geocoder or the map picker.
		if (address != null) {
			info.setLatitude(selectedLocal.getLatitude());
			info.setLongitude(selectedLocal.getLongitude());
			family.setGeo_info(info);
		}

		httpClient.addFamily(this,family,new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showWaitDialog();
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode,Throwable throwable,String errorResponse) {
				dismissWaitDialog();
			}
			@Override
			public void onSuccess(int errCode,JSONObject response) {
				dismissWaitDialog();
				try {
					String msg = response.optString("msg");
					// On "success" the returned location and zone ids are stored, the location is
					// saved locally, and connecting starts. A message that mentions "token" opens
					// the login-failure dialog, and any other message is shown as text.
					if (msg.equals("success")) {
						Gson gson = new Gson();
						FamilyJsonBean.Family.Result beanres = gson.fromJson(response.toString(),FamilyJsonBean.Family.Result.class);
						selectedLocal.setId(beanres.getData().getLocation_id());
						selectedLocal.setZoneId(beanres.getData().getZoneId());
						new LocalInfoDao(AddCameraSetupActivity.this).saveLocalInfo(selectedLocal);
						validateNameAndConnect();
					} else if (msg.equals("00000")) {
						getHelper().showMessage(R.string.fail);
					} else {
						if (msg.contains("token")) {
							DialogManager.getInstance().showLoginFailDialog(AddCameraSetupActivity.this);
						} else {
							getHelper().showMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	@OnClick(R.id.name_down)
	public void showDeviceName() {
		showNameDialog();
	}

	/**
	 * Each preset row sets a name from resources and then dismisses nameDialog.
	 */
	public void selectName(View view) {
		if (view.getId() == R.id.name_1_ll || view.getId() == R.id.name_1_tv) {
			nameEt.setText(R.string.frontdoor); //前门
		}
		if (view.getId() == R.id.name_2_ll || view.getId() == R.id.name_2_tv) {
			nameEt.setText(R.string.livingroom);  //客厅
		}
		if (view.getId() == R.id.name_3_ll || view.getId() == R.id.name_3_tv) {
			nameEt.setText(R.string.backdoor); //后门
		}
		nameDialog.dismiss();
	}

	@OnClick(R.id.name_down2)
	public void onViewClicked(View view) {
		showAreaDialog();
	}
}
