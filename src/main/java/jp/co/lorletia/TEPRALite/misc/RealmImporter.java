/*
 * Fills Realm tables from JSON, using either the bundled raw resources for emoji, parts, images,
 * frames, templates and saved files, or a saved-file backup on disk. Each public import method
 * opens the default Realm and passes executeTransaction a Realm.Transaction whose execute opens the stream, hands
 * it with the model class to createAllFromJson, and records the end time; the duration is logged afterwards. The
 * InTransaction methods skip that wrapper and run the same steps directly on a Realm and
 * TransactionTime that the caller provides. Any exception from the import is printed and
 * swallowed, so callers see no failure, only a logged duration of 0.
 */
package jp.co.lorletia.TEPRALite.misc;

import android.content.res.Resources;
import android.util.Log;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import jp.co.lorletia.TEPRALite.R;
import jp.co.lorletia.TEPRALite.realmModel.Emoji;
import jp.co.lorletia.TEPRALite.realmModel.Frame;
import jp.co.lorletia.TEPRALite.realmModel.Image;
import jp.co.lorletia.TEPRALite.realmModel.Part;
import jp.co.lorletia.TEPRALite.realmModel.SavedFile;
import jp.co.lorletia.TEPRALite.realmModel.TemplateNew;

import org.jetbrains.annotations.NotNull;

public class RealmImporter {

    /**
     * 内部データから保存ファイルを取り込む
     * @param resources Resourcesクラスのオブジェクト
     */
    public static void importSavedFileFromRawInTransaction(final Resources resources, TransactionTime transactionTime, Realm realm) {
        runImportSavedFileFromRaw(resources, transactionTime, realm);
    }

    /**
     * 外部データから保存ファイルを取り込む
     * @param file 保存ファイルのjsonファイル
     */
    public static void importSavedFileBackupInTransaction(File file, TransactionTime transactionTime, Realm realm) {
        runImportSavedFileBackup(file, transactionTime, realm);
    }

