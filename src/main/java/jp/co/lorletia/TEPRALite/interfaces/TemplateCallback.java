/*
 * Three callbacks a template screen uses to close itself, close the template, or open a fragment
 * by type and title.
 */
package jp.co.lorletia.TEPRALite.interfaces;

public interface TemplateCallback {
    void closeItemTemplateFragment();

    void openFragment(int type, String title);

    void closeTemplate();
}
