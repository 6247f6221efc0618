/*
 * Holds five Bluetooth and scan flags that are only stored and returned here, and two button views
 * that this class reads but never assigns, so a subclass must set them. Fragments reach the
 * buttons through ProcessHomeBtnInterface.
 */
package jp.co.lorletia.TEPRALite.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import jp.co.lorletia.TEPRALite.event.ScanBleEvent;
import jp.co.lorletia.TEPRALite.fragment.BaseFrag;

/**
 * Base of the app's activity: the home and menu buttons, the Bluetooth state flags, and the
 * EventBus registration for the subclass's @Subscribe methods (from onCreate to onDestroy).
 */
public class BaseActivity extends AppCompatActivity implements BaseFrag.ProcessHomeBtnInterface {

    /**
     * Not assigned in this class; showMenuBtn and showHomeBtn need them set first or they throw
     * NullPointerException.
     */
    ImageView menuBtn;
    View homeBackBtn;

    /**
     * Plain fields that start false and carry no synchronisation between threads.
     */
    private boolean isBLEConnected;
    private boolean isBluetoothOfDevice;
    private boolean isScanning;
    private boolean isScanFromHome;
    private boolean isWaitingToPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers after super.onCreate; EventBus throws at register time if this class and its
        // superclasses declare no @Subscribe method, so the subclass must declare one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches the activity while it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Overridden by the subclass, which subscribes it to the scan results.
     */
    public void onScanBleEvent(ScanBleEvent event) {
    }

    @Override
    public void showHomeBtn(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        homeBackBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showMenuBtn(boolean visible) {
        menuBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean getBLEConnected() {
        return isBLEConnected;
    }

    public void setBLEConnected(boolean connected) {
        isBLEConnected = connected;
    }

    public boolean getBluetoothOfDevice() {
        return isBluetoothOfDevice;
    }

    public void setBluetoothOfDevice(boolean enabled) {
        isBluetoothOfDevice = enabled;
    }

    public boolean getScanningStat() {
        return isScanning;
    }

    public void setScanningStat(boolean scanning) {
        isScanning = scanning;
    }

    public boolean getIsScanFromHome() {
        return isScanFromHome;
    }

    public void setScanFromHome(boolean fromHome) {
        isScanFromHome = fromHome;
    }

    public boolean getWaitingToPrint() {
        return isWaitingToPrint;
    }

    public void setWaitingToPrint(boolean waiting) {
        isWaitingToPrint = waiting;
    }
}
