package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

import java.util.Date;

/**
 * 履歴ファイル情報格納用モデルクラス
 */
public class HistoryFile extends RealmObject {


    /*-------- メンバ変数 --------*/

    public String historyFileID;
    public String tapeName;
    public String description;
    public int viewIndex;
    /**
     * Only realmSet$updatedDate changes this; the class does not refresh it when other fields
     * change.
     */
    public Date updatedDate;
    public String jsonData;
    public byte[] thumbnailData;

    /*-------- メソッド --------*/

    /**
     * デフォルトコンストラクタ
     */
    public HistoryFile() {

    }

    /**
     * On a managed object Realm's proxy overrides these accessors, so read and write through them
     * rather than the public fields.
     */
    public String realmGet$description() {
        return this.description;
    }

    public String realmGet$historyFileID() {
        return this.historyFileID;
    }

    public String realmGet$jsonData() {
        return this.jsonData;
    }

    public String realmGet$tapeName() {
        return this.tapeName;
    }

    public byte[] realmGet$thumbnailData() {
        return this.thumbnailData;
    }

    public Date realmGet$updatedDate() {
        return this.updatedDate;
    }

    public int realmGet$viewIndex() {
        return this.viewIndex;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public void realmSet$historyFileID(String historyFileID) {
        this.historyFileID = historyFileID;
    }

    public void realmSet$jsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void realmSet$tapeName(String tapeName) {
        this.tapeName = tapeName;
    }

    public void realmSet$thumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    public void realmSet$updatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void realmSet$viewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }
}
