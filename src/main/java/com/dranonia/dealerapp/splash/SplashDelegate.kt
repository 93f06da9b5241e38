/*
 * Navigation callbacks that the splash view model uses to open the next screen.
 */
package com.dranonia.dealerapp.splash

import com.dranonia.dealerapp.framework.ViewModelDelegate

interface SplashDelegate : ViewModelDelegate {

    fun goToLoginActivity()

    fun goToTermsActivity()

    fun goToMainActivity()
}
