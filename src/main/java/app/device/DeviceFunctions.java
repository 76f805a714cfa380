/*
 * Turns device capability bit masks into per-feature flags on a DeviceInfo, and offers small
 * formatting and mapping helpers. Each apply method first copies bits 31 down to 0 into an array
 * on the DeviceInfo indexed by bit number, then sets named fields from chosen entries.
 * applyExFunction1Bytes builds its mask from a four-byte little-endian list before calling
 * applyExFunction1. The remaining methods are independent helpers for version text, signal level,
 * file-name timestamps and mode indexes, and sampleCount is shared state read by the audio decoder
 * thread.
 */
package app.device;

import android.util.Log;

import cn.sylato.bean.DeviceInfo;

import com.sylato.IOTC.Packet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceFunctions
{
    /**
     * Number of 16-bit samples AudioDecodeThread converts from each G726 frame; as a mutable
     * static, a change reaches every decoder thread.
     */
    public static int sampleCount = 480;

    /**
     * Bit i of opv goes to function[i], and only the low 32 bits are read. Most named fields then
     * copy one entry, with exceptions: noAI is set to 1 regardless, and pir is the inverse of bit
     * 4. alexaSupport is only ever raised, for bit 8 with a zoneid other than 0 or 4, and
     * otherwise keeps its old value. Bits 0, 1, 5, 6, 7, 18, 29 and 31 stay only in the array.
     * Example: opv 0x4 sets function[2], so ptz is 1 and, with bit 4 clear, pir is 1.
     */
    public static void applyFunctionFlags(DeviceInfo deviceInfo, long opv)
    {
        for (int i = 31; i >= 0; i--)
        {
            if ((1L & opv >> i) == 1L)
            {
                deviceInfo.function[i] = 1;
            }
            else
            {
                deviceInfo.function[i] = 0;
            }
        }
        deviceInfo.noAI = 1;
        if (deviceInfo.function[30] == 1)
        {
            deviceInfo.noWorkMode = 1;
        } else {
            deviceInfo.noWorkMode = 0;
        }

        if (deviceInfo.function[28] == 1)
        {
            deviceInfo.no_hd = 1;
        } else {
            deviceInfo.no_hd = 0;
        }

        if (deviceInfo.function[27] == 1)
        {
            deviceInfo.preset_cruise = 1;
        } else {
            deviceInfo.preset_cruise = 0;
        }

        if (deviceInfo.function[26] == 1)
        {
            deviceInfo.no_cloud = 1;

        } else {
            deviceInfo.no_cloud = 0;
        }

        if (deviceInfo.function[25] == 1)
        {
            deviceInfo.tx_cloud = 1;

        } else {
            deviceInfo.tx_cloud = 0;
        }

        if (deviceInfo.function[24] == 1)
        {
            deviceInfo.motion_sensitivity = 1;

        } else {
            deviceInfo.motion_sensitivity = 0;
        }

        if (deviceInfo.function[23] == 1)
        {
            deviceInfo.long_power = 1;

        } else {
            deviceInfo.long_power = 0;
        }
        if (deviceInfo.function[22] == 1)
        {
            deviceInfo.humanTrace = 1;

        } else {
            deviceInfo.humanTrace = 0;
        }

        if (deviceInfo.function[21] == 1)
        {
            deviceInfo.humanDet = 1;

        } else {
            deviceInfo.humanDet = 0;
        }

        if (deviceInfo.function[20] == 1)
        {
            deviceInfo.audioVolume = 1;

        } else {
            deviceInfo.audioVolume = 0;
        }

        if (deviceInfo.function[19] == 1)
        {
            deviceInfo.timeline = 1;

        } else {
            deviceInfo.timeline = 0;
        }
        if (deviceInfo.function[17] == 1)
        {
            deviceInfo.autoSleep = 1;
        }
        else
        {
            deviceInfo.autoSleep = 0;
        }

        if (deviceInfo.function[16] == 1)
        {
            deviceInfo.workMode = 1;
        }
        else
        {
            deviceInfo.workMode = 0;
        }
        if (deviceInfo.function[15] == 1)
        {
            deviceInfo.noTalk = 1;
        }
        else
        {
            deviceInfo.noTalk = 0;
        }

        if (deviceInfo.function[14] == 1)
        {
            deviceInfo.plugOutDetect = 1;
        }
        else
        {
            deviceInfo.plugOutDetect = 0;
        }
        if (deviceInfo.function[13] == 1)
        {
            deviceInfo.downloadSd = 1;
        }
        else
        {
            deviceInfo.downloadSd = 0;
        }

        if (deviceInfo.function[12] == 1)
        {
            deviceInfo.newMagic = 1;
        }
        else
        {
            deviceInfo.newMagic = 0;
        }
        if (deviceInfo.function[3] == 1)
        {
            deviceInfo.lock = 1;
        }
        else
        {
            deviceInfo.lock = 0;
        }

        if (deviceInfo.function[2] == 1)
        {
            deviceInfo.ptz = 1;
        }
        else
        {
            deviceInfo.ptz = 0;
        }

        if (deviceInfo.function[8] == 1)
        {
            if (deviceInfo.zoneid != 0 && deviceInfo.zoneid != 4)
            {
                deviceInfo.alexaSupport = 1;
            }
        }

        if (deviceInfo.function[4] == 1)
        {
            deviceInfo.pir = 0;
        }
        else
        {
            deviceInfo.pir = 1;
        }

        if (deviceInfo.function[9] == 1)
        {
            deviceInfo.defence = 1;
        }
        else
        {
            deviceInfo.defence = 0;
        }

        if (deviceInfo.function[10] == 1)
        {
            deviceInfo.wifi = 1;
        }
        else
        {
            deviceInfo.wifi = 0;
        }

        if (deviceInfo.function[11] == 1)
        {
            deviceInfo.reset = 1;
        }
        else
        {
            deviceInfo.reset = 0;
        }


    }

    /**
     * Expects at least four entries, each cut to its low byte, least significant first: [5, 0, 0,
     * 0] gives 5, setting bits 0 and 2, so sleep_mode and focus become 1. A shorter list or a null
     * entry throws inside the try; the exception is logged and deviceInfo is left unchanged.
     */
    public static void applyExFunction1Bytes(DeviceInfo deviceInfo, List<Integer> exFunc1) {
        try {
            byte[] temp = new byte[4];
            for (int i = 0; i < 4; i++) {
                temp[i] = (byte) (exFunc1.get(i) & 0xFF);
            }
            int value = Packet.byteArrayToInt_Little(temp);
            applyExFunction1(deviceInfo, value);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same bit-to-array copy as applyFunctionFlags, into ex_function_1; bits 0 to 4 also set
     * sleep_mode, dt_area, focus, hide_times and mic_mute in that order, each equal to its bit.
     */
    public static void applyExFunction1(DeviceInfo deviceInfo, int opv)
    {
        for (int i = 31; i >= 0; i--)
        {
            if ((1 & opv >> i) == 1)
            {
                deviceInfo.ex_function_1[i] = 1;
            }
            else
            {
                deviceInfo.ex_function_1[i] = 0;
            }

        }
        if (deviceInfo.ex_function_1[0] == 1)
        {
            deviceInfo.sleep_mode = 1;
        } else {
            deviceInfo.sleep_mode = 0;
        }
        if (deviceInfo.ex_function_1[1] == 1)
        {
            deviceInfo.dt_area = 1;
        } else {
            deviceInfo.dt_area = 0;
        }
        if (deviceInfo.ex_function_1[2] == 1)
        {
            deviceInfo.focus = 1;
        } else {
            deviceInfo.focus = 0;
        }
        if (deviceInfo.ex_function_1[3] == 1)
        {
            deviceInfo.hide_times = 1;
        } else {
            deviceInfo.hide_times = 0;
        }
        if (deviceInfo.ex_function_1[4] == 1)
        {
            deviceInfo.mic_mute = 1;
        } else {
            deviceInfo.mic_mute = 0;
        }
        Log.d("guo..", "focus=" + deviceInfo.focus);
        Log.d("guo..", "hide_times=" + deviceInfo.hide_times);

    }

    /**
     * Only fills ex_function_2; no named fields are derived from this mask.
     */
    public static void applyExFunction2(DeviceInfo deviceInfo, int opv)
    {
        for (int i = 31; i >= 0; i--)
        {
            if ((1 & opv >> i) == 1)
            {
                deviceInfo.ex_function_2[i] = 1;
            }
            else
            {
                deviceInfo.ex_function_2[i] = 0;
            }
        }
    }

    /**
     * Uses the low three bytes as unsigned values, highest first, and drops the top byte:
     * 0x01020304 gives "2.3.4", and -1 gives "255.255.255".
     */
    public static String intToVersionString(int version)
    {
        byte[] parts = { 0, 0, 0, 0 };

        StringBuffer versionText = new StringBuffer();

        parts[3] = ((byte)version);
        parts[2] = ((byte)(version >>> 8));
        parts[1] = ((byte)(version >>> 16));

        versionText.append(parts[1] & 0xFF);
        versionText.append('.');
        versionText.append(parts[2] & 0xFF);
        versionText.append('.');
        versionText.append(parts[3] & 0xFF);

        return versionText.toString();
    }


    /**
     * Maps a negative RSSI to a level from 0 to 3 with strict bounds: -49 gives 3, -50 and -59
     * give 2, -60 gives 1, and -70 or below gives 0. Zero or any positive value gives 4.
     */
    public static int rssiToLevel(int rssi)
    {
        if (rssi < 0) {
            if (rssi > -50) {
                return 3;
            }
            if (rssi > -60) {
                return 2;
            }
            if (rssi > -70) {
                return 1;
            }
            return 0;
        }
        return 4;
    }

    public static String timestampFileName()
    {
        Date date = new Date(); //  current time and date
        // Uses the default locale and time zone; the pattern has no colons or spaces, so the text
        // fits in a file name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HHmmss"); //  date format
        return formatter.format(date);
    }

    /**
     * Modes 1 to 4 map to indexes 0 to 3, modes 5 and 6 share index 4, and any other value,
     * including 0 or negatives, gives 5.
     */
    public static int mapModeToIndex(int mode)
    {
        switch (mode)
        {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
            case 6:
                return 4;
        }
        return 5;
    }
}
