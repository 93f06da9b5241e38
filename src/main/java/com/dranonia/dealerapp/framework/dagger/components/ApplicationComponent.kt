/*
 * Root Dagger graph that holds app-wide singletons built from the seven listed modules. It is also
 * where per-screen subcomponents are created.
 */
package com.dranonia.dealerapp.framework.dagger.components

import com.dranonia.dealerapp.framework.dagger.modules.ActivityModule
import com.dranonia.dealerapp.framework.dagger.modules.AnalyticsModule
import com.dranonia.dealerapp.framework.dagger.modules.ApplicationModule
import com.dranonia.dealerapp.framework.dagger.modules.NetworkModule
import com.dranonia.dealerapp.framework.dagger.modules.RealmModule
import com.dranonia.dealerapp.framework.dagger.modules.SecurityModule
import com.dranonia.dealerapp.framework.dagger.modules.SettingsModule
import com.dranonia.dealerapp.framework.dagger.modules.SharedPreferencesModule

import dagger.Component
import javax.inject.Singleton

/**
 * Singleton bindings live once per instance of this component, so two instances would open two
 * Realms and build two Api objects.
 */
@Singleton
@Component(modules = [
    (ApplicationModule::class),
    (NetworkModule::class),
    (SecurityModule::class),
    (SharedPreferencesModule::class),
    (RealmModule::class),
    (SettingsModule::class),
    (AnalyticsModule::class)
])
interface ApplicationComponent {
    /**
     * Dagger subcomponent factory; each call with a new ActivityModule yields a separate
     * ActivityComponent that can also reach every singleton here.
     */
    operator fun plus(activityModule: ActivityModule):
            ActivityComponent
}
