/*
 * Backs up, clears and counts the Realm tables for history files, saved files, their image
 * objects, and the bundled template, part, emoji, image and frame data. Each backup method opens
 * the default Realm, copies every stored record into a new instance, and turns the whole table
 * into one JSON string. The delete and count methods also open and close their own default
 * instance. The remove methods work on a Realm the caller passes in, so opening, closing and the
 * write transaction are left to the caller. Pruning the first history entry by updatedDate also
 * removes the image objects that carry its ID.
 */
package jp.co.lorletia.TEPRALite.misc;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.lorletia.TEPRALite.realmModel.Emoji;
import jp.co.lorletia.TEPRALite.realmModel.Frame;
import jp.co.lorletia.TEPRALite.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALite.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALite.realmModel.Image;
import jp.co.lorletia.TEPRALite.realmModel.Part;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALite.realmModel.TemplateNew;

/**
 * Realmデータベースのバックアップ・削除・件数確認を行う
 */
public class DatabaseUtility {

    /**
     * Realm.delete needs a write transaction already open on the realm passed in. This wrapper and
     * the other public remove methods open none and do not close the realm.
     */
    public static void removeTemplateTableRows(Realm realm) {
        removeTemplateTableRowsImpl(realm);
    }

    public static void removeHistoryFileRows(Realm realm) {
        removeHistoryFileRowsImpl(realm);
    }

