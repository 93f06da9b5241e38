/*
 * Stand-in for Realm's RealmResults (the real Realm's native library only loads on Android
 * devices): live results, since every access runs its query again against the store.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.rows().get(location);
    }

    @Override
    public int size() {
        return query.rows().size();
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = query.rows();
        for (E row : rows) {
            ((RealmObject) row).deleteFromRealm();
        }
        return !rows.isEmpty();
    }
}
