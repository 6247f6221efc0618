/*
 * One cell of a portrait part grid: the part's asset paths, whether it is the first ("none") cell,
 * whether it is selected, whether it is on the face (moles) and its mole order (-1 for none).
 */
package jp.co.lorletia.TEPRALite.model;

public class PartData {

    private int id;
    private String thumbLink = "";
    private String leftLink = "";
    private String rightLink = "";
    private boolean first;
    private boolean select;
    private boolean history;
    private int order = -1;

    /**
     * The "none" cell, without images.
     */
    public PartData(boolean first, boolean select) {
        this.first = first;
        this.select = select;
    }

    public PartData(int id, String thumbLink, String leftLink, String rightLink, boolean first, boolean select) {
        this.id = id;
        this.thumbLink = thumbLink;
        this.leftLink = leftLink;
        this.rightLink = rightLink;
        this.first = first;
        this.select = select;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public String getLeftLink() {
        return leftLink;
    }

    public String getRightLink() {
        return rightLink;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
