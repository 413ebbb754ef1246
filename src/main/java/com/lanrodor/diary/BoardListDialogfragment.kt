/*
 * A dialog that lists boards passed in its arguments and returns the tapped one to the fragment
 * that opened it. newInstance stores the list and the current board code in the arguments, and
 * onCreate reads them back. onViewCreated hands both to a BoardListRecyclerAdapter that uses this
 * fragment as its click listener. onClick sends the chosen item to the target fragment's
 * onActivityResult, then dismisses.
 */
package com.lanrodor.diary

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.diary.utils.DividerItemDecorator
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto
import java.util.ArrayList

class BoardListDialogfragment : DialogFragment(), View.OnClickListener {
    private lateinit var data: ArrayList<BoardVsStdVsSubDto>
    private var selectedBoardCode: String? = null
    /**
     * Must match the "data" key used in newInstance; otherwise getParcelableArrayList returns null
     * and the !! below throws.
     */
    private var ARG_1 = "data"

    private fun getExtas() {
        val bundle = this.arguments
        // The fragment must be created through newInstance. Without arguments, data stays
        // uninitialised until it is first read in onViewCreated.
        if (bundle != null) {
            data = bundle.getParcelableArrayList(ARG_1)!!
            selectedBoardCode = bundle.getString("selectedBoardCode")            
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getExtas()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_board_list, container, false)
        if (dialog != null)
            dialog!!.setTitle("Select Board")

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(activity))
        // Passing this fragment as the listener is how row taps reach onClick below.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setAdapter(BoardListRecyclerAdapter(this))
        val stdRecyclerAdapter = requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BoardListRecyclerAdapter?
        stdRecyclerAdapter!!.setData(data, selectedBoardCode)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(DividerItemDecorator(requireActivity(), LinearLayoutManager.VERTICAL))

    }

    override fun onResume() {
        super.onResume()
        // The window exists by onResume, so the dialog is widened here to full screen width while
        // its height follows its content.
        val window = dialog!!.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View?) {
        val dto = v?.tag as BoardVsStdVsSubDto
        val intent = Intent()
        intent.putExtra("data", dto)
        // Only taps on the text1 view deliver a result; the tapped view's tag is expected to hold
        // the chosen item.
        if (v!!.id == R.id.text1) {
            if (targetFragment != null)
                // Callers must check result code 100 in onActivityResult and read the item from
                // the "data" extra.
                targetFragment!!.onActivityResult(targetRequestCode, 100, intent)
            dismiss()
        }
    }

    companion object {
        fun newInstance(boards: ArrayList<BoardVsStdVsSubDto>, selectedBoardCode : String): BoardListDialogfragment {
            val args = Bundle()
            args.putParcelableArrayList("data", boards)
            args.putString("selectedBoardCode", selectedBoardCode)           
            val fragment = BoardListDialogfragment()
            fragment.arguments = args
            return fragment
        }
    }
}
