/*
 * Shows and edits print settings: tape length mode, fixed length in millimetres, number of copies
 * and density. Each value is kept in shared preferences under "tapemode", "mm", "copy" and "dens".
 * onCreateView binds every control to the single onClick dispatcher and restores the stored values
 * into the labels. onClick then updates the preference and the label together, so the two stay in
 * step. The host context must implement CustomFragmentListener, which supplies the ruler length,
 * whether a frame exists, fragment removal, and the setTapeLenght call made from onDetach.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.misc.LogUtil;
import jp.co.lorletia.TEPRALite.view.SingleTonAlertDialog;

public class PrintSettingFragment extends BaseFrag implements View.OnClickListener {
    CustomFragmentListener customFragmentListener;


    /**
     * The views are found in onCreateView. The text of copyLbl also serves as the current copy
     * count, which the copy buttons parse before stepping it.
     */
    TextView copy1, copy2, copyLbl;
    TextView density1, density2, densityLbl;
    TextView autoMode, fixedMode;
    TextView tapeLenghtMM;

    EditText editTextMm;
    ConstraintLayout mmm_popup;
    LinearLayout OkMmBtn;

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.print_setting_fragment_layout, container, false);
        // The cast throws ClassCastException if the host context does not implement
        // CustomFragmentListener. Later steps depend on this listener, including onDetach.
        customFragmentListener = (CustomFragmentListener) getContext();

        rootView.findViewById(R.id.backFragmentBtn).setOnClickListener(this);
        autoMode = rootView.findViewById(R.id.autoMode);
        fixedMode = rootView.findViewById(R.id.fixedMode);
        tapeLenghtMM = rootView.findViewById(R.id.tapeLenghtMM);
        copy1 = rootView.findViewById(R.id.copy1);
        copy2 = rootView.findViewById(R.id.copy2);
        copyLbl = rootView.findViewById(R.id.copyLbl);
        density1 = rootView.findViewById(R.id.density1);
        density2 = rootView.findViewById(R.id.density2);
        densityLbl = rootView.findViewById(R.id.densityLbl);

        editTextMm = rootView.findViewById(R.id.editTextMm);
        OkMmBtn = rootView.findViewById(R.id.OkMmBtn);

        mmm_popup = rootView.findViewById(R.id.mmm_popup);
        mmm_popup.setOnClickListener(this);

        autoMode.setOnClickListener(this);
        fixedMode.setOnClickListener(this);
        copy1.setOnClickListener(this);
        copy2.setOnClickListener(this);
        density1.setOnClickListener(this);
        density2.setOnClickListener(this);
        OkMmBtn.setOnClickListener(this);
        tapeLenghtMM.setOnClickListener(this);
        //setting tape length
        if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 0) {
            clickAutoMode();
            int ruler = customFragmentListener.getRuler();
            tapeLenghtMM.setText(ruler + "mm");
            editTextMm.setText(String.valueOf(ruler));
        } else {
            clickFixedMode();
            tapeLenghtMM.setText(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm") + "mm");
            editTextMm.setText(String.valueOf(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm")));
        }

        //setting number of copies
        copyLbl.setText(String.valueOf(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy")));

        //density
        int density = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dens");
        // Density 0 shows the "normal" string, 1 to 3 get a plus sign (2 shows "+2"), and
        // negatives are shown as they are (-2 shows "-2"). A stored value above 3 matches no
        // branch and leaves the label at its layout text.
        if (density == 0) {
            densityLbl.setText(getResources().getString(R.string.normal));
        } else if (density > 0 && density <= 3) {
            densityLbl.setText("+" + density);
        } else if (density < 0) {
            densityLbl.setText(String.valueOf(density));
        }
        return rootView;
    }

    public static PrintSettingFragment newInstance() {
        PrintSettingFragment fragment = new PrintSettingFragment();
        return fragment;
    }

    /**
     * Selects auto mode, persists tapemode 0, and disables the length label, so the length popup
     * cannot be opened in this mode.
     */
    public void clickAutoMode() {
        autoMode.setTextAppearance(R.style.SelectedStylePrintSetting);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);
        autoMode.setBackgroundResource(R.drawable.left_selected_setting_btn);
        tapeLenghtMM.setEnabled(false);
        fixedMode.setTextAppearance(R.style.NotSelectStylePrintSetting);
        fixedMode.setBackgroundResource(R.drawable.right_setting_btn_radius);
    }

    /**
     * Does the reverse of clickAutoMode: persists tapemode 1 and enables the length label, which
     * makes the length popup reachable.
     */
    public void clickFixedMode() {
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 1);
        fixedMode.setTextAppearance(R.style.SelectedStylePrintSetting);
        fixedMode.setBackgroundResource(R.drawable.right_selected_setting_btn);
        tapeLenghtMM.setEnabled(true);
        autoMode.setTextAppearance(R.style.NotSelectStylePrintSetting);
        autoMode.setBackgroundResource(R.drawable.left_setting_btn_radius);
    }

    /**
     * Forces the soft keyboard up and focuses the millimetre field. It calls getActivity(), so it
     * must run while the fragment is attached.
     */
    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        editTextMm.requestFocus();
    }

    /**
     * Hides the keyboard using the window token of the decor view's root, so it does not depend on
     * which view has focus.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Splits on "-" and joins the first two pieces around insertion. With "A-B" and "60" this gives
     * "A60B". The input needs at least one dash, and text after a second dash is dropped.
     */
    public String concatStringWithChar(String string, String insertion) {
        String[] tokens = string.split("-");
        return tokens[0] + insertion + tokens[1];
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int mm;
        int copy;
        int density;

        // Dispatches every click registered in onCreateView by view id. Some branches return
        // early, which leaves the popup open or the value unchanged.
        switch (v.getId()) {
            case R.id.backFragmentBtn:
                customFragmentListener.removeAFragment();
                break;

            case R.id.autoMode:
                clickAutoMode();
                break;

            case R.id.fixedMode:
                // While a frame exists, switching to fixed mode is refused with a dialog and the
                // current mode stays.
                if (customFragmentListener.isHasFrame()) {
                    SingleTonAlertDialog.getInstance().AlertDialogWithBtn(getActivity(), getString(R.string.prevent_switch_fixed_mode), getString(R.string.save_msg_ok), false);
                } else {
                    clickFixedMode();
                    //auto set mm lable
                    int ruler = customFragmentListener.getRuler();
                    // Seeds the stored fixed length with the current ruler, so fixed mode starts
                    // at the length now in use, and shows it in the label and the edit field.
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", ruler);
                    tapeLenghtMM.setText(ruler + "mm");
                    editTextMm.setText(String.valueOf(ruler));
                }
                break;

            case R.id.tapeLenghtMM:
                // Opens the length popup with the cursor at the end of the current text and the
                // keyboard shown. The OkMmBtn and mmm_popup branches below close it.
                mmm_popup.setVisibility(View.VISIBLE);
                editTextMm.setSelection(editTextMm.getText().length());
                showKeyboard();
                break;

            case R.id.OkMmBtn:
                String textMM = editTextMm.getText().toString();
                // An empty entry or one longer than four characters shows a toast and returns, so
                // the popup stays open. Both checks run before Integer.parseInt.
                if (textMM.trim().equals("")) {
                    String text = getString(R.string.type_pls);
                    CustomTool.showToast(text);
                    return;
                } else if (textMM.length() > 4) {
                    String text = getString(R.string.limit_text_mm);
                    CustomTool.showToast(text);
                    return;
                }
                mm = Integer.parseInt(textMM);
                // With a frame, the entry must equal the ruler length. For example, with frame 60
                // and entry 50, frame_msg is shown with "60" inserted at its dash and the popup
                // stays open. A matching entry is not written to "mm" but still falls through to
                // close the popup.
                if (customFragmentListener.isHasFrame()) {
                    int frameLength = customFragmentListener.getRuler();
                    if (mm != frameLength) {
                        String message = concatStringWithChar(getString(R.string.frame_msg), "" + frameLength);
                        CustomTool.showToast(message);
                        return;
                    }
                } else if (mm < 30 || mm > 400) {
                    String text = getString(R.string.limit_text_mm);
                    CustomTool.showToast(text);
                    return;
                } else {
                    //save in sharePreference
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", mm);
                    // The label is rebuilt from the value read back from preferences, so it shows
                    // what was stored.
                    tapeLenghtMM.setText(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm") + "mm");
                }
                // fall through to close the popup

            case R.id.mmm_popup:
                mmm_popup.setVisibility(View.GONE);
                closeKeyboard();
                break;

            case R.id.copy1:
                // The count comes from the label text and is kept at 1 or more. Decrementing from
                // 1 gives 0, which returns with nothing changed.
                copy = Integer.parseInt(copyLbl.getText().toString()) - 1;
                if (copy < 1) {
                    return;
                } else {
                    copyLbl.setText(String.valueOf(copy));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", copy);
                }
                break;

            case R.id.copy2:
                copy = Integer.parseInt(copyLbl.getText().toString()) + 1;
                // The upper bound is 100 copies. At 100, another tap gives 101 and returns without
                // saving.
                if (copy > 100) {
                    return;
                } else {
                    copyLbl.setText(String.valueOf(copy));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", copy);
                }
                break;

            case R.id.density1:
                // Steps down from the stored value, and a result in -3..3 is labelled and saved as
                // in onCreateView. From -3 a tap gives -4, which matches no branch, so the label
                // and the stored value stay.
                density = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dens") - 1;
                if (density == 0) {
                    densityLbl.setText(getResources().getString(R.string.normal));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", density);
                } else if (density > 0 && density <= 3) {
                    densityLbl.setText("+" + density);
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", density);
                } else if (density < 0 && density >= -3) {
                    densityLbl.setText(String.valueOf(density));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", density);
                }
                break;

            case R.id.density2:
                // Steps up from the stored value. At +3 a tap gives 4, which matches no branch, so
                // the stored value stays 3.
                density = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dens") + 1;
                if (density == 0) {
                    densityLbl.setText(getResources().getString(R.string.normal));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", density);
                } else if (density > 0 && density <= 3) {
                    densityLbl.setText("+" + density);
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", density);
                } else if (density < 0) {
                    densityLbl.setText(String.valueOf(density));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", density);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.LogI("Setting Print onDetach");
        // Calls setTapeLenght each time the fragment detaches, after any changes made on this
        // screen have been written to preferences.
        customFragmentListener.setTapeLenght();
    }
}
