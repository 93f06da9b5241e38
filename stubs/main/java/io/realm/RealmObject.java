/*
 * Stand-in for Realm's RealmObject (the real Realm's native library only loads on Android
 * devices). Objects are kept by reference in the in-memory store; deleteFromRealm takes one out
 * of its store and makes it invalid.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm.Store realmStore;
    transient boolean realmDeleted;

    public final boolean isValid() {
        return !realmDeleted;
    }

    public final void deleteFromRealm() {
        if (realmStore != null) {
            realmStore.table(getClass().getSimpleName()).removeIf(o -> o == this);
        }
        realmDeleted = true;
    }
}
