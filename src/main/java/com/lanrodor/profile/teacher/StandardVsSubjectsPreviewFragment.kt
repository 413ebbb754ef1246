/*
 * Previews the standards chosen for one board, each with its set of subjects, and saves them to
 * the teacher's academic profile. The board and the standard-to-subjects TreeMap arrive as
 * arguments and are held in the view model. The list adapter receives the map's keys together with
 * that view model. Proceed first checks that every non-preschool standard has at least one
 * subject. It then logs an analytics event labelled from the source and action arguments and asks
 * the view model to save. On success the fragment pops back past selectBoardStandardFragment.
 */
package com.lanrodor.profile.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.teacher.NewHomeFragmentForTeachers
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import java.util.TreeMap

class StandardVsSubjectsPreviewFragment : Fragment() {

    private lateinit var viewModel: StandardvsSubjectPreviewViewModel

    companion object {

        /**
         * POP_UP and PROFILE are the only accepted sources, ADD and EDIT the only accepted
         * actions, ADD_BOARD and EDIT_BOARD are the analytics labels, and SOURCE and ACTION are
         * the bundle keys.
         */
        const val POP_UP = "pop-up"
        const val PROFILE = "profile"

        const val ADD = "add"
        const val EDIT = "edit"

        const val ADD_BOARD = "add board"
        const val EDIT_BOARD = "edit board"

        const val SOURCE = "source"
        const val ACTION = "action"

        @JvmStatic
        @Throws(Exception::class)
        fun newInstance(
            selectedBoard: BoardDto?,
            selectedSubjectList: TreeMap<MasterStandardDto, HashSet<String>>,
            source: String = PROFILE,
            action: String = ADD
        ): StandardVsSubjectsPreviewFragment {
            // Any other value throws; for example, source "home" fails even with a valid action,
            // while the defaults give PROFILE with ADD.
            if (!(source == PROFILE || source == POP_UP) || !(action == ADD || action == EDIT)) {
                throw Exception("Invalid Parameter Exception")
            }

            return StandardVsSubjectsPreviewFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable("board", selectedBoard)
                    // A TreeMap keeps its keys sorted, and that order becomes the row order when
                    // the keys are copied into the adapter.
                    putSerializable("standardSubjectMap", selectedSubjectList)
                    putString(SOURCE, source)
                    putString(ACTION, action)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(StandardvsSubjectPreviewViewModel::class.java)
        // Although newInstance accepts a null board, a missing board throws here when the fragment
        // is created.
        viewModel.selectedBoard = arguments?.getParcelable("board")!!
        viewModel.standardVsSubject = arguments?.getSerializable("standardSubjectMap")
                as TreeMap<MasterStandardDto, HashSet<String>>

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.add_subjects_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_selected_standards).layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.rv_selected_standards).adapter = MasterStandardAdapter(
            this,
            ArrayList(viewModel.standardVsSubject.keys),
            viewModel
        )

        // When the map is empty or every standard is preschool, no key matches, so the heading
        // asks the user to save their details instead of adding subjects.
        if (viewModel.standardVsSubject.keys.firstOrNull { !it.preSchool } == null) {
            requireView().findViewById<TextView>(R.id.tv_add_subjects_you_teach).text =
                    getString(R.string.save_your_details)
        } else {
            requireView().findViewById<TextView>(R.id.tv_add_subjects_you_teach).text =
                    getString(R.string.add_subjects_you_teach_in_class)
        }

        requireView().findViewById<Button>(R.id.btn_proceed).setOnClickListener {

            // Preschool standards need no subjects. The first non-preschool standard with a null
            // or empty set shows a toast naming it and stops the save, so nothing is logged or
            // sent.
            for (it in viewModel.standardVsSubject.entries) {
                if (!it.key.preSchool) {
                    if (it.value.isNullOrEmpty()) {
                        Toast.makeText(
                            activity,
                            "Please Select Subjects for Class ${it.key.standardName}",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                }
            }

            // clever tap event on tapping save
            logCleverTapEvent()

            // Only a successful result is handled; any other status leaves the screen unchanged
            // with no message.
            val profileUpdateObserver = Observer<DataResult<BoardVsStdVsSubDto>> {
                if (it.networkStatus == NetworkStatus.SUCCESS) {
                    Toast.makeText(activity, "Your profile has been updated", Toast.LENGTH_SHORT)
                        .show()
                    // The inclusive flag also removes selectBoardStandardFragment, returning to
                    // whatever was below it.
                    findNavController().popBackStack(R.id.selectBoardStandardFragment, true)
                }
            }

            // This runs after the analytics call, so the event is logged whether or not the save
            // later succeeds.
            viewModel.createOrUpdateTeacherAcademicProfile().observe(this, profileUpdateObserver)
        }
    }

    private fun goBack() {
        val backStackEntryCount = requireActivity().supportFragmentManager.backStackEntryCount
        val backEntry = (0 until backStackEntryCount)
            .firstOrNull { requireActivity().supportFragmentManager.getBackStackEntryAt(it).name == TeacherProfileViewFragment::class.java.name }
        requireActivity().supportFragmentManager.popBackStackImmediate(
            if (backEntry == null) NewHomeFragmentForTeachers::class.java.name else TeacherProfileViewFragment::class.java.name,
            POP_BACK_STACK_INCLUSIVE
        )
    }

    private fun logCleverTapEvent() {
        val sourceEventParam = hashMapOf<String, Any>()

        // A pop-up source yields "pop-up"; otherwise the action picks the label, so PROFILE with
        // ADD gives "add board" and PROFILE with EDIT gives "edit board".
        val sourceScreen =
            when (arguments!!.getString(SOURCE)) {
                POP_UP -> {
                    POP_UP
                }
                else -> {
                    when (arguments!!.getString(ACTION)) {
                        ADD -> ADD_BOARD
                        else -> EDIT_BOARD
                    }
                }
            }

        sourceEventParam["source"] = sourceScreen
        AnalyticsWrapper.trackAnalyticsEvent(
            CleverTapEvents.tap_save_subjects_profile.value,
            sourceEventParam
        )
    }
}
