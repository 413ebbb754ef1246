/*
 * Wraps Play's SplitInstallManager for requesting and checking on-demand modules. One manager is
 * created lazily from the first context passed in and reused by every later call. buildRequest
 * turns a list of module names into a single install request, and requestModuleDownload starts
 * that request and attaches whichever task listeners are non-null.
 */
package com.lanrodor

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.android.play.core.tasks.Task
import java.util.ArrayList
import kotlin.jvm.JvmStatic

class SplitInstallManagerUtility {

    companion object {

        /**
         * A single cached manager held by the companion and shared by all callers.
         */
        private lateinit var splitInstallManager: SplitInstallManager

        fun getSplitInstallManager(context: Context): SplitInstallManager {
            // Only the first caller's context is used to create the manager; contexts passed later
            // are ignored.
            if (!::splitInstallManager.isInitialized) {
                splitInstallManager = SplitInstallManagerFactory.create(context)
            }
            return splitInstallManager
        }

        fun getSplitInstallRequestBuilder(): SplitInstallRequest.Builder {
            return SplitInstallRequest.newBuilder()
        }

        fun buildRequest(moduleNames: ArrayList<String>): SplitInstallRequest {
            val splitInstallRequestBuilder = getSplitInstallRequestBuilder()
            // All names go into one request, so the modules are installed together as one session.
            for (moduleName in moduleNames) {
                splitInstallRequestBuilder.addModule(moduleName)
            }
            return splitInstallRequestBuilder.build()
        }

        fun requestModuleDownload(
            context: Context,
            moduleNames: ArrayList<String>,
            onSuccesslistener: OnSuccessListener<Int>? = null,
            onCompleteListener: OnCompleteListener<Int>? = null,
            onFailureListener: OnFailureListener? = null
        ) {
            val splitRequest: SplitInstallRequest = buildRequest(moduleNames)
            // The task's Int result is the install session id.
            val task: Task<Int> = getSplitInstallManager(context).startInstall(splitRequest)
            // Each listener is optional, and a null one is simply not attached.
            onSuccesslistener?.apply {
                task.addOnSuccessListener(onSuccesslistener)
            }
            onCompleteListener?.apply {
                task.addOnCompleteListener(onCompleteListener)
            }
            onFailureListener?.apply {
                task.addOnFailureListener(onFailureListener)
            }
        }

        /**
         * Returns true if the module is already installed.
         */
        @JvmStatic
        fun isModuleInstalled(context: Context, moduleName: String): Boolean {
            // A module counts as installed only on an exact match with a name in the manager's
            // installed module set.
            return getSplitInstallManager(context).installedModules.contains(moduleName)
        }
    }
}
