// Small stand-in for Realm Java, for running the app on the host JVM (Realm's native library is Android-only).
package io.realm;

/** Base class of the stored models. A stored object remembers its Realm so it can delete itself. */
public abstract class RealmObject implements RealmModel {

    /** The Realm holding this object; null while unmanaged. Transient, so Gson never writes it. */
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.remove(this);
    }
}
