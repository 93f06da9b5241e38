/*
 * Shows the user's saved vehicles as a list, with a favorites-only mode, swipe-to-delete with
 * undo, and delete-all behind a confirmation dialog and a circular reveal animation. A floating
 * menu lets the user scan a VIN, type one in, or open the location permission screen. The fragment
 * builds MyVinsViewModel in onCreate and passes itself as the MyVinsDelegate, so the view model
 * calls back into it to show loading, swap the list, show dialogs and decide between the list and
 * the empty view. The adapter is created in onViewCreated, and every callback that touches it
 * relies on that having run. Inventory subscriptions are opened in onStart and cleared in onStop,
 * and a loading flag is carried across recreation through the saved-state bundle.
 */
package com.dranonia.dealerapp.myvins

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseFragment
import com.dranonia.dealerapp.framework.exceptions.ExceptionDisplayable
import com.dranonia.dealerapp.framework.extension.fade
import com.dranonia.dealerapp.locationPermission.LocationPermissionActivity
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.main.MainDelegate
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.security.LocationPermissionManager
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.support.AnimationHelper
import com.dranonia.scanner.ScannerActivity
import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.fragment_my_vins.*

import java.io.IOException
import java.util.AbstractList
import javax.inject.Inject

class MyVinsFragment : BaseFragment(), MyVinsDelegate {

