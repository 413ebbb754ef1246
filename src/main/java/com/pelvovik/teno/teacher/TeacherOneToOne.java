package com.pelvovik.teno.teacher;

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

/**
 * Teacher side of a one-to-one chat. Sending and stickers are always allowed, and the attachment
 * row is hidden.
 */
public class TeacherOneToOne extends OneToOneChat implements OnFragmentInherited {

	private static OnFragmentInherited oneToOne = new TeacherOneToOne();

	public TeacherOneToOne() {

		super(oneToOne);

	}

	private View view = null;

	private RelativeLayout sendMessageRL = null;

	private EditText enterMsg = null;

	/**
	 * Here in superClass initializeView method is called. The attachment
	 * row is hidden afterwards.
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// view must be assigned before findViews, which searches inside it.
		view = super.initializeView(inflater, container, savedInstanceState);

		Log.d("Teno", " TEACHER_ONE_TO_ONE ");

		findViews();

		// R.id.selectAttachment is the row hidden on this screen.
		sendMessageRL.setVisibility(View.GONE);

		return view;
	}

	/**
	 * this method will find all the views
	 */

	public void findViews() {

		sendMessageRL = (RelativeLayout) view.findViewById(R.id.selectAttachment);

		enterMsg = (EditText) view.findViewById(R.id.enter_message);
	}

	/**
	 * @return the isMessageSendingAllowed
	 */
	@Override
	public boolean isMessageSendingAllowed() {

		return true;
	}

	/**
	 * this method return the status of sticker is allowed or not
	 */

	@Override
	public boolean isStickerSendingAllowed() {

		return true;
	}

	/**
	 * Setting onetoone stickers
	 */

	@Override
	public List<Sticker> getStickers() {
		// A new list is built on each call, with stickers T1 to T10 in order.
		List<Sticker> list = new ArrayList<Sticker>();

		list.add(Sticker.T1);
		list.add(Sticker.T2);
		list.add(Sticker.T3);
		list.add(Sticker.T4);
		list.add(Sticker.T5);
		list.add(Sticker.T6);
		list.add(Sticker.T7);
		list.add(Sticker.T8);
		list.add(Sticker.T9);
		list.add(Sticker.T10);
		return list;
	}

	/**
	 * this method will clear the menu.
	 * 
	 */

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing removes items added by the activity or other fragments, so this screen shows no
		// options menu.
		menu.clear();
	}

	/**
	 * send information to the analytics tracker about the view it is tracking.
	 * 
	 */
	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("TeacherOneToOne");
	}

	/**
	 * Stop Tracking the session when this fragment is stopped
	 */
	@Override
	public void onStop() {
		super.onStop();
		// The tracking session that onStart began is stopped here.
		Helper.googleAnalyticsStop(getActivity());
	}
}
