/*
 * The application class named in the manifest. It sets up the Realm database on the file
 * lorletia.realm in the files dir, loads OpenCV's native library, and keeps app-wide state: the
 * application context for CustomTool.getDefaultContext, whether the tape is blank, and whether the
 * app runs on a simulator.
 */
package jp.co.lorletia.TEPRALite.app;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.opencv.android.OpenCVLoader;

public class RealmApplication extends Application {

    private static RealmApplication instance;

    /**
     * True while the tape holds no shape. A fresh start shows an empty tape.
     */
    public static boolean TAPE_IS_BLANK = true;

    /**
     * On a simulator printing is refused and pictures are not filtered.
     */
    public static boolean IS_SIMULATOR = false;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("lorletia.realm")
                .build();
        Realm.setDefaultConfiguration(config);

        OpenCVLoader.initDebug();
    }
}
