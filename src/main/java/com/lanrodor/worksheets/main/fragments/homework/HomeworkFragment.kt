/*
 * Hosts a tab layout over a ViewPager2 whose pages come from HomeworkTabAdapter, and labels each
 * tab by its position. onCreateView creates and binds the worksheets view model. onViewCreated
 * wires the pager and tabs afterwards, once the binding exists.
 */
package com.lanrodor.worksheets.main.fragments.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentHomeworkBinding
import com.lanrodor.worksheets.main.adapters.HomeworkTabAdapter
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class HomeworkFragment : Fragment() {

    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mFragmentHomeworkBinding: FragmentHomeworkBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mWorksheetsViewModel = WorksheetsViewModel()
        mFragmentHomeworkBinding = FragmentHomeworkBinding.inflate(layoutInflater, container, false).apply {
            worksheetsViewModel = mWorksheetsViewModel
        }
        return mFragmentHomeworkBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpHomeworkTabs()
    }

    private fun setUpHomeworkTabs() {
        // activity is non-null here because onViewCreated runs while the fragment is attached; the
        // cast would throw otherwise.
        mFragmentHomeworkBinding.viewPagerTwoHomework.adapter =
            HomeworkTabAdapter(activity as FragmentActivity)
        // The adapter must be set first, because attach throws when the pager has no adapter. The
        // mediator then builds one tab per page and calls the lambda for each position.
        TabLayoutMediator(
            mFragmentHomeworkBinding.tabLayoutHomework, mFragmentHomeworkBinding.viewPagerTwoHomework
        ) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = getString(R.string.text_label_all)
                }
                1 -> {
                    tab.text = getString(R.string.text_label_languages)
                }
                else -> {
                    tab.text = getString(R.string.text_label_all)
                }
            }
        }.attach()
    }
}
