/*
 * Wraps the login-related Api calls in RxJava Singles and stores their results. A login response
 * becomes a User that sharedPreferencesWrapper saves, and a business-user response becomes a
 * Subscriber that subscriberStore saves. Most calls run on the io scheduler and deliver on the
 * Android main thread, but loginRequestSingle sets no scheduler, so whoever subscribes to it
 * decides where it runs. getSignedInUser reuses the stored user while its token is valid and
 * otherwise logs in again. loginAndRefreshSubscriber chains a login and a subscriber fetch, then
 * subscribes and returns the Disposable.
 */
package com.dranonia.dealerapp.login

import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.network.epi.LocationResponse
import com.dranonia.dealerapp.network.epi.OwnerGroupLocationTreeResponse
import com.dranonia.dealerapp.security.User
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.model.Subscriber

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

open class LoginManager(
    val api: Api,
    val sharedPreferencesWrapper: SharedPreferencesWrapper,
    val subscriberStore: SubscriberStore
) {

    fun clearLoggedInUser() {
        sharedPreferencesWrapper.clearUser()
    }

    /**
     * The map comes after observeOn, so sortOwnerGroupTree runs on the main thread.
     */
    open fun fetchOwnerGroupTree(compCode: String): Single<OwnerGroupLocationTreeResponse> {
        return api.getOwnerGroupTree(compCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    sortOwnerGroupTree(it)
                }
    }

    open fun getAccessLocations(): Single<Array<LocationResponse>> {
        return api.getAccessLocations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The fallback logs in with the stored username and password, and that login saves the new
     * user again. No scheduler is set on either branch.
     */
    open fun getSignedInUser(): Single<User> {
        return if (isValidLogin()) {
            Single.just(sharedPreferencesWrapper.user())
        } else {
            loginRequestSingle(sharedPreferencesWrapper.username, sharedPreferencesWrapper.password)
        }
    }

    /**
     * Only checks that a username is stored, not whether the token is still valid, so this can be
     * true while isValidLogin is false.
     */
    open fun isLoggedIn() = sharedPreferencesWrapper.username.isNotBlank()

    /**
     * A token that expires within five minutes counts as invalid. For example, an expiry 4 minutes
     * away gives now+240000 against now+300000, so the check is false and the next getSignedInUser
     * logs in again.
     */
    open fun isValidLogin(): Boolean {
        val fiveMinutes: Long = 300_000 // 5 minutes in milliseconds
        val tokenExpirationTime = sharedPreferencesWrapper.tokenExpirationDate.time
        val currentTimePlusFiveMinutes = Date().time.plus(fiveMinutes)

        return sharedPreferencesWrapper.subscriberId.isNotEmpty() &&
               sharedPreferencesWrapper.epiToken.isNotEmpty() &&
               tokenExpirationTime > currentTimePlusFiveMinutes
    }

    /**
     * The User emitted by the login supplies the subscriberId for the flatMap. subscribeOn here
     * puts the login on io, and the caller owns the returned Disposable.
     */
    open fun loginAndRefreshSubscriber(username: String, password: String, successHandler: (Subscriber) -> Unit, errorHandler: (Throwable) -> Unit): Disposable {
        return loginRequestSingle(username, password)
                .flatMap { subscriberSingle(it.subscriberId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { successHandler(it) },
                        { errorHandler(it) }
                )
    }

    /**
     * A null account_type becomes an empty string. The User is saved each time this Single runs.
     */
    open fun loginRequestSingle(username: String, password: String): Single<User> {
        return api.login(username, password)
                .map {
                    User(
                        username = username,
                        password = password,
                        epiToken = it.accessToken,
                        tokenExpirationDate = Date(it.accessTokenExpires),
                        subscriberId = it.identifiers.subscriber_id,
                        oneAccountId = it.identifiers.one_account_id,
                        dealerUserId = it.identifiers.dealer_user_id,
                        accountType = it.account_type ?: ""
                    ).also {
                        // Saving happens before the User is emitted, so downstream steps that read
                        // sharedPreferencesWrapper already see the new login.
                        sharedPreferencesWrapper.saveUser(it)
                    }
                }
    }

    open fun subscriberSingle(subscriberId: String): Single<Subscriber> {
        return api.getBusinessUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // lastUpdatedDate is the fetch time, and mustProvideLocation is always true
                    // for a freshly fetched subscriber.
                    Subscriber(
                            it.compCode,
                            it.companyName,
                            it.isUcl,
                            it.isProspectDealer,
                            lastUpdatedDate = Date(),
                            mustProvideLocation = true,
                            profileCode = it.profileCode,
                            isUpp = it.isUpp
                    )
                }
                .map {
                    // Saves the subscriber, then passes the same object on.
                    subscriberStore.saveSubscriber(it)
                    it
                }
    }

    // Active locations first, then by company name
    private fun sortOwnerGroupTree(treeResponse: OwnerGroupLocationTreeResponse) : OwnerGroupLocationTreeResponse {
        // Sorting on !active puts active entries (false) before inactive ones (true), then orders
        // by companyName. For example, [B inactive, C active, A active] becomes A, C, B. Null
        // children stay null, and the same response object is changed and returned.
        treeResponse.children = treeResponse.children?.sortedWith(compareBy({ !it.active },
                { it.companyName }))
        return treeResponse
    }
}
