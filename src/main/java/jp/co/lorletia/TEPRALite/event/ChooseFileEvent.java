/*
 * Mutable holder for a file identifier plus two independent boolean flags. The constructor sets
 * all three, and each setter replaces one value without checking the others.
 */
package jp.co.lorletia.TEPRALite.event;

/**
 * Class: ChooseFileEvent.java
 */

public class ChooseFileEvent {
    String fileID;
    /**
     * The two flags are separate fields with no rule tying them together, so any combination of
     * true and false can be stored.
     */
    boolean isSaveCurrent, isSavedFile;

    public ChooseFileEvent(String fileID, boolean isSaveCurrent, boolean isSavedFile) {
        this.fileID = fileID;
        this.isSaveCurrent = isSaveCurrent;
        this.isSavedFile = isSavedFile;
    }

    public String getFileID() {
        return fileID;
    }

    public boolean isSaveCurrent() {
        return isSaveCurrent;
    }

    public boolean isSavedFile() {
        return isSavedFile;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setSaveCurrent(boolean saveCurrent) {
        isSaveCurrent = saveCurrent;
    }

    public void setSavedFile(boolean savedFile) {
        isSavedFile = savedFile;
    }
}
