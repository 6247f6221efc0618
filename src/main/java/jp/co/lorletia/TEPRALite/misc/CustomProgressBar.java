/*
 * ProgressBar that tints its indeterminate drawable with the app's blue colour using MULTIPLY,
 * applied in the one- and two-argument constructors.
 */
package jp.co.lorletia.TEPRALite.misc;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import jp.co.lorletia.TEPRALite.R;

public class CustomProgressBar extends ProgressBar {


    /**
     * This three-argument constructor applies no tint.
     */
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
    }

    public CustomProgressBar(Context context) {
        super(context);
        // Bars made in code are forced indeterminate before tinting; the two-argument constructor
        // does not set this itself.
        this.setIndeterminate(true);
        this.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
    }
}
