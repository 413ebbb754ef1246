/*
 * One-to-one chat screen for the school context, built on OneToOneChat's view with the
 * selectAttachment area hidden. It allows message and sticker sending, offers stickers T1 to T10
 * in that order, clears the options menu, and reports screen start and stop to analytics.
 */
package com.pelvovik.teno.school;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelvovik.teno.OneToOneChat;
import com.pelvovik.teno.R;
import com.pelvovik.teno.chats.OnFragmentInherited;
import com.pelvovik.teno.chats.Sticker;
import com.pelvovik.teno.utilities.Helper;

import java.util.ArrayList;
import java.util.List;

public class SchoolOneToOne extends OneToOneChat implements OnFragmentInherited {
	private View view = null;
	private RelativeLayout sendMessageRL = null;
	private EditText enterMsg = null;
	/**
	 * Every instance passes this one shared static object, not itself, to the OneToOneChat
	 * constructor.
	 */
	private static OnFragmentInherited oneToOne = new SchoolOneToOne();
	
	public SchoolOneToOne() {
		super(oneToOne);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.initializeView(inflater, container, savedInstanceState);
		Log.d("Teno", " SCHOOL_ONE_TO_ONE ");
		// Must run after initializeView has set view, because findViews looks the controls up in
		// it.
		findViews();
		// Only the attachment area is hidden; the message entry field stays visible.
		sendMessageRL.setVisibility(View.GONE);
		return view;
	}

	public void findViews() {
		sendMessageRL = (RelativeLayout) view
				.findViewById(R.id.selectAttachment);
		enterMsg = (EditText) view.findViewById(R.id.enter_message);
	}

	@Override
	public boolean isMessageSendingAllowed() {
		return true;
	}

	@Override
	public boolean isStickerSendingAllowed() {
		return true;
	}

	@Override
	public List<Sticker> getStickers() {
		// A new list is built on every call, so a caller can change it without affecting later
		// calls.
		List<Sticker> stickers = new ArrayList<Sticker>();
		stickers.add(Sticker.T1);
		stickers.add(Sticker.T2);
		stickers.add(Sticker.T3);
		stickers.add(Sticker.T4);
		stickers.add(Sticker.T5);
		stickers.add(Sticker.T6);
		stickers.add(Sticker.T7);
		stickers.add(Sticker.T8);
		stickers.add(Sticker.T9);
		stickers.add(Sticker.T10);
		return stickers;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing drops any items added before this point, leaving this screen with an empty
		// options menu.
		menu.clear();
	}

	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("SchoolOneToOne");
	}

	@Override
	public void onStop() {
		super.onStop();
		Helper.googleAnalyticsStop(getActivity());
	}
}
