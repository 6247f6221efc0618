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
     * Changed only through setUpdatedDate; the class does not refresh it when other fields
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
     * On a managed object these accessors reach the database through Realm's proxy, so use them
     * rather than the public fields.
     */
    public String getDescription() {
        return this.description;
    }

    public String getJsonData() {
        return this.jsonData;
    }

    public String getSavedFileID() {
        return this.savedFileID;
    }

    public String getTapeName() {
        return this.tapeName;
    }

    public byte[] getThumbnailData() {
        return this.thumbnailData;
    }

    public Date getUpdatedDate() {
        return this.updatedDate;
    }

    public int getViewIndex() {
        return this.viewIndex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setSavedFileID(String savedFileID) {
        this.savedFileID = savedFileID;
    }

    public void setTapeName(String tapeName) {
        this.tapeName = tapeName;
    }

    public void setThumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }
}
