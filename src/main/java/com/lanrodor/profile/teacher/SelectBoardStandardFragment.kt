/*
 * Lets a teacher pick one board and a set of standards under it, then hands the choice to a
 * preview screen. In add mode it loads the server's board list, minus boards already in the
 * profile, into a grid, and picking a board loads that board's standards. In edit mode a board
 * passed in the arguments is fixed, its saved standard-subject map is preloaded from the profile,
 * and only its standards are fetched. The fragment and both adapters read and change the same
 * selection state in SelectBoardStandardViewModel: boardToEdit, selectedBoard and
 * selectedStandards. onCreate must fill that state before onViewCreated reads boardToEdit to
 * choose the mode.
 */
package com.lanrodor.profile.teacher

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.sharedpreferences.UserProfile
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.board_item_layout.view.*
import kotlinx.android.synthetic.main.pre_primary_std_layout.view.*
import kotlinx.android.synthetic.main.select_board_standard_fragment.*

class SelectBoardStandardFragment : Fragment() {

    // Set up in onCreate through ViewModelProviders and scoped to this fragment, so the selection
    // outlives a configuration change.
    private lateinit var viewModel: SelectBoardStandardViewModel

    companion object {
        /**
         * POP_UP and PROFILE are the only source values that newInstance accepts.
         */
        const val POP_UP = "pop-up"
        const val PROFILE = "profile"
        const val SOURCE = "source"
        const val ACTION = "action"
        const val ADD = "add"
        const val EDIT = "edit"
        /**
         * ADD_BOARD and EDIT_BOARD are sent only as the analytics source attribute, while ADD and
         * EDIT go to the next screen as ACTION.
         */
        const val ADD_BOARD = "add board"
        const val EDIT_BOARD = "edit board"

        /**
         * Stores the source and, when a DTO is given, only its board under "board", which later
         * switches onCreate to edit mode. Any other source throws; for example, newInstance(source
         * = "menu") throws before a fragment is created.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun newInstance(boardVsStdVsSubDto: BoardVsStdVsSubDto? = null, source: String = PROFILE) =
            if (source == PROFILE || source == POP_UP) {
                SelectBoardStandardFragment().apply {
                    arguments = Bundle().apply {
                        putString(SOURCE, source)
                        if (boardVsStdVsSubDto != null) {
                            putParcelable("board", boardVsStdVsSubDto.board)
                        }
                    }
                }
            } else {
                throw Exception("Invalid Parameter Exception")
            }
    }

    // Shows one chip per standard and asks the view model whether each is selected. Because it is
    // a nested class rather than an inner one, it receives the activity explicitly for drawable
    // lookups.
    private class MasterStandardsAdapter(val activity: FragmentActivity, val dataSet: List<MasterStandardDto>, val viewModel: SelectBoardStandardViewModel) : RecyclerView.Adapter<MasterStandardsAdapter.MasterStandardsViewHolder>() {

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterStandardsViewHolder {
            return MasterStandardsViewHolder.newInstance(activity, parent, viewModel)
        }

        override fun onBindViewHolder(masterStandardsViewHolder: MasterStandardsViewHolder, position: Int) {
            masterStandardsViewHolder.bindView(getItem(position))
        }

        fun getItem(position: Int): MasterStandardDto {
            return dataSet[position]
        }

        class MasterStandardsViewHolder(val activity: FragmentActivity, itemView: View, val viewModel: SelectBoardStandardViewModel) : RecyclerView.ViewHolder(itemView) {
            /**
             * The style is reapplied from view model state on every bind, because a recycled view
             * would otherwise keep the previous item's look. A tap flips the style at once and
             * reports the change to the view model without notifying the adapter.
             */
            fun bindView(item: MasterStandardDto) {
                itemView.tv_master_std.text = item.standardName
                if (viewModel.isItemSelected(item)) {
                    setTextViewStyleSelected()
                } else {
                    setTextViewStyleUnSelected()
                }
                itemView.setOnClickListener {
                    if (viewModel.isItemSelected(item)) {
                        setTextViewStyleUnSelected()
                        viewModel.onStandardUnSelected(item)
                    } else {
                        setTextViewStyleSelected()
                        viewModel.onStandardSelected(item)
                    }
                }
            }

            private fun setTextViewStyleSelected() {
                itemView.tv_master_std.setTextColor(Color.WHITE)
                // Passing the current typeface keeps the font family and changes only the weight.
                itemView.tv_master_std.setTypeface(itemView.tv_master_std.typeface, Typeface.BOLD)
                itemView.tv_master_std.background = ContextCompat.getDrawable(activity, R.drawable.background_standard_selected)
            }

            private fun setTextViewStyleUnSelected() {
                itemView.tv_master_std.setTextColor(Color.BLACK)
                itemView.tv_master_std.setTypeface(itemView.tv_master_std.typeface, Typeface.NORMAL)
                itemView.tv_master_std.background = ContextCompat.getDrawable(activity, R.drawable.background_standard_unselected)
            }

            companion object {
                @JvmStatic
                fun newInstance(activity: FragmentActivity, parent: ViewGroup, viewModel: SelectBoardStandardViewModel): MasterStandardsViewHolder {
                    return MasterStandardsViewHolder(activity, LayoutInflater.from(parent.context).inflate(R.layout.pre_primary_std_layout, parent, false), viewModel)
                }
            }
        }
    }

    // Declared inner so its holders can call the fragment's createStandardView and getStandards.
    private inner class MasterBoardAdapter(val activity: FragmentActivity, val dataSet: List<BoardDto>, val viewModel: SelectBoardStandardViewModel) : RecyclerView.Adapter<MasterBoardAdapter.MasterBoardViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterBoardViewHolder {
            return MasterBoardViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.board_item_layout, parent, false), viewModel)
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onBindViewHolder(holder: MasterBoardViewHolder, position: Int) {
            holder.bindView(getItem(position))
        }

        fun getItem(position: Int): BoardDto {
            return dataSet[position]
        }

        private inner class MasterBoardViewHolder(val adapter: MasterBoardAdapter, itemView: View, val viewModel: SelectBoardStandardViewModel) : RecyclerView.ViewHolder(itemView) {
            fun bindView(board: BoardDto) {
                itemView.ctv_board.text = board.boardName
                // The checked state follows BoardDto equality with the view model's selected
                // board.
                itemView.ctv_board.isChecked = board == viewModel.selectedBoard
                itemView.setOnClickListener {
                    // Tapping the already selected board does nothing, so its chosen standards are
                    // kept.
                    if (board == viewModel.selectedBoard) return@setOnClickListener
                    viewModel.selectedBoard = board
                    // Every cell is rebound so only the new board shows as checked. The standards
                    // chosen for the old board are then cleared, and the standard grids are
                    // emptied until getStandards delivers the new list.
                    adapter.notifyDataSetChanged()
                    viewModel.selectedStandards.clear()
                    createStandardView(ArrayList())
                    getStandards(board)
                }
                // Binding also drives the first load. On a fresh add screen selectedBoard is null,
                // so the cell at position 0 becomes the default, is checked and has its standards
                // fetched. A later bind of the selected cell, such as after notifyDataSetChanged,
                // starts another fetch for it.
                if (viewModel.boardToEdit == null) {
                    if (viewModel.selectedBoard == null && adapterPosition == 0) {
                        itemView.ctv_board.isChecked = true
                        viewModel.selectedBoard = board
                        getStandards(board)
                    } else if (viewModel.selectedBoard == board) {
                        itemView.ctv_board.isChecked = true
                        getStandards(board)
                    }
                } else {
                    // In edit mode the cells ignore taps, and the match uses boardCode rather than
                    // full equality.
                    itemView.isClickable = false
                    itemView.isEnabled = false
                    itemView.ctv_board.isChecked = viewModel.selectedBoard?.boardCode == board.boardCode
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handles both adding a new board and editing an existing one;
        // a "board" argument puts the screen in edit mode
        viewModel = ViewModelProviders.of(this).get(SelectBoardStandardViewModel::class.java)
        // A "board" argument is present only when newInstance received a DTO.
        arguments?.let {
            val boardToEdit = it.getParcelable<BoardDto>("board")
            if (boardToEdit != null) {
                viewModel.boardToEdit = boardToEdit
                viewModel.selectedBoard = boardToEdit
                // Copies the profile's standard-to-subject map for this board, so the existing
                // standards appear selected. Both not-null assertions require the profile to hold
                // an entry for the board.
                viewModel.selectedStandards.putAll(UserProfile.getTeacherStdVsSubMapByBoard(viewModel.selectedBoard!!)!!)
            }
        }
        setCustomActionBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.select_board_standard_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Edit mode hides the board grid and shows the fixed board's name instead.
        viewModel.boardToEdit?.let {
            // EDIT-CASE -> THE BOARD IS FIXED, ONLY ITS STANDARDS ARE LOADED
            rv_board.visibility = View.GONE
            tv_edit_board.visibility = View.VISIBLE
            tv_edit_board.text = it.boardName
            getStandards(it)
        } ?: run {
            // ADD-CASE
            // FETCH ALL THE BOARDS FROM THE SERVER, WITHOUT THE ONES ALREADY IN THE PROFILE
            showProgressBar()
            // The observer is tied to the fragment's lifecycle, and the progress bar is hidden
            // whether the result succeeds or fails.
            viewModel.getMasterBoardList().observe(this, Observer { event ->
                hideProgressBar()
                if (event.networkStatus == NetworkStatus.SUCCESS) {
                    val boardList = event.result!!
                    // Boards equal to one already in the academic profile are left out, and a
                    // missing profile counts as having no boards.
                    val profileBoards = (UserProfile.getTeacherAcademicProfile() ?: emptyList()).map { it.board }
                    createBoardView(boardList.filter { !profileBoards.contains(it) })
                } else {
                    Toast.makeText(activity, "Couldn't fetch Boards from Server", Toast.LENGTH_SHORT).show()
                }
            })
        }

        // At least one standard must be chosen before moving on. The preview receives the board,
        // the standard map, the original source and whether this is an add or an edit.
        btn_proceed.setOnClickListener {

            if (viewModel.selectedStandards.isNullOrEmpty()) {
                Toast.makeText(activity, "Please Select Standards", Toast.LENGTH_SHORT).show()
            } else {
                logCleverTapEvent()
                val args = Bundle().apply {
                    putParcelable("board", viewModel.selectedBoard)
                    putSerializable("standardSubjectMap", viewModel.selectedStandards)
                    // This assertion relies on newInstance having always stored SOURCE.
                    putString(SOURCE, requireArguments().getString(SOURCE)!!)
                    putString(ACTION, viewModel.boardToEdit?.let {
                        // EDIT case
                        EDIT
                    } ?: run {
                        // ADD case
                        ADD
                    })
                }
                NavHostFragment.findNavController(this).navigate(R.id.action_selectBoardStandardFragment_to_standardVsSubjectsPreviewFragment, args)
            }
        }
    }

    private fun getStandards(board: BoardDto) {
        // Fetch the Standards for this board from server
        showProgressBar()
        // Each call registers a new observer. A result that arrives after the user has switched
        // boards is dropped before the progress bar is touched; for example, if the user taps
        // board B while A's standards are loading, A's result is ignored and the bar stays up for
        // B's fetch.
        viewModel.getMasterStandardList(board).observe(this, Observer { event ->
            if (board != viewModel.selectedBoard) return@Observer
            hideProgressBar()
            if (event.networkStatus == NetworkStatus.SUCCESS) {
                createStandardView(event.result!!)
            } else {
                Toast.makeText(activity, "Couldn't fetch Standards from Server", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun hideProgressBar() {
        pb_board_standards.visibility = View.GONE
    }

    private fun showProgressBar() {
        pb_board_standards.visibility = View.VISIBLE
    }

    // Sends one tap event whose "source" attribute is either POP_UP or, for any other source,
    // "edit board" or "add board". For example, source "profile" with no boardToEdit logs "add
    // board".
    private fun logCleverTapEvent() {
        val attributes = HashMap<String, Any>()
        // Source is the pop-up, or else whether a board is being added or edited
        val source = arguments!!.getString(SOURCE)!!.let {
            if (it != POP_UP) {
                viewModel.boardToEdit?.let { EDIT_BOARD } ?: run { ADD_BOARD }
            } else it
        }
        attributes["source"] = source
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_select_board_class_profile.value, attributes)
    }

    // Builds a new three-column grid adapter over the filtered boards on each call and hides the
    // fixed-board label.
    private fun createBoardView(it: List<BoardDto>) {
        rv_board.visibility = View.VISIBLE
        tv_edit_board.visibility = View.GONE
        rv_board.layoutManager = GridLayoutManager(activity, 3)
        rv_board.adapter = MasterBoardAdapter(activity!!, it, viewModel)
        rv_board.isNestedScrollingEnabled = false
    }

    private fun createStandardView(standardList: List<MasterStandardDto>) {
        // The preSchool flag splits the standards into two wrapping chip rows. Both adapters share
        // the same view model, so a selection made in either row lands in one map.
        val preSchoolStandardList = standardList.filter { it.preSchool }
        val standardList = standardList.filter { !it.preSchool }

        // A ROW flexbox wraps chips onto new lines instead of scrolling sideways.
        rv_pre_primary.layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW)
        rv_pre_primary.adapter = MasterStandardsAdapter(activity!!, preSchoolStandardList, viewModel)
        rv_pre_primary.isNestedScrollingEnabled = false

        rv_higher_standards.layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW)
        rv_higher_standards.adapter = MasterStandardsAdapter(activity!!, standardList, viewModel)
        rv_higher_standards.isNestedScrollingEnabled = false
    }

    // Called from onCreate and compared against the literal "profile", which equals PROFILE. Any
    // other source, including POP_UP, gets the complete-profile title, and the cast requires the
    // host activity to be a BaseActivity.
    fun setCustomActionBar() {
        val source = arguments?.getString(SOURCE)
        if (source == "profile") {
            (activity as BaseActivity).setActionBarAndSubtitle(resources.getString(R.string.title_school_Profile), null)
        }else{
            (activity as BaseActivity).setActionBarAndSubtitle(resources.getString(R.string.title_complete_Profile), null)
        }
    }
}