    /**
     * Returns a JSON array whose elements are strings, each holding one history record's own JSON,
     * so a reader has to parse twice. When the iteration yields no records the result is [].
     */
    public static String backupHisTable() {
        final List<String> data = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<HistoryFile> results = realm.where(HistoryFile.class).findAll().sort("updatedDate", Sort.DESCENDING);

            // All reads and serialization happen inside try, before the finally closes the realm,
            // because managed records cannot be read once their Realm is closed.
            Iterator<HistoryFile> iterator = results.iterator();
            while (iterator.hasNext()) {
                HistoryFile file = iterator.next();
                // Gson reads object fields directly, so the stored values are copied through the
                // getters and setters into an instance built with the constructor. Any
                // field not set here keeps that constructor default in the backup.
                HistoryFile hisFile = new HistoryFile();
                hisFile.setHistoryFileID(file.getHistoryFileID());
                hisFile.setTapeName(file.getTapeName());
                hisFile.setDescription(file.getDescription());
                hisFile.setUpdatedDate(file.getUpdatedDate());
                hisFile.setThumbnailData(file.getThumbnailData());
                hisFile.setJsonData(file.getJsonData());
                hisFile.setViewIndex(file.getViewIndex());
                data.add(new Gson().toJson(hisFile));
            }

            // The list of per-record strings is encoded again here, giving for two records an
            // array of two quoted JSON strings.
            return new Gson().toJson(data);
        } finally {
            realm.close();
        }
    }

    /**
     * Same shape as backupHisTable but for HistoryImageObject, copying only historyFileID, imageID
     * and data. Those IDs link each image to its history entry when the backup is read.
     */
    public static String backupHisImageTable() {
        final List<String> data = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<HistoryImageObject> results = realm.where(HistoryImageObject.class).findAll();

            Iterator<HistoryImageObject> iterator = results.iterator();
            while (iterator.hasNext()) {
                HistoryImageObject image = iterator.next();
                HistoryImageObject hisImage = new HistoryImageObject();
                hisImage.setHistoryFileID(image.getHistoryFileID());
                hisImage.setImageID(image.getImageID());
                hisImage.setData(image.getData());
                data.add(new Gson().toJson(hisImage));
            }

            return new Gson().toJson(data);
        } finally {
            realm.close();
        }
    }

    /**
     * Mirrors backupHisTable for SavedFile, copying savedFileID in place of historyFileID.
     */
    public static String backupSavedTable() {
        final List<String> data = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<SavedFile> results = realm.where(SavedFile.class).findAll().sort("updatedDate", Sort.DESCENDING);

            Iterator<SavedFile> iterator = results.iterator();
            while (iterator.hasNext()) {
                SavedFile file = iterator.next();
                SavedFile savedFile = new SavedFile();
                savedFile.setSavedFileID(file.getSavedFileID());
                savedFile.setTapeName(file.getTapeName());
                savedFile.setDescription(file.getDescription());
                savedFile.setUpdatedDate(file.getUpdatedDate());
                savedFile.setThumbnailData(file.getThumbnailData());
                savedFile.setJsonData(file.getJsonData());
                savedFile.setViewIndex(file.getViewIndex());
                data.add(new Gson().toJson(savedFile));
            }

            return new Gson().toJson(data);
        } finally {
            realm.close();
        }
    }

    /**
     * Mirrors backupHisImageTable for SavedImageObject, carrying savedImageID where the history
     * version carries historyFileID.
     */
    public static String backupSavedImageTable() {
        final List<String> data = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<SavedImageObject> results = realm.where(SavedImageObject.class).findAll();

            Iterator<SavedImageObject> iterator = results.iterator();
            while (iterator.hasNext()) {
                SavedImageObject image = iterator.next();
                SavedImageObject savedImage = new SavedImageObject();
                savedImage.setSavedImageID(image.getSavedImageID());
                savedImage.setImageID(image.getImageID());
                savedImage.setData(image.getData());
                data.add(new Gson().toJson(savedImage));
            }

            return new Gson().toJson(data);
        } finally {
            realm.close();
        }
    }

    public static void removeHistoryImageRows(Realm realm) {
        removeHistoryImageRowsImpl(realm);
    }

    public static void removePartEmojiTemplateImageRows(Realm realm) {
        removePartEmojiTemplateImageRowsImpl(realm);
    }

    public static void removeSavedFileRows(Realm realm) {
        removeSavedFileRowsImpl(realm);
    }

    public static void removeSavedImageRows(Realm realm) {
        removeSavedImageRowsImpl(realm);
    }

    /**
     * Prunes one history entry and its images on the caller's realm, which must already be in a
     * write transaction.
     */
    public static void removeOldHistoryFileRows(Realm realm) {
        removeOldHistoryFileRowsImpl(realm);
    }

    /**
     * Each delete method opens the default instance, hands executeTransaction a lambda that calls Realm.delete for
     * one table, and closes the instance in finally even if that throws.
     */
    public static void deleteHisFileTable() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(transactionRealm -> transactionRealm.delete(HistoryFile.class));
        } finally {
            realm.close();
        }
    }

    public static void deleteSavedFileTable() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(transactionRealm -> transactionRealm.delete(SavedFile.class));
        } finally {
            realm.close();
        }
    }

    public static void deleteSavedImageTable() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(transactionRealm -> transactionRealm.delete(SavedImageObject.class));
        } finally {
            realm.close();
        }
    }

    public static void deleteHisImgTable() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(transactionRealm -> transactionRealm.delete(HistoryImageObject.class));
        } finally {
            realm.close();
        }
    }

    public static void deleteTemplateTableNEW() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(transactionRealm -> transactionRealm.delete(TemplateNew.class));
        } finally {
            realm.close();
        }
    }

    /**
     * Clears the same five tables as removePartEmojiTemplateImageRowsImpl, all inside one lambda
     * passed to executeTransaction. TemplateNew is among them, so this also covers what deleteTemplateTableNEW
     * does.
     */
    public static void deletePartEmojiTemplateIMG() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(transactionRealm -> {
                transactionRealm.delete(Part.class);
                transactionRealm.delete(Emoji.class);
                transactionRealm.delete(Image.class);
                transactionRealm.delete(TemplateNew.class);
                transactionRealm.delete(Frame.class);
            });
        } finally {
            realm.close();
        }
    }


    /**
     * The method reference fits here because removeOldHistoryFileRowsImpl takes the single Realm
     * argument, just like the lambdas above.
     */
    public static void deleteOldHistoryFile() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(DatabaseUtility::removeOldHistoryFileRowsImpl);
        } finally {
            realm.close();
        }
    }

    /**
     * The return value is computed before the finally block closes the realm, since Java evaluates
     * the return expression first. That order matters because results cannot be read after close.
     */
    public static int countTemplate() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<TemplateNew> files = realm.where(TemplateNew.class).findAll();

            return files.size();

        } finally {
            realm.close();
        }
    }

    public static int countHistoryFile() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<HistoryFile> files = realm.where(HistoryFile.class).findAll();

            return files.size();
        } finally {
            realm.close();
        }
    }

    public static int countSavedFiles() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<SavedFile> files = realm.where(SavedFile.class).findAll();

            return files.size();
        } finally {
            realm.close();
        }
    }

    /**
     * Compares the value from size() with 100: 99 gives false, while 100 or more gives true.
     * isMaxSavedFile applies the same limit to SavedFile.
     */
    public static boolean isMaxHistoryFile() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<HistoryFile> files = realm.where(HistoryFile.class).findAll();

            return files.size() >= 100; //  設定100個で

        } finally {
            realm.close();
        }
    }

    public static boolean isMaxSavedFile() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<SavedFile> files = realm.where(SavedFile.class).findAll();

            return files.size() >= 100;

        } finally {
            realm.close();
        }
    }


    /**
     * The Impl methods call Realm.delete directly and rely on their caller for the open write
     * transaction; each call clears one whole table.
     */
    private static void removeTemplateTableRowsImpl(Realm realm) {
        realm.delete(TemplateNew.class);
    }

    private static void removeSavedFileRowsImpl(Realm realm) {
        realm.delete(SavedFile.class);
    }


    private static void removeHistoryFileRowsImpl(Realm realm) {
        realm.delete(HistoryFile.class);
    }

    private static void removeSavedImageRowsImpl(Realm realm) {
        realm.delete(SavedImageObject.class);
    }


    private static void removePartEmojiTemplateImageRowsImpl(Realm realm) {
        realm.delete(Part.class);
        realm.delete(Emoji.class);
        realm.delete(Image.class);
        realm.delete(TemplateNew.class);
        realm.delete(Frame.class);
    }


    private static void removeHistoryImageRowsImpl(Realm realm) { realm.delete(HistoryImageObject.class); }

    /**
     * updatedDateで並べ替えた先頭の履歴ファイルと、その画像を削除する
     */
    private static void removeOldHistoryFileRowsImpl(Realm realm) {
        RealmQuery<HistoryFile> fileQuery = realm.where(HistoryFile.class);
        // updatedDateで並べ替える
        fileQuery.sort("updatedDate", Sort.ASCENDING);
        HistoryFile file = fileQuery.findFirst();
        // When findFirst() gives null, nothing is deleted: neither a history file nor any image.
        if (file != null) {
            // The ID is read before deleteFromRealm because a deleted Realm object can no longer
            // be read. The ID is then used to find that entry's HistoryImageObject rows.
            String id = file.getHistoryFileID();
            file.deleteFromRealm();
            RealmQuery<HistoryImageObject> query = realm.where(HistoryImageObject.class);
            query.equalTo("historyFileID", id);
            RealmResults<HistoryImageObject> objects = query.findAll();
            Iterator<HistoryImageObject> iterator = objects.iterator();
            // Deletes every record the iteration yields, one at a time. An entry with no images
            // simply skips the loop.
            while (iterator.hasNext()) {
                HistoryImageObject object = iterator.next();
                object.deleteFromRealm();
            }
        }
    }
}
