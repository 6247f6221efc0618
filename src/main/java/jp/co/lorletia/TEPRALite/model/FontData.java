/*
 * A font of the font list: its file name, the name shown to the user, and whether it is bundled
 * in the assets' font folder (true) or lies in /system/fonts (false).
 */
package jp.co.lorletia.TEPRALite.model;

public class FontData {

    public String filename;
    public String aliasName;
    public boolean isCustomFont;

    public FontData(String filename, String aliasName, boolean isCustomFont) {
        this.filename = filename;
        this.aliasName = aliasName;
        this.isCustomFont = isCustomFont;
    }
}
