/*
 * Persistable record of a subscribing company keyed by compCode, with dealer flags, a profile
 * code, a location requirement and the time it was last updated. needsRefreshed treats the record
 * as stale once that time is more than ten minutes in the past.
 */
package com.dranonia.dealerapp.storage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The no-argument primary constructor gives every field a default, and both secondary constructors
 * run it before setting their values.
 */
open class Subscriber() : RealmObject() {
    @PrimaryKey
    var compCode: String = ""
    var companyName: String = ""
    var isUclDealer: Boolean = false
    var isUpp: Boolean = false
    var isProspectDealer: Boolean = false
    var lastUpdatedDate: Date = Date()
    var mustProvideLocation: Boolean = false
    var profileCode: String = ""

    /**
     * This form has no companyName or isUpp parameters, so those fields keep their defaults of an
     * empty string and false.
     */
    constructor(
            compCode: String,
            isUclDealer: Boolean,
            isProspectDealer: Boolean,
            lastUpdatedDate: Date,
            mustProvideLocation: Boolean,
            profileCode: String) : this() {
        this.compCode = compCode
        this.isUclDealer = isUclDealer
        this.isProspectDealer = isProspectDealer
        this.lastUpdatedDate = lastUpdatedDate
        this.mustProvideLocation = mustProvideLocation
        this.profileCode = profileCode
    }

    constructor(
            compCode: String,
            companyName: String,
            isUclDealer: Boolean,
            isProspectDealer: Boolean,
            lastUpdatedDate: Date,
            mustProvideLocation: Boolean,
            profileCode: String,
            isUpp: Boolean) : this() {

        this.compCode = compCode
        this.companyName = companyName
        this.isUclDealer = isUclDealer
        this.isProspectDealer = isProspectDealer
        this.lastUpdatedDate = lastUpdatedDate
        this.mustProvideLocation = mustProvideLocation
        this.profileCode = profileCode
        this.isUpp = isUpp
    }

    fun needsRefreshed(): Boolean {
        // The cutoff is now minus 600000 ms. An update made 11 minutes ago falls before it and
        // returns true; one made exactly 10 minutes ago is not before the cutoff, so the result is
        // false.
        return lastUpdatedDate.before(Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10)))
    }
}
