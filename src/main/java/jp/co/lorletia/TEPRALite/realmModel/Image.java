package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class Image extends RealmObject {
    private String name;
    private int imageLink, id;

    /**
     * Getters and setters go through realmGet$/realmSet$ because Realm's proxy overrides that pair
     * on a managed object.
     */
    public int getId() {
        return realmGet$id();
    }

    public int realmGet$id() {
        return this.id;
    }

    public int getImageLink() {
        return realmGet$imageLink();
    }

    public int realmGet$imageLink() {
        return this.imageLink;
    }

    public String getName() {
        return realmGet$name();
    }

    public String realmGet$name() {
        return this.name;
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void setImageLink(int imageLink) {
        realmSet$imageLink(imageLink);
    }

    public void realmSet$imageLink(int imageLink) {
        this.imageLink = imageLink;
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void realmSet$name(String name) {
        this.name = name;
    }
}
