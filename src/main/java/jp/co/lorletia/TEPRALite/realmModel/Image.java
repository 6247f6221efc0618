/*
 * Realm model pairing a name with the int values id and imageLink; fields are private, so the
 * accessors, which Realm routes to the database when managed, are the only access.
 */
package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class Image extends RealmObject {
    private String name;
    private int imageLink, id;

    public int getId() {
        return this.id;
    }

    public int getImageLink() {
        return this.imageLink;
    }

    public String getName() {
        return this.name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageLink(int imageLink) {
        this.imageLink = imageLink;
    }

    public void setName(String name) {
        this.name = name;
    }
}
