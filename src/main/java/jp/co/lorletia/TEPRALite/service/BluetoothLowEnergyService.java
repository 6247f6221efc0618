/*
 * Runs a bound Android service that scans for a BLE device whose advertised name is in a fixed
 * list, connects to the first match over GATT, and exchanges bytes through two characteristics of
 * one service. A client binds, passes a BluetoothAdapter to initializeBle, then calls
 * scanAndConnectBleRightNow. The scan callback opens the connection, and the GATT callback then
 * discovers the service, picks the write type and enables notifications. Scan and setup outcomes
 * are posted as EventBus events, outgoing bytes go through sendDataToGatt, and incoming
 * notifications are hex-formatted and sent as broadcast intents. Unbind, destroy and failed or
 * dropped connections release the GATT client through disconnect and close.
 */
package jp.co.lorletia.TEPRALite.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.event.BleStatusEvent;
import jp.co.lorletia.TEPRALite.event.ScanBleEvent;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;

import org.greenrobot.eventbus.EventBus;

//bound service that scans for the TEPRA printer, connects over GATT and exchanges data
public class BluetoothLowEnergyService extends Service {

    // debug ---------------------------------------------------------------------------------------
    final static String TAG = "viewlog fixservice";

    /**
     * Set by initializeBle and cleared by close, so initializeBle must run again after every close
     * before the next scan; disconnect does nothing while this is null.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Replaced on each scan start; the timeout runnable, the scan callback and stopScanBle all
     * stop the scan through it.
     */
    private BluetoothLeScanner mBluetoothLeScanner = null;
    /**
     * The current GATT client, set when a matching device is found and nulled by close;
     * sendDataToGatt, disconnect and close check it before use.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Holds the pending 15000 ms scan timeout; a matching scan result removes everything queued
     * here so the timeout never fires after a match.
     */
    public Handler mHandler = new Handler();//for scan timeout 15s
    /**
     * True from STATE_CONNECTED until a disconnect, a failed status in some cases, or close.
     */
    public boolean isConnected = false;
    /**
     * Chosen in onServicesDiscovered from the FFF2 properties; sendDataToGatt maps true to
     * WRITE_TYPE_DEFAULT and false to WRITE_TYPE_NO_RESPONSE.
     */
    private boolean ACK = false;//write with response
    /**
     * Stored by scanAndConnectBleRightNow and passed back unchanged in every ScanBleEvent posted
     * for that attempt.
     */
    public boolean isShowRetryPopup=false;
    /**
     * Counts matching results in the current scan; only the value 1 starts connectGatt.
     */
    int foundBleTimes;//khi duyet nhieu thang
    /**
     * Extra key for a fixed tag marking data that came from the FFF1 characteristic.
     */
    public final static String BROADCAST_DATA_HEADER = "BROADCAST_DATA_HEADER";
    /**
     * Action of every broadcast sent from onCharacteristicChanged.
     */
    public final static String DATA_AVAILABLE = "jp.co.lorletia.le.DATA_AVAILABLE";
    /**
     * Extra key for the received bytes as space-separated two-digit hex.
     */
    public final static String READ_DATA_CONTENT = "READ_DATA_CONTENT";


    /**
     * Created in onCreate and returned from every onBind.
     */
    private IBinder binder;
    ServiceCallbacks serviceCallbacks;

    /**
     * Set when discovery finds the FFF0 service; regAutoNotiBLe and sendDataToGatt read their
     * characteristics from it, so both rely on a successful discovery.
     */
    BluetoothGattService foundService = null;


