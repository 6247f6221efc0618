/*
 * Marks an image object as text, image or space; Gson stores each by its annotated name.
 */
package jp.co.lorletia.TEPRALite.misc;

import com.google.gson.annotations.SerializedName;

/**
 * ImageObjectの種類を表す
 */
public enum TextOrImgEnum {
    @SerializedName("TEXT")
    TEXT,
    @SerializedName("IMAGE")
    IMAGE,
    @SerializedName("SPACE")
    SPACE;
}
