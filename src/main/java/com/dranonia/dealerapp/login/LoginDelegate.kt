/*
 * Navigation callbacks that LoginActivity implements, so its view model can open group selection,
 * terms or the main screen.
 */
package com.dranonia.dealerapp.login

import com.dranonia.dealerapp.framework.ViewModelDelegate
import com.dranonia.dealerapp.network.epi.OwnerGroupLocationTreeResponse

interface LoginDelegate : ViewModelDelegate {
    fun goToMainActivity()
    fun goToTermsActivity()
    fun goToGroupSelectionActivity(ownerGroupTree: OwnerGroupLocationTreeResponse)
}
