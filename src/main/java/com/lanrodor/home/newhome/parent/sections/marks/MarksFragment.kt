/*
 * Sets up the marks screen: it inflates a data-binding layout, gives it a new view model, and can
 * fill a child list through an adapter that calls back into this fragment. The backing list and
 * the click callback are both handed to that adapter.
 */
package com.lanrodor.home.newhome.parent.sections.marks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvovik.teno.databinding.MarksFragmentBinding

class MarksFragment : Fragment(), ISelectChild {

    /**
     * The adapter receives this same list object, so rows come from whatever it holds; it starts
     * empty.
     */
    private var mSelectChildModelArrayList: ArrayList<SelectChildModel> = arrayListOf()
    private lateinit var mMarksViewModel: MarksViewModel
    private lateinit var mMarksFragmentBinding: MarksFragmentBinding
    private lateinit var mSelectChildAdapter: SelectChildAdapter


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Built directly on each view creation, so its state lasts only as long as this fragment's
        // view.
        mMarksViewModel = MarksViewModel()
        // attachToParent is false because the fragment system adds the returned root to the
        // container itself.
        mMarksFragmentBinding = MarksFragmentBinding.inflate(layoutInflater, container, false)
        mMarksFragmentBinding.marksViewModel = mMarksViewModel
        return mMarksFragmentBinding.root
    }

    companion object {
        fun newInstance() = MarksFragment()
    }

    /**
     * To SET UP MARKS TYPE ADAPTER
     */
    private fun setUpMarksAdapter() {
        // Passing this fragment as the callback routes each tapped row's model to onSelectChild.
        mSelectChildAdapter = SelectChildAdapter(mSelectChildModelArrayList, this)
        mMarksFragmentBinding.recyclerViewMarks.adapter = mSelectChildAdapter
    }

    override fun onSelectChild(mSelectChildModel: SelectChildModel) {

    }
}
