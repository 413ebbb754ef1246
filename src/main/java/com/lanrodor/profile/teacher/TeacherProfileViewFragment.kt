/*
 * Shows a teacher's profile, with personal details read from UserManager and a list of boards,
 * each holding its classes and subjects, read from the academic profile stored in UserProfile.
 * onCreate obtains the view model before the view exists, and onViewCreated then calls setViews,
 * which wires the edit, add-board and delete-account taps to navigation and fills the text fields.
 * showHideAcademicDetails rebuilds the outer board list once at setup and again whenever the view
 * model's teacher profile LiveData emits. Each board row nests a StandardVsSubjectAdapter for its
 * classes. Deleting a board goes through a confirm dialog and the view model's deleteBoard call,
 * and on success it removes the board from UserProfile and refreshes the list.
 */
package com.lanrodor.profile.teacher

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.sharedpreferences.UserProfile
import com.lanrodor.commons.util.Helper
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class TeacherProfileViewFragment : Fragment() {
    private val um = UserManager.getInstance()
    /**
     * Set in onAttach and used for the list layout managers, the confirm dialog and the delete
     * toast; the cast requires the host to be an AppCompatActivity, and it stays null when the
     * context is not an Activity.
     */
    private var activity: AppCompatActivity? = null

    private lateinit var viewModel: TeacherProfileViewModel

    companion object {
        /**
         * Upper limit for the add-board card: with 5 stored boards the card stays visible, and
         * with 6 it is hidden by showHideAcademicDetails.
         */
        const val MAX_BOARD_TEACHER_CAN_ADD = 6

        @JvmStatic
        fun newInstance(): TeacherProfileViewFragment {
            val fragment = TeacherProfileViewFragment()
            // No arguments are read, so an empty Bundle is attached.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = if (context is Activity) context as AppCompatActivity? else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model outlives configuration changes; it must
        // exist before setViews observes it and before any board row is created.
        viewModel = ViewModelProviders.of(this).get(TeacherProfileViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_view_profile_teacher, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setViews calls requireView throughout, so it cannot run before this point.
        setViews()
    }

    fun setViews() {
        // Board, class and pincode are shown through the board list below, so their single-value
        // fields stay hidden.
        hideUnwantedViews()
        requireView().findViewById<TextView>(R.id.edit_text).setOnClickListener {
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_edit_personal_details_profile.value, null
            )
            goToEditTeacherPersonalProfile()
        }
        requireView().findViewById<CardView>(R.id.cv_add_board).setOnClickListener {
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_add_boards_profile.value, null
            )
            goToAddBoard()
        }

        requireView().findViewById<ConstraintLayout>(R.id.delete_layout).setOnClickListener {
            goToDeleteAccount()
        }

        val userName = Helper.getUserName(um.firstName, um.lastName)
        requireView().findViewById<TextView>(R.id.name_text).text = userName
        requireView().findViewById<TextView>(R.id.mobile_number_text).text = um.mobileNumber
        TextUtility.setFieldVisibility(
            um.email,
            requireView().findViewById(R.id.header_email_text),
            requireView().findViewById(R.id.email_text)
        )
        requireView().findViewById<TextView>(R.id.school_name_text).text = um.schoolName
        // Produces "From " plus the school name, e.g. "From Hillside".
        requireView().findViewById<TextView>(R.id.school_text).text =
            String.format("%s %s", "From", um.schoolName)
        // Runs once so the list reflects the stored profile at once; the observer below ignores
        // the emitted value and rereads UserProfile, and viewLifecycleOwner drops it when the view
        // is destroyed.
        showHideAcademicDetails()
        viewModel.getTeacherProfile().observe(viewLifecycleOwner) { boardVsStdVsSubDtoList ->
            showHideAcademicDetails()
        }
    }

    /**
     * Reads the board list from UserProfile rather than from the view model. A null or empty list
     * hides the RecyclerView and shows the add-board card. Otherwise a fresh layout manager and
     * adapter replace the old ones on every call, and the card shows only while the count is below
     * MAX_BOARD_TEACHER_CAN_ADD.
     */
    fun showHideAcademicDetails() {
        val boardVsStdVsSubDtoList: ArrayList<BoardVsStdVsSubDto>? =
            UserProfile.getTeacherAcademicProfile()
        if (boardVsStdVsSubDtoList.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_academic_details)
                .visibility = View.GONE
            showAddMoreBoardButton()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_academic_details)
                .visibility = View.VISIBLE
            // Keeps the view model's copy equal to the list being shown.
            viewModel.boardVsStdVsSubDtoList = boardVsStdVsSubDtoList
            requireView().findViewById<RecyclerView>(R.id.rv_academic_details)
                .layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.rv_academic_details)
                .adapter = BoardVsStandardVsSubjectAdapter(boardVsStdVsSubDtoList)
            if (boardVsStdVsSubDtoList.size < MAX_BOARD_TEACHER_CAN_ADD) {
                showAddMoreBoardButton()
            } else
                hideAddMoreBoardButton()
        }


    }

    /**
     * Called from showHideAcademicDetails and after a successful board deletion.
     */
    fun showAddMoreBoardButton() {
        requireView().findViewById<CardView>(R.id.cv_add_board)
            .visibility = View.VISIBLE
    }

    fun hideAddMoreBoardButton() {
        requireView().findViewById<CardView>(R.id.cv_add_board)
            .visibility = View.GONE
    }

    private fun hideUnwantedViews() {
        requireView().findViewById<TextView>(R.id.header_board_text).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.board_text).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.header_class_text).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.class_text).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.header_pincode_text).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.pincode_text).visibility = View.GONE
    }

    private fun goToEditTeacherPersonalProfile() {
        findNavController().navigate(
            TeacherProfileViewFragmentDirections.actionTeacherProfileViewFragmentToEditTeacherProfileFragment()
        )
    }

    private fun goToAddBoard() {
        // Opens the global select-board graph with source "profile" and no board; goToEditBoard
        // uses the same action and adds the chosen board.
        val bundle = Bundle().apply { putString("source", "profile") }
        findNavController().navigate(
            R.id.action_global_nav_graph_select_board_standard,
            bundle
        )
    }

    private fun goToDeleteAccount() {
        findNavController().navigate(
            TeacherProfileViewFragmentDirections.actionTeacherProfileViewFragmentToDeleteAccountFragment()
        )
    }

    /**
     * A nested class rather than an inner one, so it holds no fragment reference; it renders one
     * row per StdVsSubDto from a list fixed at construction.
     */
    private class StandardVsSubjectAdapter constructor(val stdVsSubDtoList: ArrayList<StdVsSubDto>) :
        RecyclerView.Adapter<StandardVsSubjectAdapter.StandardVsSubjectViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): StandardVsSubjectViewHolder {
            val view = LayoutInflater.from(
                parent.context
            ).inflate(
                R.layout.row_standard_subject_profile_view,
                parent,
                false
            )
            return StandardVsSubjectViewHolder(view)
        }

        override fun getItemCount(): Int {
            return stdVsSubDtoList.size
        }

        override fun onBindViewHolder(holder: StandardVsSubjectViewHolder, position: Int) {
            holder.bindView(getItem(position))
        }

        fun getItem(position: Int): StdVsSubDto {
            return stdVsSubDtoList[position]
        }

        class StandardVsSubjectViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            fun bindView(stdVsSubDto: StdVsSubDto) {
                itemView.findViewById<TextView>(R.id.class_text_standard_details_holder)
                    .text = "Class - " + stdVsSubDto.standard.standardName
                // joinToString uses ", ", so ["Maths", "Science"] becomes "Maths, Science"; an
                // empty subject list gives an empty string and hides the view.
                val subjects = stdVsSubDto.subjectList.joinToString()
                if (TextUtility.isEmpty(subjects)) {
                    itemView.findViewById<TextView>(R.id.subject_text_standard_details_holder)
                        .visibility = View.GONE
                } else {
                    // Visibility is set back explicitly because a recycled holder may have hidden
                    // this view for an earlier row.
                    itemView.findViewById<TextView>(R.id.subject_text_standard_details_holder)
                        .visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.subject_text_standard_details_holder)
                        .text = subjects
                }
            }
        }
    }


    /**
     * Inner so that rows can reach requireContext, activity, viewModel, getString and navigation;
     * the list is a var so a successful delete can swap in the refreshed profile.
     */
    private inner class BoardVsStandardVsSubjectAdapter constructor(var boardVsStdVsSubDtoList: ArrayList<BoardVsStdVsSubDto>) :
        RecyclerView.Adapter<BoardVsStandardVsSubjectAdapter.BoardVsStandardVsSubjectViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BoardVsStandardVsSubjectViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.row_board_standard_subject_profile_view,
                    parent,
                    false
                )
            // The holder receives this adapter so it can replace the list and notify it after a
            // deletion.
            return BoardVsStandardVsSubjectViewHolder(
                requireContext(),
                this,
                view,
                viewModel
            )
        }

        override fun getItemCount(): Int {
            return boardVsStdVsSubDtoList.size
        }

        override fun onBindViewHolder(holder: BoardVsStandardVsSubjectViewHolder, position: Int) {
            holder.bindView(getItem(position))
        }

        fun getItem(position: Int): BoardVsStdVsSubDto {
            return boardVsStdVsSubDtoList[position]
        }

        inner class BoardVsStandardVsSubjectViewHolder internal constructor(
            val context: Context,
            val boardVsStandardVsSubjectAdapter: BoardVsStandardVsSubjectAdapter,
            itemView: View,
            val viewModel: TeacherProfileViewModel
        ) : RecyclerView.ViewHolder(itemView) {
            fun bindView(boardVsStdVsSubDto: BoardVsStdVsSubDto) {
                itemView.findViewById<TextView>(R.id.static_text_teacher_profile_view_fragment)
                    .text =
                    "Board : " + boardVsStdVsSubDto.board.boardName

                itemView.findViewById<TextView>(R.id.edit_text_board_details_holder)
                    .setOnClickListener {
                        AnalyticsWrapper.trackAnalyticsEvent(
                            CleverTapEvents.tap_edit_board_profile.value, null
                        )
                        goToEditBoard(boardVsStdVsSubDto)
                    }

                // Counts the stored profile rather than this adapter's list. With one board or
                // none, delete is hidden so the last board cannot be removed. With 2 boards, both
                // rows show delete, and after one is deleted notifyDataSetChanged rebinds the
                // remaining row, which then hides it.
                val totalBoardsAdded = UserProfile.getTeacherAcademicProfile() ?: emptyList()
                if (totalBoardsAdded.size <= 1) {
                    itemView.findViewById<TextView>(R.id.tv_delete_board)
                        .visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_delete_board)
                        .visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_delete_board)
                        .setOnClickListener {
                            CustomAlertDialog(
                                activity, View.NO_ID,
                                { id, which ->
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Only the positive button triggers the request; the
                                        // returned LiveData is observed with the fragment itself
                                        // as owner.
                                        viewModel.deleteBoard(boardVsStdVsSubDto)
                                            .observe(this@TeacherProfileViewFragment) {
                                                // Statuses other than SUCCESS leave the list and
                                                // storage unchanged.
                                                if (it.networkStatus == NetworkStatus.SUCCESS) {
                                                    Toast.makeText(
                                                        activity,
                                                        "Board Deleted Successfully",
                                                        Toast.LENGTH_SHORT
                                                    ).show()

                                                    // The local store is updated first so the reread
                                                    // below no longer contains the deleted board.
                                                    UserProfile.deleteTeacherAcademicProfile(
                                                        boardVsStdVsSubDto
                                                    )
                                                    boardVsStandardVsSubjectAdapter.boardVsStdVsSubDtoList =
                                                        (UserProfile.getTeacherAcademicProfile()
                                                            ?: emptyList()) as ArrayList<BoardVsStdVsSubDto>
                                                    boardVsStandardVsSubjectAdapter.notifyDataSetChanged()
                                                    // Shows the add-board card again after a deletion.
                                                    showAddMoreBoardButton()
                                                }

                                            }
                                    }
                                },
                                getString(
                                    R.string.delete_board,
                                    boardVsStdVsSubDto.board.boardName
                                ),
                                getString(
                                    R.string.classes_and_sub_will_be_deleted,
                                    boardVsStdVsSubDto.board.boardName
                                ),
                                R.string.delete,
                                R.color.redF4,
                                com.payu.payuui.R.string.cancel,
                                R.color.grey600
                            )
                        }
                }
                // Rows are recycled across boards, so the inner list gets a new layout manager and
                // adapter on every bind.
                itemView.findViewById<RecyclerView>(R.id.recycler_view_standard_subject_teacher_profile_fragment)
                    .layoutManager = LinearLayoutManager(context)
                itemView.findViewById<RecyclerView>(R.id.recycler_view_standard_subject_teacher_profile_fragment)
                    .adapter = StandardVsSubjectAdapter(boardVsStdVsSubDto.stdVsSubMap)
            }

            /**
             * Differs from goToAddBoard only by the "board" parcelable that identifies the board
             * being edited.
             */
            private fun goToEditBoard(boardVsStdVsSubDto: BoardVsStdVsSubDto) {
                val bundle = Bundle().apply {
                    putString("source", "profile")
                    putParcelable("board", boardVsStdVsSubDto.board)
                }
                findNavController().navigate(
                    R.id.action_global_nav_graph_select_board_standard,
                    bundle
                )
            }
        }
    }


}
