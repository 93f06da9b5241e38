/*
 * Builds Retrofit API clients for a given base URL and interface type. Each client uses an HTTP
 * client from the injected OkHttpClientFactory and RxJava2 call adapters. Responses go through a
 * scalars converter first, then Gson.
 */
package com.dranonia.dealerapp.network.epi

import com.dranonia.dealerapp.network.OkHttpClientFactory

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.realm.RealmObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitClientFactory(val okHttpClientFactory: OkHttpClientFactory) {

    // Skips fields declared on RealmObject itself so Realm internals are not serialized
    private fun createGson(): Gson =
        GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
            // A null attribute or declaring class yields false, so the field is kept.
            override fun shouldSkipField(f: FieldAttributes?): Boolean =
                f?.declaringClass?.equals(RealmObject::class.java) ?: false
        }).create()

    /**
     * Builds a fresh Gson and asks the factory for a client on every call, rather than sharing one
     * built earlier.
     */
    fun <T> create(baseUrl: String, apiDefinitionType: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(createGson()))
        .client(okHttpClientFactory.create())
        .build()
        .create(apiDefinitionType)
}
