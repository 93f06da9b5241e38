package com.dranonia.dealerapp.storage

import com.dranonia.dealerapp.storage.model.Subscriber

import io.realm.Realm

open class SubscriberStore(val realm: Realm) {
    /**
     * The cast to Subscriber? lets a null result through to callers.
     */
    open fun getSubscriber(compCode: String): Subscriber? {
        val query = realm.where(Subscriber::class.java)
        query.equalTo("compCode", compCode)

        return query.findFirst() as Subscriber?
    }

    open fun saveSubscriber(subscriber: Subscriber) {
        realm.executeTransaction {
            it.copyToRealmOrUpdate(subscriber)
        }
    }
}
