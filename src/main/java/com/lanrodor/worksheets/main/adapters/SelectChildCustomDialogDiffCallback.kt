/*
 * Tells the ListAdapter how to diff ChildEntity rows. The id decides whether two entries are the
 * same child, and ChildEntity's equals decides whether that row must be redrawn.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.mathgame.entities.ChildEntity

class SelectChildCustomDialogDiffCallback : DiffUtil.ItemCallback<ChildEntity>() {
    override fun areItemsTheSame(mChildEntityOldItem: ChildEntity,
                                 mChildEntityNewItem: ChildEntity): Boolean {
        return mChildEntityOldItem.id == mChildEntityNewItem.id
    }

    override fun areContentsTheSame(mChildEntityOldItem: ChildEntity,
                                    mChildEntityNewItem: ChildEntity): Boolean {
        return mChildEntityOldItem == mChildEntityNewItem
    }
}
