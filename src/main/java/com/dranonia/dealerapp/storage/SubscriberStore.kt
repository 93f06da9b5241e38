package com.dranonia.dealerapp.storage

import com.dranonia.dealerapp.storage.model.Subscriber

import io.realm.w1

open class SubscriberStore(val realm: w1) {
    /**
     * The cast to Subscriber? lets a null result through to callers.
     */
    open fun getSubscriber(compCode: String): Subscriber? {
        val query = realm.y0(Subscriber::class.java)
        query.e("compCode", compCode)

        return query.h() as Subscriber?
    }

    open fun saveSubscriber(subscriber: Subscriber) {
        realm.o0 {
            it.i0(subscriber)
        }
    }
}
