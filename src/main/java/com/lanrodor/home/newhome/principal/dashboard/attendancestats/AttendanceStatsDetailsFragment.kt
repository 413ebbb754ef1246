/*
 * Shows attendance details for a time filter: a horizontal row of filters, the date range, overall
 * present, absent and unmarked percentages, and a per-class list that can be narrowed to one
 * class. The filters and the selected filter come in as arguments. onViewCreated installs the
 * filter row, which at once fetches details for the selected filter through
 * PrincipalDashboardViewModel, and setData redraws the screen on every LiveData emission. Tapping
 * the class field opens AttendanceClassesDialogFragment with the current class list. Its choice
 * comes back through the back-stack entry's savedStateHandle, or through onActivityResult with
 * SELECTED_CLASS, and both routes end in onClassSelected.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.FragmentEnum
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.ChatNavigationHelper
import com.lanrodor.home.newhome.principal.dashboard.attendancestats.adapters.AttendanceClassDetailsRecylerAdapter
import com.lanrodor.home.newhome.principal.dto.AttendanceDetailsDto
import com.lanrodor.home.newhome.principal.dto.ClassDto
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.main.onetoone.list.OneToOneChatPresenter
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.prime.ait.home.adapter.HorizontalItemDecoratorInDp
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.fragment_attendance_details.view.*
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * getExtas reads these keys by their literal values, so a caller's Bundle must use exactly these
 * strings.
 */
const val PARAM_SELECTED_FILTER = "SELECTED_FILTERS"
const val PARAM_FILTERS = "FILTERS"
/**
 * Request code matched in onActivityResult; the result Intent must carry a ClassDto extra under
 * "selected_class".
 */
const val SELECTED_CLASS = 1213


