/*
 * Handles one result Intent delivered through a LiveData when a screen returns to the group list.
 * On a result_code of RESULT_OK, an UNSUBSCRIBE_GROUP request removes the row at the given
 * position and a COMPLETE_PROFILE request opens the profile graph. Whatever the result, it then
 * clears the stored "result" entry and detaches itself, so each registration reacts to a single
 * emission.
 */
package com.lanrodor.main.groups.list

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.NavHostFragment

import com.pelvovik.teno.R

class GroupListAddOnResultObserver(
        val position: Int?, private val groupListFragment: GroupListFragment,
        private val navBackStackEntry: NavBackStackEntry,
        private val liveData: MutableLiveData<Intent>
) : Observer<Intent?> {

    override fun onChanged(result: Intent?) {
            // A null Intent or a missing result_code (read as 0) counts as not OK, so only the
            // cleanup below runs.
            if (result != null && result.getIntExtra(
                            "result_code",
                            0
                    ) == Activity.RESULT_OK
            ) {
                val requestCode = result.getStringExtra("request_code")
                if (requestCode == "UNSUBSCRIBE_GROUP") {
                    // A null position skips the list change; the item is flagged isSubscribed
                    // false before removal, so any other holder of that item sees the new state.
                    position?.let { index ->
                        groupListFragment.grpList?.get(index)?.put("isSubscribed", false)
                        groupListFragment.grpList?.removeAt(index)
                        groupListFragment.groupListAdapter?.notifyDataSetChanged()
                    }
                } else if (requestCode == "COMPLETE_PROFILE") {
                    NavHostFragment.findNavController(groupListFragment).navigate(R.id.action_global_nav_graph_profile)
                }
            }
        // This runs on every path, so the same stored result is not delivered again to a later
        // observer of this entry.
        navBackStackEntry.savedStateHandle.remove<Any>("result")
        liveData.removeObserver(this)
    }
}
