/*
 * Stand-in for Realm's FieldAttribute (the real Realm's native library only loads on Android
 * devices): the attributes a schema field may carry.
 */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
