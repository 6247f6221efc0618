/*
 * Starts MainActivity the way the system does and checks what the first screen leaves behind. The
 * first test idles the looper, then checks that the preset tables hold rows, that the splash is
 * gone and that the top screen is shown, and saves a picture of the screen. The second test
 * accepts the Japanese terms dialog and checks that the next start shows no dialog.
 */
package jp.co.lorletia.TEPRALite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import androidx.appcompat.app.AlertDialog;

import io.realm.Realm;
import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.realmModel.Emoji;
import jp.co.lorletia.TEPRALite.realmModel.Frame;
import jp.co.lorletia.TEPRALite.realmModel.Image;
import jp.co.lorletia.TEPRALite.realmModel.Part;
import jp.co.lorletia.TEPRALite.realmModel.TemplateNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: MainActivity launched through the manifest and the Application class, run until idle.
 * `mvn test -Dtest=StartTest` also writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startImportsThePresetDataAndShowsTheTopScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Advances the main looper 3 s, so delayed start-up posts such as hiding the splash have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        try (Realm realm = Realm.getDefaultInstance()) {
            for (Class<?> table : new Class<?>[]{Emoji.class, Part.class, Image.class, Frame.class, TemplateNew.class}) {
                // Each preset table must hold at least one row, and a failure names the table; the
                // raw Class cast lets one loop pass every model class to where().
                assertTrue(table.getSimpleName(), realm.where((Class) table).findAll().size() > 0);
            }
        }
        assertEquals(View.GONE, activity.findViewById(R.id.splashScreen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rootViewTopScreen).getVisibility());

        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, and the view draws itself into it.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // "target" is relative to the working folder the tests run from.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void agreeingToTheJapaneseTermsIsRememberedAtTheNextStart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.run(1500);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the terms dialog carries the Japanese "agree" text.
        assertEquals("同意", terms.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(100);
        // Agreeing stores true under "japanese_policy".
        assertTrue(CustomSharedPreference.getBooleanSharedPreference(activity, "japanese_policy"));

        // Clears the dialog record, so the count below covers only the second start.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.run(1500);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
