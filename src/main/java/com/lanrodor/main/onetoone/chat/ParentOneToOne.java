/*
 * Configures the one-to-one chat screen for the parent side on top of OneToOneChat. It builds the
 * shared chat layout, hides the message-type radio group and the allow/block status text, and
 * answers the base class's permission queries. Parents may send text and the eight P stickers but
 * not attachments, can be blocked, and get no allow/block control. The lifecycle order matters:
 * onAttach stores the host activity, onCreateView inflates the layout and then looks up and
 * adjusts views, and onStart and onStop bracket analytics tracking for this screen.
 */
package com.lanrodor.main.onetoone.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnFragmentInherited;
import com.lanrodor.commons.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class ParentOneToOne extends OneToOneChat implements OnFragmentInherited {

    /**
     * Shared instance handed to every constructor call; because it is created during class
     * initialization, that first instance itself receives null from the still-unassigned field.
     */
    private static final OnFragmentInherited oneToOne = new ParentOneToOne();
    private View view = null;
    private RelativeLayout selectAttachmentRL = null;
    private EditText enterMsg = null;

    private FrameLayout sendLayoutFL = null;
    private ImageView sendButtonImage = null;

    private RadioGroup messageRadioGroup = null;
    private TextView allowBlockReplyStatus = null;

    private AppCompatActivity activity = null;

    public ParentOneToOne() {
        super(oneToOne);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the context is not an Activity, and onStop then passes null to the
        // analytics helper.
        activity = context instanceof Activity ? (AppCompatActivity)context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = initializeView(inflater, container, savedInstanceState);
        Log.d("Teno", " PARENT_ONE_TO_ONE ");
        // findViews must run before setViews, since setViews dereferences fields that stay null
        // until the lookup fills them.
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        selectAttachmentRL = view.findViewById(R.id.selectAttachment);
        enterMsg = view.findViewById(R.id.enter_message);

        sendLayoutFL = view.findViewById(R.id.sendLayout);
        sendButtonImage = view.findViewById(R.id.sendButtonImage);
        messageRadioGroup = view.findViewById(R.id.type_radio_group_one_to_one);
        allowBlockReplyStatus = view.findViewById(R.id.allowBlockReplyStatusTV);
    }

    public void setViews() {
        messageRadioGroup.setVisibility(View.GONE);
        allowBlockReplyStatus.setVisibility(View.GONE);
    }

    @Override
    public List<Sticker> getStickers() {
        List<Sticker> stickers = new ArrayList<>();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes every item already in the menu it is given, so this screen shows no option
        // entries.
        menu.clear();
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
    public boolean isAttachmentSendingAllowed() {
        // Parents differ from teachers and schools here: no attachments, blockable, and no
        // allow/block control.
        return false;
    }

    @Override
    public boolean isAttendanceAppVisible() {
        return true;
    }

    @Override
    public boolean canBeBlocked() {
        return true;
    }

    @Override
    public boolean isAllowBlockAllowed() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("ParentOneToOne");
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(activity);
    }
}
