/*
 * Shows a paged list of language homework and opens the questions screen when an item is picked.
 * onCreateView builds both view models and binds them to the layout, which must happen before
 * onViewCreated, and the fragment lifecycle calls them in that order. onViewCreated shows the
 * progress bar and then attaches two observers to HomeworkViewModel. The first switches between
 * the progress bar, the empty message and the list according to the paging data it gets. The
 * second reacts to a homework click by clearing stored language questions, setting the launch type
 * and navigating with the chosen homework's id, subject and name.
 */
package com.lanrodor.worksheets.main.fragments.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingData
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentHomeworkLanguagesBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.WorksheetLaunchType
import com.lanrodor.worksheets.main.adapters.HomeworkLanguagesAdapter
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel
import java.util.ArrayList

@OptIn(ExperimentalPagingApi::class)
class HomeworkLanguagesFragment : Fragment() {
    private val mHomeworkDtoArrayList = ArrayList<HomeworkDto>()
    private val mUserManager = UserManager.getInstance()
    private lateinit var mHomeworkLanguagesAdapter: HomeworkLanguagesAdapter
    private lateinit var mHomeworkViewModel: HomeworkViewModel
    private lateinit var mFragmentHomeworkLanguagesBinding: FragmentHomeworkLanguagesBinding
    private lateinit var mCommonViewModel: CommonViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new HomeworkViewModel is built each time the view is created, so its state lasts only
        // as long as this view.
        mHomeworkViewModel = HomeworkViewModel()
        mCommonViewModel = CommonViewModel(requireContext())
        mFragmentHomeworkLanguagesBinding =
            FragmentHomeworkLanguagesBinding.inflate(layoutInflater, container, false)
        mFragmentHomeworkLanguagesBinding.homeworkViewModel = mHomeworkViewModel
        mFragmentHomeworkLanguagesBinding.commonViewModel = mCommonViewModel
        return mFragmentHomeworkLanguagesBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar stays visible until the list observer's first emission hides it, in
        // either branch.
        mFragmentHomeworkLanguagesBinding.progressBarHomeworkLanguages.visibility = View.VISIBLE
        setUpHomeworkLanguagesAdapter()
        setUpHomeworkLanguagesClickHandler()
    }

    private fun setUpHomeworkLanguagesAdapter() {
        mHomeworkDtoArrayList.clear()
        mHomeworkViewModel.getHomeworkLanguagesList
            .observe(viewLifecycleOwner) { homeworkDtoPagingData: PagingData<HomeworkDto>? ->
                // No data: hide the list and show the default message instead
                if(homeworkDtoPagingData == null) {
                    mFragmentHomeworkLanguagesBinding.progressBarHomeworkLanguages.visibility = View.GONE
                    mFragmentHomeworkLanguagesBinding.materialTextViewHomeworkLanguagesDefaultMessage.visibility = View.VISIBLE
                    mFragmentHomeworkLanguagesBinding.recyclerViewHomeworkLanguages.visibility = View.GONE
                } else {
                    mFragmentHomeworkLanguagesBinding.progressBarHomeworkLanguages.visibility = View.GONE
                    mFragmentHomeworkLanguagesBinding.materialTextViewHomeworkLanguagesDefaultMessage.visibility = View.GONE
                    mFragmentHomeworkLanguagesBinding.recyclerViewHomeworkLanguages.visibility = View.VISIBLE
                    // A new adapter is made on every emission and set on the RecyclerView again,
                    // so each PagingData starts in an empty adapter. submitData is tied to the
                    // view lifecycle, so loading stops when the view is destroyed.
                    mHomeworkLanguagesAdapter = HomeworkLanguagesAdapter(requireContext(), mHomeworkViewModel)
                    mHomeworkLanguagesAdapter.submitData(viewLifecycleOwner.lifecycle, homeworkDtoPagingData)
                    mFragmentHomeworkLanguagesBinding.recyclerViewHomeworkLanguages.adapter = mHomeworkLanguagesAdapter
                }
            }
    }

    private fun setUpHomeworkLanguagesClickHandler() {
        mHomeworkViewModel.mOnClickHomework.observe(
            viewLifecycleOwner
        ) {
            // This runs before navigation, so earlier language questions are removed before the
            // questions screen opens.
            mCommonViewModel.deleteAllLanguageQuestions()
            mUserManager.setLaunchType(WorksheetLaunchType.HOMEWORK.value)
            val bundle = Bundle()
            bundle.putString("type", "Language")
            // The id, subject and name are read from the view model's observable fields when the
            // click happens. The nullable cast lets a missing value pass, and putString then
            // stores null under that key.
            bundle.putString(
                "worksheetId",
               (mHomeworkViewModel.mHomeworkWorksheetId.get() as String?)
            )
            bundle.putString(
                "subjectWorksheet",
                (mHomeworkViewModel.mHomeworkSubject.get() as String?)
            )
            bundle.putString(
                "worksheetName",
                mHomeworkViewModel.mHomeworkWorksheetName.get() as String?
            )
            // The questions destination gets the launch data only through these bundle keys, so
            // renaming a key here breaks what it receives.
            findNavController().navigate(
                R.id.action_homeworkFragment_to_questionsFragment, bundle
            )
        }
    }
}
