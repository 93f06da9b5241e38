/*
 * Launch screen that decides which screen comes first. onCreate sets up system logging, generates
 * a key pair through KeyStoreWrapper, then builds a SplashViewModel with this activity as its
 * delegate and asks it to route. The view model calls back into one of the goTo methods, and each
 * one starts its screen with an explicit intent.
 */
package com.dranonia.dealerapp.splash

import android.content.Intent
import android.os.Bundle
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.login.LoginActivity
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.security.KeyStoreWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.terms.TermsActivity
import javax.inject.Inject

/*
This activity has a delegate which triggers the intent to the next one
 */
class SplashActivity : BaseActivity(), SplashDelegate {

    // region Properties

    @Inject
    lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper
    @Inject
    lateinit var loginManager: LoginManager
    @Inject
    lateinit var keyStoreWrapper: KeyStoreWrapper

    /**
     * Returns this activity typed as SplashActivity for the ViewModelDelegate contract.
     */
    override fun getActivity(): SplashActivity = this

    private lateinit var viewModel: SplashViewModel

    override fun showLoadingIndicator() {} // Override it, so it never appears
    override fun hideLoadingIndicator() {}

    // endregion

    // region Activity lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics.setupSystemLogging(application)

        keyStoreWrapper.generateKeyPair()

        // The view model must exist before continueLogin is called, because viewModel is lateinit.
        initializeViewModel()
        viewModel.continueLogin()
    }

    // endregion

    // region Public functions

    override fun goToLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    override fun goToTermsActivity() {
        startActivity(Intent(this, TermsActivity::class.java))
    }

    override fun goToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun injectDependencies() {
        DealerApplication.activityComponent(this).inject(this)
    }

    // endregion

    // region Private functions

    private fun initializeViewModel() {
        // The activity passes itself as SplashDelegate, so the routing decision comes back to the
        // goTo methods above.
        viewModel = SplashViewModel(this, sharedPreferencesWrapper, loginManager, analytics)
    }

    // endregion

}
