/*
 * Checks LoginManager.isValidLogin against the subscriber id, token and expiry stored through the
 * preference wrapper of a launched LoginActivity.
 */
package com.dranonia.dealerapp.login

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Phone
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LoginManagerTest {
    /** isValidLogin: valid only with a subscriber, a token and more than five minutes left on it. */
    @Test
    fun isValidLoginKeepsFiveMinuteMargin() {
        val login = Phone.start() as LoginActivity
        // Stores all three values, then asks the manager; for example 6 minutes left is valid,
        // while 4 falls inside the margin.
        fun valid(subscriberId: String, token: String, minutesLeft: Long) = with(login.sharedPreferencesWrapper) {
            this.subscriberId = subscriberId
            epiToken = token
            tokenExpirationDate = Date(System.currentTimeMillis() + minutesLeft * 60_000)
            login.loginManager.isValidLogin()
        }
        // An empty subscriber id or an empty token fails even with an hour left.
        assertEquals(listOf(true, false, false, false),
            listOf(valid("D1001", "t", 6), valid("D1001", "t", 4), valid("", "t", 60), valid("D1001", "", 60)))
    }
}
