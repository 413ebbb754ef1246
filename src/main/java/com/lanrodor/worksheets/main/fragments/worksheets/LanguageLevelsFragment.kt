/*
 * Hosts the difficulty tabs for one subject and topic. It reads the topic from its arguments,
 * shows it as the action bar title, and installs a pager adapter built with the subject and topic.
 * A TabLayout is then linked to that pager with labels for easy, medium and hard. The topic is
 * stored in a field first, because the adapter setup reads it afterwards.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentLanguageLevelsBinding
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.adapters.LanguageLevelsTabAdapter
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class LanguageLevelsFragment : Fragment() {

    private lateinit var mFragmentLanguageLevelsBinding: FragmentLanguageLevelsBinding
    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    /**
     * Stays empty until onViewCreated fills it; setUpLanguageLevelsAdapter runs after that
     * assignment and would otherwise pass "".
     */
    private var mTopic: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mWorksheetsViewModel = WorksheetsViewModel()
        mFragmentLanguageLevelsBinding = FragmentLanguageLevelsBinding.inflate(layoutInflater, container, false)
        mFragmentLanguageLevelsBinding.worksheetsViewModel = mWorksheetsViewModel
        return mFragmentLanguageLevelsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFragmentLanguageLevelsBinding.lifecycleOwner = viewLifecycleOwner
        // A missing argument yields the string "null", not an empty string.
        mTopic = arguments?.getString("worksheetTopic").toString()
        (activity as WorksheetsMainActivity).supportActionBar?.title = mTopic
        setUpLanguageLevelsAdapter()
    }

    private fun setUpLanguageLevelsAdapter() {
        mFragmentLanguageLevelsBinding.viewPagerTwoLanguageLevels.adapter =
            LanguageLevelsTabAdapter(
                requireActivity(),
                arguments?.getString("subject").toString(),
                mTopic
            )
        // The mediator calls this lambda once per tab to label it. attach() must come after the
        // adapter is set, since it builds the tabs from the adapter's count.
        TabLayoutMediator(
            mFragmentLanguageLevelsBinding.tabLayoutLanguageLevels,
            mFragmentLanguageLevelsBinding.viewPagerTwoLanguageLevels
        ) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = getString(R.string.text_label_easy)
                }
                1 -> {
                    tab.text = getString(R.string.text_label_medium)
                }
                2 -> {
                    tab.text = getString(R.string.text_label_hard)
                }
                else -> {
                    // Any position past 2 reuses the easy label, so a larger item count still gets
                    // text on every tab.
                    tab.text = getString(R.string.text_label_easy)
                }
            }
        }.attach()
    }
}