    //get data device
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Batch results are only logged; no connection is made from them.
            for (ScanResult sr : results) {
                Log.i(TAG, "ScanResult - Results " + sr.toString());
            }
        }


        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Failures are only logged; the pending timeout is left queued, so it still stops the
            // scan and posts endScan.
            Log.i(TAG, "Error Code: " + errorCode);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Results with no advertised name are skipped before the name is matched.
            if (result.getDevice().getName() != null) {
                LogUtil.LogI("Found the device: " + result.getDevice().getName());
                // List.contains uses equals, so the name must match a list entry exactly,
                // including case.
                if (Arrays.asList(DefineClass.TEPRA_NAMES).contains(result.getDevice().getName())) {
                    foundBleTimes++;//   so lan tim thay device
                    // Passing null removes every callback and message on mHandler, which cancels
                    // the pending timeout runnable.
                    mHandler.removeCallbacksAndMessages(null);
                    mBluetoothLeScanner.stopScan(scanCallback);

                    // Only the first match in a scan session connects; later results, including
                    // ones delivered after stopScan, are ignored. The counter returns to 0 on
                    // STATE_CONNECTED, STATE_DISCONNECTED or a failed status.
                    if (foundBleTimes == 1) {
                        Log.i(TAG, "Found the device: " + result.getDevice().getName());
                        // autoConnect false asks for a direct connection; the outcome arrives in
                        // mGattCallback.onConnectionStateChange. Example: two matching results
                        // before stopScan takes effect raise the counter to 1 and then 2, and only
                        // the first connects.
                        mBluetoothGatt = result.getDevice().connectGatt(getApplicationContext(), false, mGattCallback);
                        if (mBluetoothGatt == null) {
                            Log.i(TAG, "can not connect to Service");
                        }
                    }
                }
            }
        }
    };

    //stop scan BLE
    public static void stopScanAfterTimeout(BluetoothLowEnergyService mService) {
        // Run by the scan timeout. It posts endScan with the final boolean false; only
        // onServicesDiscovered posts true, on a complete setup.
        mService.mBluetoothLeScanner.stopScan(mService.scanCallback);//end scan
        EventBus.getDefault().post(new ScanBleEvent("endScan", false,mService.isShowRetryPopup,false));
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Compared against the status argument; any status not listed here falls to the
            // default case.
            final int REASON_TIMEOUT = 8;
            final int REASON_TERMINATE_PEER_USER = 19;
            final int REASON_TERMINATE_LOCAL_HOST = 22;
            final int REASON_LMP_RESPONSE_TIMEOUT = 34;
            final int REASON_CONNECTION_FAILED_TO_BE_ESTABLISHED = 62;
            final int REASON_L2C_FAILURE = 1;
            final int REASON_GATT_ERROR = 133;
            final int REASON_GATT_CONN_CANCEL = 256;

            // On a failed status, newState is never examined. Each case posts a BleStatusEvent; then
            // the scan counter is cleared and the GATT is disconnected and closed, which also clears
            // isConnected.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // Only some cases clear isConnected, but the disconnect and close after the switch
                // run for every status. For REASON_TIMEOUT and REASON_GATT_ERROR the GATT is
                // already closed in the case, so those later calls return at their null checks.
                switch (status) {
                    case REASON_TIMEOUT:
                        Log.i(TAG, "GATT CONN TIMEOUT");
                        isConnected = false;
                        CustomTool.addToStringBuilderLog(TAG+"GATT CONN TIMEOUT");
                        disconnect();
                        close();
                        // Posted after the GATT has been closed, so a subscriber sees no live
                        // connection.
                        EventBus.getDefault().post(new BleStatusEvent("GATT CONN TIMEOUT in Service", status));
                        break;
                    case REASON_TERMINATE_PEER_USER:
                        Log.i(TAG, "GATT CONN TERMINATE PEER USER");
                        EventBus.getDefault().post(new BleStatusEvent("GATT CONN TERMINATE PEER USER in Service", status));
                        break;
                    case REASON_TERMINATE_LOCAL_HOST:
                        Log.i(TAG, "GATT CONN TERMINATE LOCAL HOST");
                        EventBus.getDefault().post(new BleStatusEvent("GATT CONN TERMINATE LOCAL HOST in Service", status));
                        break;
                    case REASON_LMP_RESPONSE_TIMEOUT:
                        Log.i(TAG, "GATT CONN LMP TIMEOUT");
                        isConnected = false;
                        EventBus.getDefault().post(new BleStatusEvent("GATT CONN LMP TIMEOUT in Service", status));
                        break;
                    case REASON_CONNECTION_FAILED_TO_BE_ESTABLISHED:
                        Log.i(TAG, "GATT CONN FAIL ESTABLISH");
                        isConnected = false;
                        EventBus.getDefault().post(new BleStatusEvent("GATT CONN FAIL ESTABLISH in Service", status));
                        break;
                    case REASON_L2C_FAILURE:
                        Log.i(TAG, "GATT CONN L2C FAILURE");
                        isConnected = false;
                        CustomTool.addToStringBuilderLog(TAG+"GATT CONN L2C FAILURE");
                        EventBus.getDefault().post(new BleStatusEvent("GATT CONN L2C FAILURE in Service", status));
                        break;
                    case REASON_GATT_ERROR:
                        Log.i(TAG, "GATT ERROR");
                        CustomTool.addToStringBuilderLog(TAG+"GATT ERROR");
                        isConnected = false;
                        disconnect();
                        close();
                        EventBus.getDefault().post(new BleStatusEvent("GATT ERROR in Service", status));
                        break;
                    case REASON_GATT_CONN_CANCEL:
                        Log.i(TAG, "GATT CONN CANCEL ");
                        isConnected = false;
                        EventBus.getDefault().post(new BleStatusEvent("GATT CONN CANCEL in Service", status));
                        break;
                    default:
                        // Any other failed status still reaches the shared cleanup below.
                        EventBus.getDefault().post(new BleStatusEvent("UNKNOWN in Service", status));
                        Log.i(TAG, "UNKNOWN (" + status + ")");
                        break;
                }
                // The attempt is over whatever the status: the next scan may connect again, and the
                // GATT client is released.
                foundBleTimes = 0;
                disconnect();
                close();
                return;
            }

            //gatt sucess
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                // Connection is reported before the service is checked; isConnected is true even
                // if discovery later fails.
                Log.i(TAG, "STATE_CONNECTED");
                CustomTool.addToStringBuilderLog(TAG+"STATE_CONNECTED");
                isConnected = true;
                //discover service
                gatt.discoverServices();
                // Clearing the counter lets a later scan connect again.
                foundBleTimes = 0;// ve ko de vi 1 nha co the tach ra 2 thang, tinh ra 2 thang
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                CustomTool.addToStringBuilderLog(TAG+"STATE_DISCONNECTED");
                isConnected = false;
                foundBleTimes = 0;
                // After a clean disconnect the client is released, so reconnecting needs a new
                // scan and connectGatt.
                disconnect();
                close();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //result
                for (final BluetoothGattService service : gatt.getServices()) {
                    // The first service with the FFF0 UUID is kept and the loop stops.
                    if (service.getUuid().equals(DefineClass.UUID_FFF0_SERVICE)) {
                        //found the service
                        foundService = service;
                        break;
                    }
                }
                // Without the service, endScan is posted with the final flag false and setup
                // stops; the GATT connection itself is left open.
                if (foundService == null) {
                    Log.i(TAG, "Ko thay service");
                    EventBus.getDefault().post(new ScanBleEvent("endScan", false,isShowRetryPopup,false));
                    return;
                }

                //ack no ack
                BluetoothGattCharacteristic chars = foundService.getCharacteristic(DefineClass.UUID_FFF2_CHARACTERISTIC);
                if (chars != null) {
                    // This tests equality, not a bit: ACK is false only when
                    // PROPERTY_WRITE_NO_RESPONSE is the sole property. Example: WRITE_NO_RESPONSE
                    // plus WRITE gives 0x04 | 0x08 = 0x0C, which is not equal, so ACK is true.
                    if (chars.getProperties() == BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) {
                        ACK = false;//ko ack
                    } else {
                        ACK = true;//ack
                    }

                    try {
                        // Blocks the GATT callback thread for 100 ms before notifications are
                        // enabled.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.i(TAG, "ko thay characteristic");
                    EventBus.getDefault().post(new ScanBleEvent("endScan", false,isShowRetryPopup,false));
                    return;
                }
                // True on success is sent only here; when registration fails nothing is posted.
                if (regAutoNotiBLe(gatt)) {
                    //fire event
                    EventBus.getDefault().post(new ScanBleEvent("endScan", false,isShowRetryPopup,true));
                } else {
                    Log.e(TAG, "regAutoNotiBLe failed.");
                }


            } else {
                // A failed discovery posts endScan with the final flag false and leaves the
                // connection open.
                EventBus.getDefault().post(new ScanBleEvent("endScan", false,isShowRetryPopup,false));
                Log.i(TAG, "ko kham pha duoc onServicesDiscovered fail: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Read results are only logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "doc thanh cong");
            } else {
                Log.i(TAG, "doc bi fail");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // getValue returns what sendDataToGatt last set, logged as hex; bytes {0x1B, 0x40}
            // become "1B 40 ".
            if (status == BluetoothGatt.GATT_SUCCESS) {
                final byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    final StringBuilder stringBuilder = new StringBuilder(data.length);
                    for(byte byteChar : data) stringBuilder.append(String.format("%02X ", byteChar));
                    Log.e(TAG, "---------------------------------------------------->");
                    Log.e(TAG, stringBuilder.toString());
                    CustomTool.addToStringBuilderLog(TAG+"---------------------------------------------------->");
                    CustomTool.addToStringBuilderLog(TAG +" "+stringBuilder.toString());
                }
            } else {
                Log.i(TAG, "ghi bi fail");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Every notification or indication is forwarded, but only FFF1 data gets the extras.
            broadcastUpdate(DATA_AVAILABLE, characteristic);
        }
    };

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the value as hex, for example {0x06, 0xA0} as "06 A0 "; a null or empty value gives
     * an empty string. A characteristic other than FFF1 is broadcast with the action and no
     * extras.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final byte[] data = characteristic.getValue();
        String receiveString = "";
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));
            receiveString = stringBuilder.toString();
        }

        if (DefineClass.UUID_FFF1_CHARACTERISTIC.equals(characteristic.getUuid())) {
            intent.putExtra(BROADCAST_DATA_HEADER, "tepra.receive");
            intent.putExtra(READ_DATA_CONTENT, receiveString);
        }
        sendBroadcast(intent);
    }

    /**
     * Repeated calls return at the first check. It also drops the adapter, so initializeBle must
     * be called again before the next scan.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBluetoothAdapter = null;
        isConnected = false;
        Log.i(TAG, "closed connection BLE");
    }

    /**
     * Needs both the adapter and the client; the resulting state change arrives in
     * onConnectionStateChange.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
        Log.i(TAG, "disconnected connection BLE");
    }


    //class for connection service
    public class BleBinder extends Binder {
        public BluetoothLowEnergyService getServiceObj() {
            return BluetoothLowEnergyService.this;
        }
    }

    /**
     * Must be called before scanAndConnectBleRightNow, and again after every close.
     */
    public void initializeBle(BluetoothAdapter bluetoothAdapter) {
        mBluetoothAdapter = bluetoothAdapter;
    }

    /**
     * Returns true whenever FFF1 exists, whatever the notification and descriptor calls return.
     */
    public boolean regAutoNotiBLe(BluetoothGatt gatt) {

        BluetoothGattCharacteristic characteristic
                = foundService.getCharacteristic(DefineClass.UUID_FFF1_CHARACTERISTIC);//receive

        if (characteristic == null) {
            Log.i(TAG, "UUID_FFF1_CHARACTERISTIC null!");
            return false;
        } else {
            // Because PROPERTY_NOTIFY is OR'd in, props is always nonzero and the branch below
            // always runs.
            int props = characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY;

            if (props > 0) {
                gatt.setCharacteristicNotification(characteristic, true);
                if (DefineClass.UUID_FFF1_CHARACTERISTIC.equals(characteristic.getUuid())) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(DefineClass.CLIENT_CHARACTERISTIC_CONFIG));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    // The second setValue replaces the first, so the notification value is what
                    // writeDescriptor sends.
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                    gatt.writeDescriptor(descriptor);
                    Log.i(TAG, "auto noti ok");
                }
            }
            return true;
        }
    }

    /**
     * Returns false with no client or no FFF2 characteristic; otherwise it returns whether
     * writeCharacteristic queued the write, and completion arrives in onCharacteristicWrite.
     */
    public boolean sendDataToGatt(byte[] data) {
        if (mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothGatt not initialized BluetoothGattCharacteristic");
            return false;
        }

        // Relies on foundService having been set by a successful discovery.
        BluetoothGattCharacteristic characteristic = foundService.getCharacteristic(DefineClass.UUID_FFF2_CHARACTERISTIC);
        if (characteristic == null) {
            Log.i(TAG, "UUID_FFF2_CHARACTERISTIC not found!");
            return false;
        }
        if (DefineClass.UUID_FFF2_CHARACTERISTIC.equals(characteristic.getUuid())) {
            characteristic.setValue(data);

            // The write type is set on each call from ACK, as chosen during discovery.
            if (ACK) //ack
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            else
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            return mBluetoothGatt.writeCharacteristic(characteristic);

        }
        return false;
    }

    //for car ve dieu khien giong nhu onclick
    public void setCallbacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    @SuppressLint("MissingPermission")
    public void scanAndConnectBleRightNow(boolean isShowRetryPopup) {
        this.isShowRetryPopup=isShowRetryPopup;
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();//init scan
        mBluetoothLeScanner.startScan(scanCallback);//start scan

        // If no match arrives within 15000 ms, the runnable stops the scan and posts endScan.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScanAfterTimeout(BluetoothLowEnergyService.this);
            }
        }, 15000);
    }

    /**
     * Stops the scan started by scanAndConnectBleRightNow, if any, and drops the connection.
     */
    public void stopScanBle() {
        // The queued timeout is not removed here, so an endScan event can still follow.
        if (mBluetoothLeScanner != null) mBluetoothLeScanner.stopScan(scanCallback);
        disconnect();
        close();
        Log.i(TAG, "Stop scan");
    }

    // internal function -----------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind service");
        // Every bind gets the same BleBinder made in onCreate.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate service");
        // Created before any bind, because onCreate runs before onBind.
        binder = new BleBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand service");
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are still pending.
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any GATT client still held when the service is destroyed.
        disconnect();
        close();
        Log.i(TAG, "onDestroy service");

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind service");
        // Unbinding drops the connection even while the service keeps running.
        disconnect();
        close();
        return super.onUnbind(intent);
    }
}
