/*
 * Shows one class's weekly timetable as two lists side by side: a column of period numbers and a
 * grid with one column per day. The week is loaded through the view model by class id. The
 * observer is attached before the fetch is started. Users whose type is neither parent nor student
 * can edit: they get blank rows, an add-period button, an add screen for empty cells and a bottom
 * sheet for filled ones. Edited cells come back as "new_timetable_data" results, are written into
 * the in-memory week, and the whole week is sent to the server as JSON.
 */
package com.lanrodor.timetable.fragments

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.TimetableListFragmentBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.timetable.adapters.TimetableListAdapter
import com.lanrodor.timetable.adapters.TimetableSrnoAdapter
import com.lanrodor.timetable.bottomsheet.MainBottomsheetFragment
import com.lanrodor.timetable.entity.TimetableData
import com.lanrodor.timetable.entity.TimetableDayInfo
import com.lanrodor.timetable.entity.TimetableDays
import com.lanrodor.timetable.services.TimetableCellSelectedListener
import com.lanrodor.timetable.util.TimetableDaysEnum
import com.lanrodor.timetable.viewmodels.TimetableViewModel
import com.lanrodor.xmpp.utils.JSONParser
import kotlin.math.roundToInt

/**
 * Serves as the grid's cell listener, the add-period button's click listener and the receiver of
 * edited-cell results.
 */
