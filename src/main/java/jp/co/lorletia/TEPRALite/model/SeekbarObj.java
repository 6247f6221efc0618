/*
 * The thin slider value kept for one portrait category.
 */
package jp.co.lorletia.TEPRALite.model;

public class SeekbarObj {

    private int category;
    private int val;

    public SeekbarObj(int category, int val) {
        this.category = category;
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }
}
