/*
 * Displays one group's message thread and lets the user send text or file attachments into it.
 * Messages are read a page at a time from the local cache through SyncHelper; only when a page is
 * missing does getAllGroupMessage ask the server, and the response handlers store the reply in the
 * cache and re-read it before onServiceSuccess prepends the page to both arraylistOriginal and the
 * adapter. Outgoing messages are first written as pending cache rows by addMsgAndAttToDB and then
 * handed to SendMessageHelper or an UploadTask. While the fragment is started, local "updateUi"
 * broadcasts patch or reload the list. The fields isCallInProgress, searchTerm and
 * isAllDefaultResultFetched are shared by the fetch, search and scroll paths and gate when another
 * page may load.
 */
package com.pelvovik.teno.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.AnalyticsEvents.EventAction;
import com.pelvovik.teno.AnalyticsEvents.EventCategory;
import com.pelvovik.teno.AnalyticsEvents.EventName;
import com.pelvovik.teno.CleverTapEvents;
import com.pelvovik.teno.Constants;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.model.GroupType;
import com.pelvovik.teno.model.MType;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.teacher.MessageListAdapter;
import com.pelvovik.teno.teacher.SendMessageHelper;
import com.pelvovik.teno.teacher.SendMessagesResponseHandler;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.download.Status;
import com.lanrodor.download.TaskStatus;
import com.lanrodor.download.TenoFile;
import com.lanrodor.download.UploadTask;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceReponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.FileManagerUtils;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserGroup;
import com.lanrodor.util.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.pelvovik.teno.TenoPhotoConstant.defaultDisplay;
import static com.pelvovik.teno.utilities.Helper.JArrayToArrayList;
import static com.pelvovik.teno.utilities.Helper.getFileExtension;
import static com.pelvovik.teno.utilities.Helper.getGroupType;
import static com.pelvovik.teno.utilities.Helper.getSentDocumentDirectoryPath;
import static com.pelvovik.teno.utilities.Helper.getSize;
import static com.pelvovik.teno.utilities.Helper.getStackTrace;
import static com.pelvovik.teno.utilities.Helper.googleAnalyticsStart;
import static com.pelvovik.teno.utilities.Helper.setFileTypeImageResource;
import static com.pelvovik.teno.utilities.Helper.showFragment;
import static com.pelvovik.teno.utilities.Helper.showToast;
import static com.pelvovik.teno.utilities.Helper.tagCleverTapEvent;
import static com.pelvovik.teno.utilities.Helper.timeStampToDate;

public class ChatWindow extends Fragment {

	public static final int DIFFERENCE_COUNT = 10;
	/**
	 * 300000 ms is five minutes; sendMessage resends the pending-message queue only when more than
	 * this has passed since lastPendingMsgSendTime.
	 */
	private static final long PENDING_MSG_SEND_TIME_INTERVAL = 300000 ;
	/**
	 * Static, so it is shared by every instance: set when a long press starts the contextual bar,
	 * and set back to null in onDestroyActionMode.
	 */
	public static ActionMode actionMode = null;
	/**
	 * Page size for cache and server reads. It is also the minimum row count before scroll paging
	 * runs, and a page shorter than this marks the history as fully loaded.
	 */
	private static final int MAX_RESULT_COUNT = 25;
	private static final String EMPTY_STRING = "";
	/**
	 * Static guard so that only one unsubscribe confirmation dialog is open at a time, even across
	 * instances; the dialog's dismiss listener clears it.
	 */
	private static boolean isPopupInitialized = false;
	ClipboardManager myClipboard;
	private SearchViewCallBacks searchViewCallBacks;
	/**
	 * Becomes true when a later page comes back empty or a page holds fewer than MAX_RESULT_COUNT
	 * rows; while true, scrolling up does not request more. New searches and reloads reset it.
	 */
	private boolean isAllDefaultResultFetched;
	Activity activity;
	private ListView listviewmessagelist = null;
	private MessageListAdapter.ViewHolder viewHolder = null;
	private MessageListAdapter messageListAdapter = null;
	private String group_id;
	private String groupName = null;
	/**
	 * Mirrors the rows held by the adapter; its size is the offset for the next older page
	 * requested from onScroll.
	 */
	private ArrayList<JSONObject> arraylistOriginal = null;
	/**
	 * The search term currently in effect, always stored trimmed; onServiceSuccess drops any
	 * result that was fetched for a different term.
	 */
	private String searchTerm = EMPTY_STRING;

