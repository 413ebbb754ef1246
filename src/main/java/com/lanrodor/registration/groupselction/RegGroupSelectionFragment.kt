/*
 * Shows the class groups of the current user's school in a list from which one can be picked.
 * onCreate asks the view model to fetch the groups for the school id held by UserManager.
 * onViewCreated observes the result, appends the view model's extra "not in list" entry, and
 * builds a new adapter seeded with any group and position passed in the arguments. The activity
 * field set in onAttach serves both the action bar title and the list's layout manager.
 */
package com.lanrodor.registration.groupselction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.registration.groupselction.adapter.RegGroupListAdapter
import com.lanrodor.registration.groupselction.common.GroupSelectionListener
import com.lanrodor.registration.groupselction.entities.ClassGroup

/**
 * <p>A fragment that shows the list of class groups a user can select. </p>
 */
class RegGroupSelectionFragment : Fragment() {

    /**
     * Set in onAttach from the host context, which must be an AppCompatActivity or the cast
     * throws.
     */
    private lateinit var activity: AppCompatActivity

    private lateinit var regGroupSelectionViewModel: RegGroupSelectionViewModel
    private var groupListAdapter: RegGroupListAdapter? = null
    private var selectedGroup: ClassGroup? = null
    /**
     * Stays -1 only when there are no arguments; if arguments exist without "selectedPos", getInt
     * returns 0 instead.
     */
    private var selectedPosition: Int = -1

    private val groupSelectionListener: GroupSelectionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AppCompatActivity
        arguments?.let {
            selectedGroup = it.getParcelable("selectedGroup")
            selectedPosition = it.getInt("selectedPos")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetching here rather than in onViewCreated means rebuilding the view from the back stack
        // does not send a new request.
        regGroupSelectionViewModel = ViewModelProviders.of(this).get(RegGroupSelectionViewModel::class.java)
        val schoolId: String = UserManager.getInstance().schoolId
        regGroupSelectionViewModel.getGroupList(schoolId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reg_group_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.supportActionBar?.setTitle(
            resources.getString(
                R.string.hint_select_group
            )
        )

        // Bound to viewLifecycleOwner so the observer is removed with the view; every emission,
        // success or error, replaces the adapter.
        regGroupSelectionViewModel.groupsDataResult.observe(viewLifecycleOwner, Observer { result ->
            val classGroups = result.result
            // On error or an empty list only the "not in list" row remains; three fetched groups
            // give four rows, with "not in list" last.
            val groups: ArrayList<ClassGroup> =
                if (classGroups != null && classGroups.size > 0) ArrayList<ClassGroup>(classGroups)
                else arrayListOf()
            val notInList = regGroupSelectionViewModel.notInListGroup
            groups.add(notInList)
            groupListAdapter =
                RegGroupListAdapter(
                    this,
                    groups,
                    selectedGroup,
                    selectedPosition,
                    groupSelectionListener
                )
            val layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // The non-null assertion relies on LiveData delivering only while the view lifecycle
            // is active.
            this.view!!.findViewById<RecyclerView>(R.id.rv_group_list)
                .setLayoutManager(layoutManager)
            this.view!!.findViewById<RecyclerView>(R.id.rv_group_list).adapter = groupListAdapter
        })

    }
}
