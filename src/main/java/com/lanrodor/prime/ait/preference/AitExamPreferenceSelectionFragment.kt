/*
 * Lets the user pick a board and class for each child in the view model's list, and then validates
 * and saves the choices. onCreate requests the list and resets a pushed-to-server flag, and each
 * emission of the list rebuilds the adapter from a copy of it. Tapping a row opens
 * ListDialogFragment with this fragment as target and request code 1000, and onActivityResult
 * writes the chosen board into that row. The update button checks every row, marks errors on each
 * one, and when all rows are valid stores them keyed by id and finishes the host activity with
 * RESULT_OK.
 */
package com.lanrodor.prime.ait.preference

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.prime.ait.preference.adapter.BoardStandardListAdapter
import com.lanrodor.profile.ListDialogFragment
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import kotlinx.android.synthetic.main.fragment_ait_exam_preference_selection.*

class AitExamPreferenceSelectionFragment : Fragment(), View.OnClickListener {

    // Assigned in onAttach. The cast requires an AppCompatActivity host, and onResume and the save
    // path also cast it to AitExamPreferenceActivity.
    private lateinit var appCompatActivity: AppCompatActivity
    private lateinit var aitExamPreferenceViewModel: AitExamPreferenceViewModel
    private lateinit var boardStandardList: ArrayList<ChildBoardStandard>

    // Stays null until the view model's list first arrives.
    private var boardStandardListAdapter: BoardStandardListAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appCompatActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aitExamPreferenceViewModel =
            ViewModelProviders.of(this).get(AitExamPreferenceViewModel::class.java)

        aitExamPreferenceViewModel.getChildBoardStandards()

        // Reset every time the fragment is created, so the next saved choices count as not yet
        // sent to the server.
        UserManager.getInstance().setAitPrefBoardClassDetailsPushedToServer(false)
    }

    // Hides the whole action bar while this screen is in the foreground.
    override fun onResume() {
        super.onResume()
        (appCompatActivity as AitExamPreferenceActivity).setActionBarVisibility(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ait_exam_preference_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with the fragment as owner ties the observer to the fragment's lifecycle. Each
        // emission builds a new adapter and layout manager from a fresh copy of the list.
        aitExamPreferenceViewModel.childBoardStandard.observe(this, { list ->
            boardStandardList = ArrayList(list.toList())
            boardStandardListAdapter = BoardStandardListAdapter(
                appCompatActivity,
                boardStandardList,
                onSelectBoardClicked
            )
            val layoutManager = LinearLayoutManager(appCompatActivity, RecyclerView.VERTICAL, false)
            rv_child_list.layoutManager = layoutManager
            rv_child_list.adapter = boardStandardListAdapter
        })

        bt_update.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_update -> {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_save_child_class_popup_home.value,
                    null
                )
                if (validateInputs()) {
                    saveChildBoardStandardDetails()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 1000 matches the target request code set in showBoardSelectionDialog. The row index
        // is read from "adapterPosition" and defaults to 0 if that extra is absent.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                val selectedValue = data!!.getStringExtra("data")
                val position = data.getIntExtra("adapterPosition", 0)
                // An empty selection leaves the row's board unchanged.
                if (!TextUtility.isEmpty(selectedValue)) {
                    val childDetails: ChildBoardStandard =
                        boardStandardListAdapter!!.getData()[position]
                    childDetails.board = selectedValue!!
                    boardStandardListAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    fun showBoardSelectionDialog(position: Int) {
        val bundle = Bundle()
        bundle.putString("type", "boards")
        // Sends the row's current board as "selectedValue" and its index as "adapterPosition", the
        // key onActivityResult reads the row from.
        bundle.putString("selectedValue", boardStandardListAdapter!!.getData()[position].board)
        bundle.putInt("adapterPosition", position)
        val listDialogFragment =
            ListDialogFragment()
        listDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
        listDialogFragment.setTargetFragment(this@AitExamPreferenceSelectionFragment, 1000)
        listDialogFragment.arguments = bundle
        listDialogFragment.show(appCompatActivity.supportFragmentManager, ListDialogFragment::class.java.name)
    }

    // Handed to the adapter as the click callback for each row, and it receives the clicked
    // position.
    val onSelectBoardClicked: (Int) -> Unit = { position: Int ->
        showBoardSelectionDialog(position)
    }

    // Checks every row instead of stopping at the first failure, so all errors show at once, and
    // an empty string clears an earlier error. Example: row 0 has a board but no standardId and
    // row 1 is complete, so row 0 gets only the class error, row 1 gets none, and the result is
    // false. With no adapter or an empty list the result is true.
    fun validateInputs(): Boolean {
        var isValid = true
        val childDetailsList = boardStandardListAdapter?.getData()
        var index = 0
        childDetailsList?.forEach {
            if (TextUtility.isEmpty(it.board)) {
                childDetailsList.get(index).boardError = getString(R.string.errorSelectBoard)
                isValid = false
            } else {
                childDetailsList.get(index).boardError = ""
            }
            if (TextUtility.isEmpty(it.standardId)) {
                childDetailsList.get(index).standardError = getString(R.string.str_select_class)
                isValid = false
            } else {
                childDetailsList.get(index).standardError = ""
            }
            index++
        }
        boardStandardListAdapter?.notifyDataSetChanged()
        return isValid
    }

    /**
     * Save child Details
     * */
    fun saveChildBoardStandardDetails() {
        // Keyed by id, so rows that share an id collapse into the last one.
        val childList = HashMap<String, ChildBoardStandard>()

        boardStandardListAdapter!!.getData().forEach {
            childList.put(it.id, it)
        }
        // An empty list saves nothing, but the activity still finishes with RESULT_OK.
        if (childList.isNotEmpty()) {
            ProfilePreferenceUtility.getInstance().saveBoardStandardData(childList)
        }
        (appCompatActivity as AitExamPreferenceActivity).finishAndProceed()
    }

    companion object {
        fun newInstance(): AitExamPreferenceSelectionFragment {
            return AitExamPreferenceSelectionFragment()
        }
    }
}
