/*
 * Dagger subcomponent that fills the injected fields of the listed activities and fragments. A
 * caller obtains it from ApplicationComponent.plus with an ActivityModule and passes a screen to
 * the matching inject overload. Its fields are then set from this component's ActivityScope
 * bindings and from the parent's singletons. Dagger chooses the overload by the argument's static
 * type, so a new screen with injected fields needs its own method here.
 */
package com.dranonia.dealerapp.framework.dagger.components

import com.dranonia.dealerapp.common.WebActivity
import com.dranonia.dealerapp.entervin.EnterVinDialogFragment
import com.dranonia.dealerapp.framework.dagger.modules.ActivityModule
import com.dranonia.dealerapp.framework.dagger.scopes.ActivityScope
import com.dranonia.dealerapp.home.HomeFragment
import com.dranonia.dealerapp.locationPermission.LocationPermissionActivity
import com.dranonia.dealerapp.login.GroupSelectionActivity
import com.dranonia.dealerapp.login.LoginActivity
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.myvins.MyVinsFragment
import com.dranonia.dealerapp.settings.SettingsActivity
import com.dranonia.dealerapp.settings.SettingsFragment
import com.dranonia.dealerapp.splash.SplashActivity
import com.dranonia.dealerapp.support.ContactSupportActivity
import com.dranonia.dealerapp.terms.TermsActivity
import com.dranonia.dealerapp.vhr.VhrActivity

import dagger.Subcomponent

/**
 * ActivityScope bindings, such as the Activity from ActivityModule, are created once per component
 * instance, so one instance serves exactly one Activity.
 */
@ActivityScope
@Subcomponent(modules = [ActivityModule::class])
interface ActivityComponent {
    fun inject(splashActivity: SplashActivity)
    fun inject(mainActivity: MainActivity)
    fun inject(loginActivity: LoginActivity)
    fun inject(groupSelectionActivity: GroupSelectionActivity)
    /**
     * Fragments are listed too, so they receive the Activity bound in whichever ActivityComponent
     * injects them.
     */
    fun inject(homeFragment: HomeFragment)
    fun inject(webActivity: WebActivity)
    fun inject(vhrActivity: VhrActivity)
    fun inject(enterVinDialogFragment: EnterVinDialogFragment)
    fun inject(myVinsFragment: MyVinsFragment)
    fun inject(settingsActivity: SettingsActivity)
    fun inject(settingsFragment: SettingsFragment)
    fun inject(contactSupportActivity: ContactSupportActivity)
    fun inject(locationPermissionActivity: LocationPermissionActivity)
    fun inject(termsActivity: TermsActivity)
}
