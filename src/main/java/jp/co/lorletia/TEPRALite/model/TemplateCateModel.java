/*
 * One template folder card: name, description, icon, thumbnail, folder id and card colour.
 */
package jp.co.lorletia.TEPRALite.model;

import android.graphics.Bitmap;

public class TemplateCateModel {

    public String cateName;
    public String descName;
    public int leftIcon;
    public Bitmap thumbnail;
    public int id;
    public int color;

    public TemplateCateModel(String cateName, String descName, int leftIcon, Bitmap thumbnail, int id, int color) {
        this.cateName = cateName;
        this.descName = descName;
        this.leftIcon = leftIcon;
        this.thumbnail = thumbnail;
        this.id = id;
        this.color = color;
    }
}
