/*
 * A template section: its id (TemplateNew.section) and the asset path of its header image.
 */
package jp.co.lorletia.TEPRALite.model;

public class CateThumbnail {

    public int id;
    public String thumbnailLink;

    public CateThumbnail(int id, String thumbnailLink) {
        this.id = id;
        this.thumbnailLink = thumbnailLink;
    }
}
