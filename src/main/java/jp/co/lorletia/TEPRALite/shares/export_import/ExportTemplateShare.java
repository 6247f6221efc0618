/*
 * data.json of a share or backup archive as written: the tape and its items (TextShape and
 * ImgShape), with geometry in units of the tape height.
 */
package jp.co.lorletia.TEPRALite.shares.export_import;

import java.util.ArrayList;

public class ExportTemplateShare {

    public ArrayList<Object> items;
    public double tapewidth;
    public String os;
    public String ver;

    /**
     * 0 for auto length, otherwise the fixed length in mm.
     */
    public int fixedMode;

    public String frameLeft;
    public String frameCenter;
    public String frameRight;
}
