/*
 * Hosts a group chat screen: it loads the group's messages a page at a time, sends text messages
 * and file attachments, and offers group actions in the options menu. Messages are read from the
 * local cache first, and the server is asked only when the requested cache page is empty; every
 * result, from cache or network, ends in onServiceSuccess, which merges it into both the adapter
 * and arraylistOriginal. A sent message or attachment is first written to the cache as "pending"
 * and added to the list, then handed to the send helper or an UploadTask. The fields
 * isCallInProgress, searchTerm and isAllDefaultResultFetched, shared by the fetch, scroll and
 * search code, keep requests to one at a time and decide when paging stops. The host must be
 * MainActivity, onAttach must run before onCreateView, and the local broadcast receiver registered
 * in onCreateView is removed again in onDestroyView.
 */
package com.pelvovik.teno.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.AnalyticsEvents;
import com.pelvovik.teno.CleverTapEvents;
import com.pelvovik.teno.Constants;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.UnSubscribeOrDeleteGroup;
import com.pelvovik.teno.model.GroupType;
import com.pelvovik.teno.model.MType;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.teacher.MessageListAdapter;
import com.pelvovik.teno.teacher.SendMessageHelper;
import com.pelvovik.teno.teacher.SendMessagesResponseHandler;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.download.Listner;
import com.lanrodor.download.Status;
import com.lanrodor.download.TaskStatus;
import com.lanrodor.download.TenoFile;
import com.lanrodor.download.UploadTask;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceReponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.AndroidSQLite;
import com.lanrodor.util.ConfigSettings;
import com.lanrodor.util.FileManagerUtils;
import com.lanrodor.util.FragmentUtils;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.MessageMaster;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserGroup;
import com.lanrodor.util.UserManager;
import com.lanrodor.util.onServiceSuccess;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * SchoolChatWindow is the fragment which allows sending messages and attachments
 * to a group. There are also menu options for group info, pin protected groups and
 * allowing or blocking replies in the group. There are respective listeners for
 * handling click and long click for items in list views.
 */
public class SchoolChatWindow extends Fragment implements Listner, RadioGroup.OnCheckedChangeListener{
	private static final String EMPTY_STRING = "";
	/**
	 * When the user scrolls upward and the first visible row index is 10 or less, the next older
	 * page is requested, so loading starts before the top of the list is reached.
	 */
	public static final int DIFFERENCE_COUNT = 10;
	/**
	 * Page size for every cache read and server request. It also works as a threshold: a page
	 * shorter than 25 rows marks paging as done, scroll paging only runs once the list holds at
	 * least 25 rows, and after an older page is prepended the selection moves down by 25 so the
	 * same rows stay on screen.
	 */
	private static final int MAX_RESULT_COUNT = 25;
	/**
	 * Request code passed with the file chooser; onActivityResult handles only results carrying
	 * this code.
	 */
	private static final int FILE_SELECT_CODE = 0;
	private ListView listviewmessagelist = null;
	MessageListAdapter messageListAdapter = null;
	private String group_id;
	private String groupName;
	private String subscriberCount = null;
	/**
	 * Mirrors the rows held by the adapter. Its size is the offset for the next older page, so
	 * every place that clears the adapter also clears this list to keep the two in step.
	 */
	private ArrayList<JSONObject> arraylistOriginal = null;
	/**
	 * Current search text. onServiceSuccess compares each result's term with this value and drops
	 * results for a term the user has since changed.
	 */
	private String searchTerm = EMPTY_STRING;
	private TextView bar = null;
	/**
	 * Guards getAllGroupMessage so only one fetch runs at a time. It is set before the cache read
	 * and reset by onServiceSuccess and by the error callbacks of both response handlers; the
	 * scroll listener also checks it.
	 */
	private Boolean isCallInProgress = false;
	/**
	 * Becomes true when an older page comes back empty or shorter than MAX_RESULT_COUNT, which
	 * stops scroll paging. A new search, the default list, the unauthorizedAccess broadcast and
	 * the push and sync broadcasts set it back to false.
	 */
	private boolean isAllDefaultResultFetched;
	/**
	 * 5242880 = 5 × 1024 × 1024 bytes. Both showUploadLayout and processUpload show the size popup
	 * for any file larger than this.
	 */
	private long maxFileSize = 5242880L;
	/**
	 * Allowed extensions, matched with List.contains against the extension returned by
	 * Helper.getFileExtension. The match is exact and case-sensitive, and a null extension is
	 * never contained.
	 */
	private ArrayList<String> mimeTypesList = new ArrayList<String>(Arrays.asList(
			"jpg","jpeg","png","gif","msword","pdf","doc","xls","xlsx","pptx","ppt","docx"));
	private ImageView attachmentIcon;
	/**
	 * Parsed from the "isPinProtected" argument; the value 1 makes setGroupPinTextifNoSubscriber
	 * read the group pin from the database.
	 */
	private int isPinProtected = 0;
	private Dialog confirmDialog = null;
	private TextView messageTypeTitle = null;
	private ActionBar actionBar;
	private LinearLayout noMsgScreen;
	private MenuItem allowOrBlockReplyMenu;
	private ClickListner clickListner;
	private ItemLongClickListener itemLongClickListener = null;

	/*
	 * Attachment layout related fields
	 */
	private RelativeLayout unauthorizedToSendMessageLayout = null;
	private TextView unauthorizedText = null;
	private EditText sendMessage;
	private FrameLayout sendLayout;
	private LinearLayout layoutSendMessage;
	private LinearLayout layoutSendAttachment;
	private RelativeLayout sendAttBtn;
	private RelativeLayout selectAttachment;
	private RelativeLayout sendBtn;
	private Button deleteAttachment;
	private RadioGroup messageRadioGroup;
	private TextView attSize;
	private TextView attName;
	/**
	 * Details of the single file chosen for preview. showUploadLayout fills it, the
	 * send-attachment button sends it, and removeUploadLayout sets it to null afterwards.
	 */
	private JSONObject attDetails = new JSONObject();
	/**
	 * Last file picked through the single-result path of onActivityResult; the send-attachment
	 * button uploads it together with attDetails.
	 */
	private File file = null;
	private TextView sendingFailedStatus;
	private TextView retryText;

	/*
	 * Search fields
	 */
	private SearchViewCallBacks searchViewCallBacks;
	private MenuItem searchMenu;

	/**
	 * Built once per view creation while null, then rebuilt after fetched messages are cached and
	 * on the profile, push and sync broadcasts; each rebuild is passed on to the adapter.
	 */
	private Map<Integer, String> idMap = null;
	/**
	 * Read from Helper.getAllowReply. It drives the send layout, the reply status layout and the
	 * title of the allow/block menu item, and the "allowReply" broadcast refreshes it.
	 */
	private boolean allowReply = false;
	Activity activity;
	private ActionModeListener actionModeListener = null;
	/**
	 * Static, so getActionMode can be read without an instance. It is non-null while the
	 * contextual menu is open, a long click starts a new one only while it is null, and
	 * onDestroyActionMode resets it.
	 */
	private static ActionMode actionMode = null;
	private LinearLayout allowReplyStatusLayout;
	private TextView groupPinNoSubscribers;
	private TextView descNoSubscribers;
	private TextView parentStudentHere;

	private JSONObject groupDetailsById = null;
	/**
	 * Defaults to the classes type until onCreate reads "type" from the group details; the system
	 * type hides the send controls and most admin menu items.
	 */
	private int groupType = GroupType.classes.getGroupTypeValue();
	/**
	 * 5 × 60 × 1000 = 300000 ms, that is five minutes. sendMessage flushes the pending queue only
	 * once this much time has passed since the last flush.
	 */
	private static final long PENDING_MSG_SEND_TIME_INTERVAL = 5 * 60 * 1000;

	private Fragment parentFragment = null;
	private View view;
    private Button inviteBtnBottom;
    private Button inviteBtnCenter;
    private UserManager um = UserManager.getInstance();
    /**
     * Set by checkIfToShowInviteBtn to "Teachers", "Students" or "Parents" and placed into the
     * prefilled invite text.
     */
    private String recipientLabel = "";
    /**
     * Holds the invalid-file or file-size popup so the shared click listener can dismiss whichever
     * one is open.
     */
    private Dialog dialogmain = null;
    /**
     * Holds the most recent UploadTask started by uploadFile; each new upload replaces the
     * reference.
     */
    UploadTask downloadWebPageTask = null;
 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		actionBar = ((MainActivity) activity).getSupportActionBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored in a field because onCreateView reads the same arguments again.
		bundle = getArguments();

