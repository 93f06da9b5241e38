/*
 * Drives the login screen. The username and password streams are combined to enable the login
 * button, and the same combiner also stores the typed values that login() sends. After a
 * successful login, dealer accounts go through the owner group tree: a tree with children opens
 * group selection, otherwise access locations are checked before moving on. isLoading is cleared
 * before each navigation.
 */
package com.dranonia.dealerapp.login

import android.annotation.SuppressLint
import android.widget.Button

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper

import io.reactivex.Observable

open class LoginViewModel(private val loginDelegate: LoginDelegate,
                     val sharedPreferencesWrapper: SharedPreferencesWrapper,
                     val loginManager: LoginManager,
                     analytics: Analytics) : ReactiveXViewModel(loginDelegate, analytics) {

    /**
     * Both streams must be assigned before isValidLogin or loginButtonStateDisposable is called.
     * combineLatest emits only after each has emitted once.
     */
    var usernameObservable: Observable<CharSequence>? = null
    var passwordObservable: Observable<CharSequence>? = null

    var username: String = ""
    var password: String = ""

    private fun areCredentialsSet(): Boolean {
        return !username.isBlank() && !password.isBlank()
    }

    @SuppressLint("CheckResult")
    private fun getTheTree() {
        loginManager.fetchOwnerGroupTree(
            sharedPreferencesWrapper.subscriberId
        ).subscribe({ tree ->
            if (tree.children.isNullOrEmpty()) {
                loginManager.getAccessLocations().subscribe({ locations ->
                    if (locations.isNotEmpty()) {
                        sharedPreferencesWrapper.parentOwnerGroup = sharedPreferencesWrapper.subscriberId
                        sharedPreferencesWrapper.hasMultipleLocations = true
                    }
                    goToCorrectActivity()
                }, errorHandlerWithDebugMessage("login.getAccessLocations"))
            } else {
                sharedPreferencesWrapper.hasMultipleLocations = false
                isLoading = false
                loginDelegate.goToGroupSelectionActivity(tree)
            }
        }, errorHandlerWithDebugMessage("login.fetchOwnerGroupTree"))
    }

    /**
     * Only acceptedTerms equal to true opens the main screen. Any other value leads to the terms
     * screen.
     */
    private fun goToCorrectActivity() {
        isLoading = false
        when (sharedPreferencesWrapper.acceptedTerms) {
            true -> loginDelegate.goToMainActivity()
            else -> loginDelegate.goToTermsActivity()
        }
    }

    /**
     * The combiner writes username and password as a side effect, so login() uses the latest
     * input. Whitespace-only input counts as unset.
     */
    fun isValidLogin(): Observable<Boolean> {
        return Observable.combineLatest(
                usernameObservable, passwordObservable,
                { usernameInput: CharSequence, passwordInput: CharSequence ->
                    username = usernameInput.toString()
                    password = passwordInput.toString()
                    areCredentialsSet()
                })
    }

    fun login() {
        loginDelegate.showLoadingIndicator()

        // Only the username is trimmed. The password is sent exactly as typed.
        username = username.trim()
        loginManager.loginAndRefreshSubscriber(username, password,
                {
                    // Reads the preferences that loginRequestSingle wrote through saveUser before
                    // this handler runs.
                    if (sharedPreferencesWrapper.accountTypeIsDealer()) {
                        getTheTree()
                    } else {
                        goToCorrectActivity()
                    }
                },
                errorHandlerWithDebugMessage("login.loginAndRefreshSubscriber")
        )
    }

    /**
     * The subscription is handed to addToDisposableContainer.
     */
    fun loginButtonStateDisposable(loginButton: Button) {
        isValidLogin()
                .subscribe(
                        { loginButton.isEnabled = it },
                        errorHandlerWithDebugMessage("login.loginButton")
                )
                .let { addToDisposableContainer(it) }
    }

}
