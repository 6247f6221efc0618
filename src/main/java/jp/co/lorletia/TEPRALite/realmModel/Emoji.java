package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class Emoji extends RealmObject {
    /**
     * Fields are public, but on a Realm-managed object the getters and setters read and write the
     * database through Realm's proxy, so the fields themselves stay unset.
     */
    public int imageLink, language, categoryLink, viewIndex, viewIndex_JP;
    public int id;

    public int getCategoryLink() {
        return this.categoryLink;
    }

    public int getId() {
        return this.id;
    }

    public int getImageLink() {
        return this.imageLink;
    }

    public int getLanguage() {
        return this.language;
    }

    public int getViewIndex() {
        return this.viewIndex;
    }

    public int getViewIndex_JP() {
        return this.viewIndex_JP;
    }

    public void setCategoryLink(int categoryLink) {
        this.categoryLink = categoryLink;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageLink(int imageLink) {
        this.imageLink = imageLink;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    public void setViewIndex_JP(int viewIndex_JP) {
        this.viewIndex_JP = viewIndex_JP;
    }
}
