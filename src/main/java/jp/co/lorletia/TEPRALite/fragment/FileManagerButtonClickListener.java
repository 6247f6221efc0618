package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;
import android.widget.Button;

/**
 * Both buttons are passed in the same order to either tab handler. Type 0 selects the history tab,
 * and any other value selects the saved tab.
 */
public final class FileManagerButtonClickListener implements View.OnClickListener {

    public final int type;
    public final FileManagerFrag frag;
    public final Button firstButton;
    public final Button secondButton;

    public FileManagerButtonClickListener(FileManagerFrag fileManagerFrag, Button button, Button button2, int i) {
        this.type = i;
        this.frag = fileManagerFrag;
        this.firstButton = button;
        this.secondButton = button2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        Button button = this.firstButton;
        Button button2 = this.secondButton;
        FileManagerFrag fileManagerFrag = this.frag;
        switch (i) {
            case 0:
                fileManagerFrag.selectHistoryTab(button, button2);
                break;
            default:
                fileManagerFrag.selectSavedTab(button, button2);
                break;
        }
    }
}
