/*
 * Keeps a zero-width popup window shown over the activity and reports the soft keyboard height to
 * a single observer. Call start() once the activity's content view has a window token. After that,
 * every global layout of the popup view recomputes the height and passes it, with the current
 * orientation, to the observer. close() clears the observer before dismissing, so later layouts
 * report nothing.
 */
package jp.co.lorletia.TEPRALite.view;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard with an invisible popup of full height that the keyboard resizes.
 * The height is the screen height less the bottom of the popup's visible frame (0 when closed).
 */
public class KeyboardProvider extends PopupWindow {

    public interface KeyboardObserver {
        void onKeyboardHeightChanged(int height, int orientation);
    }

    private final Activity activity;
    private final View popupView;
    private KeyboardObserver observer;

    public KeyboardProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE lets the keyboard shrink this popup's window, which is what moves the
        // bottom of its visible frame. ALWAYS_VISIBLE and INPUT_METHOD_NEEDED keep the popup in
        // step with the keyboard, not hidden behind it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width and a transparent background keep the popup from showing over the content,
        // while MATCH_PARENT height lets the whole screen height be measured.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this::onPopupLayout);
    }

    // Shows the popup once the activity's window is attached.
    public void start() {
        View parentView = activity.findViewById(android.R.id.content);
        // start() does nothing if the popup is already showing or the content view has no window
        // token yet, so it can be called again later, for example after the window attaches.
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The observer is cleared first, so a layout pass triggered by dismiss() does not reach
        // it.
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardObserver observer) {
        this.observer = observer;
    }

    private void onPopupLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        if (observer != null) {
            // For a screen 2000 px high whose visible frame ends at 1200, the observer gets 800.
            observer.onKeyboardHeightChanged(screenSize.y - visible.bottom, activity.getResources().getConfiguration().orientation);
        }
    }
}
