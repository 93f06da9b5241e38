package com.dranonia.dealerapp

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.widget.EditText
import android.widget.ListView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.Phone

/**
 * Opens the app and signs in as the user does, picks [location] when a list of them shows, and
 * accepts the terms; returns the screen the app then shows.
 */
fun signedIn(granted: Boolean = true, user: String = "dealer1", password: String = "maple123", location: String? = null): Activity {
    if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION)
    val login = Phone.start()
    login.findViewById<EditText>(R.id.loginUsername).setText(user)
    login.findViewById<EditText>(R.id.loginPassword).setText(password)
    Phone.settle()
    Phone.tap("Sign in")
    location?.let { row(Phone.screen().findViewById(R.id.expandableListView), it) }
    return Phone.tap("Accept")
}

/** Taps the list's row whose item reads [text], then follows the app. */
fun row(list: ListView, text: String): Activity {
    val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().contains(text) }
    list.performItemClick(list.getChildAt(i), i, list.adapter.getItemId(i))
    return Phone.follow()
}
