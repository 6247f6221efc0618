package jp.co.lorletia.TEPRALite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder.ResizeableShapeClass;

/** Editor jobs run from MainActivity as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    MainActivity a;
    DrawTextViewBorder tape;

    /** Lets the main looper (and the real threads of background tasks) run for ms. */
    void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(2); } catch (InterruptedException ignored) { }
        }
    }

    void click(int id) { click(a.findViewById(id)); }

    void click(View v) { assertTrue(v.performClick()); run(600); }

    List<ResizeableShapeClass> shapes() { return tape.getAllShape(); }

    void type(String text) {
        click(R.id.touchNewEditArea);
        ((EditText) a.findViewById(R.id.mainEditText)).setText(text);
        click(R.id.confirm_input);
    }

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000);
        click(R.id.textView11);
        tape = a.findViewById(R.id.subDrawView);
    }

    @Test
    public void typeText() {
        type("AB");
        assertEquals(1, shapes().size());
        assertEquals(ObjTypeInAPP.TEXT, shapes().get(0).currentTypeInApp);
    }
}
