/*
 * Two host callbacks for a view: one returns a String ID, one resets print settings.
 */
package jp.co.lorletia.TEPRALite.interfaces;

public interface CustomViewListener {
    String incrementSavedID();

    void resetPrintSetting();
}
