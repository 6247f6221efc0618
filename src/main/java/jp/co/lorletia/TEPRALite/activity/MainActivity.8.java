package jp.co.lorletia.TEPRALite.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.event.BleStatusEvent;
import jp.co.lorletia.TEPRALite.event.PictureResultEvent;
import jp.co.lorletia.TEPRALite.event.ScanBleEvent;
import jp.co.lorletia.TEPRALite.fragment.CopyrightFragment;
import jp.co.lorletia.TEPRALite.fragment.FileManagerFrag;
import jp.co.lorletia.TEPRALite.fragment.ManualFragment;
import jp.co.lorletia.TEPRALite.fragment.MenuFragment;
import jp.co.lorletia.TEPRALite.fragment.PrintSettingFragment;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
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
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.model.CateData;
import jp.co.lorletia.TEPRALite.model.ImportFile;
import jp.co.lorletia.TEPRALite.model.RawTapeObj;
import jp.co.lorletia.TEPRALite.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALite.view.SingleTonAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
	
	private final Context context = this;

	private FragmentManager mFragmentManager = getSupportFragmentManager();
	
	int currentCatename;
	int currentViewIndex;
	RelativeLayout previewAreaWrapper;

	ConstraintLayout textInputBLock;

	private DrawTextViewBorder drawShapeView;
	
	float oldDeviceKeyboardHeight;
	private KeyboardProvider keyboardProvider;
	
	RelativeLayout groupETAndBtn;
	RelativeLayout groupETAndBtn2;

	NumberPicker number_picker_cate_template;
	NumberPicker number_picker_cate_template_2;

	public static boolean isReset400mm;

	Realm realm;
	
	BluetoothLowEnergyService bluetoothLowEnergyService = null;

	boolean isNeedBluetooth = true;
	boolean isLocationEnabled;
	boolean canAccessToPhotoLibrary;
	boolean isMenuBtnClose;

	View whiteTape;
	FrameLayout wrapper0;

	public static Dialog progress_spinner;

	int tapeCopy;

	private String imageFilePath = "";

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults (a cancelled request) counts as denied in every branch.
		switch (requestCode) {
			case 114:
				canAccessToPhotoLibrary = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				break;
			case 115:

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LogUtil.LogI("Location enabled");
					isLocationEnabled = true;

					// The BLE service starts only when location is granted and Bluetooth is
					// confirmed on.
					if (confirmAndroidBluetoothStatus())
						initBleService();
				}
				else{
					isLocationEnabled = false;
					LogUtil.LogI("Location disabled");

				}
				break;
			case 222:
				LogUtil.LogI("ANDROID_12_REQUEST_PERMISSIONS OK");
				check_normal_permission();
				break;
		}
	}

	InAppBroadcastReceiver amethystReceiver;

	@Override
	public void onStop() {
		// Null means no receiver was registered, and unregistering one that isn't registered
		// throws.
		if (amethystReceiver != null) {
			unregisterReceiver(amethystReceiver);
		}

		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		closeKeyboard();
		keyboardProvider.setKeyboardHeightObserver(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		realm.close();
		keyboardProvider.close();

		if (bluetoothLowEnergyService != null) {

			// Scanning stops before unbinding, while the service reference is still usable. A null
			// reference means the service was never bound, so nothing is unbound.
			bluetoothLowEnergyService.stopScanBle();

			unbindService(serviceConnection);
		}

		if (DefineClass.NEED_RESTART) {
			CustomTool.triggerRebirth(this, MainActivity.class);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.LogI("onActivityResult requestCode: " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 0 is RESULT_CANCELED; it is only logged here and the request-specific
		// branches below still run.
		if (resultCode == 0) {
			LogUtil.LogI("onActivityResult quit");
		}

		// BLE enable Alert
		if (requestCode == 11) {
			// -1 is RESULT_OK. Any other result code leaves isNeedBluetooth and the stored
			// Bluetooth setting unchanged.
			if (resultCode == -1) {
				isNeedBluetooth = true;
				setBluetoothOfDevice(true);
				initBleService();

			} else if (resultCode == 0) {
				isNeedBluetooth = false;
				setBluetoothOfDevice(false);
			}

		}

		// image picked from the gallery
		if (requestCode == 112 && resultCode == -1 && data != null) {
			Uri selectedImage = data.getData();
			Bitmap bitmap;

			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(Objects.requireNonNull(selectedImage), filePathColumn, null, null, null);
            cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String imagePath = cursor.getString(columnIndex);
			cursor.close();

			// When the media store gives no file path, the bitmap is decoded from the Uri itself;
			// otherwise it is loaded resized from the path with the arguments 500 and 1000.
			if (imagePath == null) {
				bitmap = getBitmapFromUri(selectedImage);
			}
			else {
				bitmap = CustomTool.getResizedBitmap(500, 1000, imagePath);
			}
			EventBus.getDefault().post(new PictureResultEvent(bitmap, false));
		}

		// photo taken with the camera
		if (requestCode == 113 && resultCode == -1) {
			File f = new File(imageFilePath);
			try {
				Uri selectedImage = Uri.fromFile(f);
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);

				ExifInterface ei;
				Bitmap rotatedBitmap;

				ei = new ExifInterface(selectedImage.getPath());
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int rotation = CustomTool.exifToDegrees(orientation);
				LogUtil.LogI("int rotation: " + rotation);
				Matrix matrix = new Matrix();
				// An undefined orientation leaves the matrix as identity, so createBitmap returns
				// an unrotated copy.
				if (orientation != ExifInterface.ORIENTATION_UNDEFINED)
					matrix.preRotate(rotation);
				rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				EventBus.getDefault().post(new PictureResultEvent(rotatedBitmap, true));
				// The temporary photo is deleted only after the event is posted. An IOException
				// skips both the event and the deletion, leaving the file behind.
				boolean isDeleted = f.delete();
				LogUtil.LogI((isDeleted) ? "deleted" : "can not delete");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Linear zoom: progress 0 gives 0.3, 50 gives 0.9, 100 gives 1.5.
		float amandScale = 0.3F + 0.012F * progress;
		previewAreaWrapper.setScaleX(amandScale);
		previewAreaWrapper.setScaleY(amandScale);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBleStatusEvent(BleStatusEvent event) {
		event.getStatus();
	}

	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		// Height 0 means the keyboard closed.
		if (height == 0) {
			textInputBLock.setVisibility(View.INVISIBLE);
		} else if (oldDeviceKeyboardHeight > 0.0F) {
			groupETAndBtn.setY(oldDeviceKeyboardHeight);
		} else if (height >= 0 && height >= DefineClass.SCREEN_HEIGHT / 3) {
			// place the input block just above the keyboard
			groupETAndBtn.setY(DefineClass.SCREEN_HEIGHT - height - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT);
			if (CustomTool.getISO3Country().equals("JOR")) {
				groupETAndBtn2.setY(DefineClass.SCREEN_HEIGHT - height - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT);
			}
		} else {
			// keyboard height unusable: fall back to the top guideline and remember it
			Guideline topGuideline = (Guideline) findViewById(R.id.top_guideline1);
			groupETAndBtn.setY(topGuideline.getY());
			oldDeviceKeyboardHeight = topGuideline.getY();
			if (CustomTool.getISO3Country().equals("JOR")) {
				groupETAndBtn2.setY(topGuideline.getY());
			}
		}
	}

	@Override
	public void removeShapeCallback(int index) {
		isReset400mm = false;
		drawShapeView.removeShapeAt(index);
		updateUIAfterSelect(null);
		updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
		updateRuler();
		// The follow-up task is posted 20 ms later, so it runs after the width and ruler updates
		// here have been handled on the main thread.
		new Handler().postDelayed(new ActivityPostTask(this, 18), 20);
	}

	@Override
	public void removeFrameFromTape() {
		drawShapeView.frameType = 0;
		drawShapeView.leftURL = "";
		drawShapeView.centerURL = "";
		drawShapeView.rightURL = "";
		drawShapeView.setFrameBitmap(null, null, null);
		whiteTape.setBackgroundColor(getResources().getColor(R.color.white));
		updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
	}

	@Override
	public void removeAFragment() {
		mFragmentManager.M();
	}

	public void removeDoubleFromFragment(Fragment fragment) {
		// The menu pops one back-stack entry; the four listed screens pop two. Any other fragment
		// pops nothing, but the menu button is still reset.
		if (fragment instanceof MenuFragment) {
			removeAFragment();
		} else if (fragment instanceof CopyrightFragment || fragment instanceof FileManagerFrag
				|| fragment instanceof PrintSettingFragment || fragment instanceof ManualFragment) {
			removeAFragment();
			removeAFragment();
		}
		isMenuBtnClose = false;
		menuBtn.setImageResource(R.drawable.home_menu_open);
	}

	@Override
	public void onCopy(DrawTextViewBorder.ResizeableShapeClass rsc) {
		if (rsc.currentTextOrImage == TextOrImgEnum.IMAGE) {
			addImgToTape(rsc.insertImg, true, rsc.currentTypeInApp, rsc.insertImgLink, rsc.size);

		}else {
			// A copied text shape is always re-added as plain TEXT, whatever its original type.
			addTextToTape(rsc.textInfo.text, ObjTypeInAPP.TEXT, true);
		}
	}

	@Override
	public void onTapNewEmojiEvent(String path, int category) {
		int[] categories = CateData.EMOJI_CATEGORY;
		// Index 15 adds an illustration and index 16 an emoji, both with the flag true; every
		// other category adds an emoji with the flag false.
		if (category == categories[15]) {
			addImgToTape(CustomTool.loadBitmapFromAssets(path), true, ObjTypeInAPP.ILLUSTRATION, path, null);
		} else if (category == categories[16]) {
			addImgToTape(CustomTool.loadBitmapFromAssets(path), true, ObjTypeInAPP.EMOJI, path, null);
		} else {
			addImgToTape(CustomTool.loadBitmapFromAssets(path), false, ObjTypeInAPP.EMOJI, path, null);
		}
	}

	@Override
	public void policyConfirm() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("\u9690\u79c1\u58f0\u660e");
		alertDialogBuilder.setMessage(getString(R.string.chinese_policy));
		alertDialogBuilder.setNegativeButton("\u53d6\u6d88", new PolicyDialogListener(6));
		alertDialogBuilder.setPositiveButton("OK", new PolicyDialogListener(7));
		// Not cancelable, so the dialog closes only through one of its two buttons.
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Both pickers share this listener and are told apart by identity.
		if (picker == number_picker_cate_template) {
			currentCatename = picker.getValue();
		}
		if (picker == number_picker_cate_template_2 ){
			currentViewIndex = picker.getValue();
		}

	}

	@Override
	public void resetPrintSetting() {
		CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);
		CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", DefineClass.MIN_LENGHT_MM + 20);
		CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", 1);
	}


	public void resetData() {
		// The spinner is shown first, and the cache and stored images are cleared before the JSON
		// import refills the database.
		progress_spinner.show();
		deleteCache(this);
		DatabaseUtility.deletePartEmojiTemplateIMG();
		// Import data
		Resources res = getResources();
		RealmImporter.importEmojiFromJson(res);
		RealmImporter.importPartFromJson(res);
		RealmImporter.importImageFromJson(res);
		RealmImporter.importTemplateFromJsonNEW(res);
		RealmImporter.importFrameFromJson(res);
		CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code", 327);
		// A zero delay still defers the runnable until after this method returns.
		new Handler().postDelayed(new ResetDataRunnable(), 0);

	}


	@SuppressWarnings("deprecation")
	public void scanningPopup() {
		progressBarBle = new ProgressDialog(this);
		progressBarBle.setCancelable(false);
		progressBarBle.setMessage(getString(R.string.scanconnect));
		progressBarBle.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBarBle.setIndeterminate(true);

		progressBarBle.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new ProgressCancelListener(this, 0));
		progressBarBle.show();

	}


	@Override
	public boolean scanBleForFragment() {

		// Permissions are checked before the Bluetooth state is read. The method returns true, and
		// a scan starts, only when device Bluetooth is on.
		check_normal_permission();
		boolean prepairResult = false;
		setScanFromHome(false);
		if (getBluetoothOfDevice()) {
			prepairResult = true;
			scanAndConnectBle(true);
		}

		return prepairResult;
	}


    ImageView printIconID;

	ConstraintLayout print_popup_wrapper;
	TextView printStatusLabel;
	TextView countLabel;
	TextView turnOnPls;

	ProgressBar progressBarPrint = null;
	ProgressDialog progressBarBle = null;

    int tapeCopyCounter = 1;
	boolean isNextSend = true;
	int sentPack = 6;
	boolean isLastSendData;

    public void printTape() {

		printStatusLabel.setText(R.string.printingStatus);
		tapeCopyCounter = 1;
		// A copy count of 0 or below is shown as one copy, e.g. 3 gives "1/3" and 0 gives "1/1".
		String counterStr = "1/" + (tapeCopy > 0 ? tapeCopy : 1);
		countLabel.setText(counterStr);


		String strPrint = "0xF0 0x5B " + (CustomTool.prepareDensityToprint()) + " 0x06";

		sendDataToPeripheral(strPrint);

		// Send-progress state is reset for each print job.
		sentPack = 6;
		isNextSend = false;
		isLastSendData = false;
		setWaitingToPrint(false);

	}

	public void prepareToPrint() {
		// The screen stays on for the whole print job.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		print_popup_wrapper.setVisibility(View.VISIBLE);
		turnOnPls.setVisibility(View.GONE);

		progressBarPrint.setProgress(0);
		DefineClass.LOGS = new StringBuilder();

		// The active shape is cleared before the tape area is captured.
		drawShapeView.disableActiveShape();

		int mX0 = (int) (wrapper0.getX());
		int mY0 = (int) (wrapper0.getY());

		int paddingDP = (int) CustomTool.convertDpToPx(2.0F);

		// Capture rect in wrapper0's coordinates. The right edge adds the head space plus 2 dp of
		// padding; the bottom is wrapper0's Y plus the white tape height plus whiteTape's top.
		Rect rect = new Rect((int) (whiteTape.getX() + mX0), mY0 + (int) whiteTape.getY(), (int) (whiteTape.getWidth() + wrapper0.getX()) + DefineClass.HEAD_SPACE_PX + paddingDP, (int) (wrapper0.getY() + DefineClass.WHITE_HEIGHT_PX + whiteTape.getTop()));

		new GenerateImgToPrintAsync(this).execute(new RawTapeObj(previewAreaWrapper, rect));

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (getBLEConnected()) {
			printIconID.setImageResource(R.drawable.tool10_print1);
		}
		LogUtil.LogI("sharetest da vao onNewIntent----------------------" + intent.getAction());
		// not MAIN Intent
		if (intent.getAction() != null && !intent.getAction().equals("android.intent.action.MAIN")) {
			new LoadHeavySharingAsync(this).execute(new ImportFile(intent, DefineClass.ROOT_RECEIVED_PATH, "share"));
		}
	}

	@Override
	public void onAlignText(int whichAlign) {
		DrawTextViewBorder.ResizeableShapeClass rs = drawShapeView.getActiveShape();
		if (rs != null) {
			int lines = CustomTool.countLines(rs.textInfo.text);
			// Alignment is applied only to text with more than one line; single-line text is left
			// unchanged.
			if (lines > 1) {
				drawShapeView.updateAlign(whichAlign);
				updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
			}
		}
	}

	@Override
	public void onUnderline() {
		clickTextUnderline();

	}

	@Override
	public void onBold() {
		clickTextBold();

	}

	@Override
	public void onItalic() {
		clickTextItalic();

	}

	@Override
	public void onResizeRelease() {
		isReset400mm = false;
		updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
		updateRuler();
		new Handler().postDelayed(new ActivityPostTask(this, 7), 20);

	}

	@Override
	public void onMoveRelease() {
		isReset400mm = false;
		updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
		updateRuler();
		new Handler().postDelayed(new ActivityPostTask(this, 17), 20);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScanBleEvent(ScanBleEvent event) {

		setScanningStat(event.isScan());
		// The timeout dialog appears only for a failed attempt that has finished scanning and asks
		// for a retry. The home and menu entry points get different messages.
		if (event.isRetryPopup() && !event.isScan() && !event.isSuccess()) {
			printIconID.setImageResource(R.drawable.tool10_print2);
			print_popup_wrapper.setVisibility(View.GONE);

			if (getIsScanFromHome()) {
				SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this, getString(R.string.info_timeout), getString(R.string.home_print_timeout_ok), false);
			} else {
				SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this, getString(R.string.info_timeout_menu), getString(R.string.menu_print_timeout_ok), false);
			}

		}


		if (event.isSuccess()) {
			new Handler().postDelayed(new ActivityPostTask(this, 12), 1500);

			// The Timer runs its task on a background thread, 200 ms after a successful
			// connection; the posted UI task follows at 1500 ms.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					sendDataToPeripheral("0xF0 0x5A");
				}
			}, 200);

		} else {
			setBLEConnected(false);

			cannotFoundMenuFrag();
		}
		// The event always ends with scanning cleared, whatever isScan() reported above.
		setScanningStat(false);
	}
}
