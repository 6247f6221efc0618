package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

import java.util.Date;

/**
 * ファイル情報格納用モデルクラス
 */
public class SavedFile extends RealmObject {

    /*-------- メンバ変数 --------*/

    public String savedFileID;
    public String tapeName;
    public String description;
    public int viewIndex;
    /**
     * Changed only through realmSet$updatedDate; the class does not refresh it when other fields
     * change.
     */
    public Date updatedDate;
    public String jsonData;
    public byte[] thumbnailData;


    /*-------- メソッド --------*/

    /**
     * デフォルトコンストラクタ
     */
    public SavedFile() {

    }


    /**
     * On a managed object Realm's proxy overrides these accessors, so use them rather than the
     * public fields.
     */
    public String realmGet$description() {
        return this.description;
    }

    public String realmGet$jsonData() {
        return this.jsonData;
    }

    public String realmGet$savedFileID() {
        return this.savedFileID;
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

    public void realmSet$jsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void realmSet$savedFileID(String savedFileID) {
        this.savedFileID = savedFileID;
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
