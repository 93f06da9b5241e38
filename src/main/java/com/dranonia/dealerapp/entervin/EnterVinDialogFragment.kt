/*
 * Lets the user run a vehicle history report from a typed VIN, or from a plate and state that
 * first resolve to a list of candidate vehicles. The injected services and the main delegate are
 * handed to an EnterVinViewModel built with each new view. That view model does the network work
 * and keeps its subscriptions. The button listeners forward the text to it, and the view teardown
 * disposes its work. setMainDelegate must be called before the view is created.
 */
package com.dranonia.dealerapp.entervin

import android.app.AlertDialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseDialogFragment
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.main.MainDelegate
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.network.epi.QuickVinItem
import com.dranonia.dealerapp.network.epi.yearMakeModel
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.vhr.VhrViewDelegate
import kotlinx.android.synthetic.main.dialog_enter_vin.*
import javax.inject.Inject

/**
 * Takes a VIN, or a plate and a state, and runs its report. Shown by MainActivity, which hands
 * itself over as the main delegate.
 */
class EnterVinDialogFragment : BaseDialogFragment(), VhrViewDelegate {

    /**
     * Set during the injection that BaseDialogFragment.onCreate starts ahead of super.onCreate.
     * Each of these is passed on to the view model in onCreateView.
     */
    @Inject lateinit var api: Api
    @Inject lateinit var inventoryStore: InventoryStore
    @Inject lateinit var loginManager: LoginManager
    @Inject lateinit var settingsWrapper: SettingsWrapper
    @Inject lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper
    @Inject lateinit var subscriberStore: SubscriberStore

    /**
     * onCreateView reads this lateinit, so a dialog shown without setMainDelegate throws
     * UninitializedPropertyAccessException when its view is built.
     */
    private lateinit var mainDelegate: MainDelegate
    /**
     * Replaced each time a view is created. The listeners set in onViewCreated and the cleanup in
     * onDestroyView all act on the current instance.
     */
    private lateinit var viewModel: EnterVinViewModel

    /**
     * Because it is not empty, BaseDialogFragment.onResume logs "enter_vin" through
     * Analytics.trackEvent on every resume.
     */
    override var viewTrackingName: String = "enter_vin"

    fun setMainDelegate(mainDelegate: MainDelegate) {
        this.mainDelegate = mainDelegate
    }

    override fun injectDependencies() {
        // Uses the hosting activity, so a new activity-bound component is built for each injection
        // of this dialog.
        DealerApplication.activityComponent(activity).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only removes the title area. This must run
        // before the dialog itself is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built here rather than in onCreate: a dialog restored by the fragment manager gets its
        // main delegate only after its onCreate.
        viewModel = EnterVinViewModel(this, mainDelegate, api, settingsWrapper, sharedPreferencesWrapper,
                inventoryStore, subscriberStore, loginManager, analytics)
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_enter_vin, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text is read at click time. On success the view model closes this dialog through the
        // main delegate.
        runVinButton.setOnClickListener { viewModel.runVin(vinEditText.text.toString()) }
        runPlateButton.setOnClickListener {
            // The spinner's label text is passed as is. The view model turns the placeholder into
            // an empty state, and the matching vehicles come back to displayQuickVins.
            viewModel.runPlate(plateEditText.text.toString(), stateSpinner.selectedItem.toString(), ::displayQuickVins)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A run dropped here never clears its loading flag, so it is cleared with it.
        viewModel.clearDisposableContainer()
        // Otherwise a recreated view would start with the loading indicator stuck on.
        viewModel.isLoading = false
    }

    /**
     * The labels are built in the same order as quickVins, so the tapped index selects the
     * matching VIN. For example, tapping the second label runs quickVins[1].vin. Cancel only
     * dismisses the list.
     */
    private fun displayQuickVins(quickVins: Array<QuickVinItem>) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.choose_vehicle)
                .setItems(quickVins.map { it.decode.yearMakeModel }.toTypedArray()) { _, which ->
                    viewModel.runVin(quickVins[which].vin)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
}
