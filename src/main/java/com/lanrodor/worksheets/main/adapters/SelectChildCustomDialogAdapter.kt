/*
 * Shows a single-choice list of children in a dialog and keeps the choice in the UserManager
 * singleton. The nested view holder inflates and binds each row. onBindViewHolder then sets the
 * row's checked state from the stored position, from an earlier click, or by defaulting to the
 * first row. A click goes through handleCheckedTextViewChecks, which moves the mIsSelected flag in
 * mChildEntityList, reports the choice to WorksheetsViewModel, stores it in UserManager and
 * redraws every row.
 */
package com.lanrodor.worksheets.main.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemDialogCustomSelectChildBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.mathgame.entities.ChildEntity
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class SelectChildCustomDialogAdapter(private var mWorksheetsViewModel: WorksheetsViewModel,
                                     private var mChildEntityList: List<ChildEntity>)
    : ListAdapter<ChildEntity, SelectChildCustomDialogAdapter.SelectChildCustomDialogViewHolder>(
    SelectChildCustomDialogDiffCallback()) {
    /**
     * Index of the entity that carries mIsSelected. It starts at -1 until a bind or a click sets
     * it, and the click handler reads it to clear the previous choice.
     */
    private var mLastCheckPosition = -1;
    /**
     * Set once any row is clicked, so that later binds take the check state from mIsSelected
     * instead of defaulting to row 0.
     */
    private var isNewChecked = false;

    class SelectChildCustomDialogViewHolder private constructor
        (private var mItemDialogCustomSelectChildBinding: ItemDialogCustomSelectChildBinding)
        : RecyclerView.ViewHolder(mItemDialogCustomSelectChildBinding.root) {

        fun bind(mWorksheetsViewModel: WorksheetsViewModel,
                 mChildEntity: ChildEntity) {
            mItemDialogCustomSelectChildBinding.worksheetsViewModel = mWorksheetsViewModel
            mItemDialogCustomSelectChildBinding.childEntity = mChildEntity
            mItemDialogCustomSelectChildBinding.executePendingBindings()
            // Set after executePendingBindings, so the row shows firstName and lastName joined by
            // one space whatever the layout binds to this view.
            mItemDialogCustomSelectChildBinding.checkTextViewItemDialogCustomSelectChild.text =
                mChildEntity.firstName + " " + mChildEntity.lastName
        }

        companion object {
            /**
             * Inflates with attachToParent false because RecyclerView attaches the row itself. It
             * returns the base ViewHolder type, so onCreateViewHolder casts it back.
             */
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mItemDialogCustomSelectChildBinding = ItemDialogCustomSelectChildBinding.inflate(LayoutInflater.from(mViewGroup.context),
                    mViewGroup,
                    false)
                return SelectChildCustomDialogViewHolder(mItemDialogCustomSelectChildBinding)
            }
        }
    }

    override fun onCreateViewHolder(mViewGroup: ViewGroup,
                                    mViewType: Int): SelectChildCustomDialogViewHolder {
        return SelectChildCustomDialogViewHolder.from(mViewGroup) as SelectChildCustomDialogViewHolder
    }

    override fun onBindViewHolder(mSelectChildCustomDialogViewHolder: SelectChildCustomDialogViewHolder,
                                  mPosition: Int) {
        val mChildEntity = mChildEntityList[mPosition]
        mSelectChildCustomDialogViewHolder.bind(mWorksheetsViewModel, mChildEntity)
        val mUserManager = UserManager.getInstance()
        // The stored position is a string. When present it takes precedence over any click state
        // and re-marks that entity as selected, so rows bound later compare against it.
        val selectedChildPosition = mUserManager.selectedChildPosition
        if (selectedChildPosition != null) {
            mLastCheckPosition = selectedChildPosition.toInt()
            mChildEntityList[mLastCheckPosition].mIsSelected = true
            (mSelectChildCustomDialogViewHolder.itemView
                .findViewById<View>(R.id.checkTextViewItemDialogCustomSelectChild) as CheckedTextView)
                .isChecked = mChildEntity.mIsSelected
        } else if (isNewChecked) {
            (mSelectChildCustomDialogViewHolder.itemView
                .findViewById<View>(R.id.checkTextViewItemDialogCustomSelectChild) as CheckedTextView)
                .isChecked = mChildEntity.mIsSelected
        } else {
            // With no stored choice and no click yet, only row 0 is checked. Its name, board,
            // standard, position "0" and id are saved, so a later bind that reads position "0"
            // back takes the first branch.
            if (mSelectChildCustomDialogViewHolder.absoluteAdapterPosition == 0) {
                (mSelectChildCustomDialogViewHolder.itemView
                    .findViewById<View>(R.id.checkTextViewItemDialogCustomSelectChild) as CheckedTextView)
                    .isChecked = true
                mLastCheckPosition = 0;
                mUserManager.selectedChildName = mChildEntity.firstName + " " + mChildEntity.lastName
                mUserManager.selectedChildBoard = mChildEntity.board
                mUserManager.selectedChildStandard = mChildEntity.standardName
                mUserManager.selectedChildPosition = mLastCheckPosition.toString()
                mUserManager.childId = mChildEntity.id.toString()
            }
        }
        (mSelectChildCustomDialogViewHolder.itemView
            .findViewById<View>(R.id.checkTextViewItemDialogCustomSelectChild) as CheckedTextView)
            .setOnClickListener { mViewCheckTextView: View -> handleCheckedTextViewChecks(mPosition) }
    }

    /**
     * The old flag is cleared before the new one is set. Clicking the already-chosen row, say
     * position 2 with mLastCheckPosition 2, therefore ends with that row still selected.
     */
    private fun handleCheckedTextViewChecks(mPosition: Int) {
        isNewChecked = true
        mChildEntityList[mLastCheckPosition].mIsSelected = false
        mChildEntityList[mPosition].mIsSelected = true
        mLastCheckPosition = mPosition
        // The first argument is always true here, since that flag was set a few lines above.
        mWorksheetsViewModel.onClickSelectChild(mChildEntityList[mPosition].mIsSelected,
            mChildEntityList[mPosition].firstName + " " + mChildEntityList[mPosition].lastName,
            mChildEntityList[mPosition].board.toString(),
            mChildEntityList[mPosition].standardName.toString(),
            mPosition)
        val mUserManager = UserManager.getInstance()
        mUserManager.selectedChildName = mChildEntityList[mPosition].firstName + " " + mChildEntityList[mPosition].lastName
        mUserManager.selectedChildBoard = mChildEntityList[mPosition].board
        mUserManager.selectedChildStandard = mChildEntityList[mPosition].standardName
        mUserManager.selectedChildPosition = mLastCheckPosition.toString()
        mUserManager.childId = mChildEntityList[mPosition].id.toString()
        // Redraws all rows, because both the old row and the new row change their check mark.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The count comes from the constructor list, the same list onBindViewHolder indexes by
        // position.
        return mChildEntityList.size
    }

    companion object {
        private const val TAG = "SelectChildCustomDialog"
    }
}
