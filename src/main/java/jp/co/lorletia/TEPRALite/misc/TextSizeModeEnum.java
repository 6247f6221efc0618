/*
 * Lists the text size modes. Gson stores each constant under its @SerializedName string, so the
 * JSON keeps those strings even if a constant is renamed.
 */
package jp.co.lorletia.TEPRALite.misc;

import com.google.gson.annotations.SerializedName;

public enum TextSizeModeEnum {
    @SerializedName("CORNER")
    CORNER,

    @SerializedName("BTN")
    BTN,

    @SerializedName("ADD_NEW_HORI")
    ADD_NEW_HORI,

    @SerializedName("ADD_NEW_VER")
    ADD_NEW_VER,

    @SerializedName("FROM_VER")
    FROM_VER,

    @SerializedName("FROM_HORI")
    FROM_HORI,

    @SerializedName("HORI_RELEASE")
    HORI_RELEASE,

    @SerializedName("VERTICAL_RELEASE")
    VERTICAL_RELEASE,
}
