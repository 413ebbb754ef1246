/*
 * Callback passing the adapter position of a selected list item.
 */
package com.lanrodor.commons.callbacks;

public interface RecyclerItemSelectionListener {
    void onRecyclerItemSelected(int position);
}
