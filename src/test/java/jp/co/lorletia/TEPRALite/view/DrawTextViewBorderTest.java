/*
 * Drives a new-label screen through AppDriver, builds labels from texts, a picture and a frame,
 * and checks that DrawTextViewBorder rebuilds the same parts. It checks this after a round trip
 * through the saved-file table and after an export to a share folder followed by an import. Parts
 * are compared as strings built by parts(), so a mismatch shows in the assertion message itself. A
 * second test edits the stored JSON so that texts hold only line breaks, then loads and draws
 * them. A third removes one exported folder's data.json and checks that import skips that folder.
 */
package jp.co.lorletia.TEPRALite.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.run;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.startOnNewLabel;
import static jp.co.lorletia.TEPRALite.activity.AppDriver.type;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;
import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.activity.MainActivity;
import jp.co.lorletia.TEPRALite.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A label's parts survive the saved-file table and the share archive (export, then import). */
@RunWith(RobolectricTestRunner.class)
public class DrawTextViewBorderTest {
    /**
     * Set at the start of each test by startOnNewLabel.
     */
    MainActivity a;

    /** Each part as text or kind, position and size. */
    List<String> parts(DrawTextViewBorder tape) {
        List<String> parts = new ArrayList<>();
        for (DrawTextViewBorder.ResizeableShapeClass s : tape.getAllShape()) {
            // Gives for example "AB 12,34 50x20": the text, or the kind's enum name for a part
            // without text, then the corner point and the size rounded to whole pixels.
            parts.add((s.textInfo != null ? s.textInfo.text : s.currentTypeInApp.name()) + " " + s.cornerPoint0.x + ","
                    + s.cornerPoint0.y + " " + Math.round(s.size.getWidth()) + "x" + Math.round(s.size.getHeight()));
        }
        return parts;
    }

