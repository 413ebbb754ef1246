/*
 * Drives the contextual action bar for selecting messages in a group chat and runs the actions
 * offered on that selection. The constructor hooks a touch listener onto the message list. A long
 * press toggles a message's selection in the adapter, and once any message is selected an
 * ActionMode is started with this object as its callback; a plain tap toggles only while that mode
 * is running. The menu is reshaped after every toggle. Each action (delete, copy, share, message
 * info, private message) reads the adapter's current selection and then ends the mode through
 * setNullToActionMode, which clears the shared mActionMode field.
 */
package com.lanrodor.xmpp.fragment.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.CopyPasteHelper;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.main.MessageApi;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ToolbarActionModeCallback implements ActionMode.Callback, DialogInterface.OnClickListener {

    private final AppCompatActivity context;
    private final RecyclerView groupChatList;
    /**
     * Set when the action mode starts and cleared by setNullToActionMode; a non-null value is what
     * makes plain taps select messages and what isActionMode reports.
     */
    private ActionMode mActionMode;
    private final GroupChatMessageAdapter groupChatMessageAdapter;
    private final String groupId;
    private final Fragment fragment;
    private final GroupType groupType;
    /**
     * Selection size captured when the delete dialog opens, so the toast after a local delete can
     * still report it once the selection has been cleared.
     */
    private int messagesToBeDeletedCount;

    public ToolbarActionModeCallback(AppCompatActivity context, Fragment fragment, GroupChatMessageAdapter groupChatMessageAdapter,
                                     RecyclerView groupChatList, GroupType groupType, String groupId) {
        this.context = context;
        this.groupChatMessageAdapter = groupChatMessageAdapter;
        this.fragment = fragment;
        this.groupChatList = groupChatList;
        this.groupType = groupType;
        this.groupId = groupId;
        // Registering here means the list reacts to long presses as soon as the callback is built;
        // each new instance built for the same list adds another listener.
        addRecyclerClickListener();
    }

    /**
     * The null check makes a call with no mode running do nothing; both the action handlers and
     * onDestroyActionMode call this.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    public boolean isActionMode() {
        return mActionMode != null;
    }

    private void addRecyclerClickListener() {
        groupChatList.addOnItemTouchListener(new RecyclerItemClickListener(context, groupChatList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("RItemClickListener_", "onItemClick: ");
                // Taps change the selection only while the action mode is running; otherwise this
                // listener ignores them.
                if (mActionMode != null) {
                    onChatMessageLongPressed(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Log.d("RItemClickListener_", "onItemClick: ");
                onChatMessageLongPressed(position);
            }
        }));
    }

    /**
     * Toggles one message, then starts or ends the mode so that it runs exactly when the adapter
     * has a selection, and finally adjusts the title and menu items to that selection.
     */
    private void onChatMessageLongPressed(int position) {
        groupChatMessageAdapter.toggleSelection(position);
        boolean hasCheckedMessages = groupChatMessageAdapter.getSelectedCount() > 0;

        if (hasCheckedMessages && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = context.startActionMode(ToolbarActionModeCallback.this);
        else if (!hasCheckedMessages && mActionMode != null)
            // there no selected items, finish the actionMode
            setNullToActionMode();
        if (mActionMode != null) {
            // For example, selecting a second message sets the title to "2 selected" and hides
            // copy, share, private message and info, since those act on one message only.
            long count = groupChatMessageAdapter.getSelectedCount();
            mActionMode.setTitle(((count) + " selected"));
            if (count > 1) {
                mActionMode.getMenu().findItem(R.id.copy_msg_btn).setVisible(false);
                mActionMode.getMenu().findItem(R.id.share_msg_btn).setVisible(false);
                mActionMode.getMenu().findItem(R.id.messageTo).setVisible(false);
                mActionMode.getMenu().findItem(R.id.messageInfo).setVisible(false);
            } else {
                // With one message selected, index 0 of the selection holds it: the value is the
                // message token used to look up the entity, and the key is the integer id used for
                // the private-chat check below.
                SparseArray<String> sparseArray = groupChatMessageAdapter.getSelectedChatIds();
                GroupChatEntity groupChatEntity = groupChatMessageAdapter.getEntityByMessageId(sparseArray.valueAt(0));
                if (GroupType.classes.equals(groupType) && groupChatEntity.createdBy.equalsIgnoreCase(UserManager.getInstance().getUserId())) {
                    // Message info is only offered to the sender in a class group
                    mActionMode.getMenu().findItem(R.id.messageInfo).setVisible(true);
                    mActionMode.getMenu().findItem(R.id.messageInfo).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    mActionMode.getMenu().findItem(R.id.messageInfo).setVisible(false);
                }
                // Copy and share are hidden for a message already deleted for everyone; for the
                // user's own messages they are pinned to the bar, and for others' messages share
                // moves to the overflow menu.
                if (groupChatEntity.isDeletedForAll) {
                    mActionMode.getMenu().findItem(R.id.copy_msg_btn).setVisible(false);
                    mActionMode.getMenu().findItem(R.id.share_msg_btn).setVisible(false);
                } else if (groupChatEntity.createdBy.equalsIgnoreCase(UserManager.getInstance().getUserId())) {
                    mActionMode.getMenu().findItem(R.id.copy_msg_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mActionMode.getMenu().findItem(R.id.share_msg_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mActionMode.getMenu().findItem(R.id.copy_msg_btn).setVisible(true);
                    mActionMode.getMenu().findItem(R.id.share_msg_btn).setVisible(true);
                } else {
                    mActionMode.getMenu().findItem(R.id.copy_msg_btn).setVisible(true);
                    mActionMode.getMenu().findItem(R.id.share_msg_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    mActionMode.getMenu().findItem(R.id.share_msg_btn).setVisible(true);
                }
                // Private message is hidden by default and shown, in the overflow, only if the
                // adapter's check for this message id passes.
                mActionMode.getMenu().findItem(R.id.messageTo).setVisible(false);

                int messageId = sparseArray.keyAt(0);
                if (groupChatMessageAdapter.canShowOneToOneChatOption(messageId)) {
                    mActionMode.getMenu().findItem(R.id.messageTo).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    mActionMode.getMenu().findItem(R.id.messageTo).setVisible(true);
                }
            }

        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The menu is inflated once when the mode starts; because onPrepareActionMode returns
        // false, visibility changes are made directly on the live menu from
        // onChatMessageLongPressed.
        mode.getMenuInflater().inflate(R.menu.chat_window_cab_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Each handler performs its own action and ends the mode itself; the delete analytics
        // event is tagged when the dialog opens, not when a deletion is confirmed. Returns false
        // for every item.
        switch (item.getItemId()) {
            case R.id.deleteMsg:
                showAlertDialog();
                Helper.tagCleverTapEvent(CleverTapEvents.delete_message.getValue(), null);
                break;
            case R.id.copy_msg_btn:
                copyMessage();
                Helper.tagCleverTapEvent(CleverTapEvents.copy_message.getValue(), null);
                break;
            case R.id.share_msg_btn:
                shareMessage();
                Helper.tagCleverTapEvent(CleverTapEvents.share_message.getValue(), null);
                break;
            case R.id.messageInfo:
                showMessageInfo();
                Helper.tagCleverTapEvent(CleverTapEvents.tapOnMessageInfo.getValue(), null);
                break;
            case R.id.messageTo:
                messageTo();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode ends, including when the user dismisses the bar, so highlighted
        // rows are reset along with the field.
        groupChatMessageAdapter.removeSelection();
        setNullToActionMode();
    }

    /**
     * Deletes only on this device: removes the rows through the DAO, drops the same tokens from
     * the adapter's list, clears the selection and ends the mode. Always returns true.
     */
    public boolean deleteSelectedMessages() {
        List<String> messageTokenList = asList(groupChatMessageAdapter.getSelectedChatIds());
        GroupChatDAO.groupChatDAO.deleteMessages(messageTokenList);
        deleteFromAdapter(messageTokenList);
        setNullToActionMode();
        return true;
    }

    /**
     * Waits for the server instead of deleting locally: the token list passed to the success
     * callback, not the list sent, is what the adapter updates and the toast counts.
     */
    public void deleteSelectedMessagesForEveryone() {
        List<String> messageTokenList = asList(groupChatMessageAdapter.getSelectedChatIds());
        AlertUtil.showLoadingDialog(context, "Deleting messages...");
        MessageApi.deleteMessageForEveryone(groupId, messageTokenList, deletedMessageTokenList -> {
            deleteForAllFromAdapter(deletedMessageTokenList);
            AlertUtil.hideLoadingDialog();
            // For example, 3 returned tokens give "3 messages deleted", 1 gives "1 message
            // deleted", and an empty list also takes the singular branch, giving "0 message
            // deleted".
            if (deletedMessageTokenList.size() > 1) {
                Helper.showToast(deletedMessageTokenList.size() + " messages deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                Helper.showToast(deletedMessageTokenList.size() + " message deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            this.setNullToActionMode();
        }, () -> {
            // On failure the loading dialog is closed, a generic error toast is shown and the mode
            // is ended, with no change to the adapter's messages.
            AlertUtil.hideLoadingDialog();
            AlertUtil.showToast(context, context.getString(R.string.str_error_something_went_wrong));
            this.setNullToActionMode();
        });
    }

    /**
     * True only when every selected message was created by the current user; an empty list yields
     * true because anyMatch on an empty stream is false. The comparison here is exact and
     * case-sensitive.
     */
    private boolean isCreatedByMe(List<String> messageTokenList) {
        return !groupChatMessageAdapter.getEntityByMessageIdList(messageTokenList).stream().anyMatch(m -> !UserManager.getInstance().getUserId().equals(m.createdBy));
    }

    /**
     * True if at least one selected message is already deleted for everyone; false for an empty
     * list.
     */
    private boolean isAlreadyDeletedForAll(List<String> messageTokenList) {
        return groupChatMessageAdapter.getEntityByMessageIdList(messageTokenList).stream().anyMatch(m -> m.isDeletedForAll);
    }

    private void deleteFromAdapter(List<String> messageTokenList) {
        // A local delete removes the tokens from the adapter's normal item list, while
        // deleteForAllFromAdapter hands them to adapter.delete instead.
        groupChatMessageAdapter.getNormalItems().removeAll(messageTokenList);
        groupChatMessageAdapter.removeSelection();
    }

    private void deleteForAllFromAdapter(List<String> messageTokenList) {
        groupChatMessageAdapter.delete(messageTokenList);
        groupChatMessageAdapter.removeSelection();
    }

    public void showAlertDialog() {
        // The count is saved before any button can clear the selection. The dialog is not
        // cancelable, so it closes only through one of its three buttons.
        messagesToBeDeletedCount = groupChatMessageAdapter.getSelectedCount();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_delete_message);
        dialog.setCancelable(false);
        dialog.show();

        TextView titleDeleteMessage = (TextView) dialog.findViewById(R.id.tv_title_delete_message);
        // The plural title is chosen from the saved count, so one selected message gets the
        // singular form.
        titleDeleteMessage.setText(context.getResources().getQuantityString(R.plurals.title_dialog_delete_message, messagesToBeDeletedCount));

        dialog.findViewById(R.id.tv_delete_for_me).setOnClickListener(view -> {
            // Runs before dismissing; the toast it shows uses the count saved above.
            onDeleteForMeClicked();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            setNullToActionMode();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_delete_for_everyone).setOnClickListener(view -> {
            onDeleteForEveryoneClicked();
            dialog.dismiss();
        });
        // Delete for everyone stays visible only when every selected message is the user's own and
        // none is already deleted for everyone; one message from someone else hides it.
        List<String> messageTokenList = asList(groupChatMessageAdapter.getSelectedChatIds());
        if (isCreatedByMe(messageTokenList) && !isAlreadyDeletedForAll(messageTokenList)) {
            dialog.findViewById(R.id.tv_delete_for_everyone).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.tv_delete_for_everyone).setVisibility(View.GONE);
        }
    }

    /**
     * Handles AlertDialog buttons by matching their label text, "Delete" or "CANCEL"; any other
     * label just ends the mode. The custom dialog in showAlertDialog wires its own listeners and
     * does not pass through here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String buttonValue = ((AlertDialog) dialog).getButton(which).getText().toString();
        switch (buttonValue) {
            case "Delete":
                onDeleteForMeClicked();
                break;
            case "CANCEL":
                break;
        }
        setNullToActionMode();
    }

    /**
     * Reports messagesToBeDeletedCount from when the dialog opened, because deleteSelectedMessages
     * has already cleared the selection; a count of 0 shows no toast.
     */
    private void onDeleteForMeClicked() {
        if (deleteSelectedMessages()) {
            if (messagesToBeDeletedCount == 1) {
                Helper.showToast(messagesToBeDeletedCount + " message deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (messagesToBeDeletedCount > 1) {
                Helper.showToast(messagesToBeDeletedCount + " messages deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    private void onDeleteForEveryoneClicked() {
        deleteSelectedMessagesForEveryone();
    }

    /**
     * Copies the text of a single message only; with several selected it shows a toast instead,
     * and either way the mode ends. Any exception is printed and false returned without ending the
     * mode.
     */
    public boolean copyMessage() {
        try {
            if (groupChatMessageAdapter.getSelectedCount() > 1) {
                Helper.showToast("Cannot copy multiple messages", Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                SparseArray<String> sparseArray = groupChatMessageAdapter.getSelectedChatIds();
                GroupChatEntity groupChatEntity = groupChatMessageAdapter.getEntityByMessageId(sparseArray.valueAt(0));
                CopyPasteHelper.copyData(groupChatEntity.description);
                Helper.showToast("Message copied to clipboard", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            setNullToActionMode();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same single-message rule as copying; errors go to the error reporter and leave the mode
     * running.
     */
    public boolean shareMessage() {
        try {
            if (groupChatMessageAdapter.getSelectedCount() > 1) {
                Helper.showToast("Cannot share multiple messages", Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                SparseArray<String> sparseArray = groupChatMessageAdapter.getSelectedChatIds();
                GroupChatEntity groupChatEntity = groupChatMessageAdapter.getEntityByMessageId(sparseArray.valueAt(0));
                shareChatMessage(groupChatEntity);
            }
            setNullToActionMode();
            return true;
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return false;
    }

    /**
     * Reads the first selected message, which the menu offers only when one is selected, and
     * passes the entity as a serializable to the message info destination through the fragment's
     * nav controller. Any Throwable is reported and the mode is left running.
     */
    public void showMessageInfo() {
        try {
            SparseArray<String> sparseArray = groupChatMessageAdapter.getSelectedChatIds();
            GroupChatEntity groupChatEntity = groupChatMessageAdapter.getEntityByMessageId(sparseArray.valueAt(0));
            Bundle bundle = new Bundle();
            bundle.putSerializable("groupChatEntity", groupChatEntity);
            NavHostFragment.findNavController(fragment).navigate(R.id.messageInfoFragment, bundle);
            setNullToActionMode();
        } catch (Throwable throwable) {
            ErrorReportProvider.logError(throwable);
        }
    }

    /**
     * Builds the share payload: non-attachments pass only the text with a null JSON object;
     * attachments add a fileName built from s3Key and the extension, so key "k1" with extension
     * "pdf" gives "k1.pdf", plus the display name and the key. The last argument is 1 when the
     * current user sent the message, else 0. Always returns true.
     */
    public boolean shareChatMessage(GroupChatEntity groupChatEntity) {
        String description = groupChatEntity.description;
        JSONObject messageObj = null;
        if (groupChatEntity.messageType.equals(MessageContentType.ATTACHMENT)) {
            try {
                messageObj = new JSONObject();
                messageObj.put("fileName", groupChatEntity.s3Key + "." + groupChatEntity.getExtension());
                messageObj.put("displayFileName", groupChatEntity.fileName);
                messageObj.put("s3Key", groupChatEntity.s3Key);
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        if (UserManager.getInstance().getUserId().equals(groupChatEntity.createdBy)) {
            Helper.createMsgShareIntent(context, messageObj, null, description, 1);
        } else
            Helper.createMsgShareIntent(context, messageObj, null, description, 0);

        return true;
    }

    /**
     * Starts a private chat through the adapter using the selected message's integer id; with more
     * than one selected nothing is started but the mode still ends.
     */
    public boolean messageTo() {
        try {
            if (groupChatMessageAdapter.getSelectedCount() <= 1) {
                SparseArray<String> sparseArray = groupChatMessageAdapter.getSelectedChatIds();
                int messageId = sparseArray.keyAt(0);
                groupChatMessageAdapter.initiateOneToOneChatWith(messageId);
            }

            setNullToActionMode();
            return true;
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return false;
    }

    /**
     * Copies the values in index order, which for a SparseArray is ascending key order; null gives
     * null and an empty array gives an empty list. The resulting token list is what the DAO, the
     * server call and the adapter lookups receive.
     */
    public static <C> List<C> asList(SparseArray<C> sparseArr) {
        if (sparseArr == null) return null;
        List<C> arrList = new ArrayList<C>(sparseArr.size());
        for (int i = 0; i < sparseArr.size(); i++)
            arrList.add(sparseArr.valueAt(i));
        return arrList;
    }
}
