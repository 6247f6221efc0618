/*
 * Shows a text decoration panel whose controls edit the selected text through the host activity,
 * which is cast to CustomFragmentListener in onCreateView. onCreateView finds every control and
 * routes its clicks to this fragment's onClick, which switches on the view id and calls the host.
 * onActivityCreated then reads the size, alignment and white/black state to highlight buttons, and
 * asks the host to refresh bold, italic and underline. A selected button carries the font_select
 * background and an unselected one has none. Font choices arrive as FontEvent over EventBus while
 * the fragment is started.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.event.FontEvent;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 以下の処理を行う
 * 1.テキストDecorレイアウトを読み込む
 * 2.サイズ、フォント、レイアウト等の変更
 *
 */

public class TextDecorWrapperFragment extends Fragment implements View.OnClickListener {

    /**
     * These view references are set in onCreateView and are null before it runs, so the highlight
     * methods only work once the view exists.
     */
    ImageView boldImg, italicImg, underlineImg, minusImg, plusImg, whiteBtn, blackBtn, closeId;
    View fontBlock;
    TextView textSizeLbl, fontName;
    ImageView leftAlign, centerAlign, rightAlign;

    CustomFragmentListener customFragmentListener;
    /**
     * Index into DefineClass.FONT_DATA_ARR of the current font. -1 means none is set, and the
     * value is passed unchanged to showFontList.
     */
    public int fontNameIndex;

    /**
     * Read from the arguments set by newInstance and applied in onActivityCreated. 0 is left, 1
     * is center, 2 is right; any other value leaves all three buttons unhighlighted.
     */
    int currentAlign;

    /**
     * Each align method highlights one of the three buttons and clears the other two, so exactly
     * one stays marked.
     */
    public void setCenterAlignUI() {
        leftAlign.setBackground(null);
        centerAlign.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
        rightAlign.setBackground(null);
    }

    public void setLeftAlignUI() {
        leftAlign.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
        centerAlign.setBackground(null);
        rightAlign.setBackground(null);
    }

    public void setRightAlignUI() {
        leftAlign.setBackground(null);
        centerAlign.setBackground(null);
        rightAlign.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
    }

    /**
     * Highlights bold and italic from the shape's Typeface style. BOLD_ITALIC marks both, while
     * NORMAL or any other style leaves both drawables null and clears both buttons.
     */
    public void updateFragmentBold(DrawTextViewBorder.ResizeableShapeClass resizeableShapeClass) {
        Drawable boldDraw = null, italicDraw = null;
        switch (resizeableShapeClass.textInfo.textStyle) {
            case Typeface.ITALIC:
                italicDraw = ContextCompat.getDrawable(getActivity(), R.drawable.font_select);
                break;
            case Typeface.BOLD:
                boldDraw = ContextCompat.getDrawable(getActivity(), R.drawable.font_select);
                break;
            case Typeface.BOLD_ITALIC:
                boldDraw = ContextCompat.getDrawable(getActivity(), R.drawable.font_select);
                italicDraw = ContextCompat.getDrawable(getActivity(), R.drawable.font_select);
                break;
        }
        boldImg.setBackground(boldDraw);
        italicImg.setBackground(italicDraw);
    }

    /**
     * Sets or clears the underline highlight; resource id 0 removes the background entirely.
     */
    public void updateFragmentUnderLine(boolean isUnderLine) {
        if (isUnderLine)
            underlineImg.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
        else underlineImg.setBackgroundResource(0);
    }

    /**
     * false marks the white button and true marks the black one, and the other is cleared, so both
     * are never marked together.
     */
    public void updateWhiteBlackUI(boolean isBlack) {
        if (!isBlack) {
            whiteBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
            blackBtn.setBackgroundResource(0);
        } else {
            whiteBtn.setBackgroundResource(0);
            blackBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
        }
    }

    /**
     * The alignment is kept in the arguments, and the align buttons update it there, so a panel
     * the system recreates shows it again. It must be 0, 1 or 2 to match onAlignEvent.
     */
    public static TextDecorWrapperFragment newInstance(int currentAlign) {
        TextDecorWrapperFragment fragment = new TextDecorWrapperFragment();
        Bundle args = new Bundle();
        // The same currentAlign key is read in onActivityCreated and rewritten by the align cases
        // in onClick.
        args.putInt("currentAlign", currentAlign);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Greys out and disables a button: saturation 0 drops all colour and an alpha of 128 out of
     * 255 draws it about half transparent. setUnlocked undoes all three changes.
     */
    public static void setLocked(ImageView button) {
        button.setEnabled(false);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);  // 白黒
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        button.setColorFilter(filter);
        button.setImageAlpha(128);   // 128 相当半透明
    }

    public static void setUnlocked(ImageView button) {
        button.setEnabled(true);
        button.setColorFilter(null);
        button.setImageAlpha(255);
    }

    /**
     * フォントサイズ表示用
     */
    public int getFontSizeUI() {
        // Converts the host's pixel size to sp, truncates it to int, then multiplies by 100,
        // divides by 110f and by 2.7777777, and rounds up. For example, 30 sp gives 3000 / 110 =
        // 27.27, then / 2.7777777 = 9.82, shown as 10 pt.
        int currentSizeDp = (int) CustomTool.convertPxToSp((int) customFragmentListener.showCurrentFontSize());
        return (int) (Math.ceil(currentSizeDp * 100 / 110f / 2.7777777f));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        textSizeLbl.setText(getFontSizeUI() + "pt");

        // requireArguments throws if the fragment was built without arguments, so it must be
        // created through newInstance. A missing key reads as 0, which is left alignment.
        currentAlign = requireArguments().getInt("currentAlign");
        onAlignEvent(currentAlign);

        updateWhiteBlackUI(customFragmentListener.showCurrentWhiteBlack());

        // Bold, italic and underline are not highlighted here directly; the host is asked to
        // refresh them.
        customFragmentListener.updateBoldItalicUI();
        customFragmentListener.updateUnderline();
    }

