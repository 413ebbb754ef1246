/*
 * Callback that passes a view and a raw set of board ids.
 */
package com.pelvovik.teno.registration;

import android.view.View;

import java.util.Set;

public interface OnBoardsSelected {
	void onBoardSelected(final View view, Set boardIds) ;
}