    @Inject lateinit var api: Api
    /**
     * Created in setupRecyclerView. Accessing it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MyVinsAdapter
    @Inject lateinit var inventoryStore: InventoryStore
    private lateinit var locationPermissionManager: LocationPermissionManager
    @Inject lateinit var loginManager: LoginManager
    @Inject lateinit var mainDelegate: MainDelegate
    @Inject lateinit var settingsWrapper: SettingsWrapper
    @Inject lateinit var subscriberStore: SubscriberStore
    @Inject lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper
    /**
     * Built in onCreate with this fragment as its delegate, so calls from it land in the override
     * methods below.
     */
    private lateinit var viewModel: MyVinsViewModel
    /**
     * Nullable because it only exists once the options menu has been inflated, which can happen
     * after the view callbacks run.
     */
    private var favoriteSwitch: SwitchCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initializeViewModel reads the @Inject fields, so they must already be set when this
        // runs; an unset lateinit throws on access.
        initializeViewModel()
        setHasOptionsMenu(true) // enable onCreateOptionsMenu
        retainInstance = true // keep this instance across configuration changes
        locationPermissionManager = LocationPermissionManager(activity, {}, {}, sharedPreferencesWrapper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_my_vins, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created here, and the refreshAdapter and displayListOrEmpty calls in
        // onStart depend on it.
        setupRecyclerView()
        setupAnimationReveal()
        restoreIndicatorIfLoading(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val duration = data?.getStringExtra("duration")?.toDouble() ?: 0.0

        if (requestCode == ScannerActivity.REQUEST_CODE) {
            if (resultCode == ScannerActivity.RESULT_CODE) {
                val vin = data?.getStringExtra("VIN")

                // A success result without a VIN extra is neither tracked nor run.
                vin?.let {
                    analytics.trackEvent("scan_complete", mapOf("scan_activity_duration" to duration))
                    viewModel.runVin(it)
                }
            } else if (resultCode == ScannerActivity.REQUEST_CANCELLED_CODE) {
                analytics.trackEvent("scan_cancel", mapOf("scan_activity_duration" to duration))
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater?.inflate(R.menu.menu_my_vins, menu)
        setFavoritesView()
        setupFavoriteToggle(menu)
        setDeleteAllVinsIconColor(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // When the list is empty, the delete icon does nothing here and the call falls through to
        // the superclass.
        if (item?.itemId == R.id.deleteAllVins && adapter.itemCount > 0) {
            displayDeleteConfirmation()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        configureFloatingActionButtons()
        // Each resume re-applies the favorites flag from the arguments, so the mode follows what
        // MainActivity passed in.
        arguments?.let {
            viewModel.toggleView(it.getBoolean(MainActivity.FAVORITES_VIEW))
        }
    }

    private fun setFavoritesView() {
        // Set before setupFavoriteToggle reads it, so the switch starts in the same state as the
        // list. Without arguments, the full list is shown.
        viewModel.favoritesView = arguments?.getBoolean(MainActivity.FAVORITES_VIEW) ?: false
    }

    override fun onStart() {
        super.onStart()
        // The listeners and button visibility are set on every start, so returning from another
        // screen re-evaluates the location rule.
        setupAddVinFab()
        setupScanButton()
        setupEnterVinButton()
        setupEnableLocationButton()
        configureFloatingActionButtons()
        // Paired with clearDisposableContainer in onStop, so updates only arrive while the
        // fragment is started.
        viewModel.subscribeToInventoryUpdates()
        refreshAdapter()
        viewModel.displayListOrEmpty()
    }

    override fun onStop() {
        super.onStop()
        viewModel.clearDisposableContainer()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Only a true value is written. The restore side checks that the key exists and never
        // reads the stored value.
        if (viewModel.isLoading && outState != null) {
            outState.putBoolean(IS_LOADING_KEY, true)
        }
    }

    private fun setupRecyclerView() {
        val inventory = viewModel.getAllInventory()
        adapter = MyVinsAdapter(inventory, viewModel)

        vinsList.setHasFixedSize(true)
        vinsList.setLayoutManager(LinearLayoutManager(activity))
        vinsList.setAdapter(adapter)

        setupSwipeToDelete()
    }

    private fun setupAnimationReveal() {
        deleteReveal.visibility = View.INVISIBLE
    }

    private fun restoreIndicatorIfLoading(savedInstanceState: Bundle?) {
        // A missing bundle or missing key leaves isLoading unchanged.
        if (savedInstanceState?.containsKey(IS_LOADING_KEY) == true) {
            viewModel.isLoading = true
        }
    }

    override fun showLoadingIndicator() {
        mainDelegate.showLoadingIndicator()
    }

    override fun hideLoadingIndicator() {
        mainDelegate.hideLoadingIndicator()
    }

    override var viewTrackingName: String = "inventory"

    override fun injectDependencies() {
        DealerApplication.activityComponent(activity).inject(this)
    }

    /**
     * These overrides forward to MyVinsDelegate's own implementations, using super<MyVinsDelegate>
     * to name that supertype explicitly.
     */
    override fun alertDialog(displayable: ExceptionDisplayable): androidx.appcompat.app.AlertDialog.Builder = super<MyVinsDelegate>.alertDialog(displayable)

    override fun canDisplayErrorDialog(displayable: ExceptionDisplayable): Boolean = super<MyVinsDelegate>.canDisplayErrorDialog(displayable)

    override fun collapseFab(immediately: Boolean) {
        // True skips the collapse animation; false lets the menu close animated.
        if (immediately) {
            addVin.collapseImmediately()
        } else {
            addVin.collapse()
        }
    }

    override fun deleteItemAtIndex(position: Int) {
        // adapter.remove returns the removed item, which is kept so the snackbar's undo can save
        // it back.
        displaySnackbarWithUndo(adapter.remove(position))
    }

    override fun displayConfirmDialog(confirmAction: () -> Unit, cancelAction: () -> Unit) =
            super<MyVinsDelegate>.displayConfirmDialog(confirmAction, cancelAction)

    override fun displayListOrEmpty(favoritesView: Boolean) {
        // Only items passing isValid count. A list of three items with none valid still shows the
        // empty view with the favorites or full-list message.
        val validItems = adapter.vinList.filter{ it.isValid() }
        if (validItems.isNotEmpty()) {
            vinsList.visibility = View.VISIBLE
            emptyList.visibility = View.GONE
        } else {
            setEmptyViewMessage(favoritesView)
            vinsList.visibility = View.GONE
            emptyList.visibility = View.VISIBLE
        }
    }

    override fun getInvalidPlateErrorMessage(plate: String) = super<MyVinsDelegate>.getInvalidPlateErrorMessage(plate)

    override fun getInvalidVinErrorMessage(vin: String) = super<MyVinsDelegate>.getInvalidVinErrorMessage(vin)

    override fun refreshAdapter() = adapter.notifyDataSetChanged()

    override fun showErrorDialog(displayable: ExceptionDisplayable) = super<MyVinsDelegate>.showErrorDialog(displayable)

    @Throws(IOException::class)
    override fun startVhrActivity(item: InventoryItem) = super<MyVinsDelegate>.startVhrActivity(item)

    override fun swapAdapterInventory(newVinList: AbstractList<InventoryItem>) {
        adapter.swap(newVinList)
        // Setting isChecked to a different value fires the listener from setupFavoriteToggle,
        // which calls viewModel.toggleView with the same value.
        favoriteSwitch?.isChecked = viewModel.favoritesView
    }

    private fun configureFloatingActionButtons() {
        // mustProvideLocation is true when the subscriber must provide location, and a missing
        // subscriber counts as false. In that case the location button replaces enter and scan
        // until permission is granted.
        val subscriber = subscriberStore.getSubscriber(sharedPreferencesWrapper.subscriberId)
        // Applies the rule described in the comment above: location enablement must be shown when
        // required and not yet granted.
        val mustProvideLocation = (subscriber != null && subscriber.mustProvideLocation)
        if (mustProvideLocation && !locationPermissionManager.hasPermission()) {
            enableLocationServices.visibility = View.VISIBLE
            enterVin.visibility = View.GONE
            scanVin.visibility = View.GONE
        } else {
            enableLocationServices.visibility = View.GONE
            enterVin.visibility = View.VISIBLE
            scanVin.visibility = View.VISIBLE
        }
    }

    private fun animationOptions(): AnimationHelper.CircularRevealOptions {
        val maxHeight: Double = deleteReveal.getHeight().toDouble()
        val maxWidth: Double = deleteReveal.getWidth().toDouble()
        // The diagonal is the largest distance between two points of the view. A view 400 wide and
        // 300 high gives 500.
        val hypotenuse = Math.hypot(maxHeight, maxWidth).toFloat()
        return AnimationHelper.CircularRevealOptions(deleteReveal.getWidth(), 0, 0f, hypotenuse)
    }

    /**
     * The favorites flag is captured when the animation is created, so the empty message matches
     * the mode in which delete was confirmed.
     */
    private fun animatorListener(favoritesView: Boolean): AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            // The inventory is deleted only once the reveal finishes. Cancelling the dialog or
            // never starting the animation leaves the data untouched.
            viewModel.deleteInventory()
            adapter.notifyDataSetChanged()
            setEmptyViewMessage(favoritesView)
            vinsList.visibility = View.GONE
            // The reveal layer fades out as the empty view fades in, replacing the list that was
            // hidden just above.
            AnimationHelper.crossfadeViews(deleteReveal, emptyList)
        }

        override fun onAnimationStart(animation: Animator?) {
            // deleteReveal starts INVISIBLE from setupAnimationReveal and is shown only while the
            // delete-all animation runs.
            deleteReveal.visibility = View.VISIBLE
        }
    }

    private fun animateDeleteAll() {
        AnimationHelper.animateCircularReveal(deleteReveal, animationOptions(), animatorListener(viewModel.favoritesView))
    }

    private fun displayDeleteConfirmation() {
        // In favorites view the confirmation text refers to favorites only; otherwise it refers to
        // every VIN.
        val message = if (viewModel.favoritesView) getString(R.string.delete_favorite_vins_confirmation) else getString(R.string.delete_all_vins_confirmation)
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(getString(R.string.delete)) { _, _ -> setDeleteConfirmedAction() }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog?.cancel() }
            .show()
    }

    private fun displaySnackbarWithUndo(deletedInventoryItem: InventoryItem) {
        // The item's year, make and model are inserted into the vin_deleted string.
        val message = String.format(resources.getString(R.string.vin_deleted), deletedInventoryItem.yearMakeModel())
        val snackBar = Snackbar.make(vinsList, message, Snackbar.LENGTH_LONG)
        // Undo saves the removed item back through the view model. Once the snackbar times out,
        // the deletion stays.
        snackBar.setAction(resources.getString(R.string.undo)) { _ ->
            undoInventoryItemDelete(deletedInventoryItem) }
        snackBar.show()
    }

    private fun initializeViewModel() {
        viewModel = MyVinsViewModel(this, api, settingsWrapper, sharedPreferencesWrapper, inventoryStore, subscriberStore, loginManager, analytics)
    }

    private fun setDeleteAllVinsIconColor(menu: Menu?) {
        menu?.findItem(R.id.deleteAllVins)?.icon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }

    private fun setDeleteConfirmedAction() {
        animateDeleteAll()
    }

    private fun setEmptyViewMessage(favoritesView: Boolean) {
        emptyListMessage.text = if (favoritesView) 
            resources.getString(R.string.empty_favorites_list) else resources.getString(R.string.empty_vin_list)
    }

    private fun setOverlayAlphaAndState() {
        // Runs on every expand and collapse. When expanded, the overlay dims the content to 0.85
        // alpha and takes touches; when collapsed, it is transparent and disabled.
        if (addVin.isExpanded) {
            addVinOverlay.fade(0.85f)
            addVinOverlay.isEnabled = true
        } else {
            addVinOverlay.fade(0f)
            addVinOverlay.isEnabled = false
        }
    }

    private fun setupAddVinFab() {
        addVin.setOnFloatingActionsMenuUpdateListener(object: FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuExpanded() {
                setOverlayAlphaAndState()
            }

            override fun onMenuCollapsed() {
                setOverlayAlphaAndState()
            }
        })

        // a touch on the overlay closes the expanded menu and is consumed
        addVinOverlay.setOnTouchListener { _, _ ->
            addVin.collapse()
            true }

        // Called once at setup so the overlay matches the menu's current state before any expand
        // or collapse event.
        setOverlayAlphaAndState()
    }

    private fun setupEnableLocationButton() {
        enableLocationServices.setSize(FloatingActionButton.SIZE_MINI)
        enableLocationServices.setOnClickListener {
            // Opens the permission screen. The button state is re-checked by
            // configureFloatingActionButtons when this fragment starts and resumes again.
            startActivity(Intent(activity, LocationPermissionActivity::class.java))
        }
    }

    private fun setupEnterVinButton() {
        enterVin.setSize(FloatingActionButton.SIZE_MINI)
        enterVin.setOnClickListener { setupEnterVinDialog() }
    }

    private fun setupEnterVinDialog() {
        mainDelegate.displayEnterVinDialog()
    }

    private fun setupFavoriteToggle(menu: Menu?) {
        // The switch lives inside the menu item's action view, so it can only be found after the
        // menu has been inflated.
        favoriteSwitch = menu?.findItem(R.id.favoriteToggle)?.actionView?.findViewById<View>(R.id.favoriteSwitch) as SwitchCompat
        favoriteSwitch?.isChecked = viewModel.favoritesView
        favoriteSwitch?.setOnCheckedChangeListener { _, checked ->
            viewModel.toggleView(checked)
        }
    }

    private fun setupScanButton() {
        scanVin.size = FloatingActionButton.SIZE_MINI
        // The result returns through onActivityResult with REQUEST_CODE, where the VIN is handed
        // to viewModel.runVin.
        scanVin.setOnClickListener { startActivityForResult(
            Intent(activity, ScannerActivity::class.java),
            ScannerActivity.REQUEST_CODE) }
    }

    private fun setupSwipeToDelete() {
        // This fragment is passed as the helper's callback target for swipe events on vinsList.
        val swipeToDeleteHelper = SwipeToDeleteHelper(activity, this, vinsList)
        swipeToDeleteHelper.setupItemTouchHelper()
        swipeToDeleteHelper.setupAnimationDecoratorHelper()
    }

    private fun undoInventoryItemDelete(inventoryItem: InventoryItem) {
        viewModel.saveInventoryItem(inventoryItem)
    }

    // region *** Companion Object ***
    companion object {
        /**
         * Key in the saved-state bundle marking that a load was in progress when the fragment was
         * saved.
         */
        const val IS_LOADING_KEY = "myVinsLoadingKey"
    }
    // endregion
}
