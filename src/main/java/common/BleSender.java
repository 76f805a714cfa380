package common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import ble.LogUtil;

import java.util.Arrays;

/**
 * Talks to a camera over BLE without a connection: every frame for the camera is advertised as
 * manufacturer data (its first two bytes, frame type and version, are the "company id" and the
 * rest the data, so the raw advert reads [len][0xFF][type][1][uid prefix]...), and the camera
 * answers with adverts of the same shape, which the scan hands to the callback given to
 * startScan. Only the last frame is advertised: a new one replaces it.
 */
public class BleSender {
    public static final ParcelUuid serviceUuid = ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final ParcelUuid serviceDataUuid = ParcelUuid.fromString("0000fff6-0000-1000-8000-00805f9b34fb");

    private static BleSender instance;

    private Context context;
    private ScanCallback scanCallback;
    private final Scanner scanner = new Scanner();
    private AdvertiseCallback advertiseCallback;

    public static synchronized BleSender getInstance() {
        if (instance == null) {
            instance = new BleSender();
        }
        return instance;
    }

    /**
     * The uuids and manufacturer id are those the caller reads back from the camera's adverts;
     * frames are sent in the shape described above whatever they are.
     */
    public void init(Context context, ParcelUuid serviceUuid, ParcelUuid serviceDataUuid, int manufacturerId) {
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps the callback that scan results go to; scanning itself is switched with
     * getScanner().setScanning.
     */
    public void startScan(ScanCallback callback) {
        boolean wasScanning = scanner.isScanning();
        scanner.setScanning(false);
        this.scanCallback = callback;
        if (wasScanning) {
            scanner.setScanning(true);
        }
    }

    public Scanner getScanner() {
        return scanner;
    }

    public void send(byte[] data) {
        sendAdvertising(data);
    }

    public void sendData(byte[] data) {
        sendAdvertising(data);
    }

    public synchronized void sendAdvertising(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        stopAdvertising();
        BluetoothLeAdvertiser advertiser = advertiser();
        if (advertiser == null) {
            LogUtil.log("dev..", "sendAdvertising: bluetooth off");
            return;
        }
        int companyId = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(false)
                .addManufacturerData(companyId, Arrays.copyOfRange(data, 2, data.length))
                .build();
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .setTimeout(0)
                .build();
        advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                LogUtil.log("dev..", "advertising failed: " + errorCode);
            }
        };
        try {
            advertiser.startAdvertising(settings, advertiseData, advertiseCallback);
        } catch (SecurityException e) {
            LogUtil.log("dev..", "advertising not allowed: " + e.getMessage());
            advertiseCallback = null;
        }
    }

    public synchronized void stopAdvertising() {
        BluetoothLeAdvertiser advertiser = advertiser();
        if (advertiser != null && advertiseCallback != null) {
            try {
                advertiser.stopAdvertising(advertiseCallback);
            } catch (SecurityException e) {
                LogUtil.log("dev..", "stopAdvertising not allowed: " + e.getMessage());
            }
        }
        advertiseCallback = null;
    }

    private BluetoothAdapter adapter() {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled() ? adapter : null;
    }

    private BluetoothLeAdvertiser advertiser() {
        BluetoothAdapter adapter = adapter();
        return adapter == null ? null : adapter.getBluetoothLeAdvertiser();
    }

    /**
     * The scan of camera adverts; off until setScanning(true), and off again while Bluetooth is
     * off.
     */
    public class Scanner {
        private boolean scanning;

        public boolean isScanning() {
            return scanning;
        }

        public void setScanning(boolean on) {
            BluetoothAdapter adapter = adapter();
            BluetoothLeScanner leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            try {
                if (on) {
                    if (leScanner == null || scanCallback == null) {
                        scanning = false;
                        return;
                    }
                    ScanSettings settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build();
                    leScanner.startScan(null, settings, scanCallback);
                    scanning = true;
                } else {
                    if (leScanner != null && scanCallback != null && scanning) {
                        leScanner.stopScan(scanCallback);
                    }
                    scanning = false;
                }
            } catch (SecurityException e) {
                LogUtil.log("dev..", "scan not allowed: " + e.getMessage());
                scanning = false;
            }
        }
    }
}
