/*
 * Builds the home screen's cards (inventory snapshot, location permission, recalls, dashboard,
 * ratings and reviews, data research request) into placeholder views from fragment_home, and
 * implements HomeDelegate so HomeViewModel can show, hide and update those cards. onCreateView
 * creates the view model before the layout is inflated, so every later callback can use it.
 * onViewCreated builds the static cards, and onStart subscribes to inventory updates and asks the
 * view model for subscriber-specific cards; onStop clears those subscriptions again. The loading
 * state survives recreation through a flag in the saved-state bundle, and scanner results come
 * back through onActivityResult, which hands a scanned VIN to the view model.
 */
package com.dranonia.dealerapp.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseFragment
import com.dranonia.dealerapp.home.card.Card
import com.dranonia.dealerapp.home.card.CardButton
import com.dranonia.dealerapp.home.card.CardHeader
import com.dranonia.dealerapp.home.card.CardSummary
import com.dranonia.dealerapp.locationPermission.LocationPermissionActivity
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.main.MainDelegate
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.security.LocationPermissionManager
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.terms.TermsActivity
import com.dranonia.scanner.ScannerActivity
import javax.inject.Inject

class HomeFragment : BaseFragment(), HomeDelegate {
    companion object {
        /**
         * Only the key's presence matters: onSaveInstanceState writes it only as true, and
         * restoreIndicatorIfLoading checks containsKey without reading the value.
         */
        val IS_LOADING_KEY = "homeLoadingKey"
    }

    @Inject lateinit var mainDelegate: MainDelegate
    @Inject lateinit var loginManager: LoginManager
    @Inject lateinit var api: Api
    @Inject lateinit var settingsWrapper: SettingsWrapper
    @Inject lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper
    @Inject lateinit var inventoryStore: InventoryStore
    @Inject lateinit var subscriberStore: SubscriberStore

    private var openRecallButton: CardButton? = null
    private var dataResearchRequestButton: CardButton? = null
    private var ratingsAndReviewsButton: CardButton? = null

    /**
     * Assigned in onCreateView, so onStart, onSaveInstanceState and the delegate callbacks must
     * not run before the view has been created.
     */
    private lateinit var viewModel: HomeViewModel
    private lateinit var locationPermissionManager: LocationPermissionManager

    override var viewTrackingName: String = "home"

