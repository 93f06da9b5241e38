package com.dranonia.dealerapp.framework

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranonia.dealerapp.Analytics

/**
 * Injects the subclass before super.onCreate, so fields are set when the subclass's onCreate body
 * runs and when restored fragments are created; a screen with a viewTrackingName is tracked on
 * every resume.
 */
abstract class BaseActivity : AppCompatActivity() {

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
