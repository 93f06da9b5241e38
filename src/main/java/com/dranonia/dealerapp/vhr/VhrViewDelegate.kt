/*
 * Supplies the default UI behaviour for the VHR flow, all built on the Activity from getActivity.
 * It builds error text from string templates, shows a run or cancel confirmation dialog, and
 * launches VhrActivity. The history HTML is written to a temp file, and only that file's path and
 * the VIN go into the Intent.
 */
package com.dranonia.dealerapp.vhr

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.storage.model.InventoryItem
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

//the delegate will actually handle all of the interaction with the views
interface VhrViewDelegate {
    fun getActivity(): Activity
    fun getInvalidPlateErrorMessage(plate: String): String {
        val errorTemplate = getActivity().resources.getString(R.string.run_plate_error)
        return String.format(errorTemplate, plate)
    }
    fun getInvalidVinErrorMessage(vin: String): String {
        val errorTemplate = getActivity().resources.getString(R.string.run_vin_error)
        return String.format(errorTemplate, vin)
    }
    fun displayConfirmDialog(ok:() -> Unit, cancel:() -> Unit) {
            AlertDialog.Builder(getActivity())
                    .setMessage(getActivity().resources.getString(R.string.run_vin_confirmation))
                    .setPositiveButton(getActivity().resources.getString(R.string.run)) { _, _ -> ok() }
                    .setNegativeButton(getActivity().resources.getString(R.string.cancel)){ dialog, _ -> dialog?.cancel() }
                    .setOnCancelListener { cancel() }
                    .show()
    }

    @Throws(IOException::class)
    fun startVhrActivity(inventoryItem: InventoryItem) {
        val tempPath = writeInventoryItemToTemp(inventoryItem)
        Intent(getActivity(),VhrActivity::class.java).let {
            it.putExtra(VhrActivity.VHR_HTML_TEMP_PATH_KEY,tempPath)
            it.putExtra(VhrActivity.VHR_VIN_KEY,inventoryItem.vin)
            getActivity().startActivity(it)
        }
    }

    @Throws(IOException::class)
    private fun writeInventoryItemToTemp(inventoryItem: InventoryItem): String {
        // File.createTempFile needs a prefix of at least three characters, so a VIN shorter than
        // that throws IllegalArgumentException here; the file is created in the system temp
        // directory.
        val tempFile = File.createTempFile(inventoryItem.vin, ".html")
        FileOutputStream(tempFile).use { it.write(inventoryItem.html?.toByteArray()) }
        return tempFile.path
    }
}
