/*
 * Checks the response wrappers that network answers are parsed into, using the app's shared
 * ServiceFactory.moshi. The parse helper builds a parameterized Type from the reified wrapper
 * class and one type argument, so Moshi picks the adapter for, for example, RespDataJavaBean of
 * List. The tests pin which codes count as success for each wrapper and where its error text comes
 * from.
 */
package com.zenvetia.calligraphy.net

import com.squareup.moshi.Types
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.net.retrofit.bean.RespJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespString
import network.ServiceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ResponseWrappersTest {
    /**
     * Only the raw class of W is used, so the type argument written in W plays no part in the
     * lookup and arg supplies it instead; a null parse result fails on the !!.
     */
    private inline fun <reified W> parse(json: String, arg: Class<*>): W = ServiceFactory.moshi
        .adapter<W>(Types.newParameterizedType(W::class.java, arg)).fromJson(json)!!

    @Test
    fun dataAnswersSucceedOnCode20000Only() {
        val ok = parse<RespDataJavaBean<List<Int>>>("""{"code":20000,"msg":"","data":[1,2]}""", List::class.java)
        assertTrue(ok.isSuccess && ok.isSuccessDataNotNull && ok.isSuccessDataNotEmpty())
        // On success, error holds a fixed text rather than msg.
        assertEquals("result is ok", ok.error)

        // For this wrapper, code 200 is a failure even with data present, and error then returns
        // msg.
        val failed = parse<RespDataJavaBean<String>>("""{"code":200,"msg":"登录已过期","data":"x"}""", String::class.java)
        assertFalse(failed.isSuccessDataNotNull)
        assertEquals("登录已过期", failed.error)

        // A missing msg still parses; an empty list counts as success but not as non-empty data.
        val empty = parse<RespDataJavaBean<List<Int>>>("""{"code":20000,"data":[]}""", List::class.java)
        assertFalse(empty.isSuccessDataNotEmpty())
    }

    @Test
    fun olderAnswersSucceedOnRs1Or200AndExplainFailures() {
        assertTrue(parse<RespJavaBean<String>>("""{"rs":1,"resultMessage":"a"}""", String::class.java).isSuccess)
        assertTrue(parse<RespJavaBean<String>>("""{"rs":200,"resultMessage":"a"}""", String::class.java).isSuccess)
        // When resultMessage is an object, error returns it as compact JSON text until msgDetail
        // is set, which then takes its place.
        val failed = ServiceFactory.moshi.adapter(RespString::class.java)
            .fromJson("""{"rs":0,"resultMessage":{"why":"busy"}}""")!!
        assertEquals("""{"why":"busy"}""", failed.error)
        failed.msgDetail = "稍后再试"
        assertEquals("稍后再试", failed.error)
    }

    @Test
    fun anErrorAnswerCarriesItsTextAndNoData() {
        // A wrapper built from an error text and an exception is never a success and carries no
        // value.
        val error = RespDataJavaBeanError<String>("网络请求异常", IllegalStateException())
        assertFalse(error.isSuccess)
        assertEquals("网络请求异常", error.error)
        assertEquals(null, error.value)
    }
}
