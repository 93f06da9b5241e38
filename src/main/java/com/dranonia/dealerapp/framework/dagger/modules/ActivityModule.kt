/*
 * Supplies the given Activity to ActivityComponent, the same object for every injection within one
 * component.
 */
package com.dranonia.dealerapp.framework.dagger.modules

import android.app.Activity

import com.dranonia.dealerapp.framework.dagger.scopes.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class ActivityModule(val activity: Activity) {

    @Provides
    @ActivityScope
    fun provideActivity(): Activity {
        return activity
    }

}
