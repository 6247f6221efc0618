package jp.co.lorletia.TEPRALite.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import jp.co.lorletia.TEPRALite.R;

import org.robolectric.Robolectric;

/** Drives MainActivity in the tests as a user does, giving its real background threads time too. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper for ms of its time, with short real pauses for AsyncTasks and timers. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the app, waits out the splash and taps "new label" on the top screen. */
    public static MainActivity startOnNewLabel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000);
        activity.findViewById(R.id.textView11).performClick();
        run(700);
        return activity;
    }

    /** Types a text into the input box and confirms it. */
    public static void type(MainActivity activity, String text) {
        activity.findViewById(R.id.touchNewEditArea).performClick();
        run(700);
        ((EditText) activity.findViewById(R.id.mainEditText)).setText(text);
        activity.findViewById(R.id.confirm_input).performClick();
        run(700);
    }
}
