/*
 * Side menu whose rows forward taps to the host through CustomFragmentListener. It keeps a snap
 * switch in step with DefineClass.ALLOW_SNAP and a stored preference, and styles a BLE row as
 * scanning, stopped or connected. onCreateView binds the views, picks the scanning or stopped
 * style from getScanStatus, then applies the connected style when getBleStatus is true. The style
 * methods and updateFragment use views bound there, so they must not run before onCreateView.
 * Backup and restore rows are shown only when DefineClass.DEV is true.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.bumptech.glide.Glide;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;

public class MenuFragment extends Fragment {

    private static final String TAG = "viewlog";

    /**
     * The switch mirrors DefineClass.ALLOW_SNAP and writes changes through applySnapSetting.
     */
    Switch guideSwBtn;

    CustomFragmentListener customFragmentListener;

    /**
     * The row is disabled while scanning, so further taps cannot start another scan until a stop
     * or connected style re-enables it.
     */
    RelativeLayout settingBLEScan;

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    TextView statusTitle;
    private ImageView mIndicatorImg;


    public void styleBleCellConnected() {
        // request without a model, which clears the indicator image
        Glide.with(CustomTool.getDefaultContext()).asGif().load((Bitmap) null).into(mIndicatorImg);

        settingBLEScan.setEnabled(true);
        settingBLEScan.setClickable(true);
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.white));
        // Only the connected style changes the status text. The scanning style changes its color
        // only.
        statusTitle.setText(R.string.connected);

        statusTitle.setTextColor(getResources().getColor(R.color.connected_color));
    }

    public void styleBleCellScanning() {
        settingBLEScan.setEnabled(false);
        settingBLEScan.setClickable(false);
        // Greys the row and turns the status text red, leaving the text itself as it was.
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.super_light_gray1,null));
        statusTitle.setTextColor(getResources().getColor(R.color.red_color,null));

        // Plays the loading GIF in the indicator until a stop or connected style clears it.
        Glide.with(CustomTool.getDefaultContext()).asGif().load(R.drawable.ble_loading).into(mIndicatorImg);
    }

    public void styleBleCellStop() {
        // request without a model, which clears the indicator image
        Glide.with(CustomTool.getDefaultContext()).asGif().load((Bitmap) null).into(mIndicatorImg);

        settingBLEScan.setEnabled(true);
        settingBLEScan.setClickable(true);
        // Unlike the connected style, this leaves the status text and color alone. updateFragment
        // sets them before calling this.
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.white));
    }

    void saveFile(View view) {
        // Each row handler ignores the clicked view and lets the host act.
        customFragmentListener.clickSaveFile();
    }

    void backupAll(View view) {
        customFragmentListener.clickBackupAll();
    }

    void restore(View view) {
        customFragmentListener.clickRestore();
    }

    void openSetting(View view) {
        customFragmentListener.clickSetting();
    }

    void openManual(View view) {
        customFragmentListener.clickManual();
    }

    void openCopyright(View view) {
        customFragmentListener.clickCopyright();
    }

    /**
     * Static, so it can serve as the switch listener without an instance. It updates the global
     * flag and persists it under "SnapSwitch".
     */
    static void applySnapSetting(CompoundButton compoundButton, boolean isChecked) {
        DefineClass.ALLOW_SNAP = isChecked;
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", isChecked);
    }

    void startBleScan(View view) {
        // Scanning is tried only when not connected, and the row switches to the scanning style
        // only when scanBleForFragment returns true.
        if(!customFragmentListener.getBleStatus())
        {
            if(customFragmentListener.scanBleForFragment())
            {
                styleBleCellScanning();
            }
        }

    }

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CustomTool.getDefaultContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, so it is checked before
        // isConnected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the listener is already set. If setChecked changes the
        // state, the listener writes the same flag value back to the preference.
        guideSwBtn.setChecked(DefineClass.ALLOW_SNAP);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_fragment_layout, container, false);

        // The cast throws ClassCastException if the host activity does not implement
        // CustomFragmentListener.
        customFragmentListener = ((CustomFragmentListener)getContext());

        ((RelativeLayout) view.findViewById(R.id.savedFilesTitle)).setOnClickListener(this::saveFile);

        RelativeLayout backupBtn = view.findViewById(R.id.backupBtn);
        backupBtn.setOnClickListener(this::backupAll);

        RelativeLayout restoreBtn = view.findViewById(R.id.restoreBtn);
        restoreBtn.setOnClickListener(this::restore);

        ((RelativeLayout) view.findViewById(R.id.settingRelative)).setOnClickListener(this::openSetting);

        ((RelativeLayout) view.findViewById(R.id.manualTitle)).setOnClickListener(this::openManual);

        ((RelativeLayout) view.findViewById(R.id.copyrightTitle)).setOnClickListener(this::openCopyright);

        guideSwBtn = view.findViewById(R.id.guideSwBtn);


        guideSwBtn.setOnCheckedChangeListener(MenuFragment::applySnapSetting);



        statusTitle = view.findViewById(R.id.statusTitle);

        mIndicatorImg = (ImageView) view.findViewById(R.id.loadingIcon);


        settingBLEScan = view.findViewById(R.id.settingBLEScan);
        settingBLEScan.setOnClickListener(this::startBleScan);

        // The scan style is chosen first so that a live connection, checked next, overrides it.
        // For example, scanning true and connected true ends as white, enabled and "connected".
        if(customFragmentListener.getScanStatus())
        {
            styleBleCellScanning();
        }
        else
        {
            styleBleCellStop();
        }

        if(customFragmentListener.getBleStatus())
        {
            styleBleCellConnected();
        }

        // backup and restore are only offered in dev builds
        int visibility = DefineClass.DEV ? View.VISIBLE : View.GONE;

        backupBtn.setVisibility(visibility);
        restoreBtn.setVisibility(visibility);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void updateFragment()
    {
        // Sets the status text and color from the current connection state. It then applies the
        // stop style, which clears the GIF and re-enables the row.
        if(customFragmentListener.getBleStatus())
        {
            statusTitle.setText(getString(R.string.connected));
            statusTitle.setTextColor(getResources().getColor(R.color.connected_color,null));
        }
        else
        {
            statusTitle.setText(getString(R.string.disconnected));
            statusTitle.setTextColor(getResources().getColor(R.color.red_color,null));
        }

        styleBleCellStop();
    }
}
