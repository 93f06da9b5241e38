package com.dranonia.dealerapp.framework

import android.app.Fragment
import android.os.Bundle
import com.dranonia.dealerapp.Analytics

/**
 * Injects the subclass before super.onCreate, so fields are set when the subclass's onCreate body
 * runs; a screen with a viewTrackingName is tracked on every resume.
 */
abstract class BaseFragment : Fragment() {

    lateinit var analytics: Analytics

    open var viewTrackingName: String = ""

    abstract fun injectDependencies()

    fun requireView() = view!!

    fun requireActivity() = activity!!

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (viewTrackingName.isNotEmpty()) analytics.trackEvent(viewTrackingName)
    }
}
