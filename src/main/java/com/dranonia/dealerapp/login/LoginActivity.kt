/*
 * Login screen that feeds the username and password text changes into a LoginViewModel, which
 * controls the sign-in button and runs the login. As the LoginDelegate, the activity gives the
 * view model navigation to group selection, terms or main, and the spinner toggles. onCreate
 * clears any logged-in user and builds the view model from injected objects. onStart binds the
 * button state, and onStop disposes it, so binding repeats on each start.
 */
package com.dranonia.dealerapp.login

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.network.epi.OwnerGroupLocationTreeResponse
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.terms.TermsActivity
import com.jakewharton.rxbinding3.widget.textChanges
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginDelegate {
    // Created in onCreate by initializeViewModel; it is not available earlier.
    private lateinit var viewModel: LoginViewModel
    lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper

    // Needs sharedPreferencesWrapper and loginManager to be injected first, or reading them
    // throws.
    private fun initializeViewModel() {
        viewModel = LoginViewModel(
            this,
            sharedPreferencesWrapper,
            loginManager,
            analytics
        )
    }

    override var viewTrackingName: String = "login"

    lateinit var loginManager: LoginManager

    private fun setLoadingIndicatorColor() {
        // SRC_ATOP keeps the spinner's shape and alpha but paints it white.
        loginProgressBar.indeterminateDrawable.setColorFilter(resources.getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP)
    }

    private fun setPasswordAffirmativeButtonListener() {
        // Done on the password keyboard acts as a tap on the sign-in button; other actions return
        // false so default handling continues.
        loginPassword.setOnEditorActionListener { v, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                signInButton.performClick()
                handled = true
            }
            handled
        }
    }

    // Runs from onStart because onStop clears the container that holds the button-state
    // subscription.
    private fun setupLoginButton() {
        viewModel.loginButtonStateDisposable(signInButton)

        signInButton.setOnClickListener {
            viewModel.login()
        }
    }

    private fun setupTextViewObservables() {
        // Set in onCreate, before onStart binds the button state.
        viewModel.usernameObservable = loginUsername.textChanges()
        viewModel.passwordObservable = loginPassword.textChanges()
    }

    // Login is not finished here, so back from group selection returns to this screen.
    override fun goToGroupSelectionActivity(ownerGroupTree: OwnerGroupLocationTreeResponse) {
        val intent = Intent(this, GroupSelectionActivity::class.java)
            .apply {
                putExtra("ownerGroupTree", ownerGroupTree)
            }
        startActivity(intent)
    }

    override fun goToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun goToTermsActivity() {
        val intent = Intent(this, TermsActivity::class.java)
        startActivity(intent)
    }

    override fun hideLoadingIndicator() {
        signInButton.text = getString(R.string.action_sign_in)
        loginProgressBar.visibility = View.GONE
        signInButton.isEnabled = true
    }

    override fun injectDependencies() {
        DealerApplication.activityComponent(this)
            .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Any previous session is cleared whenever this screen is created.
        loginManager.clearLoggedInUser()
        initializeViewModel()
        setupTextViewObservables()
        setPasswordAffirmativeButtonListener()
        setLoadingIndicatorColor()
    }

    override fun onStart() {
        super.onStart()
        setupLoginButton()
    }

    override fun onStop() {
        super.onStop()
        viewModel.clearDisposableContainer()
    }

    override fun getActivity(): LoginActivity = this

    // The button text is cleared so the spinner shows in its place, and the button is disabled
    // against repeat taps until hideLoadingIndicator restores it.
    override fun showLoadingIndicator() {
        signInButton.text = ""
        loginProgressBar.visibility = View.VISIBLE
        signInButton.isEnabled = false
    }
}