    /**
     * Values other than 0, 1 or 2 leave every background unchanged.
     */
    public void onAlignEvent(int position) {
        switch (position) {
            case 0:
                setLeftAlignUI();
                break;
            case 1:
                setCenterAlignUI();
                break;
            case 2:
                setRightAlignUI();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every control wired in onCreateView shares this listener, so the view id selects the
        // action.
        switch (view.getId()) {
            case R.id.boldImg:
                customFragmentListener.clickTextBold();
                break;
            case R.id.italicImg:
                customFragmentListener.clickTextItalic();
                break;
            case R.id.underlineImg:
                customFragmentListener.clickTextUnderline();
                break;
            case R.id.minusImg:
                // The limits of 7 and 36 are checked against the size shown before the step. The
                // label is then reread from the host, so it shows whatever size the host actually
                // applied.
                if (getFontSizeUI() <= 7) return;
                customFragmentListener.clickMinus();
                textSizeLbl.setText(getFontSizeUI() + "pt");
                break;
            case R.id.plusImg:
                if (getFontSizeUI() >= 36) return;
                customFragmentListener.clickPlus();
                textSizeLbl.setText(getFontSizeUI() + "pt");
                break;
            case R.id.whiteBtn:
                // The host is updated first and the highlight second, and both go through
                // updateWhiteBlackUI so only one button stays marked.
                customFragmentListener.clickWhiteBlack(false);
                updateWhiteBlackUI(false);
                break;
            case R.id.blackBtn:
                customFragmentListener.clickWhiteBlack(true);
                updateWhiteBlackUI(true);
                break;
            case R.id.fragmentWrapper:
            // A tap on the full-screen wrapper triggers the activity's back handling, the same as
            // the close button.
            case R.id.closeId:
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            case R.id.fontBlock:
                customFragmentListener.showFontList(fontNameIndex);
                break;
            case R.id.leftAlignText:
                // Each align case tells the host, stores the value in the arguments so a recreated
                // panel restores it, and then updates the highlight.
                customFragmentListener.onAlignText(0);
                requireArguments().putInt("currentAlign", 0);
                setLeftAlignUI();
                break;
            case R.id.centerAlign:
                customFragmentListener.onAlignText(1);
                requireArguments().putInt("currentAlign", 1);
                setCenterAlignUI();
                break;
            case R.id.rightAlign:
                customFragmentListener.onAlignText(2);
                requireArguments().putInt("currentAlign", 2);
                setRightAlignUI();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.textdecor_fragment_layout, container, false);

        // The host activity must implement CustomFragmentListener, or this cast throws
        // ClassCastException.
        customFragmentListener = (CustomFragmentListener) getActivity();
        ConstraintLayout setting_layout_touch_block = view.findViewById(R.id.fragmentWrapper);

        //* 全画面タッチブロック
        setting_layout_touch_block.setOnClickListener(this);

        textSizeLbl = view.findViewById(R.id.textSizeLbl);
        fontName = view.findViewById(R.id.fontName);

        fontNameIndex = customFragmentListener.getCurrentFontFamily();

        // 未設定(-1)の場合は先頭のフォント名を表示する
        int displayIndex = fontNameIndex > -1 ? fontNameIndex : 0;
        // fontNameIndex keeps -1 while displayIndex falls back to 0, so the label shows the first
        // font but showFontList still receives -1.
        fontName.setText(DefineClass.FONT_DATA_ARR.get(displayIndex).aliasName);

        boldImg = view.findViewById(R.id.boldImg);
        italicImg = view.findViewById(R.id.italicImg);
        underlineImg = view.findViewById(R.id.underlineImg);
        minusImg = view.findViewById(R.id.minusImg);
        plusImg = view.findViewById(R.id.plusImg);
        whiteBtn = view.findViewById(R.id.whiteBtn);
        blackBtn = view.findViewById(R.id.blackBtn);
        closeId = view.findViewById(R.id.closeId);
        fontBlock = view.findViewById(R.id.fontBlock);
        leftAlign = view.findViewById(R.id.leftAlignText);
        centerAlign = view.findViewById(R.id.centerAlign);
        rightAlign = view.findViewById(R.id.rightAlign);

        boldImg.setOnClickListener(this);
        italicImg.setOnClickListener(this);
        underlineImg.setOnClickListener(this);
        minusImg.setOnClickListener(this);
        plusImg.setOnClickListener(this);
        whiteBtn.setOnClickListener(this);
        blackBtn.setOnClickListener(this);
        closeId.setOnClickListener(this);
        fontBlock.setOnClickListener(this);
        leftAlign.setOnClickListener(this);
        centerAlign.setOnClickListener(this);
        rightAlign.setOnClickListener(this);

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontCloseEvent(FontEvent fontEvent) {
        int closeIndex = fontEvent.getFontOrder();
        if (closeIndex > -1) {
            fontNameIndex = closeIndex;
            fontName.setText(DefineClass.FONT_DATA_ARR.get(fontNameIndex).aliasName);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so FontEvents posted while
        // it is stopped do not reach it. The pairing also avoids registering twice, which EventBus
        // rejects with an exception.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
