/*
 * Fetches dealer data from a Retrofit-built EpiDefinition client and vehicle history reports
 * (VHRs) through a Siren HTTP client, returning RxJava Singles. The main path is
 * getInventoryItemWithHtml. It looks up the VIN in InventoryStore, records a last-run message, and
 * then either re-fetches HTML through the item's cached action or runs the full VHR chain: getVhr,
 * purchaseVhrIfNeeded, getVhrHtml, retryHtmlIfBlank, validateHtml and createInventoryItem.
 * refreshSubscriber turns the business-user response into a Subscriber and saves it to
 * SubscriberStore. Every VHR request adds the last known location as query parameters.
 */
package com.dranonia.dealerapp.network

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.CFXLocationManager
import com.dranonia.dealerapp.framework.exceptions.UnhandledException
import com.dranonia.dealerapp.network.epi.BusinessUserResponse
import com.dranonia.dealerapp.network.epi.EpiDefinition
import com.dranonia.dealerapp.network.epi.LocationResponse
import com.dranonia.dealerapp.network.epi.LoginRequest
import com.dranonia.dealerapp.network.epi.LoginResponse
import com.dranonia.dealerapp.network.epi.OwnerGroupLocationTreeResponse
import com.dranonia.dealerapp.network.epi.QuickVinItem
import com.dranonia.dealerapp.network.epi.RetrofitClientFactory
import com.dranonia.dealerapp.network.siren.SirenAction
import com.dranonia.dealerapp.network.siren.SirenHttpClient
import com.dranonia.dealerapp.network.siren.SirenResponse
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.Action
import com.dranonia.dealerapp.storage.model.Field
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.storage.model.Subscriber

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import io.reactivex.schedulers.Schedulers

import io.realm.RealmList

import java.util.Date

