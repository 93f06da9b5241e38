/*
 * Launches SplashActivity with three stored states and reads which activity it starts, by the
 * started intent's short class name.
 */
package com.dranonia.dealerapp.splash

import com.dranonia.dealerapp.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.Phone

@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {
    /** continueLogin: signed out goes to Login whatever the terms flag; signed in to Terms until they are accepted, then Main. */
    @Test
    fun continueLoginRoutes() {
        // A launched LoginActivity provides the app's preference wrapper, used to set each state.
        val prefs = (Phone.start() as LoginActivity).sharedPreferencesWrapper
        // An empty user goes to Login even with terms accepted; dealer1 goes to Terms without them
        // and to Main with them.
        val routes = listOf("" to true, "dealer1" to false, "dealer1" to true).map { (user, terms) ->
            prefs.username = user
            prefs.acceptedTerms = terms
            // create alone runs the routing; nextStartedActivity removes the intent it returns, so
            // each pass reads only its own.
            Robolectric.buildActivity(SplashActivity::class.java).create()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.shortClassName
        }
        assertEquals(listOf(".login.LoginActivity", ".terms.TermsActivity", ".main.MainActivity"), routes)
    }
}
