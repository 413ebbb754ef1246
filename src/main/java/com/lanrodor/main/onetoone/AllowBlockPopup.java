/*
 * Shows a confirmation dialog for blocking or allowing one-to-one chat, either with a single user
 * or with all users, and on confirmation sends the choice through SyncHelper. The caller builds
 * the popup with a mode string, an allow flag and a user id, then calls initiatePopupWindow, which
 * shows the dialog, looks up its views, fills in the text and wires both buttons to one shared
 * listener. Yes runs the matching SyncHelper call and then dismisses; No only dismisses.
 */
package com.lanrodor.main.onetoone;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.SyncHelper;

public class AllowBlockPopup
{

    private AppCompatActivity activity;
    /**
     * Mode string that is only ever compared with "blockUnblockAll" or "blockUnblock"; any other
     * value keeps the default texts, and Yes then just closes the dialog.
     */
    private String blockUnblock;
    private int userId;
    /**
     * True means allow or unblock, false means block; the flag is passed unchanged to SyncHelper.
     */
    private boolean isAllow;
    /**
     * Stays null until initiatePopupWindow runs, which is why the listener checks it before
     * dismissing.
     */
    private Dialog dialogmain = null;
    private ClickListner clickListner = null;
    private TextView messageTxt = null;
    private Button buttonNo, buttonYes;

    public AllowBlockPopup(AppCompatActivity activity, String blockUnblock, boolean isAllow, int userId)
    {
        this.activity = activity;
        this.blockUnblock = blockUnblock;
        this.userId = userId;
        this.isAllow = isAllow;
    }

    public void initiatePopupWindow()
    {
        dialogmain = new Dialog(this.activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.dialog_allow_block);
        dialogmain.setCancelable(true);
        dialogmain.show();
        clickListner = new ClickListner();
        buttonNo = (Button) dialogmain.findViewById(R.id.buttonNo);
        buttonYes = (Button) dialogmain.findViewById(R.id.buttonYes);
        messageTxt = (TextView) dialogmain.findViewById(R.id.messageTxt);
        // The text can only be set at this point, because setPopupMessage writes into messageTxt
        // and buttonYes, which are assigned just above.
        setPopupMessage();
        buttonNo.setOnClickListener(clickListner);
        buttonYes.setOnClickListener(clickListner);
    }

    private void setPopupMessage()
    {
        // These defaults remain for an unknown mode and for allowing a single user, so in
        // single-user mode the Yes button always keeps the plain yes label.
        String message = this.activity.getResources().getString(R.string.popup_default_txt);
        String buttonText = this.activity.getResources().getString(R.string.yes);

        if ("blockUnblockAll".equals(this.blockUnblock))
        {
            if (this.isAllow)
            {
                message = this.activity.getResources().getString(R.string.popup_unblock_all_msg);
                buttonText = this.activity.getResources().getString(R.string.button_name_unblock_all);
            }
            else
            {
                message = this.activity.getResources().getString(R.string.popup_block_all_msg);
                buttonText = this.activity.getResources().getString(R.string.button_name_block_all);
            }
        }
        else if ("blockUnblock".equals(this.blockUnblock))
        {
            if (!this.isAllow)
            {
                message = this.activity.getResources().getString(R.string.popup_block_single_user);
            }
        }
        this.messageTxt.setText(message);
        this.buttonYes.setText(buttonText);
    }

    private class ClickListner implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Both buttons share this one listener, so the clicked view's id decides the action.
            switch (view.getId())
            {
                case R.id.buttonYes:
                    // The sync call is made before the dialog closes, so a Yes tap always sends
                    // the choice even though the dialog is dismissed right after.
                    onYesClick();
                    if (dialogmain != null)
                    {
                        dialogmain.dismiss();
                    }
                    break;
                case R.id.buttonNo:
                    if (dialogmain != null)
                    {
                        dialogmain.dismiss();
                    }
                    break;
            }

        }

        public void onYesClick()
        {
            // In single-user mode userId is sent along with the flag; in all-users mode only the
            // flag is sent.
            if ("blockUnblock".equals(AllowBlockPopup.this.blockUnblock))
            {
                SyncHelper.blockUnblockChat(AllowBlockPopup.this.userId, AllowBlockPopup.this.isAllow);
            }
            else if ("blockUnblockAll".equals(AllowBlockPopup.this.blockUnblock))
            {
                SyncHelper.blockUnblockAllChat(AllowBlockPopup.this.isAllow);
            }
        }
    }
}
