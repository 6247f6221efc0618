/*
 * Realm row holding one image's bytes under an imageID string, tied to a history file only by the
 * plain historyFileID string, with no Realm relation linking them.
 */
package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

/**
 * 履歴画像情報格納用モデルクラス
 */
public class HistoryImageObject extends RealmObject {
    public String  imageID;
    public byte[]  data;
    /**
     * No index or primary key is declared, and matching it to a file is left to callers.
     */
    public String historyFileID;


    public byte[] getData() {
        return this.data;
    }

    public String getHistoryFileID() {
        return this.historyFileID;
    }

    public String getImageID() {
        return this.imageID;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setHistoryFileID(String historyFileID) {
        this.historyFileID = historyFileID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }
}
