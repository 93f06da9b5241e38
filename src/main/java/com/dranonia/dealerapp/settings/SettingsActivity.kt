/*
 * Shows the settings screen: it inflates the layout, fills in the version label, sets up the
 * toolbar with a title from a string resource and puts a SettingsFragment into the content frame.
 * Dependency injection goes through the application's activity component.
 */
package com.dranonia.dealerapp.settings

import android.os.Bundle
import android.widget.TextView
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.framework.extension.setupToolbar

class SettingsActivity : BaseActivity() {

    // region Properties

    override var viewTrackingName: String = "settings"

    // endregion

    // region Activity lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)
        // Must run after setContentView, because the version label is looked up in the inflated
        // layout.
        displayAppVersion()
        setupToolbar(R.id.settingsToolbar, resources.getString(R.string.settings))

        fragmentManager.beginTransaction().replace(R.id.frameContent, SettingsFragment()).commit()
    }

    // endregion

    // region Private functions

    private fun displayAppVersion() {
        val appVersionTextView = findViewById<TextView>(R.id.appVersion)
        val versionStringFormat = this.resources.getString(R.string.app_version)
        // The two arguments fill the placeholders of the app_version format in order.
        val versionString = String.format(versionStringFormat, "2.13.0", 90)
        appVersionTextView.text = versionString
    }

    override fun injectDependencies() {
        DealerApplication.activityComponent(this).inject(this)
    }

    // endregion

}
