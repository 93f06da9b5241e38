/*
 * Provides one SettingsWrapper built on the application Context, with no crypto or keystore
 * dependency.
 */
package com.dranonia.dealerapp.framework.dagger.modules

import android.content.Context

import com.dranonia.dealerapp.settings.SettingsWrapper

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SettingsModule {

    @Provides
    @Singleton
    fun provideSettingsWrapper(context: Context): SettingsWrapper {
        return SettingsWrapper(context)
    }
}
