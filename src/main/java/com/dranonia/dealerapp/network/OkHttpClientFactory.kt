/*
 * Builds an OkHttpClient with 60-second connect, write and read timeouts and four application
 * interceptors that run in the order they are added. Outgoing requests get a User-Agent header.
 * All requests except the login token call also get a bearer token from shared preferences. On the
 * way back, a 204 is first rewritten to 200 with an empty JSON array. Every response is then
 * reported to analytics, and any status above 399 other than 404 aborts the call with a
 * ServerException carrying the server's message.
 */
package com.dranonia.dealerapp.network

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.framework.exceptions.ServerException
import com.dranonia.dealerapp.network.epi.EpiDefinition
import com.dranonia.dealerapp.network.epi.ErrorResponse
import com.dranonia.dealerapp.network.siren.SirenErrors
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

class OkHttpClientFactory(
    val sharedPreferencesWrapper: SharedPreferencesWrapper,
    val analytics: Analytics
) {

    @SuppressWarnings("MagicNumber")
    fun create(): OkHttpClient {
        return with(OkHttpClient.Builder()) {
            setTimeouts(this)
            addInterceptors(this)
            build()
        }
    }

    private fun setTimeouts(okHttpClientBuilder: OkHttpClient.Builder) {
        okHttpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(60, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS)
    }

    private fun addInterceptors(okHttpClientBuilder: OkHttpClient.Builder) {
        // Responses pass back through these interceptors in reverse order, so the 204 rewrite
        // happens before the error interceptor logs or checks the status, and a 204 is logged as
        // 200.
        okHttpClientBuilder.addInterceptor(userAgentHeaderInterceptor())
        okHttpClientBuilder.addInterceptor(authorizationHeaderInterceptor())
        okHttpClientBuilder.addInterceptor(genericErrorHandlingInterceptor())
        okHttpClientBuilder.addInterceptor(noContentResponseInterceptor())
    }

    // Replaces the body of a 204 response with an empty JSON array
    private fun noContentResponseInterceptor(): Interceptor {
        return Interceptor { chain ->
            var response = chain.proceed(chain.request())
            // A 204 has no body, so "[]" is supplied so that array parsers get an empty list; the
            // status becomes 200, since Retrofit drops the body of a 204 whatever it holds.
            if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                response = response.newBuilder()
                    .code(HttpURLConnection.HTTP_OK)
                    .body(ResponseBody.create(MediaType.parse("application/json"), "[]"))
                    .build()
            }
            return@Interceptor response
        }
    }

    private fun loggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
        }
    }

    private fun genericErrorHandlingInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            logResponse(request, response)
            checkForErrorStatus(response)
            response
        }
    }

    private fun logResponse(request: Request, response: Response?) {
        analytics.logHttpResponse(
            request.url().toString(),
            request.method(),
            response?.code()
        )
    }

    // Error statuses other than 404 are turned into a ServerException
    private fun checkForErrorStatus(response: Response?) {
        // Elvis binds tighter than >, so a null response counts as 0 and passes; for example, 500
        // and 400 throw, while 404 and 399 return normally.
        if (response?.code() ?: 0 > 399 && response?.code() != HttpURLConnection.HTTP_NOT_FOUND) {
            // Reading the body consumes it, and this happens only on the throwing path, so
            // successful responses keep their body for the caller.
            val errorBody = response?.body()?.string()
            val errorMessage = getErrorMessage(errorBody)

            throw ServerException(response?.code(), errorMessage)
        }
    }

    private fun getErrorMessage(errorBody: String?): String? {
        return errorBody?.let {
            // The EPI shape is tried first, then the first Siren error message; for example,
            // {"error":"Bad token"} gives "Bad token". A null body or a body matching neither
            // shape gives null.
            getEpiErrorMessage(it) ?: getSirenErrorMessage(it)
        }
    }

    private fun getSirenErrorMessage(errorBody: String): String? {
        return try {
            val errors = Gson().fromJson(errorBody, SirenErrors::class.java)?.errors
            if (!errors.isNullOrEmpty()) return errors.first().message else null
        } catch (ex: JsonParseException) {
            null
        }
    }

    private fun getEpiErrorMessage(errorBody: String) = try {
        // Gson fills fields by reflection, so error can be null despite its non-null type, which
        // lets a Siren body fall through; malformed text throws JsonSyntaxException, a
        // JsonParseException subclass, and ends in null.
        Gson().fromJson(errorBody, ErrorResponse::class.java)?.error
    } catch (ex: JsonParseException) {
        null
    }

    private fun authorizationHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            if (!chain.request().url().encodedPath().contains(EpiDefinition.AUTH_TOKEN_PATH)) {
                // The token is read on every request, so a token saved after login is used by
                // later calls without rebuilding the client.
                val epiToken = sharedPreferencesWrapper.epiToken
                val requestBuilder = chain.request().newBuilder()
                requestBuilder.addHeader("Authorization", "Bearer $epiToken")
                return@Interceptor chain.proceed(requestBuilder.build())
            }
            return@Interceptor chain.proceed(chain.request())
        }
    }

    private fun userAgentHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val requestBuilder = chain.request().newBuilder()
            // Because the header is already set when OkHttp's bridge step runs, the request keeps
            // "android" instead of OkHttp's default agent.
            requestBuilder.addHeader("User-Agent", "android")
            return@Interceptor chain.proceed(requestBuilder.build())
        }
    }
}
