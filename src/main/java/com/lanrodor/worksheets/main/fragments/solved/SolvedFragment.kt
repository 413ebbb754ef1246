/*
 * Shows solved worksheets as ViewPager2 pages with a tab strip kept in step with them.
 * onCreateView inflates the binding and attaches a WorksheetsViewModel. onViewCreated then
 * installs the page adapter and links the tabs, so it relies on the binding already existing.
 */
package com.lanrodor.worksheets.main.fragments.solved

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentSolvedBinding
import com.lanrodor.worksheets.main.adapters.SolvedTabAdapter
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class SolvedFragment : Fragment() {
  private lateinit var mFragmentSolvedBinding: FragmentSolvedBinding

  // Worksheet ViewModel
  private lateinit var mWorksheetsViewModel: WorksheetsViewModel

  /**
   * The view model is built with its constructor rather than fetched from a ViewModelProvider, so
   * the framework does not keep it when the view is recreated.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {

    // Worksheet ViewModel
    mWorksheetsViewModel = WorksheetsViewModel()

    // Binding FragmentSolvedBinding
    mFragmentSolvedBinding = FragmentSolvedBinding.inflate(
      layoutInflater, container, false
    )

    // Binding WorksheetsViewModel with the layout and root of the FragmentSolvedBinding
    mFragmentSolvedBinding.worksheetViewModel = mWorksheetsViewModel
    return mFragmentSolvedBinding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Setup solved tabs
    setUpSolvedTabs()
  }

  private fun setUpSolvedTabs() {
    mFragmentSolvedBinding.viewPagerTwoSolved.adapter = SolvedTabAdapter(requireActivity())
    // Tab titles follow position: 0 gets the all label, 1 the languages label, and any later
    // position falls back to all. attach() needs the adapter set first.
    TabLayoutMediator(mFragmentSolvedBinding.tabLayoutSolved,
        mFragmentSolvedBinding.viewPagerTwoSolved) { tab, position ->
      when (position) {
        0 -> tab.text = getString(R.string.text_label_all)
        1 -> tab.text = getString(R.string.text_label_languages)
        else -> tab.text = getString(R.string.text_label_all)
      }
    }.attach()
  }
}
