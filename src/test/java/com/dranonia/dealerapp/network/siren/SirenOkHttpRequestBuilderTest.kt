package com.dranonia.dealerapp.network.siren

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SirenOkHttpRequestBuilderTest {

    /** GET puts the fields in the query and sends no body; other methods send the valued fields as a JSON body of the action's type. */
    @Test
    fun queryAndBody() {
        val fields = listOf(SirenField("vin", "hidden", "1HG"), SirenField("note", "text", null))
        val get = SirenOkHttpRequestBuilder(SirenAction("get-vhr", "GET", "/vhrs/1HG", null, "text/html", fields)).build()
        assertEquals("https://www.dealerreports.example/vhrs/1HG?vin=1HG&note", get.url().toString())
        assertEquals("text/html", get.header("Accept"))
        assertNull(get.body())

        val post = SirenOkHttpRequestBuilder(SirenAction("purchase-vhr", "POST", "/vhrs/1HG/purchases", "application/json", null, fields)).build()
        assertEquals("https://www.dealerreports.example/vhrs/1HG/purchases", post.url().toString())
        assertEquals("application/json; charset=utf-8", post.body()!!.contentType().toString())
        assertEquals("""{"vin":"1HG"}""", Buffer().also { post.body()!!.writeTo(it) }.readUtf8())
    }
}
