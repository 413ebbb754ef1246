/*
 * Shows a dialog in which the user picks a reason for forfeiting an exam, from a list read as JSON
 * from Firebase Remote Config. onCreate keeps the target fragment if it is an AitPaperFragment.
 * onViewCreated then parses the reasons, binds them to the RecyclerView through the adapter and
 * wires two buttons. Continue only dismisses the dialog, while exit hands the adapter's reason to
 * the paper fragment, or shows a toast when that reason is empty. onStart stretches the dialog
 * window to full width.
 */
package com.lanrodor.prime.ait.exam

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.reflect.TypeToken
import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.ait.entities.AITExamForfeitReasonDTO
import com.lanrodor.prime.ait.exam.adapter.AitExamForfeitReasonAdapter
import com.lanrodor.xmpp.utils.JSONParser

class AITExamForfeitReasonDialogFragment : DialogFragment() {
    lateinit var aitExamForfeitReasonEntities: List<AITExamForfeitReasonDTO>
    lateinit var aitExamForfeitReasonAdapter: AitExamForfeitReasonAdapter
    /**
     * Stays null unless the target fragment is an AitPaperFragment; in that case exit with a
     * reason does nothing.
     */
    var aitPaperFragment: AitPaperFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment = targetFragment
        if (fragment is AitPaperFragment) {
            aitPaperFragment = fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_forfeit_exam, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val json = remoteConfig.getString("ait_exam_forfeit_reason")
        // The anonymous TypeToken subclass keeps the generic list element type, which erasure
        // would otherwise lose, so JSONParser can build typed DTOs.
        val listType = object : TypeToken<List<AITExamForfeitReasonDTO?>?>() {}.type
        aitExamForfeitReasonEntities = JSONParser.getFromJSON(json, listType)

        requireView().findViewById<RecyclerView>(R.id.rvReason).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        aitExamForfeitReasonAdapter =
            AitExamForfeitReasonAdapter(aitExamForfeitReasonEntities as MutableList<AITExamForfeitReasonDTO>)
        requireView().findViewById<RecyclerView>(R.id.rvReason).adapter = aitExamForfeitReasonAdapter

        requireView().findViewById<TextView>(R.id.tvContinue).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvExit).setOnClickListener {
            // Exit forwards only a non-empty reason and does not dismiss the dialog itself.
            if (!aitExamForfeitReasonAdapter.reason.isEmpty()) {
                aitPaperFragment?.onExamForfeit(aitExamForfeitReasonAdapter.reason)
            } else {
                Helper.showToast(getString(R.string.str_reason), Toast.LENGTH_LONG, Gravity.CENTER)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart because the dialog window exists by then; width fills the screen, height
        // wraps the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * With the default null, arguments stay null.
         */
        fun newInstance(args: Bundle? = null) = AITExamForfeitReasonDialogFragment().apply {
            arguments = args
        }
    }
}
