/*
 * Shows the homework list in a paged recycler view and opens the question screen when an item is
 * clicked. onCreateView builds both view models and binds them to the layout. onViewCreated then
 * shows the spinner and registers two observers on the homework view model, both tied to the
 * view's lifecycle. The list observer switches between the default message and the list. The click
 * observer reads the chosen worksheet's id, subject and name from that same view model to build
 * the navigation arguments. The binding and view models are lateinit, so onCreateView must run
 * before either setup method touches them.
 */
package com.lanrodor.worksheets.main.fragments.homework

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentHomeworkAllBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.WorksheetLaunchType
import com.lanrodor.worksheets.main.adapters.HomeworkAllAdapter
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel

class HomeworkAllFragment : Fragment() {

    private lateinit var mCommonViewModel: CommonViewModel
    private lateinit var mFragmentHomeworkAllBinding: FragmentHomeworkAllBinding
    private lateinit var mHomeworkViewModel: HomeworkViewModel
    private lateinit var mHomeworkAllAdapter: HomeworkAllAdapter
    private val mUserManager = UserManager.getInstance()
    private val mWorksheetsDetailDtoArrayList: ArrayList<WorksheetsDetailsDto> =
        ArrayList()

    companion object {
        private const val TAG = "HomeworkAllFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both view models are built with plain constructors, so each new view gets fresh
        // instances and nothing they hold survives the view being recreated.
        mHomeworkViewModel = HomeworkViewModel()
        mCommonViewModel = CommonViewModel(requireContext())
        mFragmentHomeworkAllBinding = FragmentHomeworkAllBinding.inflate(layoutInflater, container, false).apply {
            homeworkViewModel = mHomeworkViewModel
            commonViewModel = mCommonViewModel
        }
        return mFragmentHomeworkAllBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner stays visible until the observer below hides it.
        mFragmentHomeworkAllBinding.progressBarHomeworkAll.visibility = View.VISIBLE
        setUpHomeworkAllAdapter()
        setUpHomeworkAllClickHandler()
    }

    private fun setUpHomeworkAllAdapter() {
        mWorksheetsDetailDtoArrayList.clear()
        // A null value hides the spinner and the list and shows the default message. Each non-null
        // value builds a fresh adapter and submits the paging data against the view's lifecycle.
        mHomeworkViewModel.getHomeworkAllList.observe(viewLifecycleOwner) {
            if (it == null) {
                mFragmentHomeworkAllBinding.progressBarHomeworkAll.visibility = View.GONE
                mFragmentHomeworkAllBinding.materialTextViewHomeworkAllDefaultMessage.visibility =
                    View.VISIBLE
                mFragmentHomeworkAllBinding.recyclerViewHomeworkAll.visibility = View.GONE
            } else {
                mFragmentHomeworkAllBinding.progressBarHomeworkAll.visibility = View.GONE
                mFragmentHomeworkAllBinding.materialTextViewHomeworkAllDefaultMessage.visibility =
                    View.GONE
                mFragmentHomeworkAllBinding.recyclerViewHomeworkAll.visibility = View.VISIBLE
                // A new adapter replaces the previous one on each non-null emission, so no paging
                // state carries over from an earlier emission.
                mHomeworkAllAdapter = HomeworkAllAdapter(
                    requireContext(), mHomeworkViewModel
                )
                mHomeworkAllAdapter.submitData(viewLifecycleOwner.lifecycle, it)
                mFragmentHomeworkAllBinding.recyclerViewHomeworkAll.adapter = mHomeworkAllAdapter
                Log.d(TAG, "setUpHomeworkAllAdapter: $it")
            }
        }
        if (mWorksheetsDetailDtoArrayList.isEmpty()) {
            mFragmentHomeworkAllBinding.progressBarHomeworkAll.visibility = View.VISIBLE
            mFragmentHomeworkAllBinding.materialTextViewHomeworkAllDefaultMessage.visibility =
                View.GONE
        } else {
            mFragmentHomeworkAllBinding.progressBarHomeworkAll.visibility = View.GONE
            mFragmentHomeworkAllBinding.materialTextViewHomeworkAllDefaultMessage.visibility =
                View.GONE
        }
    }

    private fun setUpHomeworkAllClickHandler() {
        // Each click emission triggers one navigation. Because the observer is bound to
        // viewLifecycleOwner, it is removed when the view is destroyed and a new one is registered
        // on the next onViewCreated.
        mHomeworkViewModel.mOnClickHomework.observe(viewLifecycleOwner) {
            // deleteAllQuestions runs on every click, before the arguments are built and before
            // the question screen opens.
            mCommonViewModel.deleteAllQuestions()
            val bundle = Bundle().apply {
                // The launch type is written to the user manager as a side effect inside apply,
                // ahead of the bundle keys; it is not itself put in the bundle.
                mUserManager.setLaunchType(WorksheetLaunchType.HOMEWORK.getValue())
                putString("type", "Subject")
                // These values are read from the homework view model at the moment of the click,
                // so they must already hold the chosen worksheet before the click event fires. The
                // keys are plain string literals, so renaming one changes what the destination
                // receives.
                putString("worksheetId", mHomeworkViewModel.mHomeworkWorksheetId.get())
                putString("subjectWorksheet", mHomeworkViewModel.mHomeworkSubject.get())
                putString("worksheetName", mHomeworkViewModel.mHomeworkWorksheetName.get())
            }
            // This navigates by the raw action id plus the bundle instead of through
            // HomeworkFragmentDirections, whose action carries no arguments.
            findNavController().navigate(
                R.id.action_homeworkFragment_to_questionsFragment, bundle
            )
        }
    }
}
