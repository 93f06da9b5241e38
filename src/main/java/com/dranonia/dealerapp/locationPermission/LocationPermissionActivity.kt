/*
 * Shows a location permission prompt and closes itself once the permission is held. Its texts and
 * image come from the view model and are refreshed on every resume. The primary button opens the
 * app's settings page, the device location settings, or the runtime permission request, depending
 * on the view model's state. Permission results carrying the manager's request code go to the
 * manager. The view model reads location and rationale state back through this activity as its
 * delegate, and that state comes from the manager.
 */
package com.dranonia.dealerapp.locationPermission

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.security.LocationPermissionManager
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import javax.inject.Inject

class LocationPermissionActivity : BaseActivity(), LocationPermissionDelegate {
    /**
     * Filled by injectDependencies from the application's activity component, and read in onCreate
     * to build both collaborators.
     */
    @Inject
    lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper

    private lateinit var locationPermissionManager: LocationPermissionManager
    private lateinit var viewModel: LocationPermissionViewModel

    override fun getActivity(): LocationPermissionActivity = this

    override fun injectDependencies() {
        DealerApplication.activityComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_permission)

        // The manager is created before the view model because the view model's queries are
        // forwarded through this activity to the manager. Both callbacks mark location as asked,
        // clear the ignored flag and close the screen, so either one leaves the same stored state.
        locationPermissionManager = LocationPermissionManager(
            this,
            {
                sharedPreferencesWrapper.hasEverAskedForLocation = true
                sharedPreferencesWrapper.locationPermissionsWereIgnored = false
                finish()
            },
            {
                sharedPreferencesWrapper.hasEverAskedForLocation = true
                sharedPreferencesWrapper.locationPermissionsWereIgnored = false
                finish()
            },
            sharedPreferencesWrapper
        )

        viewModel = LocationPermissionViewModel(
            this,
            sharedPreferencesWrapper,
            analytics
        )
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on each resume so that returning from a settings screen opened by
        // primaryButtonTap shows texts matching the new state.
        configureUi()

        if (locationPermissionManager.hasPermission()) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when {
            // Only results whose request code the manager claims are handled here; all other
            // results go to the superclass.
            locationPermissionManager.handlesRequestCode(requestCode) -> locationPermissionManager.handleGrantResults(grantResults)
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun primaryButtonTap(view: View) {
        when {
            // The branch order matches the view model's text choices. For example, asked before,
            // no rationale and location on opens the app details page. With location off, the
            // device location settings open instead. Otherwise the runtime permission is
            // requested.
            viewModel.theyHaveCheckedNever() -> startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", applicationContext.packageName, null)))
            !this.locationPermissionManager.systemLocationIsEnabled() -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            else -> locationPermissionManager.askForPermission()
        }
    }

    fun ignorePermissionsButtonTap(view: View) {
        // Sets the flag that both manager callbacks clear, then closes without requesting
        // anything.
        sharedPreferencesWrapper.locationPermissionsWereIgnored = true
        finish()
    }

    override fun showLoadingIndicator() {

    }

    override fun hideLoadingIndicator() {

    }

    /**
     * Both delegate queries forward to the manager for the view model's decisions.
     */
    override fun systemLocationIsEnabled(): Boolean {
        return locationPermissionManager.systemLocationIsEnabled()
    }

    override fun shouldShowRationale(): Boolean {
        return locationPermissionManager.shouldShowRationale()
    }

    //region UI BINDING
    private fun configureUi() {
        // The view model returns resource ids, which are resolved to text here.
        findViewById<TextView>(R.id.headerTextView).text = applicationContext.getString(viewModel.headerText())

        findViewById<TextView>(R.id.explanationTextView).text = applicationContext.getString(viewModel.explanationText())

        findViewById<Button>(R.id.primaryButton).text = applicationContext.getString(viewModel.primaryButtonText())

        findViewById<ImageView>(R.id.imageView).setImageResource(viewModel.explanationViewResourceId())
    }
}
