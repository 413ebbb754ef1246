package com.lanrodor.tinyapps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.TinyAppDetails
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.TinyAppEntity
import com.lanrodor.network.RestServiceProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Opens a tiny app (a React Native bundle) by its identifier: finds the app saved from the home
 * templates, asks the server for its current bundle, downloads the bundle when it is missing or
 * older than the server's build, and starts [ReactNativeContainerActivity] with it.
 */
class ReactAppLauncher {

    /** Reads the tiny-app JSON of the server (or of the local table) into an entity; null for null. */
    fun getTinyAppEntityFromTinyAppJson(tinyAppJson: JSONObject?): TinyAppEntity? {
        if (tinyAppJson == null) return null
        return TinyAppEntity(
            tinyAppJson.optString("appId", null),
            tinyAppJson.optString("appName", null),
            tinyAppJson.optString("bundleAssetName", null),
            tinyAppJson.optString("jsModuleName", null),
            tinyAppJson.optString("bundleLocation", null),
            tinyAppJson.optInt("build", 0),
            tinyAppJson.optString("appUrlKey", null),
            tinyAppJson.optString("identifier", null),
            tinyAppJson.optInt("minAppVersion", 0)
        )
    }

    /** Runs off the main thread: returns the app with its bundle in the local tiny-app folder. */
    private fun prepare(identifier: String): TinyAppEntity {
        val localApp = getTinyAppEntityFromTinyAppJson(TinyAppDetails.getTinyAppDetailsByIdentifier(identifier))
            ?: throw IllegalStateException("Unknown tiny app $identifier")
        val app = TinyAppEntityFuture(localApp, this).get()
            ?: throw IllegalStateException("No details for tiny app $identifier")
        val bundleFile = File(Helper.getTinyAppLocalBundleLocation(), app.bundleAssetName)
        if (!bundleFile.exists() || (localApp.build ?: 0) < (app.build ?: 0)) {
            download(app.bundleLocation, bundleFile)
            TinyAppDetails.updateTinyAppDetail(
                localApp.appId, app.appName, app.bundleAssetName, app.jsModuleName,
                app.bundleLocation, app.build
            )
        }
        return app
    }

    private fun download(url: String?, target: File) {
        if (url.isNullOrEmpty()) throw IOException("Tiny app bundle has no location")
        RestServiceProvider.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Tiny app bundle download failed: " + response.code)
            target.parentFile?.mkdirs()
            val part = File(target.path + ".part")
            part.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
            if (!part.renameTo(target)) throw IOException("Tiny app bundle could not be saved")
        }
    }

    companion object {
        /**
         * [owner] is the activity or fragment that launches; the work is dropped when it is
         * destroyed. [onSuccess] runs once the container is started, [onError] on any failure.
         */
        @JvmStatic
        fun launch(
            owner: LifecycleOwner,
            identifier: String,
            params: Bundle?,
            onSuccess: () -> Unit,
            onError: (Throwable) -> Unit
        ) {
            val context: Context = when (owner) {
                is Fragment -> owner.requireContext()
                is Context -> owner
                else -> throw IllegalArgumentException("Tiny apps launch from an activity or a fragment")
            }
            val launcher = ReactAppLauncher()
            val disposable = Single.fromCallable { launcher.prepare(identifier) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ app ->
                    val intent = Intent(context, ReactNativeContainerActivity::class.java)
                    intent.putExtra("appName", app.appName)
                    intent.putExtra("bundleAssetName", app.bundleAssetName)
                    intent.putExtra("jsModuleName", app.jsModuleName)
                    intent.putExtra("arguments", params)
                    context.startActivity(intent)
                    onSuccess()
                }, { e ->
                    ErrorReportProvider.logError(e)
                    onError(e)
                })
            owner.lifecycle.addObserver(DisposeOnDestroyObserver(disposable))
        }
    }
}
