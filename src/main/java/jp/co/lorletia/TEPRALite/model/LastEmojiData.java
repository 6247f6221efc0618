/*
 * One emoji of a category page, copied out of Realm: id, asset path and language.
 */
package jp.co.lorletia.TEPRALite.model;

public class LastEmojiData {

    public int id;
    public String imgLink;
    public int language;

    public LastEmojiData(int id, String imgLink, int language) {
        this.id = id;
        this.imgLink = imgLink;
        this.language = language;
    }
}