class TimetableListFragment : Fragment(), TimetableCellSelectedListener, View.OnClickListener,
    FragmentResultListener {
    private lateinit var mTimetableListFragmentBinding: TimetableListFragmentBinding
    lateinit var viewModel: TimetableViewModel
    /**
     * Holds seven per-day lists indexed by row, so the lists are meant to stay the same length;
     * createEmptyTimetableList grows all seven together.
     */
    private lateinit var timetableDays: TimetableDays
    var className: String? = null
    var classId: Long = 0
    private lateinit var timetableListAdapter: TimetableListAdapter
    private lateinit var timetableSrnoAdapter: TimetableSrnoAdapter
    /**
     * Set to true by the first edit result and never cleared afterwards, so every later rebuild
     * takes the single-column refresh path.
     */
    var isTimetableUpdate = false
    var columnPosition = 0
    var rowPosition = 0
    /**
     * Server id of the stored timetable, or null when none was loaded. updateTimetableOnServer
     * uses it to choose between update and add.
     */
    var id: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // The arguments must carry "className": the !! throws if it is missing, and later code
            // also relies on it being non-null.
            className = args.getString("className")!!
            classId = args.getLong("classId")
        }
        // The listener is registered on the activity's fragment manager, so results set there by
        // another screen reach this fragment once it is at least started.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "new_timetable_data", this, this
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mTimetableListFragmentBinding =
            TimetableListFragmentBinding.inflate(layoutInflater, container, false)

        // Scoped to this fragment, so the LiveData observed in onLoadData lives as long as this
        // fragment.
        viewModel = ViewModelProvider(this)[TimetableViewModel::class.java]

        mTimetableListFragmentBinding.tvClassName.text = className!!
        // Read-only users see the period-number header in the brand colour.
        if (!canEditTimetable()) {
            mTimetableListFragmentBinding.timetableListSrnoTitle.setBackgroundColor(
                mTimetableListFragmentBinding.timetableListSrnoTitle.resources.getColor(R.color.tenoBrandColor)
            )
        }

        return mTimetableListFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onLoadData()
    }

    private fun onLoadData() {
        // The dialog stays up until the first emission reaches the observer below.
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
        viewModel.getTimetableList().observe(
            viewLifecycleOwner
        ) { timetableResponse: TimetableData ->
            AlertUtil.hideLoadingDialog()

            // A timetable counts as present only if it has a non-null id; a response without one
            // is treated like an empty class.
            if (timetableResponse.timeTable != null && timetableResponse.timeTable.id != null) {
                timetableDays = timetableResponse.timeTable.timetableDays
                id = timetableResponse.timeTable.id

                updateTimetableList()
            } else {
                if (canEditTimetable()) {
                    timetableDays = TimetableDays(
                        ArrayList(), ArrayList(), ArrayList(), ArrayList(), ArrayList(),
                        ArrayList(), ArrayList()
                    )
                    // Editors start with five blank rows per day. Five is not more than seven, so
                    // createEmptyTimetableList leaves the padding alone, and the next line clears
                    // it explicitly.
                    createEmptyTimetableList(5)
                    resetLayout(false)
                } else {
                    // Read-only users with no timetable see only the "not set" layout.
                    mTimetableListFragmentBinding.layoutTimetableList.visibility = View.GONE
                    mTimetableListFragmentBinding.layoutTimetableNotSet.visibility = View.VISIBLE
                }
            }
            // Editors always get the add-period button, whether or not data loaded; everyone else
            // has the bottom padding cleared.
            if (canEditTimetable()) {
                setAddMoreButton()
            } else {
                resetLayout(false)
            }
        }
        viewModel.getTimetableByClassId(classId)
    }

    fun resetLayout(padding: Boolean) {
        var finalPadding = 0
        if (padding) {
            // Converts 48dp to pixels for the current screen; at a density of 2.0 this gives 96
            // px. With padding false the bottom padding is 0.
            finalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48f, context?.resources?.displayMetrics
            ).roundToInt()
        }
        mTimetableListFragmentBinding.layoutTimetableList.setPadding(0, 0, 0, finalPadding)
    }

    fun setAddMoreButton() {
        mTimetableListFragmentBinding.btnAddMorePeriod.visibility = View.VISIBLE
        mTimetableListFragmentBinding.btnAddMorePeriod.setOnClickListener(this)
    }

    fun updateTimetableList() {
        if (mTimetableListFragmentBinding.timetableListSrnoTitle.visibility == View.INVISIBLE) {
            mTimetableListFragmentBinding.timetableListSrnoTitle.visibility = View.VISIBLE
        }

        // The period-number column is sized from Monday's list, so Monday's length sets the row
        // count shown.
        timetableSrnoAdapter = TimetableSrnoAdapter(canEditTimetable(), timetableDays.monday)
        mTimetableListFragmentBinding.timetableListSrnoRecyclerView.adapter = timetableSrnoAdapter
        if (!isTimetableUpdate) {
            timetableSrnoAdapter.notifyDataSetChanged()
        }

        // Both adapters are recreated on every call, each reading the current timetableDays.
        timetableListAdapter = TimetableListAdapter(canEditTimetable(), timetableDays, this)
        mTimetableListFragmentBinding.timetableListRecyclerView.adapter = timetableListAdapter
        timetableListAdapter.setData(timetableDays)

        // After an edit in a column above 0, only that column is notified and scrolled into view;
        // an edit in column 0 falls through to a full refresh.
        if (isTimetableUpdate && columnPosition > 0) {
            timetableListAdapter.notifyItemChanged(columnPosition)
            mTimetableListFragmentBinding.timetableListRecyclerView.scrollToPosition(columnPosition)
        } else {
            timetableListAdapter.notifyDataSetChanged()
        }
    }

    fun canEditTimetable(): Boolean {
        // Any user type other than parent or student can edit, including types with no role match.
        return (RoleType.parent.role != UserManager.getInstance().type
                && RoleType.student.role != UserManager.getInstance().type)
    }

    override fun onTimetableCellSelected(
        timetableInfoList: List<TimetableDayInfo>,
        day: String,
        rowPosition: Int,
        columnPosition: Int
    ) {
        // rowPosition indexes into the tapped day's list; columnPosition is only passed along to
        // identify the grid column.
        val timetableDayInfo = timetableInfoList[rowPosition]

        // For read-only users an empty cell does nothing.
        if (TextUtils.isEmpty(timetableDayInfo.subjectName) && !canEditTimetable()) {
            return
        }

        if (TextUtils.isEmpty(timetableDayInfo.subjectName)) {
            val bundle = Bundle()
            bundle.putParcelable("timetable_day_info", timetableDayInfo)
            // The cast requires the list to really be an ArrayList; any other List implementation
            // throws ClassCastException here.
            bundle.putParcelableArrayList(
                "timetable_day_info_list",
                timetableInfoList as ArrayList<out Parcelable>
            )
            bundle.putLong("classId", classId)
            bundle.putString("className", className)
            bundle.putString("timetable_day", day)
            bundle.putInt("timetable_row_position", rowPosition)
            bundle.putInt("timetable_column_position", columnPosition)
            NavHostFragment.findNavController(this).navigate(R.id.addTimetableFragment, bundle)
        } else {
            // Filled cells open the bottom sheet. This call needs both className and id to be
            // non-null.
            val fragment = MainBottomsheetFragment.newInstance(
                timetableDayInfo,
                day,
                rowPosition,
                columnPosition,
                className!!,
                classId, id!!, timetableInfoList
            )
            fragment.show(childFragmentManager, "Student Time Table")
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == mTimetableListFragmentBinding.btnAddMorePeriod.id) {
            createEmptyTimetableList(1)
        }
    }

    fun createEmptyTimetableList(listItems: Int) {
        // Adds one blank cell per row to every day. Each read of timetableDayInfoObject makes a
        // new instance, so no two cells share an object.
        for (i in 0 until listItems) {
            timetableDays.monday.add(timetableDayInfoObject)
            timetableDays.tuesday.add(timetableDayInfoObject)
            timetableDays.wednesday.add(timetableDayInfoObject)
            timetableDays.thursday.add(timetableDayInfoObject)
            timetableDays.friday.add(timetableDayInfoObject)
            timetableDays.saturday.add(timetableDayInfoObject)
            timetableDays.sunday.add(timetableDayInfoObject)
        }
        updateTimetableList()
        // Padding starts from the eighth row. For example, the initial five rows plus three clicks
        // give 8, which is more than 7, so the 48dp padding is applied.
        if (timetableDays.monday.size > 7) {
            resetLayout(true)
        }
    }

    val timetableDayInfoObject: TimetableDayInfo
        get() = TimetableDayInfo("", "", "", "", "")

    private fun updateCurrentTimetableCell(
        timetableDaysEnum: TimetableDaysEnum,
        mTimetableDayInfoUpdated: TimetableDayInfo?,
        rowPosition: Int,
        columnPosition: Int
    ) {
        // A missing result cell leaves the week unchanged.
        if (mTimetableDayInfoUpdated == null) return

        when (timetableDaysEnum) {
            TimetableDaysEnum.MONDAY -> updateTimetableList(
                timetableDays.monday,
                rowPosition,
                columnPosition,
                mTimetableDayInfoUpdated
            )

            TimetableDaysEnum.TUESDAY -> updateTimetableList(
                timetableDays.tuesday,
                rowPosition,
                columnPosition,
                mTimetableDayInfoUpdated
            )

            TimetableDaysEnum.WEDNESDAY -> updateTimetableList(
                timetableDays.wednesday,
                rowPosition,
                columnPosition,
                mTimetableDayInfoUpdated
            )

            TimetableDaysEnum.THURSDAY -> updateTimetableList(
                timetableDays.thursday,
                rowPosition,
                columnPosition,
                mTimetableDayInfoUpdated
            )

            TimetableDaysEnum.FRIDAY -> updateTimetableList(
                timetableDays.friday,
                rowPosition,
                columnPosition,
                mTimetableDayInfoUpdated
            )

            TimetableDaysEnum.SATURDAY -> updateTimetableList(
                timetableDays.saturday,
                rowPosition,
                columnPosition,
                mTimetableDayInfoUpdated
            )

            TimetableDaysEnum.SUNDAY -> updateTimetableList(
                timetableDays.sunday,
                rowPosition,
                columnPosition,
                mTimetableDayInfoUpdated
            )
        }
    }

    /**
     * Replaces one cell in place, keeping the list length. A cellPosition outside the list makes
     * removeAt throw.
     */
    private fun updateTimetableList(
        timetableDayInfoList: MutableList<TimetableDayInfo>,
        cellPosition: Int,
        columnPosition: Int,
        timetableDayInfoUpdated: TimetableDayInfo
    ) {
        timetableDayInfoList.removeAt(cellPosition)
        timetableDayInfoList.add(cellPosition, timetableDayInfoUpdated)
        // Only the affected day column is redrawn.
        timetableListAdapter.notifyItemChanged(columnPosition)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // Switches later updateTimetableList calls to the single-column refresh for
        // columnPosition.
        isTimetableUpdate = true
        // The cell is replaced first, so the week sent to the server holds the change.
        val timetableDayInfo: TimetableDayInfo = result.getParcelable("timetable_day_info")!!
        rowPosition = result.getInt("timetable_row_position")
        columnPosition = result.getInt("timetable_column_position")
        val day: String = result.getString("timetable_day")!!
        // The day string must match a TimetableDaysEnum constant name exactly; otherwise valueOf
        // throws IllegalArgumentException.
        updateCurrentTimetableCell(
            TimetableDaysEnum.valueOf(day),
            timetableDayInfo,
            rowPosition,
            columnPosition
        )
        updateTimetableOnServer()
    }

    private fun updateTimetableOnServer() {
        val userManager = UserManager.getInstance()
        val map = HashMap<String, String>()
        map["classId"] = classId.toString()
        // The payload holds class and school identifiers, the full serialized week and the
        // editor's id and name.
        map["className"] = className!!
        map["schoolId"] = userManager.schoolId
        map["timeTableNewData"] = JSONParser.getToJSON(timetableDays)
        map["userId"] = userManager.userId
        // The name is first and last name joined by a single space.
        map["userName"] = userManager.firstName + " " + userManager.lastName
        // A null or empty id sends the week as a new timetable; otherwise the timetable with that
        // id is updated.
        if (!TextUtils.isEmpty(id)) {
            viewModel.updateTimetable(userManager.schoolId, classId, id!!, map)
        } else {
            viewModel.addNewTimetable(userManager.schoolId, classId, map)
        }
    }
}
