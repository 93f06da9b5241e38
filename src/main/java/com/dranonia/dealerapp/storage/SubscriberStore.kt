/*
 * Looks up a Subscriber in Realm by its compCode field and saves one in a transaction, inserting
 * it or replacing it by primary key.
 */
package com.dranonia.dealerapp.storage

import com.dranonia.dealerapp.storage.model.Subscriber

import io.realm.Realm

open class SubscriberStore(val realm: Realm) {
    open fun getSubscriber(compCode: String): Subscriber? {
        val query = realm.where(Subscriber::class.java)
        query.equalTo("compCode", compCode)

        return query.findFirst()
    }

    open fun saveSubscriber(subscriber: Subscriber) {
        realm.executeTransaction {
            it.copyToRealmOrUpdate(subscriber)
        }
    }
}
