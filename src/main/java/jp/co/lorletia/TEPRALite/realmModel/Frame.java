/*
 * Realm model for a frame built from left, right and center image values plus a thumbnail value,
 * grouped by categoryLink and placed by viewIndex. Fields are private, so the getters and setters
 * are the only access. On a managed object Realm routes them to the database.
 */
package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class Frame extends RealmObject {
    /**
     * Each value is stored without range checks, and an unset one reads as 0.
     */
    private int leftImageLink, rightImageLink, centerImageLink, thumImageLink, categoryLink, viewIndex;
    /**
     * Nothing marks id as a primary key, so this class does not reject duplicate ids.
     */
    private int id;

    public int getCategoryLink() {
        return this.categoryLink;
    }

    public int getCenterImageLink() {
        return this.centerImageLink;
    }

    public int getId() {
        return this.id;
    }

    public int getLeftImageLink() {
        return this.leftImageLink;
    }

    public int getRightImageLink() {
        return this.rightImageLink;
    }

    public int getThumImageLink() {
        return this.thumImageLink;
    }

    public int getViewIndex() {
        return this.viewIndex;
    }

    public void setCategoryLink(int categoryLink) {
        this.categoryLink = categoryLink;
    }

    public void setCenterImageLink(int centerImageLink) {
        this.centerImageLink = centerImageLink;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftImageLink(int leftImageLink) {
        this.leftImageLink = leftImageLink;
    }

    public void setRightImageLink(int rightImageLink) {
        this.rightImageLink = rightImageLink;
    }

    public void setThumImageLink(int thumImageLink) {
        this.thumImageLink = thumImageLink;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }
}
