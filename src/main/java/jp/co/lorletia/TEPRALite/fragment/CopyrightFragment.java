package jp.co.lorletia.TEPRALite.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.misc.CustomTool;
import jp.co.lorletia.TEPRALite.view.CustomWebViewClient;

/**
 * Class: CopyrightFragment.java
 */

public class CopyrightFragment extends Fragment implements View.OnClickListener {


    /**
     * License WebView from the layout, loaded once in onCreateView from the R.string.lic resource.
     */
    private WebView webView;
    /**
     * fwVerText is shown only in developer mode. countDeveloperModeTap toggles it at runtime.
     */
    TextView fwVerText;
    /**
     * Host context cast in onCreateView; the back button uses it to remove this fragment, and the
     * policy text uses it to call policyConfirm.
     */
    CustomFragmentListener customFragmentListener;

    public CopyrightFragment() {
        // Required empty public constructor
    }

    /**
     * Count of taps on hihiView since the last reset; countDeveloperModeTap reads it against
     * thresholds 6 and 15.
     */
    int devCount;
    /**
     * Expanded license text group: GONE means collapsed, and both onClick and
     * updateCheckGrIsVisible use that state to decide whether back collapses it or leaves.
     */
    private Group grpMoreTxt;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CopyrightFragment.
     */
    public static CopyrightFragment newInstance() {
        return new CopyrightFragment();
    }

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.copyright_fragment_layout, container, false);
        // Each tap on this view goes to the developer-mode counter.
        view.findViewById(R.id.hihiView).setOnClickListener(v -> countDeveloperModeTap(this, v));
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotateanimation);
        view.findViewById(R.id.imageView2).startAnimation(rotate);
        // Throws ClassCastException if the host does not implement CustomFragmentListener.
        customFragmentListener = (CustomFragmentListener) getContext();
        view.findViewById(R.id.backFragmentBtn).setOnClickListener(this);
        fwVerText = view.findViewById(R.id.FW_VER);
        fwVerText.setText(DefineClass.FW_VER);

        TextView appVer = view.findViewById(R.id.appVer);
        // The version label joins the version_name resource with a fixed literal version string.
        appVer.setText(getString(R.string.version_name) + " 2.5.0 (327)");
        TextView latestYear = view.findViewById(R.id.latestYear);
        latestYear.setText("\u00a9\ufe0e " + Calendar.getInstance().get(Calendar.YEAR));

        // This sets only the initial visibility; countDeveloperModeTap changes it later while the
        // screen stays open.
        if (DefineClass.DEV) {
            fwVerText.setVisibility(View.VISIBLE);
        } else {
            fwVerText.setVisibility(View.GONE);
        }
        TextView licBtn = view.findViewById(R.id.licBtn);
        grpMoreTxt = view.findViewById(R.id.grpMoreTxt);
        webView = view.findViewById(R.id.webLicense);
        webView.loadUrl(getString(R.string.lic));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient(getContext()));
        licBtn.setOnClickListener(this);

        TextView copyRightTxt = view.findViewById(R.id.textView5);
        copyRightTxt.setMovementMethod(LinkMovementMethod.getInstance());

        TextView icpNo = view.findViewById(R.id.icp_number);
        ImageView icp_number =  view.findViewById(R.id.img_icp_number);
        icpNo.setMovementMethod(LinkMovementMethod.getInstance());

        //利用規約のボタン
        Group group = view.findViewById(R.id.policyGrBtn);
        Group group1 = view.findViewById(R.id.policyGrBtn2);
        // Language code 2 shows both policy groups and the ICP number text and image. Other codes
        // use INVISIBLE, so these views keep their layout space.
        if (CustomTool.getLang() == 2) {
            group.setVisibility(View.VISIBLE);
            group1.setVisibility(View.VISIBLE);
            icpNo.setVisibility(View.VISIBLE);
            icp_number.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.INVISIBLE);
            group1.setVisibility(View.INVISIBLE);
            icpNo.setVisibility(View.INVISIBLE);
            icp_number.setVisibility(View.INVISIBLE);
        }

        TextView licBtnJp = view.findViewById(R.id.rule_jpese_btn);
        // Only language code 0 creates the terms WebView and wires its button. For any other code
        // the button is hidden and m_webView_licence_sumi stays null.
        if (CustomTool.getLang() != 0) {
            licBtnJp.setVisibility(View.INVISIBLE);
        } else {
            // The terms page starts loading when the view is created, before the dialog is ever
            // opened.
            m_webView_licence_sumi = new WebView(getContext());
            m_webView_licence_sumi.loadUrl(getString(R.string.lic_sumi));
            licBtnJp.setOnClickListener(v -> openJpeseTerms(this, v));
        }

        TextView usePolicyInfo = view.findViewById(R.id.policyBtn);
        // The policy text hands off to the host through policyConfirm instead of showing a dialog
        // here.
        usePolicyInfo.setOnClickListener(v -> onPolicyClick(this, v));

        view.findViewById(R.id.usePolicyBtn).setOnClickListener(this);

        return view;
    }
    /**
     * Set only in the language-0 branch of onCreateView, and the same instance is reused each time
     * the terms dialog opens.
     */
    WebView m_webView_licence_sumi;
    /**
     * Shows the Japanese terms in a dialog that hosts the preloaded WebView, with a bold black
     * centered title and a red agree button.
     */
    public void policyUseConfirmJpese() {
        final Context context = getContext();
        // Returns without showing anything if the fragment is no longer attached to a context.
        if(context==null) return;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // A View can have only one parent. When the dialog opens a second time, the WebView is
        // still attached to the previous dialog's layout, so it is detached here before setView,
        // and its scroll is reset to the top.
        ViewGroup parent = (ViewGroup) m_webView_licence_sumi.getParent();
        if (parent != null) {
            parent.removeView(m_webView_licence_sumi);
        m_webView_licence_sumi.scrollTo(0, 0);
        }
        // タイトル作成
        TextView txtViewTitle = new TextView(getContext());
        txtViewTitle.setText("利用規約");
        txtViewTitle.setPadding(20, 30, 20, 30);
        txtViewTitle.setTextSize(18);
        txtViewTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        txtViewTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txtViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        txtViewTitle.setTextColor(Color.BLACK);

        builder.setView(m_webView_licence_sumi);
        builder.setCustomTitle(txtViewTitle);

        // The agree button only dismisses the dialog; agreeing is not recorded anywhere in this
        // code.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> dismissJpeseDialog(dialog, which);
        builder.setPositiveButton("同意", dialogClickListener);
        androidx.appcompat.app.AlertDialog dialog1 = builder.create();
        dialog1.show();

        // getButton is called after show(), once the dialog's buttons exist; the agree text is
        // colored red with rgb(255, 0, 0).
        Button agreeButton = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);
        agreeButton.setTextColor(Color.rgb(255, 0, 0));
    }

    /**
     * 利用規約のダイアログを表示する。
     */
    public void policyUseConfirm() {
        // Uses the platform AlertDialog with a fixed title and a message from R.string.use_policy.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        dialog.setTitle("使用条款");
        dialog.setMessage(getString(R.string.use_policy));

        dialog.setPositiveButton("OK", (d, which) -> dismissPolicyDialog(d, which));


        // キャンセル可能かどうか設定します
        dialog.setCancelable(false);

        // ダイアログを表示します
        dialog.create().show();
    }

    /**
     * Example with DEV false: taps 1 to 14 do nothing, because the check at 6 needs DEV true; tap
     * 15 turns the mode on and resets the count to 0. Six more taps then turn it off again. While
     * DEV is true the count resets at 6, so it never reaches 15.
     */
    public static void countDeveloperModeTap(CopyrightFragment fragment, View v) {
        ++fragment.devCount;
        if (fragment.devCount == 15) {
            // Turning the mode on persists true under "dev", sets the static flag and shows the
            // firmware text at once.
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "dev", true);
            CustomTool.showToast("YOU ARE DEVELOPER FROM NOW!!!");
            DefineClass.DEV = true;
            fragment.devCount = 0;
            fragment.fwVerText.setVisibility(View.VISIBLE);
        }
        if (fragment.devCount == 6) {
            if (DefineClass.DEV) {
                // Turning the mode off persists false, clears the static flag, resets the counter
                // and hides the firmware text.
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "dev", false);    // false
                CustomTool.showToast("TURN OFF DEVELOPER MODE");
                fragment.devCount = 0;
                DefineClass.DEV = false;
                fragment.fwVerText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listener for the agree button; it only closes the dialog.
     */
    public static void dismissJpeseDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backFragmentBtn:
                // Back works in two steps: if the license group is expanded it is collapsed, and
                // only when it is already GONE does the host remove this fragment.
                if (grpMoreTxt.getVisibility() == View.GONE) {
                    customFragmentListener.removeAFragment();
                } else {
                    grpMoreTxt.setVisibility(View.GONE);
                }
                break;
            case R.id.licBtn:
                // Expands the license group; the back button or updateCheckGrIsVisible collapses
                // it again.
                grpMoreTxt.setVisibility(View.VISIBLE);
                break;
            case R.id.usePolicyBtn:
                policyUseConfirm();
                break;
        }
    }

    /**
     * OK handler for the use-policy dialog. Since that dialog cannot be cancelled, this is the
     * only way to close it.
     */
    public static void dismissPolicyDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Returns true when this call collapsed an expanded license group, and false when the group
     * was already GONE and nothing changed.
     */
    public boolean updateCheckGrIsVisible() {
        if (grpMoreTxt.getVisibility() != View.GONE) {
            grpMoreTxt.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Runs only for language code 0, the only case where this listener is set and the WebView
     * exists.
     */
    public static void openJpeseTerms(CopyrightFragment fragment, View v) {
        fragment.policyUseConfirmJpese();
    }

    /**
     * Hands the policy click to the host activity's policyConfirm.
     */
    public static void onPolicyClick(CopyrightFragment fragment, View v) {
        fragment.customFragmentListener.policyConfirm();
    }
}
