// Stand-in for the camera vendor's IOTC SDK interface com.sylato.IOTC.IRegisterUBIAListener:
// the listener WiFiDirectConfig reports network-configuration results to.
package com.sylato.IOTC;

import android.os.Bundle;

import cn.sylato.bean.DeviceInfo;

public interface IRegisterUBIAListener {

    void CallbackNetConfigStatus(int status, int result, DeviceInfo deviceInfo, int cmd);

    void CallWifiConfigToAddDevice(int configType, Bundle bundle);
}
