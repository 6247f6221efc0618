/*
 * A label as stored in the database (Gson JSON in jsonData): its shapes, tape length, tape mode,
 * frame and the type limits.
 */
package jp.co.lorletia.TEPRALite.template;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALite.view.DrawTextViewBorder;

public class TemplateInfo {

    public ArrayList<DrawTextViewBorder.ResizeableShapeClass> template = new ArrayList<>();

    /**
     * White tape length in units of the tape height.
     */
    public double tapewidth;

    /**
     * Width of the whole tape area (white tape plus head and tail) in px.
     */
    public int fullTapeAreaWidth;

    /**
     * 0 auto length, 1 fixed length.
     */
    public int tapeMode;

    public int frame;
    public String leftURL;
    public String centerURL;
    public String rightURL;

    public int templateLimitEmoji;
    public int templateLimitPortrait;
    public int templateLimitPictureCamera;
    public int templateLimitBorder;
    public int templateLimitTimestamp;
    public int templateLimitText;
}