		if(bundle!=null){
		    group_id = bundle.getString("groupId");
		    // The "groupId" argument must be a numeric string; Integer.valueOf throws on anything
		    // else.
		    groupDetailsById = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
		    try {
				// If the details have no "type", the error is reported and groupType keeps its
				// classes default.
				groupType = groupDetailsById.getInt("type");
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		    // A toast appears only when action is "groupOperation" and the
		    // FragmentUtils.showAnimationToast flag is set; the "groupOperation" value then picks
		    // the transfer or the share wording.
		    if(bundle.containsKey("action")&&
		    		"groupOperation".equals(bundle.getString("action"))&&
		    		FragmentUtils.showAnimationToast){
		    	if("transfer".equals(bundle.getString("groupOperation"))){
		    		Helper.showToast("You are now the admin of this group", Toast.LENGTH_SHORT, Gravity.CENTER, false);
		    	}
		    	if("share".equals(bundle.getString("groupOperation"))){
		    		Helper.showToast("You are now co-admin of this group", Toast.LENGTH_SHORT, Gravity.CENTER, false);
		    	}
		    }
		}
		// Without this call, onCreateOptionsMenu is never invoked for this fragment.
		setHasOptionsMenu(true);
	}
	public static ActionMode getActionMode(){
		return actionMode;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // findViews and setViews read from the view field, so they must run after this assignment.
	    view = inflater.inflate(R.layout.chat_window_admin, container, false);
	    Log.d("Teno"," SCHOOL_CHAT_WINDOW ");
		findViews();
		setViews();

		// The listeners are created before any setter below uses them; onCreateOptionsMenu and the
		// popups also reuse clickListner later.
		clickListner = new ClickListner();
		itemLongClickListener = new ItemLongClickListener();
		actionModeListener = new ActionModeListener();
		if(bundle != null){
			 // System groups never show the no-message screen.
			 if(groupType == GroupType.system.getGroupTypeValue()){
				 noMsgScreen.setVisibility(View.INVISIBLE);
	    	    	}
			 group_id = bundle.getString("groupId");
			 // idMap is kept across view recreation while the fragment instance lives and is only
			 // generated when it is still null.
			 if(idMap==null){
					// keep already generated ids instead of resetting them
					idMap = Helper.generateIdMap(group_id);
				}
			 groupName = bundle.getString("groupName");
			 // Stored as a string; setGroupPinTextifNoSubscriber and generateCustomActionBar parse
			 // it back to an int.
			 subscriberCount = String.valueOf(UserGroup.getSubscriberCount(Integer.parseInt(group_id)));
	    	    // Requires an "isPinProtected" argument holding a number string; Integer.valueOf
	    	    // throws otherwise.
	    	    isPinProtected  = Integer.valueOf(bundle.getString("isPinProtected"));
	    	    // For the all-teachers type the subtitle count is the number of entries in the
	    	    // authorizedSenders JSON array, not the subscriber count. For example, an array of
	    	    // three entries yields "3", which generateCustomActionBar turns into the plural
	    	    // label; a parse failure leaves the count at 0, which shows "No Subscribers".
	    	    if(groupType == GroupType.allTeachers.getGroupTypeValue()){
	    	    	int teachersCount = 0;
	    	    	String sendersString = GroupMaster.getAuthorizedSenders(group_id);
	    	    	if(sendersString!=null&&!sendersString.isEmpty()){
	    	    		JSONArray authorizedSenders = null;
						try {
							authorizedSenders = new JSONArray(sendersString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    	    		if(authorizedSenders!=null){
	    	    			teachersCount = authorizedSenders.length();
	    	    		}
	    	    	}
	        	    	generateCustomActionBar(groupName,String.valueOf(teachersCount));
	    	    }else{
	    	    	// System groups get the title with a null subtitle instead of a subscriber
	    	    	// count.
	    	    	if(groupType == GroupType.system.getGroupTypeValue()){
	    	    		((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.SCHOOL_CHAT_WINDOW, groupName,null);
	    	    	}else{
	    	    		generateCustomActionBar(groupName,subscriberCount);
	    	    	}
	    	    }
		}
		// Depends on subscriberCount and isPinProtected being set above.
		setGroupPinTextifNoSubscriber();
		allowReply = Helper.getAllowReply(group_id);
		// Only the All Teachers group gets its own explanatory text; the other named groups and
		// system groups keep the layout's text.
		if(("All Teachers".equals(groupName))||(groupType == GroupType.system.getGroupTypeValue()) || ("All Students".equals(groupName)) || ("All Parents".equals(groupName)))
		{
			if("All Teachers".equals(groupName)) {
				parentStudentHere.setText("This group is only for teachers and school admin to interact with each other. Parents cannot see this group.");
			}
		}

		searchViewCallBacks = new SearchViewCallBacks();
		// The adapter receives the same click listener and idMap as the fragment, so row buttons
		// route back to ClickListner.
		messageListAdapter = new MessageListAdapter(this, listviewmessagelist, clickListner, idMap, group_id, null);
		listviewmessagelist.setAdapter(messageListAdapter);
		// The scroll listener pages in older messages when the user scrolls up; see
		// SearchViewCallBacks.onScroll.
		listviewmessagelist.setOnScrollListener(searchViewCallBacks);
		listviewmessagelist.setOnItemClickListener(clickListner);
		listviewmessagelist.setOnItemLongClickListener(itemLongClickListener);
		listviewmessagelist.setLongClickable(true);
		listviewmessagelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Must exist before getAllGroupMessage, because onServiceSuccess can run synchronously
		// from the cache and write into it.
		arraylistOriginal = new ArrayList<JSONObject>();
        // First load: page 0 with no search term, using the progress-dialog handler if the server
        // has to be asked.
        getAllGroupMessage();

		toggleAllowReplyStatusLayout(allowReply);

		// The attachment preview starts hidden; showUploadLayout reveals it once a single file
		// passes validation.
		layoutSendAttachment.setVisibility(View.GONE);
		sendLayout.setVisibility(View.VISIBLE);
		sendBtn.setOnClickListener(clickListner);
		sendAttBtn.setOnClickListener(clickListner);
		selectAttachment.setOnClickListener(clickListner);
		deleteAttachment.setOnClickListener(clickListner);
		// Tags an analytics typing event each time the message box gains focus; losing focus
		// records nothing.
		sendMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
					AnalyticsEvents.EventName eventTyping = AnalyticsEvents.EventName.typing;
					AnalyticsEvents.EventCategory eventCategory = AnalyticsEvents.EventCategory.UIAction;
					AnalyticsEvents.EventAction eventAction = AnalyticsEvents.EventAction.editingTextField;
					Helper.firebaseTagEvents(eventTyping.getValue(), eventCategory.getValue(), eventAction.getValue());
                }
            }
        });
		// For non-system groups with replies blocked this changes nothing, so the inflated layout
		// stays as it is.
		setSendMsgLayoutVisibility(allowReply);
		// Flushes pending messages once on open and records the time, so sendMessage waits five
		// minutes before flushing again.
		SyncHelper.sendPendingMessages();
		lastPendingMsgSendTime = System.currentTimeMillis();
		// Filter to only receive UI update broadcasts.
	    IntentFilter mStatusIntentFilter = new IntentFilter("updateUi");

