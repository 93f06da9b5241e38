/*
 * Routes the splash screen to its next screen through the delegate.
 */
package com.dranonia.dealerapp.splash

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper

class SplashViewModel(
        private val splashDelegate: SplashDelegate,
        val sharedPreferencesWrapper: SharedPreferencesWrapper,
        val loginManager: LoginManager,
        analytics: Analytics
) : ReactiveXViewModel(splashDelegate, analytics) {


    // region Public functions

    fun continueLogin() {
        // There are three outcomes: a logged-out user goes to login whatever the terms flag says,
        // a logged-in user who accepted the terms goes to main, and a logged-in user who did not
        // goes to terms.
        if (loginManager.isLoggedIn()) {
            if (sharedPreferencesWrapper.acceptedTerms) {
                splashDelegate.goToMainActivity()
            } else {
                splashDelegate.goToTermsActivity()
            }
        } else {
            splashDelegate.goToLoginActivity()
        }
    }

    // endregion
}
