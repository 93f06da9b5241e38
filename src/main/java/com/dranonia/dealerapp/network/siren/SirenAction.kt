/*
 * Describes one Siren action: a named HTTP request with its method, href, content types and
 * fields.
 */
package com.dranonia.dealerapp.network.siren

import com.dranonia.dealerapp.storage.model.Action

data class SirenAction (
    val name: String,
    val method: String,
    var href: String,
    val type: String?,
    val accept: String?,
    val fields: List<SirenField>?
) {

    /**
     * Copies a stored Action, converting each of its fields into a SirenField.
     */
    constructor(action: Action) : this(
        name   = action.name,
        method = action.method,
        href   = action.href,
        type   = action.type,
        accept = action.accept,
        fields = action.fields?.map { field -> SirenField(field.name, field.type, field.value) }
    )

}
