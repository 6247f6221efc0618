/*
 * One item of data.json as read back: a text item (non-empty text) or an image item (path, kind).
 */
package jp.co.lorletia.TEPRALite.shares.export_import;

public class ImportItemClass {

    public double x;
    public double y;
    public double w;
    public double h;
    public int isActive;
    public int rotation;
    public String text;
    public String fontName;
    public int fontStyle;
    public int underline;
    public int align;
    public int isWhite;
    public String path;
    public int kind;
}
