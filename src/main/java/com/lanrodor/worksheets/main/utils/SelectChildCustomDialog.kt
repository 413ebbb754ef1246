/*
 * Dialog that lists the user's children and handles the cancel and submit actions. The view models
 * are created with the view, bound into the layout, and then observed. The child list toggles
 * between the list and a default message. Cancel only closes the dialog. Submit records a
 * worksheet status and restarts the app on WorksheetsMainActivity.
 */
package com.lanrodor.worksheets.main.utils

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.pelvovik.teno.databinding.DialogCustomSelectChildBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.mathgame.entities.ChildEntity
import com.lanrodor.profile.ProfileViewModel
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.adapters.SelectChildCustomDialogAdapter
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class SelectChildCustomDialog : DialogFragment()
{
    /**
     * Shared preferences wrapper; submit writes the worksheet status through it.
     */
    private var mUserManager = UserManager.getInstance()
    private lateinit var mDialogCustomSelectChildBinding: DialogCustomSelectChildBinding
    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mProfileViewModel: ProfileViewModel
    private lateinit var mSelectChildCustomDialogAdapter : SelectChildCustomDialogAdapter
    /**
     * Backing list handed to the adapter; the adapter keeps this same instance, so adding to it
     * changes what the list shows.
     */
    private var mChildEntityArrayList =  ArrayList<ChildEntity>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Built directly with their constructors rather than through a provider, so each new view
        // gets fresh instances that the binding and the observers below share.
        mWorksheetsViewModel = WorksheetsViewModel()
        mProfileViewModel = ProfileViewModel()
        // Inflated without a parent; the DialogFragment attaches the returned root to its window
        // itself.
        mDialogCustomSelectChildBinding = DialogCustomSelectChildBinding.inflate(layoutInflater, null, false)
        mDialogCustomSelectChildBinding.worksheetsViewModel = mWorksheetsViewModel
        mDialogCustomSelectChildBinding.profileViewModel = mProfileViewModel
        return mDialogCustomSelectChildBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        setUpSelectChildCustomDialogAdapter()
        setUpSelectChildCustomDialogClickHandler()
    }

    override fun onStart()
    {
        super.onStart()
        // The dialog window exists by onStart, so the width is stretched to the full screen here
        // while the height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setUpSelectChildCustomDialogAdapter()
    {
        // Emptied once before observing; each emission from the live list then appends its
        // children to it.
        mChildEntityArrayList.clear()
        mWorksheetsViewModel.getChildList().observe(viewLifecycleOwner) { resource ->
            for(eachChild in resource)
            {
                mChildEntityArrayList.add(eachChild)
            }
            // With no children, the title and list are hidden and only the default message shows;
            // otherwise the reverse.
            if(mChildEntityArrayList.isEmpty())
            {
                mDialogCustomSelectChildBinding.materialTextViewDialogCustomSelectChild.visibility = View.GONE
                mDialogCustomSelectChildBinding.recyclerViewDialogCustomSelectChild.visibility = View.GONE
                mDialogCustomSelectChildBinding.materialTextViewDialogCustomSelectChildDefaultMessage.visibility = View.VISIBLE
            }
            else
            {
                mDialogCustomSelectChildBinding.materialTextViewDialogCustomSelectChild.visibility = View.VISIBLE
                mDialogCustomSelectChildBinding.recyclerViewDialogCustomSelectChild.visibility = View.VISIBLE
                mDialogCustomSelectChildBinding.materialTextViewDialogCustomSelectChildDefaultMessage.visibility = View.GONE

                // A new adapter over the same list is created and attached on every non-empty
                // emission.
                mSelectChildCustomDialogAdapter = SelectChildCustomDialogAdapter(mWorksheetsViewModel, mChildEntityArrayList)
                mDialogCustomSelectChildBinding.recyclerViewDialogCustomSelectChild.adapter = mSelectChildCustomDialogAdapter
                mSelectChildCustomDialogAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun setUpSelectChildCustomDialogClickHandler()
    {
        // These observers are tied to viewLifecycleOwner, so they stop when the dialog's view is
        // destroyed.
        mWorksheetsViewModel.mOnClickSelectChildCustomDialogCancel.observe(viewLifecycleOwner) {
            dismiss()
        }

        mWorksheetsViewModel.mOnClickSelectChildCustomDialogSubmit.observe(viewLifecycleOwner) {
            // Stores the string "true" as the worksheet status before leaving. The host activity
            // is then finished, so Back does not return to it from the new WorksheetsMainActivity.
            mUserManager.setWorksheetStatus("true")
            dismiss()
            val intent = Intent(requireContext(), WorksheetsMainActivity::class.java)
            startActivity(intent)
            requireActivity().finish()
        }

        mWorksheetsViewModel.mOnClickSelectChildName.observe(viewLifecycleOwner) {

        }
    }
}
