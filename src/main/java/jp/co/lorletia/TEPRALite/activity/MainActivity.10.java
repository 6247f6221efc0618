package jp.co.lorletia.TEPRALite.activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.p;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.event.RefreshFileEvent;
import jp.co.lorletia.TEPRALite.fragment.EmojiWrapperFragment;
import jp.co.lorletia.TEPRALite.fragment.FileManagerFrag;
import jp.co.lorletia.TEPRALite.fragment.FrameWrapperFragment;
import jp.co.lorletia.TEPRALite.fragment.MenuFragment;
import jp.co.lorletia.TEPRALite.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALite.misc.TransactionTime;
import jp.co.lorletia.TEPRALite.misc.ZipManager;
import jp.co.lorletia.TEPRALite.model.ImportFile;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALite.view.ProgressDialogManager;
import jp.co.lorletia.TEPRALite.view.SingleTonAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    private final Context context = this;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    public static boolean isReset400mm;

    //Variables
    int LEFT_FRAME_TYPE_1, LEFT_FRAME_TYPE_2, LEFT_FRAME_TYPE_3;
    ConstraintLayout wrapper1;

    View whiteTape;
    Group tapToNewGroup;
    TextView selectingText;
    FrameWrapperFragment frameWrapperFragment;
    EmojiWrapperFragment emojiWrapperFragment;
    private DrawTextViewBorder drawShapeView;

    @Override
    public void updateUIAfterSelect(DrawTextViewBorder.ResizeableShapeClass shapeSelected) {
        // Resets to the "tap to new" state first. A null shape, or a type that hits the default
        // branch, leaves it that way without updating orientation.
        selectingText.setVisibility(View.GONE);
        tapToNewGroup.setVisibility(View.VISIBLE);
        clearSelectingText();
        if(shapeSelected == null) return;

        if(shapeSelected.currentTextOrImage == TextOrImgEnum.TEXT) {
            selectingText.setText(shapeSelected.textInfo.text);
            selectingText.setVisibility(View.VISIBLE);
            tapToNewGroup.setVisibility(View.GONE);
        } else {
            switch (shapeSelected.currentTypeInApp) {
                case PORTRAIT:
                case EMOJI:
                case TIMESTAMP:
                case PICTURE_CAMERA:
                case ILLUSTRATION:
                    break;
                // A space shape shows the selection row with empty text.
                case SPACE:
                    selectingText.setText("");
                    selectingText.setVisibility(View.VISIBLE);
                    tapToNewGroup.setVisibility(View.GONE);
                    break;
                default:
                    return;
            }
        }
        if(drawShapeView.getRotateOfShape()) {
            turnOnVerticalStat();
        } else {
            turnOnHorizolStat();
        }
        if (drawShapeView.getActiveShape() != null) {
            lockRotateImg(drawShapeView.getActiveShape().currentTypeInApp);
        }
    }

    @Override
    public void updateUnderline() {
        // Does nothing when no shape is active or the decoration fragment is not attached under
        // its tag.
        if(drawShapeView.getActiveShape() == null) return;
        TextDecorWrapperFragment fragment = (TextDecorWrapperFragment) getSupportFragmentManager()
                .findFragmentByTag("TextDecorWrapperFragment");
        if (fragment != null) {
            fragment.updateFragmentUnderLine(drawShapeView.getActiveShape().textInfo.underline);
        }
    }

    /**
     * Sets wrapper1's width from the shape extent. In auto mode it also rebuilds the framed tape
     * background.
     */
    public void updateWrapper1TapeWidth(int minTapeWidth, boolean isFrameHeight) {
        int frameMaxWidth;
        if(isFrameHeight) {
            frameMaxWidth = drawShapeView.getLastPositionForTemplate(getRectFromOriginal());
        } else {
            frameMaxWidth = getWhiteHasShapes();
        }

        int newFrameType = drawShapeView.frameType;
        int widthMinusLeftFrameWidth;
        int spaceToAddOfWrapper = 0;
        Drawable d;
        int relativeLeftWidth = 0;

        // A negative frameMaxWidth is treated as no extent and replaced by minTapeWidth.
        if (isAutoMode()) {
            if (newFrameType == 0) {
                // After this, frameMaxWidth equals minTapeWidth and is positive, so the next block
                // also runs and overrides this width unless isReset400mm is set.
                if (frameMaxWidth < 0) {
                    relativeLeftWidth = DefineClass.HEAD_AND_TAIL_TOTAL_PX + minTapeWidth;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(relativeLeftWidth, wrapper1.getHeight()));
                    frameMaxWidth = minTapeWidth;
                }

                // The tape is never narrower than minTapeWidth. With extent 150 and minimum 200,
                // the width is 200 + one mm + head and tail.
                if (frameMaxWidth > 0 && !isReset400mm) {
                    frameMaxWidth = Math.max(frameMaxWidth, minTapeWidth);
                    relativeLeftWidth = frameMaxWidth + (int) DefineClass.ONE_MM_TO_PX + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(relativeLeftWidth, wrapper1.getHeight()));
                }
                // A reset forces the maximum width. When frameMaxWidth is 0 this frame type leaves
                // the layout unchanged.
                if ((frameMaxWidth > 0) && isReset400mm) {
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(
                            DefineClass.MAX_PX, wrapper1.getHeight()));
                }
            }

            if (newFrameType > 0) {
                if (frameMaxWidth < 0) {
                    switch (newFrameType) {
                        case 1:
                            // Frame type 1 reserves its frame width on both sides.
                            frameMaxWidth = minTapeWidth + 2 * LEFT_FRAME_TYPE_1;
                            break;
                        case 2:
                            frameMaxWidth = minTapeWidth + LEFT_FRAME_TYPE_2;
                            break;
                        case 3:
                            frameMaxWidth = minTapeWidth + LEFT_FRAME_TYPE_3;
                            break;
                        default:
                            frameMaxWidth = minTapeWidth;
                            break;
                    }

                    d = drawShapeView.buildFrameBackground(frameMaxWidth);
                    whiteTape.setBackground(d);
                    spaceToAddOfWrapper = d.getIntrinsicWidth() + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(spaceToAddOfWrapper, wrapper1.getHeight()));
                }

                // Also runs after the negative case above, since frameMaxWidth was just made
                // non-negative. Its background and width replace the ones set there.
                if(frameMaxWidth >= 0) {
                    if (!isReset400mm) {
                        widthMinusLeftFrameWidth = Math.max(frameMaxWidth, minTapeWidth);
                    } else {
                        // A reset fixes the content width at 380 mm regardless of the shapes.
                        widthMinusLeftFrameWidth = (int) CustomTool.convertMmToDpToPx(380.0F);
                    }

                    switch (newFrameType) {
                        // Type 1 adds nothing here.
                        case 1:
                            LogUtil.LogI("LEFT_FRAME_TYPE_1");
                            break;
                        case 2:
                            widthMinusLeftFrameWidth += LEFT_FRAME_TYPE_2;
                            LogUtil.LogI("LEFT_FRAME_TYPE_2");
                            break;
                        case 3:
                            widthMinusLeftFrameWidth += LEFT_FRAME_TYPE_3;
                            LogUtil.LogI("LEFT_FRAME_TYPE_3");
                            break;
                    }

                    d = drawShapeView.buildFrameBackground(widthMinusLeftFrameWidth);
                    spaceToAddOfWrapper = d.getIntrinsicWidth() + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    whiteTape.setBackground(d);
                }

                // The final width also includes the gap left of the label.
                wrapper1.setLayoutParams(new FrameLayout.LayoutParams(spaceToAddOfWrapper+DefineClass.SPACE_FROM_LEFT_LABEL, wrapper1.getHeight()));
            }
        } else {
            // Manual mode takes the width from the stored "mm" preference plus one mm, with no
            // head and tail margin.
            relativeLeftWidth = (int) CustomTool.convertMmToDpToPx(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm"));
            wrapper1.setLayoutParams(new FrameLayout.LayoutParams(relativeLeftWidth+ (int)DefineClass.ONE_MM_TO_PX, wrapper1.getHeight()));
        }
    }

    public class InitDataAsync extends AsyncTask<Void, Void, Void> {
        private InitDataAsync() {}

        @Override
        public Void doInBackground(Void... params) {
            initDev();
            initDefine();
            LogUtil.LogI("--getLang NEW: " + CustomTool.getLang());
            LogUtil.LogI("--getDisplayCountry: " + CustomTool.getDisplayCountry());

            // Font setup order depends on the language code.
            switch (CustomTool.getLang()) {
                case 0:
                    initJPFont(true);
                    initSystemFont();
                    initCNFont();
                    break;

                case 1:
                    // f, mf and isKrLang are declared in this case but are visible in later cases
                    // of the switch. Those cases must assign them again, because the declaration
                    // does not initialise them there.
                    String f = "";
                    String mf = "SANS SERIF";
                    boolean isKrLang = false;
                    p.o(f, mf, isKrLang, DefineClass.FONT_DATA_ARR);
                    initSystemFont();
                    initJPFont(false);
                    initCNFont();
                    break;

                case 2:
                    initCNFont();
                    initSystemFont();
                    initJPFont(false);
                    break;

                case 3:
                    f = "";
                    mf = "SANS SERIF";
                    isKrLang = false;
                    p.o(f, mf, isKrLang, DefineClass.FONT_DATA_ARR);
                    initKrFont();
                    initSystemFont();
                    initJPFont(false);
                    initCNFont();
                    // Returns early because initKrFont has already run in this case, so the call
                    // after the switch is skipped.
                    return null;
                default:
                    f = "";
                    mf = "SANS SERIF";
                    isKrLang = false;
                    p.o(f, mf, isKrLang, DefineClass.FONT_DATA_ARR);
                    initSystemFont();
                    initJPFont(false);
                    initCNFont();
            }
            // Reached by every case except 3.
            initKrFont();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    /**
     * Carries the task so its private import method can run on the main thread.
     */
    private class TimestampTextRunnable implements Runnable {
        private final ImportFile[] the_arr;
        private final LoadHeavySharingAsync this$outerClass;

        public TimestampTextRunnable(LoadHeavySharingAsync loadHeavySharingAsync, ImportFile the_arr[]) {
            this$outerClass = loadHeavySharingAsync;
            this.the_arr = the_arr;
        }

        @Override
        public void run() {
            this$outerClass.runImportSharedFile(the_arr);
        }
    }

    public class LoadHeavySharingAsync extends AsyncTask<ImportFile, Void, Integer> {
        private WeakReference<MainActivity> activityReference;
        /**
         * Result code read by onPostExecute: 1 imported, 0 over the saved-file limit, -1
         * unsupported extension, null failed. It starts at 0.
         */
        Integer isImportOK;
        TransactionTime transactionTime;

        private void runResetFragmentsAndShowSaved(DialogInterface dialog, int which) {
            hideDimBg();
            List<Fragment> fra_arr = mFragmentManager.c.f();
            if (fra_arr.size() > 0) {
                try {
                    BackStackRecord transctionFab = new BackStackRecord(mFragmentManager);
                    for (Fragment f : fra_arr) {
                        if (f != null) {
                            if (f.isVisible()) {
                                transctionFab.n(f);
                            }
                        }
                    }

                    // The cached wrapper fragments are dropped together with the transaction.
                    emojiWrapperFragment = null;
                    frameWrapperFragment = null;
                    transctionFab.h();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            onClick(findViewById(R.id.tapAreaSaved));
        }

        public LoadHeavySharingAsync(Context context) {
            isImportOK = 0;
            // The context must be a MainActivity, or this cast throws. Only a weak reference is
            // kept, so a finished activity is skipped in onPostExecute.
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProgressDialogManager.getInstance().show(activityReference.get(), getResources().getString(R.string.loadingShareFile));
            transactionTime = new TransactionTime(System.currentTimeMillis());
        }

        @Override
        public Integer doInBackground(ImportFile... intentSharingArr) {
            // The import is posted to the main looper rather than run here. The Runnable is queued
            // ahead of this task's result, so runImportSharedFile finishes and sets isImportOK
            // before onPostExecute reads it.
            new Handler(Looper.getMainLooper()).post(new TimestampTextRunnable(this, intentSharingArr));
            return null;
        }

        private void runImportSharedFile(ImportFile the_arr[]) {
            // Only the first ImportFile is used. Only ACTION_VIEW intents are imported.
            Intent receivedIntent = the_arr[0].intent;
            String action = receivedIntent.getAction();
            if (action == null) return;

            if (!action.equals(Intent.ACTION_MAIN)) {
                if (action.equals(Intent.ACTION_VIEW)) {
                    File file;
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    Uri uri = receivedIntent.getData();
                    String uriString = null;
                    try {
                        String scheme = uri.getScheme();
                        String fileName = null;
                        // For a file Uri the name is the last path segment. For a content Uri it
                        // is the resolver's display name.
                        if (scheme.equals("file")) {
                            List<String> paths = uri.getPathSegments();
                            if (paths.size() > 0) {
                                fileName = paths.get(paths.size() - 1);
                            }
                        } else if (scheme.equals("content")) {
                            ContentResolver contentResolver = getContentResolver();
                            String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
                            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                            if (columnIndex >= 0) {
                                fileName = cursor.getString(columnIndex);
                            }
                        } else {
                            LogUtil.LogI("error 1");
                            isImportOK = null;
                        }

                        if (fileName == null) {
                            LogUtil.LogI("error 2");
                            isImportOK = null;
                        }

                        int i = fileName.lastIndexOf(".");
                        if (i == -1) {
                            LogUtil.LogI("error");
                            isImportOK = null;
                        } else {
                            // The suffix keeps the dot and the comparison is case-sensitive.
                            // "a.tepra" gives ".tepra" and passes, while ".TEPRA" is rejected with
                            // -1.
                            String ext = fileName.substring(i);
                            if (!ext.equals(".tepra")) {
                                LogUtil.LogI("error ext");
                                isImportOK = -1;
                                return;
                            }
                        }

                        file = new File(DefineClass.ROOT_RECEIVED_PATH);
                        if (file.exists()) {
                            android.support.v4.media.a_2.E(file);
                        }

                        // mkdir returns false if the folder already exists. The result is not
                        // checked.
                        file.mkdir();
                        // From here uriString holds the local copy's path, not the shared Uri.
                        uriString = DefineClass.ROOT_RECEIVED_PATH + "lorletia.zip";
                        inputStream = getContentResolver().openInputStream(uri);
                        fileOutputStream = new FileOutputStream(uriString);
                        int length;
                        byte[] bArr = new byte[4096];
                        // read never returns 0 for a non-empty buffer, so this loop ends only at
                        // end of stream.
                        while ((length = inputStream.read(bArr)) > 0) {
                            fileOutputStream.write(bArr, 0, length);
                        }
                        // Both streams are closed before the zip is opened, so the copied file is
                        // complete on disk.
                        fileOutputStream.close();
                        inputStream.close();
                        LogUtil.LogI("sharetest unzip path: " + uriString);
                        // Runs before unzipFolder, so an archive with an escaping entry throws
                        // here and nothing is written. The catch below then sets isImportOK to
                        // null.
                        checkZipEntries(new File(uriString), new File(DefineClass.ROOT_RECEIVED_PATH));
                        ZipManager.unzipFolder(new File(uriString), new File(DefineClass.ROOT_RECEIVED_PATH));
                        isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), DefineClass.ROOT_RECEIVED_PATH);
                        // The end time is recorded only when the import reaches this point without
                        // an exception.
                        transactionTime.setEnd(System.currentTimeMillis());
                    } catch (Exception e) {
                        isImportOK = null;
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ex) {
                            }
                        }

                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Integer integer) {
            // Dialog buttons depend on what is showing. When FileManagerFrag is on top the dialog
            // only dismisses. When a MenuFragment is both visible and on top it opens the
            // save-file screen. Otherwise it goes to the saved area.
            MainActivity activity = activityReference.get();
            if (activity != null) {
                if (isImportOK != null && isImportOK == 1) {
                    ProgressDialogManager.getInstance().dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String msg = getResources().getString(R.string.loadingShareFileOK) + "\n" + getString(R.string.go_file);
                    builder.setMessage(msg);
                    Fragment topFragment = getVisibleFragment();
                    Fragment secondFragment = getTopFragment();
                    if (secondFragment instanceof FileManagerFrag) {
                        builder.setNegativeButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> dialog.dismiss());
                    } else if (topFragment instanceof MenuFragment) {
                        if (secondFragment instanceof MenuFragment) {
                            builder.setPositiveButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                                clickSaveFile();
                            });
                        }
                    } else {
                        builder.setPositiveButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                            runResetFragmentsAndShowSaved(dialog, which);
                        });
                    }

                    // Not cancelable, so the user must answer through a button.
                    builder.setCancelable(false);
                    builder.create().show();

                    // The refresh event is posted only after a successful import.
                    RefreshFileEvent refreshFileEvent = new RefreshFileEvent(true);
                    EventBus.getDefault().post(refreshFileEvent);
                } else {
                    // The over-limit message counts the entries unpacked under the received
                    // "lorletia" folder.
                    if ((isImportOK != null) && (isImportOK == 0)) {
                        // something went wrong
                        LogUtil.LogI("something went wrong");
                        String msg;
                        File f = new File(DefineClass.ROOT_RECEIVED_PATH + "lorletia");
                        List<String> filePaths = new ArrayList<>(Arrays.asList(f.list()));
                        int currentCount = DatabaseUtility.countSavedFiles();
                        // Number of files past the limit of 100. For example, 30 received files
                        // plus 85 already saved gives 15.
                        int totalOver = (filePaths.size() + currentCount) - 100;
                        ProgressDialogManager.getInstance().dismiss();
                        msg = getString(R.string.loadingShareFileNG, String.valueOf(totalOver));
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(msg + "\n" + getString(R.string.go_file));
                        Fragment topFragment = getVisibleFragment();
                        Fragment secondFragment = getTopFragment();
                        if (secondFragment instanceof FileManagerFrag) {
                            builder.setNegativeButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                                dialog.dismiss();
                            });
                        } else if (topFragment instanceof MenuFragment) {
                            if (secondFragment instanceof MenuFragment) {
                                builder.setPositiveButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                                    clickSaveFile();
                                });
                            }
                        } else {
                            builder.setPositiveButton(getString(R.string.loadingShareFileOK_ok), (dialog, which) -> {
                                runShowSavedArea(dialog, which);
                            });
                        }

                        builder.setCancelable(false);
                        builder.create().show();
                    } else if ((isImportOK != null) && (isImportOK == -1)) {
                        ProgressDialogManager.getInstance().dismiss();
                        SingleTonAlertDialog.getInstance().AlertDialogWithBtn(activity.context, getString(R.string.no_support_ext), getString(R.string.no_support_ext_btn), false);
                    } else {
                        // fail import
                        ProgressDialogManager.getInstance().dismiss();
                        LogUtil.LogI("fail import");
                    }
                }
            }
        }

        private void runShowSavedArea(DialogInterface dialog, int which) {
            onClick(findViewById(R.id.tapAreaSaved));
        }

        /**
         * Rejects the whole archive before anything is extracted if any entry would land outside
         * dest once resolved. An entry is accepted only when its canonical path equals the
         * destination or starts with it plus a separator. The added separator keeps a sibling such
         * as "received2" from matching "received".
         */
        private void checkZipEntries(File zip, File dest) throws IOException {
            String basePath = dest.getCanonicalPath();
            String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            try (ZipFile zipFile = new ZipFile(zip)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    String path = new File(dest, name).getCanonicalPath();
                    if (!path.equals(basePath) && !path.startsWith(base)) {
                        throw new IOException("Invalid zip entry: " + name);
                    }
                }
            }
        }
    }
}
