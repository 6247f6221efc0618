package jp.co.lorletia.TEPRALite.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.Calendar;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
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
import jp.co.lorletia.TEPRALite.misc.TextDecor;
import jp.co.lorletia.TEPRALite.model.FontData;
import jp.co.lorletia.TEPRALite.model.RawTapeObj;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    NumberPicker number_picker_cate_template, number_picker_cate_template_2;
    Button export_template, copyBtn;
    View whiteTape;
    ConstraintLayout textInputBLock, wrapper1;
    RelativeLayout previewAreaWrapper;
    LinearLayout save1, save2, share_ios;
    EditText tapenamedev, descdev;
    FrameLayout wrapper0;
    RelativeLayout back_dim_layout;
    int tapeCopy;
    float sumTimes = 0f;
    // history
    byte[] lastDataToSend, forMultiTimes;
    int dem = 0;
    LinearLayoutCompat ctxBIU;
    ConstraintLayout dev_popup_wrapper;
    TextView ruler;
    Point originalWhiteTapePos;
    ImageView printIconID;
    ProgressDialog progressBarBle = null;
    int willSendBytesCount = 0;
    int sentBytesCount = 0;
    private DrawTextViewBorder drawShapeView;
    boolean isMenuBtnClose = false;

    /**
     * After the size change, the tape width and then the ruler are refreshed, so the ruler reading
     * matches the new layout. The return value is passed on from updateFontSize.
     */
    @Override
    public float clickPlus() {
        float changedByScale = drawShapeView.updateFontSize(3.0555553f, true);
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        return changedByScale;
    }

    @Override
    public void clickTextBold() {
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.BOLD);
        updateBoldItalicUI();
    }

    @Override
    public void clickTextItalic() {
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.ITALIC);
        updateBoldItalicUI();
    }

    @Override
    public void clickTextUnderline() {
        // Underline is ignored for rotated text.
        if (drawShapeView.getActiveShape().textInfo.rotate)
            return;
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.UNDERLINE);
        updateUnderline();
    }

    @Override
    public float clickWhiteBlack(boolean isRevertColor) {
        drawShapeView.getActiveShape().isWhiteTextColor = isRevertColor;
        drawShapeView.updateWhiteBlack();
        return 0;
    }

    @Override
    public void closeFragmentEvent() {
        hideDimBg();
    }

    /**
     * Same as closeTemplate except that M() is called a second time. Origin 2 brings the top
     * screen back.
     */
    @Override
    public void closeItemTemplateFragment() {
        removeDoubleFromFragment(getTopFragment());
        if (DefineClass.WHERE_FROM_FRAGMENT == 2)
            showTopScreen(true);
        mFragmentManager.M();
        mFragmentManager.M();
    }

    public void closeKeyboard() {
        textInputBLock.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    @Override
    public void closeTemplate() {
        removeDoubleFromFragment(getTopFragment());
        if (DefineClass.WHERE_FROM_FRAGMENT == 2)
            showTopScreen(true);
        mFragmentManager.M();
    }


    public void connectedBLEStyle() {
        setBLEConnected(true);
        setScanningStat(false);
        updateIndicatorMenuFrag();
        printIconID.setImageResource(R.drawable.tool10_print1);
    }


    public void disconnectedBLEStyle() {
        // Stops the timer before the flags and menu indicator are updated.
        stopTimer();
        setBLEConnected(false);
        setScanningStat(false);
        updateIndicatorMenuFrag();
        printIconID.setImageResource(R.drawable.tool10_print2);
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Starts a print job with the encoded tape data. The send counters are reset here, and the
     * same buffer is kept in forMultiTimes so later copies can resend it. The thumbnail is built
     * in the background while printTape() runs at once, so printing never waits for the history
     * image.
     */
    public void genDoneImgData(byte[] data) {
        tapeCopy = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy");
        byte[] onlyBleData = new byte[data.length];
        lastDataToSend = data;
        forMultiTimes = data;

        lastDataToSend = data;
        sentBytesCount = 0;
        dem = 0;

        willSendBytesCount = data.length;
        // Expected number of 16-byte units. For example, 4800 bytes gives 300.0. The float
        // division keeps any remainder, so 4810 bytes gives 300.625.
        sumTimes = willSendBytesCount / 16f;
        // Prunes the oldest history file before a new one is saved, so the stored count does not
        // grow past the maximum.
        if (DatabaseUtility.isMaxHistoryFile())
            DatabaseUtility.deleteOldHistoryFile();

        int wrapper0X = (int) wrapper0.getX();
        int wrapper0Y = (int) wrapper0.getY();

        int wrapper1Y = (int) whiteTape.getY();
        // 2px vùng màu đen (trên dưới)
        int SPACE_TAPE_BORDER = (int) CustomTool.convertDpToPx(2);
        if (drawShapeView.frameType > 0) {
            SPACE_TAPE_BORDER = (int) CustomTool.convertDpToPx(2);
        }


        int _x = wrapper0X + SPACE_TAPE_BORDER;
        // space head
        int SPACE_HEAD = DefineClass.HEAD_SPACE_PX;
        int _y = wrapper0Y + wrapper1Y;
        float _w = whiteTape.getWidth();
        float __w = wrapper0.getX() + _w;

        int x = _x + SPACE_HEAD;
        int y = _y;
        // The right edge covers the tape width plus head space and border. For example, wrapper0
        // at x=40 with a 600 px tape, 20 px head space and a 2 dp border of 6 px gives 40+600+20+6
        // = 666.
        int w = (int) __w + SPACE_HEAD + SPACE_TAPE_BORDER;
        int h = wrapper0Y + wrapper1Y + DefineClass.WHITE_HEIGHT_PX;
        Rect mRect = new Rect(x, y, w, h);
        GenerateThumbnailAsync asyncTask = new GenerateThumbnailAsync(this);
        asyncTask.execute(new RawTapeObj(previewAreaWrapper, mRect));

        printTape();
    }

    public void genDoneThumbImg(Bitmap bmp) {
        // Stores the current tape area width before saving, so the history entry keeps the layout
        // width at print time.
        drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
        drawShapeView.saveToHistoryFileDB("印刷 " + Calendar.getInstance().getTime(), "Print", bmp, 1);
    }


    /**
     * Chụp lại vùng vẽ thành ảnh
     *
     * @return bmThumb
     */
    public Bitmap genThumbnail() {
        drawShapeView.disableActiveShape();
        int wrapper0X = (int) wrapper0.getX();
        int wrapper0Y = (int) wrapper0.getY();
        // 2px vùng màu đen (trên dưới)
        int SPACE_TAPE_BORDER = (int) CustomTool.convertDpToPx(2);
        int _x = wrapper0X + (int) whiteTape.getX();
        int _y = wrapper0Y + (int) whiteTape.getY();
        float _w = whiteTape.getWidth();
        float __w = wrapper0.getX() + _w;
        int _w2 = (int) __w + DefineClass.HEAD_SPACE_PX + SPACE_TAPE_BORDER;

        int x = _x;
        int y = _y;
        int w = _w2;
        int h = (int) wrapper0.getY() + whiteTape.getTop() + DefineClass.WHITE_HEIGHT_PX;
        Rect mRect = new Rect(x, y, w, h);
        Bitmap bmThumb = Bitmap.createBitmap(mRect.width(), mRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmThumb);
        canvas.drawColor(Color.WHITE);
        // Moves the rect's top-left corner to the bitmap origin, so only the tape area lands
        // inside the bitmap.
        canvas.translate(-mRect.left, -mRect.top);
        previewAreaWrapper.draw(canvas);
        drawShapeView.enableActiveShape();
        return bmThumb;
    }


    @Override
    public boolean getBleStatus() {
        return getBLEConnected();
    }

    @Override
    public int getCurrentFontFamily() {
        // Returns -1 when no shape is active. Callers must handle that value.
        if (drawShapeView.getActiveShape() == null)
            return -1;

        return drawShapeView.getActiveShape().textInfo.fontName;
    }

    public double getLabelInMM() {
        return CustomTool.convertPxToDpToMm(wrapper1.getWidth());
    }

    /**
     * Returns the rightmost shape edge. It never returns less than the tape origin plus
     * SPACE_FROM_LEFT_LABEL, even when no shapes exist.
     */
    public int getLocationXWithoutLimit() {

        int x = (int) (originalWhiteTapePos.x + DefineClass.SPACE_FROM_LEFT_LABEL) ;
        if (drawShapeView.getAllShape().size() < 1)
            return x;

        for (DrawTextViewBorder.ResizeableShapeClass shape : drawShapeView.shapeArray) {
            int xInside = (int) (shape.cornerPoint0.x + shape.getSize().width);
            x = Math.max(x, xInside);
        }

        return x;
    }

    /**
     * Sets CACHE_FACTOR from total device RAM, with less memory giving a larger factor. For
     * example, 3072 MB gives 3.5, and anything above 4000 MB gives 1. Exactly 1000 and exactly
     * 1500 both fall in the 5.5 band.
     */
    public void getMemorySizeHumanized() {

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        double totalMemMegaByte = memInfo.totalMem / (1024.0 * 1024);
        if (totalMemMegaByte < 1000) {
            DefineClass.CACHE_FACTOR = 6f;
        } else if (totalMemMegaByte >= 1000 && totalMemMegaByte <= 1500) {
            DefineClass.CACHE_FACTOR = 5.5f;
        } else if (totalMemMegaByte > 1500 && totalMemMegaByte <= 2000) {
            DefineClass.CACHE_FACTOR = 5.3f;
        } else if (totalMemMegaByte > 2000 && totalMemMegaByte <= 2500) {
            DefineClass.CACHE_FACTOR = 5f;
        } else if (totalMemMegaByte > 2500 && totalMemMegaByte <= 3000) {
            DefineClass.CACHE_FACTOR = 4.9f;
        } else if (totalMemMegaByte > 3000 && totalMemMegaByte <= 3500) {
            DefineClass.CACHE_FACTOR = 3.5f;
        } else if (totalMemMegaByte > 3500 && totalMemMegaByte <= 4000) {
            DefineClass.CACHE_FACTOR = 2f;
        } else {
            DefineClass.CACHE_FACTOR = 1f;
        }
    }

    @Override
    public boolean getMenuBtnStat() {
        return isMenuBtnClose;
    }

    @Override
    public Point getOriginalWhiteTapePos() {
        return originalWhiteTapePos;
    }

    public Point getOriginalXY() {
        return new Point(originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY());
    }

    /**
     * Expects ruler text such as "40mm", which parses to 40. Any other non-digit text makes
     * parseInt throw NumberFormatException.
     */
    @Override
    public int getRuler() {
        return Integer.parseInt(ruler.getText().toString().replace("mm", ""));
    }

    @Override
    public boolean getScanStatus() {
        return getScanningStat();
    }

    @Override
    public String getStringBe() {
        return "goooood";
    }

    public void hideAllCtxMenu() {
        copyBtn.setVisibility(View.INVISIBLE);
        ctxBIU.setVisibility(View.INVISIBLE);
    }

    public void hideDimBg() {
        // An alpha of 0 is taken to mean the dim layer is already hidden, so the fade is skipped.
        if (back_dim_layout.getAlpha() != 0) {
            Animation out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            back_dim_layout.startAnimation(out);
            back_dim_layout.setVisibility(View.GONE);
        }
    }

    public void hideProgressbarBle() {
        // progressBarBle stays null until a dialog has been created, so this is a no-op before
        // then.
        if (progressBarBle != null)
            progressBarBle.dismiss();
    }

    /**
     * Rewinds the send state to the buffer kept by genDoneImgData, so each further copy sends the
     * same bytes from the start. It must run only after genDoneImgData has set forMultiTimes.
     */
    public void initDataToSendMultiTape() {
        lastDataToSend = forMultiTimes;
        willSendBytesCount = 0;
        sentBytesCount = 0;
        dem = 0;
        willSendBytesCount = forMultiTimes.length;
    }

    /**
     * Init defined values
     */
    public void initDefine() {

        DefineClass.ALLOW_SNAP = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch");

        // number copy
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", 1);
        // hướng
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);

        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1 = CustomTool.convertSpToPx(63);
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2 = CustomTool.convertSpToPx(30);
        // multi line 3
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3 = CustomTool.convertSpToPx(22);

        // dev
        DefineClass.DEV = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev");
        // bật lên xanh cho đồng hồ
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "clockCheck", CustomSharedPreference.getBooleanSharedPreferenceTrue(CustomTool.getDefaultContext(), "clockCheck"));
        // nếu chưa có định dạng thì để định dạng thứ 2
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat", CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat") == 0 ? 1 : CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat"));

        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);

        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", DefineClass.MIN_LENGHT_MM + 20);
    }

    public void initDev() {
        tapenamedev = findViewById(R.id.tapenamedev);
        descdev = findViewById(R.id.descdev);
        number_picker_cate_template = findViewById(R.id.number_picker_cate_template);
        number_picker_cate_template_2 = findViewById(R.id.number_picker_cate_template_2);
        save1 = findViewById(R.id.save1);
        save2 = findViewById(R.id.save2);
        share_ios = findViewById(R.id.export_ios);
        export_template = findViewById(R.id.export_template);
        dev_popup_wrapper = findViewById(R.id.dev_popup_wrapper);

        View close_cancel = findViewById(R.id.close_cancel);

        close_cancel.setOnClickListener(new ActionClickListener(this, 0));
        save1.setOnClickListener(new ActionClickListener(this, 1));
        export_template.setOnClickListener(new ActionClickListener(this, 2));

        initNumberPicker(number_picker_cate_template, DefineClass.folderName1);
        initNumberPicker(number_picker_cate_template_2, DefineClass.viewIndex);

        number_picker_cate_template.setOnValueChangedListener(this);
        number_picker_cate_template_2.setOnValueChangedListener(this);

        RadioGroup nestedRadioGroup = findViewById(R.id.folderRadio);
        nestedRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onFolderRadioCheckedChanged(group, checkedId));
    }


    /**
     * Scan system font and add it to whole font directories
     */
    public void initSystemFont() {
        File fontFiles = new File("/system/fonts");
        File[] listFonts = fontFiles.listFiles();
        for (File file : listFonts) {
            // Strips the font extension and turns hyphens into spaces for the display name. For
            // example, "Foo-Bold.ttf" becomes "Foo Bold".
            final String fileName = file.getName().replace(".ttf", "").replace(".otf", "").replace(".ttc", "").replace("-", " ");

            try {
                // Only files Typeface can actually load are added. A RuntimeException from a bad
                // file is logged and the loop moves on to the next file.
                Typeface testTypeface = Typeface.createFromFile("/system/fonts/" + file.getName());
                if (testTypeface != null)
                    DefineClass.FONT_DATA_ARR.add(new FontData(file.getName(), fileName, false));
            } catch (RuntimeException re) {
                LogUtil.LogI("Unable to create font: ");
            }
        }
    }


    @Override
    public void insertImgFromPict(Bitmap bmp) {
        addImgToTape(bmp, true, ObjTypeInAPP.PICTURE_CAMERA, "", null);
        hideAPictureFragment();

        if (CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate")) {
            drawShapeView.setVerticalToShape(true);
            drawShapeView.centerAShape(drawShapeView.getActiveShape());
            // Runs once the shape has been turned vertical and centred; the 5 ms delay lets that
            // take effect first.
            new Handler().postDelayed(new ActivityPostTask(this, 6), 5);
        }
    }

    /**
     * Adds at most 10 timestamp objects; the counter rises only when something is added. An image
     * with text adds the image first and the text 50 ms later. Empty text without an image just
     * closes the fragment. The fragment is removed on every path.
     */
    @Override
    public void insertImgTxtFromTimestamp(Bitmap bmp, String fullDate, boolean isCheckEdittextAndImage) {
        if (!isCheckEdittextAndImage && fullDate.length() == 0) {
            removeAFragment();
            return;
        }
        if (drawShapeView.limitTimestamp < 10) {
            drawShapeView.limitTimestamp++;
            if (isCheckEdittextAndImage && fullDate.length() >= 1) {
                addImgToTape(bmp, true, ObjTypeInAPP.TIMESTAMP, "", null);
                new Handler().postDelayed(new TimestampTextRunnable(this, fullDate, 2), 50);
            } else if (isCheckEdittextAndImage && fullDate.length() == 0) {
                addImgToTape(bmp, true, ObjTypeInAPP.TIMESTAMP, "", null);
            } else if (!isCheckEdittextAndImage && fullDate.length() >= 1)
                addTextToTape(fullDate, ObjTypeInAPP.TIMESTAMP, false);
        } else {
            CustomTool.showToast(getResources().getString(R.string.limit_obj_timestamp));
        }

        removeAFragment();
    }

    @Override
    public void insertPortraitImg(Bitmap bmp) {
        hideAPortraitFragment();
        addImgToTape(bmp, true, ObjTypeInAPP.PORTRAIT, "", null);
    }


    public boolean isAutoMode() {
        return CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 0;
    }


    @Override
    public boolean isHasFrame() {
        return drawShapeView.frameType > 0;
    }
}
