/*
 * Drives MainActivity under Robolectric through the file jobs and checks the results in Realm
 * rows, dialogs, toasts and the label view. start() runs before each test and points the app's
 * static storage paths at this test's external files folder. Each test then calls launch() and
 * acts through small helpers that click or press and then run the looper for a fixed time, so
 * every step's posted work is done before the next check. Realm is read and seeded directly
 * through short-lived default instances, and addSaved fills the table up to the 100-file limit
 * that the save, import and restore tests hit.
 */
package jp.co.lorletia.TEPRALite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.run;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.type;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.DefineClass;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The files jobs (templates, save, file manager, backup/restore, share/import, side menu, developer popup) run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest {
    /**
     * The activity under test, taken from the controller again after a recreate or a second
     * launch.
     */
    MainActivity a;
    /**
     * Controller that built the activity; newIntent, recreate and the pause/stop/destroy teardown
     * go through it.
     */
    ActivityController<MainActivity> c;
    Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any launch, so the activity starts with Bluetooth, location and media
        // image access already held.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        // A new process: the app's static paths and flags follow this test's app dirs.
        String ext = app.getExternalFilesDir(null) + "";
        DefineClass.ROOT_BACKUP_PATH = ext + "/backup/";
        DefineClass.ROOT_BACKUP_PATH2 = ext + "/backup2/";
        DefineClass.ROOT_SEND_PATH = ext + "/send/";
        DefineClass.ROOT_RECEIVED_PATH = ext + "/received/";
        // Each test starts with the tape flagged blank; typing text is what later brings up the
        // keep-or-overwrite dialog.
        RealmApplication.TAPE_IS_BLANK = true;
    }

    void launch() {
        // setup() takes the activity through create, start and resume, and run(2500) then lets the
        // start-up work it posts finish before the first click.
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        run(2500);
    }

    /**
     * Runs the looper for 700 ms after the click, so the fragment changes and dialogs the click
     * posts exist before the next lookup.
     */
    void click(int id) { a.findViewById(id).performClick(); run(700); }

    /**
     * Looks the id up only inside that fragment's own view.
     */
    void click(Fragment f, int id) { f.getView().findViewById(id).performClick(); run(700); }

    /**
     * Returns null when no fragment with that tag is attached, which the tests use to check that a
     * page closed.
     */
    Fragment frag(String tag) { return a.getSupportFragmentManager().findFragmentByTag(tag); }

    DrawTextViewBorder tape() { return a.findViewById(R.id.subDrawView); }

    /**
     * The latest dialog shown anywhere in the run, so it must be read right after the step that
     * opens it.
     */
    Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    String message(Dialog d) { return ((TextView) d.findViewById(android.R.id.message)).getText().toString(); }

    /**
     * Handles both the AndroidX and the platform AlertDialog; `which` is one of the
     * DialogInterface.BUTTON_* constants, and any other Dialog type fails the cast.
     */
    void press(Dialog d, int which) {
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        run(1500);
    }

    /** Clicks the row at a position of a fragment's list, scrolling it into view. */
    void clickRow(RecyclerView rv, int pos, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled in and the looper is run before the lookup.
        rv.scrollToPosition(pos);
        run(300);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
        run(1500);
    }

    int count(Class<? extends io.realm.RealmModel> c) {
        // A fresh Realm per call, closed right away, so the count reflects what has been committed
        // at that moment.
        try (Realm r = Realm.getDefaultInstance()) { return r.where(c).findAll().size(); }
    }

    byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8×8 ARGB bitmap as PNG bytes, used for both the thumbnail field and the image
        // field.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Saved-file rows (each with one image row) put in through the realm, ids from..from+n-1, the last one newest. */
    void addSaved(int from, int n) {
        try (Realm r = Realm.getDefaultInstance()) {
            r.executeTransaction(t -> {
                for (int i = from; i < from + n; i++) {
                    SavedFile f = new SavedFile();
                    f.setSavedFileID(String.valueOf(i));
                    // The date grows with the id, so the highest id is the newest; addSaved(1, 3)
                    // puts file "3" first in a newest-first list.
                    f.setUpdatedDate(new Date(1000L * i));
                    f.setThumbnailData(png());
                    t.insert(f);
                    SavedImageObject img = new SavedImageObject();
                    // The image row shares the file's id, which is how imageRows finds the images
                    // of one file.
                    img.setSavedImageID(String.valueOf(i));
                    img.setImageID("0");
                    img.setData(png());
                    t.insert(img);
                }
            });
        }
    }

    int imageRows(String id) {
        try (Realm r = Realm.getDefaultInstance()) { return r.where(SavedImageObject.class).equalTo("savedImageID", id).findAll().size(); }
    }

    /**
     * Reads textInfo of the shape at that index in the tape's shape list; a shape without textInfo
     * throws here.
     */
    String text(int shape) { return tape().getAllShape().get(shape).textInfo.text; }

    /**
     * Opens the side menu, then the saved files entry, which lands on the saved tab of the file
     * manager.
     */
    void openSavedFiles() {
        click(R.id.menu_btn);
        click(frag("MenuFragmentStr"), R.id.savedFilesTitle);
        run(1500);
    }

    RecyclerView fileList() { return frag("FilesWrapperFragment").getView().findViewById(R.id.fileListing); }

    void viewIntent(File archive) {
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(archive)));
        run(2500);
    }

    @Test
    public void templateLoadsOntoTheTapeAfterTheKeepOrOverwriteDialog() {
        launch();
        // Tapping textView11 and typing adds one text shape to the tape.
        click(R.id.textView11);
        type(a, "AB");
        assertEquals(1, tape().getAllShape().size());
        click(R.id.templateBtn);
        Fragment folder = frag("TemplateFolderFragment");
        // Opens the first template folder.
        clickRow(folder.getView().findViewById(R.id.templateRecyclerview), 0, R.id.card_view_2);
        Fragment items = frag("TemplateItemFragment");
        RecyclerView rv = items.getView().findViewById(R.id.templateItemRc);
        // Picks the second item of that folder.
        clickRow(rv, 1, R.id.card_view_parent);
        // The tape is not blank: "yes" keeps the current label as a saved file, then loads the template.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The kept label has become a saved file, the item page is gone, and no shape on the tape
        // still holds "AB".
        assertEquals(1, count(SavedFile.class));
        assertNull(frag("TemplateItemFragment"));
        assertTrue(tape().getAllShape().size() > 0);
        for (DrawTextViewBorder.ResizeableShapeClass shape : tape().getAllShape())
            assertFalse(shape.textInfo != null && "AB".equals(shape.textInfo.text));
    }

    @Test
    public void templateItemsComeBackWhenTheSystemRecreatesTheScreen() {
        launch();
        click(R.id.templateBtn);
        clickRow(frag("TemplateFolderFragment").getView().findViewById(R.id.templateRecyclerview), 0, R.id.card_view_2);
        // Number of template items before the activity is destroyed and rebuilt.
        int rows = ((RecyclerView) frag("TemplateItemFragment").getView().findViewById(R.id.templateItemRc)).getAdapter().getItemCount();
        // recreate() destroys and rebuilds the activity; the fragment must come back under the
        // same tag with the same number of rows.
        c.recreate();
        a = c.get();
        run(1500);
        assertEquals(rows, ((RecyclerView) frag("TemplateItemFragment").getView().findViewById(R.id.templateItemRc)).getAdapter().getItemCount());
    }

    @Test
    public void saveLabelStoresTheTapeAndIsRefusedAt100Files() {
        launch();
        click(R.id.textView11);
        type(a, "AB");
        click(R.id.saveLabel);
        // The positive button of the save dialog is what writes the row.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(SavedFile.class));
        try (Realm r = Realm.getDefaultInstance()) {
            // The saved JSON holds the typed text as a quoted string.
            assertTrue(r.where(SavedFile.class).findFirst().getJsonData().contains("\"AB\""));
        }
        // Ids 10 to 108 do not clash with the first file's id, so 1 + 99 = 100 files, which is the
        // limit.
        addSaved(10, 99);
        click(R.id.saveLabel);
        // At 100 files the save is refused with the max_saved dialog and nothing is written.
        assertEquals(a.getString(R.string.max_saved), message(dialog()));
        assertEquals(100, count(SavedFile.class));
    }

    @Test
    public void fileManagerListsNewestFirstAndOpensAFileOntoTheTape() {
        launch();
        click(R.id.textView11);
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        type(a, "OLD");
        click(R.id.saveLabel);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Adds a printed-history entry for the current tape, so each label appears on both tabs.
        tape().saveToHistoryFileDB("p1", "Print", thumb, 1);
        run(1000);
        // The text shape is still selected, so "NEW" replaces "OLD" instead of adding a shape.
        type(a, "NEW"); // replaces the selected text
        click(R.id.saveLabel);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        tape().saveToHistoryFileDB("p2", "Print", thumb, 1);
        // Row 1 of the saved tab is the older label; the tape is not blank, so "no" opens it without keeping.
        openSavedFiles();
        clickRow(fileList(), 1, R.id.card_view);
        // The negative button opens the file without keeping the current label.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(frag("FilesWrapperFragment"));
        assertEquals(1, tape().getAllShape().size());
        assertEquals("OLD", text(0));
        // Row 0 of the printed tab is the newer print.
        openSavedFiles();
        // printFileBtn switches the file manager to the printed tab.
        click(frag("FilesWrapperFragment"), R.id.printFileBtn);
        clickRow(fileList(), 0, R.id.card_view);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, tape().getAllShape().size());
        assertEquals("NEW", text(0));
        // Opening files without keeping them added no saved file; the two saves remain.
        assertEquals(2, count(SavedFile.class));
    }

    @Test
    public void fileManagerDeletesTheSelectedThenAllRowsWithTheirImageRows() {
        // Seeded before launch, so the file manager loads all three files when it opens.
        addSaved(1, 3);
        launch();
        click(R.id.tapAreaSaved);
        run(1500);
        Fragment files = frag("FilesWrapperFragment");
        // Selection mode must be on before the row checkboxes and the delete button act on rows.
        click(files, R.id.make_select_lbl);
        // Newest first: row 0 is file 3.
        ((CheckBox) fileList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rightCheckBox)).performClick();
        click(files, R.id.deleteBtn);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, count(SavedFile.class));
        // Deleting file "3" removed its image row, and the other files keep theirs.
        assertEquals(0, imageRows("3"));
        assertEquals(1, imageRows("1"));
        assertEquals(2, fileList().getAdapter().getItemCount());
        // Select-all, then delete and confirm, empties both tables and the list.
        click(files, R.id.select_all_lbl);
        click(files, R.id.deleteBtn);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count(SavedFile.class));
        assertEquals(0, count(SavedImageObject.class));
        assertEquals(0, fileList().getAdapter().getItemCount());
    }

    @Test
    public void shareHandsTheArchiveToASendIntentAndAViewIntentImportsIt() throws Exception {
        launch();
        click(R.id.textView11);
        type(a, "AB");
        click(R.id.saveLabel);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        openSavedFiles();
        Fragment files = frag("FilesWrapperFragment");
        click(files, R.id.make_select_lbl);
        click(files, R.id.select_all_lbl);
        click(files, R.id.mailBtn);
        run(2500);
        // The started activity is a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the app's file provider, and its last segment is the file name
        // under ROOT_SEND_PATH.
        assertEquals(a.getPackageName() + ".provider", stream.getAuthority());
        File archive = new File(DefineClass.ROOT_SEND_PATH, stream.getLastPathSegment());
        assertTrue(archive.length() > 0);
        // The archive comes back as a received file: it is imported as a new saved file.
        File received = new File(app.getCacheDir(), archive.getName());
        Files.copy(archive.toPath(), received.toPath());
        viewIntent(received);
        // The import adds a second file named "imported" with the same JSON, and the done dialog
        // joins two strings with a newline.
        assertEquals(2, count(SavedFile.class));
        assertEquals(a.getString(R.string.loadingShareFileOK) + "\n" + a.getString(R.string.go_file), message(dialog()));
        try (Realm r = Realm.getDefaultInstance()) {
            assertTrue(r.where(SavedFile.class).equalTo("tapeName", "imported").findFirst().getJsonData().contains("\"AB\""));
        }
    }

    /** Saves one label and shares it out as the app's archive, returning the archive file. */
    File archiveOfOneSavedFile() {
        // Writes the saved row directly, without the save dialog.
        tape().saveToSavedFileDB("one", "", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
        File dir = new File(app.getCacheDir(), "out/");
        ArrayList<SavedFile> all = new ArrayList<>();
        try (Realm r = Realm.getDefaultInstance()) { all.addAll(r.where(SavedFile.class).findAll()); }
        // Exports every saved file into the cache "out/" folder.
        tape().exportiOS(new Point(), all, dir.getPath() + "/");
        // Takes the first plain file listed in that folder, which is the archive just written.
        return dir.listFiles(File::isFile)[0];
    }

    /** A received archive opened while the side menu shows another page under it: the done dialog has its button. */
    @Test
    public void importDoneDialogOverTheSideMenuHasAButton() {
        launch();
        File archive = archiveOfOneSavedFile();
        click(R.id.menu_btn);
        // Opens the manual page so that it is showing under the menu when the archive arrives.
        click(frag("MenuFragmentStr"), R.id.manualTitle);
        viewIntent(archive);
        // The file saved by archiveOfOneSavedFile plus its imported copy.
        assertEquals(2, count(SavedFile.class));
        Button ok = ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, ok.getVisibility());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Pressing OK leaves the file manager showing.
        assertTrue(frag("FilesWrapperFragment").isVisible());
    }

    @Test
    public void importRefusesAnEscapingEntryAndPassingTheLimit() throws Exception {
        launch();
        File archive = archiveOfOneSavedFile();
        // The same archive with one more entry whose path leaves the received folder.
        File bad = new File(app.getCacheDir(), archive.getName());
        // Copies every entry of the good archive by name and bytes, keeping the output a valid
        // archive of the same kind.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(bad)); ZipFile good = new ZipFile(archive)) {
            for (ZipEntry e : Collections.list(good.entries())) {
                z.putNextEntry(new ZipEntry(e.getName()));
                z.write(good.getInputStream(e).readAllBytes());
            }
            // This entry name resolves two folders above wherever the archive is unpacked.
            z.putNextEntry(new ZipEntry("../../evil.txt"));
            z.write(1);
        }
        viewIntent(bad);
        // The whole archive is refused, not just the bad entry: no file is added and neither the
        // escaped file nor an unpacked folder is left behind.
        assertEquals(1, count(SavedFile.class));
        assertFalse(new File(app.getExternalFilesDir(null).getParentFile(), "evil.txt").exists());
        assertFalse(new File(DefineClass.ROOT_RECEIVED_PATH, "lorletia").exists());
        // 99 more saved files make 100: the archive's one file is refused, with the count past the limit.
        addSaved(10, 99);
        viewIntent(archive);
        assertEquals(100, count(SavedFile.class));
        // The NG message is formatted with the number of refused files, here "1".
        assertTrue(message(dialog()).startsWith(a.getString(R.string.loadingShareFileNG, "1")));
    }

    @Test
    public void backupAllThenRestoreBringsTheFilesBack() {
        CustomSharedPreference.setBooleanSharedPreference(app, "dev", true);
        launch();
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        click(R.id.textView11);
        type(a, "AB");
        tape().saveToSavedFileDB("s", "", thumb, 1);
        tape().saveToHistoryFileDB("p", "Print", thumb, 1);
        click(R.id.menu_btn);
        Fragment menu = frag("MenuFragmentStr");
        // Backup and restore run on a worker: they finish while the main thread stands still.
        menu.getView().findViewById(R.id.backupBtn).performClick();
        // Backup is done once this file appears under ROOT_BACKUP_PATH2; the looper is run
        // afterwards so the done toast posted back to the main thread is shown.
        waitWithoutLooper(() -> new File(DefineClass.ROOT_BACKUP_PATH2, "lorletia.tepra").exists());
        run(2500);
        assertEquals(a.getString(R.string.done_backup), ShadowToast.getTextOfLatestToast());
        try (Realm r = Realm.getDefaultInstance()) {
            // Empties both tables, so only the restore can bring the rows back.
            r.executeTransaction(t -> { t.delete(SavedFile.class); t.delete(HistoryFile.class); });
        }
        menu.getView().findViewById(R.id.restoreBtn).performClick();
        // Done when exactly one saved row and one history row are back.
        waitWithoutLooper(() -> count(SavedFile.class) == 1 && count(HistoryFile.class) == 1);
        run(1500);
        assertEquals(a.getString(R.string.done_restore), ShadowToast.getTextOfLatestToast());
        try (Realm r = Realm.getDefaultInstance()) {
            assertTrue(r.where(SavedFile.class).findFirst().getJsonData().contains("\"AB\""));
            assertTrue(r.where(HistoryFile.class).findFirst().getJsonData().contains("\"AB\""));
        }
    }

    /** Polls for up to 10 s of real time without running the main looper. */
    void waitWithoutLooper(java.util.function.BooleanSupplier done) {
        // At most 500 polls of 20 ms, 10 s in all; the loop stops early as soon as the condition
        // holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Checked once more after the loop, so a timeout fails with this message.
        assertTrue("not done off the main thread", done.getAsBoolean());
    }

    @Test
    public void restoreRefusedByTheLimitSaysSo() {
        CustomSharedPreference.setBooleanSharedPreference(app, "dev", true);
        launch();
        tape().saveToSavedFileDB("s", "", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
        tape().saveToHistoryFileDB("p", "Print", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
        click(R.id.menu_btn);
        click(frag("MenuFragmentStr"), R.id.backupBtn);
        run(2500);
        // Only the history is emptied; the saved file stays and the 99 added next bring the saved
        // files to 100.
        try (Realm r = Realm.getDefaultInstance()) { r.executeTransaction(t -> t.delete(HistoryFile.class)); }
        addSaved(10, 99);
        click(frag("MenuFragmentStr"), R.id.restoreBtn);
        run(1500);
        // The saved file in the backup is refused with max_saved, and the count stays at 100.
        assertEquals(a.getString(R.string.max_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(100, count(SavedFile.class));
        // the printed history has its own limit of 100, so it comes back
        assertEquals(1, count(HistoryFile.class));
    }

    @Test
    public void refusesToBackUpOrRestoreNothingAndToImportAnotherKindOfFile() throws Exception {
        CustomSharedPreference.setBooleanSharedPreference(app, "dev", true);
        launch();
        click(R.id.menu_btn);
        click(frag("MenuFragmentStr"), R.id.backupBtn);
        // With no rows, backup answers no_data_backup and restore answers no_data, both as toasts.
        assertEquals(a.getString(R.string.no_data_backup), ShadowToast.getTextOfLatestToast());
        click(frag("MenuFragmentStr"), R.id.restoreBtn);
        assertEquals(a.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        File other = new File(app.getCacheDir(), "label.txt");
        Files.write(other.toPath(), new byte[]{1});
        // A .txt file is refused with no_support_ext before anything is imported.
        viewIntent(other);
        assertEquals(a.getString(R.string.no_support_ext), message(dialog()));
        assertEquals(0, count(SavedFile.class));
    }

    @Test
    public void sideMenuSnapSwitchPersistsAndManualAndCopyrightPagesOpen() {
        launch();
        click(R.id.menu_btn);
        CompoundButton snap = frag("MenuFragmentStr").getView().findViewById(R.id.guideSwBtn);
        // Snap guides are on by default.
        assertTrue(snap.isChecked());
        snap.performClick();
        run(300);
        click(frag("MenuFragmentStr"), R.id.manualTitle);
        WebView manual = frag("ManualFragment").getView().findViewById(R.id.webviewM);
        // The manual page loads the manual_url string into its WebView.
        assertEquals(a.getString(R.string.manual_url), shadowOf(manual).getLastLoadedUrl());
        click(frag("ManualFragment"), R.id.backFragmentBtn);
        assertNull(frag("ManualFragment"));
        click(frag("MenuFragmentStr"), R.id.copyrightTitle);
        Fragment copyright = frag("CopyrightFragment");
        View page = copyright.getView();
        assertEquals(a.getString(R.string.lic), shadowOf((WebView) page.findViewById(R.id.webLicense)).getLastLoadedUrl());
        click(copyright, R.id.licBtn);
        assertEquals(View.VISIBLE, page.findViewById(R.id.grpMoreTxt).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.appVer)).getText().toString().contains("(327)"));
        // Fifteen taps on hihiView turn the DEV flag on and show FW_VER; six more turn it off and
        // clear the stored "dev" preference.
        for (int i = 0; i < 15; i++) page.findViewById(R.id.hihiView).performClick();
        assertTrue(DefineClass.DEV);
        assertEquals(View.VISIBLE, page.findViewById(R.id.FW_VER).getVisibility());
        for (int i = 0; i < 6; i++) page.findViewById(R.id.hihiView).performClick();
        assertFalse(DefineClass.DEV);
        assertFalse(CustomSharedPreference.getBooleanSharedPreference(app, "dev"));
        // A new start reads the snap setting back.
        c.pause().stop().destroy();
        launch();
        assertFalse(DefineClass.ALLOW_SNAP);
        click(R.id.menu_btn);
        assertFalse(((CompoundButton) frag("MenuFragmentStr").getView().findViewById(R.id.guideSwBtn)).isChecked());
    }

    @Test
    public void developerPopupSavesATemplateEntryAndExportsTheDatabase() throws Exception {
        CustomSharedPreference.setBooleanSharedPreference(app, "dev", true);
        launch();
        click(R.id.textView11);
        type(a, "AB");
        click(R.id.saveLabel);
        // With the "dev" preference set, saveLabel opens the developer popup instead of the save
        // dialog.
        assertEquals(View.VISIBLE, a.findViewById(R.id.dev_popup_wrapper).getVisibility());
        ((EditText) a.findViewById(R.id.tapenamedev)).setText("entry");
        // save1 stores the tape under the name typed in tapenamedev and hides the popup.
        click(R.id.save1);
        assertEquals(View.GONE, a.findViewById(R.id.dev_popup_wrapper).getVisibility());
        try (Realm r = Realm.getDefaultInstance()) {
            SavedFile f = r.where(SavedFile.class).findFirst();
            assertEquals("entry", f.getTapeName());
            assertTrue(f.getJsonData().contains("\"AB\""));
        }
        click(R.id.saveLabel);
        // Reopening the popup and pressing export_template copies the realm file byte for byte
        // into LORLETIA_TEMPLATE on external storage.
        click(R.id.export_template);
        File[] out = new File(Environment.getExternalStorageDirectory(), "LORLETIA_TEMPLATE").listFiles();
        assertEquals(1, out.length);
        assertArrayEquals(Files.readAllBytes(new File(app.getFilesDir(), "lorletia.realm").toPath()), Files.readAllBytes(out[0].toPath()));
    }
}
