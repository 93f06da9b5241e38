/*
 * Provides one KeyStoreWrapper, given the application Context and Analytics;
 * SharedPreferencesModule builds its CryptoWrapper on it.
 */
package com.dranonia.dealerapp.framework.dagger.modules

import android.content.Context

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.security.KeyStoreWrapper

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SecurityModule {

    @Provides
    @Singleton
    fun provideKeyStoreWrapper(context: Context, analytics: Analytics): KeyStoreWrapper {
        return KeyStoreWrapper(context, analytics)
    }
}
