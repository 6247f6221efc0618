/*
 * Realm model for a part shaped like Frame but without a center image: left, right and thumbnail
 * values, a categoryLink grouping and a viewIndex position. Fields are private, so the getters and
 * setters, which Realm routes to the database on a managed object, are the only access.
 */
package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class Part extends RealmObject {
    /**
     * Values are kept without checks; an unset one reads as 0.
     */
    private int leftImageLink, rightImageLink, thumbImageLink, categoryLink, viewIndex;
    /**
     * id has no primary-key annotation, so duplicates are not rejected here.
     */
    private int id;

    public int getCategoryLink() {
        return this.categoryLink;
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

    public int getThumbImageLink() {
        return this.thumbImageLink;
    }

    public int getViewIndex() {
        return this.viewIndex;
    }

    public void setCategoryLink(int categoryLink) {
        this.categoryLink = categoryLink;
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

    public void setThumbImageLink(int thumbImageLink) {
        this.thumbImageLink = thumbImageLink;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }
}
