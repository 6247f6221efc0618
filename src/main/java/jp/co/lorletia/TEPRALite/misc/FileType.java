/*
 * Kinds of file the app keeps: saved files, history files and templates.
 */
package jp.co.lorletia.TEPRALite.misc;

public enum FileType {
	/** 保存ファイル */
	SAVE,
	/** 履歴ファイル */
	HISTORY,
	/** テンプレートファイル */
	TEMPLATE
}
