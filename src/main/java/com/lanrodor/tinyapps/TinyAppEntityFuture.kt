/*
 * Wraps a blocking fetch of one tiny app's details as a Future. Nothing is requested when the
 * object is built; each get call sends a new GET for tinyApp.appId and waits on a Volley
 * RequestFuture. It then turns the response's data.tinyapp object into an entity through the
 * launcher. Cancellation is not supported, and isDone turns true only after a get has finished
 * parsing.
 */
package com.lanrodor.tinyapps

import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.entities.TinyAppEntity
import com.lanrodor.xmpp.service.FutureRequestManager

import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class TinyAppEntityFuture(private val tinyApp: TinyAppEntity, private val launcher: ReactAppLauncher) : Future<TinyAppEntity?> {
    /**
     * Set only after a response is parsed. A timeout or a request error leaves it false.
     */
    var isTaskDone = false
    @Throws(ExecutionException::class, InterruptedException::class)
    override fun get(): TinyAppEntity? {
        return get(10, TimeUnit.SECONDS)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return false
    }

    override fun isCancelled(): Boolean {
        return false
    }

    override fun isDone(): Boolean {
        return isTaskDone
    }

    // Blocks until the tiny app details request completes or the timeout elapses
    @Throws(ExecutionException::class, InterruptedException::class)
    override fun get(timeout: Long, unit: TimeUnit): TinyAppEntity? {
        val headers = HashMap<String?, String?>()
        // Every request carries the current time in milliseconds as a "timestamp" header.
        headers["timestamp"] = System.currentTimeMillis().toString()
        val requestFuture = RequestFuture.newFuture<String>()
        val manager = FutureRequestManager(Request.Method.GET, TenoUrls.TINY_APP_PLATFORM + tinyApp.appId,
                headers, null, requestFuture, requestFuture)
        manager.makeRequest("get-tiny-app-details")
        // The same future acts as both the success and the error listener. A Volley error
        // therefore surfaces as ExecutionException, and running past the timeout throws
        // TimeoutException.
        val response = requestFuture.get(timeout, unit)
        // Expects a body shaped like {"data":{"tinyapp":{...}}}. Only the inner object reaches the
        // launcher.
        val tinyAppData = JSONObject(response).optJSONObject("data").optJSONObject("tinyapp")
        val tinyAppEntity = launcher.getTinyAppEntityFromTinyAppJson(tinyAppData)
        isTaskDone = true
        return tinyAppEntity
    }
}
