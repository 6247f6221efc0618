/*
 * Switches the file manager between its history and saved tabs on click, handing the fragment the
 * same two tab buttons whichever tab is chosen.
 */
package jp.co.lorletia.TEPRALite.fragment;

import android.view.View;
import android.widget.Button;

public final class FileManagerButtonClickListener implements View.OnClickListener {

    public final int type;
    public final FileManagerFrag frag;
    public final Button firstButton;
    public final Button secondButton;

    public FileManagerButtonClickListener(FileManagerFrag frag, Button firstButton, Button secondButton, int type) {
        this.type = type;
        this.frag = frag;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // Type 0 selects history and every other value selects the saved tab. The button
                // pair is passed in the same order either way.
                frag.selectHistoryTab(firstButton, secondButton);
                break;
            default:
                frag.selectSavedTab(firstButton, secondButton);
                break;
        }
    }
}
