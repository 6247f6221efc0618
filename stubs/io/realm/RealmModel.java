// Small stand-in for Realm Java, for running the app on the host JVM (Realm's native library is Android-only).
package io.realm;

/** Marker for classes that can be stored in a Realm. */
public interface RealmModel {
}
