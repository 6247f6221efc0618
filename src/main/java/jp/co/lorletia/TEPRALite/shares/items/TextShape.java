/*
 * A text item of data.json. Booleans are written as 1 or 0, the font by its file name.
 */
package jp.co.lorletia.TEPRALite.shares.items;

public class TextShape {

    public double x;
    public double y;
    public double w;
    public double h;
    public String text;
    public int rotation;
    public String fontName;
    public int fontStyle;
    public int underline;
    public int align;
    public int isWhite;
    public int isActive;
}
