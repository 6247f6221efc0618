/*
 * The text part of a text shape, stored with the shape in the label JSON.
 */
package jp.co.lorletia.TEPRALite.template;

public class TextInfo {

    public String text;

    /**
     * Index into DefineClass.FONT_DATA_ARR.
     */
    public int fontName;

    /**
     * Typeface style (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC).
     */
    public int textStyle;

    /**
     * 0 left, 1 centre, 2 right.
     */
    public int align;

    /**
     * Vertical writing.
     */
    public boolean rotate;

    public boolean underline;

    public float fontSizePxNew;
    public float fontSizeSpNew;

    /**
     * Sizes of labels saved by older versions, converted by the shape on load.
     */
    public float fontSize1LineSP;
    public float fontSize2LinesSP;
    public float fontSize3LinesSP;
    public float fontSize1Line;
    public float fontSize2Lines;
    public float fontSize3Lines;
}
