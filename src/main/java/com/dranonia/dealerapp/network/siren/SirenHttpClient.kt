package com.dranonia.dealerapp.network.siren

import com.dranonia.dealerapp.network.OkHttpClientFactory
import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

open class SirenHttpClient (okHttpClientFactory: OkHttpClientFactory) {


    // region -   P R I V A T E   V A R I A B L E S

    private var okHttpClient : OkHttpClient = okHttpClientFactory.create()

    // endregion



    // region -   P R I V A T E   U T I L I T I E S

    private val sirenResponseFor : (Request) -> Single<SirenResponse> = { request ->
        Single.create { emitter ->
            val response : Response = okHttpClient.newCall(request).execute()
            // Nothing runs until subscription; each subscriber triggers its own blocking execute()
            // call. The body is streamed straight into Gson.
            val sirenResponse : SirenResponse? = Gson().fromJson(
                response.body()?.charStream(),
                SirenResponse::class.java
            )
            response.close()

            emitter.onSuccess(sirenResponse)
        }
    }


    private val stringResponseFor : (Request) -> Single<String> = { request ->
        Single.create { emitter ->
            val response : Response = okHttpClient.newCall(request).execute()

            // A missing body yields an empty string rather than an error.
            emitter.onSuccess(response.body()?.string() ?: "")
        }
    }


    // endregion



    // region -   R E Q U E S T S

    open fun getSirenSingle(action : SirenAction) : Single<SirenResponse> {
        // Builds a fresh request from the action on every call.
        return sirenResponseFor(SirenOkHttpRequestBuilder(action).build())
    }


    open fun getStringSingle(action : SirenAction) : Single<String> {
        return stringResponseFor(SirenOkHttpRequestBuilder(action).build())
    }

    // endregion

}
