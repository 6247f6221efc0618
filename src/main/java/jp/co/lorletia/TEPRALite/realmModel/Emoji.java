package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class Emoji extends RealmObject {
    /**
     * Fields are public, but on a Realm-managed object the proxy overrides the realmGet$/realmSet$
     * accessors and reads the database, so the fields themselves stay unset.
     */
    public int imageLink, language, categoryLink, viewIndex, viewIndex_JP;
    public int id;

    public int realmGet$categoryLink() {
        return this.categoryLink;
    }

    public int realmGet$id() {
        return this.id;
    }

    public int realmGet$imageLink() {
        return this.imageLink;
    }

    public int realmGet$language() {
        return this.language;
    }

    public int realmGet$viewIndex() {
        return this.viewIndex;
    }

    public int realmGet$viewIndex_JP() {
        return this.viewIndex_JP;
    }

    public void realmSet$categoryLink(int categoryLink) {
        this.categoryLink = categoryLink;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$imageLink(int imageLink) {
        this.imageLink = imageLink;
    }

    public void realmSet$language(int language) {
        this.language = language;
    }

    public void realmSet$viewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    public void realmSet$viewIndex_JP(int viewIndex_JP) {
        this.viewIndex_JP = viewIndex_JP;
    }
}
