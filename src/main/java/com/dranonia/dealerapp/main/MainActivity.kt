/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a bottom bar that switches
 * between a home tab and an inventory tab, and a loading indicator. It acts as the MainDelegate
 * that its tab fragments and the enter-VIN dialog call back into. On creation the view model is
 * built from the injected stores, then the drawer and bottom bar are wired, and then the tab
 * fragments are created or recovered and a tab is chosen, either the saved one or the settings
 * default. Every tab switch goes through the bottom bar's selected item, whose listener replaces
 * the fragment, sets the titles and records currentTabIndex. While resumed, a single-thread
 * scheduler refreshes the subscriber every ten minutes.
 */
package com.dranonia.dealerapp.main

import android.annotation.SuppressLint
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import com.apptentive.android.sdk.Apptentive
import com.dranonia.dealerapp.CFXLocationManager
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.common.WebActivity
import com.dranonia.dealerapp.entervin.EnterVinDialogFragment
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.framework.exceptions.ExceptionDisplayable
import com.dranonia.dealerapp.framework.extension.isFinishingOrIsDestroyed
import com.dranonia.dealerapp.home.HomeFragment
import com.dranonia.dealerapp.login.GroupSelectionActivity
import com.dranonia.dealerapp.login.LoginActivity
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.myvins.MyVinsFragment
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.network.epi.LocationResponse
import com.dranonia.dealerapp.network.epi.OwnerGroupLocationTreeResponse
import com.dranonia.dealerapp.settings.SettingsActivity
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.support.ContactSupportActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import kotlinx.android.synthetic.main.activity_main.*
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity(), MainDelegate, NavigationView.OnNavigationItemSelectedListener {

  companion object {
    /**
     * Bundle key under which currentTabIndex is saved and later read back by restoreTabPosition.
     */
    const val TAB_POSITION_KEY = "tabPositionKey"
    /**
     * Indices into fragments and tabLabels; tabItemId maps them to bottom bar item ids.
     */
    const val HOME_TAB_INDEX = 0
    const val MY_VINS_TAB_INDEX = 1
    const val FAVORITES_VIEW = "favoriteView"
  } //companion

  // region mainDelegate
  override fun getActivity() = this
  // endregion

  // region properties
  // region dependencies
  lateinit var loginManager: LoginManager
  /**
   * These are assigned by injectDependencies through the activity component and then handed to
   * MainViewModel in initializeViewModel.
   */
  lateinit var api: Api
  lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper
  lateinit var subscriberStore: SubscriberStore
  lateinit var settingsWrapper: SettingsWrapper
  lateinit var inventoryStore: InventoryStore
  // endregion

  private var enterVinDialog: EnterVinDialogFragment? = null

  /**
   * Built in initializeViewModel during onCreate; every method that uses it relies on onCreate
   * having reached that point.
   */
  private lateinit var viewModel: MainViewModel

  /**
   * Home and inventory fragments in tab-index order, built once per onCreate by setupFragments.
   */
  private lateinit var fragments: List<Fragment>
  /**
   * Tab titles in the same order. Each label also serves as the fragment manager tag for its tab's
   * fragment, which lets homeFragment and myVinsFragment find fragments restored by the system.
   */
  private lateinit var tabLabels: List<String?>
  /**
   * Last tab shown by goToTab; written into the saved state bundle.
   */
  private var currentTabIndex: Int = HOME_TAB_INDEX

  /**
   * Created in onResume and shut down in onPause; null until the first onResume.
   */
  private var executor: ScheduledExecutorService? = null
  // endregion

  // region MainDelegate
  override fun displayEnterVinDialog(bundle: Bundle?) {
    createAndShowEnterVinDialogFragment(bundle)
  }

  override fun showLoadingIndicator() {
    findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
  }

  override fun hideLoadingIndicator() {
    findViewById<View>(R.id.progressBar).visibility = View.GONE
  }

  override fun goToInventory() {
    // Setting the selected item fires the bottom bar listener, so this performs the real tab
    // switch through goToTab rather than only highlighting the item.
    findViewById<BottomNavigationView>(R.id.bottomNavigation)
        .setSelectedItemId(tabItemId(MY_VINS_TAB_INDEX))
  }

  @SuppressLint("CheckResult")
  override fun goToLocationSelectionActivity() {
    // Logs in again with the stored credentials and, on success, fetches the access locations.
    // Navigation happens only when more than one location comes back and one of them has the
    // subscriber's compCode. For example, locations A and B with a subscriber on B open
    // GroupSelectionActivity with a tree built from B and both locations. In every other case
    // nothing is shown.
    loginManager.loginAndRefreshSubscriber(sharedPreferencesWrapper.username,
        sharedPreferencesWrapper.password, { subscriber -> //success block
      loginManager.getAccessLocations().subscribe({ responses ->
        if (responses.size > 1) {
          var location: LocationResponse? = null
          for (response in responses) {
            if (response.compCode == subscriber.compCode) {
              location = response
              break
            }
          }
          location?.let {
            presentLocations(OwnerGroupLocationTreeResponse(it, responses.toList()))
          }
        }
      }, viewModel.errorHandlerWithDebugMessage("main.getAccessLocations"))
    }, viewModel.errorHandlerWithDebugMessage("main.goToLocationSelectionActivity")) //error block
  }

  @SuppressLint("CheckResult")
  override fun goToGroupSelectionActivity() {
    loginManager.loginAndRefreshSubscriber(sharedPreferencesWrapper.username,
        sharedPreferencesWrapper.password,
        { subscriber -> //success block
          loginManager.fetchOwnerGroupTree(subscriber.compCode).subscribe({ response ->
            val children = response.children
            // A null or empty child list leaves the user where they are, so GroupSelectionActivity
            // opens only when there is something to choose.
            if (children == null || children.isEmpty()) {
              return@subscribe
            }
            val intent = Intent(this, GroupSelectionActivity::class.java)
            intent.putExtra("ownerGroupTree", response)
            startActivity(intent)
          }, viewModel.errorHandlerWithDebugMessage("main.fetchOwnerGroupTree")) //fetchOwnerGroupTree
        }, viewModel.errorHandlerWithDebugMessage("main.goToGroupSelectionActivity")) //error block
  }

  override fun goToLoginActivity() {
    val intent = Intent(this, LoginActivity::class.java)
    // NEW_TASK with CLEAR_TASK drops this activity and the rest of the task, so Back from the
    // login screen cannot return here.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    startActivity(intent)
  }

  override fun canDisplayErrorDialog(displayable: ExceptionDisplayable): Boolean {
    return super.canDisplayErrorDialog(displayable)
  }

  override fun showErrorDialog(displayable: ExceptionDisplayable) {
    super.showErrorDialog(displayable)
  }

  override fun alertDialog(displayable: ExceptionDisplayable): AlertDialog.Builder {
    return super.alertDialog(displayable)
  }

  override fun removeExistingEnterVinDialog() {
    // No transaction is attempted once the activity is finishing or destroyed.
    // commitAllowingStateLoss lets the removal run even after state has been saved, as it can be
    // when called from onActivityResult.
    if (!isFinishingOrIsDestroyed()) {
      // The dialog is found by the enter_vin tag it was shown with. If none is attached, there is
      // nothing to remove.
      val fragmentToRemove = fragmentManager.findFragmentByTag(resources.getString(R.string.enter_vin)) ?: return

      fragmentManager.beginTransaction()
          .remove(fragmentToRemove)
          .commitAllowingStateLoss()
    }
  }

  // region Lifecycle
  override fun injectDependencies() {
    DealerApplication.activityComponent(this).inject(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    CFXLocationManager.shared.requestSingle()
    setContentView(R.layout.activity_main)
    // The order matters here. The view model must exist before deleteInventoryOlderThanDate and
    // any tab switch. setupBottomNavigation fills tabLabels and installs the listener that
    // setupFragments relies on when it selects the first tab.
    initializeViewModel()
    setupToolbar()
    setupNavDrawer()
    setupBottomNavigation()
    viewModel.deleteInventoryOlderThanDate()

    setupFragments(savedInstanceState)

    // Runs after setupFragments so that a dialog recreated by the fragment manager gets this
    // activity back as its delegate.
    restoreEnterVinDialogFragmentMainDelegate()
  }

  override fun onResume() {
    super.onResume()
    viewModel.refreshSubscriberIfNecessary()
    viewModel.deleteInventoryOlderThanDate()
    // A new single-thread scheduler is created on each resume. The first refresh runs ten minutes
    // after resume and then every ten minutes, on the scheduler thread rather than the main
    // thread. The shutdown in onPause stops the periodic task.
    executor = Executors.newScheduledThreadPool(1).apply {
      scheduleAtFixedRate({
        viewModel.refreshSubscriber()
      }, 10, 10, TimeUnit.MINUTES)
    }
  }

  override fun onPause() {
    super.onPause()
    executor?.shutdown()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Any result returned from another activity closes the enter-VIN dialog if it is still
    // attached.
    removeExistingEnterVinDialog()
  }

  override fun onBackPressed() {
    // Back first closes an open drawer; only with the drawer shut does it fall through to the
    // default handling.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START)
    } else {
      super.onBackPressed()
    }
  }

  // region onNavigationItemSelectedListener
  override fun onNavigationItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.change_location -> {
        // Users with several locations choose among locations; all others choose within their
        // owner group tree.
        if (sharedPreferencesWrapper.hasMultipleLocations) {
          goToLocationSelectionActivity()
        } else {
          goToGroupSelectionActivity()
        }
      }
      R.id.settings -> goToSettingsActivity()
      R.id.support -> goToSupportActivity()
      R.id.messageCenter -> goToMessageCenterActivity()
      R.id.privacyPolicy -> goToPrivacyPolicy()
      R.id.termsOfUse -> goToTermsOfUse()
      R.id.logout -> viewModel.logout()
    }
    // The drawer closes after every item, including ids not matched above, and returning true
    // marks the item as handled.
    drawer.closeDrawer(GravityCompat.START)

    return true
  }
  // endregion

  // region save/restore instance
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt(TAB_POSITION_KEY, currentTabIndex)
  }

  private fun restoreTabPosition(savedInstanceState: Bundle) {
    // getInt yields 0 when the key is missing, which selects the home tab. Selecting the item
    // triggers goToTab through the bottom bar listener.
    val position = savedInstanceState.getInt(TAB_POSITION_KEY)
    bottomNavigation.selectedItemId = tabItemId(position)
  }
  // endregion

  // endregion

  // region helper methods
  private fun createAndShowEnterVinDialogFragment(bundle: Bundle?) {
    // Any dialog already showing is removed first, so at most one enter-VIN dialog holds the
    // enter_vin tag.
    removeExistingEnterVinDialog()
    enterVinDialog = EnterVinDialogFragment()
    enterVinDialog?.setArguments(bundle)
    // The delegate is set directly here; after recreation,
    // restoreEnterVinDialogFragmentMainDelegate sets it again.
    enterVinDialog?.setMainDelegate(this)
    enterVinDialog?.show(fragmentManager, resources.getString(R.string.enter_vin))
  }

  @IdRes
  private fun tabItemId(position: Int): Int {
    // Unknown positions fall back to the home item. For example, a stored default of 5 shows the
    // home tab.
    return when (position) {
      HOME_TAB_INDEX -> R.id.action_home
      MY_VINS_TAB_INDEX -> R.id.action_my_vins
      else -> R.id.action_home
    }
  }

  private fun initializeViewModel() {
    viewModel = MainViewModel(
        this,
        loginManager,
        settingsWrapper,
        inventoryStore,
        api,
        sharedPreferencesWrapper,
        subscriberStore,
        analytics
    )
  }

  private fun setTabLabels() {
    tabLabels = listOf(getString(R.string.home), getString(R.string.inventory))
  }

  // region tabs
  private fun setupBottomNavigation() {
    setTabLabels()
    // Any item other than the two tabs falls back to the home tab, and returning true lets the bar
    // show the tapped item as selected.
    bottomNavigation.setOnNavigationItemSelectedListener { item ->
      when (item.itemId) {
        R.id.action_home -> goToTab(HOME_TAB_INDEX)
        R.id.action_my_vins -> goToTab(MY_VINS_TAB_INDEX)
        else -> goToTab(HOME_TAB_INDEX)
      }
      true
    }
  }

  private fun setupFragments(savedInstanceState: Bundle?) {
    // The fragments must exist before a tab is selected, because selecting one immediately calls
    // goToTab, which indexes this list.
    fragments = listOf(homeFragment(), myVinsFragment())

    if (savedInstanceState != null) {
      restoreTabPosition(savedInstanceState)
    } else {
      goToDefaultTab()
    }
  }

  // region fragment
  private fun homeFragment(): HomeFragment {
    // After a configuration change, the fragment manager may already hold a HomeFragment under the
    // home label tag, and reusing it avoids adding a second one. mainDelegate is set in both cases
    // so the fragment calls back into this activity instance.
    var fragment = fragmentManager.findFragmentByTag(tabLabels[HOME_TAB_INDEX]) as? HomeFragment
    if (fragment == null) {
      fragment = HomeFragment()
    }
    fragment.mainDelegate = this

    return fragment
  }

  private fun myVinsFragment(): MyVinsFragment {
    // Same lookup-or-create pattern as homeFragment, keyed by the inventory label.
    var fragment = fragmentManager.findFragmentByTag(tabLabels[MY_VINS_TAB_INDEX]) as? MyVinsFragment
    if (fragment == null) {
      fragment = MyVinsFragment()
    }
    fragment.mainDelegate = this

    return fragment
  }
  // endregion

  private fun goToTab(position: Int) {
    // The label is both the toolbar title and the transaction tag, which keeps the fragment
    // lookups in step with what was committed.
    val title = tabLabels[position]

    setActionBarTitle(title)

    // replace swaps out whatever fragment currently sits in tabContent, with a short fade between
    // them.
    fragmentManager.beginTransaction()
        .setCustomAnimations(R.animator.fade_in_fast, R.animator.fade_out_fast)
        .replace(R.id.tabContent, fragments[position], title)
        .commit()

    currentTabIndex = position

    // Each tab switch also gives the view model a chance to refresh the subscriber.
    viewModel.refreshSubscriberIfNecessary()
  }

  private fun goToDefaultTab() {
    // The settings index is mapped through tabItemId, so 1 selects the inventory tab and any
    // out-of-range value selects the home tab.
    val defaultTab = settingsWrapper.defaultViewIndex()
    findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = tabItemId(defaultTab)
  }

  private fun setActionBarTitle(title: String?) {
    supportActionBar?.title = title

    // The subtitle is the company name of the stored subscriber id, and it is cleared when no
    // subscriber is found.
    supportActionBar?.subtitle = subscriberStore.getSubscriber(
        sharedPreferencesWrapper.subscriberId)?.companyName
  }
  // endregion

  // region toolbar
  private fun setupToolbar() {
    setSupportActionBar(mainToolbar)
  }

  private fun setupNavDrawer() {
    // The toggle links the drawer to the toolbar's navigation button, and syncState aligns its
    // icon with the drawer's current state.
    val toggle = ActionBarDrawerToggle(this, drawer, mainToolbar, R.string.navigation_drawer_open,
        R.string.navigation_drawer_close)
    drawer.addDrawerListener(toggle)
    toggle.syncState()

    navView.setNavigationItemSelectedListener(this)

    // Without a parent owner group the change-location item is hidden, so onNavigationItemSelected
    // only sees change_location for users who have one.
    if (sharedPreferencesWrapper.parentOwnerGroup == null) {
      navView.menu.findItem(R.id.change_location).isVisible = false
    } else {
      navView.menu.findItem(R.id.change_location).title = "Change Location"
    }
  }

  private fun presentLocations(locations: OwnerGroupLocationTreeResponse) {
    val intent = Intent(this, GroupSelectionActivity::class.java)
    intent.putExtra("locationListTree", locations)
    startActivity(intent)
  }

  private fun goToSettingsActivity() {
    startActivity(Intent(this, SettingsActivity::class.java))
  }

  private fun goToSupportActivity() {
    startActivity(Intent(this, ContactSupportActivity::class.java))
  }

  private fun goToMessageCenterActivity() {
    // Passes the stored subscriber id and username along to the Apptentive message center.
    val infoMap = mapOf("comp_code" to sharedPreferencesWrapper.subscriberId,
        "user_name" to sharedPreferencesWrapper.username)
    Apptentive.showMessageCenter(this, infoMap)
  }

  private fun goToPrivacyPolicy() {
    val intent = Intent(this, WebActivity::class.java)
    intent.putExtra("title", resources.getString(R.string.privacy_policy))
    intent.putExtra("subtitle", sharedPreferencesWrapper.actingAsLocationName)
    intent.putExtra("viewTrackingName", "privacy_policy")
    intent.putExtra("url", resources.getString(R.string.privacy_policy_url))
    startActivity(intent)
  }

  private fun goToTermsOfUse() {
    val intent = Intent(this, WebActivity::class.java)
    intent.putExtra("title", resources.getString(R.string.terms_of_use))
    intent.putExtra("subtitle", sharedPreferencesWrapper.actingAsLocationName)
    intent.putExtra("viewTrackingName", "terms_conditions")
    // Unlike the privacy policy, the terms URL comes from the view model rather than from a string
    // resource.
    intent.putExtra("url", viewModel.getTermsUrl())
    startActivity(intent)
  }

  // Reattaches this activity as delegate of an enter-VIN dialog restored by the fragment manager
  private fun restoreEnterVinDialogFragmentMainDelegate() {
    (fragmentManager.findFragmentByTag(resources.getString(R.string.enter_vin)) as? EnterVinDialogFragment)?.setMainDelegate(
        this)
  }

  /**
   * The web pages opened from the home screen share one pattern: WebActivity receives a title, the
   * acting location name as subtitle, a tracking name and a fixed URL.
   */
  override fun viewUclDashboard() {
    val intent = Intent(this, WebActivity::class.java)
    intent.putExtra("title", resources.getString(R.string.used_car_listings))
    intent.putExtra("subtitle", sharedPreferencesWrapper.actingAsLocationName)
    intent.putExtra("viewTrackingName", "udd")
    intent.putExtra("url", "https://dealers.example/mobileApp/ucl-dashboard")
    startActivity(intent)
  }

  override fun viewRetailRecalls() {
    val intent = Intent(this, WebActivity::class.java)
    intent.putExtra("title", resources.getString(R.string.open_recalls))
    intent.putExtra("subtitle", sharedPreferencesWrapper.actingAsLocationName)
    intent.putExtra("viewTrackingName", "open_recalls_retail")
    intent.putExtra("url", "https://dealers.example/mobileApp/recalls")
    startActivity(intent)
  }

  override fun viewRatingsAndReviews() {
    val intent = Intent(this, WebActivity::class.java)
    intent.putExtra("title", resources.getString(R.string.ratings_and_reviews))
    intent.putExtra("subtitle", sharedPreferencesWrapper.actingAsLocationName)
    intent.putExtra("viewTrackingName", "ratings_and_reviews")
    intent.putExtra("url", "https://dealers.example/mobileApp/rnr")
    startActivity(intent)
  }

  override fun viewDataResearchRequest() {
    val intent = Intent(this, WebActivity::class.java)
    intent.putExtra("title", resources.getString(R.string.data_research_request))
    intent.putExtra("subtitle", sharedPreferencesWrapper.actingAsLocationName)
    intent.putExtra("viewTrackingName", "data_research_request")
    intent.putExtra("url", "https://dealers.example/mobileApp/drr")
    startActivity(intent)
  }
  // endregion
}