    override fun injectDependencies() {
        DealerApplication.activityComponent(activity).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both callbacks are empty lambdas; this fragment only queries the manager through
        // hasPermission.
        locationPermissionManager = LocationPermissionManager(activity, {}, {}, sharedPreferencesWrapper)
        // A retained fragment keeps this instance and its fields across configuration changes, so
        // onCreate does not run again then; onCreateView still does and builds a new view model.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initializeViewModel()
        return inflater?.inflate(R.layout.fragment_home, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the location card's visibility is updated after returning from
        // LocationPermissionActivity with the permission granted.
        configureCards()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        // Nothing is written when not loading, so an absent key means not loading.
        if (viewModel.isLoading) {
            outState?.putBoolean(IS_LOADING_KEY, true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairs with clearDisposableContainer in onStop, so subscriptions live only while the
        // fragment is started.
        viewModel.subscribeToInventoryUpdates()
        // A pulled refresh that onStop cut off is asked for again.
        viewModel.displaySubscriberSpecificCards(view?.findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing == true)
        viewModel.displayTermsAndLocationPermissionsIfNecessary()
        // Rebuilt and shown on every start, independently of what the view model decides.
        displayDataResearchRequest()
    }

    override fun onStop() {
        super.onStop()
        viewModel.clearDisposableContainer()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSwipeRefreshLayout()

        // The dashboard stays hidden until the view model calls displayUclDashboardCard.
        hideDashboardCard()
        displayNeedLocationPermissionCard()
        displayInventorySnapshotCard()
        // Runs after both cards are built, so only one of the location and snapshot cards is
        // visible at a time.
        configureCards()

        restoreIndicatorIfLoading(savedInstanceState)
    }

    // region helper methods
    private fun configureCards() {
        // A missing subscriber yields null, which the elvis below turns into false, so the
        // snapshot card is shown.
        val subscriber = subscriberStore.getSubscriber(sharedPreferencesWrapper.subscriberId)

        val mustProvideLocation = subscriber?.mustProvideLocation ?: false

        // For example, mustProvideLocation true with no permission shows the permission card and
        // hides the snapshot card; any other combination does the reverse.
        if (mustProvideLocation && !locationPermissionManager.hasPermission()) {
            // The !! throws if the view is gone; the callers here are onResume and onViewCreated,
            // where the view exists.
            view?.findViewById<View>(R.id.locationPermissionCard)!!.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.inventorySnapshotCard)!!.visibility = View.GONE
        } else {
            view?.findViewById<View>(R.id.locationPermissionCard)!!.visibility = View.GONE
            view?.findViewById<View>(R.id.inventorySnapshotCard)!!.visibility = View.VISIBLE
        }
    }

    private fun displayInventorySnapshotCard() {
        val cardHeader = CardHeader(getString(R.string.inventory_summary), R.drawable.inventory_card_background)
        val cardSubheader = CardSummary(
            text = inventorySummaryText(),
            onClickListener = { mainDelegate.goToInventory() }
        )
        val cardButton1 = CardButton(getString(R.string.enter_vin_or_plate_button), { mainDelegate.displayEnterVinDialog() }, R.drawable.secondary_button)
        // The request code lets onActivityResult recognise the scanner's result.
        val cardButton2 = CardButton(getString(R.string.scan_vin), { startActivityForResult(Intent(activity, ScannerActivity::class.java), ScannerActivity.REQUEST_CODE) }, R.drawable.primary_button)
        val snapshotCard = Card(cardHeader, cardSubheader, cardButton1, cardButton2)

        // requireView throws without a view; this is called only from onViewCreated.
        snapshotCard.create(requireView().findViewById<View>(R.id.inventorySnapshotCard))
    }

    private fun displayNeedLocationPermissionCard() {
        val cardHeader = CardHeader(getString(R.string.vahicle_history_report), R.drawable.inventory_card_background)
        val cardSubheader = CardSummary(
            text = getString(R.string.enable_location_permissions),
            showWarning = false,
            onClickListener = { mainDelegate.goToInventory() }
        )
        val cardButton = CardButton(getString(R.string.tap_to_enable_button_text), { launchLocationPermissions() }, R.drawable.primary_button)

        // Only a left button is given; the other card parts use Card's defaults.
        val locationPermissionCard = Card(cardHeader, cardSubheader, leftButton = cardButton)

        locationPermissionCard.create(requireView().findViewById<View>(R.id.locationPermissionCard))
    }

    private fun hideDashboardCard() {
        view?.findViewById<View>(R.id.dashboardCard)?.visibility = View.GONE
    }

    private fun initializeViewModel() {
        viewModel = HomeViewModel(this, loginManager, api, settingsWrapper, sharedPreferencesWrapper, inventoryStore, subscriberStore, analytics)
    }

    private fun inventorySummaryText(): String {
        val inventoryCount = viewModel.getInventoryCount()
        // The count both selects the plural form and fills the format argument, so a count of 1
        // and a count of 3 get different plural forms with the number inserted.
        return resources.getQuantityString(R.plurals.vins_in_list, inventoryCount, inventoryCount)
    }

    private fun restoreIndicatorIfLoading(savedInstanceState: Bundle?) {
        // The stored value is never read; presence alone restores the loading state.
        if (savedInstanceState != null && savedInstanceState.containsKey(IS_LOADING_KEY)) {
            viewModel.isLoading = true
        }
    }

    private fun setupSwipeRefreshLayout() {
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.refresh)!!
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
        // Each pull asks the view model again for subscriber-specific cards.
        swipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh passes true, while onStart passes whether a refresh still shows.
            viewModel.displaySubscriberSpecificCards(true)
        }
    }
    // endregion

    // HomeDelegate
    override fun displayRecallReportCard() {
        val cardHeader = CardHeader(getString(R.string.open_recalls), R.drawable.recall_card_background)
        // The label starts as a placeholder string, and the button is kept in openRecallButton.
        val cardButton = CardButton(resources.getString(R.string.recall_count_placeholder), { mainDelegate.viewRetailRecalls() }, backgroundColor = R.color.colorPrimary, isLoading = false)

        openRecallButton = cardButton

        val recallsCard = Card(cardHeader, leftButton = cardButton)

        // The !! throws if the view has already been destroyed when the view model calls back.
        recallsCard.create(view?.findViewById<View>(R.id.openRecallCard)!!)

        view?.findViewById<View>(R.id.openRecallCard)?.visibility = View.VISIBLE
    }

    override fun hideRecallReportCard() {
        view?.findViewById<View>(R.id.openRecallCard)?.visibility = View.GONE
    }

    override fun hideUclDashboardCard() {
        view?.findViewById<View>(R.id.dashboardCard)?.visibility = View.GONE
    }

    override fun displayUclDashboardCard() {
        // Returns early when the fragment isn't attached, because getString below needs the
        // fragment's resources.
        if (!isAdded) {
            return
        }

        val cardHeader = CardHeader(getString(R.string.used_car_listings), R.drawable.report_card_background)
        val cardButton = CardButton(getString(R.string.view_my_dashboard), { mainDelegate.viewUclDashboard() }, backgroundColor = R.color.colorPrimary)

        val dashboardCard = Card(cardHeader, leftButton = cardButton)

        dashboardCard.create(view?.findViewById<View>(R.id.dashboardCard)!!)

        view?.findViewById<View>(R.id.dashboardCard)?.visibility = View.VISIBLE
    }

