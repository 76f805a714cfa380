/*
 * Screen shown when adding a camera has not finished, offering three kinds of help. A help web
 * page opens through a tappable link. Scanning a device code starts an after-sales chat. Scanning
 * a 4G code leads to APN setup. onClick launches CaptureActivity with request code 200 (chat) or
 * 100 (APN), and onActivityResult parses the colon-separated scan text for that code. The APN path
 * forwards the parsed fields to ApnInfoActivity. The chat path passes a device UID to
 * getSobotInfo, which always continues into getIMGroup to open the chat through IMUtil. The
 * launching intent's is4G flag decides which tip section the layout shows.
 */
package cn.sylato.activity.adddevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylato.UBell.R;
import cn.sylato.activity.ContactActivity;
import cn.sylato.activity.WebActivity;
import cn.sylato.activity.adddevice.apn.ApnInfoActivity;
import cn.sylato.activity.feedback.IMUtil;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.sobot.ProductInfo;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImUserInfos;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponseHandler;
import api.UbiaApiClient;

public class AddCameraMoreActivity  extends BaseActivity implements View.OnClickListener {
	private TextView contentTv, title;
	private ImageView back;
	private SpannableString spanStringText, spanStringHref;
	/**
	 * Read once in onCreate; true shows the SIM tip section, false shows the Wi-Fi text with the
	 * appended help link.
	 */
	private boolean is4G;

	/**
	 * Requests the IM group for this device and group type. The wait dialog opens in onStart and
	 * closes in onFinish. Under the length check, a UID of exactly "89" (length 2) is not
	 * rejected; only longer UIDs with that prefix are.
	 */
	private void getIMGroup(String uid, String title,String group_type) {
		// UIDs starting with "89" are rejected here
		if (!TextUtils.isEmpty(uid)&&uid.length()>2&&"89".equals(uid.substring(0,2))) {
			ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
			return;

		}
		// LinkedHashMap keeps the request parameters in insertion order, device_uid then
		// group_type.
		Map<String, String> map = new LinkedHashMap<>();
		map.put("device_uid", uid);
		map.put("group_type", group_type);
		UbiaApiClient.getInstance().getImGroup(this, map,
				new ApiResponseHandler<ResultImUserInfos>() {

					@Override
					public void onSuccess(int statusCode, ResultBase<ResultImUserInfos> rb) {
						// The chat opens only when both the data and its group info are present;
						// otherwise the call ends silently. The last argument is the negation of
						// is_submitted_issue.
						if (rb.getData() != null
								&& rb.getData().getUbia_group_info() != null) {
							Log.i("lxw", "getIMGroup onSuccess");
							IMUtil.goToChat(AddCameraMoreActivity.this, uid, rb.getData().getUbia_group_info().getOpenim_group_id(), title,!rb.getData().getUbia_group_info().isIs_submitted_issue());
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						dismissWaitDialog();
					}
					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog();

					}
					@Override
					public void onFailure(String statusCode, Throwable throwable) {
						Log.i("lxw", "onFailure Throwable "+throwable.toString());
					}
				});
	}


