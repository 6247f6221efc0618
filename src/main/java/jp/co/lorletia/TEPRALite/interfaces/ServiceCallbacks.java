/*
 * Single-method callback through which a service asks its client for a String.
 */
package jp.co.lorletia.TEPRALite.interfaces;

public interface ServiceCallbacks {
    String getStringBe();
}
