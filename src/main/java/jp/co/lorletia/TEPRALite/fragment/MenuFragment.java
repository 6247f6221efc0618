package jp.co.lorletia.TEPRALite.fragment;

import android.content.Context;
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

import com.bumptech.glide.k_2;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;

import k1.p;

public class MenuFragment extends Fragment {

    private static final String TAG = "viewlog";

    Switch guideSwBtn;

    CustomFragmentListener customFragmentListener;

    RelativeLayout settingBLEScan;

    @NonNull
    @Override
    public v0.c_2 getDefaultViewModelCreationExtras() {
        return v0.a_2.b;
    }

    TextView statusTitle;
    private ImageView mIndicatorImg;


    /**
     * Clears the indicator, makes the cell tappable again, and shows the connected text in its own
     * color.
     */
    public void styleBleCellConnected() {
        k_2 requestManager = com.bumptech.glide.b_2.d(CustomTool.getDefaultContext());
        Context context = requestManager.b;
        com.bumptech.glide.b_2 glide = requestManager.a;
        com.bumptech.glide.j_2 requestBuilder = new com.bumptech.glide.j_2(glide, requestManager, t1.c_2.class, context).q(k_2.m);
        // request without a model, which clears the indicator image
        requestBuilder.F = null;
        requestBuilder.G = true;
        k1.o_2 cacheStrategy = p.a;
        requestBuilder.q((x1.c_2) new x1.c_2().d(cacheStrategy)).s(mIndicatorImg);

        settingBLEScan.setEnabled(true);
        settingBLEScan.setClickable(true);
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.white));
        statusTitle.setText(R.string.connected);

        statusTitle.setTextColor(getResources().getColor(R.color.connected_color));
    }

    /**
     * Disables the cell while a scan runs so a tap can't start a second scan, and shows the
     * ble_loading drawable as the indicator. Only the text color changes here; the text stays as
     * it was.
     */
    public void styleBleCellScanning() {
        settingBLEScan.setEnabled(false);
        settingBLEScan.setClickable(false);
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.super_light_gray1,null));
        statusTitle.setTextColor(getResources().getColor(R.color.red_color,null));

        k_2 requestManager = com.bumptech.glide.b_2.d(CustomTool.getDefaultContext());
        Context context = requestManager.b;
        com.bumptech.glide.b_2 glide = requestManager.a;
        new com.bumptech.glide.j_2(glide, requestManager, t1.c_2.class, context).q(k_2.m).u(R.drawable.ble_loading).s(mIndicatorImg);
    }

    /**
     * Same steps as the connected style but leaves statusTitle alone, so callers set its text and
     * color themselves.
     */
    public void styleBleCellStop() {
        k_2 requestManager = com.bumptech.glide.b_2.d(CustomTool.getDefaultContext());
        Context context = requestManager.b;
        com.bumptech.glide.b_2 glide = requestManager.a;
        com.bumptech.glide.j_2 requestBuilder = new com.bumptech.glide.j_2(glide, requestManager, t1.c_2.class, context).q(k_2.m);
        // request without a model, which clears the indicator image
        requestBuilder.F = null;
        requestBuilder.G = true;
        k1.o_2 cacheStrategy = p.a;
        requestBuilder.q((x1.c_2) new x1.c_2().d(cacheStrategy)).s(mIndicatorImg);

        settingBLEScan.setEnabled(true);
        settingBLEScan.setClickable(true);
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void saveFile(View view) {
        customFragmentListener.clickSaveFile();
    }

    private void backupAll(View view) {
        customFragmentListener.clickBackupAll();
    }

    private void restore(View view) {
        customFragmentListener.clickRestore();
    }

    private void openSetting(View view) {
        customFragmentListener.clickSetting();
    }

    private void openManual(View view) {
        customFragmentListener.clickManual();
    }

    private void openCopyright(View view) {
        customFragmentListener.clickCopyright();
    }

    /**
     * Writes both the in-memory flag and the "SnapSwitch" preference, so the running session and
     * the saved setting stay equal.
     */
    private static void applySnapSetting(CompoundButton compoundButton, boolean z) {
        DefineClass.ALLOW_SNAP = z;
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", z);
    }

    private void startBleScan(View view) {
        // A scan starts only while no device is connected. The cell switches to the scanning style
        // only if the host reports that the scan started.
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
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // not connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The change listener is already attached in onCreateView, so this call may run
        // applySnapSetting and write the same value back.
        guideSwBtn.setChecked(DefineClass.ALLOW_SNAP);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_fragment_layout, container, false);

        // The host activity must implement CustomFragmentListener, or this cast throws
        // ClassCastException.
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

        // The scan style is applied first and the connected style last, so a connected device wins
        // when both report true.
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

        // styleBleCellStop doesn't touch statusTitle, so the text and color set above stay. It
        // only clears the indicator and re-enables the cell.
        styleBleCellStop();
    }
}
