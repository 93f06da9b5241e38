/*
 * Persistable and Serializable description of a named request: its method, href, optional type and
 * accept values, and a list of Field entries.
 */
package com.dranonia.dealerapp.storage.model

import io.realm.RealmList
import io.realm.RealmObject

import java.io.Serializable

open class Action(name: String,
                  fields: RealmList<Field>?,
                  method: String,
                  href: String,
                  type: String?,
                  accept: String?): RealmObject(), Serializable {
    open var name: String = name
    open var fields: RealmList<Field>? = fields
    open var method: String = method
    open var href: String = href
    open var type: String? = type
    open var accept: String? = accept

    /**
     * Realm builds instances through this no-argument constructor, which fills in empty strings
     * and nulls.
     */
    @SuppressWarnings("unused")
    constructor(): this("", null, "", "", null, null)
}
