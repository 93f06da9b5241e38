/*
 * Persistable and Serializable name, type and value triple, built either empty or from a
 * SirenField's matching properties.
 */
package com.dranonia.dealerapp.storage.model

import com.dranonia.dealerapp.network.siren.SirenField

import io.realm.RealmObject

import java.io.Serializable

open class Field(name: String, type: String, value: String?): RealmObject(), Serializable {
    open var name: String = name
    open var type: String = type
    open var value: String? = value

    @SuppressWarnings("unused")
    constructor(): this("", "", null)

    @SuppressWarnings("unused")
    constructor(field: SirenField): this(field.name, field.type, field.value)
}
