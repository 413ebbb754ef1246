/*
 * Shows a full-screen dialog that downloads on-demand feature modules through Play's split install
 * API and reports their progress. The module names reach the fragment through the arguments built
 * in newInstance and are read in onCreate. Tapping the download button passes them to
 * SplitInstallManagerUtility, with this fragment acting as the success, complete and failure
 * listener of the request task. Session progress arrives separately through onStateUpdate, which
 * is registered only between onResume and onPause. A failed request task unregisters that listener
 * early.
 */
package com.lanrodor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.util.Log
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.android.play.core.tasks.Task
import com.pelvovik.teno.R
import com.lanrodor.SplitInstallManagerUtility.Companion.getSplitInstallManager
import com.lanrodor.SplitInstallManagerUtility.Companion.requestModuleDownload
import java.util.ArrayList
import kotlin.jvm.JvmStatic

class FeatureDownloadDialogFragment : DialogFragment(), SplitInstallStateUpdatedListener,
    OnSuccessListener<Int>, OnCompleteListener<Int>, OnFailureListener {

    /**
     * The argument key that newInstance writes and getExtras reads.
     */
    private val MODULES = "modules"
    /**
     * The request code that Play's confirmation dialog returns its result with.
     */
    private val CONFIRMATION_REQUEST_CODE = 1
    /**
     * Set in getExtras; if the fragment has no arguments the property stays uninitialized, and the
     * download click then throws.
     */
    private lateinit var moduleNames: ArrayList<String>
    private var minBytes: Long = 0
    /**
     * Total size in bytes from the latest session state, used as the progress bar's maximum.
     */
    private var maxBytes: Long = 0
    /**
     * Bytes downloaded so far according to the latest session state.
     */
    private var currentDownloadedBytes: Long = 0

    fun getExtras() {
        arguments?.let { bundle ->
            moduleNames = bundle.getStringArrayList(MODULES)!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getExtras()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_fragment_feature_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every click starts a new install request for the same module list.
        view.findViewById<Button>(R.id.download).setOnClickListener {
            requestModuleDownload(
                requireContext(),
                moduleNames,
                this,
                this,
                this
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the call in onPause, so state updates reach this fragment only while it is
        // resumed and its view exists for requireView.
        getSplitInstallManager(requireContext()).registerListener(this)
        // Done here because DialogFragment shows its dialog in onStart, so by now the window
        // exists; this makes the dialog fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onPause() {
        super.onPause()
        getSplitInstallManager(requireContext()).unregisterListener(this)
    }

    override fun onSuccess(p0: Int?) {
        Log.d("Teno", "a")
    }

    /**
     * Fires after either success or failure; updates stop only when the request task fails.
     */
    override fun onComplete(p0: Task<Int>) {
        Log.d("Teno", "a")
        if (!p0.isSuccessful) {
            // The fragment may already be detached when the task finishes, so the listener is
            // removed only if a context is still available.
            context?.let { getSplitInstallManager(it).unregisterListener(this) }
        }
    }

    override fun onFailure(exception: Exception) {
        Log.d("Teno", "a")
        context?.let { getSplitInstallManager(it).unregisterListener(this) }
    }

    fun setProgress(progress: Int) {
        // Needs a live view; requireView throws once the view is destroyed.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = progress
    }

    override fun onStateUpdate(state: SplitInstallSessionState) {
        // The byte counts come as Long values and are converted to Int for the ProgressBar. For
        // example, a 5,000,000-byte download gives a maximum of 5,000,000, and progress rises
        // toward it while the status is DOWNLOADING.
        maxBytes = state.totalBytesToDownload()
        currentDownloadedBytes = state.bytesDownloaded()
        requireView().apply {
            findViewById<ProgressBar>(R.id.progress_bar).max = maxBytes.toInt()
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress_bar).isIndeterminate = true
        }
        // Any status not listed below leaves the text as it was and only gets the progress bar
        // changes made above.
        when (state.status()) {
            SplitInstallSessionStatus.CANCELED -> {
                requireView().apply {
                    findViewById<TextView>(R.id.loading_or_error_text).text =
                        "Your cancelled has been "
                }
            }
            SplitInstallSessionStatus.CANCELING -> {
                requireView().apply {
                    findViewById<TextView>(R.id.loading_or_error_text).text =
                        "Cancelling your request"
                }
            }
            SplitInstallSessionStatus.DOWNLOADED -> {
                requireView().apply {
                    findViewById<TextView>(R.id.loading_or_error_text).text =
                        "Download is complete"
                }
            }
            SplitInstallSessionStatus.DOWNLOADING -> {
                requireView().apply {
                    // Progress and maximum are both measured in bytes, so the bar fills in
                    // proportion to the data downloaded.
                    findViewById<ProgressBar>(R.id.progress_bar).progress =
                        currentDownloadedBytes.toInt()
                    findViewById<TextView>(R.id.loading_or_error_text).text =
                        "Please wait while your download is in progress"
                }
            }
            SplitInstallSessionStatus.FAILED -> {
                requireView().apply {
                    // The bar is hidden on failure, so only the error text remains.
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    findViewById<TextView>(R.id.loading_or_error_text).text =
                        "Something went wrong, please try again later"
                }
            }
            SplitInstallSessionStatus.INSTALLED -> {
                requireView().apply {
                    findViewById<TextView>(R.id.loading_or_error_text).text =
                        "You are now able to access the new feature"
                }
            }
            SplitInstallSessionStatus.INSTALLING -> {
                requireView().apply {
                    findViewById<TextView>(R.id.loading_or_error_text).text =
                        "We are installing the module...Please wait"
                }
            }
            // A large download waits for the user's consent, asked in Play's own dialog.
            SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {
                getSplitInstallManager(requireContext()).startConfirmationDialogForResult(
                    state, requireActivity(), CONFIRMATION_REQUEST_CODE
                )
            }
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param moduleNames Parameter 1.
         * @return A new instance of fragment FeatureDownloadDialogFragment.
         */
        @JvmStatic
        fun newInstance(
            context: Context,
            moduleNames: ArrayList<String>?
        ):
                FeatureDownloadDialogFragment {
            // Inside apply, MODULES refers to the new instance's property, so the key matches the
            // one getExtras reads.
            return FeatureDownloadDialogFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(MODULES, moduleNames)
                }
            }
        }
    }
}