	private UserManager um = UserManager.getInstance();
	/**
	 * Set when a fetch starts and cleared by onServiceSuccess or by the handlers' error callbacks;
	 * while it is set, getAllGroupMessage returns without doing anything and onScroll does not
	 * page.
	 */
	private Boolean isCallInProgress = false;
	private Dialog confirmDialog = null;
	/**
	 * Passed to the adapter and rebuilt whenever profiles or messages are synced.
	 */
	private Map<Integer, String> idMap = null;
	private FrameLayout sendLayout;
	private MenuItem searchMenu;
	private EditText sendMessage;
	private RelativeLayout sendBtn;
	private RelativeLayout sendAttBtn;
	private RelativeLayout selectAttachment;
	private TextView bar;
	private TextView attSize;
	private TextView attName;
	private ImageView attachmentIcon;
	private Button deleteAttachment;
	private LinearLayout layoutSendMessage;
	private LinearLayout layoutSendAttachment;
	private LinearLayout noMsgScreen;
	private RelativeLayout unauthorizedToSendMessageLayout;
	/**
	 * Request code that openFile uses to start the picker and that onActivityResult matches on.
	 */
	private static final int FILE_SELECT_CODE = 0;
	private TextView sendingFailedStatus;
	private TextView retryText;
	private ClickListner clickListner;
	private Button inviteBtnCenter;
	private Button inviteBtnBottomRight;
	private int subscriberCount;
	/**
	 * The single picked file staged in the attachment bar, waiting for the user to tap the
	 * send-attachment button.
	 */
	private File file = null;
	/**
	 * Metadata for the staged file, filled by showUploadLayout and set to null by
	 * removeUploadLayout.
	 */
	private JSONObject attDetails = new JSONObject();
	/**
	 * Allowed file extensions. ArrayList.contains uses equals, so the extension must match an
	 * entry exactly, including case.
	 */
	private ArrayList<String> mimeTypesList = new ArrayList<String>(Arrays.asList("jpg",
			"jpeg", "png", "gif", "msword", "pdf", "doc", "xls",	"xlsx", 
			"pptx", "ppt", "docx"));
	/**
	 * 5242880 bytes is 5 × 1024 × 1024, so files up to 5 MiB are accepted.
	 */
	private long maxFileSize = 5242880;	
	private boolean allowReply;
	private ActionModeListener actionModeListener = null;
	private ItemLongClickListener itemLongClickListener = null;
	private int groupType = GroupType.classes.getGroupTypeValue(); 
	private JSONObject groupDetails = null;
	private TextView unauthorizedText = null;
	/**
	 * Stays at -1 until onCreateView stamps the first flush of pending messages.
	 */
	private long lastPendingMsgSendTime = -1;
	private RelativeLayout parentRoomStaticRL = null;
	private Fragment parentFragment = null;
	private Dialog dialogmain = null;
	UploadTask downloadWebPageTask = null;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so the fragment can build dialogs and cast to MainActivity later.
		this.activity = activity;
	}
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		if (bundle != null) {
			group_id = bundle.getString("groupId");
			groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
			try {
				groupType = groupDetails.getInt("type");
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		// Needed so that onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
	}

	public String getGroupId() {
		return group_id;
	}

	@Nullable
	@Override
	public View getView() {
		return super.getView();
	}

	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chat_window, container, false);
		Log.d("Teno", " CHAT_WINDOW ");
		// Must be created before findViews, because findViews attaches it to the two invite
		// buttons.
		clickListner = new ClickListner();
		findViews();
		myClipboard = (ClipboardManager) TenoContext.getInstance()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		itemLongClickListener = new ItemLongClickListener();
		actionModeListener = new ActionModeListener();

		if (bundle != null) {
			group_id = bundle.getString("groupId");
			groupName = bundle.getString("groupName");
			subscriberCount = UserGroup.getSubscriberCount(Integer.parseInt(group_id));
			// Chat rooms always show the fixed title "Parents' Room"; every other group shows its
			// own name, passed through the helper.
			if (groupName != null && groupType != GroupType.chatRoom.getGroupTypeValue()) {
				String displayGroupName = Helper.getChangedGroupNameIfRequired(groupName);
				((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.CHAT_WINDOW, displayGroupName, null);
			} else if (groupName != null) {
				((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.CHAT_WINDOW, "Parents' Room", null);
			}
			// Built only when it is still null, so a map that already exists survives the view
			// being recreated.
			if (idMap == null) {
				idMap = Helper.generateIdMap(group_id);
			}
		} 
		searchViewCallBacks = new SearchViewCallBacks();
		messageListAdapter = new MessageListAdapter(this,
				listviewmessagelist, clickListner, idMap,group_id,null);
		listviewmessagelist.setAdapter(messageListAdapter);
		// The scroll callback is what loads older pages as the user scrolls up.
		listviewmessagelist.setOnScrollListener(searchViewCallBacks); 
		listviewmessagelist.setOnItemLongClickListener(itemLongClickListener);
		listviewmessagelist.setLongClickable(true);
		listviewmessagelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listviewmessagelist.setOnItemClickListener(new ItemClickListener());
		// A fresh list for each new view, so the offset for paging starts again from zero.
		arraylistOriginal = new ArrayList<JSONObject>();
		layoutSendAttachment.setVisibility(View.GONE);

		sendBtn.setOnClickListener(clickListner);
		sendAttBtn.setOnClickListener(clickListner);
		selectAttachment.setOnClickListener(clickListner);
		deleteAttachment.setOnClickListener(clickListner);
		layoutSendAttachment.setVisibility(View.GONE);

		sendMessage.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Helper.firebaseTagEvents(EventName.typing.getValue(), EventCategory.UIAction.getValue(), EventAction.editingTextField.getValue());	
				}				
			}
		});
		sendBtn.setOnClickListener(clickListner);
		sendAttBtn.setOnClickListener(clickListner);
		selectAttachment.setOnClickListener(clickListner);
		deleteAttachment.setOnClickListener(clickListner);
		// allowReply decides whether the composer or the "not allowed to send" banner is shown.
		allowReply = Helper.getAllowReply(group_id);
		setSendMsgLayoutVisibility(allowReply);
		// The first load uses offset 0, no search term, and the progress-dialog handler.
		getAllGroupMessage();
		setParentsRoomStaticTextVisibility();
		// Flushes the queued pending messages and records the time, so sendMessage waits five
		// minutes before it flushes again.
		SyncHelper.sendPendingMessages();
		lastPendingMsgSendTime =  System.currentTimeMillis();

		return view;
	}

	/**
	 * The view field must already hold the inflated layout before this runs.
	 */
	public void findViews() {
		listviewmessagelist = (ListView) view
				.findViewById(R.id.listviewmessagelist);

		sendLayout = (FrameLayout) view.findViewById(R.id.sendLayout);
		noMsgScreen = (LinearLayout) view.findViewById(R.id.noMsgScreen);
		unauthorizedToSendMessageLayout = (RelativeLayout) view.findViewById(R.id.unauthorizedToSendMessageLayout);
		unauthorizedText = (TextView) view.findViewById(R.id.parentUnauthorizedText);
		sendMessage = (EditText) view.findViewById(R.id.enter_message);
		sendBtn = (RelativeLayout) view.findViewById(R.id.send_button);
		sendAttBtn = (RelativeLayout) view.findViewById(R.id.send_attachment_btn);
		selectAttachment = (RelativeLayout) view.findViewById(R.id.selectAttachment);
		deleteAttachment = (Button) view.findViewById(R.id.deleteAtt);
		layoutSendMessage = (LinearLayout) view.findViewById(R.id.lay_message);
		layoutSendAttachment = (LinearLayout) view.findViewById(R.id.lay_attachment);
		parentRoomStaticRL = (RelativeLayout) view.findViewById(R.id.parentRoomStatic);

		bar = (TextView) view.findViewById(R.id.progress_bar);
		attSize = (TextView) view.findViewById(R.id.attSize);
		attName = (TextView) view.findViewById(R.id.attName);
		sendingFailedStatus = (TextView) view.findViewById(R.id.sending_failed);
		retryText = (TextView) view.findViewById(R.id.retry);
		attachmentIcon = (ImageView) view.findViewById(R.id.iconAtt);

		inviteBtnCenter = (Button) view.findViewById(R.id.inviteBtn1);
		inviteBtnCenter.setOnClickListener(clickListner);
		
		inviteBtnBottomRight = (Button) view.findViewById(R.id.inviteBtn2);
		inviteBtnBottomRight.setOnClickListener(clickListner);
	}

	/**
	 * The static banner is shown only for chat-room groups.
	 */
	private void setParentsRoomStaticTextVisibility() {
		if (groupType == GroupType.chatRoom.getGroupTypeValue()) {
			parentRoomStaticRL.setVisibility(View.VISIBLE);
		} else {
			parentRoomStaticRL.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the composer when replying is allowed; otherwise it hides the composer and picks the
	 * banner text by testing in order: system group, then a role other than parent or student,
	 * then the all-parents or all-students groups, then the default. For example, a teacher in an
	 * all-parents group gets the chatmessagegroup text, because the role test comes before the
	 * group-type test.
	 */
	private void setSendMsgLayoutVisibility(boolean allowReply) {
		if (allowReply) {
			unauthorizedToSendMessageLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.VISIBLE);
		} else {
			unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
			String userType = UserManager.getInstance().getType();

			if (groupType == GroupType.system.getGroupTypeValue()) {
				unauthorizedText.setText(getResources().getString(R.string.tenoTipsUnauthorizedText));
			} else if (!RoleType.parent.getRole().equalsIgnoreCase(userType)
					&& !RoleType.student.getRole().equalsIgnoreCase(userType)) {
				unauthorizedText.setText(getResources().getString(R.string.chatmessagegroup));
			} else if (groupType == GroupType.allparents.getGroupTypeValue() || groupType == GroupType.allStudents.getGroupTypeValue()) {
				unauthorizedText.setText(getResources().getString(R.string.messagingDisabledTxt));
			} else {
				unauthorizedText.setText(getResources().getString(R.string.parentUnauthorizedText));
			}

			sendLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initiatePopupWindow() {
		// Because the guard is static, a second tap on "leave" has no effect while a dialog is
		// already open.
		if (!isPopupInitialized) {
			confirmDialog = new Dialog(getActivity());
			confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			confirmDialog.setContentView(R.layout.unsubscribe_popup);

			confirmDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					isPopupInitialized = false;
				}
			});
			confirmDialog.setCancelable(true);
			confirmDialog.show();

			Button buttonYes = (Button) confirmDialog
					.findViewById(R.id.buttonYes);
			Button buttonNo = (Button) confirmDialog
					.findViewById(R.id.buttonNo);

			// Both buttons go to the shared ClickListner, whose buttonYes case sends the
			// unsubscribe request.
			buttonYes.setOnClickListener(clickListner);
			buttonNo.setOnClickListener(clickListner);

			isPopupInitialized = true;
		}
	}

	/**
	 * Dispatches on the "action" extra. "syncGroups" and "syncProfiles" apply whatever the group;
	 * every other action is handled only when the "groupId" extra equals this window's group.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String grpId = extras.getString("groupId");
			String action = extras.getString("action");

			// Reply permission may have changed on the server, so the composer or banner is chosen
			// again.
			if ("syncGroups".equals(action)) {
				allowReply = Helper.getAllowReply(group_id);
				setSendMsgLayoutVisibility(allowReply);
			} else {
				if ("syncProfiles".equals(action)){
					// Regenerates the id map so that author names redraw after a profile sync.
					idMap = Helper.generateIdMap(group_id);
					messageListAdapter.setIdMap(idMap);
					messageListAdapter.notifyDataSetChanged();
					closeActionMode();
				}

				if (grpId != null) {
					try {
						String groupId = extras.getString("groupId");
						if (groupId != null && groupId.equals(group_id)) {
							// New messages arrived, so the whole list is rebuilt from cache page
							// 0. refreshDataSet reads only the cache and never calls the server.
							if ("pushNotification".equals(action) || "pushMessage".equals(action) || "syncMessages".equals(action)) {
								idMap = Helper.generateIdMap(group_id);
								messageListAdapter.setIdMap(idMap);
								isAllDefaultResultFetched = false;
								arraylistOriginal.clear();
								messageListAdapter.clearAll();
								refreshDataSet(0, EMPTY_STRING, false, true);
							} else if ("downloadTask".equals(action)) {
								messageListAdapter.downloadTaskStatusUpdates(extras);
							} else if ("uploadTask".equals(action)) {
								messageListAdapter.uploadTaskStatusUpdates(extras);
							} else if ("unauthorizedAccess".equals(action)) {
								allowReply = false;
								setSendMsgLayoutVisibility(allowReply);
								isAllDefaultResultFetched = false;
								arraylistOriginal.clear();
								messageListAdapter.clearAll();
								getAllGroupMessage(0, EMPTY_STRING, false, true);
							} else if ("messageSent".equals(action)) {
								// The server has confirmed a message. Its row is found by the
								// cache primary key and given the server time and message id, and
								// the list scrolls to the newest row.
								String primaryKey = extras.getString("primaryKey");
								int pos = messageListAdapter.getPos(primaryKey);
								String rawSentTime = extras.getString("rawSentTime");
								int msgId = extras.getInt("messageId");
								messageListAdapter.updateOnMessageSent(pos, rawSentTime, msgId);
								listviewmessagelist.setSelection(messageListAdapter.getCount());
							} else {
								messageListAdapter.notifyDataSetChanged();
								closeActionMode();
							}
						}
					} catch (Exception e) {
						// Any failure is reported together with the broadcast extras, to help
						// reproduce it.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("extraInfo", extras.toString());
						ErrorReportProvider.sendErrorMailWithExtraInfo(getStackTrace(e), map, defaultDisplay);
					}
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop, so list updates arrive only while the
		// fragment is started.
		IntentFilter filter = new IntentFilter("updateUi");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mBroadcastReceiver, filter);
		if (groupType != GroupType.chatRoom.getGroupTypeValue()) {
		}
		googleAnalyticsStart("ParentChatWindow");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Mirrors the registration in onStart. Then, for groups that are not chat rooms, the
		// current-fragment record in TenoContext is cleared, and message statuses are updated in
		// the background.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mBroadcastReceiver);
		if (groupType != GroupType.chatRoom.getGroupTypeValue()) {
			TenoContext.getInstance().RemoveCurrentFragment();	
		}
		Helper.googleAnalyticsStop(getActivity());
		readMessages();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The group record is reloaded so that the rebuilt menu, for example the notification bell
		// icon, reflects any change made elsewhere.
		groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every existing item before inflating this screen's menu, so only this menu's
		// items remain.
		menu.clear();
		inflater.inflate(R.menu.message_list, menu);
		searchMenu = menu.findItem(R.id.search);
		MenuItem inviteUser = menu.findItem(R.id.inviteUser);
		try {
			if(bundle == null){
				bundle = getArguments();
			}
			// The share item is made visible only when the arguments mark the user as an admin.
			boolean isAdmin = bundle.getBoolean("isAdmin", false);
			if(isAdmin){
				menu.findItem(R.id.share_group).setVisible(true);
			}
		}catch(Exception e){
			HashMap<String, String> map = new HashMap<String,String>();
			if(bundle!= null){
				map.put("bundle", bundle.toString());
			}
			ErrorReportProvider.sendErrorMailWithExtraInfo(getStackTrace(e), map,defaultDisplay);
		}


		if (groupName != null) {
			// Only teachers may leave the All Parents and All Students groups; for any other user
			// the leave item is hidden.
			if (groupName.equals("All Parents") || groupName.equals("All Students")) {
				if (!UserManager.getInstance().getType().equals("teacher")) {
					menu.findItem(R.id.leave_group).setVisible(false);
				}
			}

			try {
				if (group_id == null) {
					group_id = getArguments().getString("groupId");
					groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
				}
				// System groups and chat rooms can never be left.
				if (groupDetails.getInt("type") == GroupType.system.getGroupTypeValue() || groupDetails.getInt("type") == GroupType.chatRoom.getGroupTypeValue()) {
					menu.findItem(R.id.leave_group).setVisible(false);
				}
				setNotificationIconVisibility(menu);
				setInviteButtonVisibility(inviteUser);
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMailWithExtraInfo(getStackTrace(e), null, defaultDisplay);
			}
		}
	}

	/**
	 * Only makes the item visible, for classes groups; for other groups the item keeps whatever
	 * visibility the menu resource gives it.
	 */
	private void setInviteButtonVisibility(MenuItem inviteUser) {
		if (groupType == GroupType.classes.groupTypeValue) {
			inviteUser.setVisible(true);
		}
	}

	private void setNotificationIconVisibility(Menu menu) {
		// A missing "showNotification" flag counts as 1, so the bell shows the "on" icon by
		// default.
		if (groupDetails.optInt("showNotification", 1) == 1) {
			menu.findItem(R.id.notifications_bell_btn).setIcon(activity.getResources().getDrawable(R.drawable.chat_notification_on));
		} else {
			menu.findItem(R.id.notifications_bell_btn).setIcon(activity.getResources().getDrawable(R.drawable.chat_notification_off));
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.share_group:
				// Writes into the fragment's own argument bundle, so these keys remain in its
				// arguments afterwards.
				bundle.putString("action","share");
				bundle.putString("groupId",group_id);
				showFragment(activity, getParentFragment(), FragmentEnum.TRANSFER_GROUP,true,bundle);
				break;
			case R.id.leave_group:
				Helper.firebaseTagEvents(EventName.unsubscribeGroup.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue());
				initiatePopupWindow();
				break;
			case R.id.notifications_bell_btn:
				// Chat rooms open notifications on a new chat-room fragment, tagged with
				// "callFrom"; other groups open them from the parent fragment.
				if (groupDetails.getInt("type") == GroupType.chatRoom.getGroupTypeValue()) {
					Bundle bundle = new Bundle();
					bundle.putString("callFrom", FragmentEnum.CHAT_ROOM.name());
					showFragment(activity, FragmentEnum.getNewObject(FragmentEnum.CHAT_ROOM),
							FragmentEnum.NOTIFICATIONS, false, bundle);
					
				} else {
					showFragment(activity, getParentFragment(), FragmentEnum.NOTIFICATIONS, true, null);
				}
				break;
			case R.id.inviteUser:
				showFragment(activity, this, FragmentEnum.INVITE_ROLES, true);
				break;
			}
		} catch (Exception e) {
			ErrorReportProvider
			.sendErrorMail(getStackTrace(e), defaultDisplay);
		}
		return super.onOptionsItemSelected(item);
	}

	private void closeActionMode() {
		// Calling finish leads to onDestroyActionMode, which sets the static field back to null.
		if (actionMode != null) {
			actionMode.finish();
		}
	}
	/**
	 * The tapped view's tag holds the adapter position. The message's stored fileName is looked up
	 * in the sent-documents directory, and a toast is shown if that file is no longer on the
	 * device.
	 */
	private void openSelectedAttachment(View view) {
		int position = (Integer) view.getTag();
		try {
			JSONObject object = messageListAdapter.getItem(position);
			if(object.has("attachmentDetails")){
				String fileNameForStoring = new JSONObject(object.getString("attachmentDetails")).getString("fileName");
				File	file = new File(getSentDocumentDirectoryPath(),fileNameForStoring);
				if(file.exists()){
					TenoFile.openFile(file, activity);
				}else{
					showToast("File not present on device", Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}
		} catch (IOException e) {
			ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Cache first: a page is read from SyncHelper at the offset startResult with MAX_RESULT_COUNT
	 * rows. For example, scrolling up with 25 rows loaded asks for offset 25. If the cache has
	 * rows, they are shown at once and a background sync is started. If the cache is empty, the
	 * server command is sent and its handler finishes the work. A call made while another is in
	 * progress is dropped silently.
	 */
	private void getAllGroupMessage(int startResult, String searchTerm, boolean isNewSearchTerm, boolean showProgressBar) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (!isCallInProgress) {
				isCallInProgress = true;

				JSONArray messagesList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id),
						startResult, MAX_RESULT_COUNT, searchTerm));

				// An empty cache page, including any offset past the cached history, falls through
				// to the server.
				if (messagesList.length() < 1) {
					jsonObject.put("command", "get-group-all-messages");
					jsonObject.put("groupId", group_id);
					jsonObject.put("userId", UserManager.getInstance().getUserId());
					jsonObject.put("maxResults", MAX_RESULT_COUNT);
					jsonObject.put("searchTerm", searchTerm);
					jsonObject.put("firstResult", startResult);
					
					ServiceReponseHandler responseHandler = null;
					// When true, the activity-bound UIResponseHandler is used; when false,
					// TaskResponseHandler is used and the action-bar spinner is shown, which that
					// handler hides again in every callback.
					if (showProgressBar) {
						responseHandler = new UIResponseHandler(activity, startResult, searchTerm, isNewSearchTerm);
					} else {
						responseHandler = new TaskResponseHandler(startResult, searchTerm, isNewSearchTerm);
						((MainActivity)activity).showProgressBarOnActionBar();
					}
					jsonObject.put("callFrom", "chatWindow");
					Map<String, String> map = new HashMap<String, String>();
					// The whole request is sent as a single form field named "command" that holds
					// the JSON text.
					map.put("command", jsonObject.toString());
					ServiceRequestManager serviceRequestManager = new ServiceRequestManager(
							"get-group-all-messages", TenoUrls.TENO_JAVA_SERVICE,
							map, responseHandler);
					serviceRequestManager.execute();
				} else {
					setInviteUserBtn(messagesList);
					SyncHelper.syncGroupMessages(Integer.valueOf(group_id), ChatWindow.class.getName());
					onServiceSuccess(startResult, new JSONObject().put("messageList", messagesList), searchTerm, isNewSearchTerm);
				}
			}
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(getStackTrace(e),
					defaultDisplay);
		}
	}

	/**
	 * The bottom invite button is shown only for a classes group whose current page has fewer than
	 * 5 messages and which has fewer than 10 subscribers; for example, 3 messages and 4
	 * subscribers show it.
	 */
	private void setInviteUserBtn(JSONArray messagesList) {
		if (groupType == GroupType.classes.groupTypeValue && messagesList.length() < 5 && subscriberCount < 10) {
			inviteBtnBottomRight.setVisibility(View.VISIBLE);
		} else {
			inviteBtnBottomRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Offers the Samsung file picker when a handler for it can be resolved, with the generic
	 * picker added as an extra choice; otherwise only the generic picker is offered. The request
	 * is started from the parent fragment, with FILE_SELECT_CODE as the request code.
	 */
	public void openFile(){
		try {
			Intent intent = getIntent();
			Intent sIntent = getIntent4SamsungFileManager();
			Intent chooserIntent;
			
			if (getActivity().getPackageManager().resolveActivity(sIntent, 0) != null){
				chooserIntent = Intent.createChooser(sIntent,"Select a File to Upload");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,  new Intent[] {intent});
			} else {
				chooserIntent = Intent.createChooser(intent,"Select a File to Upload");
			}
			getParentFragment().startActivityForResult(chooserIntent,
					FILE_SELECT_CODE);
			showToast("Tap and hold for multiple file selection.\nUpto 5 attachments allowed", Toast.LENGTH_SHORT, Gravity.CENTER);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(
					TenoContext.getInstance(),
					"No suitable File Manager was found.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@NonNull
	private Intent getIntent4SamsungFileManager() {
		Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
		sIntent.putExtra("CONTENT_TYPE", "*/*");
		sIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		return sIntent;
	}

	@NonNull
	private Intent getIntent() {
		Intent intent = new Intent();
		intent.setType("*/*");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		}

		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FILE_SELECT_CODE:
			if (resultCode != 0) {
				try {
					Uri uri = data.getData();

					if (uri != null) {
						String path = FileManagerUtils.getPath(getActivity(), uri);
						Log.d("FILE_PATH", String.valueOf(path));
						// An unresolvable path ends the handling here, before any clip data is
						// looked at.
						if(path== null){
							showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
							return;
						}else{
							file = new File(path);
							showUploadLayout(file);
						}
					}
					final ClipData clipData = data.getClipData();					
					if (clipData != null) {
						// Selecting more than five files rejects the whole selection; none of them
						// are uploaded.
						if (clipData.getItemCount() > 5) {
							showToast("You can select only 5 attachments at a time", Toast.LENGTH_SHORT, Gravity.CENTER);
							return;
						}
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							Uri itemUri = item.getUri();
							processUpload(itemUri);
						}
					}
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Checks a multi-selected file and uploads it without staging: the extension must be on the
	 * list, and the length must be above 0 and at most 5 MiB. Failures show a popup or a toast,
	 * and any throwable is reported rather than thrown.
	 */
	private void processUpload(Uri urii) {
		try {
			File mFile;
			String path = FileManagerUtils.getPath(getActivity(), urii);
			Log.d("FILE_PATH", String.valueOf(path));
			if(path== null){
				showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
			}else{
				mFile = new File(path);
				String ext = getFileExtension(mFile);
				Log.d("Extension", ext);
				if(ext !=null){
					String mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
					Log.d("MimeType", mineType);
				}
				if(!mimeTypesList.contains(ext)){
					showInvalidFilePopUp();
				}else{
					long length = mFile.length();
					if(length>maxFileSize){
						showFileSizeExceedPopUp();       
					}else if(length ==0){
						showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
					}else{
						String size = getSize(length);
						String name = mFile.getName();
						// A local object, separate from the field, so the details of a single file
						// staged in the attachment bar stay untouched.
						JSONObject attDetails = new JSONObject();
						attDetails.put("size", length);
						attDetails.put("displayFileName", name);
						attDetails.put("contentType", ext);
						uploadAndSendAttachment(mFile, attDetails);
					}
				}
			}
		} catch (Throwable e) {
			ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}
	/**
	 * Applies the same extension and size checks. On success it swaps the text composer for the
	 * attachment bar, removes the text send listener and fills the attDetails field that the
	 * send-attachment button will use.
	 */
	private void showUploadLayout(File file) {
		try {
			String ext = getFileExtension(file);
			if (!mimeTypesList.contains(ext)) {
				showInvalidFilePopUp();
			} else {
				long length = file.length();
				if (length > maxFileSize) {
					showFileSizeExceedPopUp();
				} else if (length == 0) {
					showToast("File is Currupt", Toast.LENGTH_SHORT, Gravity.CENTER);
				} else {
					layoutSendMessage.setVisibility(View.GONE);
					layoutSendAttachment.setVisibility(View.VISIBLE);
					sendMessage.setText("");
					sendBtn.setOnClickListener(null);
					sendAttBtn.setOnClickListener(clickListner);
					sendMessage.setText("");
					String size = getSize(length);
					attSize.setText(size);
					String name = file.getName();
					attName.setText(name);
					attDetails = new JSONObject();
					attDetails.put("size", length);
					attDetails.put("displayFileName", name);
					attDetails.put("contentType", ext);
					setFileTypeImageResource(attachmentIcon,ext);
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	private void showFileSizeExceedPopUp() {
		// Both popups write to the same dialogmain field, so it holds only the latest popup shown.
		dialogmain = new Dialog(activity);
		dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmain.setContentView(R.layout.activity_file_size);
		dialogmain.setCancelable(true);
		dialogmain.show();

		Button buttonCreate = (Button) dialogmain
				.findViewById(R.id.buttonCreate);
		buttonCreate.setOnClickListener(clickListner);		
	}

	private void showInvalidFilePopUp() {
		dialogmain = new Dialog(activity);

		dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmain.setContentView(R.layout.activity_invalid_file);
		dialogmain.setCancelable(true);
		dialogmain.show();

		View okButton = dialogmain.findViewById(R.id.buttonOk);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogmain.dismiss();
			}
		});		
	}


	/**
	 * Builds a pending group message from the composer text, clearing the composer, and writes it
	 * to the cache. On success the cache row id becomes "primaryKey" (and the attachment's
	 * "messageId"), and the row is appended to the end of the list. Returns null if the cache
	 * write or anything else fails.
	 */
	public JSONObject addMsgAndAttToDB(JSONObject attachment){
		JSONObject jsonObject = new JSONObject();
		try {

			String sentMessage = sendMessage.getText().toString().trim();
			jsonObject.put("subject", sentMessage);
			jsonObject.put("description", sentMessage);
			sendMessage.setText("");
			UserManager instance = UserManager.getInstance();
			jsonObject.put("schoolId", instance.getValue("schoolId"));
			jsonObject.put("createdBy", instance.getUserId());	 	
			Date timestamp = timeStampToDate(System.currentTimeMillis());
			jsonObject.put("rawSentTime", timestamp);
			jsonObject.put("groupId", group_id);
			jsonObject.put("type", MessageType.GROUP.getStrValue());	
			jsonObject.put("mtype",MType.NORMAL.getStrValue());	
			jsonObject.put("status","pending");				
			// A random UUID token is attached to each outgoing message.
			jsonObject.put("token",UUID.randomUUID().toString());
			jsonObject.put("createdByName",instance.getFirstName()+" "+instance.getLastName());
			if(attachment != null){
				jsonObject.put("hasAttachment",true);
				// Mutates the caller's attachment object: it is stored by reference, so later puts
				// on it also show in the message.
				attachment.put("progressInBytes",0);
				jsonObject.put("attachmentDetails",attachment);
			}else{
				jsonObject.put("hasAttachment",false);
			}
			JSONArray array = new JSONArray();
			array.put(jsonObject);
			ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), array, false);
			// An empty result, or a null first id, means the cache write failed.
			if(rowIds.size() ==0 || rowIds.get(0) ==null) {
				showToast("Message not Sent", Toast.LENGTH_SHORT, Gravity.CENTER);
				jsonObject = null;
			} else {
				jsonObject.put("primaryKey",rowIds.get(0));
				if(attachment != null){
					// getJSONObject returns the same object that was stored, so the messageId
					// lands in the caller's attachment details as well.
					JSONObject jObj = jsonObject.getJSONObject("attachmentDetails");
					jObj.put("messageId", rowIds.get(0));
				}
				// New messages go to the end of the list, while older pages loaded by paging go to
				// the start.
				arraylistOriginal.add(jsonObject);
				messageListAdapter.add(jsonObject);
				messageListAdapter.notifyDataSetChanged();
				closeActionMode();
			}
		}catch (Exception e) {
			ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			jsonObject = null;
		}
		return jsonObject;
	}

	private void uploadAndSendAttachment(File sourceFile, JSONObject attDetails) {
		try {
			noMsgScreen.setVisibility(View.GONE);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("received_by", getGroupType(group_id));
			hashMap.put("group_name", groupName);
			tagCleverTapEvent(CleverTapEvents.normalAttachmentSent.getValue(), hashMap);
			if(groupType != GroupType.chatRoom.getGroupTypeValue()){
				Helper.firebaseTagEvents(EventName.attachment.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(),group_id,groupName);
			}else{
				Helper.firebaseTagEvents(EventName.p_2_p_attachmentSent.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(),group_id,groupName);
			}
			// The upload works on a copy kept in the app directory
			File targetFile = Helper.copyFileToAppDirectory(sourceFile);
			// fileName and size are taken from the copy, which overrides the size recorded when
			// the file was picked.
			attDetails.put("fileName", targetFile.getName());
			attDetails.put("size", targetFile.length());
			JSONObject jObj = addMsgAndAttToDB(attDetails);
			// The upload starts only after a cache row exists, because the UploadTask receives the
			// message object carrying that row's primaryKey.
			if(jObj != null){
				uploadFile(targetFile, bar, jObj);
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	private void uploadFile(File file, TextView bar, JSONObject obj) {
		// Shows the progress text and hides any earlier failure label before the task starts.
		bar.setVisibility(View.VISIBLE);
		sendingFailedStatus.setVisibility(View.GONE);
		try {
			downloadWebPageTask = new UploadTask(file, obj, activity);
			downloadWebPageTask.execute(new String[0]);
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Tapping any row ends an open contextual action bar.
	 */
	private class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			closeActionMode();
		}

	}

	/**
	 * Handles both the page fetch ("get-group-all-messages") and the unsubscribe
	 * ("unsubscribe-groups") replies. The no-argument constructor is used for unsubscribe, so its
	 * paging fields stay at 0, null and false.
	 */
	private class UIResponseHandler extends AbstractUIResponseHandler {

		private int startResult;
		private String searchTerm;
		private boolean isNewSearchTerm;

		public UIResponseHandler(Activity activity, int startResult, String searchTerm, boolean isNewSearchTerm) {
			super(activity);
			this.startResult = startResult;
			this.searchTerm = searchTerm;
			this.isNewSearchTerm = isNewSearchTerm;
		}

		public UIResponseHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void serviceSuccessResponse(String tag, String response){
			super.serviceSuccessResponse(tag, response);

			try {
				JSONObject responseObj = new JSONObject(response);
				// The server page is cached first. The group's latest message time and id are
				// taken from the first inserted row, and the page is then re-read from the cache,
				// so what is shown always comes from the cache.
				if ("get-group-all-messages".equals(tag)) {
					isCallInProgress = false;
					ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), new JSONArray(responseObj.getString("messageList")));				
					if(rowIds != null && rowIds.size() > 0){
						Map<String, String> messageDetails = SyncHelper.getMsgByRowIdWithGrp(rowIds.get(0));
						GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(messageDetails.get("rawCreatedTime")));
						GroupMaster.updateLatestMsgId(Integer.valueOf(group_id), Integer.valueOf(messageDetails.get("messageId")));				
						idMap = Helper.generateIdMap(group_id);
						// The adapter's map is replaced only when the rebuilt map is not empty.
						if(idMap.size() >0){
							messageListAdapter.setIdMap(idMap);
						}
					}	
					JSONArray messagesList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
					onServiceSuccess(startResult, new JSONObject().put("messageList", messagesList), searchTerm, isNewSearchTerm);
				} else if("unsubscribe-groups".equals(tag)) {
					GroupMaster.updateUnsubscribedGroups(responseObj);
					// After a successful unsubscribe the user is taken back out of the screen.
					activity.onBackPressed();
				}

			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(getStackTrace(e),
						defaultDisplay);
			}

		}

		@Override
		public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
			super.serviceErrorResponse(tag, params, response);
			// The flag is cleared before the error body is parsed, so an unreadable body cannot
			// leave paging locked.
			if ("get-group-all-messages".equals(tag)) {
				isCallInProgress = false;
			}

			try {
				JSONObject errObj = new JSONObject(response);
				if ("unsubscribe-groups".equals(tag)) {
					showToast("Unsubscribe Failed", Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(getStackTrace(e),
						defaultDisplay);
			}
		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
			if ("get-group-all-messages".equals(responseTag)) {
				isCallInProgress = false;
			}
		}
	}
	/**
	 * Does the same fetch handling as UIResponseHandler but without an activity-bound handler, and
	 * hides the action-bar spinner that getAllGroupMessage showed. It has no unsubscribe handling.
	 */
	private class TaskResponseHandler extends AbstractTaskResponseHandler {
		private int startResult;
		private String searchTerm;
		private boolean isNewSearchTerm;

		public TaskResponseHandler(int firstResult, String searchTerm, boolean isNewSearchTerm) {
			this.startResult = firstResult;
			this.searchTerm = searchTerm;
			this.isNewSearchTerm = isNewSearchTerm;
		}

		public TaskResponseHandler() {
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			try {
				JSONObject responseObj = new JSONObject(response);
				if ("get-group-all-messages".equals(tag)) {
					isCallInProgress = false;
					ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), new JSONArray(responseObj.getString("messageList")));				
					if(rowIds != null && rowIds.size() > 0){				
						Map<String, String> messageDetails = SyncHelper.getMsgByRowIdWithGrp(rowIds.get(0));
						GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(messageDetails.get("rawCreatedTime")));
						GroupMaster.updateLatestMsgId(Integer.valueOf(group_id), Integer.valueOf(messageDetails.get("messageId")));				
						idMap = Helper.generateIdMap(group_id);
						if(idMap.size() >0){
							messageListAdapter.setIdMap(idMap);
						}
					}
					JSONArray messagesList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
					((MainActivity)activity).hideProgressBarOnActionBar();
					onServiceSuccess(startResult, new JSONObject().put("messageList", messagesList), searchTerm, isNewSearchTerm);
				} else if("send-message".equals(tag)) {
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(getStackTrace(e),
						defaultDisplay);
			}

		}

		@Override
		public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
			super.serviceErrorResponse(tag, params, response);
			if ("get-group-all-messages".equals(tag)) {
				isCallInProgress = false;
			}
			((MainActivity)activity).hideProgressBarOnActionBar();
		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
			if ("get-group-all-messages".equals(responseTag)) {
				isCallInProgress = false;
			}
			((MainActivity)activity).hideProgressBarOnActionBar();
		}
	}

	/**
	 * One listener dispatching by view id. It is also given to the adapter, so row buttons such as
	 * retry, cancel, file and pay-now arrive here too.
	 */
	private class ClickListner implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.buttonNo:
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
				break;
			case R.id.buttonYes:
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
				// The reply goes to UIResponseHandler's "unsubscribe-groups" branch.
				Helper.unSubscribeToGroup(Integer.valueOf(group_id), new UIResponseHandler(activity));
				break;
			case R.id.inviteBtn1:
			case R.id.inviteBtn2:
				showFragment(activity, ChatWindow.this, FragmentEnum.INVITE_ROLES, true);
				break;
				
			case R.id.selectAttachment:
				Helper.firebaseTagEvents(EventName.attachments.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue());
				// The picker opens only when the storage permission check returns true.
				if (((MainActivity) activity).checkAndAskStoragePermission()) {
					openFile();
				}
				break;
			case R.id.send_button:
				sendMessage();
				// Runs after sending, so a count of 1 means the message just sent is the only one
				// in the list.
				showInviteUserPopup();
				break;
			case R.id.deleteAtt:
				removeUploadLayout();
				break;
			case R.id.send_attachment_btn:
				// Reads the staged file and attDetails before removeUploadLayout sets attDetails
				// to null; the reverse order would upload with null details.
				uploadAndSendAttachment(file, attDetails);
				removeUploadLayout();
				break;
			case R.id.lay_file:					
				openSelectedAttachment(view);
				break;
			case R.id.retryBtn:
				// The retry button's tag is the row's ViewHolder, whose position selects the
				// message.
				MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder)view.getTag();
				JSONObject obj = messageListAdapter.getItem(holder.position);
				SendMessageHelper.retrySend(obj,activity);
				break;
			case R.id.cancelBtn:
				try {
					holder = (MessageListAdapter.ViewHolder)view.getTag();
					// The bounds check guards against a position that is out of date after the
					// list has changed. Any upload running for the row, looked up by primaryKey,
					// is cancelled without interruption, and then the row is removed from the list
					// and from the database.
					if(holder.position < messageListAdapter.getCount()) {
						obj = messageListAdapter.getItem(holder.position);
						String primaryKey = obj.getString("primaryKey");
						UploadTask task = TenoContext.uploadTaskMap.get(obj.getString("primaryKey"));
						if(task != null) {
							task.cancel(false);
						}
						messageListAdapter.delete(holder.position);
						Helper.deleteMsgFromDB(primaryKey);
						messageListAdapter.notifyDataSetChanged();
						closeActionMode();
					}
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(getStackTrace(e), defaultDisplay);
				}
				break;
			case R.id.pay_now_button_for_attachment:
				showFragment(activity, ChatWindow.this, FragmentEnum.MAKE_FEE_PAYMENT, true);
				break;
			case R.id.pay_now_button_for_message:
				showFragment(activity, ChatWindow.this, FragmentEnum.MAKE_FEE_PAYMENT, true);
				break;
			}
		}
		/**
		 * Offers an invite only for a classes group with no subscribers, right after its first
		 * message.
		 */
		private void showInviteUserPopup() {
			if (groupType == GroupType.classes.groupTypeValue && subscriberCount == 0 && messageListAdapter.getCount() == 1) {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.admin_msg_popup);
				String secondPopupStr = "Your message didn’t reach anybody? Not to worry!\nInvite them on Teno by clicking on the orange bar! ";
				((TextView) dialog.findViewById(R.id.popupText)).setText(secondPopupStr);
				TextView inviteUser = (TextView) dialog.findViewById(R.id.okBtn);
				inviteUser.setText("Invite User");
				inviteUser.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showFragment(activity, ChatWindow.this, FragmentEnum.INVITE_ROLES, true);
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Hides the list and shows the empty-state screen. The centre invite button is only ever made
	 * visible here, for classes groups with fewer than 10 subscribers.
	 */
	private void showNoMessageScreen() {
		listviewmessagelist.setVisibility(View.GONE);
		noMsgScreen.setVisibility(View.VISIBLE);
		noMsgScreen.bringToFront();
		if (groupType == GroupType.classes.groupTypeValue && Integer.valueOf(subscriberCount) < 10) {
			inviteBtnCenter.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Restores the text composer and its send listener and clears the attachment labels and
	 * attDetails; the file field is left as it is.
	 */
	private void removeUploadLayout() {
		layoutSendMessage.setVisibility(View.VISIBLE);
		layoutSendAttachment.setVisibility(View.GONE);
		bar.setVisibility(View.GONE);
		sendBtn.setOnClickListener(clickListner);
		attSize.setText("");
		attName.setText("");
		attDetails = null;
	}
	/**
	 * Accepts trimmed text from 1 to MAXIMUM_MESSAGE_LENGTH characters. It logs analytics, stores
	 * a pending row, marks that row RUNNING in sendMsgMap under its primaryKey and sends it, then
	 * flushes the queued pending messages if more than five minutes have passed.
	 */
	public void sendMessage(){
		try {
			hideMessageScreen();
			listviewmessagelist.setVisibility(View.VISIBLE);
			String desc = sendMessage.getText().toString().trim();
			int messageLength = desc.length();
			if (messageLength < 1) {
				showToast("Message Text Empty", Toast.LENGTH_SHORT, Gravity.CENTER);
			} else if(messageLength > Constants.MAXIMUM_MESSAGE_LENGTH){
				showToast("Limit of 4000 characters exceeded", Toast.LENGTH_SHORT, Gravity.CENTER);
			}else {
				int suffixLength = "_P2P".length();
				int groupNameLength = groupName.length();
				// Strips a trailing "_P2P" from the group name, so "Math_P2P" becomes "Math". The
				// field itself is changed, so later events use the shortened name as well.
				if(groupNameLength < suffixLength || !groupName.endsWith("_P2P")){
					groupName = groupName;
				}else{
					groupName = groupName.substring(0, (groupNameLength -suffixLength));
				}
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("received_by", getGroupType(group_id));
				hashMap.put("group_name", groupName);  
				tagCleverTapEvent(CleverTapEvents.normalMessageSent.getValue(), hashMap);
				if(groupType != GroupType.chatRoom.getGroupTypeValue()){
					Helper.firebaseTagEvents(EventName.messageSent.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(),group_id,groupName);
				}else{
					Helper.firebaseTagEvents(EventName.p_2_p_messageSent.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(),group_id,groupName);	
				}
				JSONObject jObj = addMsgAndAttToDB(null);
				String primaryKey = jObj.getString("primaryKey");
				TenoContext.sendMsgMap.put(primaryKey,new Status(TaskStatus.RUNNING));
				SendMessageHelper.sendMessageToServer(jObj,new SendMessagesResponseHandler(jObj));
				
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
					SyncHelper.sendPendingMessages();
					lastPendingMsgSendTime = currentTime;
				}
			}
		}catch(Exception e){
			ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	private void sendMsg() {
		try {
			JSONObject jObj = addMsgAndAttToDB(null);
			String primaryKey = jObj.getString("primaryKey");
			TenoContext.sendMsgMap.put(primaryKey,new Status(TaskStatus.RUNNING));
			SendMessageHelper.sendMessageToServer(jObj,new SendMessagesResponseHandler(jObj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
	}

	/**
	 * Resets the list on search changes and pages in older messages as the user scrolls up.
	 */
	private class SearchViewCallBacks implements MenuItem.OnActionExpandListener,
			SearchView.OnCloseListener, SearchView.OnQueryTextListener, AbsListView.OnScrollListener {

		private int mLastFirstVisibleItem;

		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			return false;
		}

		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			showDefaultList();
			return false;
		}

		@Override
		public boolean onClose() {
			showDefaultList();
			return true;
		}

		@Override
		public boolean onQueryTextChange(String search) {			
			// The query is fetched only when its trimmed text differs from the current term. The
			// fetch is page 0 with isNewSearchTerm set, so the result replaces the list.
			if (search.trim() != null && !search.trim().equals(searchTerm)) {
				searchTerm = search.trim();
				isAllDefaultResultFetched = false;
				// The untrimmed text is passed here, but onServiceSuccess compares trimmed terms,
				// so the result is still accepted.
				getAllGroupMessage(0, search, true, false);
			}		
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}

		/**
		 * Clears the search and reloads page 0 of the full history with the progress-dialog
		 * handler.
		 */
		private void showDefaultList() {
			searchTerm = EMPTY_STRING;
			isAllDefaultResultFetched = false;
			getAllGroupMessage(0, EMPTY_STRING, true, true);
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (checkIfOnScrollActionRequired(totalItemCount)) {
				if (mLastFirstVisibleItem < firstVisibleItem) {
					Log.i("SCROLLING DOWN", "TRUE");
				}
				if (mLastFirstVisibleItem > firstVisibleItem) {
					Log.i("SCROLLING UP", "TRUE");
					if (firstVisibleItem <= 10) {
						if (searchTerm.length() == 0) {
							if (!isAllDefaultResultFetched) {
								getAllGroupMessage(arraylistOriginal.size(), searchTerm.trim(), false, false);
							}
						}
					}
				}
				// Updated only when the check passes, so the scroll direction is measured against
				// the last position seen while paging was possible.
				mLastFirstVisibleItem = firstVisibleItem;
			}
		}

		private boolean checkIfOnScrollActionRequired(int totalItemCount) {
			return !isCallInProgress && totalItemCount != 0 && totalItemCount >= MAX_RESULT_COUNT;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	private class ActionModeListener implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			try {
				mode.getMenuInflater().inflate(R.menu.chat_window_cab_menu,
						menu);
				int pos = messageListAdapter.getSelectedPosition()
						- listviewmessagelist.getHeaderViewsCount();
				mode.setTitle(String.valueOf(pos < 0 ? 0 : 1));
				JSONObject obj = messageListAdapter.getItem(pos);
				if(obj!= null && "pending".equals(obj.getString("status"))){
					menu.findItem(R.id.deleteMsg).setVisible(false);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(getStackTrace(e),
						defaultDisplay);
				return false;
			}
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			// Each handled action closes the bar; unknown items return false.
			switch (item.getItemId()) {

			case R.id.copy_msg_btn:

				boolean isCopied = messageListAdapter
						.copyDataFromListToClipboard(messageListAdapter
								.getSelectedPosition());
				if (isCopied) {
					showToast("Message copied to clipboard", Toast.LENGTH_SHORT, Gravity.CENTER);
				}
				mode.finish();
				break;
			case R.id.deleteMsg:
				messageListAdapter.deleteSelectedItem();
				mode.finish();
				break;
			case R.id.share_msg_btn:
				messageListAdapter.shareDataFromList(null,
						messageListAdapter.getSelectedPosition());
				mode.finish();
				break;
			default:
				return false;
			}

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			actionMode = null;
			mode.setTitle(EMPTY_STRING);
			messageListAdapter.clearSelectedItemColor();
			messageListAdapter.clearSelection();
			messageListAdapter.clearSelectedMsgId();
		}
	}

	private class ItemLongClickListener implements
	AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			boolean consumed = false;
			try {
				if (actionMode == null) {
					int posExcludingHeader = position
							- listviewmessagelist.getHeaderViewsCount();
					if (posExcludingHeader < 0
							|| posExcludingHeader >= messageListAdapter
							.getCount()) {
						return false;
					}
					JSONObject obj= messageListAdapter.getItem(posExcludingHeader);
					if (obj ==null || MessageType.GRP_NAME_CHANGE.getStrValue().equals(obj.getString("type"))) {
						return false;
					}

					MessageListAdapter.ViewHolder viewHolder = (MessageListAdapter.ViewHolder) view
							.getTag();
					if (viewHolder != null) {
						int msgId = viewHolder.messageId;
						messageListAdapter.setSelectedMsgId(msgId);
						messageListAdapter.setSelectedPosition(position);
						messageListAdapter.setSelectedItemColored(position);
						actionMode = activity
								.startActionMode(actionModeListener);
						consumed = true;
					}
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(getStackTrace(e),
						defaultDisplay);
			}
			return consumed;
		}

	}
	/**
	 * Reads a page only from the cache. An empty page changes nothing, so this path never shows
	 * the empty-state screen.
	 */
	public void refreshDataSet(int startResult, String searchTerm, boolean isNewSearchTerm, boolean showProgressBar)
			throws JSONException{
		JSONArray messagesList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
		if(messagesList != null && messagesList.length() >0){
			onServiceSuccess(startResult, new JSONObject().put("messageList", messagesList), searchTerm, isNewSearchTerm);
		}
	}

	/**
	 * Page 0, no search term, with the progress-dialog handler.
	 */
	private void getAllGroupMessage() {
		getAllGroupMessage(0, EMPTY_STRING, false,true);
	}

	/**
	 * Renders a fetched page. Results for a term other than the current one are ignored. An empty
	 * first page shows the empty-state screen, or for a search clears the list with a toast; an
	 * empty later page marks the history as complete. Otherwise the rows are prepended, since
	 * older messages sit above, and the list scrolls to the bottom on page 0 or keeps its place on
	 * later pages.
	 */
	private void onServiceSuccess(int startResult, JSONObject responseObj, String searchTerm, boolean isNewSearchTerm)
			throws JSONException {
		isCallInProgress = false;
		// Trimmed terms are compared, so "abc " and "abc" count as the same search.
		if (searchTerm.trim().equals(this.searchTerm.trim())) {
			JSONArray messagesList = new JSONArray(
					responseObj.getString("messageList"));
			if (messagesList.length() == 0) {
				if (searchTerm.length() == 0) {
					if (startResult == 0) {
						showNoMessageScreen();
						return;
					}// for default list 
					else if (startResult != 0) {
						isAllDefaultResultFetched = true;
						return;
					}
				}else {
					if (startResult == 0) {
						arraylistOriginal.clear();
						messageListAdapter.clearAll();
						messageListAdapter.notifyDataSetChanged();
						closeActionMode();
						showToast("Search Result not Found",Toast.LENGTH_SHORT, Gravity.CENTER);
						return;
					} else if(startResult !=0){
						isAllDefaultResultFetched = true;
						return;
					}
				}
			}

			// The list is replaced rather than extended when the untrimmed term differs or the
			// caller marks a new search.
			if (!searchTerm.equals(this.searchTerm) || isNewSearchTerm) {
				arraylistOriginal.clear();
				messageListAdapter.clearAll();
			}
			ArrayList<JSONObject> searchList = JArrayToArrayList(messagesList);
			if (searchList.size() < MAX_RESULT_COUNT) {
				isAllDefaultResultFetched = true;
			}
			arraylistOriginal.addAll(0, searchList);
			messageListAdapter.addAllAtStart(searchList);
			hideMessageScreen();
			messageListAdapter.notifyDataSetChanged();

			closeActionMode();
			if (startResult == 0) {
				listviewmessagelist.setSelection(messageListAdapter.getCount());
			} else {
				// Moves the selection down by a full page so the same row stays in view; for
				// example, with row 3 at the top, 25 prepended rows move the selection to 28. The
				// shift is always 25, whatever number of rows arrived.
				listviewmessagelist.setSelection(listviewmessagelist.getFirstVisiblePosition() + MAX_RESULT_COUNT);
			}
		}
	}

	/**
	 * Shows the list again. The bottom invite button is shown for a classes group whose adapter
	 * holds fewer than 5 rows and which has fewer than 10 subscribers, and hidden otherwise.
	 */
	private void hideMessageScreen() {
		noMsgScreen.setVisibility(View.GONE);
		if (listviewmessagelist != null) {
			listviewmessagelist.setVisibility(View.VISIBLE);
			if (listviewmessagelist.getAdapter() != null) {
				if (groupType == GroupType.classes.groupTypeValue && listviewmessagelist.getAdapter().getCount() <5 && Integer.valueOf(subscriberCount) < 10) {
					inviteBtnBottomRight.setVisibility(View.VISIBLE);
				} else {
					inviteBtnBottomRight.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Runs the status update for this group's messages on a background thread, so onStop does not
	 * block the UI thread.
	 */
	private void readMessages() {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				Helper.handleStatusUpdateOfMessages(Integer.valueOf(group_id));
			}
		});
	}

}
