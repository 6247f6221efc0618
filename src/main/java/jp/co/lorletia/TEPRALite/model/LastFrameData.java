/*
 * One frame of the frame list, copied out of Realm: id, thumbnail asset path and the left, center
 * and right image paths. All paths are null for the "no frame" row.
 */
package jp.co.lorletia.TEPRALite.model;

public class LastFrameData {

    private int id;
    private String imgLink;
    private String leftLink;
    private String centerLink;
    private String rightLink;

    public LastFrameData(int id, String imgLink, String leftLink, String centerLink, String rightLink) {
        this.id = id;
        this.imgLink = imgLink;
        this.leftLink = leftLink;
        this.centerLink = centerLink;
        this.rightLink = rightLink;
    }

    public String getImgLink() {
        return imgLink;
    }

    public String getLeftLink() {
        return leftLink;
    }

    public String getCenterLink() {
        return centerLink;
    }

    public String getRightLink() {
        return rightLink;
    }
}
