/*
 * Input of the import tasks: the received intent, the folder to unpack into and the kind of
 * import ("share" or "all").
 */
package jp.co.lorletia.TEPRALite.model;

import android.content.Intent;

public class ImportFile {

    public Intent intent;
    public String path;
    public String type;

    public ImportFile(Intent intent, String path, String type) {
        this.intent = intent;
        this.path = path;
        this.type = type;
    }
}
