/*
 * Stand-in for Realm's RealmList (the real Realm's native library only loads on Android devices):
 * a plain list whose elements copyToRealmOrUpdate stores along with their owner.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    /** Deletes every element from its store and empties the list. */
    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        for (E element : this) {
            ((RealmObject) element).deleteFromRealm();
        }
        clear();
        return deleted;
    }
}