    override fun displayRatingsAndReviews() {
        val cardHeader = CardHeader(getString(R.string.ratings_and_reviews), R.drawable.ratings_reviews)
        val cardButton = CardButton(resources.getString(R.string.view_ratings_and_reviews_placeholder), { mainDelegate.viewRatingsAndReviews() }, backgroundColor = R.color.colorPrimary, isLoading = false)

        // Keeps this button like openRecallButton, replaced each time the card is rebuilt.
        ratingsAndReviewsButton = cardButton

        val ratingsCard = Card(cardHeader, leftButton = cardButton)

        ratingsCard.create(view?.findViewById<View>(R.id.ratingsAndReviewsCard)!!)

        view?.findViewById<View>(R.id.ratingsAndReviewsCard)?.visibility = View.VISIBLE
    }

    override fun hideRatingsAndReviews() {
        view?.findViewById<View>(R.id.ratingsAndReviewsCard)?.visibility = View.GONE
    }

    override fun displayDataResearchRequest() {
        val cardHeader = CardHeader(getString(R.string.data_research_request), R.drawable.data_research)
        val cardButton = CardButton(resources.getString(R.string.view_data_research_request_placeholder), { mainDelegate.viewDataResearchRequest() }, backgroundColor = R.color.colorPrimary, isLoading = false)

        // Replaced each time onStart rebuilds this card.
        dataResearchRequestButton = cardButton

        val requestCard = Card(cardHeader, leftButton = cardButton)

        requestCard.create(view?.findViewById<View>(R.id.dataResearchRequestCard)!!)

        view?.findViewById<View>(R.id.dataResearchRequestCard)?.visibility = View.VISIBLE
    }

    override fun hideDataResearchRequest() {
        view?.findViewById<View>(R.id.dataResearchRequestCard)?.visibility = View.GONE
    }

    override fun goToInventory() {
        // Forwards to MainDelegate so the view model can navigate without holding the activity.
        mainDelegate.goToInventory()
    }

    override fun updateMyVinsCount() {
        // Updates only the summary TextView inside the existing card instead of rebuilding it, so
        // the card layout must contain summaryText.
        view?.findViewById<View>(R.id.inventorySnapshotCard)!!.findViewById<TextView>(R.id.summaryText).text = inventorySummaryText()
    }

    override fun toggleRefreshIndicator(shouldShow: Boolean) {
        // The view is checked before posting and again inside the posted block, because it can be
        // destroyed between posting and running; the change to isRefreshing runs from the layout's
        // message queue rather than directly.
        view?.findViewById<View>(R.id.refresh)?.let {
            view?.findViewById<SwipeRefreshLayout>(R.id.refresh)?.post {
                view?.findViewById<View>(R.id.refresh)?.let {
                    view?.findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = shouldShow
                }
            }
        }
    }

    override fun showLoadingIndicator() {
        // The full-screen indicator belongs to MainDelegate, separate from this fragment's swipe
        // indicator.
        mainDelegate.showLoadingIndicator()
    }

    override fun hideLoadingIndicator() {
        mainDelegate.hideLoadingIndicator()
    }

    override fun launchLocationPermissions() {
        // Opened with startActivity; the result isn't read here, and onResume rechecks the
        // permission on return.
        val locationIntent = Intent(activity, LocationPermissionActivity::class.java)
        startActivity(locationIntent)
    }

    override fun launchTerms() {
        val termsIntent = Intent(activity, TermsActivity::class.java)
        startActivity(termsIntent)
    }

    override fun isLocationEnabled(): Boolean {
        // Lets the view model ask about the permission without holding the manager itself.
        return locationPermissionManager.hasPermission()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // results without a duration extra are tracked with a zero duration
        val duration = data?.getStringExtra("duration")?.toDouble() ?: 0.0

        if (requestCode == ScannerActivity.REQUEST_CODE) {
            // Only RESULT_CODE with a non-null VIN extra tracks completion and runs the VIN; a
            // null VIN does nothing, and other result codes are ignored.
            if (resultCode == ScannerActivity.RESULT_CODE) {
                val vin = (data?.getStringExtra("VIN"))
                vin?.let {
                    analytics.trackEvent("scan_complete", mapOf("scan_activity_duration" to duration))
                    viewModel.runVin(it)
                }
            } else if (resultCode == ScannerActivity.REQUEST_CANCELLED_CODE) {
                // Cancellation is tracked with the same duration, but no VIN is run.
                analytics.trackEvent("scan_cancel", mapOf("scan_activity_duration" to duration))
            }
        }

        // super runs after the handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
