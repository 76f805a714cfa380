package manager;

import java.util.ArrayList;
import java.util.List;

import camera.CameraDevice;
import cn.sylato.bean.json.DeviceListJsonBean;

/**
 * The user's cameras in memory, and the latest firmware per model from the server.
 */
public class DeviceManager {
    public static List<CameraDevice> devices = new ArrayList<>();
    public static List<DeviceListJsonBean.DeviceList.Result.DData.FirmwareVer> firmwareVers = new ArrayList<>();

    /**
     * The camera with this uid, or null.
     */
    public static CameraDevice getDevice(String uid) {
        for (CameraDevice device : devices) {
            if (device.getUid() != null && device.getUid().equals(uid)) {
                return device;
            }
        }
        return null;
    }
}
