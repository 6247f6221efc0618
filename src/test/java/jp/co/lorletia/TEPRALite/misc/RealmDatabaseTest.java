/*
 * Checks the app's database layer in three tests, each starting from emptied tables. The first
 * imports the bundled JSON presets and deletes them again. The second covers the 100-entry limits
 * on history and saved files and the pruning of the oldest history entry together with its image
 * rows. The third reads a saved file and its image data back after the only open instance is
 * closed. Preset counts are compared with the raw JSON arrays themselves, so the expectations
 * follow the resources, not fixed numbers. Test rows come from the history, historyImage and saved
 * builders, whose dates rise with the id, so id 0 is always the oldest.
 */
package jp.co.lorletia.TEPRALite.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.Sort;

import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.app.RealmApplication;
import jp.co.lorletia.TEPRALite.realmModel.Emoji;
import jp.co.lorletia.TEPRALite.realmModel.Frame;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALite.realmModel.Image;
import jp.co.lorletia.TEPRALite.realmModel.Part;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALite.realmModel.TemplateNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database: preset import, the 100-file rules with history pruning, and saved data surviving a reopen. */
@RunWith(RobolectricTestRunner.class)
public class RealmDatabaseTest {

    private final Class<?>[] tables = {Emoji.class, Part.class, Image.class, Frame.class, TemplateNew.class,
            HistoryFile.class, HistoryImageObject.class, SavedFile.class, SavedImageObject.class};

