/*
 * Stand-in for Realm's DynamicRealm (the real Realm's native library only loads on Android
 * devices): a store of the in-memory Realm seen through its schema, as migrations use it.
 */
package io.realm;

public class DynamicRealm {
    private final Realm.Store store;

    DynamicRealm(Realm.Store store) {
        this.store = store;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(Realm.Store.open(configuration));
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    /** Deletes every object of the class. */
    public void delete(String className) {
        for (RealmObject o : store.table(className)) {
            o.deleteFromRealm();
        }
    }
}
