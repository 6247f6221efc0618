/*
 * Enumerates object kinds. Gson maps each constant to its annotated string, which equals the
 * constant name, so renaming a constant alone would not change stored JSON.
 */
package jp.co.lorletia.TEPRALite.misc;

import com.google.gson.annotations.SerializedName;

/**
 * 画面で追加されているオブジェクトのラベル
 * アソリ・写真・カメラ・フレーム・枠・ライン・文字を一元化にする
 */
public enum ObjTypeInAPP {

    @SerializedName("EMOJI") EMOJI,
    @SerializedName("PORTRAIT") PORTRAIT,
    @SerializedName("ILLUSTRATION") ILLUSTRATION,
    @SerializedName("PICTURE_CAMERA") PICTURE_CAMERA,
    @SerializedName("FRAME") FRAME,
    @SerializedName("BORDER") BORDER,
    @SerializedName("TIMESTAMP") TIMESTAMP,
    @SerializedName("TEXT") TEXT,
    @SerializedName("SPACE") SPACE,
}
