/*
 * Checks how the HTTP client turns statuses into results. A failed login and a report request with
 * no history fail with ServerException carrying the server's message; an empty location reply
 * reads as an empty list; a 404 body passes through as text.
 */
package com.dranonia.dealerapp.network

import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.entervin.EnterVinDialogFragment
import com.dranonia.dealerapp.framework.exceptions.ServerException
import com.dranonia.dealerapp.network.siren.SirenAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Phone

@RunWith(RobolectricTestRunner::class)
class OkHttpClientFactoryTest {

    /** 400 and up throw ServerException with the EPI or the Siren message, 404 passes, 204 reads as an empty list. */
    @Test
    fun errorMapping() {
        val injected = EnterVinDialogFragment().also { DealerApplication.activityComponent(Phone.start()).inject(it) }
        // A wrong password fails with the message from the server's error body.
        injected.api.login("dealer1", "wrong").test().await()
            .assertError { it is ServerException && it.message == "Invalid username or password." }

        injected.loginManager.loginRequestSingle("dealer1", "maple123").blockingGet()
        // After dealer1 signs in, the location request answers without content, read as zero
        // locations.
        assertEquals(0, injected.api.getAccessLocations().blockingGet().size)

        val siren = injected.api.sirenHttpClient
        val vin = "1HGCV1F39KA000000"
        // A report GET for a VIN with no history fails with the message from the Siren error.
        siren.getStringSingle(SirenAction("get-vhr", "GET", "/vhrs/$vin?clientLatitude=0&clientLongitude=0", null, null, null))
            .test().await().assertError { it is ServerException && it.message == "No vehicle history was found for VIN $vin." }
        // An unknown path answers 404, which does not throw; its body comes back as the string.
        assertTrue(siren.getStringSingle(SirenAction("x", "GET", "/nowhere", null, null, null)).blockingGet()
            .contains("No such resource: /nowhere"))
    }
}
