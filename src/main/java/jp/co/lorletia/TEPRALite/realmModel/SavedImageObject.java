/*
 * Realm row storing one image's bytes under an imageID string, keyed to its owner only by the
 * savedImageID string and not by a Realm relation; fields are public but the accessors reach the
 * database when managed.
 */
package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

/**
 * 保存画像情報格納用モデルクラス
 */
public class SavedImageObject extends RealmObject {
    public String  imageID;
    public byte[]  data;
    public String savedImageID;


    public byte[] getData() {
        return this.data;
    }

    public String getImageID() {
        return this.imageID;
    }

    public String getSavedImageID() {
        return this.savedImageID;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public void setSavedImageID(String savedImageID) {
        this.savedImageID = savedImageID;
    }
}
