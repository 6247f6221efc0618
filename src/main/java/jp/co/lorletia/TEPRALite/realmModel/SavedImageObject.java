package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

/**
 * 保存画像情報格納用モデルクラス
 */
public class SavedImageObject extends RealmObject {
    public String  imageID;
    public byte[]  data;
    /**
     * savedImageID is a plain string, not a Realm link; nothing in this class ties it to a
     * SavedFile row or removes it with one.
     */
    public String savedImageID;


    public byte[] realmGet$data() {
        return this.data;
    }

    public String realmGet$imageID() {
        return this.imageID;
    }

    public String realmGet$savedImageID() {
        return this.savedImageID;
    }

    public void realmSet$data(byte[] data) {
        this.data = data;
    }

    public void realmSet$imageID(String imageID) {
        this.imageID = imageID;
    }

    public void realmSet$savedImageID(String savedImageID) {
        this.savedImageID = savedImageID;
    }
}
