/*
 * Shows a support page in a WebView with JavaScript enabled, plus a back button that asks the host
 * to remove this fragment.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.view.CustomWebViewClient;

public class QAFrag extends Fragment implements View.OnClickListener {

    CustomFragmentListener customFragmentListener;

    public static QAFrag newInstance() {
        QAFrag fragment = new QAFrag();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backFragmentBtn:
                customFragmentListener.removeAFragment();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.qa_fragment_layout, container, false);
        // The host context must implement CustomFragmentListener, or this cast throws. onClick
        // uses the listener for the back button.
        customFragmentListener = (CustomFragmentListener) getContext();

        rootView.findViewById(R.id.backFragmentBtn).setOnClickListener(this);
        WebView webQA = rootView.findViewById(R.id.webQA);
        webQA.getSettings().setJavaScriptEnabled(true);
        webQA.loadUrl("http://www.label-maker.example/support/contact/");
        // The client is set after loadUrl is called. The CustomWebViewClient built with this
        // context receives the WebView's page callbacks from then on.
        webQA.setWebViewClient(new CustomWebViewClient(getContext()));
        return rootView;
    }
}
