/*
 * A parent's one-to-one chat screen that allows stickers only. It builds the shared chat view
 * through OneToOneChat.initializeView and then turns off typing and attachments. Its overrides of
 * getStickers, isMessageSendingAllowed and isStickerSendingAllowed give the allowed stickers and
 * sending rules.
 */
package com.pelvovik.teno;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvovik.teno.chats.OnFragmentInherited;
import com.pelvovik.teno.chats.Sticker;
import com.pelvovik.teno.utilities.Helper;

import java.util.ArrayList;
import java.util.List;

public class ParentOneToOne  extends OneToOneChat implements OnFragmentInherited {

	private static OnFragmentInherited oneToOne = new ParentOneToOne();
	
	
	private View view = null;
	private RelativeLayout selectAttachmentRL = null;
	private EditText enterMsg=null;
	private FrameLayout sendLayoutFL = null;
	private ImageView sendButtonImage = null;
	


	public ParentOneToOne(){
		// Hands the shared static instance to the OneToOneChat constructor.
		super(oneToOne);
		
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// findViews reads this.view, so the view must be built here first.
		this.view = super.initializeView(inflater, container, savedInstanceState);
		
		Log.d("Teno", " PARENT_ONE_TO_ONE ");
		
		findViews();
		
		// TYPE_NULL together with setFocusable(false) stops the field from taking typed text; the
		// hint points the user to stickers.
		enterMsg.setInputType(InputType.TYPE_NULL);

		enterMsg.setHint(R.string.sendStickerHint);
		enterMsg.setFocusable(false);
		// Attachments are hidden and the send arrow is greyed, since this screen sends no text.
		selectAttachmentRL.setVisibility(View.GONE);
		sendButtonImage.setImageResource(R.drawable.sendmessage_arrow_grey);
		
		return this.view;
	}

	public void findViews(){
		selectAttachmentRL = (RelativeLayout) view.findViewById(R.id.selectAttachment);
		enterMsg=(EditText) view.findViewById(R.id.enter_message);
		sendLayoutFL = (FrameLayout) view.findViewById(R.id.sendLayout);
		sendButtonImage = (ImageView) view.findViewById(R.id.sendButtonImage);
		
	}
	
	@Override
	public List<Sticker> getStickers() {
		// The eight parent stickers P1 to P8, returned in that order.
		List<Sticker> stickers = new ArrayList<Sticker>();
		stickers.add(Sticker.P1);
		stickers.add(Sticker.P2);
		stickers.add(Sticker.P3);
		stickers.add(Sticker.P4);
		stickers.add(Sticker.P5);
		stickers.add(Sticker.P6);
		stickers.add(Sticker.P7);
		stickers.add(Sticker.P8);
		return stickers;
	}
	
	
	@Override
	public boolean isMessageSendingAllowed() {
		
		// Text messages are never sent from this screen; only stickers are allowed.
		return false;
	}



	@Override
	public boolean isStickerSendingAllowed() {
		return true;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu so this screen shows no option items.
		menu.clear();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("ParentOneToOne");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Helper.googleAnalyticsStop(getActivity());
	}
}
