/*
 * One row of a template folder: a section header (itemId -1) or a template with its thumbnail,
 * sample image, language and identity.
 */
package jp.co.lorletia.TEPRALite.model;

import android.graphics.Bitmap;

public class TemplateItemModel {

    public String tapeName;
    public String desc;
    public Bitmap thumbnail;
    public int itemId;
    public int itemType;
    public Bitmap examImg;
    public int lang;
    public int identity;

    public TemplateItemModel(String tapeName, String desc, Bitmap thumbnail, int itemId, int itemType, Bitmap examImg, int lang, int identity) {
        this.tapeName = tapeName;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.itemId = itemId;
        this.itemType = itemType;
        this.examImg = examImg;
        this.lang = lang;
        this.identity = identity;
    }
}
