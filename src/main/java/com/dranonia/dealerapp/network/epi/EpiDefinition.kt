/*
 * Declares the Retrofit calls to the EPI service, each returning an RxJava Single that emits one
 * parsed response or fails. Paths without a scheme resolve against the Retrofit instance's base
 * URL, while the full URLs in the companion override it. AUTH_TOKEN_PATH is also read by the
 * client's authorization interceptor to leave the login call without a bearer token.
 */
package com.dranonia.dealerapp.network.epi

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface EpiDefinition {

    @GET(BUSINESS_USER_PATH)
    fun getBusinessUser(): Single<BusinessUserResponse>

    @GET(OWNER_GROUP_PATH)
    fun getOwnerGroupLocationTree(): Single<OwnerGroupLocationTreeResponse>

    @GET(QUICKVIN_BASE_PATH)
    fun getQuickVin(
        @Query("licensePlate") licensePlate: String,
        @Query("state") state: String
    ): Single<Array<QuickVinItem>>

    @POST(AUTH_TOKEN_PATH)
    fun login(@Body loginRequest: LoginRequest): Single<LoginResponse>

    @POST("auth/dealer_ownergroup/tokens")
    fun getOwnerGroupToken(@Query("compCode") compCode: String): Single<LoginResponse>

    @POST("auth/dealer_changelocation/tokens")
    fun getUserLocationToken(@Query("compCode") compCode: String): Single<LoginResponse>

    @GET(ACCESS_LOCATIONS_PATH)
    fun getAccessLocations(): Single<Array<LocationResponse>>

    companion object {

        const val AUTH_TOKEN_PATH = "auth/dealer/tokens"

        const val ACCESS_LOCATIONS_PATH =
            "https://portal.example/api/associated-locations"

        const val BUSINESS_USER_PATH = "https://portal.example/api/business-user/"

        const val OWNER_GROUP_PATH =
            "https://portal.example/api/business-user/owner-group"

        const val QUICKVIN_BASE_PATH = "https://portal.example/api/quickvin"
    }
}
