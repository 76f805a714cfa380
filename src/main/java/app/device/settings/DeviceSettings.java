/*
 * Builds fixed-size little-endian command payloads for a camera and sends each one through the p4p
 * ioctrl call on the session held in sessionId. It also asks a version server about firmware. The
 * server's answer fills appFirmwareReq, lastDeviceFwReq or deviceFirmwareReq, and the
 * send*FirmwareReq methods later forward whichever one is set, so a version check has to finish
 * before a send can succeed. Most setters allocate a zeroed array, write a few bytes at fixed
 * offsets and send it. The public fields hold device state for other code; only a few of them
 * (sessionId, enableDST, curCarrierSingal, ipFirstOctet, localVersion) are read by methods here.
 */
package app.device.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import cn.sylato.UbiaApplication;
import cn.sylato.bean.PirTime;
import cn.sylato.bean.json.CheckVerJsonBean;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sylato.IOTC.AVIOCTRLDEFs;
import com.sylato.IOTC.Packet;
import com.sylato.p4p.UBICAPIs;

import java.util.List;

import camera.CameraDevice;

import dao.DeviceDao;

import org.apache.http.Header;
import org.json.JSONObject;

import api.UbiaApiClient;

public class DeviceSettings {

	/**
	 * Only its top byte is used here, as the default package id that checkFirmwareVersion sends to
	 * the version server.
	 */
	public int localVersion;
	public int videoQuality;
	public int videoFlips;
	public int envMode;
	public int motionSensitivity;
	public int alarmMode;
	public int audioCodec;
	public int recordMode;
	public int pir;
	public int delayTime;
	public int micMute;
	public int timeZone;
	public int osdEnable;
	/**
	 * setTimeZone sends this value as-is, so it must hold the wanted flag before that call.
	 */
	public int enableDST;
	public int acPowerFreq;
	public int country;
	public int freeSize;
	public int totalSize;
	public String iccid;
	public int providerCloud;
	public int led;
	public int dormancyTime;
	public int workMode;
	public String firmwareVersion;
	public String deviceMode;
	public String deviceProduct;
	public String ssid;
	public int pirAlarm;
	public int videoToSd;
	public int sdMemoryDisplay;
	public int plugOutDetect;
	public int simRetry;
	public int personDetect;
	public int inputVolume;
	public int outputVolume;
	public int humanTrack;
	public int curCarrier;
	public int curCarrierSingal;
	public int optCarrier1;
	public int optCarrierSingal1;
	public int optCarrier2;
	/**
	 * The signal half of the carrier command; setCarrier resends it unchanged with a new carrier
	 * id.
	 */
	public int optCarrierSingal2;
	public int sleepMode;
	/**
	 * toString prints this in hex with any "ffffff" run removed, so a negative byte-sized value
	 * such as -128 shows as "80".
	 */
	public int newMagic=0;
	public int extraFlag;
	public int lastVersionCode;
	public String lastVersion;
	public String firmwareDescription;
	public String lastFirmwareDescription;
	/**
	 * Set only by a version check with checkUpdate false and fwVersion non-zero; it is sent by
	 * sendFirmwareUpdateReq(false).
	 */
	public AVIOCTRLDEFs.SMsgAVIOCtrlFirmwareUpdateReq lastDeviceFwReq;
	/**
	 * Set only by a version check with checkUpdate true; it is sent by
	 * sendFirmwareUpdateReq(true).
	 */
	public AVIOCTRLDEFs.SMsgAVIOCtrlFirmwareUpdateReq appFirmwareReq;
	/**
	 * Set only by a version check with checkUpdate false and fwVersion 0; it is sent by
	 * sendDeviceFirmwareReq.
	 */
	public AVIOCTRLDEFs.SMsgAVIOCtrlFirmwareUpdateReq deviceFirmwareReq;
	public int latestVersionCode;
	public String latestVersion;
	/**
	 * Every command in this class goes to this session, so it must hold the open session before
	 * any setter is called.
	 */
	public int sessionId;
	public boolean updateRequired = false;
	public int pendingAction = 0;
	public String extraText;
	public String extraTextI;
	public String extraTextJ;
	private String logTag = "dev..AdvancedSettings";
	/**
	 * getDeviceIp overwrites this unless preserveOctet is true, and it is the value saved to
	 * DeviceDao in either case.
	 */
	public int ipFirstOctet;
	public String deviceName;
	public String apSsid;
	public String apPassword;
	public int motionDetectFlag;
	public int updateWaitProgress;
	public boolean waitingResult;

	/**
	 * The second argument is always 0, and the length passed is the whole array, so trailing zero
	 * bytes are sent as part of each fixed layout.
	 */
	private void sendIoCtrl(byte[] data, int IOCTRLType) {
		LogUtils.dTag(logTag, " sendIoCtrl:" + IOCTRLType + ",sid=" + sessionId);
		UBICAPIs.p4p_client_send_ioctrl(sessionId, 0, IOCTRLType, data, data.length);
	}

	public void sendDeviceCheck() {
		// The payload is the four little-endian bytes of the int 1: 01 00 00 00.
		byte[] data = Packet.intToByteArray_Little(1);
		sendIoCtrl(data, 0x82);
	}

	/**
	 * Both branches send the same ioctrl type; isApp only chooses which stored request is used.
	 * The method returns false and sends nothing while that request is still null.
	 */
	public boolean sendFirmwareUpdateReq(boolean isApp) {
		if (isApp) {
			if (appFirmwareReq != null) {
				sendIoCtrl(appFirmwareReq.getData(), 4631);
				return true;
			}
		} else {
			if (lastDeviceFwReq != null) {
				sendIoCtrl(lastDeviceFwReq.getData(), 4631);
				return true;
			}
		}
		return false;
	}

	public void setIndexedName(int index, String name) {
		byte data[] = new byte[24];
		for (int i = 0; i < 24; i++) {
			data[i] = 0;
		}
		// The name uses the default charset. It must fit in the 16 bytes from offset 8 to the end
		// of the buffer, or arraycopy throws; the length byte wraps for lengths above 127.
		byte[] temp = name.getBytes();
		data[6] = (byte) index;
		data[7] = (byte) temp.length;
		System.arraycopy(temp, 0, data, 8, temp.length);
		sendIoCtrl(data, 24);
	}

	/**
	 * Returns false without sending when no fwVersion-0 check has filled the request yet.
	 */
	public boolean sendDeviceFirmwareReq() {
		if (deviceFirmwareReq != null) {
			sendIoCtrl(deviceFirmwareReq.getData(), 4631);
			return true;
		}
		return false;
	}

	public void setHostName(String hostname) {
		byte[] data = new byte[32];
		data[4] = 1;
		System.arraycopy(hostname.getBytes(), 0, data, 8, 20);
		data[28] = 1;
		sendIoCtrl(data, 0x26);
	}

	public void setAudioOutput(int value) {
		byte[] data = new byte[8];
		// Only the low 8 bits of value are kept, at byte 5.
		data[5] = (byte) value;
		sendIoCtrl(data, 0x11a);
	}

