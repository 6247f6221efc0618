/*
 * Plain in-memory holder, not a Realm object, pairing a Bitmap with a name and a checked flag;
 * callers read and change all three through the accessors, and nothing here is saved.
 */
package jp.co.lorletia.TEPRALite.realmModel;

import android.graphics.Bitmap;

/**
 * ボーダー情報格納用モデルクラス
 */
public class Border {
    Bitmap link;
    String name;
    boolean isCheck;
    /**
     * Keeps the given references as passed, with no null checks on link or name.
     */
    public Border(Bitmap link, String name, boolean isCheck) {
        this.link = link;
        this.name = name;
        this.isCheck = isCheck;
    }

    public Bitmap getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setLink(Bitmap link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
