package jp.co.lorletia.TEPRALite.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALite.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALite.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.misc.SizeManager;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.KeyboardProvider;
import jp.co.lorletia.TEPRALite.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements
        EmojiAdapter.ChooseEmoji,  CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener,
        NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks,TemplateCallback {

    RelativeLayout groupETAndBtn, groupETAndBtn2;
    EditText mainEditText;
    EditText mainEditText2;
    ConstraintLayout wrapper1;
    FrameLayout wrapper0;
    private DrawTextViewBorder drawShapeView;
    RelativeLayout previewAreaWrapper;
    ConstraintLayout touchArea;
    LinearLayout edittext_btn;
    private KeyboardProvider keyboardProvider;
    View grayBg;
    ImageView printIconID;
    TextView selectingText, ruler;
    RelativeLayout back_dim_layout;
    LinearLayout printCancelBtn, print_start_btn;
    ImageView resetLabel;
    static int wrapper1Padding = 0;
    Button horizolBtn, verBtn;
    MoveViewTouchListener moveViewTouchListener;
    ProgressBar progressBarPrint = null;
    int tapeCopy;
    TextView turnOnPls, countLabel, lbl1, printStatusLabel, contentMsg, errorExplainer;
    /**
     * These counters track print progress. A job counts as fully sent once sentBytesCount reaches
     * willSendBytesCount.
     */
    int willSendBytesCount = 0;
    int sentBytesCount = 0;
    boolean isCancelPrint;
    ConstraintLayout info_popup_wrapper, rootViewRelativeLayout, splashScreen;
    ConstraintLayout print_popup_wrapper;
    Guideline dottedLine2, dottedLine3;
    View whiteTape, headTape, tailTape;
    Button copyBtn, copyBtn2;
    ConstraintLayout rootViewTopScreen;
    ConstraintLayout textInputBLock;
    SeekBar zoomInOut;
    int tapeCopyCounter = 1;
    /**
     * This flag gates whether the next data block may be sent. Printer replies set it, and
     * sentPack is reset to 6 whenever sending resumes.
     */
    boolean isNextSend = true;
    boolean isLastSendData;
    int sentPack = 6;

    float motoPreviewX;
    float motoPreviewY;
    Group tapToNewGroup;
    SizeManager frameLimitSize;

    LinearLayoutCompat ctxBIU;
    Button boldBtn, italicBtn, underlineBtn;

    @SuppressLint("ClickableViewAccessibility")
    public void listeningAndInit() {
        drawShapeView = findViewById(R.id.subDrawView);
        rootViewRelativeLayout = findViewById(R.id.rootViewRelativeLayout);
        print_popup_wrapper = findViewById(R.id.print_popup_wrapper);
        printStatusLabel = findViewById(R.id.printStatusLabel);
        lbl1 = findViewById(R.id.label1);
        info_popup_wrapper = findViewById(R.id.info_popup_wrapper);
        contentMsg = findViewById(R.id.contentMsg);
        errorExplainer = findViewById(R.id.errorExplainer);
        progressBarPrint = findViewById(R.id.progressBarPrint);
        printCancelBtn = findViewById(R.id.printCancelBtn);
        printCancelBtn.setOnClickListener(this);
        turnOnPls = findViewById(R.id.turnOnPls); turnOnPls.setOnClickListener(this);
        countLabel = findViewById(R.id.countLabel);
        findViewById(R.id.infoCancelBtn).setOnClickListener(this);

        previewAreaWrapper = findViewById(R.id.previewAreaWrapper);

        motoPreviewX = previewAreaWrapper.getX();
        motoPreviewY = previewAreaWrapper.getY();

        moveViewTouchListener = new MoveViewTouchListener(previewAreaWrapper, this);
        previewAreaWrapper.setOnTouchListener(moveViewTouchListener);

        drawShapeView.customViewListener = this;
        groupETAndBtn = findViewById(R.id.groupETAndBtn);

        groupETAndBtn2 = findViewById(R.id.groupETAndBtn2);
        mainEditText = findViewById(R.id.mainEditText);
        mainEditText2 = findViewById(R.id.mainEditText2);
        wrapper1 = findViewById(R.id.wrapper1);

        wrapper0 = findViewById(R.id.wrapper0);
        // This is a static field, so the 10dp padding in pixels is shared by every instance.
        wrapper1Padding = (int) CustomTool.convertDpToPx(10);
        whiteTape = findViewById(R.id.whiteTape);
        back_dim_layout = findViewById(R.id.bac_dim_layout);

        grayBg = findViewById(R.id.grayBg);
        grayBg.setOnClickListener(this);

        printIconID = findViewById(R.id.printIconID);
        edittext_btn = findViewById(R.id.edittext_btn);
        edittext_btn.setOnClickListener(this);

        tapToNewGroup = findViewById(R.id.tapToNewGroup);

        selectingText = findViewById(R.id.selectingText);
        ruler = findViewById(R.id.ruler);
        splashScreen = findViewById(R.id.splashScreen);
        findViewById(R.id.emoji_id).setOnClickListener(this);
        findViewById(R.id.frame_id).setOnClickListener(this);
        findViewById(R.id.portrait_id).setOnClickListener(this);
        findViewById(R.id.choose_img).setOnClickListener(this);
        horizolBtn = findViewById(R.id.horizolBtn);
        horizolBtn.setOnClickListener(this);
        verBtn = findViewById(R.id.verBtn);
        verBtn.setOnClickListener(this);
        menuBtn = findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);
        print_start_btn = findViewById(R.id.print_start_btn);
        print_start_btn.setOnClickListener(this);
        findViewById(R.id.clearAndNew).setOnClickListener(this);
        findViewById(R.id.templateBtn).setOnClickListener(this);
        findViewById(R.id.timestampBtn).setOnClickListener(this);
        findViewById(R.id.saveLabel).setOnClickListener(this);
        homeBackBtn = findViewById(R.id.homeBackImg);
        homeBackBtn.setOnClickListener(this);
        findViewById(R.id.confirm_input).setOnClickListener(this);
        findViewById(R.id.confirm_input2).setOnClickListener(this);
        findViewById(R.id.touchNewEditArea).setOnClickListener(this);
        textInputBLock = findViewById(R.id.textInputBLock);

        keyboardProvider = new KeyboardProvider(this);
        // post runs the task on the UI thread after the current message finishes, so it sees the
        // root view attached.
        rootViewRelativeLayout.post(new ActivityPostTask(this, 16));

        dottedLine2 = findViewById(R.id.dottedLine2);
        headTape = findViewById(R.id.headTape);
        tailTape = findViewById(R.id.tailTape);
        dottedLine3 = findViewById(R.id.dottedLine3);
        zoomInOut = findViewById(R.id.zoomInOut);
        zoomInOut.setOnSeekBarChangeListener(this);
        resetLabel = findViewById(R.id.resetLabel);
        rootViewTopScreen = findViewById(R.id.rootViewTopScreen);
        resetLabel.setOnClickListener(this);
        findViewById(R.id.imageView7).setOnClickListener(this);
        findViewById(R.id.imageView8).setOnClickListener(this);
        findViewById(R.id.imageView9).setOnClickListener(this);
        findViewById(R.id.newView1).setOnClickListener(this);
        findViewById(R.id.tapAreaTemplate).setOnClickListener(this);
        findViewById(R.id.tapAreaSaved).setOnClickListener(this);
        findViewById(R.id.textView11).setOnClickListener(this);
        findViewById(R.id.textView12).setOnClickListener(this);
        findViewById(R.id.imageView10).setOnClickListener(this);
        findViewById(R.id.textView13).setOnClickListener(this);
        findViewById(R.id.textView14).setOnClickListener(this);
        findViewById(R.id.imageView11).setOnClickListener(this);
        findViewById(R.id.textView9).setOnClickListener(this);
        findViewById(R.id.textView15).setOnClickListener(this);
        findViewById(R.id.imageView12).setOnClickListener(this);

        touchArea = findViewById(R.id.touchArea);

        ctxBIU = findViewById(R.id.ctxBIU);

        copyBtn = findViewById(R.id.copyBtn);
        copyBtn2 = findViewById(R.id.copyBtn2);
        copyBtn.setOnClickListener(this);
        copyBtn2.setOnClickListener(this);

        boldBtn = findViewById(R.id.boldBtn);
        boldBtn.setOnClickListener(this);
        italicBtn = findViewById(R.id.italicBtn);
        italicBtn.setOnClickListener(this);
        underlineBtn = findViewById(R.id.underlineBtn);
        underlineBtn.setOnClickListener(this);

        // The lambda forwards touches on the editing area to onTouchAreaTouch.
        touchArea.setOnTouchListener((view, event) -> onTouchAreaTouch(view, event));
    }

    @Override
    public void lockRotateImg(ObjTypeInAPP currentObj) {
        // Only illustration and space objects reset the rotate button. Every other type leaves it
        // unchanged.
        switch (currentObj) {
            case ILLUSTRATION:
            case SPACE:
                resetTheRotateBtnStatUI();
                break;
            default:
                break;
        }
    }

    public void mainSequence(Intent intent) {
        String string = intent.getStringExtra("BROADCAST_DATA_HEADER");
        // The intent must carry BROADCAST_DATA_HEADER, because a missing extra comes back as null
        // and this equals call would then throw. Replies are space-separated hex tokens, and only
        // those starting with F1 are acted on.
        if (string.equals("tepra.receive")) {
            String readData = intent.getStringExtra("READ_DATA_CONTENT");
            LogUtil.LogI("<----------------------------------------------------");
            LogUtil.LogI(readData);
            // Later cases read fixed indexes up to [9] without a length check. A reply with fewer
            // tokens than a case reads throws ArrayIndexOutOfBoundsException.
            String[] responseContent = readData.split("\\s+");
            if (responseContent[0].equals("F1")) {
                switch (responseContent[1]) {
                    case "5A":
                        // Three hex tokens become decimal version parts. For example, "F1 5A 01 02
                        // 0A …" yields "FW: 1.2.10".
                        int versA = CustomTool.convertStringHexToInt(responseContent[2]);
                        int versB = CustomTool.convertStringHexToInt(responseContent[3]);
                        int versC = CustomTool.convertStringHexToInt(responseContent[4]);
                        CustomTool.convertStringHexToASCII(responseContent[5]);
                        CustomTool.convertStringHexToASCII(responseContent[6]);
                        CustomTool.convertStringHexToASCII(responseContent[7]);
                        CustomTool.convertStringHexToASCII(responseContent[8]);
                        CustomTool.convertStringHexToASCII(responseContent[9]);
                        DefineClass.FW_VER = "FW: " + versA + "." + versB + "." + versC;
                        LogUtil.LogI("fw: " + DefineClass.FW_VER);
                        break;
                    case "5B": //start data sent
                        switch (responseContent[2]) {
                            // The printer accepted the start request. Sending is allowed again,
                            // the pack count resets to 6, any earlier cancel is cleared, and the
                            // timer restarts.
                            case "00":
                                isNextSend = true;
                                sentPack = 6;
                                isCancelPrint = false;
                                startTimer();
                                break;
                            // When busy, the app queries status with 0xF0 0x5E and holds further
                            // sends until a 5E reply arrives.
                            case "01": // busy
                                isNextSend = false;
                                LogUtil.LogI("Printer busy");
                                String busyCommand = "0xF0 0x5E";
                                sendDataToPeripheral(busyCommand);
                                break;
                            // Low-battery and overheat replies to the start request only show a
                            // toast and leave the send state unchanged. Any other code is ignored.
                            case "12":
                                LogUtil.LogI("Low battery");
                                CustomTool.showLongToast("Low battery");
                                break;
                            case "22":
                                LogUtil.LogI("heat hot error");
                                CustomTool.showLongToast("Heat hot error");
                                break;
                        }
                        break;
                    case "5C":
                        // After a cancel, 5C and 5D replies are dropped by returning from the
                        // method, so the send flags stay as the cancel left them.
                        if (isCancelPrint)
                            return;
                        switch (responseContent[2]) {
                            case "00":
                                // A first byte of 00 followed by 02 is a printer error and stops
                                // sending. Any other second byte lets the next block go out.
                                if (responseContent[3].equals("02")) {
                                    LogUtil.LogI("Printer error");
                                    isNextSend = false;
                                    stopTimer();
                                } else {
                                    isNextSend = true;
                                    sentPack = 6;
                                }
                                break;
                            case "01":
                                if (responseContent[3].equals("01")) {
                                    isNextSend = false;
                                    LogUtil.LogI("Printer busy");
                                    sendDataToPeripheral("0xF0 0x5E");
                                } else {
                                    isNextSend = false;
                                    stopTimer();
                                    String s = "Printer error or cancel in F1 5C";
                                    LogUtil.LogI(s);
                                }
                        }
                        break;
                    case "5D":
                        if (isCancelPrint)
                            return;
                        isNextSend = false;
                        String dataHason = "0xF0 0x5E";
                        sendDataToPeripheral(dataHason);
                        break;
                    // A 5E reply is a status answer to the 0xF0 0x5E query. With status 00, or 01
                    // followed by 00, and every byte sent, the job is finished. A following 00
                    // means the printer is idle, and the next copy starts or the job ends. Any
                    // other second byte makes the app poll again.
                    case "5E":
                        if (responseContent[2].equals("00")
                                || (responseContent[2].equals("01") && responseContent[3].equals("00"))) {
                            LogUtil.LogI("------------" + sentBytesCount + "---" + willSendBytesCount);
                            if (sentBytesCount >= willSendBytesCount) {
                                LogUtil.LogI("SENT DONE");
                                stopTimer();
                                isNextSend = false;
                                if (responseContent[2].equals("00") && responseContent[3].equals("00")) {
                                    LogUtil.LogI("PRINTER IS IDLE");
                                    // tapeCopy counts the copies still to print, including the one
                                    // that just finished. For 3 copies, tapeCopy goes 3→2→1 while
                                    // tapeCopyCounter goes 1→2→3, and the label shows "2/3" and
                                    // then "3/3".
                                    if (tapeCopy >= 2 && !isCancelPrint) {
                                        tapeCopy--;
                                        tapeCopyCounter++;
                                        isLastSendData = false;
                                        sentPack = 6;
                                        isNextSend = false;
                                        progressBarPrint.setProgress(0);
                                        // The next copy's data is prepared and the send state is
                                        // reset before the start command goes out, so sending
                                        // begins from a clean state once the printer accepts.
                                        initDataToSendMultiTape();
                                        String s = "0xF0 0x5B "  + CustomTool.prepareDensityToprint()  + " 0x06";
                                        sendDataToPeripheral(s);
                                        s = tapeCopyCounter + "/" + CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy");

                                        countLabel.setText(s);
                                        // This break leaves the 5E case early, so the print popup
                                        // stays visible and the screen stays awake between copies.
                                        break;
                                    }
                                    print_popup_wrapper.setVisibility(View.GONE);
                                    drawShapeView.enableActiveShape();
                                    printStatusLabel.setText(R.string.connectingStatus);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                } else {
                                    dataHason = "0xF0 0x5E";
                                    sendDataToPeripheral(dataHason);
                                }
                            } else {
                                // Bytes are still pending, so the next block may go out, with the
                                // pack count reset to 6.
                                isNextSend = true;
                                sentPack = 6;
                            }
                        } else if (responseContent[2].equals("01") && responseContent[3].equals("01")) {
                            isNextSend = false;
                            sendDataToPeripheral("0xF0 0x5E");
                        } else if (responseContent[2].equals("12")) {
                            LogUtil.LogI("battery");
                            isNextSend = false;
                            print_popup_wrapper.setVisibility(View.GONE);
                            drawShapeView.enableActiveShape();
                            showPrinterInfoPopup("Low battery");
                            stopTimer();
                        } else if (responseContent[2].equals("22")) {
                            stopTimer();
                            LogUtil.LogI("Heat hot error");
                            isNextSend = false;
                            print_popup_wrapper.setVisibility(View.GONE);
                            drawShapeView.enableActiveShape();
                            showPrinterInfoPopup("Heat hot error");
                        }
                        break;
                }

            }

        }
    }


    @Override
    public void moveWhiteTape(Point point) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        // The vertical bounds are asymmetric: the lower limit comes from half the frame width and
        // the upper from half the height. With a 200×100 frame, offset.y must stay within [-100,
        // 50]. A step that would cross is dropped whole, not clipped, and horizontal movement is
        // never limited. frameLimitSize must be set before any move.
        boolean willOut = (drawShapeView.offset.y + point.y) < (-frameLimitSize.getWidth() / 2f) || (drawShapeView.offset.y + point.y) > frameLimitSize.getHeight() / 2f;
        layoutParams.leftMargin += point.x;
        if (!willOut)
            layoutParams.topMargin += point.y;
        // offset and the layout margins are changed by the same amounts, so the drawn content and
        // wrapper0 stay aligned.
        drawShapeView.offset.x += point.x;
        if (!willOut)
            drawShapeView.offset.y += point.y;
        wrapper0.requestLayout();
        drawShapeView.invalidate();
    }

    /**
     * This applies the same clamped move as moveWhiteTape but skips requestLayout and invalidate.
     * The caller must trigger layout and redraw.
     */
    public void moveWhiteTapeNoInvalidate(Point point) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        boolean willOut = (drawShapeView.offset.y + point.y) < (-frameLimitSize.getWidth() / 2f) || (drawShapeView.offset.y + point.y) > frameLimitSize.getHeight() / 2f;
        layoutParams.leftMargin += point.x;
        if (!willOut)
            layoutParams.topMargin += point.y;
        drawShapeView.offset.x += point.x;
        if (!willOut)
            drawShapeView.offset.y += point.y;
    }
}
