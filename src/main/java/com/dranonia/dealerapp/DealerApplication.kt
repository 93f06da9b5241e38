/*
 * Keeps the application context and the dependency component in companion state that onCreate
 * fills, so any screen can reach its injector through a static call without holding the
 * Application.
 */
package com.dranonia.dealerapp

import android.app.Activity
import android.app.Application
import android.content.Context
import com.dranonia.dealerapp.framework.dagger.components.ActivityComponent
import com.dranonia.dealerapp.framework.dagger.components.ApplicationComponent
import com.dranonia.dealerapp.framework.dagger.components.DaggerApplicationComponent
import com.dranonia.dealerapp.framework.dagger.modules.ActivityModule
import com.dranonia.dealerapp.framework.dagger.modules.ApplicationModule

/**
 * Builds the application component once; every activity and fragment injects itself through
 * activityComponent. The other modules take their no-argument defaults in build().
 */
class DealerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before the component is built, and only here because the setter is private.
        // CFXLocationManager.requestSingle returns early while this is still null.
        myApplicationContext = applicationContext
        applicationComponent = DaggerApplicationComponent.builder()
            .applicationModule(ApplicationModule(this))
            .build()
    }

    companion object {
        var myApplicationContext: Context? = null
            private set

        /**
         * Reading this lateinit before onCreate has run throws
         * UninitializedPropertyAccessException, so activityComponent works only once the
         * application exists.
         */
        private lateinit var applicationComponent: ApplicationComponent

        /**
         * Each call wraps the activity in a new ActivityModule and asks the application component
         * for a new ActivityComponent.
         */
        fun activityComponent(activity: Activity): ActivityComponent =
            applicationComponent.plus(ActivityModule(activity))
    }
}
