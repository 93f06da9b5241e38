/*
 * Lists the owner groups or access locations passed in by intent, and turns a tap into a signed-in
 * session. onCreate chooses one tree into listResponse and flags in isAccessLocations which kind
 * it is. A tap first stores the entry's compCode and name in SharedPreferencesWrapper, then
 * requests a token for it, then loads the business user with getSubscriberApi. Last, it saves a
 * Subscriber and routes to the main or terms screen. Each request runs on the io scheduler and
 * returns to the main thread, and failures go to viewModel's error handler.
 */
package com.dranonia.dealerapp.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.framework.ViewModelDelegate
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.network.epi.LocationResponse
import com.dranonia.dealerapp.network.epi.OwnerGroupLocationTreeResponse
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.model.Subscriber
import com.dranonia.dealerapp.terms.TermsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class GroupSelectionActivity : BaseActivity(), ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ViewModelDelegate {

    /**
     * Assigned by injectDependencies through the activity component; reading any of these before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var api: Api
    lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper
    lateinit var subscriberStore: SubscriberStore

    /**
     * Stays null when neither intent extra carries children, and then both click handlers do
     * nothing.
     */
    private var listResponse: OwnerGroupLocationTreeResponse? = null
    /**
     * True only when the list came from the "locationListTree" extra; onGroupClick then requests a
     * location token instead of an owner-group token.
     */
    private var isAccessLocations = false

    /** A failed request hides the loading indicator and is shown as on the other screens. */
    private val viewModel by lazy { object : ReactiveXViewModel(this, analytics) {} }

    /**
     * Final step of both tap paths. It stores the business user's compCode and companyName as
     * subscriberId and locationName, saves a Subscriber stamped with the current Date, then hides
     * the spinner and navigates. The returned Disposable is not kept, which is what the
     * CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun getSubscriberApi(compCode: String) {
        api
            .getBusinessUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    val subscriber =
                        Subscriber(
                            response.compCode,
                            response.companyName,
                            response.isUcl,
                            response.isProspectDealer,
                            Date(),
                            true,
                            response.profileCode, response.isUpp
                        )
                    sharedPreferencesWrapper.subscriberId = subscriber.compCode
                    sharedPreferencesWrapper.locationName = subscriber.companyName
                    subscriberStore.saveSubscriber(subscriber)
                    // The spinner is hidden before navigating because the terms path does not
                    // finish this screen, so it can be returned to.
                    hideLoadingIndicator()
                    goToCorrectActivity()
                },
                viewModel.errorHandlerWithDebugMessage("groupSelection.getBusinessUser")
            )
    }

    /**
     * Accepted terms lead straight to the main screen; otherwise the terms screen opens on top of
     * this one.
     */
    private fun goToCorrectActivity() {
        if (sharedPreferencesWrapper.acceptedTerms) {
            goToMainActivity()
        } else {
            goToTermsActivity()
        }
    }

    private fun goToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes the selection screen, so back from the main screen does not return
        // here.
        finish()
    }

    private fun goToTermsActivity() {
        val intent = Intent(this, TermsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Access-location path. parentOwnerGroup and actingAsLocationName are written before the
     * request and stay written even if it fails.
     */
    @SuppressLint("CheckResult")
    private fun handleCompCodeAccessLocations(location: LocationResponse) {
        showLoadingIndicator()
        sharedPreferencesWrapper.parentOwnerGroup = location.compCode
        sharedPreferencesWrapper.actingAsLocationName = location.companyName
        api.getUserLocationToken(location.compCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    sharedPreferencesWrapper.epiToken = response.accessToken
                    sharedPreferencesWrapper.tokenExpirationDate = Date(response.accessTokenExpires)
                    // The subscriber id comes from the token response's identifiers, not from the
                    // tapped entry.
                    getSubscriberApi(response.identifiers.subscriber_id)
                },
                viewModel.errorHandlerWithDebugMessage("groupSelection.getUserLocationToken")
            )
    }

    /**
     * Owner-group path, the same as handleCompCodeAccessLocations except that it calls
     * getOwnerGroupToken.
     */
    @SuppressLint("CheckResult")
    private fun handleCompCodeClick(location: LocationResponse) {
        showLoadingIndicator()
        sharedPreferencesWrapper.parentOwnerGroup = location.compCode
        sharedPreferencesWrapper.actingAsLocationName = location.companyName
        api.getOwnerGroupToken(location.compCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    sharedPreferencesWrapper.epiToken = response.accessToken
                    sharedPreferencesWrapper.tokenExpirationDate = Date(response.accessTokenExpires)
                    getSubscriberApi(response.identifiers.subscriber_id)
                },
                viewModel.errorHandlerWithDebugMessage("groupSelection.getOwnerGroupToken")
            )
    }

    override fun getActivity() = this

    override fun hideLoadingIndicator() {
        findViewById<View>(R.id.progressBar).visibility = View.GONE
    }

    override fun injectDependencies() {
        DealerApplication.activityComponent(this)
            .inject(this)
    }

    /**
     * Indexes the top-level list by childPosition and always takes the owner-group token path,
     * whatever isAccessLocations says.
     */
    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        listResponse?.children?.get(childPosition)?.let { handleCompCodeClick(it) }
        // Returning true marks the click as handled.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_selection)
        // Either extra may be absent, hence the nullable casts; LoginActivity sends only
        // "ownerGroupTree".
        val ownerGroupTree = intent.getParcelableExtra("ownerGroupTree") as OwnerGroupLocationTreeResponse?
        val accessLocationTree = intent.getParcelableExtra("locationListTree") as OwnerGroupLocationTreeResponse?

        var adapter: GroupSelectionListAdapter? = null

        // When both extras have children, the owner-group tree wins.
        if (ownerGroupTree?.children != null) {
            listResponse = ownerGroupTree
        } else if (accessLocationTree?.children != null) {
            isAccessLocations = true
            listResponse = accessLocationTree
        }

        if (listResponse?.children != null) {
            // The non-null assertion re-reads listResponse, which nothing changes between the
            // check above and this call.
            adapter = GroupSelectionListAdapter(baseContext, listResponse?.children!!)
        }

        // Without an adapter the list stays empty and no click listeners are attached.
        if (adapter != null) {
            findViewById<ExpandableListView>(R.id.expandableListView).setAdapter(adapter)
            findViewById<ExpandableListView>(R.id.expandableListView).setOnChildClickListener(this)
            findViewById<ExpandableListView>(R.id.expandableListView).setOnGroupClickListener(this)
        }
    }

    override fun onGroupClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {
        // Opens a session for the tapped row and uses isAccessLocations to choose which token
        // request to make.
        listResponse?.children?.get(groupPosition)?.run {
            if (isAccessLocations) {
                handleCompCodeAccessLocations(this)
            } else {
                handleCompCodeClick(this)
            }
        }
        // Returning false leaves ExpandableListView's own expand and collapse handling in place.
        return false
    }

    override fun showLoadingIndicator() {
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
    }
}
