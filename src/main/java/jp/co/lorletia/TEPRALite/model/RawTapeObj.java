/*
 * Input of the print image and thumbnail tasks: the preview view and the white tape area in it.
 */
package jp.co.lorletia.TEPRALite.model;

import android.graphics.Rect;
import android.view.View;

public class RawTapeObj {

    public View previewAreaWrapper;
    public Rect whiteAreaRect;

    public RawTapeObj(View previewAreaWrapper, Rect whiteAreaRect) {
        this.previewAreaWrapper = previewAreaWrapper;
        this.whiteAreaRect = whiteAreaRect;
    }
}
