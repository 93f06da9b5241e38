/*
 * Runs one scan per screen: onCreate starts the camera, onActivityResult decodes the returned
 * picture with ZXing, and finishWith sets the result and closes. startTime is the only state the
 * steps share; it is saved and restored with the instance state so the reported duration covers
 * the whole scan, also across recreation. When decoding fails the screen stays open behind a
 * dialog whose retry starts the camera again.
 */
package com.dranonia.scanner

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import com.dranonia.dealerapp.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Asks the system camera for a picture and reads the VIN barcode in it. Returns RESULT_CODE with
 * the "VIN" extra, or REQUEST_CANCELLED_CODE; both carry "duration", the seconds since the start.
 */
class ScannerActivity : Activity() {

    /**
     * Both result codes sit at or above RESULT_FIRST_USER, so they never equal RESULT_OK or
     * RESULT_CANCELED.
     */
    companion object {
        const val REQUEST_CODE = 4901
        const val RESULT_CODE = Activity.RESULT_FIRST_USER
        const val REQUEST_CANCELLED_CODE = Activity.RESULT_FIRST_USER + 1
        private const val CAMERA_REQUEST_CODE = 1
        private const val START_TIME_KEY = "startTime"
    }

    /**
     * Taken when the instance is built; on recreation onCreate replaces it with the saved value.
     */
    private var startTime = SystemClock.elapsedRealtime()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen already has its picture asked for.
        if (savedInstanceState == null) {
            takePicture()
        } else {
            startTime = savedInstanceState.getLong(START_TIME_KEY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(START_TIME_KEY, startTime)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != CAMERA_REQUEST_CODE) {
            return
        }
        // Every camera result other than RESULT_OK ends the scan as cancelled, with no VIN extra.
        if (resultCode != Activity.RESULT_OK) {
            finishWith(REQUEST_CANCELLED_CODE)
            return
        }
        // The camera app hands back a small Bitmap in the "data" extra.
        val vin = data?.getParcelableExtra<Bitmap>("data")?.let { decode(it) }
        // A null vin means no picture came back or nothing could be decoded; both lead to the
        // retry dialog instead of a result.
        if (vin != null) {
            finishWith(RESULT_CODE, vin)
        } else {
            showNoBarcodeMessage()
        }
    }

    override fun onBackPressed() {
        finishWith(REQUEST_CANCELLED_CODE)
    }

    private fun takePicture() {
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE)
    }

    private fun decode(picture: Bitmap): String? {
        // One ARGB int per pixel, width times height; a 500 by 120 picture needs 60,000.
        val pixels = IntArray(picture.width * picture.height)
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(picture.width, picture.height, pixels)))
        // ReaderException is the parent of ZXing's not-found, checksum and format errors, so each
        // of them becomes null here.
        return try {
            MultiFormatReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: ReaderException) {
            null
        }
    }

    /**
     * The negative button cancels the dialog, so it and back both end in the cancel listener.
     */
    private fun showNoBarcodeMessage() {
        AlertDialog.Builder(this)
                .setMessage(R.string.scan_no_barcode)
                .setPositiveButton(R.string.scan_try_again) { _, _ -> takePicture() }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
                .setOnCancelListener { finishWith(REQUEST_CANCELLED_CODE) }
                .show()
    }

    private fun finishWith(resultCode: Int, vin: String? = null) {
        // Milliseconds divided by 1000.0 give seconds as a Double string, so 2,350 ms becomes
        // "2.35".
        val data = Intent().putExtra("duration", ((SystemClock.elapsedRealtime() - startTime) / 1000.0).toString())
        vin?.let { data.putExtra("VIN", it) }
        setResult(resultCode, data)
        finish()
    }
}