	    // Register the broadcast receiver to receive status updates.
	    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,mStatusIntentFilter);
	    if (!allowReply && messageListAdapter.getCount() <= 0)
			setEnableNotificationLayoutVisibility();
		else
			hideReplyNotiLayout();
		// Runs after the adapter is filled from the cache, because the invite button placement
		// depends on the adapter's count.
		checkIfToShowInviteBtn();
		return view;
	}

	/**
	 * Handles three cases. With zero subscribers and pin protection it shows the no-message screen
	 * and loads the group pin into its text view; with zero subscribers and no pin it only hides
	 * the two hint views; with subscribers it also hides the no-message screen. The pin view is
	 * filled but left hidden in the first case.
	 */
	private void setGroupPinTextifNoSubscriber() {
		if (Integer.valueOf(subscriberCount) == 0) {
			if (isPinProtected == 1) {
				descNoSubscribers.setVisibility(View.GONE);
				groupPinNoSubscribers.setVisibility(View.GONE);
				noMsgScreen.setVisibility(View.VISIBLE);
			String colsforGroupMessage[] = {"group_pin"};

		  	// Reads only the first matching row; when there is no row the pin stays null and the
		  	// text view is cleared.
		  	Cursor queryDataSet = AndroidSQLite.getInstatnce().query("groups",colsforGroupMessage,"group_id = ?", new String[]{group_id}, null, null, null);
		  	int indexGroupPin = queryDataSet.getColumnIndexOrThrow("group_pin");
		  	String pin= null;
		  	if(queryDataSet.moveToFirst()){
		  		pin = queryDataSet.getString(indexGroupPin);
		  	}
		  	groupPinNoSubscribers.setText(pin);
			queryDataSet.close();

			} else {
				descNoSubscribers.setVisibility(View.GONE);
				groupPinNoSubscribers.setVisibility(View.GONE);
			}
		} else {
			descNoSubscribers.setVisibility(View.GONE);
			groupPinNoSubscribers.setVisibility(View.GONE);
			noMsgScreen.setVisibility(View.GONE);
		}

	}

	/**
	 * Finds the two invite buttons here instead of in findViews and wires them to the shared
	 * listener. When the config flag is on, it places the buttons and prefills an announcement
	 * message if nothing has been sent since the last login.
	 */
	private void checkIfToShowInviteBtn() {
        inviteBtnBottom=(Button)view.findViewById(R.id.inviteBtnBottom);
        inviteBtnCenter=(Button)view.findViewById(R.id.inviteBtnCentre);
		inviteBtnBottom.setOnClickListener(clickListner);
		inviteBtnCenter.setOnClickListener(clickListner);
		if (ConfigSettings.getBooleanValue("showInviteBtn")) {
			manageInviteButtonVisibility();
			// Values of 0 or below, including the -1 that checkIsPopUPRequire also treats as 0,
			// mean no message has been sent since login, so the announcement is placed in the
			// message box.
			if (ConfigSettings.getLongValue("sentMsgCountSinceLastLogin") <= 0) {
				String autoPreFilledMsg;
				// The all-teachers type gets its own text; otherwise all-students uses "Students"
				// and every other type uses "Parents" in the shared template.
				if (groupType == GroupType.allTeachers.getGroupTypeValue()) {
					recipientLabel = "Teachers";
					autoPreFilledMsg = "Hi,\n" + um.getValue("schoolName") + " is proud to announce that we are now Teno Connected.\n" +
							"All Teachers can now send out daily homework, assignments, class updates and 1-1 feedback to parents of their class directly from their phone through Teno.\n" +
							"All teachers too will stay better connected with each other on Teno.";
				} else {
					if (groupType == GroupType.allStudents.getGroupTypeValue()) {
						recipientLabel = "Students";
					} else {
						recipientLabel = "Parents";
					}

					autoPreFilledMsg = "Hi,\n" + um.getValue("schoolName") + " is proud to announce that we are now Teno Connected!\n" + recipientLabel + " can receive all updates on " +
							"homework, holidays, exams etc directly on their phone.\n    We look forward to staying better connected with " + recipientLabel;
				}
				// Replaces any text already in the box.
				sendMessage.setText(autoPreFilledMsg);
			}
		}
    }

	/**
	 * Runs only for non-system groups. With the invite flag on, the bottom button shows once the
	 * list has messages and the centre button plus the no-message screen show while it is empty;
	 * with the flag off both buttons hide. The send and upload paths call it again so the button
	 * moves after the first message appears.
	 */
	private void manageInviteButtonVisibility() {
		if (groupType != GroupType.system.getGroupTypeValue()) {
			if (ConfigSettings.getBooleanValue("showInviteBtn")) {
				if (messageListAdapter.getCount() > 0) {
					inviteBtnCenter.setVisibility(View.GONE);
					inviteBtnBottom.setVisibility(View.VISIBLE);
					noMsgScreen.setVisibility(View.GONE);
				} else {
					noMsgScreen.setVisibility(View.VISIBLE);
					inviteBtnBottom.setVisibility(View.GONE);
					inviteBtnCenter.setVisibility(View.VISIBLE);
				}
			}else{
			inviteBtnBottom.setVisibility(View.GONE);
				inviteBtnCenter.setVisibility(View.GONE);
			}

        }
	}

	/**
	 * Caches the widget references from the inflated view; it must run after view is assigned in
	 * onCreateView.
	 */
	public void findViews(){
		noMsgScreen = (LinearLayout) view.findViewById(R.id.noMsgScreenNew);
		groupPinNoSubscribers = (TextView)view.findViewById(R.id.groupPinNoSubscribers);
		descNoSubscribers = (TextView)view.findViewById(R.id.descNoSubscribers);
		parentStudentHere = (TextView)view.findViewById(R.id.parentStudentHear);
		listviewmessagelist = (ListView)view.findViewById(R.id.listviewmessagelist);
		noMsgScreen= (LinearLayout)view.findViewById(R.id.noMsgScreenNew);

		sendMessage = (EditText) view.findViewById(R.id.enter_message);
		sendBtn = (RelativeLayout) view.findViewById(R.id.send_button);
		sendAttBtn = (RelativeLayout) view.findViewById(R.id.send_attachment_btn);
		selectAttachment = (RelativeLayout) view.findViewById(R.id.selectAttachment);
		deleteAttachment = (Button) view.findViewById(R.id.deleteAtt);
		sendLayout = (FrameLayout) view.findViewById(R.id.sendLayout);
		layoutSendMessage = (LinearLayout) view.findViewById(R.id.lay_message);
		layoutSendAttachment = (LinearLayout) view.findViewById(R.id.lay_attachment);
		allowReplyStatusLayout = (LinearLayout) view.findViewById(R.id.allowReplyStatusLayout);
		bar  =(TextView) view.findViewById(R.id.progress_bar);
		attSize = (TextView) view.findViewById(R.id.attSize);
		attName = (TextView) view.findViewById(R.id.attName);
		sendingFailedStatus = (TextView) view.findViewById(R.id.sending_failed);
		retryText = (TextView) view.findViewById(R.id.retry);
		attachmentIcon = (ImageView) view.findViewById(R.id.iconAtt);
		unauthorizedToSendMessageLayout = (RelativeLayout) view.findViewById(R.id.unauthorizedToSendMessageLayout);
		unauthorizedText = (TextView) view.findViewById(R.id.parentUnauthorizedText);
		messageRadioGroup = (RadioGroup) view.findViewById(R.id.type_radio_group_school_chat_window);
		messageTypeTitle = (TextView) view.findViewById(R.id.type_title_text_admin_chat_window);
	}

	public void setViews(){
		// Registers the fragment as the radio listener, so picking a message type updates the
		// title and hint through onCheckedChanged.
		messageRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Replies allowed shows the send bar and type selector; replies blocked in a system group
	 * shows the unauthorized notice instead. Any other case leaves the views as they are.
	 */
	private void setSendMsgLayoutVisibility(boolean allowReply) {
		if(allowReply){
			unauthorizedToSendMessageLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.VISIBLE);
			messageRadioGroup.setVisibility(View.VISIBLE);
		}else{
			if(GroupType.system.getGroupTypeValue()==groupType){
				unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
				unauthorizedText.setText(getResources().getString(R.string.tenoTipsUnauthorizedText));
				sendLayout.setVisibility(View.GONE);
				messageRadioGroup.setVisibility(View.GONE);
			}
		}
	}

	Bundle bundle = null;
	/**
	 * Stays -1 until onCreateView records the time of the first pending-message flush.
	 */
	private long lastPendingMsgSendTime = -1;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Clears items already in the menu before inflating, so repeated invalidations do not
	    // stack duplicate items.
	    menu.clear();
		inflater.inflate(R.menu.school_chat_window, menu);
		searchMenu = menu.findItem(R.id.search);
		MenuItem showGroupInfo = menu.findItem(R.id.show_group_info);
		showGroupInfo.setOnMenuItemClickListener(clickListner);
		MenuItem unSubscribeGroup = menu.findItem(R.id.leave_group);
		MenuItem transferGroup =  menu.findItem(R.id.transfer_group);
		MenuItem shareGroup = menu.findItem(R.id.share_group);
		shareGroup.setOnMenuItemClickListener(clickListner);
		allowOrBlockReplyMenu = menu.findItem(R.id.toggle_allow_reply);
        MenuItem inviteUserBottom=menu.findItem(R.id.inviteUser);
		// Visibility depends on the group name: All Parents and All Students hide the reply
		// toggle, leave and transfer; All Teachers hides leave and transfer; any other group shows
		// the reply toggle. Only the last branch wires the leave and transfer items to the click
		// listener.
		if("All Parents".equals(groupName) || "All Students".equals(groupName)) {
			allowOrBlockReplyMenu.setVisible(false);
			unSubscribeGroup.setVisible(false);
			transferGroup.setVisible(false);
		}else if("All Teachers".equals(groupName)){
			unSubscribeGroup.setVisible(false);
			transferGroup.setVisible(false);
			allowOrBlockReplyMenu.setVisible(true);
		}else
		{
			allowOrBlockReplyMenu.setVisible(true);		
			unSubscribeGroup.setOnMenuItemClickListener(clickListner);
			transferGroup.setOnMenuItemClickListener(clickListner);
		}
		setInviteButtonVisibility(inviteUserBottom);
		setNotificationIconVisibility(menu);
		// If the menu is built while group_id is still null, the id and type are read from the
		// arguments in the same way onCreate does.
		if(group_id==null){
			group_id=getArguments().getString("groupId");
		    groupDetailsById = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
		    try {
				groupType = groupDetailsById.getInt("type");
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		if(subscriberCount==null){
            subscriberCount = String.valueOf(UserGroup.getSubscriberCount(Integer.parseInt(group_id)));	
		}
		// The title offers the opposite of the current state: with replies allowed it reads
		// "block", otherwise "allow".
		if (allowReply)
			allowOrBlockReplyMenu.setTitle(R.string.blockReply);
		else
			allowOrBlockReplyMenu.setTitle(R.string.allowReply);
		allowOrBlockReplyMenu.setOnMenuItemClickListener(clickListner);
		// System groups override the branches above and hide the reply toggle, transfer, share and
		// leave items.
		if(groupType == GroupType.system.getGroupTypeValue()){
			allowOrBlockReplyMenu.setVisible(false);
			transferGroup.setVisible(false);
			shareGroup.setVisible(false);
			unSubscribeGroup.setVisible(false);
		}
	}

	/**
	 * A missing "showNotification" key counts as 1, so the bell shows as on unless the group
	 * explicitly stores another value.
	 */
	private void setNotificationIconVisibility(Menu menu) {
		if(groupDetailsById.optInt("showNotification", 1)==1){
			menu.findItem(R.id.notifications_bell_btn).setIcon(activity.getResources().getDrawable(R.drawable.chat_notification_on));
		}else{
			menu.findItem(R.id.notifications_bell_btn).setIcon(activity.getResources().getDrawable(R.drawable.chat_notification_off));
		}
	}


    /**
     * Only makes the item visible for non-system groups; for system groups the visibility declared
     * in the menu resource is kept.
     */
    private void setInviteButtonVisibility(MenuItem inviteUserBottom){
        if(groupType != GroupType.system.getGroupTypeValue())

            inviteUserBottom.setVisible(true);
        }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
			// The bell opens notifications under the parent fragment, while invite opens the role
			// picker on top of this fragment. Any exception is reported, and the super result is
			// returned in every case.
			switch (item.getItemId()) {
			case R.id.notifications_bell_btn:
				Helper.showFragment(activity,getParentFragment(),FragmentEnum.NOTIFICATIONS,true,null);
				break;
			case R.id.inviteUser:
				Helper.showFragment(activity, this, FragmentEnum.INVITE_ROLES, true);
				break;
			}
		}catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart(){
		super.onStart();
		// Refreshes rows that may have changed while stopped and closes any contextual menu left
		// over from before.
		if(messageListAdapter!=null){
		messageListAdapter.notifyDataSetChanged();
		closeActionMode();
		}
		Helper.googleAnalyticsStart("SchoolChatWindow");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the group details so setNotificationIconVisibility sees the current notification
		// setting; invalidateOptionsMenu makes the menu rebuild through onCreateOptionsMenu.
		groupDetailsById = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
	    activity.invalidateOptionsMenu();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Clears the current-fragment marker, stops analytics, then updates message read status in
		// the background through readMessages.
		TenoContext.getInstance().RemoveCurrentFragment();
		Helper.googleAnalyticsStop(getActivity());
		readMessages();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so broadcasts stop reaching views that no
		// longer exist.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The visibility argument is passed straight to View.setVisibility, so callers give View
	 * constants.
	 */
	public void setMessageTypeTitle(int visible, String title,String hint) {
		messageTypeTitle.setVisibility(visible);
		messageTypeTitle.setText(title);
		sendMessage.setHint(hint);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		// Maps each type button to a title and a hint; ids not listed are ignored. The checked
		// button is read again at send time to choose mtype and the analytics event.
		switch (i){
			case R.id.message_radio_button_school_chat_window:
				setMessageTypeTitle(View.INVISIBLE,null,"Send message");
				break;
			case R.id.classwork_radio_button_school_chat_window:
				setMessageTypeTitle(TextView.VISIBLE,"CLASSWORK","Type what was done in class today");
				break;
			case R.id.homework_radio_button_school_chat_window:
				setMessageTypeTitle(TextView.VISIBLE,"HOMEWORK","Type homework to be given");
				break;
			case R.id.fee_reminder_radio_button_school_chat_window:
				setMessageTypeTitle(TextView.VISIBLE,"FEE REMINDER","e.g.Please pay fees at the earliest...");
				break;
		}

	}
	/**
	 * Reads the count of messages sent since login, treating -1 as 0, stores count + 1, and
	 * chooses a popup from the value read before the increment. Trace: on the first send, count 0
	 * gives the first popup when the self-sent total is below 1 and the third popup otherwise; on
	 * the second send, count 1 gives the third popup only when the total is exactly 1. sendMessage
	 * calls it before the new message is cached.
	 */
	private void checkIsPopUPRequire() {
		if (ConfigSettings.getBooleanValue("showInviteBtn")) {
			long sentMsgCount = ConfigSettings.getLongValue("sentMsgCountSinceLastLogin");
			if(sentMsgCount == -1){
				sentMsgCount = 0;
			}
			ConfigSettings.setLongValue("sentMsgCountSinceLastLogin", sentMsgCount + 1);
			int selfsentMsgCountTotal = MessageMaster.getSelfSentMsgCount();
			if(sentMsgCount <= 0){
				if(selfsentMsgCountTotal < 1){
					showFirstPopup();
				}else{
					showThirdPopup();
				}
			}else if(sentMsgCount==1&&selfsentMsgCountTotal == 1){
				showThirdPopup();
			}
		}
	}

	/**
	 * The button opens the invite role picker under the parent fragment and then dismisses the
	 * dialog.
	 */
	private void showFirstPopup() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.admin_msg_popup);
		String FirstPopupStr = "Wohoo! You just sent out your first message on Teno.\n It would Reach users once you invite them to the Platform.";
		((TextView)dialog.findViewById(R.id.popupText)).setText(FirstPopupStr);
		TextView okBtn = ((TextView) dialog.findViewById(R.id.okBtn));
		okBtn.setText("OK, INVITE");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Helper.showFragment(activity, SchoolChatWindow.this.getParentFragment(), FragmentEnum.INVITE_ROLES, true);
				dialog.dismiss();
			}
		});
    	dialog.show();
	}

	@SuppressWarnings("unused")
	private void showSecondPopup() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.admin_msg_popup);

		String secondPopupStr = "Your message didn\u2019t reach anybody? Not to worry!\nInvite them on Teno by clicking on" +
				" the orange bar! ";
		((TextView)dialog.findViewById(R.id.popupText)).setText(secondPopupStr);
		View okBtn = (dialog.findViewById(R.id.okBtn));
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The button asks the helper to send a callback request, dismisses the dialog and opens the
	 * dialer with a fixed number; ACTION_DIAL only fills in the number, and the user still places
	 * the call.
	 */
	private void showThirdPopup() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.admin_msg_popup);
		String ThirdPopupStr = "Do you need any help in inviting your users on the App?";
		((TextView)dialog.findViewById(R.id.popupText)).setText(ThirdPopupStr);
		TextView okBtn = ((TextView) dialog.findViewById(R.id.okBtn));
		okBtn.setText("OK, CALL NOW");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Helper.sendInviteInstructionOrRequestCallBack("request-callback-email");
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:18005550100"));
				startActivity(intent);
			}

		});
		dialog.show();
	}

    /**
     * Finishing the mode runs onDestroyActionMode, which clears the static field and the adapter's
     * selection.
     */
    private void closeActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}
	 
	/**
	 * Uses the cached message count for the group from SyncHelper rather than the adapter count:
	 * with no messages the list is hidden, otherwise it is shown.
	 */
	public void setEnableNotificationLayoutVisibility(){
		if(SyncHelper.getMessagesCountByGroupId(Integer.valueOf(group_id)) < 1) {
			showReplyNotiLayout();
			listviewmessagelist.setVisibility(View.GONE);
		} else {
			hideReplyNotiLayout();
			listviewmessagelist.setVisibility(View.VISIBLE);
		}
	}
	private void hideReplyNotiLayout(){

	}
	private void showReplyNotiLayout(){
	  	if(groupType == GroupType.system.getGroupTypeValue()||"All Teachers".equals(groupName) || ("All Students".equals(groupName)) || ("All Parents".equals(groupName))) {
	  	}
	}

	/**
	 * Reads a cache-first page. A call made while another is running is dropped. When the cache
	 * page is empty a server request is sent: with showProgressBar true it goes through
	 * UIResponseHandler, otherwise through TaskResponseHandler with an action-bar spinner. When
	 * the cache has rows, a background sync starts and the cached page is passed straight to
	 * onServiceSuccess.
	 */
	private void getAllGroupMessage(int startResult, String searchTerm,
			boolean isNewSearchTerm, boolean showProgressBar) {
		try {
			if (!isCallInProgress) {
				// Set before any work; cleared in onServiceSuccess or in the handlers' error
				// callbacks once the server answers.
				isCallInProgress = true;
				JSONArray msgList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
				// The command map is built on both paths but only sent when the cache page is
				// empty.
				Map<String, String> map = SyncHelper.getAllGroupMessagesCommand(Integer.parseInt(group_id), MAX_RESULT_COUNT, searchTerm, startResult, null, SchoolChatWindow.class.getName());
				if (msgList.length() < 1) {
					ServiceReponseHandler responseHandler;
					if (showProgressBar) {
						responseHandler = new UIResponseHandler(activity, startResult, searchTerm, isNewSearchTerm);
					} else {
						responseHandler = new TaskResponseHandler(startResult, searchTerm, isNewSearchTerm);
						((MainActivity)activity).showProgressBarOnActionBar();
					}
					ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-group-all-messages", TenoUrls.TENO_JAVA_SERVICE, map, responseHandler);
					serviceRequestManager.execute();
				} else {
					SyncHelper.syncGroupMessages(Integer.valueOf(group_id), SchoolChatWindow.class.getName());
					// The cached page is wrapped as {"messageList": [...]} so it has the same
					// shape as a server response for onServiceSuccess.
					onServiceSuccess(startResult, new JSONObject().put("messageList", msgList), searchTerm, isNewSearchTerm);
				}
			}
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	public void selectAttachment() {
		// Opens a single-file chooser started from the parent fragment under FILE_SELECT_CODE;
		// without a matching app a toast is shown instead.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    getParentFragment().startActivityForResult(
                            Intent.createChooser(intent, "Select a File to Upload"),
                            FILE_SELECT_CODE);
                } catch (ActivityNotFoundException ex) {
                    Helper.showToast("Please install a File Manager.", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
	}

	/**
	 * Chooses between two pickers. When the vendor-specific pick action resolves to an activity,
	 * the chooser is built over it and the generic intent is added as an extra initial option;
	 * otherwise the chooser wraps only the generic intent. Both allow selecting several files, and
	 * the request is started from the parent fragment.
	 */
	public void openFile() {

	    try{
            Intent intent = getIntent();

            Intent sIntent = getIntent4SamsungFileManager();

            Intent actualIntent;

            // resolveActivity returns null when no installed activity handles the vendor action,
            // which selects the generic chooser.
            if(getActivity().getPackageManager().resolveActivity(sIntent,0)!=null){
                // it is device with samsung file manager
                actualIntent = Intent.createChooser(sIntent, "Select a File to Upload");
                actualIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {intent});
            }else{
                actualIntent=Intent.createChooser(intent, "Select a File to Upload");
            }
            getParentFragment().startActivityForResult(actualIntent, FILE_SELECT_CODE);
            Helper.showToast("Tap and hold for multiple file selection.\nUpto 5 attachments allowed", Toast.LENGTH_SHORT, Gravity.CENTER);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(TenoContext.getInstance(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
	}

	@NonNull
	private Intent getIntent4SamsungFileManager() {
        Intent sIntent;
        sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sIntent.putExtra("CONTENT_TYPE","*/*");
        sIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return sIntent;
    }

	@NonNull
	private Intent getIntent() {
		Intent intent = new Intent();
		intent.setType("*/*");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		// Allow user to pick multiple files
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FILE_SELECT_CODE:
		    // Any result code other than 0 (RESULT_CANCELED) is processed.
		    if(resultCode != 0){
                try {
                    // A single returned URI goes to the preview layout, where the user must press
                    // send. The clip data items below are uploaded at once through processUpload,
                    // so when both are present both paths run.
                    Uri uri = data.getData();
                    if(uri != null){
                        String path = FileManagerUtils.getPath(getActivity(), uri);
                        Log.d("FILE_PATH", String.valueOf(path));
                        // An unresolved path ends the handling here, so clip data in the same
                        // result is skipped as well.
                        if (path == null) {
                            Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                            return;
                        } else {
                            file = new File(path);
                            showUploadLayout(file);
                        }
                    }

                    ClipData clipData = data.getClipData();
                    if (clipData != null){
                        // More than five picked items are refused as a whole; nothing is uploaded.
                        if(clipData.getItemCount() > 5){
                            Helper.showToast("You can select only 5 attachments at a time", Toast.LENGTH_SHORT, Gravity.CENTER);
                            return;
                        }
                        for (int item=0;item < clipData.getItemCount(); item++){
                            ClipData.Item clipItem = clipData.getItemAt(item);
                            uri = clipItem.getUri();
                            processUpload(uri);
                        }
                    }
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Validates one picked file and uploads it straight away without a preview. For example, a 3
     * MB pdf passes and is sent, a 6 MB jpg opens the size popup, a 0-byte docx shows a toast, and
     * an exe opens the invalid-file popup. The details object here is local and does not touch the
     * attDetails field used by the preview.
     */
    private void processUpload(Uri uri) {
        try {
            String path = FileManagerUtils.getPath(getActivity(), uri);
            Log.d("FILE_PATH", String.valueOf(path));
            if (path == null) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                File file_path = new File(path);
                String ContentType = Helper.getFileExtension(file_path);
                Log.d("Extension", ContentType);
                if(ContentType!=null){
                    // The MIME type is only logged; validation uses the extension list, not this
                    // value.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ContentType);
                    Log.d("MimeType", mimeType);
                }
                if (!mimeTypesList.contains(ContentType)) {
                    showInvalidFilePopUp();
                } else {
                    long size = file_path.length();
                    if (size > maxFileSize) {
                        showFileSizeExceedPopUp();
                    } else if (size == 0) {
                        Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        Helper.getSize(size);
                        String fileName = file_path.getName();
                        JSONObject attDetails = new JSONObject();
                        attDetails.put("size", size);
                        attDetails.put("displayFileName", fileName);
                        attDetails.put("contentType", ContentType);
                        uploadAndSendAttachment(file_path, attDetails);
                        // Re-places the invite buttons now that the list holds at least one
                        // message.
                        manageInviteButtonVisibility();
                    }
                }
            }
        }catch(Throwable t){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(t), TenoPhotoConstant.defaultDisplay);
        }
    }


    /**
     * Validates the file in the same order as processUpload, then swaps the text bar for the
     * attachment preview showing name, readable size and type icon, and fills the attDetails field
     * that the send-attachment button later uses.
     */
    private void showUploadLayout(File file) {
		try {
			String ContentType = Helper.getFileExtension(file);
			if (!mimeTypesList.contains(ContentType)) {
				showInvalidFilePopUp();
			}else {
				long size = file.length();
				if(size > maxFileSize){
					showFileSizeExceedPopUp();
				}else if(size == 0){
					Helper.showToast("File is Currupt", Toast.LENGTH_SHORT, Gravity.CENTER);
				}else {
					layoutSendMessage.setVisibility(View.GONE);
					layoutSendAttachment.setVisibility(View.VISIBLE);
					sendMessage.setText("");
					// Detaches the text send button while the preview is shown; removeUploadLayout
					// attaches it again.
					sendBtn.setOnClickListener(null);
					sendAttBtn.setOnClickListener(clickListner);
					sendMessage.setText("");
					String actualSize = Helper.getSize(size);
					attSize.setText(actualSize);
					String fileName = file.getName();
					attName.setText(fileName);
					attDetails = new JSONObject();
					attDetails.put("size", size);
					attDetails.put("displayFileName", fileName);
					attDetails.put("contentType", ContentType);
                    Helper.setFileTypeImageResource(attachmentIcon,ContentType);
                }
			}


        }catch(Exception e){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
	}

    /**
     * Tags the analytics event for the checked message type, copies the file into the app
     * directory, caches a pending message that carries the attachment, and starts the upload only
     * when caching returned a message. Text typed in the box goes with it as the caption, because
     * addMsgAndAttToDB reads and clears the message box.
     */
    private void uploadAndSendAttachment(File file, JSONObject attDetails) {
		try{
				noMsgScreen.setVisibility(View.GONE);
				HashMap<String,Object> hashMap = new HashMap<>();
				hashMap.put("received_by",Helper.getGroupType(group_id));
				hashMap.put("group_name",groupName);
				if(messageRadioGroup.getCheckedRadioButtonId()==R.id.message_radio_button_school_chat_window){
					Helper.tagCleverTapEvent(CleverTapEvents.normalAttachmentSent.getValue(),hashMap);
					Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachment.getValue(),
							AnalyticsEvents.EventCategory.UIAction.getValue(),
							AnalyticsEvents.EventAction.buttonPressed.getValue(),group_id,groupName);
				}
				else if(messageRadioGroup.getCheckedRadioButtonId()==R.id.classwork_radio_button_school_chat_window){
					Helper.tagCleverTapEvent(CleverTapEvents.classworkAttachmentSent.getValue(),hashMap);
					Helper.firebaseTagEvents(AnalyticsEvents.EventName.classworkAttachment.getValue(),
							AnalyticsEvents.EventCategory.UIAction.getValue(),
							AnalyticsEvents.EventAction.buttonPressed.getValue(),group_id,groupName);
				}
				else if(messageRadioGroup.getCheckedRadioButtonId()==R.id.homework_radio_button_school_chat_window){
					Helper.tagCleverTapEvent(CleverTapEvents.homeworkAttachmentSent.getValue(),hashMap);
					Helper.firebaseTagEvents(AnalyticsEvents.EventName.homeworkAttachment.getValue(),
							AnalyticsEvents.EventCategory.UIAction.getValue(),
							AnalyticsEvents.EventAction.buttonPressed.getValue(),group_id,groupName);
				}
				else if(messageRadioGroup.getCheckedRadioButtonId()==R.id.fee_reminder_radio_button_school_chat_window){
					Helper.tagCleverTapEvent(CleverTapEvents.feeReminderAttachmentSent.getValue(),hashMap);
					Helper.firebaseTagEvents(AnalyticsEvents.EventName.feeReminderAttachment.getValue(),
							AnalyticsEvents.EventCategory.UIAction.getValue(),
							AnalyticsEvents.EventAction.buttonPressed.getValue(),group_id,groupName);
				}

				// The cached details keep the copy's name and length, not the original's;
				// openSelectedAttachment later looks up "fileName" under
				// Helper.getSentDocumentDirectoryPath().
				File targetFile = Helper.copyFileToAppDirectory(file);
				attDetails.put("fileName", targetFile.getName());
				attDetails.put("size", targetFile.length());
				JSONObject jObj = addMsgAndAttToDB(attDetails,messageRadioGroup.getCheckedRadioButtonId());
				setEnableNotificationLayoutVisibility();
				if (jObj != null) {
					uploadFile(targetFile, bar, jObj);
				}
			}catch(Exception e){
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
	}

	/**
	 * Clears the icon first, so any type not listed leaves the image empty; doc, docx, text and
	 * txt share one icon, and jpg, jpeg and png share another.
	 */
	private void setFileTypeIcon(String contentType, ImageView attachmentImage) {
		attachmentImage.setImageDrawable(null);
		if("pdf".equals(contentType)){
			attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
		}else if("doc".equals(contentType) || "docx".equals(contentType)){
			attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_doc));
		}else if("text".equals(contentType) || "txt".equals(contentType)){
			attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_doc));
		}else if("xls".equals(contentType)){
			attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_xls));
		}else if("ppt".equals(contentType)){
			attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_ppt));
		}else if("jpg".equals(contentType) || "jpeg".equals(contentType) || "png".equals(contentType)){
			attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_jpg));
		}

	}


    private void showInvalidFilePopUp() {
		// Stored in dialogmain so the shared click listener can also dismiss it; here the OK
		// button has its own listener.
		dialogmain = new Dialog(activity);
		dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmain.setContentView(R.layout.activity_invalid_file);

		dialogmain.setCancelable(true);
		dialogmain.show();
		View buttonOk = dialogmain.findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						dialogmain.dismiss();
					}
				});
		return;
	}

    private void showFileSizeExceedPopUp() {
		dialogmain = new Dialog(activity);
		dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmain.setContentView(R.layout.activity_file_size);

		dialogmain.setCancelable(true);
		dialogmain.show();
		Button buttonCreate = (Button) dialogmain.findViewById(R.id.buttonCreate);
		// The button goes to ClickListner, whose buttonCreate case dismisses dialogmain.
		buttonCreate.setOnClickListener(clickListner);

		
		
		return;
	}

    /**
     * Restores the text send bar, reattaches the send button and clears the preview. It runs after
     * an attachment is sent and when the preview is discarded.
     */
    private void removeUploadLayout() {
		layoutSendMessage.setVisibility(View.VISIBLE);
		layoutSendAttachment.setVisibility(View.GONE);
		bar.setVisibility(View.GONE);
		sendBtn.setOnClickListener(clickListner);
		attSize.setText(EMPTY_STRING);
		attName.setText(EMPTY_STRING);
		attDetails = null;
	}

    /**
     * Shows the progress text, hides any earlier failure label and starts an UploadTask for the
     * cached message; a JSONException from the task constructor is reported and no upload starts.
     */
    private void uploadFile(File file, TextView textView, JSONObject obj) {
		textView.setVisibility(View.VISIBLE);
		sendingFailedStatus.setVisibility(View.GONE);
		try {
			downloadWebPageTask = new UploadTask(file,obj,activity);
			downloadWebPageTask.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

    /**
     * Content URIs are resolved through the "_data" column, falling back to the URI's own path
     * when that column is null; file URIs return their path; any other scheme or a failed query
     * returns null. The cursor is closed in every case.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri,
                        projection,null,null,null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    String filePath = cursor.getString(column_index);
                    if (filePath == null) {
						filePath = uri.getPath();
					}
                    return filePath;
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } finally {
                if (cursor != null) {
					cursor.close();
				}
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    private void initiatePopupWindow() {
		// The dialog is shown before its content is set; the content depends on the database
		// lookup below.
		confirmDialog = new Dialog(getActivity());
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setCancelable(true);
		confirmDialog.show();

        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"authorizedSenders"}, "group_Id= ?", new String[]{group_id}, null, null, null);
            cursor.moveToFirst();
            final String tag;
            // When authorizedSenders holds no comma, which is a single sender, the delete
            // confirmation is shown; otherwise the unsubscribe one. The chosen word is stored as
            // the Yes button's tag, which ClickListner reads to pick the action.
            if (cursor.getString(cursor.getColumnIndex("authorizedSenders")).indexOf(",") == -1) {
                confirmDialog.setContentView(R.layout.group_delete_confirmation_popup);
                ((TextView) confirmDialog.findViewById(R.id.deleteGroupView)).setText(R.string.deleteConfirmationString);
                tag = "delete";
            } else {
                confirmDialog.setContentView(R.layout.unsubscribe_popup);
                tag = "unsubscribe";
            }
            Button buttonYes = (Button) confirmDialog.findViewById(R.id.buttonYes);
            Button buttonNo = (Button) confirmDialog.findViewById(R.id.buttonNo);
            buttonYes.setTag(tag);
            buttonYes.setOnClickListener(clickListner);
            buttonNo.setOnClickListener(clickListner);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

	}

    /**
     * Wraps the delete command as JSON text under the "command" key. The "delete-group" tag routes
     * the answer to UIResponseHandler, which removes the group and navigates back on success, or
     * writes back authorizedSenders from the error body.
     */
    public void deleteGroup() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "delete-group");
			jsonObject.put("groupId", group_id);
			jsonObject.put("modifiedBy", UserManager.getInstance().getUserId());
			Map<String,String> map = new HashMap<String,String>();
			map.put("command", jsonObject.toString());
			ServiceReponseHandler responseHandler = new UIResponseHandler(activity);
			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("delete-group", TenoUrls.TENO_JAVA_SERVICE, map, responseHandler);
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

    /**
     * Builds a pending message from the trimmed text, using it as both subject and description,
     * and clears the box. The checked button sets mtype, and no mtype is written when none
     * matches. The message gets a fresh random token and, when an attachment is given, progress 0.
     * The first cache row id becomes primaryKey and the attachment's messageId, and the message is
     * appended to both lists. When the cache returns no id, a toast is shown and null is returned;
     * an exception also returns null.
     */
    public JSONObject addMsgAndAttToDB(JSONObject attachment, int radioButton) {
		JSONObject jsonObject = new JSONObject();
		try {
			String sentMessage = sendMessage.getText().toString().trim();
            jsonObject.put("subject", sentMessage);
			jsonObject.put("description", sentMessage);
			sendMessage.setText("");

			jsonObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
			jsonObject.put("createdBy", UserManager.getInstance().getUserId());
			Date timestamp = Helper.timeStampToDate(System.currentTimeMillis());

			jsonObject.put("rawSentTime", timestamp);
			jsonObject.put("groupId", group_id);
			jsonObject.put("type", MessageType.GROUP.getStrValue());
			if(radioButton==R.id.homework_radio_button_school_chat_window){
				jsonObject.put("mtype",MType.HOMEWORK.getStrValue());
			}
			else if(radioButton==R.id.classwork_radio_button_school_chat_window){
				jsonObject.put("mtype",MType.CLASSWORK.getStrValue());
			}
			else if(radioButton==R.id.fee_reminder_radio_button_school_chat_window){
				jsonObject.put("mtype",MType.FEE_REMINDER.getStrValue());
			}
			else if(radioButton==R.id.message_radio_button_school_chat_window){
				jsonObject.put("mtype",MType.NORMAL.getStrValue());
			}
			jsonObject.put("token", UUID.randomUUID().toString());
			jsonObject.put("status", "pending");

			if (attachment != null) {
				jsonObject.put("hasAttachment", true);
				attachment.put("progressInBytes", 0);
				jsonObject.put("attachmentDetails", attachment);
			} else {
				jsonObject.put("hasAttachment", false);
			}

			JSONArray array = new JSONArray();
			array.put(jsonObject);
			ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), array, false);
			if(rowIds.size() != 0&&rowIds.get(0)!=null){

				// primaryKey links the row to its send status in TenoContext.sendMsgMap and to its
				// upload task, and the "messageSent" broadcast is matched back to a row through
				// it.
				jsonObject.put("primaryKey", rowIds.get(0));
				if (attachment != null) {
					JSONObject jObj = jsonObject.getJSONObject("attachmentDetails");
					jObj.put("messageId", rowIds.get(0));
				}

				arraylistOriginal.add(jsonObject);
				messageListAdapter.add(jsonObject);
				messageListAdapter.notifyDataSetChanged();
				closeActionMode();
			}else{
				Helper.showToast("Message not Sent", Toast.LENGTH_SHORT, Gravity.CENTER);
				jsonObject = null;
			}
			return jsonObject;
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);	
		}
		return null;
	}

	private void getAllGroupMessage() {
		// Default load: newest page, no search term, not a new search, progress dialog if the
		// server is asked.
		getAllGroupMessage(0, "", false, true);
	}

	/**
	 * Shared end point for cache and server results. The result is ignored when its trimmed term
	 * differs from the current one. An empty first page shows the no-message screen, or for a
	 * search clears the list and shows a toast; an empty later page only marks paging done.
	 * Otherwise the rows are prepended and the list scrolls. Example: with 40 cached messages,
	 * page 0 brings 25 and scrolls to the bottom; scrolling up requests offset 25, gets 15,
	 * prepends them, marks paging done and moves the selection down by 25.
	 */
	private void onServiceSuccess(int startResult, JSONObject responseObj,
			String searchTerm, boolean isNewSearchTerm) throws JSONException {
	    // Reset first, so the flag clears even when the result is dropped as stale below.
	    isCallInProgress = false;
		if(allowReply){
			hideReplyNotiLayout();
		}else{
			if (messageListAdapter.getCount() > 0)
				hideReplyNotiLayout();
			else
				setEnableNotificationLayoutVisibility();
		}
	    if(searchTerm.trim().equals(this.searchTerm.trim())){
			JSONArray messagesList = new JSONArray(responseObj.getString("messageList"));
			
		    if(messagesList.length() == 0){
		    	if(searchTerm.length() == 0){
		    		if(startResult == 0){
	                	showNoMessageScreen();
	                	return;
		    		} else if(startResult != 0){
		    			isAllDefaultResultFetched = true;
		    			return;
		    		}
		    	} else {
		    		if(startResult == 0){
	                	arraylistOriginal.clear();
	                	messageListAdapter.clearAll();
	                	messageListAdapter.notifyDataSetChanged();
	                	closeActionMode();
	                	Helper.showToast("Search Result not Found", Toast.LENGTH_SHORT, Gravity.CENTER);
	                	return;
		    		} else if(startResult != 0){
		    			isAllDefaultResultFetched = true;
		    			return;
		    		}
		    	}
		    }
		    hideNoMessageScreen();
		    
		    // This untrimmed comparison also clears the list when the terms differ only by spaces;
		    // for example "math " against "math" passes the trimmed check above but replaces the
		    // list here.
		    if (!searchTerm.equals(this.searchTerm) || isNewSearchTerm) {
    	        arraylistOriginal.clear();
    	        messageListAdapter.clearAll();
            }
		    
	        ArrayList<JSONObject> searchList = Helper.JArrayToArrayList(messagesList);
	        // A page shorter than the page size means no older rows remain for this term.
	        if(searchList.size() < MAX_RESULT_COUNT){
	        	isAllDefaultResultFetched = true;
	        }
    	    // Rows go to the front because page 0 holds the newest messages shown at the bottom
    	    // and each later page holds older ones.
    	    arraylistOriginal.addAll(0, searchList);
    	    messageListAdapter.addAllAtStart(searchList);
	        messageListAdapter.notifyDataSetChanged();
	        closeActionMode();
	        // Page 0 scrolls to the last row; later pages shift the selection down by one page so
	        // the rows the user was reading stay in view.
	        if(startResult == 0){
	        	listviewmessagelist.setSelection(messageListAdapter.getCount());
	        } else {
	        	listviewmessagelist.setSelection(listviewmessagelist.getFirstVisiblePosition() + MAX_RESULT_COUNT);
	        }
	    }
	}

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

	private void showNoMessageScreen(){
		// System groups never show the no-message screen; bringToFront draws it above the list.
		if(groupType != GroupType.system.getGroupTypeValue()){
			noMsgScreen.setVisibility(View.VISIBLE);
			listviewmessagelist.setVisibility(View.GONE);
			noMsgScreen.bringToFront();
		}
	}
	private void hideNoMessageScreen(){

		// Null checks allow calls before findViews has run.
		if(noMsgScreen!=null){
			noMsgScreen.setVisibility(View.GONE);
		}
		if(listviewmessagelist!=null)
			listviewmessagelist.setVisibility(View.VISIBLE);
	}

	public void toggleAllowReplyStatusLayout(boolean allowReply){
		// The reply status strip shows only for non-system groups with replies allowed.
		if(groupType != GroupType.system.getGroupTypeValue()){
			if(allowReply){
				allowReplyStatusLayout.setVisibility(View.VISIBLE);
			}else{
				allowReplyStatusLayout.setVisibility(View.GONE);
			}
		}else if(groupType == GroupType.system.getGroupTypeValue()){
			allowReplyStatusLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the menu item captured in onCreateOptionsMenu, so it needs the options menu to have
	 * been built.
	 */
	public void toggleAllowReplyOptionsMenu(boolean allowReply){
		if (allowReply)
			allowOrBlockReplyMenu.setTitle(R.string.blockReply);
		else
			allowOrBlockReplyMenu.setTitle(R.string.allowReply);
	}

	public void generateCustomActionBar(String grpName, String noOfSub){
		// The count string must be numeric. Below 1 shows "No Subscribers", above 1 appends "s" to
		// the localized word, and exactly 1 uses the singular. For example, "3" becomes the
		// localized digits, a space and the plural word.
		int numberOfSubscribers = Integer.parseInt(noOfSub);
		if(numberOfSubscribers < 1){
			((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.SCHOOL_CHAT_WINDOW, grpName, "No Subscribers");
		}else if(numberOfSubscribers > 1){
			((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.SCHOOL_CHAT_WINDOW, grpName,
					Helper.getMultilingualString(noOfSub) + " " + getResources().getString(R.string.subscriber) + "s");
		}else{
			((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.SCHOOL_CHAT_WINDOW, grpName,
					Helper.getMultilingualString(noOfSub) + " " + getResources().getString(R.string.subscriber));
		}
	}

	// Updates the read status of the group's messages off the UI thread.
	private void readMessages(){
		// Runs on AsyncTask's default serial executor; group_id is read when the runnable runs,
		// not when it is queued.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				Helper.handleStatusUpdateOfMessages(Integer.valueOf(group_id));
			}
		});
	}

	/**
	 * Handles both search events and list scrolling, so search changes and scroll paging share the
	 * fields searchTerm, isAllDefaultResultFetched and isCallInProgress.
	 */
	private class SearchViewCallBacks implements MenuItem.OnActionExpandListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener, AbsListView.OnScrollListener{
		/**
		 * First visible index from the previous scroll event, compared with the new one to tell
		 * whether the user moved up or down.
		 */
		private int mLastFirstVisibleItem;
		/**
		 * Acts only when the trimmed text differs from the current term: it stores the term,
		 * resets paging and loads page 0 through the spinner handler. The untrimmed text is passed
		 * on, and onServiceSuccess compares trimmed terms. Returning false leaves SearchView's
		 * default handling in place.
		 */
		@Override
		public boolean onQueryTextChange(String newText) {
			if(newText.trim() !=null){
				if(!newText.trim().equals(searchTerm)){
					searchTerm = newText.trim();
					isAllDefaultResultFetched = false;
    	    		getAllGroupMessage(0, newText, true, false);
                }
        	}
            return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}

		/**
		 * Returning true tells SearchView the close was handled, which overrides its default
		 * clear-and-dismiss behaviour, after the full list has been reloaded.
		 */
		@Override
		public boolean onClose() {
			showDefaultList();
			return true;
		}

		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			return false;
		}

		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			showDefaultList();
			return false;
		}
		
		/**
		 * Resets search and paging and reloads page 0 with the progress dialog.
		 */
		private void showDefaultList() {
			searchTerm = EMPTY_STRING;
			isAllDefaultResultFetched = false;
        	getAllGroupMessage(0, EMPTY_STRING, true, true);
		}
        
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Paging is considered only when no fetch runs and the list holds at least one full
			// page. For example, with 25 rows, scrolling up from index 12 to 9 requests offset 25;
			// scrolling down only logs. No paging happens during a search or once all rows are
			// fetched.
			if(checkIfOnScrollActionRequired(totalItemCount)){
	    	    if(mLastFirstVisibleItem < firstVisibleItem){
	    			Log.i("SCROLLING DOWN","TRUE");
	    		}
				if(mLastFirstVisibleItem > firstVisibleItem){
				    Log.i("SCROLLING UP","TRUE");
				    if(firstVisibleItem <= DIFFERENCE_COUNT && searchTerm.length() == 0 && !isAllDefaultResultFetched){
		    	    	getAllGroupMessage(arraylistOriginal.size(), searchTerm.trim(), false, false);
				    }
				 }
				 // Updated only while paging is considered, so direction is measured between
				 // events that passed the check.
				 mLastFirstVisibleItem = firstVisibleItem;
			}
		}
		
		private boolean checkIfOnScrollActionRequired(int totalItemCount){
			return (!isCallInProgress && totalItemCount != 0 && totalItemCount >= MAX_RESULT_COUNT);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
	}
	/**
	 * Opens the contextual menu for one message. The position is shifted past any header rows and
	 * must fall inside the adapter; group-rename notices and rows without a ViewHolder are
	 * skipped. The row's message id and its raw position, header rows included, are stored in the
	 * adapter before the mode starts.
	 */
	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener  {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			boolean result = false;
			try{
				// Only one contextual menu at a time; further long clicks are ignored until
				// onDestroyActionMode clears the field.
				if(actionMode==null){
					int posExcludingHeader = position-listviewmessagelist.getHeaderViewsCount();
					if(posExcludingHeader>=0&&posExcludingHeader<messageListAdapter.getCount()){
						JSONObject obj = messageListAdapter.getItem(posExcludingHeader);
						if(obj!=null&&!MessageType.GRP_NAME_CHANGE.getStrValue().equals(obj.getString("type"))){
							MessageListAdapter.ViewHolder viewHolder = (MessageListAdapter.ViewHolder) view.getTag();
							if (viewHolder != null) {
								int msgId = viewHolder.messageId;
								messageListAdapter.setSelectedMsgId(msgId);
								messageListAdapter.setSelectedPosition(position);
								messageListAdapter.setSelectedItemColored(position);
								actionMode = activity.startActionMode(actionModeListener);
								result = true;
							}
						}
					}

				}
			}
			catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);	
			}
			return result;
		}
		
	}
	/**
	 * One listener serves the view buttons, list rows and menu items, so each case is keyed by the
	 * clicked view or item id.
	 */
	private class ClickListner implements View.OnClickListener, AdapterView.OnItemClickListener,
			MenuItem.OnMenuItemClickListener {

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			// Both the file-size popup and the invalid-file popup dismiss through dialogmain.
			case R.id.buttonCreate:
			case R.id.buttonOk:
                if(dialogmain != null) {
                    dialogmain.dismiss();
                }

                break;
			case R.id.selectAttachment:
                AnalyticsEvents.EventName eventAttachments = AnalyticsEvents.EventName.attachments;
                AnalyticsEvents.EventCategory eventCategory = AnalyticsEvents.EventCategory.UIAction;
                AnalyticsEvents.EventAction eventAction =AnalyticsEvents.EventAction.buttonPressed;
                Helper.firebaseTagEvents(eventAttachments.getValue(), eventCategory.getValue(),
                        eventAction.getValue());
                // The picker opens only when the storage permission check returns true.
                if(((MainActivity)activity).checkAndAskStoragePermission()){
                    openFile();
                }
				break;
			case R.id.send_button:
				sendMessage();
                SchoolChatWindow.this.manageInviteButtonVisibility();
                break;
			case R.id.deleteAtt:
				removeUploadLayout();
				break;
			case R.id.send_attachment_btn:
                    // Sends the file and details captured by the last showUploadLayout, then
                    // restores the text bar.
                    uploadAndSendAttachment(file, attDetails);
                removeUploadLayout();
				break;
            case R.id.inviteBtnCentre:
            case R.id.inviteBtnBottom:
                Helper.showFragment(activity, SchoolChatWindow.this, FragmentEnum.INVITE_ROLES, true);
                break;
			case R.id.lay_file:
				openSelectedAttachment(view);
				break;
			case R.id.retryBtn:
				// The retry button's tag is the row's ViewHolder, whose position selects the
				// message to resend.
				MessageListAdapter.ViewHolder holder =(MessageListAdapter.ViewHolder)view.getTag();
				JSONObject obj = messageListAdapter.getItem(holder.position);
				SendMessageHelper.retrySend(obj, activity);
				break;
			case R.id.cancelBtn:
				try {
					final MessageListAdapter.ViewHolder holder2 =(MessageListAdapter.ViewHolder)view.getTag();
					// Checks the position against the current count, since the row may have been
					// removed. The upload for that primaryKey is cancelled without interrupting
					// its thread, then the row is removed from the adapter and the database.
					if (holder2.position < messageListAdapter.getCount()) {
						JSONObject obj2 = messageListAdapter.getItem(holder2.position);
						String primaryKey = obj2.getString("primaryKey");
						UploadTask task = TenoContext.uploadTaskMap.get(obj2.getString("primaryKey"));
						if (task != null) {
							task.cancel(false);
						}
						messageListAdapter.delete(holder2.position);
						Helper.deleteMsgFromDB(primaryKey);
						messageListAdapter.notifyDataSetChanged();
						closeActionMode();
					}
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				}
				break;
			case R.id.pay_now_button_for_attachment:
				Helper.showFragment(activity, SchoolChatWindow.this, FragmentEnum.MAKE_FEE_PAYMENT, true);
				break;
			case R.id.pay_now_button_for_message:
				Helper.showFragment(activity, SchoolChatWindow.this, FragmentEnum.MAKE_FEE_PAYMENT, true);
				break;
			case R.id.buttonNo:
				if(confirmDialog != null){
					confirmDialog.dismiss();}
				break;
			case R.id.buttonYes:
				// findViewById returns the view itself when its own id matches, so this is the
				// clicked button; its tag, set in initiatePopupWindow, selects unsubscribe or
				// delete.
				View yesButton = view.findViewById(R.id.buttonYes);
				String tag = (String) yesButton.getTag();
				if(tag.equals("unsubscribe")) {
					Helper.unSubscribeToGroup(Integer.valueOf(group_id), new UIResponseHandler(activity));
				} else if(tag.equals("delete")){
					deleteGroup();
				}
				if(confirmDialog != null){
					confirmDialog.dismiss();}
				break;
			}
		}

		/**
		 * The row tag holds the adapter position. attachmentDetails is read as a string and parsed
		 * again, which works whether it holds a nested object or its JSON text. The file is opened
		 * only if it exists in the sent-documents directory.
		 */
		private void openSelectedAttachment(View view) {
			int position = (int)view.getTag();
			try {
				JSONObject object = messageListAdapter.getItem(position);
				if(object.has("attachmentDetails")){
					String fileNameForStoring = new JSONObject(object.getString("attachmentDetails")).getString("fileName");
					File file = new File(Helper.getSentDocumentDirectoryPath(),fileNameForStoring);
					if(file.exists()){
						TenoFile.openFile(file, activity);
					} else {
						Helper.showToast("File not present on device", Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			} catch (IOException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}

		/**
		 * Rejects empty text and text longer than Constants.MAXIMUM_MESSAGE_LENGTH. Otherwise it
		 * tags analytics, checks the popups, caches the message, marks it running in sendMsgMap
		 * and sends it with a response handler bound to that message. Example of the flush timer:
		 * last flush at 0 min, a send at 4 min skips the flush, and a send at 6 min flushes and
		 * resets the time.
		 */
		private void sendMessage() {
			try{
				noMsgScreen.setVisibility(View.GONE);
				String desc = sendMessage.getText().toString().trim();
				int messageLength;
				if((messageLength = desc.length()) <1){
					Helper.showToast("Message Text Empty", Toast.LENGTH_SHORT, Gravity.CENTER);
				}else if(messageLength > Constants.MAXIMUM_MESSAGE_LENGTH){
					Helper.showToast("Limit of 4000 characters exceeded", Toast.LENGTH_SHORT, Gravity.CENTER);
				}else {
					HashMap<String,Object> hashMap = new HashMap<>();
					hashMap.put("received_by",Helper.getGroupType(group_id));
					hashMap.put("group_name",groupName);
					if(messageRadioGroup.getCheckedRadioButtonId()==R.id.message_radio_button_school_chat_window){
						Helper.tagCleverTapEvent(CleverTapEvents.normalMessageSent.getValue(),hashMap);
                        AnalyticsEvents.EventName eventMessageSent = AnalyticsEvents.EventName.messageSent;
                        AnalyticsEvents.EventCategory eventCategory = AnalyticsEvents.EventCategory.UIAction;
                        AnalyticsEvents.EventAction eventAction = AnalyticsEvents.EventAction.buttonPressed;
                        Helper.firebaseTagEvents(eventMessageSent.getValue(), eventCategory.getValue(),
                                eventAction.getValue(),group_id,groupName);
						}
					else if(messageRadioGroup.getCheckedRadioButtonId()==R.id.classwork_radio_button_school_chat_window){
						Helper.tagCleverTapEvent(CleverTapEvents.classworkMessageSent.getValue(),hashMap);
                        AnalyticsEvents.EventName eventClassworkSent = AnalyticsEvents.EventName.classworkSent;
                        AnalyticsEvents.EventCategory eventCategory = AnalyticsEvents.EventCategory.UIAction;
                        AnalyticsEvents.EventAction eventAction = AnalyticsEvents.EventAction.buttonPressed;
                        Helper.firebaseTagEvents(eventClassworkSent.getValue(), eventCategory.getValue(),
                                eventAction.getValue(),group_id,groupName);
						}
					else if(messageRadioGroup.getCheckedRadioButtonId()==R.id.homework_radio_button_school_chat_window){
						Helper.tagCleverTapEvent(CleverTapEvents.homeworkMessageSent.getValue(),hashMap);
                        AnalyticsEvents.EventName eventHomeworkSent = AnalyticsEvents.EventName.homeworkSent;
                        AnalyticsEvents.EventCategory eventCategory = AnalyticsEvents.EventCategory.UIAction;
                        AnalyticsEvents.EventAction eventAction = AnalyticsEvents.EventAction.buttonPressed;
                        Helper.firebaseTagEvents(eventHomeworkSent.getValue(), eventCategory.getValue(),
                                eventAction.getValue(),group_id,groupName);
						}
					else if(messageRadioGroup.getCheckedRadioButtonId()==R.id.fee_reminder_radio_button_school_chat_window){
						Helper.tagCleverTapEvent(CleverTapEvents.feeReminderMessageSent.getValue(),hashMap);
                        AnalyticsEvents.EventName eventFeeReminderSent = AnalyticsEvents.EventName.feeReminderSent;
                        AnalyticsEvents.EventCategory eventCategory = AnalyticsEvents.EventCategory.UIAction;
                        AnalyticsEvents.EventAction eventAction = AnalyticsEvents.EventAction.buttonPressed;
                        Helper.firebaseTagEvents(eventFeeReminderSent.getValue(), eventCategory.getValue(),
                                eventAction.getValue(),group_id,groupName);
						}

					checkIsPopUPRequire();
					JSONObject jObj = addMsgAndAttToDB(null,messageRadioGroup.getCheckedRadioButtonId());

					setEnableNotificationLayoutVisibility();

					String primaryKey = jObj.getString("primaryKey");
					// Registered as running before the request is made, so the adapter can show
					// the in-progress state until the response handler updates it.
					TenoContext.sendMsgMap.put(primaryKey, new Status(TaskStatus.RUNNING));
					SendMessageHelper.sendMessageToServer(jObj,new SendMessagesResponseHandler(jObj));
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
						SyncHelper.sendPendingMessages();
						lastPendingMsgSendTime = currentTime;
					}
				}
			}catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// While a contextual menu is open, a tap only closes it; otherwise the tapped view's
			// id picks the action.
			if (actionMode != null) {
				actionMode.finish();
			}
			else {
				switch(v.getId()){
				case R.id.lay_file:
					openSelectedAttachment(v);
					break;
				case R.id.retryBtn:
					JSONObject obj = messageListAdapter.getItem(pos);
					SendMessageHelper.retrySend(obj, activity);
					break;
				}
			}
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {

			// Every action passes the group id. Returning false at the end lets the framework
			// continue its normal menu handling, including onOptionsItemSelected.
			Bundle bundle = new Bundle();
			bundle.putString("groupId", group_id);

			switch (item.getItemId()){
				case R.id.share_group:
					bundle.putString("action","share");
					Helper.showFragment(activity,getParentFragment(),FragmentEnum.TRANSFER_GROUP,true,bundle);
					break;
				case R.id.transfer_group:
					bundle.putString("action","transfer");
					Helper.showFragment(activity,getParentFragment(),FragmentEnum.TRANSFER_GROUP,true,bundle);
					break;
				case R.id.show_group_info:
					Helper.showFragment(activity, getParentFragment(), FragmentEnum.SHOW_GROUP_PIN, true, bundle);
					break;
				case R.id.leave_group:
					// Leaving uses UnSubscribeOrDeleteGroup bound to the parent fragment, and the
					// activity goes back once it succeeds.
					UnSubscribeOrDeleteGroup unSubOrDelete = new UnSubscribeOrDeleteGroup(getParentFragment(),group_id, new onServiceSuccess() {
						@Override
						public void onSuccess() {
							activity.onBackPressed();
						}
					});
					unSubOrDelete.initiatePopupWindow();
					break;
				case R.id.toggle_allow_reply:
					String allowReplyString = getResources().getString(R.string.allowReply);
					String blockReplyString = getResources().getString(R.string.blockReply);
					// The title flips based on its current text, with a toast only when replies
					// are turned off; the state itself is synced through
					// SyncHelper.syncAllowReply.
					String menuTitle = item.getTitle().toString();
					if(menuTitle.equals(allowReplyString)){
						item.setTitle(R.string.blockReply);
					}else if (menuTitle.equals(blockReplyString)) {
						Helper.showToast("Allow reply: OFF",Toast.LENGTH_LONG,Gravity.CENTER);
						item.setTitle(R.string.allowReply);
					}
					SyncHelper.syncAllowReply(group_id);
					break;
			}

			return false;
		}
	}
	/**
	 * Contextual menu for the single message chosen by long click; each action finishes the mode,
	 * which clears the selection.
	 */
	private class ActionModeListener implements ActionMode.Callback{

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			boolean result = true;
			try{
				mode.getMenuInflater().inflate(R.menu.chat_window_cab_menu, menu);
				// The stored position includes header rows, so the header count is subtracted
				// here. The title is "0" or "1", and pending messages hide the delete item.
				int pos = messageListAdapter.getSelectedPosition() - listviewmessagelist.getHeaderViewsCount();
				mode.setTitle(String.valueOf(pos<0?0:1));
				JSONObject obj = messageListAdapter.getItem(pos);
				if(obj!= null&&"pending".equals(obj.getString("status"))){
					menu.findItem(R.id.deleteMsg).setVisible(false);
				}
				
			}
			catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				result = false;
			}
			return result;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			
			// Returning false means nothing in the menu changes after creation.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean result = true;
			switch (item.getItemId()) {
			case R.id.deleteMsg:
				messageListAdapter.deleteSelectedItem();
				mode.finish();
				break;
			case R.id.share_msg_btn:
				messageListAdapter.shareDataFromList(null,messageListAdapter.getSelectedPosition());
				mode.finish();
				break;
			case R.id.copy_msg_btn:
				boolean isCopied = messageListAdapter.copyDataFromListToClipboard(messageListAdapter.getSelectedPosition());
				if(isCopied){			
                    Helper.showToast("Message copied to clipboard", Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			    mode.finish();
			    
			    break;
            default:
                result = false;
			}
            return result;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
				// Clearing the static field lets a new long click start another contextual menu.
				actionMode = null;
				mode.setTitle("");
				messageListAdapter.clearSelectedItemColor();
				messageListAdapter.clearSelection();
				messageListAdapter.clearSelectedMsgId();

		}

	}
	@Override
	public void eventReceived(Object source, String attrbute) {
		
	}

	/**
	 * Reads only the cache: no server request and no isCallInProgress check. An empty page changes
	 * nothing, so a list the caller cleared beforehand stays empty.
	 */
	public void refreshDataSet(int startResult, String searchTerm,
			 boolean isNewSearchTerm, boolean showProgressBar) throws JSONException {

		JSONArray messagesList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
		if(messagesList!=null&&messagesList.length()>0){
			onServiceSuccess(startResult, new JSONObject().put("messageList", messagesList), searchTerm, isNewSearchTerm);
		}
	}
	
	/**
	 * Background handler used when no progress dialog is wanted. On success it caches the fetched
	 * rows, records the group's latest message time and id from the first cached row, rebuilds
	 * idMap, then reads the page from the cache again and passes that to onServiceSuccess, so the
	 * list always shows cached rows.
	 */
	private class TaskResponseHandler extends AbstractTaskResponseHandler {
		private int startResult;
		private String searchTerm;
		private boolean isNewSearchTerm;
		private JSONObject sendMsgJson;
		private String primaryKey;
		
		public TaskResponseHandler(int firstResult, String searchTerm,
				boolean isNewSearchTerm) {
			this.startResult = firstResult;
			this.searchTerm = searchTerm;
			this.isNewSearchTerm = isNewSearchTerm;
		}
		
		public TaskResponseHandler() {
		}
		
		/**
		 * Only this constructor sets sendMsgJson and primaryKey, and it requires the object to
		 * contain "primaryKey".
		 */
		public TaskResponseHandler(JSONObject jsonObject) throws JSONException {
			this.sendMsgJson = jsonObject;
			primaryKey= jsonObject.getString("primaryKey");
		}
		
		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			try {	
				JSONObject responseObj = new JSONObject(response);
				if("get-group-all-messages".equals(tag)) {
					isCallInProgress = false;
					JSONArray messagesList = new JSONArray(responseObj.getString("messageList"));
					ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), messagesList);
					if (rowIds != null && rowIds.size() > 0) {
						Map<String,String> messageDetails =  SyncHelper.getMsgByRowIdWithGrp(rowIds.get(0));
						GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(messageDetails.get("rawCreatedTime")));
						GroupMaster.updateLatestMsgId(Integer.valueOf(group_id), Integer.valueOf(messageDetails.get("messageId")));
						idMap = Helper.generateIdMap(group_id);
						if(idMap.size()>0){
							messageListAdapter.setIdMap(idMap);
						}
					}
					JSONArray groupList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
					((MainActivity)activity).hideProgressBarOnActionBar();
					onServiceSuccess(startResult, new JSONObject().put("messageList", groupList), searchTerm, isNewSearchTerm);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		
		@Override
		public void serviceErrorResponse(String tag,
				Map<String, String> params, String response) {
			super.serviceErrorResponse(tag, params, response);
			// Error paths hide the action-bar spinner and release the fetch guard, so scrolling or
			// searching can request again.
			if("get-group-all-messages".equals(tag)){
				((MainActivity)activity).hideProgressBarOnActionBar();
				isCallInProgress = false;
			}
		}
		
		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
			if("get-group-all-messages".equals(responseTag)){
				((MainActivity)activity).hideProgressBarOnActionBar();
				isCallInProgress = false;
			}
		}
	}
	
	/**
	 * Handler with a progress dialog. The same fetch flow as TaskResponseHandler runs on success,
	 * and it also handles the "delete-group" and "unsubscribe-groups" tags, both of which navigate
	 * back after updating the local group data.
	 */
	private class UIResponseHandler extends AbstractUIResponseHandler {
	    private int startResult;
	    private String searchTerm;
	    private boolean isNewSearchTerm;
		 public UIResponseHandler(Activity activity, int startResult, String searchTerm,
					boolean isNewSearchTerm) {
			 super(activity);
	    	 this.startResult = startResult;
	    	 this.searchTerm = searchTerm;
	    	 this.isNewSearchTerm = isNewSearchTerm;
		}
		public UIResponseHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			try {	
			JSONObject responseObj = new JSONObject(response);
			if("get-group-all-messages".equals(tag)) {
				isCallInProgress = false;
				JSONArray messagesList = new JSONArray(responseObj.getString("messageList"));
				ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), messagesList);
				if (rowIds != null && rowIds.size() > 0) {
					Map<String,String> messageDetails =  SyncHelper.getMsgByRowIdWithGrp(rowIds.get(0));
					GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(messageDetails.get("rawCreatedTime")));
					GroupMaster.updateLatestMsgId(Integer.valueOf(group_id), Integer.valueOf(messageDetails.get("messageId")));
					idMap = Helper.generateIdMap(group_id);
					 if(idMap.size()>0){
						messageListAdapter.setIdMap(idMap);
					}
				}
				JSONArray groupList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
				onServiceSuccess(startResult, new JSONObject().put("messageList", groupList), searchTerm, isNewSearchTerm);
			}
			if("delete-group".equals(tag)){
				GroupMaster.removeGroup(Integer.parseInt(responseObj.getString("groupId")));
				Helper.showToast("Group Deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
				activity.onBackPressed();
			}
			if("unsubscribe-groups".equals(tag)){
				GroupMaster.updateUnsubscribedGroups(responseObj);
				activity.onBackPressed();
			}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
			
		}

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
        	// The error path runs afterServiceResponse instead of the super method. A fetch error
        	// releases the guard, and a delete error writes the server's authorizedSenders back
        	// into the groups table.
        	afterServiceResponse();
            try {
                if("get-group-all-messages".equals(tag)){
            		isCallInProgress = false;
                }
                JSONObject responseObj = new JSONObject(response);
                if("delete-group".equals(tag)){
                    String authSenders = (String)responseObj.get("authorizedSenders");
                    String groupId = (String) responseObj.get("groupId");
                    if(authSenders!=null){
						AndroidSQLite database = AndroidSQLite.getInstatnce();
                        database.rawQuery("update groups set authorizedSenders=? where group_id=?",new String[]{authSenders,groupId});
                    }

                }
            } catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }

        }
		
		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
			if("get-group-all-messages".equals(responseTag)){
				isCallInProgress = false;
			}
		}
		
		}


	/*
	Broadcast receiver to handle updates from service.
	*/
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A "syncProfiles" broadcast rebuilds idMap whatever its group id. Other actions
				// apply only when the group id matches: upload and download progress update single
				// rows, unauthorizedAccess reloads from the server, allowReply refreshes the reply
				// state, messageSent updates the sent row by primaryKey and scrolls to the end,
				// push and sync actions reload page 0 from the cache, and anything else just
				// redraws.
				try {	
				Bundle extras = intent.getExtras();
				String grpId = extras.getString("groupId");
				String action = extras.getString("action");
				if("syncProfiles".equals(action)){
					idMap = Helper.generateIdMap(group_id);
					messageListAdapter.setIdMap(idMap);
					messageListAdapter.notifyDataSetChanged();
					closeActionMode();
				}
				if(grpId!=null&&group_id.equals(grpId)){
					if("uploadTask".equals(action)){
						messageListAdapter.uploadTaskStatusUpdates(extras);
					}else if("downloadTask".equals(action)){
						messageListAdapter.downloadTaskStatusUpdates(extras);
					}else if("unauthorizedAccess".equals(action)) {
						isAllDefaultResultFetched = false;
						arraylistOriginal.clear();
						messageListAdapter.clearAll();
						getAllGroupMessage(0,"",false,true);
					}else if("allowReply".equals(action)){
						allowReply = Helper.getAllowReply(group_id);
						toggleAllowReplyStatusLayout(allowReply);
						toggleAllowReplyOptionsMenu(allowReply);
						if(allowReply){
							hideReplyNotiLayout();
						}else{
							if (messageListAdapter.getCount() > 0)
								hideReplyNotiLayout();
							else
								showReplyNotiLayout();
						}
					}else if("messageSent".equals(action)){
						String primaryKey = extras.getString("primaryKey");
						// The row is found by primaryKey, because the server message id is only
						// known after this update.
						int pos = messageListAdapter.getPos(primaryKey);
						String rawSentTime = extras.getString("rawSentTime");
						int msgId = extras.getInt("messageId");
						messageListAdapter.updateOnMessageSent(pos,rawSentTime,msgId);
						listviewmessagelist.setSelection(messageListAdapter.getCount());
					}else if ("pushNotification".equals(action)||"pushMessage".equals(action)||"syncMessages".equals(action)) {
						 idMap = Helper.generateIdMap(group_id);
						messageListAdapter.setIdMap(idMap);
						isAllDefaultResultFetched = false;
						arraylistOriginal.clear();
						messageListAdapter.clearAll();
						// The list is cleared before the cache reload; an empty cache page leaves
						// it empty.
						refreshDataSet(0, "", false, true);
					}else{
						messageListAdapter.notifyDataSetChanged();
						closeActionMode();
					}
				}
				}catch (Exception e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				} 
			}
		};
		/**
		 * Clears the message box, resets paging, reloads page 0 with the progress dialog and
		 * reattaches both send buttons.
		 */
		private void clearSendMessageView() {
			sendMessage.setText("");
			isAllDefaultResultFetched = false;
			arraylistOriginal.clear();
			messageListAdapter.clearAll();
			getAllGroupMessage(0,"",false,true);
			sendBtn.setOnClickListener(clickListner);
			sendAttBtn.setOnClickListener(clickListner);
			
		}

}