    /**
     * The highest savedFileID is taken as the newest, so the tests rely on each new id sorting
     * after the older ones.
     */
    SavedFile newestSavedFile() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(SavedFile.class).findAll().sort("savedFileID", Sort.DESCENDING).get(0);
        }
    }

    @Test
    public void savedAndSharedLabelsComeBackWithTheSamePartsAndFrame() {
        a = startOnNewLabel();
        DrawTextViewBorder tape = a.findViewById(R.id.subDrawView);
        type(a, "AB");
        // Each text part is deselected before the next type, so the next text is typed separately
        // and the label ends up with separate parts.
        tape.resetAllActive();
        type(a, "C\nD");
        tape.resetAllActive();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        a.findViewById(R.id.portrait_id).performClick();
        run(700);
        a.insertPortraitImg(picture);
        a.setNewFrame("border/f1_l.png", "border/f1_c.png", "border/f1_r.png", false);
        run(700);
        tape.resetAllActive();
        List<String> label = parts(tape);
        // Two texts and the picture. The frame is not among getAllShape's parts and is checked
        // through leftURL instead.
        assertEquals(3, label.size());

        // The picture is passed again, as the thumbnail.
        tape.saveToSavedFileDB("label", "", picture, 0);
        SavedFile saved = newestSavedFile();
        tape.removeAllShape();
        tape.loadSavedFileFromDB(saved.getSavedFileID());
        assertEquals(label, parts(tape));
        assertEquals("f1_l.png", tape.leftURL);
        // (20, 15) is the centre of the 40 × 30 black picture, and index 2 is the third part, the
        // picture.
        assertEquals(Color.BLACK, tape.getAllShape().get(2).insertImg.getPixel(20, 15));

        String root = a.getCacheDir() + "/share/";
        ArrayList<SavedFile> files = new ArrayList<>();
        files.add(saved);
        tape.exportiOS(a.getOriginalXY(), files, root);
        // importSavedTAB returns how many labels came in, here the one exported.
        assertEquals(Integer.valueOf(1), tape.importSavedTAB(a.getOriginalXY(), root));
        SavedFile imported = newestSavedFile();
        tape.removeAllShape();
        tape.loadSavedFileFromDB(imported.getSavedFileID());
        List<String> back = parts(tape);
        for (int i = 0; i < label.size(); i++) {
            // positions (and the picture's size) come back within the rounding of the archive's
            // units; a text's size follows its font size, which the import infers anew
            String[] want = label.get(i).split("[ ,x]"), got = back.get(i).split("[ ,x]");
            assertEquals(label.get(i), want[0], got[0]);
            // Only the picture (index 2) has its size compared, over fields 1 to 4. Texts compare
            // only fields 1 and 2, their position, within 1 px.
            for (int k = 1; k < (i == 2 ? 5 : 3); k++) assertEquals(label.get(i) + " / " + back.get(i), Integer.parseInt(want[k]), Integer.parseInt(got[k]), 1);
        }
        assertEquals("f1_l.png", tape.leftURL);
        assertEquals(Color.BLACK, tape.getAllShape().get(2).insertImg.getPixel(20, 15));
        new File(root).delete();
    }

    /** A saved label whose texts (three vertical, two vertical, three horizontal lines) hold only empty lines opens and draws. */
    @Test
    public void aLabelWithTextsOfEmptyLinesOpens() {
        a = startOnNewLabel();
        DrawTextViewBorder tape = a.findViewById(R.id.subDrawView);
        // Three texts with their directions: vertical, vertical, horizontal.
        String[] texts = {"a\nb\nc", "d\ne", "f\ng\nh"};
        int[] direction = {R.id.verBtn, R.id.verBtn, R.id.horizolBtn};
        for (int i = 0; i < texts.length; i++) {
            type(a, texts[i]);
            a.findViewById(direction[i]).performClick();
            run(700);
            tape.resetAllActive();
        }
        tape.saveToSavedFileDB("label", "", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 0);
        String id = newestSavedFile().getSavedFileID();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                SavedFile f = r.where(SavedFile.class).equalTo("savedFileID", id).findFirst();
                String json = f.getJsonData();
                // In the stored JSON a line break is the two characters \n, so each text is
                // searched in that form and the letters are stripped. For example "a\nb\nc"
                // becomes "\n\n", which the first text is then checked against.
                for (String text : texts) json = json.replace(text.replace("\n", "\\n"), text.replaceAll("[a-h]", "").replace("\n", "\\n"));
                f.setJsonData(json);
            });
        }
        tape.removeAllShape();
        tape.loadSavedFileFromDB(id);
        assertEquals(3, tape.getAllShape().size());
        assertEquals("\n\n", tape.getAllShape().get(0).textInfo.text);
        // Drawing onto a 400 × 200 canvas has no assertion. The test passes as long as it does not
        // throw.
        tape.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Labels with a space part, shared in an archive one of whose folders lost its data.json: that
     * folder is passed over, and the other label comes in and opens, without the space part, which
     * the archive holds no image for.
     */
    @Test
    public void importPassesOverAFolderWithoutItsDataAndASpacePart() {
        a = startOnNewLabel();
        DrawTextViewBorder tape = a.findViewById(R.id.subDrawView);
        type(a, "AB");
        tape.resetAllActive();
        // Three spaces make the space part. They are left selected when the label is saved.
        type(a, "   ");
        Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ArrayList<SavedFile> files = new ArrayList<>();
        // The same label is saved twice, giving two rows and so two exported folders.
        for (int i = 0; i < 2; i++) {
            tape.saveToSavedFileDB("label" + i, "", thumbnail, 0);
            files.add(newestSavedFile());
        }
        String root = a.getCacheDir() + "/share/";
        tape.exportiOS(a.getOriginalXY(), files, root);
        // The first exported label's folder is data0 under lorletia. Only its data.json is
        // removed, so that folder's other files stay.
        assertTrue(new File(root + "lorletia/data0/data.json").delete());
        int saved = DatabaseUtility.countSavedFiles();
        assertEquals(Integer.valueOf(1), tape.importSavedTAB(a.getOriginalXY(), root));
        assertEquals(saved + 1, DatabaseUtility.countSavedFiles());
        tape.removeAllShape();
        tape.loadSavedFileFromDB(newestSavedFile().getSavedFileID());
        // Only the "AB" text comes back. The space part is dropped on import.
        assertEquals(1, tape.getAllShape().size());
        tape.draw(new Canvas(thumbnail));
    }
}