class AttendanceStatsDetailsFragment : Fragment(), View.OnClickListener {
    private lateinit var viewModel: PrincipalDashboardViewModel
    /**
     * Shadows Fragment's own activity getter. It is set in onAttach and used as the Context for
     * layout managers, decorations, adapters and navigation helpers.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var filters: ArrayList<FilterDto>
    private lateinit var selectedFilter: FilterDto
    /**
     * The LiveData currently observed, kept so fetchDataForFilter can detach its observer before
     * switching filters.
     */
    private var attendanceLiveData: LiveData<*>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // The cast throws if the host is an Activity but not an AppCompatActivity, and for a
            // context that is not an Activity the field stays unset.
            activity = context as AppCompatActivity
        }
    }

    fun getExtas() {
        arguments?.let {
            // Both !! throw when a key is missing. With null arguments both lateinit fields stay
            // unset until onViewCreated reads them and throws.
            filters = it.getParcelableArrayList("FILTERS")!!
            selectedFilter = it.getParcelable("SELECTED_FILTERS")!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so it survives view recreation while the
        // fragment stays on the back stack.
        viewModel = ViewModelProviders.of(this).get(PrincipalDashboardViewModel::class.java)
        getExtas()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_attendance_details, container, false)
    }

    /**
     * Called on each SUCCESS that has attendance figures, so every filter change installs a fresh
     * adapter on the same RecyclerView.
     */
    fun setCustomAdapter(data: ArrayList<ClassDto>) {
        requireView().classes_rv.setHasFixedSize(true)
        // use a linear layout manager

        requireView().classes_rv.layoutManager = object : LinearLayoutManager(activity) {}
        requireView().classes_rv.adapter =
            AttendanceClassDetailsRecylerAdapter(this@AttendanceStatsDetailsFragment)
        // The RecyclerView outlives repeated calls, and this check keeps the 10 dp spacing from
        // being added again on every load.
        if(requireView().classes_rv.itemDecorationCount==0){
            requireView().classes_rv.addItemDecoration(
                HorizontalItemDecoratorInDp(
                    activity,
                    true,
                    10
                )
            )
        }
        (requireView().classes_rv.adapter as AttendanceClassDetailsRecylerAdapter).setData(data)
    }

    fun setData(data: DataResult<AttendanceDetailsDto>) {

        when (data.networkStatus) {
            // While loading, only the spinner, its caption, the date line and the student count
            // stay visible.
            NetworkStatus.LOADING -> {
                requireView().progress_bar.visibility = VISIBLE
                requireView().progress_tv.visibility = VISIBLE
                requireView().date_text.visibility = VISIBLE
                requireView().student_count_text.visibility = VISIBLE
                requireView().overall_details.visibility = GONE
                requireView().name_layout.visibility = GONE
                requireView().dropdown_image.visibility = GONE
                requireView().classes_rv.visibility = GONE
                requireView().zero_case_image.visibility = GONE
                requireView().zero_case_text.visibility = GONE
                requireView().view_details_text.visibility = GONE
            }
            NetworkStatus.SUCCESS -> {
                requireView().progress_bar.visibility = GONE
                requireView().progress_tv.visibility = GONE
                requireView().date_text.visibility = VISIBLE
                // Both ends use the pattern "d MMM yyyy", joined by " to ". result must be
                // non-null on SUCCESS, or the !! throws.
                requireView().date_text.text = java.lang.String.format(
                    "%s to %s",
                    data.result!!.fromDate.getFormattedDate("d MMM yyyy"),
                    data.result!!.toDate.getFormattedDate("d MMM yyyy")
                )


                val overallData = data.result!!.overallData

                requireView().student_count_text.visibility = VISIBLE
                requireView().student_count_text.text =
                    "Total Students: ${overallData.totalStudents}"
                val overallAttendacePercentage = overallData.attendance
                // Null attendance means there are no figures to show, which leads to the zero-case
                // layout in the else branch.
                if (overallAttendacePercentage != null) {
                    // Worked case: present 60.4, absent 30.6 and unmarked 9.5 round to 60, 31 and
                    // 10. Since 100 - 60 - 31 = 9, unmarked shows 9% and the three add up to 100%.
                    val present = overallAttendacePercentage.present.roundToInt()
                    val absent = overallAttendacePercentage.absent.roundToInt()
                    // keep the three shares from adding up to more than 100%
                    val unmarked = min(
                        overallAttendacePercentage.unmarked.roundToInt(),
                        100 - present - absent
                    )

                    requireView().overall_details.visibility = VISIBLE
                    requireView().overall_details.findViewById<TextView>(R.id.present_count).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, 20f
                    )
                    requireView().overall_details.findViewById<TextView>(R.id.present_count).text = "${present}%"
                    requireView().overall_details.findViewById<TextView>(R.id.absent_count).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, 20f
                    )
                    requireView().overall_details.findViewById<TextView>(R.id.absent_count).text = "${absent}%"
                    requireView().overall_details.findViewById<TextView>(R.id.unmarked_count).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, 20f
                    )
                    requireView().overall_details.findViewById<TextView>(R.id.unmarked_count).text = "${unmarked}%"
                    requireView().name_layout.visibility = VISIBLE
                    // The class field resets to "All" on every successful load, matching the
                    // unfiltered list set below.
                    requireView().name_edit_text.setText("All")
                    requireView().dropdown_image.visibility = VISIBLE

                    requireView().classes_rv.visibility = VISIBLE
                    // A new adapter with the full classData replaces the old one, so any earlier
                    // single-class narrowing is gone.
                    setCustomAdapter(data.result!!.classData)
                } else {
                    requireView().progress_bar.visibility = GONE
                    requireView().date_text.visibility = VISIBLE
                    requireView().student_count_text.visibility = VISIBLE
                    requireView().overall_details.visibility = GONE
                    requireView().name_layout.visibility = GONE
                    requireView().dropdown_image.visibility = GONE
                    requireView().classes_rv.visibility = GONE
                    requireView().zero_case_image.visibility = VISIBLE
                    requireView().zero_case_text.visibility = VISIBLE
                    requireView().view_details_text.visibility = VISIBLE
                    // The listener is reattached each time this branch runs. It logs the tap and
                    // hands off to ChatNavigationHelper.gotoAllTeacherGroup.
                    requireView().view_details_text.setOnClickListener {
                        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_REMIND_TEACHERS_ATTEND_PRINCIPAL.value, null)
                        ChatNavigationHelper.gotoAllTeacherGroup(activity,this@AttendanceStatsDetailsFragment)
                    }
                }
            }
            NetworkStatus.ERROR -> {
                requireView().progress_bar.visibility = GONE
                // progress_tv's visibility is not set here, so it keeps what the previous state
                // gave it while showing the network error text; after LOADING, that is visible.
                requireView().progress_tv.text = getString(R.string.str_network_error)
                requireView().date_text.visibility = VISIBLE
                requireView().student_count_text.visibility = VISIBLE
                requireView().overall_details.visibility = GONE
                requireView().name_layout.visibility = GONE
                requireView().dropdown_image.visibility = GONE

                requireView().classes_rv.visibility = GONE
                requireView().zero_case_image.visibility = GONE
                requireView().zero_case_text.visibility = GONE
                requireView().view_details_text.visibility = GONE
            }
            else -> {}
        }
    }

    private fun fetchDataForFilter(filter: FilterDto) {
        // The observer is bound to the view's lifecycle and replaces the one for the previous
        // filter. Every emission, LOADING included, is passed to setData, which redraws the whole
        // screen; a null emission throws.
        attendanceLiveData?.removeObservers(viewLifecycleOwner)
        attendanceLiveData = viewModel.getAttendanceDetails(filter.id).also {
            it.observe(viewLifecycleOwner, Observer { data ->
                setData(data!!)
            })
        }
    }

    private fun setCustomAdapterForFilters(filters: ArrayList<FilterDto>,selectedFilter: FilterDto) {
        requireView().filters_rv.setHasFixedSize(true)
        // use a linear layout manager
        requireView().filters_rv.layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
        // The lambda runs with the tapped FilterDto. It logs the filter id, stores the filter in
        // the field so a recreated view starts from it, and refetches.
        requireView().filters_rv.adapter = FilterAdapter(activity, filters,selectedFilter) {
            val params = HashMap<String, Any>()
            params["Feature"] = "Attendance"
            params["Filter Values"] = it.id

            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_time_filters_principal.value,
                params
            )
            this.selectedFilter = it
            fetchDataForFilter(it)
        }
        // Initial load for the stored filter; on the first view this is the one from the
        // arguments.
        fetchDataForFilter(this.selectedFilter)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomAdapterForFilters(filters,selectedFilter)
        addResultObserver()
        view.findViewById<View>(R.id.teachers_message_btn).setOnClickListener(this)
        // Opens the class picker with the list the class adapter holds now, preselecting the class
        // whose standardName equals the field's text. "All" matches no class unless one bears that
        // name, so selectedDto is then null and the dialog preselects its own "All" row.
        requireView().name_edit_text.setOnClickListener {
            val standardName=requireView().name_layout.editText!!.text.toString()
            val classList=(requireView().classes_rv.adapter as AttendanceClassDetailsRecylerAdapter).getData()
            val selectedDto=classList.firstOrNull { it.standardName==standardName }
            val bundle = Bundle().apply {
                // These keys match the constants classList and selectedClass that
                // AttendanceClassesDialogFragment reads.
                putParcelableArrayList("classList", classList)
                putParcelable("selectedClass", selectedDto)
            }
            findNavController().navigate(R.id.attendanceClassesDialogFragment, bundle)
        }
    }
    /**
     * Listens on this destination's back-stack entry, which outlives the view. Every ON_RESUME of
     * that entry with "selected_class" present reapplies the stored class, and since the key is
     * never removed, the last choice is also reapplied on later resumes.
     */
    private fun addResultObserver() {
        findNavController().getBackStackEntry(R.id.attendanceStatsDetailsFragment).let { backStackEntry ->
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && backStackEntry.savedStateHandle.contains("selected_class")) {
                    val isSearchSelected = backStackEntry.savedStateHandle.get<Any>("selected_class")
                    // as? yields null for anything that is not a ClassDto, and onClassSelected
                    // ignores null.
                    onClassSelected(isSearchSelected as? ClassDto)
                }
            }
            backStackEntry.lifecycle.addObserver(observer)
            // Removing the observer when the view is destroyed keeps one observer per view, since
            // onViewCreated adds a new one each time.
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    backStackEntry.lifecycle.removeObserver(observer)
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.teachers_message_btn -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_send_msg_attend_principal.value, null)

                // open the chat list if there are recent chats, otherwise start a new chat
                val groupChats = OneToOneChatPresenter()
                // recentChatList is read right after loadUserList returns, so the branch sees only
                // what that call has filled in by then.
                groupChats.loadUserList()
                if (groupChats.recentChatList.size > 0) {
                    Helper.showFragment(
                        activity, this,
                        FragmentEnum.ONE_TO_ONE_CHAT_LIST, true
                    )
                } else {
                    Helper.showFragment(
                        activity, this,
                        FragmentEnum.INIT_ONE_TO_ONE_CHAT_LIST, true
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SELECTED_CLASS) {
            if (resultCode == Activity.RESULT_OK) {
                // The !! throws if RESULT_OK comes with no Intent; a missing extra gives null,
                // which onClassSelected ignores.
                onClassSelected(data!!.getParcelableExtra("selected_class"))

            }
        }
    }

    /**
     * A null class changes nothing. Otherwise the field shows its standardName, and the adapter
     * either narrows through setDisplayData or, for the "All" entry, gets its own getData() back
     * through setData.
     */
    private fun onClassSelected(classDto: ClassDto?) {
        if (classDto != null) {
            requireView().name_edit_text.setText(classDto.standardName)
            (requireView().classes_rv.adapter as AttendanceClassDetailsRecylerAdapter).let {
                // Relies on ClassDto's equals matching the ClassDto(null, "All", 0) entry that the
                // dialog appends.
                if (classDto != ClassDto(null, "All", 0)) {
                    it.setDisplayData(classDto)
                }
                else{
                    it.setData(it.getData())
                }
            }
        }
    }

    companion object {
        /**
         * The Bundle must carry PARAM_FILTERS and PARAM_SELECTED_FILTERS, which getExtas reads in
         * onCreate.
         */
        fun newInstance(bundle: Bundle): AttendanceStatsDetailsFragment {
            return AttendanceStatsDetailsFragment().apply {
                arguments = bundle
            }
        }
    }

}
