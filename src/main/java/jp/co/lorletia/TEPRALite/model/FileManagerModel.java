/*
 * One row of the file manager: the file id, its thumbnail and whether it is checked.
 */
package jp.co.lorletia.TEPRALite.model;

import android.graphics.Bitmap;

public class FileManagerModel {

    private String fileID;
    private Bitmap imgLink;
    private boolean checkStat;

    public FileManagerModel(String fileID, Bitmap imgLink, boolean checkStat) {
        this.fileID = fileID;
        this.imgLink = imgLink;
        this.checkStat = checkStat;
    }

    public String getFileID() {
        return fileID;
    }

    public Bitmap getImgLink() {
        return imgLink;
    }

    public boolean isCheckStat() {
        return checkStat;
    }

    public void setCheckStat(boolean checkStat) {
        this.checkStat = checkStat;
    }
}
