/*
 * Shows a two-row support list, a phone number row and an email row, and turns taps into a phone
 * call or an email view. A tap on the phone row goes through PhonePermissionManager. That manager
 * is built with callSupport as its grant callback and an empty denial callback. Permission results
 * that reach the activity are passed back to the manager when it claims the request code. The
 * toolbar home button finishes the activity.
 */
package com.dranonia.dealerapp.support

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.framework.extension.setupToolbar
import com.dranonia.dealerapp.security.PhonePermissionManager

class ContactSupportActivity : BaseActivity() {

    private lateinit var phonePermissionManager: PhonePermissionManager

    private fun callSupport() {
        // ACTION_CALL places the call directly instead of opening the dialer, so it needs the
        // phone permission. That is why it is only started from the manager's grant callback.
        val dialIntent = Intent(Intent.ACTION_CALL)
        dialIntent.data = Uri.parse("tel:" + resources.getString(R.string.support_phone_number))
        startActivity(dialIntent)
    }

    private fun emailSupport() {
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            // The whole URI comes from the contact_mail_string resource. ACTION_VIEW lets the
            // system pick an app that handles it.
            data = Uri.parse(resources.getString(R.string.contact_mail_string))
        })
    }

    private fun setupSupportList() {
        findViewById<ListView>(R.id.supportList).adapter = ArrayAdapter<String>(
            this,
            R.layout.support_row,
            listOf(
                resources.getString(R.string.support_phone_number),
                resources.getString(R.string.email_support)
            )
        )

        findViewById<ListView>(R.id.supportList).setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> { phonePermissionManager.doOnPermissionGranted() }
                1 -> { emailSupport() }
            }
        }
    }

    override fun injectDependencies() {
        DealerApplication.activityComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        setupToolbar(
            R.id.supportToolbar,
            resources.getString(R.string.support_title)
        )

        setupSupportList()

        // The manager is assigned after the list is set up. This works because the click listener
        // only reads it when a row is tapped, which happens after onCreate returns.
        phonePermissionManager = PhonePermissionManager(
            activity = this,
            onGranted = ::callSupport,
            onDenied = {}
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only results whose request code the manager recognises go to it, and all others fall
        // through to the base class.
        if (phonePermissionManager.handlesRequestCode(requestCode)) {
            phonePermissionManager.handleGrantResults(grantResults)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
