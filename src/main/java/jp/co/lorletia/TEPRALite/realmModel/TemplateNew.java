/*
 * Realm model for a template: a sample string tagged with section, category and language ints, a
 * numeric identity and a sort order. On a managed object Realm routes the accessors to the
 * database, so use them instead of the public fields.
 */
package jp.co.lorletia.TEPRALite.realmModel;

import io.realm.RealmObject;

public class TemplateNew extends RealmObject {
    public String sample;
    public int section, category, language;
    /**
     * A double, so a value such as 1.5 fits between 1 and 2 without renumbering; comparisons on it
     * are exact floating-point ones.
     */
    public double order;
    /**
     * No primary key is declared, so identity values are not checked for uniqueness here.
     */
    public int identity;

    public int getCategory() {
        return this.category;
    }

    public int getIdentity() {
        return this.identity;
    }

    public int getLanguage() {
        return this.language;
    }

    public double getOrder() {
        return this.order;
    }

    public String getSample() {
        return this.sample;
    }

    public int getSection() {
        return this.section;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setOrder(double order) {
        this.order = order;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
