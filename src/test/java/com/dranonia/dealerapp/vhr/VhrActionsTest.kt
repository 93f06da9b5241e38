/*
 * Checks the input checks that VhrActions runs before a report request: validatePlate, validateVin
 * and the static isValidState. Each check is a Completable, and the local error helper returns the
 * ValidationException message, or null when the check completes.
 */
package com.dranonia.dealerapp.vhr

import android.app.Activity
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.entervin.EnterVinDialogFragment
import com.dranonia.dealerapp.framework.exceptions.ValidationException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Phone

@RunWith(RobolectricTestRunner::class)
class VhrActionsTest {

    /** A plate needs a plate and a state ("State" is none), a VIN 17 characters; failures carry run_plate_error / run_vin_error. */
    @Test
    fun plateStateAndVinChecks() {
        val activity = Phone.start()
        val injected = EnterVinDialogFragment().also { DealerApplication.activityComponent(activity).inject(it) }
        // The delegate only supplies the activity; every other collaborator comes from the
        // injected fragment.
        val actions = VhrActions(object : VhrViewDelegate { override fun getActivity(): Activity = activity },
            injected.api, injected.settingsWrapper, injected.sharedPreferencesWrapper, injected.inventoryStore, injected.subscriberStore, injected.loginManager)
        // test() subscribes; singleOrNull gives null when no error was raised.
        fun error(check: io.reactivex.Completable) = check.test().errors().singleOrNull()?.let { (it as ValidationException).message }

        val plate = " could not be run. Enter a plate and choose a state."
        // An empty plate with a state fails, and the message quotes the empty plate.
        assertEquals("The plate \"\"$plate", error(actions.validatePlate("", "IL")))
        assertEquals("The plate \"ABC1234\"$plate", error(actions.validatePlate("ABC1234", "")))
        assertEquals(null, error(actions.validatePlate("ABC1234", "IL")))
        // The literal "State" counts as no state, just as an empty string does.
        assertEquals(listOf(false, false, true), listOf("State", "", "IL").map { VhrActions.isValidState(it) })
        // 16 and 18 characters both fail; only the 17-character VIN below passes.
        for (vin in listOf("1HGCV1F39KA01234", "1HFIZ0O70UQ8668907")) {
            assertEquals("$vin is not a valid VIN. A VIN has 17 characters.", error(actions.validateVin(vin)))
        }
        assertEquals(null, error(actions.validateVin("1HGCV1F39KA012345")))
    }
}
