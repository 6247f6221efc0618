package jp.co.lorletia.TEPRALite.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.FileProvider;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import e.k_2;
import e.l_2;
import io.realm.Realm;

import java.io.File;
import java.util.List;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.fragment.TemplateItemFragment;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.fragment.childfragment.FontsListFragment;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.RealmImporter;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.model.ImportFile;
import jp.co.lorletia.TEPRALite.realmModel.TemplateNew;
import jp.co.lorletia.TEPRALite.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;

import t.m_2;

import y.c_2;
import y.e_2;
import y.f_2;

/**
 * メインhome画面の制御を行う。
 */

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener,
        View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks,
        TemplateCallback {
    private static final String[] ANDROID_12_BLE_PERMISSIONS;
    public static Dialog progress_spinner;
    public static boolean isReset400mm;
    private final Context context = this;
    WebView m_webView_licence_sumi;
    l_2 alertGPS;
    byte countAlertGPS = 0;
    InAppBroadcastReceiver amethystReceiver;
    Realm realm;
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    MoveViewTouchListener moveViewTouchListener;
    private DrawTextViewBorder drawShapeView;
    ConstraintLayout wrapper1;
    Guideline dottedLine2;//点線TOP
    Guideline dottedLine3;//点線BOTTOM
    Button horizolBtn;//横書きbtn
    Button verBtn;//縦書きbtn
    ImageView printIconID;
    View whiteTape, headTape, tailTape;
    private KeyboardProvider keyboardProvider;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    Point originalWhiteTapePos;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progress_spinner = CustomTool.LoadingSpinner(this);
        //获取Realm obj
        realm = Realm.m();
        //获取下剩余内存
        getMemorySizeHumanized();
        // On first run, existing templates are reset and the stored version code is set to 327. On
        // later runs, a stored code below 327 triggers the same reset and turns snapping back on.
        // Raising 327 here and at the write below therefore forces a reset for existing installs.
        if (CustomSharedPreference.getFirstRun(CustomTool.getDefaultContext(), "firstRun")) {
            if (DatabaseUtility.countTemplate() > 0) {
                resetData();
            }
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "firstRun", false);
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", true);
            DefineClass.ALLOW_SNAP = true;
            //327: 現在のバージョンコード
            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code", 327);
        } else {
            DefineClass.ALLOW_SNAP = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch");
            //保存済みのバージョンコードが古い場合はデータをリセットする
            if (327 > CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code")) {
                resetData();
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", true);
                DefineClass.ALLOW_SNAP = true;
            }
        }
        listeningAndInit();
        initOnLoadedListener();
        // realm update
        if (!CustomSharedPreference.getBooleanSharedPreference(this, "DBinstalled")) {
            // The import runs only while DBinstalled is unset and this query result is below 66.
            // The flag is written only after all five imports, so if any of them throws, every
            // import is tried again on the next launch.
            if (realm.q(TemplateNew.class).c().o() < 66) {
                Resources res = getResources();
                RealmImporter.importEmojiFromJson(res);
                RealmImporter.importPartFromJson(res);
                RealmImporter.importImageFromJson(res);
                RealmImporter.importFrameFromJson(res);
                RealmImporter.importTemplateFromJsonNEW(res);
                CustomSharedPreference.setBooleanSharedPreference(this, "DBinstalled", true);
            }
        }
        new InitDataAsync().execute();
        //アプリ外からのインポート
        Intent intent = getIntent();
        // Any launch action other than ACTION_MAIN is treated as an incoming file and imported
        // into ROOT_RECEIVED_PATH.
        if ((intent.getAction() != null) && (!intent.getAction().equals(Intent.ACTION_MAIN))) {
            new LoadHeavySharingAsync(this).execute(new ImportFile(intent, DefineClass.ROOT_RECEIVED_PATH, "share"));
        }
        // Runs task 8 after a 1200 ms delay on the main thread.
        new Handler().postDelayed(new ActivityPostTask(this, 8), 1200L);
        //中国語の場合は利用規約の同意をいただく。
        if (CustomTool.getLang() == 2 && !CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "chinese_policy")) {
            policyConfirm();
        }
        //日本語の場合は利用規約の同意をいただく。
        if (CustomTool.getLang() == 0 && !CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "japanese_policy")) {
            policyConfirmJpese();
        }
        // If BLUETOOTH_SCAN is not granted on Android 12 or later, onCreate returns early. In that
        // case check_normal_permission is not called from here.
        if (isAndroid_S_Or_Above()) {
            //Android 12 permission
            if (x.g_2.a(this, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
                x.g_2.c(this, ANDROID_12_BLE_PERMISSIONS, 222);
                LogUtil.LogI("chua co quyen Android 12");
                return;
            }
        }
        check_normal_permission();
    }

    /*=================================================================
    Name:        onResume
    Arguments:   None
    Return:      None
    Description: overide method

    ===============================================================*/

    @Override
    public void onResume() {
        super.onResume();
        // Connectevitystate
        if (getBLEConnected()) {
            if (null != bluetoothLowEnergyService) {
                if (!bluetoothLowEnergyService.isConnected) {
                    disconnectedBLEStyle();
                    printIconID.setImageResource(R.drawable.tool10_print2);
                }
            }
            if (null != bluetoothLowEnergyService) {
                if (bluetoothLowEnergyService.isConnected) {
                    connectedBLEStyle();
                }
            }
        } else {
            disconnectedBLEStyle();
        }
        keyboardProvider.setKeyboardHeightObserver(this);
        closeKeyboard();

        // alertGPS is used only once countAlertGPS exceeds 1, so it must have been created by
        // then.
        if (countAlertGPS > 1) {
            alertGPS.c();
        }
    }

    /*=================================================================
    Name:        onStart
    Arguments:   None
    Return:      None
    Description: overide method

    ===============================================================*/
    @Override
    public void onStart() {
        super.onStart();
        //ブロードキャストレシーバーを登録
        amethystReceiver = new InAppBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//Bleの接続
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);//Ble切断中
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//Ble切断完了
        intentFilter.addAction("jp.co.lorletia.le.DATA_AVAILABLE");//情報受け取る
        //最後の引数 4 = RECEIVER_NOT_EXPORTED
        if (android.support.v4.media.a_2.d0()) {
            f_2.a(this, amethystReceiver, intentFilter, null, null, 4);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            e_2.a(this, amethystReceiver, intentFilter, null, null, 4);
        } else {
            registerReceiver(amethystReceiver, intentFilter, null, null);
        }
    }

    /*=================================================================
    Name:        openFragment
    Arguments:   type, title
    Return:      None
    Description: テンプレートを開く。

    ===============================================================*/
    @Override
    public void openFragment(int type, String title) {
        FragmentManager fragmentManager = this.mFragmentManager;
        BackStackRecord bsr = new BackStackRecord(fragmentManager);
        bsr.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);//アニメーションセット
        // Op 1 adds the fragment over rootViewRelativeLayout. Because it is on the back stack,
        // pressing back removes it again.
        bsr.doAddOp(R.id.rootViewRelativeLayout, TemplateItemFragment.newInstance(type, title), "TemplateItemFragment", 1);
        bsr.addToBackStack("TemplateItemFragment");
        bsr.h();
    }

    @Override
    public void showFontList(int currentSelected) {
        FragmentManager fragmentManager = this.mFragmentManager;
        BackStackRecord bsr = new BackStackRecord(fragmentManager);
        FontsListFragment form = FontsListFragment.newInstance(currentSelected);
        bsr.doAddOp(R.id.rootViewRelativeLayout, form, "FontsFragment", 1);
        bsr.addToBackStack("FontsFragment");
        bsr.h();
    }

    /*=================================================================
    Name:        policyConfirmJpese
    Arguments:   None
    Return:      None
    Description: 日本語の場合は利用規約の同意をいただく。

    ===============================================================*/
    public void policyConfirmJpese() {
        m_webView_licence_sumi = new WebView(this);
        m_webView_licence_sumi.loadUrl(getString(R.string.lic_sumi));
        k_2 builder = new k_2(this);
        ViewGroup parent = (ViewGroup) m_webView_licence_sumi.getParent();
        if (parent != null) {
            parent.removeView(m_webView_licence_sumi);
            m_webView_licence_sumi.scrollTo(0, 0);
        }
        TextView title = new TextView(context);
        title.setText("利用規約");

        title.setPadding(20, 30, 20, 30);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        builder.a.e = title;
        builder.a.q = m_webView_licence_sumi;
        // The positive button has an empty handler, so pressing it only closes the dialog. Nothing
        // is recorded here.
        DialogInterface.OnClickListener positiveButtonClickListener = (dialog, which) -> {
        };
        builder.a.g = "同意";
        builder.a.h = positiveButtonClickListener;

        l_2 mlertDialog = builder.a();
        mlertDialog.show();

        mlertDialog.e_3.k.setTextColor(Color.rgb(255, 0, 0));
    }

    /*=================================================================
    Name:        resetTheRotateBtnStatUI
    Arguments:   None
    Return:      None
    Description: 横書きの状態に戻す。

    ===============================================================*/
    public void resetTheRotateBtnStatUI() {

        // The horizontal state is saved as well as shown. turnOnHorizolStat changes only the
        // buttons.
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);
        horizolBtn.setBackground(c_2.b(this, R.drawable.home_text_horizontal_writing_on));
        verBtn.setBackground(c_2.b(this, R.drawable.home_text_vertical_writing_off));
    }

    /*=================================================================
    Name:        setAgainHeadTailWidthSpace
    Arguments:   None
    Return:      None
    Description: headtape tail width space

    ===============================================================*/
    public void setAgainHeadTailWidthSpace() {
        m_2 constraintSet = new m_2();
        //*** CONSTRAINT LAYOUT IS THE Rootviewwrapper(ConstraintLayout)
        constraintSet.c(wrapper1);
        //辺: 3=TOP, 4=BOTTOM, 6=START, 7=END / ID 0=parent
        //headTape
        constraintSet.d(headTape.getId(), 3, dottedLine2.getId(), 4, 0);
        constraintSet.d(headTape.getId(), 6, 0, 6, 0);
        constraintSet.d(headTape.getId(), 7, whiteTape.getId(), 6, 0);
        constraintSet.d(headTape.getId(), 4, dottedLine3.getId(), 3, 0);
        int headTapeSpaceX = DefineClass.HEAD_SPACE_PX;
        constraintSet.g(headTape.getId()).d.b = headTapeSpaceX;

        //tailTape
        constraintSet.d(tailTape.getId(), 3, dottedLine2.getId(), 4, 0);
        // tailTape mirrors headTape on the other side, from the white tape end to the parent end.
        // Both take their spacing from HEAD_SPACE_PX.
        constraintSet.d(tailTape.getId(), 6, whiteTape.getId(), 7, 0);
        constraintSet.d(tailTape.getId(), 7, 0, 7, 0);
        constraintSet.d(tailTape.getId(), 4, dottedLine3.getId(), 3, 0);
        int tailTapeSpaceX = DefineClass.HEAD_SPACE_PX;
        constraintSet.g(tailTape.getId()).d.b = tailTapeSpaceX;
        constraintSet.a(wrapper1);
    }

    /*=================================================================
    Name:        shareCommon
    Arguments:   None
    Return:      None
    Description: 共有用のtepraファイルを送る。

    ===============================================================*/
    public void shareCommon() {
        String path = DefineClass.ROOT_SEND_PATH + "lorletia.tepra";
        File destFile = new File(path);
        // Nothing is sent and nothing is shown if the share file has not been written yet.
        if (destFile.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", destFile);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/octet-stream");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_share_sub));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_share));
            Intent shareIntent = Intent.createChooser(sendIntent, "Share File");
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Read and write access to the URI is granted to every package that can handle the
            // chooser intent, before the chooser opens.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(shareIntent);

        }
    }


    public void showConnectPopupToBle(String title, String message, boolean retryPopup) {
        // アラートダイアログ生成
        k_2 builder = new k_2(this);
        builder.a.d = title;
        builder.a.f = message;
        builder.a.m = false;
        builder.c(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The scan starts before the scanning popup is shown. retryPopup is passed through
                // to decide retry behaviour.
                scanAndConnectBle(retryPopup);
                scanningPopup();
            }
        };
        builder.a.g = "接続";
        builder.a.h = positiveButtonClickListener;

        l_2 dialog = builder.a();
        dialog.show();
    }

    /*=================================================================
    Name:        turnOnHorizolStat
    Arguments:   None
    Return:      None
    Description: 横書きボタンをONにする。

    ===============================================================*/
    public void turnOnHorizolStat() {

        horizolBtn.setBackground(c_2.b(this, R.drawable.home_text_horizontal_writing_on));
        verBtn.setBackground(c_2.b(this, R.drawable.home_text_vertical_writing_off));
    }

    /*=================================================================
    Name:        turnOnVerticalStat
    Arguments:   None
    Return:      None
    Description: 縦書きボタンをONにする。

    ===============================================================*/
    public void turnOnVerticalStat() {

        horizolBtn.setBackground(c_2.b(this, R.drawable.home_text_horizontal_writing_off));
        verBtn.setBackground(c_2.b(this, R.drawable.home_text_vertical_writing_on));
    }

    private void addImgToTape(Bitmap bitmap, boolean isParts, ObjTypeInAPP objType, String tag, SizeManager size) {
        int xPos = getLocationX();
        // When the tape length limit is exceeded, the image is still added, at
        // getLocationXWithoutLimit. Only auto mode sets isReset400mm. Fixed mode only shows the
        // long toast.
        if (!isAddableNew(bitmap.getWidth())) {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
                isReset400mm = true;
            } else {
                CustomTool.showLongToast(getString(R.string.litmit_msg_fixmode_title) + " " + getString(R.string.litmit_msg_fixmode));
            }
            xPos = getLocationXWithoutLimit();
        }

        //emojiのとき10枚貼れる限り
        switch (objType) {
            case EMOJI:
            case ILLUSTRATION:
                // In dev mode limitEmoji is never incremented, so the 2000 check only trips if the
                // counter is already that high from elsewhere.
                if (CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev") == true) {
                    //開発モードでは上限を緩め、カウントしない
                    if (drawShapeView.limitEmoji > 2000) {
                        CustomTool.showToast(getResources().getString(R.string.limit_obj_emoji));
                        return;
                    }
                } else {
                    if (drawShapeView.limitEmoji > 9) {
                        CustomTool.showToast(getResources().getString(R.string.limit_obj_emoji));
                        return;
                    }
                    drawShapeView.limitEmoji++;
                }
                break;
            case PICTURE_CAMERA:
                if (drawShapeView.limitPictureCamera > 9) {
                    CustomTool.showToast(getResources().getString(R.string.limit_obj_pict));
                    return;
                }
                drawShapeView.limitPictureCamera++;
                break;
            case PORTRAIT:
                if (drawShapeView.limitPortrait > 9) {
                    CustomTool.showToast(getResources().getString(R.string.limit_obj_portrait));
                    return;
                }
                drawShapeView.limitPortrait++;
                break;
        }

        clearSelectingText();
        // Objects start at the white tape's original y offset plus its current translation, so
        // they line up with the tape after it has moved.
        int yPos = originalWhiteTapePos.y + (int) whiteTape.getY();
        int gapPx = 0;
        // gapPx is the width the tape is extended by. Plain images are square at the white tape
        // height. Parts use the given size, or are scaled to the white tape height with their
        // width following from the scaling.
        if (!isParts) {
            drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, xPos, yPos, DefineClass.WHITE_HEIGHT_PX, DefineClass.WHITE_HEIGHT_PX, objType, null, tag);
            gapPx = DefineClass.WHITE_HEIGHT_PX;
        } else {
            if (size != null) {

                drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, xPos, yPos, (int) size.width, (int) size.height, objType, null, tag);
                gapPx = (int) size.width;
            } else {
                Bitmap drawBitmap = CustomTool.scaleBitmap(bitmap, 0, DefineClass.WHITE_HEIGHT_PX);
                drawShapeView.addImageObj(TextOrImgEnum.IMAGE, drawBitmap, xPos, yPos, drawBitmap.getWidth(), drawBitmap.getHeight(), objType, null,
                        tag);
                gapPx = drawBitmap.getWidth();
            }
        }
        // This takes the newest shape as the last element, so it relies on addImageObj appending
        // to shapeArray. The same index is handed to activeNewShape.
        DrawTextViewBorder.ResizeableShapeClass lastShape = drawShapeView.shapeArray.get(drawShapeView.shapeArray.size() - 1);
        moveViewTouchListener.activeNewShape(drawShapeView.shapeArray.size() - 1);
        updateUIAfterSelect(lastShape);
        // While this is the only shape, the tape grows by MIN_TAPE_LENGHT_PX. After that it grows
        // by the width just added.
        updateWrapper1TapeWidth(drawShapeView.shapeArray.size() <= 1 ? DefineClass.MIN_TAPE_LENGHT_PX : gapPx, false);
        lockRotateImg(objType);
        scrollToLastOfTape();
        updateRuler();
    }

    private void addSpaceBitmap(int aSpace, String tag) {
        //スペース1つ分の幅は80px
        int w = aSpace * 80;
        Bitmap bitmap = Bitmap.createBitmap(w, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.ARGB_8888);
        // Unlike images, a space that does not fit is dropped entirely. In fixed mode this happens
        // with no message.
        if (!isAddableNew(bitmap.getWidth())) {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
            }
            return;
        }
        clearSelectingText();
        int xPos = getLocationX();
        int yPos = originalWhiteTapePos.y + (int) whiteTape.getY();
        // Spaces pass the tag in the earlier argument slot and an empty string in the last one.
        // Images pass null and the tag instead.
        drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, xPos, yPos, bitmap.getWidth(), DefineClass.WHITE_HEIGHT_PX, ObjTypeInAPP.SPACE, tag, "");
        int gapPx = DefineClass.WHITE_HEIGHT_PX;
        DrawTextViewBorder.ResizeableShapeClass lastShape = drawShapeView.shapeArray.get(drawShapeView.shapeArray.size() - 1);
        moveViewTouchListener.activeNewShape(drawShapeView.shapeArray.size() - 1);
        updateUIAfterSelect(lastShape);
        updateWrapper1TapeWidth(gapPx, false);
        lockRotateImg(ObjTypeInAPP.SPACE);
        scrollToLastOfTape();

        updateRuler();
    }
}