	/**
	 * Sends the UID and the stored TOKEN config value. However the response turns out, the success
	 * path ends in getIMGroup with the UID as chat title and group type "AfterSales".
	 */
	private void getSobotInfo(final String uid) {
		ProductInfo info = new ProductInfo();
		info.setDevice_uid(uid);
		info.setToken(getHelper().getConfig("TOKEN"));
		UbiaApiClient.getInstance().getSobotInfo(this, info, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				showWaitDialog();
				super.onStart();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable throwable) {
				LogUtils.dTag("guo..", "getSobotInfo onFailure=" + throwable.getMessage());
				dismissWaitDialog();
				super.onFailure(arg0, arg1, arg2, throwable);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The dialog is closed here because getIMGroup opens its own wait dialog right
				// after.
				dismissWaitDialog();
				try {
					LogUtils.dTag("guo..", "getSobotInfo response=" + new String(arg2));
					JSONObject jsonObject = new JSONObject(new String(arg2));
					int code = jsonObject.optInt("code");
					Intent intent = new Intent(AddCameraMoreActivity.this, ContactActivity.class);
					// ticket_id and function are read only when code is 0 and data is an object.
					// getString and getInt throw JSONException if a key is missing, and the catch
					// below then still calls getIMGroup.
					if (code == 0 && jsonObject.optJSONObject("data") != null) {
						String ticketId = jsonObject.optJSONObject("data").getString("ticket_id");
						LogUtils.dTag("guo..getSobotInfo", " ticketId="+ticketId);
						intent.putExtra("ticketId", StringUtils.isEmpty(ticketId)?"YOUR_DEFAULT_TICKET_ID":ticketId);
						intent.putExtra("function", jsonObject.optJSONObject("data").getInt("function"));
					}
					intent.putExtra("isSetupFail", true);
					intent.putExtra("uid",uid );
					getIMGroup(uid, "" + uid,"AfterSales");

				} catch (JSONException e) {
					e.printStackTrace();
					getIMGroup(uid, "" + uid,"AfterSales");
				}
				super.onSuccess(arg0, arg1, arg2);
			}
		});
		
	}
	
	private void initText(){
		spanStringHref = new SpannableString(getString(R.string.add_wifi_fail_web));
		spanStringHref.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {

				showTermService();
			}
		}, 0, spanStringHref.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentTv.append(spanStringHref);
		contentTv.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The scanner's text comes from "SCAN_RESULT"; when that extra is absent, each branch
			// falls back to the "result" key of the extras.
			String result = data.getStringExtra("SCAN_RESULT");
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case 100:
				LogUtils.eTag("qrscan", "finished");

				String[] values;
				// Spaces are removed and newlines normalised before splitting, so codes wrapped
				// over lines still parse.
				if (result == null && extras != null) {//----------扫apn二维码
					result = extras.getString("result");
					result = result.replace(" ", "");

					result = StringUtils.replaceNewLine(result);
					values = result.split(":");
				} else
					values = result == null ? null : result.split(":");
				if (result != null) {
					LogUtils.dTag("guo..4G", values.length + "." + values[0] + ".");
					// Needs at least five fields and a first field of exactly 20 characters. A
					// 19-character UID, or a text with four fields, shows the "not a 4G code"
					// toast.
					if (values.length < 5 || values[0].length() != 20) {
						Toast.makeText(
								AddCameraMoreActivity.this,
								R.string.add_4g_no,
								Toast.LENGTH_LONG).show();
						return;
					} else  {
						// Exactly five fields means a code without APN data. Only codes with six
						// or more fields continue, and fields after index 4 are not read. Example:
						// a 20-character UID followed by user, password, a package field, "3" and
						// one more field gives pkgNum 3.
						if (values.length == 5) {
							Toast.makeText(
									AddCameraMoreActivity.this,
									R.string.add_4g_no_support_apn,
									Toast.LENGTH_LONG).show();
							return;

						}
						String selectUID = values[0];
						String user = values[1];
						String devpwd = values[2];
						String pkg = values[3];
						String pkgid = values[4];
						int pkgNum;
						try {
							pkgNum = Integer.parseInt(pkgid);
						} catch (NumberFormatException e) {
							Toast.makeText(AddCameraMoreActivity.this, R.string.add_qrcode_scan_alarm_photo, Toast.LENGTH_LONG).show();
							return;
						}
						Intent setapn = new Intent();
						setapn.putExtra("selectUID", selectUID);
						setapn.putExtra("devpwd", devpwd);
						// The pkg extra carries pkgid (values[4]) as an int; a non-numeric pkgid
						// shows the scan tip above. values[3] is read but never sent.
						setapn.putExtra("pkg", pkgNum);
						setapn.putExtra("user", user);
						setapn.setClass(getApplicationContext(),
								ApnInfoActivity.class);
						// The double-click guard runs after the intent is built, so a rapid second
						// tap just returns.
						if (UbiaUtil.isDoubleClick()) {
							return;
						}
						startActivity(setapn);
						// Closes this screen once APN setup is launched.
						finish();
					}
				}
				break;
			case 200:
				// Only handled when "SCAN_RESULT" is absent and the extras carry the result.
				if (extras != null && result == null) {//----------扫客服二维码
					result = extras.getString("result");
					result = result.replace(" ", "");
					result = StringUtils.replaceNewLine(result);
					if (result != null) {
						// A bare 20-character string is taken as the UID itself. Otherwise the
						// text is split on colons, and five or more fields supply the UID from the
						// first field. This branch does not check that first field's length.
						if (result.length()==20) {
							getSobotInfo(result);
							return;
						}else {
							values = result.split(":");
							if (values.length >= 5) {
								String selectUID = values[0];
								getSobotInfo(selectUID);
							} else {
								Toast.makeText(AddCameraMoreActivity.this, R.string.add_qrcode_scan_alarm_photo, Toast.LENGTH_LONG).show();
							}
						}

					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Request codes 100 and 200 here match the branches of onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnChat:
		case R.id.btnChat2:
			 intent = new Intent(AddCameraMoreActivity.this,
					CaptureActivity.class);
			// Both chat buttons start the same scan.
			intent.putExtra("isSetupFail", true);
			if (UbiaUtil.isDoubleClick()) {
				return;
			}
			startActivityForResult(intent, 200);
			break;
		// Both buttons simply close the screen.
		case R.id.btnNo:
		case R.id.btnOK2:
			finish();
			break;
		case R.id.btnapn:
			intent = new Intent();
			intent.setClass(getApplicationContext(), CaptureActivity.class);
			intent.putExtra("is4G", true);
			if (UbiaUtil.isDoubleClick()) {
				return;
			}
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with ActivityManager so the app-wide activity list can track it.
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_add_search_more);
		super.onCreate(savedInstanceState);
		contentTv = (TextView) findViewById(R.id.content_text);
		is4G = getIntent().getBooleanExtra("is4G", false);
		findViewById(R.id.btnNo).setOnClickListener(this);
		findViewById(R.id.btnOK2).setOnClickListener(this);
		findViewById(R.id.btnapn).setOnClickListener(this);
		setTitle(getString(R.string.add_sonic_setupwifi_connecting));
		// Chat buttons get listeners only when UbiaUtil.isCN is true; otherwise btnChat and
		// chatLl2 are hidden.
		if (UbiaUtil.isCN(this)) {
			findViewById(R.id.btnChat).setOnClickListener(this);
			findViewById(R.id.btnChat2).setOnClickListener(this);
		} else {
			findViewById(R.id.btnChat).setVisibility(View.GONE);
			findViewById(R.id.chatLl2).setVisibility(View.GONE);
		}

		setTitle(getString(R.string.add_sonic_setupwifi_connecting));
		// 4G mode replaces the content with the 4G tip at double line spacing and swaps the Wi-Fi
		// section for the SIM section; otherwise the help link is appended to the existing text.
		if (is4G) {
			contentTv.setText(R.string.add_4g_tip_note);
			contentTv.setLineSpacing(0f, 2f);
			findViewById(R.id.wifi_ll).setVisibility(View.GONE);
			findViewById(R.id.sim_ll).setVisibility(View.VISIBLE);
		} else {
			initText();
		}
	}
	/**
	 * Reached from the link's ClickableSpan; opens WebActivity on pairing_url with the same title
	 * as this screen, guarded against double taps.
	 */
	public void showTermService() {
		Intent intent = new Intent(AddCameraMoreActivity.this, WebActivity.class);

		intent.putExtra("url", getString(R.string.pairing_url));
		intent.putExtra("title", getString(R.string.add_sonic_setupwifi_connecting));
		if (UbiaUtil.isDoubleClick()) {
			return;
		}
		startActivity(intent);
	}
}
