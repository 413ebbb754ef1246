/*
 * Shows one editable row per child with a board field and a class field, and edits the backing
 * list in place. Tapping the board field passes the row index to onSelectBoardClicked. Tapping the
 * class field opens RegClassSelectionFragment with this adapter as listener, and onClassSelected
 * writes the choice back into that row. A row shows an error when its boardError or standardError
 * is non-empty.
 */
package com.lanrodor.prime.ait.preference.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.ClassSelectionListener
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.prime.ait.preference.adapter.viewholder.BoardStandardListViewHolder
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.registration.ClassDivisionMappedObject
import com.lanrodor.registration.RegClassSelectionFragment

class BoardStandardListAdapter(
    private val activity: AppCompatActivity,
    private var childBoardStandardList: ArrayList<ChildBoardStandard>,
    private val onSelectBoardClicked: (Int) -> Unit
) : RecyclerView.Adapter<BoardStandardListViewHolder>(), View.OnClickListener, ClassSelectionListener {

    /**
     * The last chosen class, one value shared by all rows, is passed to the picker as the current
     * selection.
     */
    private var selectedClassDivObj: ClassDivisionMappedObject? = null

    /**
     * Keeps the given list itself and redraws every row.
     */
    fun setChildBoardStandardList(childBoardStandardList: ArrayList<ChildBoardStandard>) {
        this.childBoardStandardList = childBoardStandardList
        notifyDataSetChanged()
    }

    /**
     * Returns the live list the adapter edits, not a copy.
     */
    fun getData(): ArrayList<ChildBoardStandard> {
        return childBoardStandardList
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BoardStandardListViewHolder.create(parent)

    override fun getItemCount(): Int = childBoardStandardList.size

    override fun onBindViewHolder(holder: BoardStandardListViewHolder, position: Int) {
        val childBoardStandard = childBoardStandardList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_child_name)
            .text = Helper.getUserName(childBoardStandard.fName, childBoardStandard.lName)

        // The click lambda captures the bound position, so the callback receives the row index
        // directly.
        holder.itemView.findViewById<TextInputLayout>(R.id.til_board_name).editText?.setOnClickListener {
            onSelectBoardClicked(position)
        }
        // The field is not focusable, so a tap triggers the click listener without focusing the
        // field or opening the keyboard.
        holder.itemView.findViewById<TextInputLayout>(R.id.til_board_name).editText?.isFocusable = false
        holder.itemView.findViewById<TextInputLayout>(R.id.til_board_name).editText?.setText(childBoardStandard.board)
        holder.itemView.findViewById<TextInputLayout>(R.id.til_board_name).editText?.tag = position
        // The error is cleared on every bind because rows are recycled; otherwise an error from
        // another row could stay visible.
        holder.itemView.findViewById<TextInputLayout>(R.id.til_board_name).error = null

        holder.itemView.findViewById<TextInputLayout>(R.id.til_class_name).editText?.setOnClickListener(this)
        holder.itemView.findViewById<TextInputLayout>(R.id.til_class_name).editText?.isFocusable = false
        holder.itemView.findViewById<TextInputLayout>(R.id.til_class_name).editText?.setText(childBoardStandard.standard)
        // onClick reads the row index stored in this tag to know which row was tapped.
        holder.itemView.findViewById<TextInputLayout>(R.id.til_class_name).editText?.tag = position
        holder.itemView.findViewById<TextInputLayout>(R.id.til_class_name).error = null

        // Errors show only for non-empty error values, and they use fixed messages.
        if (!TextUtility.isEmpty(childBoardStandard.standardError)) {
            holder.itemView.findViewById<TextInputLayout>(R.id.til_class_name).error = activity.getString(R.string.str_select_class)
        }
        if (!TextUtility.isEmpty(childBoardStandard.boardError)) {
            holder.itemView.findViewById<TextInputLayout>(R.id.til_board_name).error = activity.getString(R.string.str_select_board)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.et_class_name -> {
                goToClassSelection(v.tag as Int)
            }
        }
    }

    override fun onClassSelected(position: Int, classDivisionMappedObject: ClassDivisionMappedObject?) {
        // Throws if the picker reports a null selection.
        childBoardStandardList[position].standard=classDivisionMappedObject!!.className
        childBoardStandardList[position].standardId=classDivisionMappedObject.classId
        // The error is cleared only for a non-empty id, and rebinding every row then hides it.
        if (!TextUtility.isEmpty(childBoardStandardList[position].standardId)) {
            childBoardStandardList[position].standardError = ""
        }
        selectedClassDivObj=classDivisionMappedObject
        notifyDataSetChanged()
    }

    fun goToClassSelection(position: Int) {
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment = RegClassSelectionFragment.newInstance(this, selectedClassDivObj, position, false, true)
        // Replaces the content_frame container and adds to the back stack, so pressing back
        // returns to this list.
        fragmentTransaction.replace(R.id.content_frame, fragment, fragment.javaClass.name)
        fragmentTransaction.addToBackStack(javaClass.name)
        // Avoids the exception commit throws after state is saved, but the transaction can then be
        // lost.
        fragmentTransaction.commitAllowingStateLoss()
    }
}