	/**
	 * Same body as sendCheckStatus and sendSdStatusQuery (byte 5 set to 1); only the ioctrl type
	 * differs (64, 0x3c, 0x3a).
	 */
	public void sendStatusRequest() {
		byte[] data = new byte[8];
		data[5] = 1;
		sendIoCtrl(data, 64);
	}

	/**
	 * Follows the layout shared by many setters here: byte 5 is set to 1 and the value goes in
	 * byte 6.
	 */
	public void setPowerLedMode(int mode) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) mode;
		sendIoCtrl(data, 266);
	}

	public void setAcPower(int acPower) {
		LogUtils.dTag(logTag, "setAcPower:" + acPower);
		byte[] data = new byte[12];
		data[6] = (byte) acPower;
		sendIoCtrl(data, 0x10);
	}

	public void setCloudAccount(String username, String password, String countryNum,String countryCode) {
		byte[] data = new byte[196];
		// Username and password each get a 32-byte slot (0..31 and 32..63). A longer username runs
		// into the password slot and is then partly overwritten.
		byte[] usernameData = username.getBytes();
		byte[] passwordData = password.getBytes();
		System.arraycopy(usernameData, 0, data, 0, usernameData.length);
		System.arraycopy(passwordData, 0, data, 32, passwordData.length);
		System.arraycopy(Packet.shortToByteArray_Little((short) -18), 0, data,
				64, 2);
		LogUtils.eTag("", "UbiaApplication.myCountryCode:"
				+ UbiaApplication.myCountryCode);
		// Byte 66 is 0 only when the helper maps countryCode to 45; any other result gives 1.
		if (StringUtils.getCurrentLocaltionISOCountryCodeNumber(countryCode) == 45)
			data[66] = (byte) 0;
		else
			data[66] = (byte) 1;
		// Flag 0 is Base64.DEFAULT, which ends the output with a newline. The replacements then
		// swap +, / and = for -, _ and ,. For example, "12" encodes to "MTI=\n", which becomes
		// "MTI,\n", and 5 goes into byte 67.
		String cloudServer = new String(
				Base64.encode(countryNum.getBytes(), 0));
		cloudServer = cloudServer.replace("+", "-");
		cloudServer = cloudServer.replace("/", "_");
		cloudServer = cloudServer.replace("=", ",");
		data[67] = (byte) cloudServer.getBytes().length;
		// The signed length byte doubles as the copy count, so the encoded text must stay within
		// the 128 bytes left after offset 68.
		System.arraycopy(cloudServer.getBytes(), 0, data, 68, data[67]);
		sendIoCtrl(data, 0x332);
	}

	public void setAiContext(int v1, int v2) {
		LogUtils.dTag("dev..", "setAiContext,v1=" + v1 + ",v2=" + v2);
		// v1 and v2 go in bytes 8 and 9 of a 14-byte body; the rest stays zero.
		byte[] data = new byte[14];
		data[8] = (byte) v1;
		data[9] = (byte) v2;
		sendIoCtrl(data, 68);
	}

	public void setSpeakerMode(int mode) {
		byte[] data = new byte[8];
		data[4] = (byte) mode;
		sendIoCtrl(data, 0x406);
	}

	public void setAlexaInfo(String alexaId, String timestampEnd) {
		// timestampEnd must be a decimal int, or Integer.parseInt throws NumberFormatException
		// before anything is sent.
		setAlexaInfo(alexaId, Integer.parseInt(timestampEnd));
	}

	public void setAlexaInfo(String password, int index) {
		byte data[] = new byte[44];
		// The string fills from byte 8 and the index takes bytes 40..43. The string therefore has
		// 32 bytes of room: a longer one is partly overwritten by the index, and one over 36 bytes
		// makes arraycopy throw.
		byte[] temp = password.getBytes();
		data[6] = 0;
		System.arraycopy(temp, 0, data, 8, temp.length);
		System.arraycopy(Packet.intToByteArray_Little(index), 0, data, 40, 4);
		sendIoCtrl(data, 54);
	}

	public void setUserCredentials(String username, String password) {
		byte[] data = new byte[72];
		byte[] usernameData = username.getBytes();
		byte[] passwordData = password.getBytes();
		// Lengths go in bytes 6 and 7, and each string gets a 32-byte slot (8..39 and 40..71). The
		// length bytes wrap above 127.
		data[6] = (byte) usernameData.length;
		data[7] = (byte) passwordData.length;
		System.arraycopy(usernameData, 0, data, 8, usernameData.length);
		System.arraycopy(passwordData, 0, data, 40, passwordData.length);
		sendIoCtrl(data, 52);
	}

	public void setPirAlarmWindow(int startHour, int startMinute,
			int days) {
		byte[] data = new byte[20];
		data[6] = (byte) days;
		// -1 leaves a field unset: its value byte and its flag byte (9 for hour, 10 for minute)
		// both stay 0. For example, startHour 22 with startMinute -1 gives data[7]=22, data[9]=1,
		// data[8]=0, data[10]=0.
		if (startHour != -1) {
			data[7] = (byte) startHour;
			data[9] = 1;
		}
		if (startMinute != -1) {
			data[8] = (byte) startMinute;
			data[10] = 1;
		}
		sendIoCtrl(data, 0x118);
	}

	public void sendFactoryReset() {
		// The 0x1001 type is shared with several other methods; byte 5 picks the operation. This
		// payload equals the one setMemoryMode(45) builds.
		byte[] data = new byte[12];
		data[5] = 45;
		data[6] = 8;
		sendIoCtrl(data, 0x1001);
	}

	public void setStandbyMode(int mode) {
		byte[] data = new byte[8];
		data[6] = (byte) mode;
		sendIoCtrl(data, 0x11C);
	}

	public void setTimeZoneDst(int timeZone) {
		int seconds = UbiaUtil.getTimeZoneDiffSec();
		byte[] data = new byte[284];
		// Byte 6 holds the zone and byte 7 the phone's current DST state. The phone's UTC offset
		// in seconds is written little-endian at 8..11, and the rest of the 284 bytes stay zero.
		data[6] = (byte) timeZone;
		data[7] = UbiaUtil.isDaylightTime() ? (byte) 0x1 : (byte) 0;
		System.arraycopy(Packet.intToByteArray_Little(seconds), 0, data, 8, 4);
		sendIoCtrl(data, 0x1a);
	}

	public void setWifiCredentials(String wifiName, String wifiPassword,
			int secId) {
		int ioctrlType = 62;
		byte[] data = new byte[136];
		byte[] ssidBytes = wifiName.getBytes();
		byte[] passwordBytes = wifiPassword.getBytes();
		// The SSID fills 8..71 and the password fills 72..135, so each may take up to 64 bytes.
		// The length bytes 5 and 6 and secId in byte 7 are truncated to 8 bits.
		data[5] = (byte) ssidBytes.length;
		data[6] = (byte) passwordBytes.length;
		data[7] = (byte) secId;
		System.arraycopy(ssidBytes, 0, data, 8, ssidBytes.length);
		System.arraycopy(passwordBytes, 0, data, 72, passwordBytes.length);
		sendIoCtrl(data, ioctrlType);
	}

	public void setDetectTime(String deviceTag, int detectMode, Context context) {
		// Values outside 0..4 fall through the switch and are sent as their low byte.
		int val = detectMode;
		// Option 4 also turns PIR off and is sent as 0xff
		if (detectMode == 4) {
			setPirMode(null, 0, null);
		} else if (context != null && deviceTag != null) {
			int pirMode = SharedPreferencesMaganger.getDevicePir(context,
					deviceTag);
			setPirMode(deviceTag, pirMode, context);
		}
		// The option index becomes a time value. For example, detectMode 2 sends 30 in byte 6, and
		// 3 sends 60.
		switch (detectMode) {
		case 0:
			val = 1;
			break;
		case 1:
			val = 15;
			break;
		case 2:
			val = 30;
			break;
		case 3:
			val = 60;
			break;
		case 4:
			val = 0xff;
			break;
		}
		LogUtils.dTag(logTag, "setDt:" + val);
		byte[] data = new byte[12];
		data[6] = (byte) val;
		sendIoCtrl(data, 0x1e);
	}

	public void setEnvMode(int mode) {
		LogUtils.dTag(logTag, "setEnv:" + mode);
		byte[] data = new byte[12];
		// The mode is the only non-zero byte, at offset 6 of 12.
		data[6] = (byte) mode;
		sendIoCtrl(data, 0x12);
	}

	public void setHumanTrack(int enable) {
		byte[] data = new byte[8];
		// Uses byte 5 rather than byte 6; the value is truncated to one byte.
		data[5] = (byte) enable;
		sendIoCtrl(data, 0x1244);
	}

	public void setFlip(int mode) {
		LogUtils.dTag(logTag, "setFlip:" + mode);
		byte[] data = new byte[8];
		// The leading int is written as an explicit little-endian 0, and mode follows in byte 4.
		System.arraycopy(Packet.intToByteArray_Little(0), 0, data, 0, 4);
		data[4] = (byte) mode;
		sendIoCtrl(data, 0x370);
	}

	public void setCarrierSetting(int carrierId, int signal) {
		byte[] data = new byte[20];
		// The carrier id goes in byte 0 and the signal as a little-endian short at bytes 2..3.
		// Signal values outside 16 bits are truncated, so 70000 is sent as 4464.
		data[0] = (byte) carrierId;
		System.arraycopy(Packet.shortToByteArray_Little((short) signal), 0,
				data, 2, 2);
		sendIoCtrl(data, 0x212c);
	}

	public void setOsdOptions(int timeVisible, int statusVisible) {
		byte[] data = new byte[8];
		// Byte 5 is set to 1; the two visibility values follow in bytes 6 and 7.
		data[5] = 1;
		data[6] = (byte) timeVisible;
		data[7] = (byte) statusVisible;
		sendIoCtrl(data, 0x202);
	}

	public void setLed(int mode) {
		LogUtils.dTag(logTag, "setLed:" + mode);
		byte[] data = new byte[12];
		data[6] = (byte) mode;
		sendIoCtrl(data, 0x1c);
	}

	public void setLensZoom(int value) {
		LogUtils.dTag("dev..", "setLensZoom=" + value);
		byte[] data = new byte[20];
		// The whole int is sent little-endian in bytes 0..3 of a 20-byte body, so no truncation
		// happens here, unlike the one-byte setters.
		System.arraycopy(Packet.intToByteArray_Little(value), 0, data, 0, 4);
		sendIoCtrl(data, 0x2120);
	}

	public void setPirTrigger(int code, int eventType) {
		byte[] data = new byte[12];
		data[6] = (byte) code;
		// The same payload goes out as 0x2e only when eventType is 1; any other value selects
		// 0x30.
		if (eventType == 1) {
			sendIoCtrl(data, 0x2e);
		} else {
			sendIoCtrl(data, 0x30);
		}
	}

	public void setAccountInfo(String accountName, String emailAddress) {
		int eventType = 50;
		byte[] data = new byte[40];
		for (int i = 0; i < 40; i++) {
			data[i] = 0;
		}
		// Each string gets a 16-byte slot: the name at 8..23 and the email at 24..39. A longer
		// name is overwritten by the email, and an email over 16 bytes makes arraycopy throw.
		byte[] nameBytes = accountName.getBytes();
		byte[] emailBytes = emailAddress.getBytes();
		data[6] = (byte) nameBytes.length;
		data[7] = (byte) emailBytes.length;
		System.arraycopy(nameBytes, 0, data, 8, nameBytes.length);
		System.arraycopy(emailBytes, 0, data, 24, emailBytes.length);
		sendIoCtrl(data, eventType);
	}

	public void setMicMute(int muteState) {
		Log.d("dev..", "setMicMute：" + muteState);
		byte[] data = new byte[12];
		// The mute state is written to byte 0, unlike most one-byte setters, which use byte 5 or
		// 6.
		data[0] = (byte) muteState;
		sendIoCtrl(data, 0x2136);
	}

	public void setDeviceAccount(String username, String password, int securityId) {
		byte[] data = new byte[136];
		// Unlike setUserCredentials, the strings come first: the username at 4..67 and the
		// password at 68..131, each with 64 bytes. The lengths and security id follow in 132..134.
		byte[] usernameBytes = username.getBytes();
		byte[] passwordBytes = password.getBytes();
		System.arraycopy(usernameBytes, 0, data, 4, usernameBytes.length);
		System.arraycopy(passwordBytes, 0, data, 68, passwordBytes.length);
		data[132] = (byte) usernameBytes.length;
		data[133] = (byte) passwordBytes.length;
		data[134] = (byte) securityId;
		sendIoCtrl(data, 128);
	}

	public void setMotionDetect(int mode) {
		LogUtils.dTag(logTag, "setMotionDetect:" + mode);
		byte[] data = new byte[40];
		// The body is 40 bytes, but only byte 6 is set.
		data[6] = (byte) mode;
		sendIoCtrl(data, 0x16);
	}

	public void setCameraMode(int cameraType) {
		byte[] data = new byte[4];
		// One-byte command with a 4-byte body.
		data[0] = (byte) cameraType;
		sendIoCtrl(data, 0x2116);
	}

	public boolean isNewerVersion(String softVer, String tagVer) {
		boolean ret = false;
		try {
			String[] arr1 = softVer.split("\\.");
			String[] arr2 = tagVer.split("\\.");
			int srcVer = Integer.parseInt(arr1[2]) << 24
					| Integer.parseInt(arr1[3]) << 16;
			int dstVer = Integer.parseInt(arr2[0]) << 24
					| Integer.parseInt(arr2[1]) << 16;
			LogUtils.dTag("dev..", "srcVer=" + srcVer + ",tagVer=" + dstVer);
			if (srcVer < dstVer) {
				return true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public void setPirMode(String deviceTag, int mode, Context context) {
		// The mode is stored per device only when both tag and context are given. The command is
		// sent in every case, which setDetectTime relies on when it passes nulls.
		if (context != null && deviceTag != null) {
			SharedPreferencesMaganger.setDevicePir(context, deviceTag, mode);
		}
		LogUtils.dTag(logTag, "setPir:" + mode);
		byte[] data = new byte[12];
		data[6] = (byte) mode;
		sendIoCtrl(data, 0x14);
	}

	/**
	 * length is cut to a 16-bit short (70000 becomes 4464), and event and status to one byte
	 * each.
	 */
	public void requestRecordingFile(int fileType, int startTime, int length,
			int event, int status) {
		byte[] data = new byte[16];
		// fileType goes in byte 5 and startTime little-endian in 8..11.
		data[5] = (byte) fileType;
		System.arraycopy(Packet.intToByteArray_Little(startTime), 0, data, 8, 4);
		System.arraycopy(Packet.shortToByteArray_Little((short) length), 0,
				data, 12, 2);
		data[14] = (byte) event;
		data[15] = (byte) status;
		sendIoCtrl(data, 0x104);
	}

	public void setSleepMode(int mode) {
		// Same byte-5 flag and byte-6 value layout as setPowerLedMode, with type 0x108.
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) mode;
		sendIoCtrl(data, 0x108);
	}

	public void formatSdCard() {
		byte data[] = new byte[8];
		// All 8 bytes are zero; this is a different command from the 0x1001 operations in
		// sendFormatSd and sendSdFormat.
		System.arraycopy(Packet.intToByteArray_Little(0), 0, data, 0, 4);
		sendIoCtrl(data, 0x380);
	}

	public void setPirSchedule(int day, int segmentIndex, int alarmEnabled,
			List<PirTime> timeSlots) {
		byte[] data = new byte[48];
		// Day, segment index and alarm flag take bytes 5..7, and the slots start at 8.
		data[5] = (byte) day;
		data[6] = (byte) segmentIndex;
		data[7] = (byte) alarmEnabled;

		int offset = 8;

		// Each time slot occupies 8 bytes
		for (PirTime timeRange : timeSlots) {
			data[offset] = (byte) timeRange.startHour;
			data[offset + 1] = (byte) timeRange.startMin;
			data[offset + 2] = (byte) timeRange.endHour;
			data[offset + 3] = (byte) timeRange.endMin;
			data[offset + 4] = (byte) timeRange.valid;
			offset += 8;
		}

		sendIoCtrl(data, 0x38);
	}

	public void setRecordEnable(int enabled) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) enabled;
		sendIoCtrl(data, 0x42);
	}

	public void sendCheckStatus() {
		byte[] data = new byte[8];
		data[5] = 1;
		sendIoCtrl(data, 0x3c);
	}

	public void setMemoryMode(int mode) {
		// Byte 5 selects the 0x1001 operation, and byte 6 is always 8 here.
		byte[] data = new byte[12];
		data[5] = (byte) mode;
		data[6] = 8;
		sendIoCtrl(data, 0x1001);
	}

	public void sendRebootDevice() {
		byte[] data = new byte[4];
		// The payload is the little-endian int 1, the same bytes as sendDeviceCheck, but with type
		// 34.
		System.arraycopy(Packet.intToByteArray_Little(1), 0, data, 0, 4);
		sendIoCtrl(data, 34);
	}

	public void setStorageConfig(int subCommand, int value) {
		byte[] data = new byte[12];
		// Same header as setMemoryMode, plus a one-byte value at offset 10.
		data[5] = (byte) subCommand;
		data[6] = 8;
		data[10] = (byte) value;
		sendIoCtrl(data, 0x1001);
	}

	public void requestRecordingMinutes(int dayStart, int dayEnd, int calendarStart, int calendarEnd) {
		byte[] data = new byte[32];
		// Byte 6 is fixed at 60. The four ints fill 8..23, and 24..31 stay zero.
		data[6] = 60;
		System.arraycopy(Packet.intToByteArray_Little(dayStart), 0, data, 8, 4);
		System.arraycopy(Packet.intToByteArray_Little(dayEnd), 0, data, 12, 4);
		System.arraycopy(Packet.intToByteArray_Little(calendarStart), 0, data, 16, 4);
		System.arraycopy(Packet.intToByteArray_Little(calendarEnd), 0, data, 20, 4);
		sendIoCtrl(data, 0x116);
	}

	public void setAudioMode(int enableAudio) {
		byte[] data = new byte[20];
		// The flag goes in byte 0 of a 20-byte body.
		data[0] = (byte) enableAudio;
		sendIoCtrl(data, 0x2126);
	}

	public void requestRecordingDays(int fromTime, int toTime) {
		byte[] data = new byte[20];
		// Byte 6 holds 0x91 here, where requestRecordingList uses 60 plus a mode in byte 5. The
		// two time bounds go little-endian at 8 and 12.
		data[6] = (byte) 0x91;
		System.arraycopy(Packet.intToByteArray_Little(fromTime), 0, data, 8,
				4);
		System.arraycopy(Packet.intToByteArray_Little(toTime), 0, data,
				12, 4);
		sendIoCtrl(data, 0x0102);
	}

	public void setCropRegion(int x, int y, int width, int height) {
		LogUtils.dTag("dev..", "uPixel_X=" + x + ",uPixel_Y=" + y + ",uWidth=" + width
				+ ",uHeight=" + height);
		byte[] data = new byte[24];
		// The four ints occupy 0..15 in the order x, y, width, height; bytes 16..23 stay zero.
		System.arraycopy(Packet.intToByteArray_Little(x), 0, data, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(y), 0, data, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(width), 0, data, 8, 4);
		System.arraycopy(Packet.intToByteArray_Little(height), 0, data, 12, 4);
		sendIoCtrl(data, 0x2124);
	}

	public String getDeviceIp(Context context, int ipValue, boolean preserveOctet,
							  String deviceTag) {
		byte[] ipBytes = new byte[4];
		StringBuffer ipBuilder = new StringBuffer();
		ipBytes[3] = (byte) ipValue;
		ipBytes[2] = (byte) (ipValue >>> 8);
		ipBytes[1] = (byte) (ipValue >>> 16);
		ipBytes[0] = (byte) (ipValue >>> 24);
		ipBuilder.append(ipBytes[0] & 0xFF).append('.').append(ipBytes[1] & 0xFF).append('.')
				.append(ipBytes[2] & 0xFF).append('.').append(ipBytes[3] & 0xFF);
		// With preserveOctet true the field keeps its earlier value, and that earlier value is
		// what gets saved below.
		if (!preserveOctet) {
			ipFirstOctet = ipBytes[0] & 0xFF;
		}
		// context is used only here, so it may be null when deviceTag is null.
		if (deviceTag != null) {
			new DeviceDao(context).saveFirstOctet(deviceTag, ipFirstOctet);
		}
		return ipBuilder.toString();
	}

	public void setTextOverlay(int x, int y, String text) {
		byte[] data = new byte[24];
		// x and y are one byte each. The text fills from byte 2 and must fit in 22 bytes, or
		// arraycopy throws.
		data[0] = (byte) x;
		data[1] = (byte) y;
		byte[] textBytes = text.getBytes();
		System.arraycopy(textBytes, 0, data, 2, textBytes.length);
		sendIoCtrl(data, 0x2114);
	}

	public void checkFirmwareVersion(Context context,
			CameraDevice cameraDevice, String authToken, int fwVersion,int fwVersion2,
			String fwHostVer, String fwWifiVer, boolean checkUpdate,
			final Handler resultHandler) {
		// Both values are reset before the request, so results from an earlier check do not
		// survive a failed or partial one.
		cameraDevice.info.lastFwVer = 0;
		latestVersionCode = 0;
		UbiaApiClient apiClient = UbiaApiClient.getInstance();
		CheckVerJsonBean checkVerJsonBean = new CheckVerJsonBean();
		checkVerJsonBean.setToken(authToken);
		// The top byte is masked and then shifted arithmetically, so it comes out negative when it
		// is 0x80 or above. For example, 0x85000000 gives -123, which the +256 below turns into
		// 133.
		int versionSeg = (localVersion & 0xFF000000)>>24;
		// The fwVersion parameter itself is the package id only when checkUpdate is false and
		// fwVersion is non-zero; otherwise the top byte of fwVer4G is used.
		if (checkUpdate || fwVersion == 0) {
			versionSeg = (cameraDevice.info.fwVer4G & 0xFF000000)>>24;
		} else if (fwVersion != 0) {
			versionSeg = fwVersion;
		}
		if (versionSeg < 0) {
			versionSeg += 256;
		}
		checkVerJsonBean.setPkid("" + versionSeg);
		LogUtils.dTag("dev..", "getLastVersion:" + versionSeg);
		if (fwHostVer != null) {
			checkVerJsonBean.setHost_version(fwHostVer);
		}
		// The same version string is reported as the wifi version or the 4G version, depending on
		// is4GDevice.
		if (fwWifiVer != null) {
			if (!cameraDevice.info.is4GDevice) {
				checkVerJsonBean.setWifi_version(fwWifiVer);
			} else {
				checkVerJsonBean.setVersion_4g(fwWifiVer);
			}
		}
		checkVerJsonBean.setDevice_uid(cameraDevice.getUid());
		checkVerJsonBean.setZone_id(cameraDevice.info.zoneid);
		// The reply arrives later, in an asynchronous callback. resultHandler gets what=0 for
		// checkUpdate requests and what=1 otherwise, with obj set to Boolean is_required and arg1
		// set to 1 when an update is offered.
		apiClient.checkVersion(context, checkVerJsonBean,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int i, Header[] headers,
                                          byte[] bytes, Throwable throwable) {
						LogUtils.dTag("dev..checkVersion", throwable.getMessage());
						super.onFailure(i, headers, bytes, throwable);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						super.onSuccess(i, headers, bytes);
						// The body is decoded with the default charset. A non-zero "code" skips to
						// the else branch, which posts a false result.
						String result = new String(bytes);
						try {
							JSONObject json = new JSONObject(result);
							int retCode = json.optInt("code");
							LogUtils.dTag(logTag, "checkVersion:response=" + result);
							if (retCode == 0) {
								Gson gson = new Gson();
								CheckVerJsonBean.Result checkVer = gson.fromJson(result, CheckVerJsonBean.Result.class);
								CheckVerJsonBean.Result.Data verData = checkVer.getData();

								if (verData != null) {
									Message msg;
									if (checkUpdate) {
										latestVersion = verData.getVersion();
										// A missing version or one with fewer than four dotted
										// parts ends the callback here, before any message is
										// posted.
										if (latestVersion == null)
											return;
										String[] arrVer = latestVersion
												.split("\\.");
										if (arrVer.length < 4)
											return;
										latestVersionCode = Integer
												.parseInt(arrVer[0]) << 24
												| Integer.parseInt(arrVer[1]) << 16
												| Integer.parseInt(arrVer[2]) << 8
												| Integer.parseInt(arrVer[3]) << 0;
										firmwareDescription = verData.getDsc();
										String md5sum = verData.getMd5();
										String fileUrl = verData
												.getfilename();
										// A null md5 or filename throws NullPointerException here,
										// and the catch below turns that into a false result.
										// Lengths over 127 wrap when they are cast to byte.
										appFirmwareReq = new AVIOCTRLDEFs.SMsgAVIOCtrlFirmwareUpdateReq();
										appFirmwareReq
												.setVersion(latestVersionCode);
										appFirmwareReq
												.setFile_type((byte) verData
														.getfile_type());
										appFirmwareReq.setFile_size(verData
												.getfile_size());
										appFirmwareReq
												.setFile_md5_len((byte) md5sum.length());
										appFirmwareReq.setMd5sum(md5sum.getBytes());
										appFirmwareReq.setFile_url(fileUrl.getBytes());
										appFirmwareReq
												.setFile_url_len((byte) fileUrl.length());
										// In this branch arg1 is always 1 whenever data was
										// returned; no comparison with the installed version is
										// made.
										if (resultHandler != null) {
											msg = new Message();
											msg.obj = Boolean
													.valueOf(verData.isIs_required());
											msg.what = 0;
											msg.arg1 = 1;
											resultHandler.sendMessage(msg);
										}
									} else {
										String deviceMD5sum = verData.getMd5();
										String fileUrl = verData.getfilename();
										// A non-zero fwVersion fills lastDeviceFwReq and the
										// device info. fwVersion 0 fills deviceFirmwareReq and
										// latestVersion instead.
										if (fwVersion != 0) {
											lastVersion = verData.getVersion();
											if (lastVersion == null)
												return;
											String[] deviceVersion = lastVersion.split("\\.");
											if (deviceVersion.length < 4)
												return;
											if(verData.getfile_type()==2){
												lastVersionCode = (0x01000000 | (Integer
														.parseInt(deviceVersion[1]) << 16)
														| (Integer.parseInt(deviceVersion[2]) << 8)
														| (Integer.parseInt(deviceVersion[3])<<0));
											}else{
											lastVersionCode = (Integer
													.parseInt(deviceVersion[0]) << 24)
													| (Integer.parseInt(deviceVersion[1]) << 16)
													| (Integer.parseInt(deviceVersion[2]) << 8)
													| (Integer.parseInt(deviceVersion[3])<<0);
											}
											lastFirmwareDescription = verData.getDsc();
											cameraDevice.info.lastFwVer = (Integer
													.parseInt(deviceVersion[1]) << 16)
													| (Integer.parseInt(deviceVersion[2]) << 8)
													| (Integer.parseInt(deviceVersion[3])<<0);
											cameraDevice.info.lastVersion = lastVersion;
											lastDeviceFwReq = new AVIOCTRLDEFs.SMsgAVIOCtrlFirmwareUpdateReq();
											lastDeviceFwReq
													.setVersion(lastVersionCode);
											lastDeviceFwReq.setFile_type((byte) verData
													.getfile_type());
											lastDeviceFwReq.setFile_size(verData
													.getfile_size());
											lastDeviceFwReq
													.setFile_md5_len((byte) deviceMD5sum.length());
											lastDeviceFwReq
													.setMd5sum(deviceMD5sum.getBytes());
											lastDeviceFwReq
													.setFile_url(fileUrl.getBytes());
											lastDeviceFwReq.setFile_url_len((byte) fileUrl.length());

										} else {
											// No null or length check is made here, so a bad
											// version throws and is reported as false by the
											// catch.
											latestVersion = verData.getVersion();
											String[] arrVer = latestVersion
													.split("\\.");
											latestVersionCode = Integer
													.parseInt(arrVer[0]) << 24
													| Integer.parseInt(arrVer[1]) << 16
													| Integer.parseInt(arrVer[2]) << 8
													| Integer.parseInt(arrVer[3]) << 0;
											firmwareDescription = verData
													.getDsc();
											deviceFirmwareReq = new AVIOCTRLDEFs.SMsgAVIOCtrlFirmwareUpdateReq();
											deviceFirmwareReq
													.setVersion(latestVersionCode);
											deviceFirmwareReq
													.setFile_type((byte) verData
															.getfile_type());
											deviceFirmwareReq
													.setFile_size(verData
															.getfile_size());
											deviceFirmwareReq
													.setFile_md5_len((byte) deviceMD5sum.length());
											deviceFirmwareReq
													.setMd5sum(deviceMD5sum.getBytes());
											deviceFirmwareReq
													.setFile_url(fileUrl.getBytes());
											deviceFirmwareReq
													.setFile_url_len((byte) fileUrl.length());
										}
										LogUtils.dTag("dev..", "md5Sum="+deviceMD5sum+".len="+deviceMD5sum.length());
										if (resultHandler != null) {
											msg = new Message();
											msg.obj = Boolean
													.valueOf(verData.isIs_required());
											// arg1 is 1 only when both versions are positive and
											// the server's is higher. In the fwVersion-0 branch
											// lastFwVer is still the 0 set at the start, so arg1
											// is 0 there.
											if (cameraDevice.info.fwVer > 0
													&& cameraDevice
															.info.lastFwVer > 0
													&& cameraDevice
															.info.lastFwVer > cameraDevice
																.info.fwVer) {
												msg.arg1 = 1;
											} else {
												msg.arg1 = 0;
											}
											msg.what = 1;
											resultHandler.sendMessage(msg);
										}
									}

								} else {
									// A success code without a data object reports false with arg1
									// 0.
									if (resultHandler != null) {
										Message msg = new Message();
										msg.obj = Boolean.valueOf(false);
										if (checkUpdate)
											msg.what = 0;
										else
											msg.what = 1;
										msg.arg1 = 0;
										resultHandler.sendMessage(msg);
									}
								}
							} else {
								if (resultHandler != null) {
									Message msg = new Message();
									msg.obj = Boolean.valueOf(false);
									if (checkUpdate)
										msg.what = 0;
									else
										msg.what = 1;
									msg.arg1 = 0;
									resultHandler.sendMessage(msg);
								}
							}
						} catch (Exception e) {
							// Any parse error, such as bad JSON, a non-numeric version part or a
							// null field, ends up here and is posted as a false result.
							if (resultHandler != null) {
								Message msg = new Message();
								msg.obj = Boolean.valueOf(false);
								if (checkUpdate)
									msg.what = 0;
								else
									msg.what = 1;
								msg.arg1 = 0;
								resultHandler.sendMessage(msg);
							}
							e.printStackTrace();
						}
					}
				});
	}

	public void sendRawData(byte[] data) {
		// The caller-built payload is sent unchanged with type 0x211e; its layout is the caller's
		// responsibility.
		sendIoCtrl(data, 0x211e);
	}

	public void checkFirmwareVersion(Context context,
			CameraDevice cameraDevice, String authToken, int fwVersion,
			boolean isLte) {
		// No handler is passed, so the result is only stored in the fields and firmware requests.
		// isLte is used as checkUpdate.
		checkFirmwareVersion(context, cameraDevice, authToken, fwVersion,0,
				null, null, isLte, null);
	}

	public void sendFormatSd() {
		byte[] data = new byte[12];
		// Operation 40 on the 0x1001 type, with byte 6 left at 0, unlike setMemoryMode.
		data[5] = 40;
		sendIoCtrl(data, 0x1001);
	}

	public void requestLensZoom() {
		LogUtils.dTag("dev..", "getLensZoom");
		// Empty 20-byte body; the matching setter, setLensZoom, uses 0x2120.
		byte data[] = new byte[20];
		sendIoCtrl(data, 0x2122);
	}

	public void setDigitalZoom(int digitalZoom, int mode) {
		byte[] data = new byte[4];
		// Zoom and mode are one byte each, in bytes 0 and 1.
		data[0] = (byte) digitalZoom;
		data[1] = (byte) mode;
		sendIoCtrl(data, 0x2118);
	}

	public int parseVersionCode(String tagVer) {
		String[] versionParts = tagVer.split("\\.");
		return (Integer.parseInt(versionParts[0]) << 24)
				| (Integer.parseInt(versionParts[1]) << 16)
				| (Integer.parseInt(versionParts[2]) << 8)
				| (Integer.parseInt(versionParts[3]) << 0);
	}

	public void sendSdFormat() {
		byte[] data = new byte[12];
		// This payload is identical to ptzCalibrate(0).
		data[5] = (byte) 0xf1;
		sendIoCtrl(data, 0x1001);
	}

	/**
	 * PTZ calibration (the 0xf1 PTZ operation of sendSdFormat): mode 0 asks for the state, 1
	 * starts it, 2 ends it. The camera answers with the state at byte 10.
	 */
	public void ptzCalibrate(int mode) {
		byte[] data = new byte[12];
		data[5] = (byte) 0xf1;
		data[10] = (byte) mode;
		sendIoCtrl(data, 0x1001);
	}

	public void requestDeviceInfo() {
		byte data[] = new byte[12];
		// 0x2126 + 8 is type 0x212E.
		sendIoCtrl(data, 0x2126 + 8);
	}

	public void setIdleTime(int timeout) {
		byte[] data = new byte[12];
		// The timeout is one byte, so 300 would be sent as 44.
		data[6] = (byte) timeout;
		sendIoCtrl(data, 0x314);
	}

	public void requestNetworkStatus() {
		byte data[] = new byte[16];
		sendIoCtrl(data, 0x2132);
	}

	/**
	 * Bytes 0..3 hold a zero int, the mode fills 4..7 as a full little-endian int, and 8..11 stay
	 * zero.
	 */
	public void setRecordMode(int mode) {
		LogUtils.dTag(logTag, "setRecordMode:" + mode);
		byte[] data = new byte[12];
		byte[] dateBytes = Packet.intToByteArray_Little(0);
		byte[] modeBytes = Packet.intToByteArray_Little(mode);
		System.arraycopy(dateBytes, 0, data, 0, 4);
		System.arraycopy(modeBytes, 0, data, 4, 4);
		sendIoCtrl(data, 0x310);
	}

	public void sendSdStatusQuery() {
		byte[] data = new byte[8];
		data[5] = 1;
		sendIoCtrl(data, 0x3a);
	}

	/**
	 * One-byte value behind the byte-5 flag; 300 would wrap to 44.
	 */
	public void setDelayTime(int delay) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) delay;
		sendIoCtrl(data, 0x114);
	}

	public void requestSensorInfo() {
		byte data[] = new byte[20];
		sendIoCtrl(data, 0x2112);
	}

	public void setAlarmSensitivity(int sensitivity) {
		byte[] data = new byte[12];
		// The sensitivity goes in byte 0 of a 12-byte body.
		data[0] = (byte) sensitivity;
		sendIoCtrl(data, 0x2128);
	}

	@Override
	public String toString() {
		// Lists most settings fields one per line; the version, firmware request and extra text
		// fields are left out.
		return "localVersion:" + localVersion + "\n" + "videoQuality:"
				+ videoQuality + "\n" + "videoFlips:" + videoFlips + "\n"
				+ "envMode:" + envMode + "\n" + "motionSensitivity:"
				+ motionSensitivity + "\n" + "alarmMode:" + alarmMode + "\n"
				+ "audioCodec:" + audioCodec + "\n" + "recordMode:"
				+ recordMode + "\n" + "pir:" + pir + "\n" + "delayTime:"
				+ delayTime + "\n" + "timeZone:" + timeZone + "\n"
				+ "osdEnable:" + osdEnable + "\n" + "enableDST:" + enableDST
				+ "\n" + "acPowerFreq:" + acPowerFreq + "\n" + "country:"
				+ country + "\n" + "freeSize:" + freeSize + "\n" + "totalSize:"
				+ totalSize + "\n" + "iccid:" + iccid + "\n" + "providerCloud:"
				+ providerCloud + "\n" + "led:" + led + "\n" + "dormancyTime:"
				+ dormancyTime + "\n" + "workMode:" + workMode + "\n"
				+ "firmwareVersion:" + firmwareVersion + "\n" + "deviceMode:"
				+ deviceMode + "\n" + "deviceProduct:" + deviceProduct + "\n"
				+ "ssid:" + ssid + "\n" + "pirAlarm:" + pirAlarm + "\n"
				+ "videoToSd:" + videoToSd + "\n" + "sdMemoryDisplay:"
				+ sdMemoryDisplay + "\n" + "plugOutDetect:" + plugOutDetect
				+ "\n" + "SimRetry:" + simRetry + "\n" + "inputVolume:"
				+ inputVolume + "\n" + "outputVolume:" + outputVolume + "\n"
				+ "personDet:" + personDetect + "\n" + "humanTrack:"
				+ humanTrack + "\n" + "curCarrier:" + curCarrier + "\n"
				+ "curCarrierSingal:" + curCarrierSingal + "\n"
				+ "optCarrier1:" + optCarrier1 + "\n" + "optCarrierSingal1:"
				+ optCarrierSingal1 + "\n" + "optCarrier2:" + optCarrier2
				+ "\n" + "optCarrierSingal2:" + optCarrierSingal2 + "\n"
				+ "sleepMode:" + sleepMode + "\n" + "micMute:" + micMute + "\n"
				+ "newMagic:" + Integer.toHexString(newMagic).replace("ffffff", "") + "\n";
	}

	public void requestModelInfo() {
		byte data[] = new byte[4];
		sendIoCtrl(data, 0x211c);
	}

	public void setTimeZone(int zone) {
		LogUtils.dTag(logTag, "setTimeZone:" + zone);
		byte[] data = new byte[268];
		// The first int is 268, the body's own size. enableDST is read from the field rather than
		// passed in.
		System.arraycopy(Packet.intToByteArray_Little(268), 0, data, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(enableDST), 0, data, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(zone), 0, data, 8, 4);
		System.arraycopy("".getBytes(), 0, data, 12, "".getBytes().length);
		sendIoCtrl(data, 0x03b0);
	}

	public void requestFirmwareInfo() {
		byte data[] = new byte[4];
		sendIoCtrl(data, 0x211a);
	}

	public void setTimeFormat(Context context, int format) {
		int ioctrlType = 40;
		int timeZoneSeconds = UbiaUtil.getTimeZoneDiffSec();
		int currentTime = (int) (System.currentTimeMillis() / 1000L);
		boolean isDst = UbiaUtil.isDaylightTime();
		byte[] data = new byte[274];
		data[6] = (byte) format;
		// Byte 7 is 0 when the system "time_12_24" setting is unset or "24", and 1 for any other
		// value such as "12".
		String is24HourFormat = Settings.System.getString(
				context.getContentResolver(), "time_12_24");
		if (is24HourFormat == null) {
			data[7] = (byte) 0;
		} else if (is24HourFormat.equals("24")) {
			data[7] = (byte) 0;
		} else {
			data[7] = (byte) 1;
		}
		// Current epoch seconds go at 12..15 and the phone's UTC offset in seconds at 16..19.
		System.arraycopy(Packet.intToByteArray_Little(currentTime), 0, data, 12,
				4);
		System.arraycopy(Packet.intToByteArray_Little(timeZoneSeconds), 0, data,
				16, 4);
		sendIoCtrl(data, ioctrlType);
	}

	public void requestRecordingList(int fromTime, int toTime, int mode) {
		byte[] data = new byte[20];
		data[5] = (byte) mode;
		data[6] = 60;
		System.arraycopy(Packet.intToByteArray_Little(fromTime), 0, data, 8,
				4);
		System.arraycopy(Packet.intToByteArray_Little(toTime), 0, data, 12, 4);
		sendIoCtrl(data, 0x100);
	}

	public void setNightMode(int cameraFlip) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) cameraFlip;
		sendIoCtrl(data, 0x112);
	}

	public void requestVersionInfo() {
		int ioctrlType = 44;
		byte[] emptyPayload = new byte[4];
		sendIoCtrl(emptyPayload, ioctrlType);
	}

	public void setupDeviceAdmin(String deviceName, String password,
			int timeZoneOffset, short daylightStart, short daylightEnd,
			String wifiPassword) {
		// Forwards to setupDevice with "admin" as the username.
		setupDevice(deviceName, "admin", password, timeZoneOffset,
				daylightStart, daylightEnd, wifiPassword);
	}

	// Formats only the lower three bytes
	public String formatIp(int ipValue) {
		byte[] temp = new byte[4];
		StringBuffer ip = new StringBuffer();
		// For example, 0xC0A80164 becomes "168.1.100".
		temp[3] = (byte) ipValue;
		temp[2] = (byte) (ipValue >>> 8);
		temp[1] = (byte) (ipValue >>> 16);
		ip.append(temp[1] & 0xFF).append('.').append(temp[2] & 0xFF)
				.append('.').append(temp[3] & 0xFF);
		return ip.toString();
	}

	public void setupDevice(String deviceName, String username,
			String password, int timeZoneOffset, short daylightStart,
			short daylightEnd, String wifiPassword) {
		LogUtils.dTag(logTag, "setupDevice:..name=" + deviceName);
		int ioctrlType = 42;
		int timezone = UbiaUtil.getTimeZoneDiffSec();
		int currentTime = (int) (System.currentTimeMillis() / 1000L);
		int daylightFlag = UbiaUtil.isDaylightTime() ? 1 : 0;
		byte[] data = new byte[400];
		byte[] usernameBytes = username.getBytes();
		// A null password becomes "admin". A null username or name still throws.
		if (password == null) {
			password = "admin";
		}
		byte[] passwordBytes = password.getBytes();
		System.arraycopy(usernameBytes, 0, data, 0, usernameBytes.length);
		System.arraycopy(passwordBytes, 0, data, 32, passwordBytes.length);
		byte[] nameBytes = deviceName.getBytes();
		// The offset parameter is cut to one byte. The DST flag in byte 66 comes from the phone,
		// while the two shorts at 68..71 come from the caller.
		data[64] = (byte) timeZoneOffset;
		data[65] = 1;
		data[66] = (byte) daylightFlag;
		data[67] = (byte) deviceName.getBytes().length;
		System.arraycopy(Packet.shortToByteArray_Little(daylightStart), 0, data,
				68, 2);
		System.arraycopy(Packet.shortToByteArray_Little(daylightEnd), 0, data,
				70, 2);
		System.arraycopy(Packet.intToByteArray_Little(currentTime), 0, data, 72,
				4);
		System.arraycopy(Packet.intToByteArray_Little(timezone), 0, data, 76, 4);
		// The name starts at 144 and its length goes in byte 67. Byte 339 is always 3, and the
		// wifi password follows from 340 only when it is not empty.
		System.arraycopy(nameBytes, 0, data, 144, nameBytes.length);
		data[339] = 3;
		if (!StringUtils.isEmpty(wifiPassword)) {
			byte[] wifiPasswordBytes = wifiPassword.getBytes();
			System.arraycopy(wifiPasswordBytes, 0, data, 340,
					wifiPasswordBytes.length);
		}
		sendIoCtrl(data, ioctrlType);
	}

	public void sendFileChunk(int type, int offset, int index, int fileSize, int checksum, int length, byte[] chunk) {
		byte[] data = new byte[1224];
		// The offset goes at 4..7, the type in byte 9 and the real chunk length as a short at
		// 10..11.
		System.arraycopy(Packet.intToByteArray_Little(offset), 0, data, 4, 4);
		data[9] = (byte) type;
		System.arraycopy(Packet.shortToByteArray_Little((short) length), 0, data, 10,
				2);
		// Exactly 1200 bytes are copied, so chunk must be at least that long even for the last
		// piece; the length field tells the receiver how many bytes count.
		System.arraycopy(chunk, 0, data, 12, 1200);
		// The index short goes at 1212..1213, then the file size and checksum fill the last eight
		// bytes.
		System.arraycopy(Packet.shortToByteArray_Little((short) index), 0, data,
				1212, 2);
		System.arraycopy(Packet.intToByteArray_Little(fileSize), 0, data, 1216, 4);
		System.arraycopy(Packet.intToByteArray_Little(checksum), 0, data, 1220, 4);
		sendIoCtrl(data, 0x0106);
	}

	public void setupDeviceExtended(String deviceId, String wifiSsid,
			int timeZoneOffset, short daylightStart, short daylightEnd,
			String recordOption, String accessCode, String wifiPassword,
			String extraData) {
		// Uses the same header as setupDevice, but the username is fixed to "admin", wifiSsid
		// takes the 32..63 slot, and the type is 0x20 instead of 42.
		int timezone = UbiaUtil.getTimeZoneDiffSec();
		int currentTime = (int) (System.currentTimeMillis() / 1000L);
		int daylightFlag = UbiaUtil.isDaylightTime() ? 1 : 0;
		byte[] data = new byte[400];
		byte[] usernameBytes = "admin".getBytes();
		byte[] passwordBytes = wifiSsid.getBytes();
		System.arraycopy(usernameBytes, 0, data, 0, usernameBytes.length);
		System.arraycopy(passwordBytes, 0, data, 32, passwordBytes.length);
		byte[] nameBytes = deviceId.getBytes();
		byte[] param1Bytes = recordOption.getBytes();
		byte[] param2Bytes = accessCode.getBytes();
		byte[] param3Bytes = wifiPassword.getBytes();
		data[64] = (byte) timeZoneOffset;
		data[65] = 1;
		data[66] = (byte) daylightFlag;
		data[67] = (byte) nameBytes.length;
		System.arraycopy(Packet.shortToByteArray_Little(daylightStart), 0, data,
				68, 2);
		System.arraycopy(Packet.shortToByteArray_Little(daylightEnd), 0, data,
				70, 2);
		System.arraycopy(Packet.intToByteArray_Little(currentTime), 0, data, 72,
				4);
		System.arraycopy(Packet.intToByteArray_Little(timezone), 0, data, 76, 4);
		// Three 64-byte slots start at 144, 208 and 272. wifiPassword then has 24 bytes at
		// 340..363, and extraData up to 36 bytes from 364. Every string except extraData must be
		// non-null.
		System.arraycopy(nameBytes, 0, data, 144, nameBytes.length);
		System.arraycopy(param1Bytes, 0, data, 208, param1Bytes.length);
		System.arraycopy(param2Bytes, 0, data, 272, param2Bytes.length);
		data[339] = 3;
		System.arraycopy(param3Bytes, 0, data, 340, param3Bytes.length);
		if (!StringUtils.isEmpty(extraData)) {
			byte[] extraBytes = extraData.getBytes();
			System.arraycopy(extraBytes, 0, data, 364, extraBytes.length);
		}
		sendIoCtrl(data, 0x20);
	}

	public void sendRawPayload(byte[] data) {
		// The caller supplies the complete body, sent as type 0x2134.
		sendIoCtrl(data, 0x2134);
	}

	/**
	 * Sends the motion areas in the layout the device answers 0x212E with (0x212F); the set
	 * request is the one after it, 0x2130.
	 */
	public void setRangePoints(byte[] data) {
		// The array is sent as given; the caller builds the whole layout.
		sendIoCtrl(data, 0x2130);
	}

	public void setRecordDuration(int seconds) {
		byte[] data = new byte[8];
		data[5] = 1;
		// Seconds are one byte; values above 255 wrap.
		data[6] = (byte) seconds;
		sendIoCtrl(data, 0x2138);
	}

	/**
	 * This setter and the four after it, plus setSimRetry, share the byte-5 flag and byte-6 value
	 * layout, on consecutive even types from 0x213a to 0x2142.
	 */
	public void setEvMode(int mode) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) mode;
		sendIoCtrl(data, 0x213a);
	}

	public void setAlarmMode(int mode) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) mode;
		sendIoCtrl(data, 0x213c);
	}

	public void setPirAlarm(int enable) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) enable;
		sendIoCtrl(data, 0x213e);
	}

	public void setPlugOutDetect(int enable) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) enable;
		sendIoCtrl(data, 0x2140);
	}

	public void setCarrier(int carrierId) {
		// Keeps the last known signal value and changes only the carrier id.
		setCarrierSetting(carrierId, curCarrierSingal);
	}

	public void setSimRetry(int hours) {
		byte[] data = new byte[8];
		data[5] = 1;
		data[6] = (byte) hours;
		sendIoCtrl(data, 0x2142);
	}

	/**
	 * The view password is the device account's password: the old one is checked by the device.
	 */
	public void changeViewPassword(String oldPassword, String newPassword, String nickName, String location) {
		// oldPassword fills the 8..39 slot that setUserCredentials uses for the username, and
		// newPassword fills 40..71.
		setUserCredentials(oldPassword, newPassword);
	}

	public void sendClearConfig() {
		// Sends the little-endian int 0 with type 0x03C0.
		byte[] data = Packet.intToByteArray_Little(0);
		sendIoCtrl(data, 0x03C0);
	}

}
