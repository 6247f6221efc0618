package jp.co.lorletia.TEPRALite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.time.Duration;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The files jobs (templates, save, file manager, backup/restore, share/import, side menu, developer popup) run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest {
    MainActivity a;
    Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        // A new process: the app's static paths and flags follow this test's app dirs.
        String ext = app.getExternalFilesDir(null) + "";
        DefineClass.ROOT_BACKUP_PATH = ext + "/backup/";
        DefineClass.ROOT_BACKUP_PATH2 = ext + "/backup2/";
        DefineClass.ROOT_SEND_PATH = ext + "/send/";
        DefineClass.ROOT_RECEIVED_PATH = ext + "/received/";
        RealmApplication.TAPE_IS_BLANK = true;
    }

    void launch() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(2500);
    }

    /** Idles the main looper while background tasks get their turn. */
    void run(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(2); } catch (InterruptedException e) { }
        }
    }

    void click(int id) { a.findViewById(id).performClick(); run(700); }

    void click(Fragment f, int id) { f.getView().findViewById(id).performClick(); run(700); }

    Fragment frag(String tag) { return a.getSupportFragmentManager().findFragmentByTag(tag); }

    DrawTextViewBorder tape() { return a.findViewById(R.id.subDrawView); }

    void typeText(String s) {
        click(R.id.touchNewEditArea);
        ((EditText) a.findViewById(R.id.mainEditText)).setText(s);
        click(R.id.confirm_input);
    }

    Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    String message(Dialog d) { return ((TextView) d.findViewById(android.R.id.message)).getText().toString(); }

    void press(Dialog d, int which) {
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        run(1500);
    }

    /** Clicks the row at a position of a fragment's list, scrolling it into view. */
    void clickRow(RecyclerView rv, int pos, int id) {
        rv.scrollToPosition(pos);
        run(300);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
        run(1500);
    }

    int count(Class<? extends io.realm.RealmModel> c) {
        try (Realm r = Realm.getDefaultInstance()) { return r.where(c).findAll().size(); }
    }

    @Test
    public void templateLoadsOntoTheTapeAfterTheKeepOrOverwriteDialog() {
        launch();
        click(R.id.textView11);
        typeText("AB");
        assertEquals(1, tape().getAllShape().size());
        click(R.id.templateBtn);
        Fragment folder = frag("TemplateFolderFragment");
        clickRow(folder.getView().findViewById(R.id.templateRecyclerview), 0, R.id.card_view_2);
        Fragment items = frag("TemplateItemFragment");
        RecyclerView rv = items.getView().findViewById(R.id.templateItemRc);
        clickRow(rv, 1, R.id.card_view_parent);
        // The tape is not blank: "yes" keeps the current label as a saved file, then loads the template.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(SavedFile.class));
        assertTrue(tape().getAllShape().size() > 0);
        assertNull(frag("TemplateItemFragment"));
    }
}
