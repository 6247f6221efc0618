package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class TemplateNew extends RealmObject {
    public String sample;
    public int section, category, language;
    /**
     * order is a double, so fractional values are kept: 1.5 lies between 1 and 2 when ordered.
     */
    public double order;
    public int identity;

    public int realmGet$category() {
        return this.category;
    }

    public int realmGet$identity() {
        return this.identity;
    }

    public int realmGet$language() {
        return this.language;
    }

    public double realmGet$order() {
        return this.order;
    }

    public String realmGet$sample() {
        return this.sample;
    }

    public int realmGet$section() {
        return this.section;
    }

    public void realmSet$category(int category) {
        this.category = category;
    }

    public void realmSet$identity(int identity) {
        this.identity = identity;
    }

    public void realmSet$language(int language) {
        this.language = language;
    }

    public void realmSet$order(double order) {
        this.order = order;
    }

    public void realmSet$sample(String sample) {
        this.sample = sample;
    }

    public void realmSet$section(int section) {
        this.section = section;
    }
}
