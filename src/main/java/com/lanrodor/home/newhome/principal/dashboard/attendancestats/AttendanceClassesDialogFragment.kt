/*
 * Shows a full-screen picker of classes, plus an appended "All" row, and hands the confirmed
 * choice back to the attendance details screen. The class list and the preselected class arrive as
 * Bundle arguments and are read in onCreate. onViewCreated builds the RecyclerView adapter before
 * giving it data, since addStaticEntryAndSetData casts the adapter that is already installed. Row
 * taps only move the adapter's temporary selection. OK commits it, writes it to the details
 * screen's back-stack entry under "selected_class" and closes, while Cancel closes with nothing
 * written.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dashboard.attendancestats.adapters.AttendanceClassesRecyclerAdapter
import com.lanrodor.home.newhome.principal.dto.ClassDto
import com.lanrodor.prime.ait.home.adapter.HorizontalItemDecoratorInDp
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class AttendanceClassesDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * Filled from the arguments in getExtas, then grows by one "All" entry in
     * addStaticEntryAndSetData.
     */
    private lateinit var data: ArrayList<ClassDto>
    /**
     * Null when the caller passed no selected class, in which case the "All" row is preselected.
     */
    private var currentSelectedClassDto: ClassDto? = null

    companion object {
        /**
         * Bundle keys; AttendanceStatsDetailsFragment builds its navigation Bundle with these same
         * literal strings.
         */
        const val classList: String = "classList"
        const val selectedClass: String = "selectedClass"

        /**
         * Packs both values into arguments so they come back with the fragment;
         * currentSelectedClass may be null.
         */
        fun newInstance(
            classes: ArrayList<ClassDto>,
            currentSelectedClass: ClassDto?
        ): AttendanceClassesDialogFragment {
            val attendanceClassesDialogFragment = AttendanceClassesDialogFragment()
            val args = Bundle()
            args.putParcelableArrayList(classList, classes)
            args.putParcelable(selectedClass, currentSelectedClass)
            attendanceClassesDialogFragment.arguments = args
            return attendanceClassesDialogFragment
        }
    }

    fun getExtas() {
        arguments?.run {
            // Copies the parceled list into a fresh ArrayList, so appending "All" later leaves the
            // list held in the arguments Bundle unchanged. The !! throws if the list key is
            // missing, and with null arguments data stays uninitialized, so the first later access
            // throws.
            data = ArrayList(getParcelableArrayList<ClassDto>(classList)!!)
            currentSelectedClassDto = getParcelable(selectedClass)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getExtas()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_fragment_attendance_classes, container,
            false
        )
    }

    /**
     * Each findViewById resolves the same recycler_view. The adapter receives this fragment, whose
     * onClick handles taps on row title views.
     */
    fun setCustomAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
            AttendanceClassesRecyclerAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            HorizontalItemDecoratorInDp(
                activity, true,
                10
            )
        )
    }

    fun addStaticEntryAndSetData() {
        // The "All" entry goes last, which is why data[data.size - 1] below addresses it.
        data.add(ClassDto(null,"All",0))
        val currentSelectedClassDto = currentSelectedClassDto
        if (currentSelectedClassDto != null) {
            (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as AttendanceClassesRecyclerAdapter)
                .setData(
                    data,
                    currentSelectedClassDto
                )
        } else {
            // Nothing selected yet: preselect the "All" entry just appended
            (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as AttendanceClassesRecyclerAdapter)
                .setData(
                    data,
                    data[data.size - 1]
                )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomAdapter()
        addStaticEntryAndSetData()
        requireView().findViewById<Button>(R.id.ok_button).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.cancel_button).setOnClickListener(this)
    }

    /**
     * The dialog's window is sized here, once the dialog exists; MATCH_PARENT in both directions
     * makes it cover the screen, and a null dialog is skipped.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Title and OK share the adapter lookup, and the inner when then tells them apart.
            R.id.title, R.id.ok_button -> {
                val adapter =
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as AttendanceClassesRecyclerAdapter
                when (view?.id) {
                    R.id.title -> {
                        // Each title view must carry its ClassDto as its tag, or the cast throws.
                        val selectedClass = view?.tag as ClassDto
                        adapter.setTemporarySelectedClass(
                            selectedClass)
                    }

                    R.id.ok_button -> {
                        AnalyticsWrapper.trackAnalyticsEvent(
                            CleverTapEvents.tap_class_filter_attend_principal.value,
                            null
                        )
                        // The temporary pick becomes the adapter's committed selection before the
                        // result is published.
                        val classDto =
                            adapter.getTemporarySelectedClass()
                        (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as AttendanceClassesRecyclerAdapter)
                            .setSelectedClass(classDto)
                        dismiss()
                        // The result goes to the details screen's back-stack entry, not to this
                        // dialog's, so that screen's ON_RESUME observer finds it under
                        // "selected_class" when it resumes. getBackStackEntry throws if that
                        // destination is not on the back stack.
                        findNavController().getBackStackEntry(R.id.attendanceStatsDetailsFragment).savedStateHandle.set(
                            "selected_class",
                            classDto
                        )
                    }
                }
            }
            R.id.cancel_button -> {
                dismiss()
            }
        }
    }
}
