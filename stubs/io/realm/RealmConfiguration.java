// Small stand-in for Realm Java, for running the app on the host JVM (Realm's native library is Android-only).
package io.realm;

import java.io.File;

/** Where a Realm lives: a file name inside a directory (the app's files dir by default). */
public class RealmConfiguration {

    private final File directory;
    private final String name;

    private RealmConfiguration(File directory, String name) {
        this.directory = directory;
        this.name = name;
    }

    public String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.applicationContext.getFilesDir();
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(directory, name);
        }
    }
}
