/*
 * An image item of data.json: an emoji by asset path (kind 0, with its category index) or an image
 * file of the archive (kind 1 timestamp, 2 picture, 3 portrait).
 */
package jp.co.lorletia.TEPRALite.shares.items;

public class ImgShape {

    public int rotation;
    public int isActive;
    public double x;
    public double y;
    public double w;
    public double h;
    public String path;

    /**
     * -1 (no image) unless the exporter sets a kind, as for a space item, which import then skips.
     */
    public int kind = -1;

    public int emojiGroup;
}
