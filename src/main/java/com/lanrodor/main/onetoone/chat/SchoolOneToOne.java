/*
 * Configures the one-to-one chat screen for the school side on top of OneToOneChat, with the same
 * permissions and the same ten T stickers as the teacher screen. It inflates the shared layout
 * through initializeView and looks up the attachment container and message field without changing
 * their visibility. Messages, stickers and attachments are allowed, and the chat cannot be blocked
 * but offers the allow/block control. onAttach keeps the host activity so that onStop can close
 * the analytics session started in onStart.
 */
package com.lanrodor.main.onetoone.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnFragmentInherited;
import com.lanrodor.commons.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class SchoolOneToOne extends OneToOneChat implements OnFragmentInherited {

    /**
     * Built once at class initialization and passed to each constructor; for that first instance
     * the field is still null when super is called.
     */
    private static final OnFragmentInherited oneToOne = new SchoolOneToOne();
    private View view = null;
    private RelativeLayout sendMessageRL = null;
    private EditText enterMsg = null;

    private AppCompatActivity activity = null;

    public SchoolOneToOne() {
        super(oneToOne);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null when the context is not an Activity; onStop hands this value to the analytics
        // helper.
        activity = context instanceof Activity ? (AppCompatActivity)context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = initializeView(inflater, container, savedInstanceState);
        Log.d("Teno", " SCHOOL_ONE_TO_ONE ");
        findViews();
        return view;
    }

    public void findViews() {
        sendMessageRL = view.findViewById(R.id.selectAttachment);
        enterMsg = view.findViewById(R.id.enter_message);
    }

    @Override
    public List<Sticker> getStickers() {
        // A new list on each call, T1 through T10 in order, so callers may modify it without
        // affecting later calls.
        List<Sticker> stickers = new ArrayList<>();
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
    public boolean isMessageSendingAllowed() {
        return true;
    }

    @Override
    public boolean isStickerSendingAllowed() {
        return true;
    }

    @Override
    public boolean isAttachmentSendingAllowed() {
        return true;
    }

    @Override
    public boolean isAttendanceAppVisible() {
        return true;
    }

    @Override
    public boolean canBeBlocked() {
        return false;
    }

    @Override
    public boolean isAllowBlockAllowed() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("SchoolOneToOne");
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(activity);
    }
}