open class Api(
        retrofitClientFactory: RetrofitClientFactory,
        okHttpClientFactory: OkHttpClientFactory,
        val inventoryStore: InventoryStore,
        val subscriberStore: SubscriberStore,
        val sharedPreferencesWrapper: SharedPreferencesWrapper,
        private val locationManager: CFXLocationManager = CFXLocationManager.shared
) {

    /**
     * Nullable, so getNewInventoryItemWithHtml skips event tracking when this is set to null.
     */
    var analytics: Analytics? = Analytics(subscriberStore)
    var epiClient: EpiDefinition =
            retrofitClientFactory.create<EpiDefinition>("https://api.dealerapp.example", EpiDefinition::class.java)
    var sirenHttpClient = SirenHttpClient(okHttpClientFactory)

    open fun getQwikVin(plate: String, state: String): Single<Array<QuickVinItem>> {
        return epiClient.getQuickVin(plate, state)
    }

    open fun getUserLocationToken(compCode: String): Single<LoginResponse> {
        return epiClient.getUserLocationToken(compCode)
    }

    open fun getAccessLocations(): Single<Array<LocationResponse>> {
        return epiClient.getAccessLocations()
    }

    fun getOwnerGroupToken(compCode: String): Single<LoginResponse> {
        return epiClient.getOwnerGroupToken(compCode)
    }

    open fun getOwnerGroupTree(compCode: String): Single<OwnerGroupLocationTreeResponse> {
        return epiClient.getOwnerGroupLocationTree()
    }

    // Get VHR Methods:

    private val getVhr = { _: Subscriber, _: String, vin: String ->
        val location = locationManager.lastKnownLocation()
        val sirenAction = SirenAction("get-vhr", "GET",
                "/vhrs/$vin?clientLatitude=${location.latitude}&clientLongitude=${location.longitude}",
                null, null, null)
        sirenHttpClient.getSirenSingle(sirenAction).subscribeOn(Schedulers.io())
    }

    /**
     * Matches the first destructured component (name) of each action. If "purchase-vhr" is
     * offered, the chain continues with the purchase response; otherwise the original response
     * passes through unchanged.
     */
    private val purchaseVhrIfNeeded = { vhrResponse: SirenResponse ->
        val purchaseAction = vhrResponse.actions?.find { (name) -> name == "purchase-vhr" }
        if (purchaseAction == null) {
            Single.just(vhrResponse)
        } else {
            sirenHttpClient.getSirenSingle(purchaseAction)
        }
    }

    /**
     * Fails the chain with UnknownError when no "view-vhr-english" action exists. The fetched HTML
     * is zipped with the response so later steps keep both.
     */
    private val getVhrHtml: (SirenResponse) -> Single<Pair<SirenResponse, String>> = { vhrResponse ->
        val viewVhrAction = vhrResponse.actions?.find { (name) -> name == "view-vhr-english" }
        if (viewVhrAction == null) {
            Single.error(UnknownError())
        } else {
            sirenHttpClient.getStringSingle(viewVhrAction)
                    .zipWith(Single.just(vhrResponse), BiFunction { vhrHtml: String, actualVhrResponse: SirenResponse -> Pair(actualVhrResponse, vhrHtml) })
        }
    }

    /**
     * Retries only once. A second blank result passes on to validateHtml.
     */
    private val retryHtmlIfBlank = { (response, html): Pair<SirenResponse, String> ->
        if (html.isBlank()) {
            getVhrHtml(response)
        } else {
            Single.just(Pair(response, html))
        }
    }

    /**
     * The throw happens inside map, so the Single emits onError instead of crashing.
     */
    private val validateHtml = { responseAndHtml: Pair<SirenResponse, String> ->
        if (responseAndHtml.second.isBlank()) {
            throw UnhandledException(null)
        } else {
            responseAndHtml
        }
    }

    // Map response and html to InventoryItem
    private val createInventoryItem = { (response, html): Pair<SirenResponse, String> ->
        val actionsList = createRealmActions(response)
        response.properties?.let { (year, vin, model, make) ->
            InventoryItem(vin, year.toString(), make, model, html, actions = actionsList)
        } ?: InventoryItem()
    }

    /**
     * Copies every Siren action, with its fields, into Realm types so the item can be stored.
     * createInventoryItem destructures properties positionally as year, vin, model, make. When
     * properties is null it returns an empty InventoryItem, and the fetched HTML and these actions
     * are dropped.
     */
    private fun createRealmActions(response: SirenResponse): RealmList<Action> {
        val listOfActions = RealmList<Action>()
        response.actions?.forEach { (name, title, method, href, type, fields) ->
            val listOfFields = RealmList<Field>()
            fields?.forEach { field ->
                listOfFields.add(Field(field))
            }
            listOfActions.add(Action(name, listOfFields, title, method, href, type))
        }
        return listOfActions
    }

    /**
     * compCode comes from the stored subscriberId, not from the response. lastUpdatedDate is
     * stamped with the current time, and mustProvideLocation is always true.
     */
    private fun createSubscriber(subscriberResponse: BusinessUserResponse): Subscriber {
        val subId = sharedPreferencesWrapper.subscriberId

        return Subscriber(compCode = subId,
                companyName = subscriberResponse.companyName,
                isUclDealer = subscriberResponse.isUcl,
                isProspectDealer = subscriberResponse.isProspectDealer,
                lastUpdatedDate = Date(),
                mustProvideLocation = true,
                profileCode = subscriberResponse.profileCode,
                isUpp = subscriberResponse.isUpp)
    }

    /**
     * The request runs on the io scheduler, while building and saving the Subscriber happens on
     * the main thread because of observeOn.
     */
    open fun refreshSubscriber(): Single<Subscriber> {
        // Subscriber Management:
        return getBusinessUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map({ this.createSubscriber(it) })
                .map({ subscriber ->
                    subscriberStore.saveSubscriber(subscriber)
                    subscriber
                })
    }

    open fun getBusinessUser(): Single<BusinessUserResponse> {
        return epiClient.getBusinessUser()
    }

    /**
     * Appends the query with "?", so the stored href is expected to carry no query string of its
     * own. The cached item is updated in place with the new HTML and returned.
     */
    private fun getCachedInventoryItemWithHtml(cachedAction: Action, cachedItem: InventoryItem): Single<InventoryItem> {
        val action = SirenAction(cachedAction)
        val loc = locationManager.lastKnownLocation()
        action.href = action.href + "?clientLatitude=${loc.latitude}&clientLongitude=${loc.longitude}"
        return sirenHttpClient.getStringSingle(action)
                .subscribeOn(Schedulers.io())
                .map<InventoryItem> { html ->
                    cachedItem.html = html
                    cachedItem
                }
    }

    /**
     * getVhr ignores its subscriber and cookie arguments; only vin and the last known location
     * shape the request.
     */
    private fun getNewInventoryItemWithHtml(subscriber: Subscriber, vin: String): Single<InventoryItem> {
        val vhrCookie = sharedPreferencesWrapper.username

        analytics?.trackEvent("vin_run")

        return this.getVhr(subscriber, vhrCookie, vin)
                .flatMap(this.purchaseVhrIfNeeded)
                .flatMap(this.getVhrHtml)
                .flatMap(this.retryHtmlIfBlank)
                .map(this.validateHtml)
                .map(this.createInventoryItem)
    }

    open fun getInventoryItemWithHtml(vin: String, dedupe: Boolean, subscriber: Subscriber): Single<InventoryItem> {
        val itemFromStore = inventoryStore.getInventoryItem(vin)
        itemFromStore?.let {
            // All three values use integer division. For example, 50 hours ago gives 3000 min, 50
            // h and 2 days, so the message says "2 days".
            val lastRunMin = (Date().time - it.lastRunDate.time) / (1000 * 60)
            val lastRunHours = lastRunMin / 60
            val lastRunDays = lastRunHours / 24
            val lastRunString = when {
                // Because the tests are strictly greater than 1, 30 hours gives 1 day and falls
                // through to "30 hours". Likewise 90 minutes gives 1 hour and shows "90 minutes".
                lastRunDays > 1 -> "$lastRunDays days "
                lastRunHours > 1 -> "$lastRunHours hours "
                else -> "$lastRunMin minutes "
            }
            // With dedupe the stored message is set; without it any earlier message is cleared.
            if (dedupe)
                inventoryStore.saveLastRunMessage(itemFromStore, "This VIN was previously run $lastRunString ago.")
            else
                inventoryStore.saveLastRunMessage(itemFromStore, null)
        }
        val cachedHtmlAction = itemFromStore?.cachedGetVhrHtmlAction()

        // Any error on the cached path falls back to the full VHR chain. That chain may trigger a
        // purchase and also tracks "vin_run".
        return if (cachedHtmlAction != null) {
            getCachedInventoryItemWithHtml(cachedHtmlAction, itemFromStore)
                    .onErrorResumeNext { getNewInventoryItemWithHtml(subscriber, vin) }
        } else {
            getNewInventoryItemWithHtml(subscriber, vin)
        }
    }

    /**
     * Sends the credentials as a LoginRequest body through the Retrofit client. No token from the
     * response is stored here.
     */
    open fun login(username: String, password: String): Single<LoginResponse> {
        return epiClient.login(LoginRequest(username, password))
    }
}
