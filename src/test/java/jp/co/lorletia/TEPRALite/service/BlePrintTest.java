package jp.co.lorletia.TEPRALite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.run;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.startOnNewLabel;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.type;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.activity.MainActivity;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import printer.LabelPrinterStandIn;

/** Print settings, connecting and printing over BLE, run from MainActivity against the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlePrintTest {
    private MainActivity a;

    @Before
    public void startApp() {
        // The phone: Bluetooth and location on, permissions granted, and the system binding the app's service.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothLowEnergyService service = Robolectric.buildService(BluetoothLowEnergyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLowEnergyService.class), service.onBind(new Intent()));
        LabelPrinterStandIn.reset();

        a = startOnNewLabel();
    }

    /** A reply to a late write of this test (the firmware query comes from a timer thread) must not reach the next one. */
    @After
    public void quietThePrinter() {
        LabelPrinterStandIn.reset();
    }

    private void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) run(20);
        assertTrue("timed out", done.getAsBoolean());
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        run(600);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void enterLength(String mm) {
        click(R.id.tapeLenghtMM);
        ((EditText) a.findViewById(R.id.editTextMm)).setText(mm);
        click(R.id.OkMmBtn);
    }

    /**
     * Taps print. On connecting, the app asks for the firmware from a timer thread 200 ms later and starts the
     * print 1.5 s later on the main looper; the first second runs in real time, so the two come in that order.
     */
    private void startPrint() {
        a.findViewById(R.id.print_start_btn).performClick();
        for (int t = 0; t < 1000; t += 20) {
            run(20);
            LockSupport.parkNanos(18_000_000);
        }
    }

    private void print() {
        int before = LabelPrinterStandIn.copiesPrinted();
        startPrint();
        runUntil(() -> LabelPrinterStandIn.copiesPrinted() > before
                && a.findViewById(R.id.print_popup_wrapper).getVisibility() == View.GONE);
    }

    /** Runs of consecutive columns holding black pixels, as {first, last}. */
    private static List<int[]> blackColumnRuns(boolean[][] label) {
        List<int[]> runs = new ArrayList<>();
        for (int c = 0; c < label.length; c++) {
            boolean black = false;
            for (boolean px : label[c]) black |= px;
            if (!black) continue;
            if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == c - 1) runs.get(runs.size() - 1)[1] = c;
            else runs.add(new int[]{c, c});
        }
        return runs;
    }

    @Test
    public void printSettingsFixedLengthCopiesDensityAndTheRulerFollows() {
        type(a, "I");
        click(R.id.menu_btn);
        click(R.id.settingRelative);
        click(R.id.fixedMode);
        String before = text(R.id.tapeLenghtMM);
        for (String refused : new String[]{"29", "401"}) {
            enterLength(refused);
            assertEquals(a.getString(R.string.limit_text_mm), ShadowToast.getTextOfLatestToast());
            assertEquals(before, text(R.id.tapeLenghtMM));
        }
        enterLength("120");
        assertEquals("120mm", text(R.id.tapeLenghtMM));
        // Auto and fixed again: fixed mode starts over at the ruler's length, and the label shows it.
        String ruler = text(R.id.ruler);
        click(R.id.autoMode);
        click(R.id.fixedMode);
        assertEquals(ruler, text(R.id.tapeLenghtMM));
        enterLength("120");
        click(R.id.copy2);
        assertEquals("2", text(R.id.copyLbl));
        click(R.id.density1);
        assertEquals("-1", text(R.id.densityLbl));
        click(R.id.backFragmentBtn);
        assertEquals("120mm", text(R.id.ruler));
        click(R.id.menu_btn);

        print();
        assertEquals(0x11, LabelPrinterStandIn.lastDensity()); // -1 is sent as 0x11
        // The printed tape is 120 mm long: its width in columns over its 64-px height is the tape's length over its height.
        double expected = 120 * DefineClass.ONE_MM_TO_PX * 64 / DefineClass.WHITE_HEIGHT_PX;
        assertEquals(expected, LabelPrinterStandIn.lastLabel().length, expected * 0.1);
    }

    @Test
    public void scanAndConnectFromTheSideMenu() {
        click(R.id.menu_btn);
        assertNotEquals(a.getString(R.string.connected), text(R.id.statusTitle));
        click(R.id.settingBLEScan);
        runUntil(() -> a.getString(R.string.connected).equals(text(R.id.statusTitle)));
        assertTrue(a.getBLEConnected());
        assertEquals("FW: 1.0.2", DefineClass.FW_VER);
    }

    @Test
    public void aNewScanConnectsAfterAFailedConnection() {
        LabelPrinterStandIn.refuseConnection = true;
        click(R.id.menu_btn);
        click(R.id.settingBLEScan);
        run(1000);
        assertFalse(a.getBLEConnected());
        // The user leaves the app and comes back, which frees the scan cell, and scans again.
        LabelPrinterStandIn.refuseConnection = false;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        click(R.id.settingBLEScan);
        runUntil(() -> a.getString(R.string.connected).equals(text(R.id.statusTitle)));
    }

    @Test
    public void printsTheLabelTextTwoCopiesTwice() {
        type(a, "I   I");
        click(R.id.menu_btn);
        click(R.id.settingRelative);
        click(R.id.copy2);
        click(R.id.backFragmentBtn);
        click(R.id.menu_btn);

        startPrint();
        runUntil(() -> LabelPrinterStandIn.copiesPrinted() == 2
                && a.findViewById(R.id.print_popup_wrapper).getVisibility() == View.GONE);
        run(1000);
        assertEquals(2, LabelPrinterStandIn.copiesPrinted());
        // Two bars of "I   I": black in two column runs, white elsewhere, and not over the whole height.
        boolean[][] label = LabelPrinterStandIn.lastLabel();
        List<int[]> runs = blackColumnRuns(label);
        assertEquals(2, runs.size());
        assertTrue(runs.get(1)[0] - runs.get(0)[1] > 3 * (runs.get(0)[1] - runs.get(0)[0] + 1));
        assertFalse(label[runs.get(0)[0]][0] || label[runs.get(0)[0]][63]);
    }

    @Test
    public void cancelStopsTheSending() {
        type(a, "I");
        startPrint();
        runUntil(() -> LabelPrinterStandIn.dataPacketsReceived() >= 12);
        click(R.id.printCancelBtn);
        int atCancel = LabelPrinterStandIn.dataPacketsReceived();
        run(3000);
        assertTrue(LabelPrinterStandIn.dataPacketsReceived() <= atCancel + 6);
        int after = LabelPrinterStandIn.dataPacketsReceived();
        run(3000);
        assertEquals(after, LabelPrinterStandIn.dataPacketsReceived());
        assertEquals(0, LabelPrinterStandIn.copiesPrinted());
        assertEquals(View.GONE, a.findViewById(R.id.print_popup_wrapper).getVisibility());
    }

    @Test
    public void lowBatteryRepliesAreShown() {
        type(a, "I");
        // Refused at the start: a toast, and nothing is sent.
        LabelPrinterStandIn.lowBattery = true;
        startPrint();
        runUntil(() -> "Low battery".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, LabelPrinterStandIn.dataPacketsReceived());
        // Running low during a print: the status reply shows the printer info popup.
        LabelPrinterStandIn.lowBattery = false;
        startPrint();
        runUntil(() -> LabelPrinterStandIn.dataPacketsReceived() > 0);
        LabelPrinterStandIn.lowBattery = true;
        runUntil(() -> a.findViewById(R.id.info_popup_wrapper).getVisibility() == View.VISIBLE);
        assertEquals("Low battery", text(R.id.errorExplainer));
        assertEquals(View.GONE, a.findViewById(R.id.print_popup_wrapper).getVisibility());
    }

    @Test
    public void eachPrintIsSavedToTheHistoryAndAt100TheOldestGoes() {
        type(a, "I");
        int before = DatabaseUtility.countHistoryFile();
        print();
        runUntil(() -> DatabaseUtility.countHistoryFile() == before + 1);

        // Fill the history up to 100 with older prints; the next print drops the oldest.
        int start = DatabaseUtility.countHistoryFile();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (int i = start; i < 100; i++) {
                HistoryFile h = new HistoryFile();
                h.setHistoryFileID(String.valueOf(1000 + i));
                h.setUpdatedDate(new Date(1_000_000L * (i + 1)));
                r.insert(h);
            }
        });
        String oldest = String.valueOf(1000 + start);
        assertEquals(100, DatabaseUtility.countHistoryFile());
        assertNotNull(realm.where(HistoryFile.class).equalTo("historyFileID", oldest).findFirst());
        print();
        runUntil(() -> DatabaseUtility.countHistoryFile() == 100
                && realm.where(HistoryFile.class).equalTo("historyFileID", "1100").findFirst() != null);
        assertNull(realm.where(HistoryFile.class).equalTo("historyFileID", oldest).findFirst());
        assertNotNull(realm.where(HistoryFile.class).equalTo("historyFileID", String.valueOf(1000 + start + 1)).findFirst());
        realm.close();
    }

}
