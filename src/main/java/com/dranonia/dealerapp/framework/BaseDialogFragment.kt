package com.dranonia.dealerapp.framework

import android.app.DialogFragment
import android.os.Bundle
import com.dranonia.dealerapp.Analytics

/**
 * Injects the subclass before super.onCreate, so fields are set when the subclass's onCreate body
 * runs; a screen with a viewTrackingName is tracked on every resume.
 */
abstract class BaseDialogFragment : DialogFragment() {

    lateinit var analytics: Analytics

    open var viewTrackingName: String = ""

    abstract fun injectDependencies()

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (viewTrackingName.isNotEmpty()) analytics.trackEvent(viewTrackingName)
    }
}
