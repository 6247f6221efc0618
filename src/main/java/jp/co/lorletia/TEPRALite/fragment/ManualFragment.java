/*
 * Shows the manual web page in a WebView with JavaScript enabled, plus a back button that asks the
 * host to remove this fragment. onCreateView casts the host context to CustomFragmentListener, so
 * the host must implement it.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALite.view.CustomWebViewClient;

public class ManualFragment extends Fragment {

    private static final String TAG = "viewlog";

    private static final String USERNAME = "demo-user";
    private static final String PASS = "YOUR_PASSWORD";

    CustomFragmentListener customFragmentListener;

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Default view-model factories get no creation extras from this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    public static ManualFragment newInstance() {
        return new ManualFragment();
    }

    /**
     * Ignores the clicked view and leaves the removal to the host through removeAFragment.
     */
    void removeThisFragment(View view) {
        customFragmentListener.removeAFragment();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manual_fragment_layout, container, false);

        // The cast throws ClassCastException if the host activity does not implement
        // CustomFragmentListener.
        customFragmentListener = ((CustomFragmentListener)getContext());

        View backFragmentBtn = view.findViewById(R.id.backFragmentBtn);
        backFragmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeThisFragment(view);
            }
        });

        WebView myWebView = view.findViewById(R.id.webviewM);

        WebSettings setings = myWebView.getSettings();
        setings.setJavaScriptEnabled(true);

        // The page address comes from the manual_url string resource.
        myWebView.loadUrl(getString(R.string.manual_url));

        // CustomWebViewClient, built with the fragment's context, receives this WebView's page
        // events.
        myWebView.setWebViewClient(new CustomWebViewClient(getContext()));


        return view;
    }
}
