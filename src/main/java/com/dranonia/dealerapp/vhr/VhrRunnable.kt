/*
 * Chains the steps of VhrActions into RxJava pipelines. One pipeline looks up a plate and state
 * and shows the matching quick VINs; the other validates a VIN, asks for confirmation, then
 * fetches, saves and shows the history HTML. The *Single methods only build these chains, and the
 * *Disposable methods subscribe to them and route the result or any error to the given handlers.
 * Plate lookup and VIN validation are subscribed on the io scheduler, and results are observed on
 * the Android main thread, so the display steps run there.
 */
package com.dranonia.dealerapp.vhr

import com.dranonia.dealerapp.network.epi.QuickVinItem
import com.dranonia.dealerapp.storage.model.InventoryItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Simple interface with default implementations for rxjava2 calls
 */
interface VhrRunnable {
    val vhrActions: VhrActions

    /**
     * Returns the Disposable from subscribe so the caller can stop the chain. An error from any
     * step reaches errorHandler.
     */
    fun runPlateDisposable(plate: String,
                           state: String,
                           successHandler:(Array<QuickVinItem>) -> Unit,
                           errorHandler:(Throwable) -> Unit) =
            plateStateSingle(plate, state)
                    .subscribe(
                            { successHandler(it) },
                            { errorHandler(it) }
                    )

    fun runVinDisposable(vin: String,
                         successHandler:(InventoryItem) -> Unit,
                         errorHandler:(Throwable) -> Unit) =
            runVinSingle(vin)
                    .subscribe(
                            { successHandler(it) },
                            { errorHandler(it) }
                    )

    fun vhrHtmlDisposable(vin: String,
                          successHandler:(InventoryItem) -> Unit,
                          errorHandler:(Throwable) -> Unit) =
            vhrHtmlSingle(vin, false)
                    .subscribe(
                            { successHandler(it) },
                            { errorHandler(it) }
                    )

    fun plateStateSingle(plate: String, state: String) =
            vhrActions.getVinFromPlate(plate, state)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { listOfVin -> vhrActions.displayQuickVins(listOfVin) }



    fun runVinSingle(vin: String) =
        vhrActions.validateVin(vin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(vhrActions.displayConfirm())
                .andThen(vhrHtmlSingle(vin, true))

    fun vhrHtmlSingle(vin: String,
                          enterNewVin: Boolean) =
            vhrActions.getInventoryItemWithHtml(vin, enterNewVin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap {
                        vhrActions.saveInventory(it)
                    }.flatMap {
                vhrActions.displayVhr(it)
            }
}
