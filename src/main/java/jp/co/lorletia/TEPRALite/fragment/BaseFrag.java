/*
 * Base fragment that tells its host activity to hide or show a home button as the fragment becomes
 * visible or goes away. The host context is cast to ProcessHomeBtnInterface in onCreate, and the
 * lifecycle callbacks call showHomeBtn with false while the fragment is in front and true when it
 * is hidden or stopped.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Class: BaseFrag.java
 */

public class BaseFrag extends Fragment {
    ImageView menuBtn;
    ProcessHomeBtnInterface processHomeBtnInterface;

    public BaseFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host does not implement
        // ProcessHomeBtnInterface; the later callbacks depend on this field being set here.
        processHomeBtnInterface = (ProcessHomeBtnInterface) getContext();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment passes true and showing it passes false, the same mapping that
        // onResume and onStop use.
        processHomeBtnInterface.showHomeBtn(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        processHomeBtnInterface.showHomeBtn(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop the home button is shown again, which undoes the false set in onResume.
        processHomeBtnInterface.showHomeBtn(true);
    }

    public interface ProcessHomeBtnInterface {
        void showHomeBtn(boolean show);

        void showMenuBtn(boolean show);
    }
}
