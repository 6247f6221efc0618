package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

/**
 * 履歴画像情報格納用モデルクラス
 */
public class HistoryImageObject extends RealmObject {
    public String  imageID;
    public byte[]  data;
    /**
     * A plain string matching HistoryFile.historyFileID, not a Realm link, so Realm does not
     * remove these rows along with the file.
     */
    public String historyFileID;


    public byte[] realmGet$data() {
        return this.data;
    }

    public String realmGet$historyFileID() {
        return this.historyFileID;
    }

    public String realmGet$imageID() {
        return this.imageID;
    }

    public void realmSet$data(byte[] data) {
        this.data = data;
    }

    public void realmSet$historyFileID(String historyFileID) {
        this.historyFileID = historyFileID;
    }

    public void realmSet$imageID(String imageID) {
        this.imageID = imageID;
    }
}
