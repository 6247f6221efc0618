/*
 * A stand-in for the label printer, for running under Robolectric (the device can't be had here).
 * It is a custom shadow set for every run in src/test/resources/robolectric.properties:
 * - Scanner (shadow of BluetoothLeScanner): every scan finds one printer advertising under the first
 *   name of DefineClass.TEPRA_NAMES;
 * - LabelPrinterStandIn (shadow of BluetoothGatt): connecting to it offers the service FFF0 with FFF1
 *   (notify) and FFF2 (write), and each command written to FFF2 is answered on FFF1 as the printer
 *   does: F0 5A firmware version, F0 5B start (or low battery), F0 5C data packets acknowledged once
 *   per window, F0 5D end of data (one copy printed), F0 5E status.
 * Callbacks come on the main looper, as a real link delivers them later rather than inside the call.
 * It keeps the raster of each printed copy and decodes it back into pixels for tests.
 */
package printer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.lorletia.TEPRALite.app.DefineClass;

@Implements(BluetoothGatt.class)
public class LabelPrinterStandIn extends ShadowBluetoothGatt {

    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final UUID CCCD = UUID.fromString(DefineClass.CLIENT_CHARACTERISTIC_CONFIG);

    // The printer: what it has printed and how its battery is.
    private static final List<byte[]> printedCopies = new ArrayList<>();
    private static int dataPackets;
    private static int density = -1;
    /** When set, the start command and the status query are answered with "low battery" (12). */
    public static volatile boolean lowBattery;
    /** When set, a connection attempt ends with status 133 (GATT error) instead of a link. */
    public static volatile boolean refuseConnection;
    /** Counts the resets; a link made before the last reset answers nothing any more. */
    private static volatile int session;

    @RealObject private BluetoothGatt realGatt;
    private final int linkSession = session;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGattCharacteristic notifyChar;
    private boolean notifying;
    // The job being received: null when idle.
    private ByteArrayOutputStream raster;
    private int window = 6;
    private int packetsInWindow;

    @Resetter
    public static synchronized void reset() {
        printedCopies.clear();
        dataPackets = 0;
        density = -1;
        lowBattery = false;
        refuseConnection = false;
        session++;
    }

    /** Number of copies printed (data ended with F0 5D). */
    public static synchronized int copiesPrinted() {
        return printedCopies.size();
    }

    /** Data packets received since the reset, printed or not. */
    public static synchronized int dataPacketsReceived() {
        return dataPackets;
    }

    /** Density byte of the last start command, -1 before any. */
    public static synchronized int lastDensity() {
        return density;
    }

    /** Raw raster bytes of the last printed copy, null before any. */
    public static synchronized byte[] lastRaster() {
        return printedCopies.isEmpty() ? null : printedCopies.get(printedCopies.size() - 1);
    }

    /**
     * The last printed copy as pixels, [column][row] with 64 rows, true = black. Each column is 8
     * bytes sent in the order 1,0,3,2,5,4,7,6 of its 8-pixel groups; bit n of a group is its pixel n
     * from the top.
     */
    public static synchronized boolean[][] lastLabel() {
        byte[] data = lastRaster();
        if (data == null) return null;
        boolean[][] px = new boolean[data.length / 8][64];
        for (int col = 0; col < px.length; col++) {
            for (int row = 0; row < 64; row++) {
                int group = row / 8;
                byte b = data[col * 8 + (group ^ 1)];
                px[col][row] = ((b >> (row % 8)) & 1) == 1;
            }
        }
        return px;
    }

    private BluetoothGattService newPrinterService() {
        BluetoothGattService service = new BluetoothGattService(DefineClass.UUID_FFF0_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = new BluetoothGattCharacteristic(DefineClass.UUID_FFF1_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        service.addCharacteristic(new BluetoothGattCharacteristic(DefineClass.UUID_FFF2_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    // connectGatt hands the app's callback here; a link to the printer's address comes up shortly.
    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        if (ADDRESS.equals(realGatt.getDevice().getAddress())) {
            addDiscoverableService(newPrinterService());
            if (refuseConnection) main.post(() -> callback.onConnectionStateChange(realGatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            else main.post(() -> notifyConnection(ADDRESS));
        }
    }

    @Implementation
    @Override
    protected void disconnect() {
        main.post(super::disconnect);
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        boolean written = super.writeDescriptor(descriptor);
        if (written && CCCD.equals(descriptor.getUuid())) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        return written;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean written = super.writeCharacteristic(characteristic);
        if (written && DefineClass.UUID_FFF2_CHARACTERISTIC.equals(characteristic.getUuid())) {
            receive(characteristic.getValue());
        }
        return written;
    }

    private void receive(byte[] v) {
        if (v == null || v.length < 2 || v[0] != (byte) 0xF0) return;
        synchronized (LabelPrinterStandIn.class) {
            switch (v[1]) {
                case 0x5A: // firmware version 1.0.2, then five ASCII bytes
                    reply(0xF1, 0x5A, 0x01, 0x00, 0x02, 0x4C, 0x50, 0x31, 0x30, 0x30);
                    break;
                case 0x5B: // start: density, window
                    if (lowBattery) {
                        reply(0xF1, 0x5B, 0x12);
                        break;
                    }
                    density = v[2];
                    window = v.length > 3 && v[3] > 0 ? v[3] : 6;
                    raster = new ByteArrayOutputStream();
                    packetsInWindow = 0;
                    reply(0xF1, 0x5B, 0x00);
                    break;
                case 0x5C: // data: 16 raster bytes
                    if (raster == null) break;
                    raster.write(v, 2, v.length - 2);
                    dataPackets++;
                    if (++packetsInWindow == window) {
                        packetsInWindow = 0;
                        reply(0xF1, 0x5C, 0x00, 0x00);
                    }
                    break;
                case 0x5D: // end of data: the copy is printed
                    if (raster != null) {
                        printedCopies.add(raster.toByteArray());
                        raster = null;
                    }
                    reply(0xF1, 0x5D, 0x00);
                    break;
                case 0x5E: // status: 00 00 idle, 01 00 a job still coming in
                    if (lowBattery) reply(0xF1, 0x5E, 0x12);
                    else if (raster != null) reply(0xF1, 0x5E, 0x01, 0x00);
                    else reply(0xF1, 0x5E, 0x00, 0x00);
                    break;
            }
        }
    }

    private void reply(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        main.post(() -> {
            BluetoothGattCallback callback = getGattCallback();
            if (linkSession != session || !notifying || !isConnected() || callback == null) return;
            notifyChar.setValue(bytes);
            callback.onCharacteristicChanged(realGatt, notifyChar, bytes);
        });
    }

    /** Shadow of BluetoothLeScanner: a scan finds the printer advertising. */
    @Implements(BluetoothLeScanner.class)
    public static class Scanner extends ShadowBluetoothLeScanner {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Implementation
        @Override
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            super.startScan(filters, settings, callback);
            android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
            ((ShadowBluetoothDevice) Shadow.extract(device)).setName(DefineClass.TEPRA_NAMES[0]);
            ScanResult result = new ScanResult(device, null, -50, System.nanoTime());
            main.postDelayed(() -> {
                if (getScanCallbacks().contains(callback)) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }, 100);
        }
    }
}
