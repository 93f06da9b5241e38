/*
 * Stand-in for Realm's RealmModel (the real Realm's native library only loads on Android
 * devices): the marker of classes the in-memory store keeps.
 */
package io.realm;

public interface RealmModel {
}
