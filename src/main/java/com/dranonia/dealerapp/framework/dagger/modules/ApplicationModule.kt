/*
 * Binds Context to the Application, so every module here that takes a Context gets the
 * application, never an activity.
 */
package com.dranonia.dealerapp.framework.dagger.modules

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ApplicationModule(val application: Application) {

    @Provides
    @Singleton
    fun provideApplicationContext(): Context {
        return application
    }
}
