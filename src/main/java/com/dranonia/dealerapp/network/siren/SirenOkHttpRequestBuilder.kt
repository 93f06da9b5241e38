/*
 * Turns a SirenAction into an OkHttp Request: href is appended to a fixed host, accept becomes the
 * Accept header, and fields become query parameters for GET or a JSON body otherwise.
 */
package com.dranonia.dealerapp.network.siren

import com.google.gson.Gson
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class SirenOkHttpRequestBuilder (val action : SirenAction) {

    // region -   U T I L I T I E S

    private fun body() : RequestBody? {
        // GET sends no body, and url() puts its fields in the query string instead.
        if (action.method == "GET") return null

        val map = HashMap<String, String>()
        // Null-valued fields are dropped, so fields a="1" and b=null give the body {"a":"1"}.
        action.fields?.forEach { field ->
            val value = field.value ?: return@forEach
            map[field.name] = value
        }

        return RequestBody.create(
                MediaType.parse(action.type ?: ""),
                Gson().toJson(map)
        )
    }


    private fun headers() : Headers? {
        val headersBuilder = Headers.Builder()

        action.accept?.let {
            headersBuilder.add("Accept", it)
        }

        return headersBuilder.build()
    }


    private fun url() : HttpUrl? {
        val parsedUrl = HttpUrl.parse("https://www.dealerreports.example" + action.href)
        val urlBuilder = parsedUrl?.newBuilder()

        if (action.method == "GET") {
            action.fields?.forEach { field ->
                urlBuilder?.addQueryParameter(field.name, field.value)
            }
        }

        return urlBuilder?.build()
    }

    // endregion



    // region -   B U I L D

    fun build() : Request {
        val requestBuilder = Request.Builder()

        headers()?.let { requestBuilder.headers(it) }
        url()?.let     { requestBuilder.url(it) }

        // OkHttp rejects a body on GET, so body() returning null there keeps this call valid.
        requestBuilder.method(action.method, body())

        return requestBuilder.build()
    }

    // endregion

}