    @Before
    @SuppressWarnings("unchecked")
    public void emptyDatabase() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                // The unchecked cast is needed because the array is typed Class<?> while delete
                // takes a RealmModel subclass. It holds because every entry above is a model
                // class.
                for (Class<?> table : tables) r.delete((Class<? extends RealmModel>) table);
            });
        }
    }

    @Test
    public void presetImportFillsEachTableFromTheRawFiles() throws Exception {
        // All five presets are imported before any count, so the template count through
        // DatabaseUtility.countTemplate also checks that helper against the raw file.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        RealmImporter.importEmojiFromJson(res);
        RealmImporter.importPartFromJson(res);
        RealmImporter.importImageFromJson(res);
        RealmImporter.importFrameFromJson(res);
        RealmImporter.importTemplateFromJsonNEW(res);

        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(rows(res, R.raw.emoji), realm.where(Emoji.class).findAll().size());
            assertEquals(rows(res, R.raw.part), realm.where(Part.class).findAll().size());
            assertEquals(rows(res, R.raw.image), realm.where(Image.class).findAll().size());
            assertEquals(rows(res, R.raw.frame), realm.where(Frame.class).findAll().size());
            assertEquals(rows(res, R.raw.templatenew), DatabaseUtility.countTemplate());
            // every emoji category has rows in both locales' language sets, each with its image
            for (int cat = 151001; cat <= 151018; cat++) {
                for (Integer[] lang : new Integer[][]{{0, 1}, {1, 2, 0}}) {
                    for (Emoji e : realm.where(Emoji.class).equalTo("categoryLink", cat).in("language", lang).findAll()) {
                        assertTrue(realm.where(Image.class).equalTo("id", e.getImageLink()).findFirst() != null);
                    }
                    // The emptiness check comes after the loop, because an empty category would
                    // pass the image loop without checking anything and only fails here.
                    assertFalse(realm.where(Emoji.class).equalTo("categoryLink", cat).in("language", lang).findAll().isEmpty());
                }
            }
            for (int cat = 150001; cat <= 150013; cat++) {
                assertFalse(realm.where(Part.class).equalTo("categoryLink", cat).findAll().isEmpty());
            }
            // Sorted by viewIndex ascending so get(0) is the first frame of category 152001. If
            // that category were empty, this fails with an index error instead of an assertion.
            Frame first = realm.where(Frame.class).equalTo("categoryLink", 152001).findAll().sort("viewIndex", Sort.ASCENDING).get(0);
            assertEquals("f1_l.png", realm.where(Image.class).equalTo("id", first.getLeftImageLink()).findFirst().getName());
        }

        // Only templates and emojis are checked after this delete.
        DatabaseUtility.deletePartEmojiTemplateIMG();
        assertEquals(0, DatabaseUtility.countTemplate());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(realm.where(Emoji.class).findAll().isEmpty());
        }
    }

    @Test
    public void hundredFileLimitsAndPruningTheOldestPrintedFile() {
        // ids 0..98, inserted newest first, each with two image rows
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                for (int i = 98; i >= 0; i--) {
                    r.insert(history(i));
                    r.insert(historyImage(i, "0"));
                    r.insert(historyImage(i, "1"));
                    r.insert(saved(i));
                }
            });
        }
        // With ids 0 to 98 there are 99 of each kind, so neither limit is reached yet: the limit
        // is not below 100.
        assertEquals(99, DatabaseUtility.countHistoryFile());
        assertFalse(DatabaseUtility.isMaxHistoryFile());
        assertFalse(DatabaseUtility.isMaxSavedFile());

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                r.insert(history(99));
                r.insert(saved(99));
            });
        }
        // Adding id 99 brings both tables to exactly 100, and both flags turn true here.
        assertTrue(DatabaseUtility.isMaxHistoryFile());
        assertTrue(DatabaseUtility.isMaxSavedFile());
        assertEquals(100, DatabaseUtility.countSavedFiles());

        // The entry removed is id 0, whose date is 0 ms and so the earliest, even though it was
        // inserted last. So the date, not the insertion order, decides which entry goes. History
        // 99 has no image rows, so the image rows go from 2 × 99 = 198 to 2 × 98 = 196.
        DatabaseUtility.deleteOldHistoryFile();
        assertEquals(99, DatabaseUtility.countHistoryFile());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(realm.where(HistoryFile.class).equalTo("historyFileID", "0").findFirst());
            assertTrue(realm.where(HistoryImageObject.class).equalTo("historyFileID", "0").findAll().isEmpty());
            assertEquals(2 * 98, realm.where(HistoryImageObject.class).findAll().size());
        }
        assertFalse(DatabaseUtility.isMaxHistoryFile());
    }

    @Test
    public void savedFileIsThereAgainAfterTheRealmIsReopened() {
        // Closed by hand rather than by try-with-resources so the same reference is still there to
        // compare once the Realm is opened again.
        Realm first = Realm.getDefaultInstance();
        first.executeTransaction(r -> {
            r.insert(saved(7));
            SavedImageObject img = new SavedImageObject();
            img.setSavedImageID("7");
            img.setImageID("0");
            img.setData(new byte[]{1, 2, 3});
            r.insert(img);
        });
        first.close();
        assertTrue(new File(RealmApplication.getInstance().getFilesDir(), "lorletia.realm").exists());

        try (Realm reopened = Realm.getDefaultInstance()) {
            // A different instance after the only reference closed means the values checked below
            // come back from the stored file, not from the old instance.
            assertNotSame(first, reopened);
            SavedFile file = reopened.where(SavedFile.class).equalTo("savedFileID", "7").findFirst();
            assertEquals("label 7", file.getTapeName());
            // 7000 ms is the saved builder's 1000 ms × id for id 7. The thumbnail {9, 9} is also
            // set by that builder.
            assertEquals(new Date(7000), file.getUpdatedDate());
            assertArrayEquals(new byte[]{9, 9}, file.getThumbnailData());
            assertArrayEquals(new byte[]{1, 2, 3}, reopened.where(SavedImageObject.class)
                    .equalTo("savedImageID", "7").findFirst().getData());
        }
    }

    /**
     * Counts the top-level entries of a raw JSON resource read as UTF-8. It throws if the resource
     * does not hold an array.
     */
    private static int rows(Resources res, int raw) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(res.openRawResource(raw), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonArray().size();
        }
    }

    /**
     * The date is 1000 ms × id, so ordering by date is the same as ordering by numeric id.
     * jsonData is an empty JSON object.
     */
    private static HistoryFile history(int i) {
        HistoryFile file = new HistoryFile();
        file.setHistoryFileID(String.valueOf(i));
        file.setUpdatedDate(new Date(1000L * i));
        file.setJsonData("{}");
        return file;
    }

    /**
     * Tied to its history entry only by the historyFileID string. The data is one byte of the id,
     * so ids above 127 wrap to negative bytes.
     */
    private static HistoryImageObject historyImage(int i, String imageID) {
        HistoryImageObject img = new HistoryImageObject();
        img.setHistoryFileID(String.valueOf(i));
        img.setImageID(imageID);
        img.setData(new byte[]{(byte) i});
        return img;
    }

    /**
     * Uses the same date rule as history. The tape name "label i" and the thumbnail {9, 9} are
     * what the reopen test expects.
     */
    private static SavedFile saved(int i) {
        SavedFile file = new SavedFile();
        file.setSavedFileID(String.valueOf(i));
        file.setTapeName("label " + i);
        file.setUpdatedDate(new Date(1000L * i));
        file.setThumbnailData(new byte[]{9, 9});
        return file;
    }
}
