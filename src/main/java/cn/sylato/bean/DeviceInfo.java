/*
 * A mutable, serializable record of one camera, holding account data from the server and local
 * database plus what the camera reports at login. Fields are public and are read and written
 * directly; setDBID is the only setter. snapshot is transient, so serialization leaves it out and
 * a deserialized copy has it null. getChannelIndex always returns 0.
 */
package cn.sylato.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * What the app knows about one camera: its account record from the server and the local
 * database, and what the camera itself reports when a session opens (see
 * DeviceHandleManager.onDeviceData and DeviceFunctions).
 */
public class DeviceInfo implements Serializable {
    // identity and account
    public long DBID;
    /**
     * The camera's id; FaceDeviceListActivity shows it in parentheses after nickName.
     */
    public String UID;
    public String UUID;
    public String nickName;
    public String viewAccount;
    public String viewPassword;
    public String location;
    public String belong;
    /**
     * 1 marks a camera this account owns; FaceDeviceListActivity keeps only owner == 1.
     */
    public int owner;
    public String permissions;
    public int familyId;
    public int zoneid;
    public int type;
    public String productId;
    public int bind;
    public long addTime;
    public long active_utc;
    public int installmode;

    // state shown in the lists
    public int status;
    /**
     * A String distinct from the int status above; the two names differ only in case.
     */
    public String Status;
    public boolean online;
    public boolean offline;
    public boolean lineing;
    public boolean isPublic;
    public int connect_count;
    public int device_connect_state;
    public int notice;
    public int signal;
    public int battery;
    public boolean battery_flag;
    public int needDynamicInfoStatus;
    public int cloud;
    public int alexaStatus;
    public boolean hasTicketService;
    public int timeDiff;
    public int enableDST;
    public int uConWorkModeCur;
    public int uConWorkModeNew;
    public transient Bitmap snapshot;
    public String imgUrl;
    public String videoUrl;

    // 4G card
    public String iccid;
    public String mainiccid;
    public String subiccid;
    public boolean is4GDevice;
    public int ourSim;
    public boolean isImport;
    public boolean isLock;
    public boolean isExpire;
    /**
     * A long, like addTime and active_utc, matching the long expire_utc in the card info beans.
     */
    public long expire_utc;
    public String simDisableReason;
    /**
     * traffic_end and traffic_remain are strings, like the traffic_remain values in the card info
     * beans.
     */
    public String traffic_end;
    public String traffic_remain;
    public int flowAlart;
    public boolean policy_suggest_sync_traffic;

    // firmware and hardware
    public String firmwareVersion;
    public String lastVersion;
    public String wifiVersion;
    public String model;
    public String vendor;
    public int modelNum;
    public int modelType;
    public int deviceType;
    public int hardware_pkg;
    public int pcb;
    public int fullFwVer;
    public int fwVer;
    public int fwVer4G;
    public int lastFwVer;
    public int serverNewFwVer;
    public int mcuVer;
    public int ubootVer;
    public int kernelVer;
    public int rootfsVer;
    /**
     * Starts true; every other boolean here starts false and every plain int starts at 0 until
     * assigned.
     */
    public boolean isH264 = true;
    public boolean isVRDevice;
    public int vrexttype;
    public int ptztype;
    public int usAfLensZoomMax;
    public int usAfLensZoomCur;

    // network
    public String ip;
    public String netmask;
    public String gateway;
    public String dns;
    public String mac;
    public String portaldefault;
    public String portalipaddr;
    public int localipaddr;

    // network configuration result
    public int reasoncode;
    public int serverrspcode;

    // feature flags (DeviceFunctions)
    public int dev_func;
    public int dev_ex_func_1;
    public int dev_ex_func_2;
    public List<Integer> dev_func_ex;
    /**
     * function and the two ex_function arrays each start with 32 zeroed slots, so a fresh record
     * does not have them null; dev_func_ex, by contrast, starts null.
     */
    public byte[] function = new byte[32];
    public int[] ex_function_1 = new int[32];
    public int[] ex_function_2 = new int[32];
    /**
     * Must be 0, together with owner 1, for FaceDeviceListActivity to list the camera.
     */
    public int noAI;
    public int noWorkMode;
    public int no_hd;
    public int preset_cruise;
    public int no_cloud;
    public int tx_cloud;
    public int motion_sensitivity;
    public int long_power;
    public int humanTrace;
    public int humanDet;
    public int audioVolume;
    public int timeline;
    public int autoSleep;
    public int workMode;
    public int noTalk;
    public int plugOutDetect;
    public int downloadSd;
    public int newMagic;
    public int lock;
    public int ptz;
    public int alexaSupport;
    public int pir;
    public int defence;
    public int wifi;
    public int reset;
    public int sleep_mode;
    public int dt_area;
    public int focus;
    public int hide_times;
    public int mic_mute;

    // reported by the camera at login
    public int lightstatus;
    public int lockStatus;
    public int lightmode;
    public int evMode;
    public int alexaActivated;
    public int sleepMode;
    public int noAuth4G;
    public int speedLevel;
    public int autoSleepTime;
    public int autoSleepTimeCount;
    public int TfCardIn;
    public int uconmode;
    public int recmode;
    public int recduration;

    /** The video channel; the cameras have one. */
    public int getChannelIndex() {
        return 0;
    }

    public void setDBID(long DBID) {
        this.DBID = DBID;
    }
}
