// Stands in for the HiLink smart-config sender smartconfig.SmartConfigHelper (not served), a
// device-side pairing channel: while started it stands for sending the network set with
// HisiLibApi.setNetworkInfo to HiLink cameras in pairing mode. No camera of that kind is stood
// in for, so it sends nothing and nothing answers.
package smartconfig;

import android.content.Context;

import com.hisilicon.hisilinkapi.HisiLibApi;

public class SmartConfigHelper {
    private final Context context;
    private boolean sending;

    public SmartConfigHelper(Context context) {
        this.context = context;
    }

    /** Starts only when a network was set with HisiLibApi.setNetworkInfo. */
    public synchronized void start() {
        sending = HisiLibApi.getNetworkInfo() != null;
    }

    public synchronized void stop() {
        sending = false;
    }

    public synchronized boolean isSending() {
        return sending;
    }
}
