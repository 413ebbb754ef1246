/*
 * Lets the user pick one subject for a board and a set of standards, and passes the choice to the
 * host activity through an activity-scoped DiaryViewModel. newInstance packs the arguments into a
 * bundle; onCreate reads them and starts observing subjectList; onViewCreated attaches the
 * adapter; onResume asks the view model to load subjects. The LOADING, SUCCESS and other states
 * switch between the progress bar, the list and the no-data text. Tapping a subject writes its
 * standard and title into the view model, and the clear menu item, shown only when a selection
 * already exists, sets both to null; either way the fragment then pops itself off the back stack.
 */
package com.lanrodor.diary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.diary.entities.response.Subjects
import com.lanrodor.network.NetworkStatus

class SubjectListfragment: Fragment(), View.OnClickListener{

    /**
     * This is assigned only when an activity is attached, and onCreate uses it right afterwards.
     */
    private lateinit var viewModel: DiaryViewModel
    /**
     * This is set only when the board argument is present, and onResume reads it, so newInstance
     * must always be given a board.
     */
    private lateinit var board: String
    private var standards: ArrayList<String>? = null
    private var selectedStandard: String? = null
    private var selectedSubject: String?=null

    companion object{
        fun newInstance(board: String, standards: ArrayList<String>?, selectedStandard: String?,
                        selectedSubject: String?): SubjectListfragment{
            val fragment = SubjectListfragment()
            val bundle = Bundle()
            bundle.putString("board", board)
            bundle.putStringArrayList("standards", standards)
            bundle.putString("selectedStandard", selectedStandard)
            bundle.putString("selectedSubject", selectedSubject)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A missing key leaves selectedStandard or selectedSubject null, which both hides the clear
     * menu and leaves every row unchecked.
     */
    fun getExtras() {
        arguments?.getString("board")?.let {
            board = it
        }
        standards = arguments?.getStringArrayList("standards")
        selectedStandard = arguments?.getString("selectedStandard")
        selectedSubject = arguments?.getString("selectedSubject")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getExtras()
        // The options menu is turned on only when a standard and a subject are both already
        // selected, so clear appears only when there is a selection to clear.
        if (selectedStandard!=null && selectedSubject!=null){
            setHasOptionsMenu(true)
        }
        activity?.let {
            // Scoping the view model to the activity means that subjectList and the selected
            // values are shared with the activity and with other fragments that use the same
            // scope.
            viewModel = ViewModelProviders.of(it).get(DiaryViewModel::class.java)
        }

        // The observer calls requireView. It uses the fragment as its lifecycle owner, so values
        // arrive only once the fragment is started, which is after onViewCreated has set up the
        // view and the adapter.
        viewModel.subjectList.observe(this, Observer {
            if (it.networkStatus == NetworkStatus.LOADING){
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.no_data_found_text).visibility = View.GONE

            }
            else if (it.networkStatus == NetworkStatus.SUCCESS){
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                // The list stays hidden unless the result is non-null. With a null result, both
                // the progress bar and the list are hidden and the no-data text is left as it was.
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                it.result?.let { data ->
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                    // This cast relies on onViewCreated having attached a
                    // SubjectListRecyclerAdapter to this RecyclerView.
                    val adapter = requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as SubjectListRecyclerAdapter
                    adapter.setData(data, selectedStandard, selectedSubject)
                }
            }
            else{
                // Any status other than LOADING or SUCCESS hides the list and shows the no-data
                // text.
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.no_data_found_text).visibility = View.VISIBLE
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_subject_list, container, false)
        (activity as DiaryActivity).setToolbarTitle("Select Subject")
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView().findViewById<RecyclerView>(R.id.recycler_view)){
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            // Passing this fragment as the listener routes subject row taps to onClick below.
            adapter = SubjectListRecyclerAdapter(this@SubjectListfragment)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_subject_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_clear){
            // Clearing sets both values to null before returning, so observers of the view model
            // see that no subject is selected.
            viewModel.selectedStandard.value = null
            viewModel.selectedSubject.value = null
            activity?.supportFragmentManager?.popBackStack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Subjects are requested on every resume, including when the user returns to this screen,
        // and not only when the fragment is first created.
        viewModel.getSubjectList(board, standards)
    }

    override fun onClick(v: View?) {
        // Only subject rows get this listener, and their tag is always their Subjects item, so the
        // cast holds for every tap that reaches here.
        val value = v?.tag as Subjects
        viewModel.selectedStandard.value = value.standard
        viewModel.selectedSubject.value = value.title
        // Popping the back stack returns to the previous screen, which can read the new selection
        // from the shared view model.
        activity?.supportFragmentManager?.popBackStack()
    }
}
