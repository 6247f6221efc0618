package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class Frame extends RealmObject {
    /**
     * Image and category links are plain ints, not Realm relations, so Realm does not check that
     * they point at a stored row.
     */
    private int leftImageLink, rightImageLink, centerImageLink, thumImageLink, categoryLink, viewIndex;
    private int id;

    /**
     * Every getter and setter goes through its realmGet$/realmSet$ pair rather than the field,
     * because on a managed object Realm's proxy overrides that pair to read and write the
     * database.
     */
    public int getCategoryLink() {
        return realmGet$categoryLink();
    }

    public int realmGet$categoryLink() {
        return this.categoryLink;
    }

    public int getCenterImageLink() {
        return realmGet$centerImageLink();
    }

    public int realmGet$centerImageLink() {
        return this.centerImageLink;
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

    public int getThumImageLink() {
        return realmGet$thumImageLink();
    }

    public int realmGet$thumImageLink() {
        return this.thumImageLink;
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

    public void setCenterImageLink(int centerImageLink) {
        realmSet$centerImageLink(centerImageLink);
    }

    public void realmSet$centerImageLink(int centerImageLink) {
        this.centerImageLink = centerImageLink;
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

    public void setThumImageLink(int thumImageLink) {
        realmSet$thumImageLink(thumImageLink);
    }

    public void realmSet$thumImageLink(int thumImageLink) {
        this.thumImageLink = thumImageLink;
    }

    public void setViewIndex(int viewIndex) {
        realmSet$viewIndex(viewIndex);
    }

    public void realmSet$viewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }
}
