package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class Part extends RealmObject {
    /**
     * Unlike Frame there is no center image, only left, right and thumbnail; all links are plain
     * ints, not Realm relations.
     */
    private int leftImageLink, rightImageLink, thumbImageLink, categoryLink, viewIndex;
    private int id;

    /**
     * Each getter and setter calls its realmGet$/realmSet$ pair instead of the field, since on a
     * managed object Realm's proxy overrides that pair to use the database.
     */
    public int getCategoryLink() {
        return realmGet$categoryLink();
    }

    public int realmGet$categoryLink() {
        return this.categoryLink;
    }

    public int getId() {
        return realmGet$id();
    }

    public int realmGet$id() {
        return this.id;
    }

    public int getLeftImageLink() {
        return realmGet$leftImageLink();
    }

    public int realmGet$leftImageLink() {
        return this.leftImageLink;
    }

    public int getRightImageLink() {
        return realmGet$rightImageLink();
    }

    public int realmGet$rightImageLink() {
        return this.rightImageLink;
    }

    public int getThumbImageLink() {
        return realmGet$thumbImageLink();
    }

    public int realmGet$thumbImageLink() {
        return this.thumbImageLink;
    }

    public int getViewIndex() {
        return realmGet$viewIndex();
    }

    public int realmGet$viewIndex() {
        return this.viewIndex;
    }

    public void setCategoryLink(int categoryLink) {
        realmSet$categoryLink(categoryLink);
    }

    public void realmSet$categoryLink(int categoryLink) {
        this.categoryLink = categoryLink;
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void setLeftImageLink(int leftImageLink) {
        realmSet$leftImageLink(leftImageLink);
    }

    public void realmSet$leftImageLink(int leftImageLink) {
        this.leftImageLink = leftImageLink;
    }

    public void setRightImageLink(int rightImageLink) {
        realmSet$rightImageLink(rightImageLink);
    }

    public void realmSet$rightImageLink(int rightImageLink) {
        this.rightImageLink = rightImageLink;
    }

    public void setThumbImageLink(int thumbImageLink) {
        realmSet$thumbImageLink(thumbImageLink);
    }

    public void realmSet$thumbImageLink(int thumbImageLink) {
        this.thumbImageLink = thumbImageLink;
    }

    public void setViewIndex(int viewIndex) {
        realmSet$viewIndex(viewIndex);
    }

    public void realmSet$viewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }
}
