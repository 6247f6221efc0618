package jp.co.lorletia.TEPRALite.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import io.realm.Realm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.TransactionTime;
import jp.co.lorletia.TEPRALite.misc.ZipManager;
import jp.co.lorletia.TEPRALite.model.ExportTransfer;
import jp.co.lorletia.TEPRALite.model.ImportFile;
import jp.co.lorletia.TEPRALite.model.RawTapeObj;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALite.view.ProgressDialogManager;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {

    private final Context context = this;

    BluetoothLowEnergyService bluetoothLowEnergyService = null;

    private DrawTextViewBorder drawShapeView;

    RelativeLayout previewAreaWrapper;

    ConstraintLayout print_popup_wrapper;
    ImageView  printIconID;

    /**
     * Non-static, so it can reach drawShapeView and getOriginalXY directly.
     */
    public class ExportHeavyAsync extends AsyncTask<ExportTransfer, Void, Boolean> {
        ExportTransfer exportTransfer = null;
        private TransactionTime transactionTime;
        boolean isBackup;
        public ExportHeavyAsync(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground
            transactionTime = new TransactionTime(System.currentTimeMillis());
        }

        @Override
        public Boolean doInBackground(ExportTransfer... exportTransfers) {
            // drawShapeView is only touched on the main thread, so the export is posted to the
            // main looper. The AsyncTask worker only queues it, and the null result is never read.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    runExportInBackground(exportTransfers);
                }
            });
            return null;
        }

        private void runExportInBackground(ExportTransfer[] exportTransfers) {
            // Only the first transfer is used. Checked saved files take precedence over history
            // files, and the full backup runs only when both lists are null or empty.
            exportTransfer = exportTransfers[0];
            if (exportTransfer.checkedFileArr != null && exportTransfer.checkedFileArr.size() > 0) {
                drawShapeView.exportiOS(getOriginalXY(), exportTransfer.checkedFileArr, DefineClass.ROOT_SEND_PATH);
            } else if (exportTransfer.historyFileArr != null && exportTransfer.historyFileArr.size() > 0) {
                drawShapeView.exportHistory(getOriginalXY(), exportTransfer.historyFileArr, DefineClass.ROOT_SEND_PATH);
            } else {
                // Nothing selected: back up every saved and printed file
                ArrayList<SavedFile> allSavedFileArr = new ArrayList<>(Realm.getDefaultInstance().where(SavedFile.class).c().p("updatedDate", 2));
                if (allSavedFileArr.size() > 0) {
                    // Saved files go to ROOT_BACKUP_PATH and history to ROOT_BACKUP_PATH2, the two
                    // folders the restore task reads back. An empty table skips its export call.
                    drawShapeView.exportiOS(getOriginalXY(), allSavedFileArr, DefineClass.ROOT_BACKUP_PATH);
                }
                ArrayList<HistoryFile> allHistoryFileArr = new ArrayList<>(Realm.getDefaultInstance().where(HistoryFile.class).c().p("updatedDate", 2));
                if (allHistoryFileArr.size() > 0) {
                    drawShapeView.exportHistory(getOriginalXY(), allHistoryFileArr, DefineClass.ROOT_BACKUP_PATH2);
                }
            }
        }

        /**
         * exportTransfer is set inside the posted runnable. It is ready here because that runnable
         * is queued on the main looper before doInBackground returns, ahead of this callback.
         */
        @Override
        public void onPostExecute(Boolean result) {
            // Short exports dismiss the dialog after a fixed delay
            if (transactionTime.getDuration() <= 2000) {
                // Exports that ask for a toast (backups) always return before shareCommon. Only
                // exports without the toast reach the share step.
                if (exportTransfer.isShowToast) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAndShowBackupDone();
                        }
                    }, 2000);
                    return;
                }else{
                    ProgressDialogManager.getInstance().dismiss();
                }
            } else {
                ProgressDialogManager.getInstance().dismiss();
                if (exportTransfer.isShowToast) {
                    CustomTool.showToast(getString(R.string.done_backup));
                    return;
                }
            }

            shareCommon();
        }

        private void dismissAndShowBackupDone() {
            ProgressDialogManager.getInstance().dismiss();
            CustomTool.showToast(getString(R.string.done_backup));
        }

    }

    public class LoadHeavyRestoreAsync extends AsyncTask<ImportFile, Void, Integer> {

        private WeakReference<MainActivity> activityReference;
        TransactionTime transactionTime;
        Integer isImportOK = 0;

        public LoadHeavyRestoreAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground
            ProgressDialogManager.getInstance().show(activityReference.get(), getResources().getString(R.string.restoreLoading));
            transactionTime = new TransactionTime(System.currentTimeMillis());

        }

        @Override
        public Integer doInBackground(ImportFile... importFiles) {
            // The restore is posted to the main looper like the export. This task always returns
            // 1, and the real outcome goes only to isImportOK.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    runRestoreInBackground();
                }
            });
            return 1;
        }

        private void runRestoreInBackground() {
            File srcFile = new File(DefineClass.ROOT_BACKUP_PATH+"lorletia.tepra");
            File srcFile2 = new File(DefineClass.ROOT_BACKUP_PATH2+"lorletia.tepra");
            String destUnzip = DefineClass.ROOT_BACKUP_PATH;
            String destUnzip2 = DefineClass.ROOT_BACKUP_PATH2;
            File destU = new File(destUnzip);
            File destU2 = new File(destUnzip2);
            // Each lorletia.tepra archive is unzipped into the folder that holds it. With neither
            // archive present nothing is imported, yet the done toast below still shows.
            if(srcFile.exists() && !srcFile2.exists()) {
                ZipManager.unzipFolder(srcFile, destU);
                isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), destUnzip);
            }
            else if(!srcFile.exists() && srcFile2.exists()) {
                ZipManager.unzipFolder(srcFile2, destU2);
                isImportOK = drawShapeView.importPrintedTAB(getOriginalXY(), destUnzip2);
            }else if(srcFile.exists() && srcFile2.exists()){
                ZipManager.unzipFolder(srcFile, destU);
                ZipManager.unzipFolder(srcFile2, destU2);
                drawShapeView.importSavedTAB(getOriginalXY(), destUnzip);
                drawShapeView.importPrintedTAB(getOriginalXY(), destUnzip2);
            }
            transactionTime.setEnd(System.currentTimeMillis());

        }

        @Override
        public void onPostExecute(Integer result) {

            // Neither result nor isImportOK is checked. The dialog is dismissed and the success
            // toast shown every time.
            ProgressDialogManager.getInstance().dismiss();

            CustomTool.showToast(getString(R.string.done_restore));
        }
    }

    /////////// BACKGROUND TASK GENERATE IMG & THUMB
    public static class GenerateImgToPrintAsync extends AsyncTask<RawTapeObj, Void, byte[]> {
        private WeakReference<MainActivity> activityReference;

        // only retain a weak reference to the activity
        public GenerateImgToPrintAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);

        }

        @Override
        public byte[] doInBackground(RawTapeObj... rawTapeObjs) {
            RawTapeObj inputRawTapeObj = rawTapeObjs[0];
            View previewAreaWrapper = inputRawTapeObj.previewAreaWrapper;
            Rect whiteAreaRect = inputRawTapeObj.whiteAreaRect;

            Bitmap sampledBitmap = null;
            // A width equal to the minimum also takes this branch, with a zero centring margin.
            if (whiteAreaRect.width() <= DefineClass.MIN_TAPE_PRINT) {
                // Narrow labels are centred on a canvas of the minimum print width
                sampledBitmap = Bitmap.createBitmap((int) (DefineClass.MIN_TAPE_PRINT), whiteAreaRect.height(), Bitmap.Config.ARGB_8888);
                Canvas whiteCanvas = new Canvas(sampledBitmap);
                whiteCanvas.drawColor(Color.WHITE);
                // The x shift moves the rect's left edge to 0, adds half the spare width, then
                // subtracts 3 dp. For a 100 px rect at left 20 on a 300 px minimum: -20 + 150 - 50
                // = 80 px, less 3 dp.
                whiteCanvas.translate(-whiteAreaRect.left + ((DefineClass.MIN_TAPE_PRINT) / 2.0F - whiteAreaRect.width() / 2.0F) - (DefineClass.ONE_DP_TO_PX * 3.0F), -whiteAreaRect.top);
                previewAreaWrapper.draw(whiteCanvas);
            } else {
                sampledBitmap = Bitmap.createBitmap(whiteAreaRect.width(), whiteAreaRect.height(), Bitmap.Config.ARGB_8888);
                Canvas whiteCanvas = new Canvas(sampledBitmap);
                whiteCanvas.drawColor(Color.WHITE);
                whiteCanvas.translate(-whiteAreaRect.left, -whiteAreaRect.top);
                previewAreaWrapper.draw(whiteCanvas);
            }

            // The packing loop reads exactly 64 rows per column, so this target height must stay
            // 64. After the grayscale and black-and-white steps, only the red channel is tested.
            sampledBitmap = CustomTool.resizeBitmap(sampledBitmap, sampledBitmap.getWidth(), 64);
            sampledBitmap = CustomTool.convertToGrayScale(sampledBitmap);
            sampledBitmap = CustomTool.filterBlackWhite(sampledBitmap, false, null);

            ArrayList<Byte> imageDataArrayList = new ArrayList<>();
            byte printIconData_1 = 0;
            ArrayList<Byte> byteList = null;
            byteList = new ArrayList<Byte>();
            int eightPixelCounter = 0; //to collect 8 pixel
            // Each column of 64 pixels is packed into 8 bytes, first pixel in the lowest bit
            for (int widthIndex = 0; widthIndex < sampledBitmap.getWidth(); widthIndex++) {
                for (int heightMatrixIndex = 0; heightMatrixIndex < 64; heightMatrixIndex++) {
                    int color = sampledBitmap.getPixel(widthIndex, heightMatrixIndex);
                    int grayscale = Color.red(color);
                    eightPixelCounter++; // collect 8 pixel to save to 1 byte

                    // Only pure black (red channel 0) sets a bit. Pixel n of each group of eight
                    // sets bit n-1, so the first pixel is 0x01 and the eighth 0x80.
                    if (eightPixelCounter == 1 && grayscale == 0) printIconData_1 |= 0x1;
                    if (eightPixelCounter == 2 && grayscale == 0) printIconData_1 |= 0x2;
                    if (eightPixelCounter == 3 && grayscale == 0) printIconData_1 |= 0x4;
                    if (eightPixelCounter == 4 && grayscale == 0) printIconData_1 |= 0x8;
                    if (eightPixelCounter == 5 && grayscale == 0) printIconData_1 |= 0x10;
                    if (eightPixelCounter == 6 && grayscale == 0) printIconData_1 |= 0x20;
                    if (eightPixelCounter == 7 && grayscale == 0) printIconData_1 |= 0x40;
                    // 64 is a multiple of 8, so the counter returns to 0 exactly at each column
                    // end. byteList therefore always holds eight bytes when the column is stored.
                    if (eightPixelCounter == 8) {
                        if (grayscale == 0) printIconData_1 |= 0x80;
                        eightPixelCounter = 0;

                        byteList.add(printIconData_1);
                        printIconData_1 = 0;

                    }
                    // At the end of a column, store its 8 bytes with each pair swapped
                    if (heightMatrixIndex == (64 - 1)) {
                        // Bytes are written per column in the order 1,0,3,2,5,4,7,6. For example,
                        // a column whose only black pixel is the top one yields 0x00 then 0x01 as
                        // its first two bytes. The whole result is width × 8 bytes.
                        imageDataArrayList.add(byteList.get(1));
                        imageDataArrayList.add(byteList.get(0));
                        imageDataArrayList.add(byteList.get(3));
                        imageDataArrayList.add(byteList.get(2));
                        imageDataArrayList.add(byteList.get(5));
                        imageDataArrayList.add(byteList.get(4));
                        imageDataArrayList.add(byteList.get(7));
                        imageDataArrayList.add(byteList.get(6));
                        byteList.clear();
                    }
                }
            }
            return CustomTool.convertArraylistToByteArray(imageDataArrayList);
        }

        @Override
        public void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            // get a reference to the activity if it is still there
            MainActivity activity = activityReference.get();
            // The activity is held weakly; if it has already been collected, the packed data is
            // dropped.
            if (activity != null) {
                activity.genDoneImgData(result);
            }
        }
    }

    public static class GenerateThumbnailAsync extends AsyncTask<RawTapeObj, Void, Bitmap> {
        private WeakReference<MainActivity> activityReference;

        // only retain a weak reference to the activity
        public GenerateThumbnailAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public Bitmap doInBackground(RawTapeObj... rawTapeObjs) {
            RawTapeObj inputRawTapeObj = rawTapeObjs[0];
            View previewAreaWrapper = inputRawTapeObj.previewAreaWrapper;

            Bitmap bitmap;
            Rect whiteAreaRect = inputRawTapeObj.whiteAreaRect;
            // Unlike the print image, the thumbnail keeps the rect's own size. It gets no minimum
            // width, no resizing and no black-and-white step.
            bitmap = Bitmap.createBitmap(whiteAreaRect.width(), whiteAreaRect.height(), Bitmap.Config.ARGB_8888);
            Canvas whitecanvas = new Canvas(bitmap);
            whitecanvas.drawColor(Color.WHITE);

            whitecanvas.translate(-whiteAreaRect.left, -whiteAreaRect.top);

            // draw view to bitmap
            previewAreaWrapper.draw(whitecanvas);


            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // get a reference to the activity if it is still there
            MainActivity activity = activityReference.get();
            if (activity != null) {
                activity.genDoneThumbImg(result);
            }
        }
    }


    public class InAppBroadcastReceiver extends BroadcastReceiver  {

        public InAppBroadcastReceiver(){
        }

        @Override
        public void onReceive(Context context, Intent intent2) {

            String action = intent2.getAction();


            if (action != null && action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                int state = intent2.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Intermediate adapter states and the -1 default take no action. STATE_ON does not
                // restart scanning.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: // 10:STATE_OFF
                        Toast.makeText(MainActivity.this, "Bluetooth OFF", Toast.LENGTH_SHORT).show();
                        disconnectedBLEStyle();
                        setBluetoothOfDevice(false);
                        // Scanning is stopped only if it was running, but the flag is cleared
                        // either way. FW_VER is reset to "x" here as on an ACL disconnect.
                        if (getScanningStat()) {
                            bluetoothLowEnergyService.stopScanBle();
                        }
                        setScanningStat(false);
                        DefineClass.FW_VER = "x";
                        break;
                    case BluetoothAdapter.STATE_ON: // 12:STATE_ON
                        Toast.makeText(MainActivity.this, "Bluetooth ON", Toast.LENGTH_SHORT).show();
                        setBluetoothOfDevice(true);
                        break;
                }

            }
            else if (action != null && "jp.co.lorletia.le.DATA_AVAILABLE".equals(action)) {
                mainSequence(intent2);
            }
            else if (action != null && BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                LogUtil.LogI("ACTION_ACL_CONNECTED - TEPRA POWER ON");
            }
            else if (action != null && BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                LogUtil.LogI( "ACTION_ACL_DISCONNECTED - TEPRA power off");
                CustomTool.saveStringBuilderLog();
                disconnectedBLEStyle();
                // The popup shows only when no fragment is visible. The timeout text is used while
                // the print popup is visible, otherwise the disconnect text.
                if (getVisibleFragment() == null) {
                    showPrinterInfoPopup(print_popup_wrapper.getVisibility() == View.VISIBLE ? getString(R.string.timeout_connect) : getString(R.string.disconnect_connect));
                }
                printIconID.setImageResource(R.drawable.tool10_print2);

                DefineClass.FW_VER = "x"; // reset version
            }
            else if (action != null && BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                // Unlike a full disconnect, this leaves FW_VER and the popup untouched.
                disconnectedBLEStyle();
                LogUtil.LogI("ACTION_ACL_DISCONNECT_REQUESTED");
                CustomTool.saveStringBuilderLog();
                printIconID.setImageResource(R.drawable.tool10_print2);
            }
        }
    }

}
