/*
 * A width and a height in px. Shapes keep their size in it, and the label JSON stores it as
 * {width, height}.
 */
package jp.co.lorletia.TEPRALite.misc;

public class SizeManager {

    public float width;
    public float height;

    public SizeManager() {
    }

    public SizeManager(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
