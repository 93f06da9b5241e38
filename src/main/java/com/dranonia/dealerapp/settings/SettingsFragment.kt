package com.dranonia.dealerapp.settings

import android.os.Bundle
import android.preference.PreferenceFragment
import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R

/**
 * The settings that SettingsWrapper reads, stored in the default shared preferences under the
 * keys of their string resources.
 */
class SettingsFragment : PreferenceFragment() {

    lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DealerApplication.activityComponent(activity).inject(this)
        addPreferencesFromResource(R.xml.preferences)
    }
}
