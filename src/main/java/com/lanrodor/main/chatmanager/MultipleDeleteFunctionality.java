/*
 * Drives the contextual action mode of a chat message list: it records which rows are checked by
 * their primary keys, changes the action menu to suit the selection size, and runs copy, share,
 * message-to and delete actions on the selection. Each check change updates selectedPrimaryKeys
 * and pushes it to the adapter through setSeletedIds, and every action then reads that list.
 * Delete opens either a plain confirmation, when the first selected row is a one-to-one message,
 * or a custom dialog offering delete-for-me and delete-for-everyone. Local deletion removes
 * adapter rows and database rows, while delete-for-everyone goes through a network call and then
 * marks the rows in the adapter. The current ActionMode and a visibility flag are static, so all
 * instances share them, and they are cleared whenever the mode is destroyed.
 */
package com.lanrodor.main.chatmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.main.DeleteMessageResponseHandler;
import com.lanrodor.main.MessageApi;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class MultipleDeleteFunctionality implements AbsListView.MultiChoiceModeListener,
        DialogInterface.OnClickListener {
    /**
     * Hosts the message rows; its header count converts between list positions and adapter
     * positions.
     */
    ListView listviewmessagelist;

    /**
     * Selection size recorded on each check change; dialog titles and toasts read it after
     * finishing the mode has already cleared the selection.
     */
    private int messagesToBeDeletedCount = 0;

    /**
     * Static flag set in onCreateActionMode and cleared in onDestroyActionMode, shared by every
     * instance.
     */
    public static boolean isActionModeVisible = false;

    MessageListAdapter messageListAdapter;

    /**
     * Primary keys of the checked rows, kept in check order until deleteMessage sorts them; the
     * contains test on each toggle keeps each key in the list only once.
     */
    public List<Integer> selectedPrimaryKeys;

    private final Context context;

    public String groupName;
    /**
     * Captured in onCreateActionMode so dialog callbacks, which get no mode argument, can still
     * finish it.
     */
    public static ActionMode actionMode = null;
    private final String groupId;

    public MultipleDeleteFunctionality(ListView listviewmessagelist, MessageListAdapter messageListAdapter,
                                       String groupName, Context context, String groupId) {
        this.listviewmessagelist = listviewmessagelist;
        this.messageListAdapter = messageListAdapter;
        this.selectedPrimaryKeys = new LinkedList<Integer>();
        this.context = context;
        if (groupName != null) {
            this.groupName = groupName;
        }
        this.groupId = groupId;
    }

    /**
     * The list is toggled by key rather than by the checked flag: a key already present is
     * removed, otherwise it is added.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // header views cannot be selected

        try {
            // Checking a header row ends the whole action mode instead of selecting it.
            if (position < listviewmessagelist.getHeaderViewsCount()) {
                mode.finish();
                return;
            }
            // Example: with 2 header views, list position 5 maps to adapter position 3.
            int adapterPosition = position - listviewmessagelist.getHeaderViewsCount();

            Integer primarykey = Integer.valueOf(messageListAdapter.getPrimaryKey(adapterPosition));

            if (!selectedPrimaryKeys.contains(primarykey)) {
                selectedPrimaryKeys.add(primarykey);
                messageListAdapter.updateSelection(position, true);
            } else {
                selectedPrimaryKeys.remove(primarykey);
                messageListAdapter.updateSelection(position, false);
            }

            // More than one selected hides info, copy, share and message-to; exactly one shows
            // copy and share; none ends the mode.
            if (selectedPrimaryKeys.size() > 1) {
                mode.getMenu().findItem(R.id.messageInfo).setVisible(false);
                mode.getMenu().findItem(R.id.copy_msg_btn).setVisible(false);
                mode.getMenu().findItem(R.id.share_msg_btn).setVisible(false);
                mode.getMenu().findItem(R.id.messageTo).setVisible(false);

            } else if (selectedPrimaryKeys.size() != 0) {
                mode.getMenu().findItem(R.id.messageInfo).setVisible(false);
                mode.getMenu().findItem(R.id.messageTo).setVisible(false);
                mode.getMenu().findItem(R.id.copy_msg_btn).setVisible(true);
                mode.getMenu().findItem(R.id.share_msg_btn).setVisible(true);
                // Adapter position of the single selected row, found from its key as a string.
                int pos = messageListAdapter.getPos(String.valueOf(selectedPrimaryKeys.get(0)));

                // Another user's message keeps share in the overflow menu; the user's own message
                // pins delete, copy, share and message-to to the bar.
                if (!String.valueOf(messageListAdapter.getItem(pos).opt("createdBy")).
                        equalsIgnoreCase(UserManager.getInstance().getUserId())) {
                    mode.getMenu().findItem(R.id.share_msg_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else {
                    mode.getMenu().findItem(R.id.deleteMsg).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mode.getMenu().findItem(R.id.copy_msg_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mode.getMenu().findItem(R.id.share_msg_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mode.getMenu().findItem(R.id.messageTo).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }

                // Message-to is shown only when the adapter allows a one-to-one chat for this row,
                // and then goes to the overflow menu.
                if (messageListAdapter.canShowOneToOneChatOption(pos)) {
                    mode.getMenu().findItem(R.id.messageTo).setVisible(true);
                    mode.getMenu().findItem(R.id.messageTo).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            } else {
                mode.finish();
            }

            messageListAdapter.setSeletedIds(selectedPrimaryKeys);
            messagesToBeDeletedCount = selectedPrimaryKeys.size();

            if (messagesToBeDeletedCount != 0) {
                // The title shows the count followed by a space, for example "3 ".
                mode.setTitle(messagesToBeDeletedCount + " ");
            }
        } catch (Exception e) {
            // Any failure is reported and the rest of the update is skipped.
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.chat_window_cab_menu, menu);
        isActionModeVisible = true;
        actionMode = mode;
        return true;
    }

    public void showAlertDialog() {

        // Needs at least one selected key, and only the first one decides which dialog is shown;
        // its row is read through the list view, so header views are added to the adapter
        // position.
        int positionInAdapter = messageListAdapter.getPos(String.valueOf(selectedPrimaryKeys.get(0)));
        int pos = positionInAdapter + listviewmessagelist.getHeaderViewsCount();
        String messageType = ((JSONObject) listviewmessagelist.getItemAtPosition(pos)).optString("type");
        if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(messageType)) {
            showOneToOneMessageDeleteDialog();
        } else {
            showGroupMessageDeleteDialog();
        }
    }

    public void showGroupMessageDeleteDialog() {
        // Non-cancelable custom dialog whose buttons run delete-for-me, cancel or
        // delete-for-everyone and then dismiss it.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_message);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvTitle = dialog.findViewById(R.id.tv_title_delete_message);
        // The plural title is chosen from the count recorded at the last check change.
        tvTitle.setText(context.getResources().getQuantityString(R.plurals.title_dialog_delete_message, messagesToBeDeletedCount));
        dialog.findViewById(R.id.tv_delete_for_me).setOnClickListener(v -> {
            onDeleteClicked();
            dialog.dismiss();

        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            setNullToActionMode();
            dialog.dismiss();

        });
        dialog.findViewById(R.id.tv_delete_for_everyone).setOnClickListener(v -> {
            onDeleteForEveryoneClicked();
            dialog.dismiss();

        });
        // Delete-for-everyone is offered only when no selected row was created by another user and
        // no selected row is already deleted for all.
        if (isCreatedByMe(selectedPrimaryKeys) && !isAlreadyDeletedForAll(selectedPrimaryKeys)) {

            dialog.findViewById(R.id.tv_delete_for_everyone).setVisibility(View.VISIBLE);

        } else {
            dialog.findViewById(R.id.tv_delete_for_everyone).setVisibility(View.GONE);
        }
    }

    public void showOneToOneMessageDeleteDialog() {
        // Builds the prompt from the count: 1 gives "Delete 1 message?", 3 gives "Delete 3
        // messages?".
        String msg = "";
        if (messagesToBeDeletedCount == 1) {
            msg = "Delete " + messagesToBeDeletedCount + " message?";
        } else if (messagesToBeDeletedCount > 1) {
            msg = "Delete " + messagesToBeDeletedCount + " messages?";
        } else {
            msg = " Delete messages?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        // Both buttons are handled by this class's onClick, which tells them apart by their text.
        builder.setPositiveButton(R.string.delete, this);
        builder.setNegativeButton(com.payu.payuui.R.string.cancel, this);
        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.deleteButtonColor));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey600));
    }

    /**
     * Finishing the mode runs onDestroyActionMode, which clears the selection; the null check
     * keeps a second call from finishing twice.
     */
    public void setNullToActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Maps each selected key to its row's "messageId" text and parses it with Long.valueOf, which
     * throws on a non-numeric id.
     */
    private List<Long> getSelectedMessageIdList() {
        return selectedPrimaryKeys.stream().map(id -> {
                    int pos = messageListAdapter.getPos(String.valueOf(id));
                    return messageListAdapter.getItem(pos).optString("messageId");
                }
        ).map(Long::valueOf).collect(Collectors.toList());
    }

    /**
     * Returns true after the rows are removed and the mode is finished; any exception is printed
     * and gives false.
     */
    public boolean deleteMessage(ActionMode mode) {
        try {

            List<Object> removeMessageList = new ArrayList<Object>();

            // Keys are sorted ascending and walked from the end, so rows with the highest keys are
            // removed first; each position is looked up again after earlier removals.
            Collections.sort(selectedPrimaryKeys);

            for (int i = selectedPrimaryKeys.size() - 1; i >= 0; i--) {
                Integer primarykey = selectedPrimaryKeys.get(i);

                int positionInAdapter = messageListAdapter.getPos(String.valueOf(primarykey));
                int pos = positionInAdapter + listviewmessagelist.getHeaderViewsCount();


                JSONObject object = (JSONObject) listviewmessagelist.getItemAtPosition(pos);
                String messageType = object.optString("type");
                if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(messageType)) {
                    removeMessageList.add(object);
                }
                messageListAdapter.remove(object);

            }
            // The database delete uses the whole key list once every adapter row has been removed.
            MessageMaster.deleteMessageFromList(selectedPrimaryKeys);

            messageListAdapter.notifyDataSetChanged();

            mode.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a loading dialog and sends the group id and message ids; the success callback gets
     * back the deleted ids, converts them to strings and marks those rows, for example 2 ids give
     * "2 messages deleted". Failure hides the loader and shows an error toast, and both paths end
     * the mode.
     */
    public void deleteSelectedMessagesForEveryone() {
        List<Long> ids = getSelectedMessageIdList();
        AlertUtil.showLoadingDialog(context, "Deleting messages...");
        MessageApi.deleteMessageForEveryone(groupId, ids, (DeleteMessageResponseHandler.OnSuccess2) ids1 -> {
                    deleteForAllFromAdapter(ids1.stream().map(String::valueOf).collect(Collectors.toList()));
                    AlertUtil.hideLoadingDialog();
                    if (ids1.size() > 1) {

                        Helper.showToast(ids1.size() + " messages deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        Helper.showToast(ids1.size() + " message deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    setNullToActionMode();
                }
                , () -> {
                    AlertUtil.hideLoadingDialog();
                    AlertUtil.showToast(context, context.getString(R.string.str_error_something_went_wrong));
                    setNullToActionMode();
                });
    }

    /**
     * Marks the rows as deleted for everyone in the adapter, clears the selection and refreshes
     * the list.
     */
    private void deleteForAllFromAdapter(List<String> ids) {
        messageListAdapter.deleteMessageForAll(ids);
        removeSelection();
        messageListAdapter.notifyDataSetChanged();
    }

    /**
     * True when no selected row has a "createdBy" other than the current user id; an empty
     * selection gives true.
     */
    private boolean isCreatedByMe(List<Integer> selectedPrimaryKeys) {

        return !selectedPrimaryKeys.stream().map(id -> {
                    int pos = messageListAdapter.getPos(String.valueOf(id));
                    return messageListAdapter.getItem(pos).optString("createdBy");
                }
        ).anyMatch(id -> !UserManager.getInstance().getUserId().equals(id));
    }
    /**
     * True when any selected row has "isDeletedForAll" set; a row without that key counts as
     * false.
     */
    private boolean isAlreadyDeletedForAll(List<Integer> selectedPrimaryKeys) {

        return selectedPrimaryKeys.stream().map(id -> {
            int pos = messageListAdapter.getPos(String.valueOf(id));
            return  messageListAdapter.getItem(pos);
                }
        ).anyMatch(d -> d.optBoolean("isDeletedForAll",false));
    }


    /**
     * More than one selected only shows a toast; otherwise the single row is copied and the toast
     * appears only when the adapter reports success. The mode is finished either way.
     */
    public boolean copyMessage(ActionMode mode) {
        try {

            if (selectedPrimaryKeys.size() > 1) {
                Helper.showToast("Cannot copy multiple messages", Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                int pos = messageListAdapter.getPos(String.valueOf(selectedPrimaryKeys.get(0)));
                pos += listviewmessagelist.getHeaderViewsCount();
                if (messageListAdapter.copyDataFromListToClipboard(pos))
                    Helper.showToast("Message copied to clipboard", Toast.LENGTH_SHORT, Gravity.CENTER);

            }
            mode.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same single-row rule as copyMessage; the row at its list position is shared by the adapter.
     */
    public boolean shareMessage(ActionMode mode) {
        try {

            if (selectedPrimaryKeys.size() > 1) {
                Helper.showToast("Cannot share multiple messages", Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                int pos = messageListAdapter.getPos(String.valueOf(selectedPrimaryKeys.get(0)));
                pos += listviewmessagelist.getHeaderViewsCount();
                messageListAdapter.shareDataFromList(null, pos);
            }
            mode.finish();
            return true;
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return false;
        }
    }

    /**
     * With an empty selection get(0) throws, so the exception is logged and false returned without
     * finishing the mode.
     */
    public boolean messageTo(ActionMode mode) {
        try {
            if (selectedPrimaryKeys.size() <= 1) {
                int pos = messageListAdapter.getPos(String.valueOf(selectedPrimaryKeys.get(0)));
                pos += listviewmessagelist.getHeaderViewsCount();
                messageListAdapter.inititateOneToOneChatWith(pos);
            }
            mode.finish();
            return true;
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return false;
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Delete does not finish the mode itself; the dialog buttons later finish or clear it.
        // Unknown items return false.
        switch (item.getItemId()) {
            case R.id.deleteMsg:
                Helper.tagCleverTapEvent(CleverTapEvents.delete_message.getValue(), null);
                showAlertDialog();
                return true;

            case R.id.copy_msg_btn:
                Helper.tagCleverTapEvent(CleverTapEvents.copy_message.getValue(), null);
                return copyMessage(mode);

            case R.id.share_msg_btn:
                Helper.tagCleverTapEvent(CleverTapEvents.share_message.getValue(), null);
                return shareMessage(mode);

            case R.id.messageTo:
                return messageTo(mode);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu is left unchanged when the mode is prepared again.
        return false;
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs every time the mode ends, including through setNullToActionMode and mode.finish
        // calls in the actions.
        actionMode = null;
        isActionModeVisible = false;
        removeSelection();
    }

    /**
     * Empties the existing list when there is one, so the adapter is handed the same emptied
     * instance.
     */
    private void removeSelection() {
        if (selectedPrimaryKeys != null) {
            selectedPrimaryKeys.clear();
        } else {
            selectedPrimaryKeys = new LinkedList<>();
        }
        messageListAdapter.setSeletedIds(selectedPrimaryKeys);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Compares the pressed button's text exactly against "CANCEL" and "Delete"; any other
        // label does nothing.
        String txt = ((AlertDialog) dialog).getButton(which).getText().toString();
        switch (txt) {
            case "CANCEL":
                setNullToActionMode();
                break;
            case "Delete":
                onDeleteClicked();
                break;
            default:
                break;
        }
    }

    /**
     * The toast reads the recorded count because deleteMessage finishes the mode and clears the
     * selection first; for example 2 gives "2 messages deleted".
     */
    private void onDeleteClicked() {
        boolean isDeleted = deleteMessage(actionMode);

        if (isDeleted) {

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
}
