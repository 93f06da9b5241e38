package com.dranonia.dealerapp.login

import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.network.epi.LocationResponse
import com.dranonia.dealerapp.network.epi.OwnerGroupLocationTreeResponse
import com.dranonia.dealerapp.security.User
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.model.Subscriber

import g.a.e0.b
import g.a.y

import java.util.Date

open class LoginManager(
    val api: Api,
    val sharedPreferencesWrapper: SharedPreferencesWrapper,
    val subscriberStore: SubscriberStore
) {

    fun clearLoggedInUser() {
        sharedPreferencesWrapper.clearUser()
    }

    open fun fetchOwnerGroupTree(compCode: String): y<OwnerGroupLocationTreeResponse> {
        return api.getOwnerGroupTree(compCode)
                .p(g.a.l0.a.b())
                .j(g.a.d0.c.a.c())
                .i {
                    it.toString()
                    sortOwnerGroupTree(it)
                }
    }

    open fun getAccessLocations(): y<Array<LocationResponse>> {
        return api.getAccessLocations()
                .p(g.a.l0.a.b())
                .j(g.a.d0.c.a.c())
                .i { it }
    }

    open fun getSignedInUser(): y<User> {
        return if (isValidLogin()) {
            y.h(sharedPreferencesWrapper.user())
        } else {
            loginRequestSingle(sharedPreferencesWrapper.getUsername(), sharedPreferencesWrapper.getPassword())
        }
    }

    open fun isLoggedIn() = sharedPreferencesWrapper.getUsername().isNotBlank()

    open fun isValidLogin(): Boolean {
        val fiveMinutes: Long = 300_000 // 5 minutes in milliseconds
        val tokenExpirationTime = sharedPreferencesWrapper.getTokenExpirationDate().time
        val currentTimePlusFiveMinutes = Date().time.plus(fiveMinutes)

        return sharedPreferencesWrapper.getSubscriberId().isNotEmpty() &&
               sharedPreferencesWrapper.getEpiToken().isNotEmpty() &&
               tokenExpirationTime > currentTimePlusFiveMinutes
    }

    open fun loginAndRefreshSubscriber(username: String, password: String, successHandler: (Subscriber) -> Unit, errorHandler: (Throwable) -> Unit): b {
        return loginRequestSingle(username, password)
                .g { subscriberSingle(it.subscriberId) }
                .p(g.a.l0.a.b())
                .j(g.a.d0.c.a.c())
                .n(
                        { successHandler(it) },
                        { errorHandler(it) }
                )
    }

    open fun loginRequestSingle(username: String, password: String): y<User> {
        return api.login(username, password)
                .i {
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
                        sharedPreferencesWrapper.saveUser(it)
                    }
                }
    }

    open fun subscriberSingle(subscriberId: String): y<Subscriber> {
        return api.getBusinessUser()
                .p(g.a.l0.a.b())
                .j(g.a.d0.c.a.c())
                .i {
                    Subscriber(
                            it.compCode,
                            it.companyName,
                            it.isUcl,
                            it.isProspectDealer,
                            lastUpdatedDate = Date(),
                            mustProvideLocation = true,
                            profileCode = it.profileCode,
                            upp = it.isUpp
                    )
                }
                .i {
                    subscriberStore.saveSubscriber(it)
                    it
                }
    }

    // Active locations first, then by company name
    private fun sortOwnerGroupTree(treeResponse: OwnerGroupLocationTreeResponse) : OwnerGroupLocationTreeResponse {
        treeResponse.children = treeResponse.children?.sortedWith(compareBy({ !it.active },
                { it.companyName }))
        return treeResponse
    }
}