    /**
     * Realm DBを使用してrawリソースのjsonファイルからEmoji情報を取得して、データベースにはいる
     * @param resources Resourcesクラスのオブジェクト
     */
    public static void importEmojiFromJson(final Resources resources) {

        //　トランザクションの実行
        final Realm realm = Realm.getDefaultInstance();

        // 処理開始時間を記録
        final TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        // transactionTime is captured by the anonymous Transaction, which is why it is final. The
        // log line below reads whatever end time execute set, or 0 if it set none.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // openRawResource throws Resources.NotFoundException for an unknown ID. This call
                // sits before the try, so that error is not caught here.
                InputStream is = resources.openRawResource(R.raw.emoji);
                try {
                    // An exception from createAllFromJson skips setEnd, so the logged duration is 0. A start of
                    // 1000 and an end of 1400 would instead log 400ms.
                    transactionRealm.createAllFromJson(Emoji.class, is);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();
        Log.d("viewlog", "importEmojiFromJson" + " Emoji Task completed in " + transactionTime.getDuration() + "ms");
    }

    /**
     * Part table
     * @param resources Resourcesクラスのオブジェクト
     */
    public static void importPartFromJson(final Resources resources) {

        //　トランザクションの実行
        final Realm realm = Realm.getDefaultInstance();

        // 処理開始時間を記録
        final TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        // Same steps as importEmojiFromJson, using R.raw.part and the Part class.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                InputStream is = resources.openRawResource(R.raw.part);
                try {
                    transactionRealm.createAllFromJson(Part.class, is);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();
        Log.d("viewlog", "importPartFromJson" + " Part Task completed in " + transactionTime.getDuration() + "ms");
    }

    /**
     * Image table
     * @param resources Resourcesクラスのオブジェクト
     */
    public static void importImageFromJson(final Resources resources) {

        //　トランザクションの実行
        final Realm realm = Realm.getDefaultInstance();

        // 処理開始時間を記録
        final TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        // Same steps, using R.raw.image and the Image class.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                InputStream is = resources.openRawResource(R.raw.image);
                try {
                    transactionRealm.createAllFromJson(Image.class, is);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();
        Log.d("viewlog", "importImageFromJson" + " Image Task completed in " + transactionTime.getDuration() + "ms");
    }

    /**
     * Frame table
     * @param resources Resourcesクラスのオブジェクト
     */
    public static void importFrameFromJson(final Resources resources) {

        //　トランザクションの実行
        final Realm realm = Realm.getDefaultInstance();

        // 処理開始時間を記録
        final TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        // Same steps, using R.raw.frame and the Frame class.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                InputStream is = resources.openRawResource(R.raw.frame);
                try {
                    transactionRealm.createAllFromJson(Frame.class, is);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();
        Log.d("viewlog", "importFrameFromJson" + " Task completed in " + transactionTime.getDuration() + "ms");
    }


    /**
     * TemplateNew table
     * @param resources Resourcesクラスのオブジェクト
     */
    public static void importTemplateFromJsonNEW(final Resources resources) {

        //　トランザクションの実行
        final Realm realm = Realm.getDefaultInstance();

        // 処理開始時間を記録
        final TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        // Same steps, using R.raw.templatenew and the TemplateNew class.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NotNull Realm transactionRealm) {
                InputStream is = resources.openRawResource(R.raw.templatenew);
                try {
                    transactionRealm.createAllFromJson(TemplateNew.class, is);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();
        Log.d("viewlog", "importImageFromJson" + " Image Task completed in " + transactionTime.getDuration() + "ms");
    }

    /**
     * Realm DBを使用してrawリソースのjsonファイルからSavedFile情報を取得して、データベースにはいる
     * @param resources Resourcesクラスのオブジェクト
     */
    public static void importSavedFileFromJson(final Resources resources) {

        //　トランザクションの実行
        final Realm realm = Realm.getDefaultInstance();

        // 処理開始時間を記録
        final TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        // Unlike importSavedFileFromRawInTransaction, this opens its own default Realm and wraps
        // the import in a Transaction passed to executeTransaction.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                InputStream is = resources.openRawResource(R.raw.save);
                try {
                    transactionRealm.createAllFromJson(SavedFile.class, is);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();
        Log.d("viewlog", "importSavedFileFromJson" + " Task completed in " + transactionTime.getDuration() + "ms");
    }

    /**
     * backup
     * @param file バックアップのjsonファイル
     */
    public static void importSavedFileBackup(final File file) {

        //　トランザクションの実行
        final Realm realm = Realm.getDefaultInstance();

        // 処理開始時間を記録
        final TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // If the file is missing, the FileNotFoundException is printed and fileInputStream
                // stays null. That null is still handed to createAllFromJson in the next try.
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    transactionRealm.createAllFromJson(SavedFile.class, fileInputStream);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();
        Log.d("viewlog", "backuppp"+" Task completed in " + transactionTime.getDuration() + "ms");
    }

    /**
     * Works on the caller's realm and TransactionTime without wrapping anything. The realm passed
     * in stays open; the caller commits its transaction and closes it.
     */
    private static void runImportSavedFileBackup(final File file, final TransactionTime transactionTime, final Realm realm) {
        FileInputStream fileInputStream = null;
        try {
            // A missing file leaves fileInputStream null, and the import call below still runs
            // with it.
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            realm.createAllFromJson(SavedFile.class, fileInputStream);
            transactionTime.setEnd(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads R.raw.save on the caller's realm. The caller's TransactionTime gets its end only if createAllFromJson
     * succeeds; the realm stays open for the caller.
     */
    private static void runImportSavedFileFromRaw(final Resources resources, final TransactionTime transactionTime, final Realm realm) {
        InputStream is = resources.openRawResource(R.raw.save);
        try {
            realm.createAllFromJson(SavedFile.class, is);
            transactionTime.setEnd(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
