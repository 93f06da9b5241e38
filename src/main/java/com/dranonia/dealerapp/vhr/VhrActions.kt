/*
 * Wraps the steps of the vehicle history report flow as RxJava Completable and Single values so a
 * caller can chain them: input validation, an optional confirmation dialog, network fetches,
 * saving, and opening the report screen. The fetch methods look up the stored subscriber by the id
 * kept in shared preferences, or use a new Subscriber if none is found. They pass it through
 * refreshTokenIfNeeded, which logs in again with the saved credentials before the network call
 * whenever the current login is not valid. Failed validation and a cancelled dialog arrive as
 * onError, not as a value.
 */
package com.dranonia.dealerapp.vhr

import com.dranonia.dealerapp.framework.exceptions.CancelledException
import com.dranonia.dealerapp.framework.exceptions.ValidationException
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.network.epi.QuickVinItem
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.storage.model.Subscriber
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class VhrActions(
        val vhrViewDelegate: VhrViewDelegate,
        val api: Api,
        val settingsWrapper: SettingsWrapper,
        val sharedPreferencesWrapper: SharedPreferencesWrapper,
        val inventoryStore: InventoryStore,
        val subscriberStore: SubscriberStore,
        val loginManager: LoginManager
) {
    private val TAG = VhrActions::class.java.simpleName

    // Display action

    fun displayConfirm(): Completable {
        // Completion depends on the dialog callbacks: confirming completes the stream and
        // cancelling fails it with CancelledException. With the setting off, the stream completes
        // at once without showing anything.
        return Completable.create { emitter ->
            if (settingsWrapper.shouldConfirmVin()) {
                vhrViewDelegate.displayConfirmDialog(
                        { emitter.onComplete() },
                        { emitter.onError(CancelledException()) }
                )
            } else {
                emitter.onComplete()
            }
        }
    }

    fun displayQuickVins(quickVinArray: Array<QuickVinItem>): Single<Array<QuickVinItem>> {
        // Emits the given array unchanged when subscribed. No filtering or display happens inside
        // this method.
        return Single.create { emitter ->
            emitter.onSuccess(quickVinArray)
        }
    }

    fun displayVhr(inventoryItem: InventoryItem): Single<InventoryItem> {
        // The activity starts during subscription, before success is emitted, so each new
        // subscription starts it again.
        return Single.create { emitter ->
            vhrViewDelegate.startVhrActivity(inventoryItem)
            emitter.onSuccess(inventoryItem)
        }
    }

    // Fetch action

    fun getInventoryItemWithHtml(vin: String, enterNewVin: Boolean): Single<InventoryItem> {
        // With a valid login, the stored (or empty) subscriber is sent to the API. After a
        // refresh, the subscriber emitted by api.refreshSubscriber() is sent instead.
        return refreshTokenIfNeeded(subscriberStore.getSubscriber(sharedPreferencesWrapper.subscriberId) ?: Subscriber())
                .flatMap { subscriber -> api.getInventoryItemWithHtml(vin, enterNewVin, subscriber) }
    }

    fun getVinFromPlate(plate: String, state: String): Single<Array<QuickVinItem>> {
        // The refreshed subscriber is ignored here. The flatMap only makes the plate lookup wait
        // until any needed login has finished.
        return refreshTokenIfNeeded(subscriberStore.getSubscriber(sharedPreferencesWrapper.subscriberId) ?: Subscriber())
                .flatMap { _ -> api.getQwikVin(plate, state) }
    }

    // Save action

    fun saveInventory(inventoryItem: InventoryItem) = inventoryStore.saveInventoryItem(inventoryItem)

    // Validate action

    fun validatePlate(plate: String, state: String): Completable {
        return Completable.create { emitter ->
            if (isValidPlate(plate, state)) {
                emitter.onComplete()
            } else {
                emitter.onError(ValidationException(vhrViewDelegate.getInvalidPlateErrorMessage(plate)))
            }
        }
    }

    fun validateVin(vin: String): Completable {
        return Completable.create { emitter ->
            if (isValidVin(vin)) {
                emitter.onComplete()
            } else {
                emitter.onError(ValidationException(vhrViewDelegate.getInvalidVinErrorMessage(vin)))
            }
        }
    }

    // Private

    private fun refreshTokenIfNeeded(subscriber: Subscriber): Single<Subscriber> {
        // The re-login path subscribes on the io scheduler. The valid-login path emits the given
        // subscriber straight away on the subscribing thread.
        return if (!loginManager.isValidLogin()) {
            val user = sharedPreferencesWrapper.user()
            loginManager.loginRequestSingle(user.username, user.password)
                    .flatMap { api.refreshSubscriber() }
                    .subscribeOn(Schedulers.io())
        } else {
            Single.just(subscriber)
        }
    }

    // Static

    companion object {
        /**
         * Only requires both strings to be non-empty. The placeholder "State" passes here,
         * although isValidState rejects it.
         */
        fun isValidPlate(plate: String, state: String): Boolean =
                plate.isNotEmpty() && state.isNotEmpty()

        /**
         * Rejects exactly the empty string and the literal "State". For example, "TX" passes.
         */
        fun isValidState(state: String): Boolean = !listOf("", "State").contains(state)

        fun isValidVin(vin: String): Boolean {
            // Checks length only: any 17 characters pass, and a 16-character entry fails.
            return vin.length == 17
        }
    }
}
