/*
 * Holds the text decoration styles as a nested enum whose Gson names match the constant names.
 */
package jp.co.lorletia.TEPRALite.misc;

import com.google.gson.annotations.SerializedName;

/**
 * Textのデコレーションの定義
 */
public class TextDecor {

    /**
     * デコレーションのenum
     */
    public enum TextDecorEnum {
        @SerializedName("BOLD")         BOLD,
        @SerializedName("ITALIC")    ITALIC,
        @SerializedName("UNDERLINE")    UNDERLINE;
    }
}
