/*
 * Provides the single SharedPreferencesWrapper, backed by a CryptoWrapper over the
 * KeyStoreWrapper. The class and the provider are open, so a subclass can replace how the wrapper
 * is built.
 */
package com.dranonia.dealerapp.framework.dagger.modules

import android.content.Context

import com.dranonia.dealerapp.security.CryptoWrapper
import com.dranonia.dealerapp.security.KeyStoreWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
open class SharedPreferencesModule {

    @Provides
    @Singleton
    open fun provideSharedPreferencesWrapper(
        context: Context,
        keyStoreWrapper: KeyStoreWrapper
    ): SharedPreferencesWrapper {
        // Created here rather than bound in the graph, so no other binding can inject this
        // CryptoWrapper.
        val cryptoWrapper = CryptoWrapper(keyStoreWrapper)
        return SharedPreferencesWrapper(
            context,
            cryptoWrapper
        )
    }
}
