/*
 * Stand-in for Realm's Sort (the real Realm's native library only loads on Android devices).
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
