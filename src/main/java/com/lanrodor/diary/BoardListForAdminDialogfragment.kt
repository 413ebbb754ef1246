/*
 * A dialog that fetches the master board list through SelectBoardStandardViewModel and returns the
 * tapped board to the fragment that opened it. onCreate creates the view model and starts
 * observing getMasterBoardList(). onViewCreated installs an empty BoardListForAdminRecyclerAdapter
 * with this fragment as its click listener. Each emitted result either fills that adapter, passing
 * the selected board code, or shows the no-data text. onClick sends the chosen BoardDto back with
 * result code 100 and dismisses.
 */
package com.lanrodor.diary

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.diary.utils.DividerItemDecorator
import com.lanrodor.network.NetworkStatus
import com.lanrodor.profile.teacher.BoardDto
import com.lanrodor.profile.teacher.SelectBoardStandardViewModel
import java.util.ArrayList

class BoardListForAdminDialogfragment : DialogFragment(), View.OnClickListener {
    private lateinit var viewModel : SelectBoardStandardViewModel
    private var selectedBoardCode: String? = null

    private fun getExtas() {
        val bundle = this.arguments
        if (bundle != null) {
            selectedBoardCode = bundle.getString("selectedBoardCode")            
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this dialog, so it is kept across
        // configuration changes while the dialog lives.
        viewModel = ViewModelProviders.of(this).get(SelectBoardStandardViewModel::class.java)
        getExtas()
        viewModel.getMasterBoardList().observe(this, Observer { networkResult ->
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.no_data_found_text).visibility = View.GONE

            // Any status other than SUCCESS shows the no-data text instead of the list.
            if(networkResult!!.networkStatus === NetworkStatus.SUCCESS) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                val stdRecyclerAdapter = requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BoardListForAdminRecyclerAdapter?
                stdRecyclerAdapter!!.setData(ArrayList(networkResult.result!! as Collection<BoardDto>), selectedBoardCode)
            } else
                requireView().findViewById<TextView>(R.id.no_data_found_text).visibility = View.VISIBLE
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_board_list_for_admin, container, false)
        if (dialog != null)
            dialog!!.setTitle("Select Board")

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(activity))
        // The adapter starts empty and gets its rows only from the observer set up in onCreate.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setAdapter(BoardListForAdminRecyclerAdapter(this))        
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(DividerItemDecorator(requireActivity(), LinearLayoutManager.VERTICAL))

    }

    override fun onResume() {
        super.onResume()
        val window = dialog!!.window
        // Applied in onResume, once the window exists: full screen width, height sized to content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View?) {
        val dto = v?.tag as BoardDto
        val intent = Intent()
        intent.putExtra("data", dto)
        // Only taps on text1 return a result; the adapter tags that view with the row's BoardDto.
        if (v!!.id == R.id.text1) {
            if (targetFragment != null)
                // Callers must check result code 100 and read the BoardDto from the "data" extra.
                targetFragment!!.onActivityResult(targetRequestCode, 100, intent)
            dismiss()
        }
    }

    companion object {
        /**
         * selectedBoardCode may be null, in which case the adapter marks no row.
         */
        fun newInstance(selectedBoardCode : String?): BoardListForAdminDialogfragment {
            val args = Bundle()
            args.putString("selectedBoardCode", selectedBoardCode)           
            val fragment = BoardListForAdminDialogfragment()
            fragment.arguments = args
            return fragment
        }
    }
}
