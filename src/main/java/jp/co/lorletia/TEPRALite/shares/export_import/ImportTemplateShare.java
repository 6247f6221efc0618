/*
 * data.json of a share or backup archive (and of a template asset) as read back.
 */
package jp.co.lorletia.TEPRALite.shares.export_import;

import java.util.ArrayList;

public class ImportTemplateShare {

    public ArrayList<ImportItemClass> items;
    public double tapewidth;
    public int fixedMode;
    public String frameLeft;
    public String frameCenter;
    public String frameRight;
}
