/*
 * Shows the messages of one group as a paged, searchable list. onCreateView reads the group id and
 * name from the arguments, wires the adapter and the shared SearchViewCallBacks listener, then
 * loads the first page through getAllGroupMessage. Each request carries its offset, search term
 * and replace flag into a response handler, which passes the parsed reply to onServiceSuccess. The
 * fields searchTerm, isAllDefaultResultFetched and isNextPageLoading are shared state: typing a
 * new term resets paging and reloads from offset 0, scrolling near the end of the unfiltered list
 * requests the next page, and replies for a term that is no longer current are dropped. Tapping a
 * row opens the message window with that row's ids.
 */
package com.pelvovik.teno; import com.lanrodor.commons.constants.FragmentEnum; import com.lanrodor.activities.MainActivity; import com.lanrodor.commons.network.api.TaskResponseHandler; import com.lanrodor.commons.util.TenoPhotoConstant;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.TenoBaseResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageList extends Fragment {
	/**
	 * Rows left below the visible ones when the next page is requested; with 30 rows held and 12
	 * visible from row 9, 30 < 9 + 12 + 10, so a page is fetched.
	 */
	public static final int DIFFERENCE_COUNT = 10;
	private static final String EMPTY_STRING = "";
	/**
	 * Page size sent as maxResults; a shorter page marks the list complete, and scroll paging
	 * starts only once at least this many rows are shown.
	 */
	private static final int MAX_RESULT_COUNT = 25;
	/**
	 * Set in onAttach and cast to MainActivity for the title and the action-bar progress bar, so
	 * any other host activity fails with ClassCastException.
	 */
	Activity activity;
	private View view;
	private ListView listviewmessagelist = null;
	/**
	 * Reassigned by the adapter for every row it binds, so it only refers to the holder of the row
	 * drawn last.
	 */
	private ViewHolder viewHolder = null;
	private String group_id;
	private MessageListAdapter messageListAdapter = null;
	private ClickListner clickListner;
	private RefreshListner refreshListner;
	private String groupName = null;
	/**
	 * Rows received for the current term, in list order; its size is the offset of the next page
	 * and onItemClick reads rows from it by position.
	 */
	private ArrayList<JSONObject> arraylistOriginal = null;
	private MenuItem searchMenu;
	private SearchViewCallBacks searchViewCallBacks;

	/**
	 * Term the list currently shows; onServiceSuccess ignores replies whose trimmed term differs,
	 * and scroll paging runs only while it is empty.
	 */
	private String searchTerm = EMPTY_STRING;

	private LinearLayout noMsgScreen;

	/**
	 * Set when a later page comes back short or empty so scrolling stops requesting more; cleared
	 * when the search text changes.
	 */
	private boolean isAllDefaultResultFetched;

	/**
	 * True while a next-page request is in flight, so scrolling does not request it again.
	 */
	private boolean isNextPageLoading;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("MessageList");
	}

	@Override
	public void onStop() {
		super.onStop();
		Helper.googleAnalyticsStop(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the search item never exists.
		this.setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.message, container, false);
		Log.d("Teno", " MESSAGE_LIST ");
		findViews();

		clickListner = new ClickListner();
		// Without arguments group_id stays null and the action-bar title is not changed.
		Bundle bundle = getArguments();
		if (bundle != null) {
			group_id = bundle.getString("groupId");
			groupName = bundle.getString("groupName");
			((MainActivity) activity).getSupportActionBar().setTitle(
					Helper.getMultilingualString(groupName));
		}
		// One object is both the query listener and the scroll listener, so search and paging read
		// and write the same fields.
		searchViewCallBacks = new SearchViewCallBacks();

		messageListAdapter = new MessageListAdapter();
		listviewmessagelist.setAdapter(messageListAdapter);
		listviewmessagelist.setOnItemClickListener(clickListner);
		listviewmessagelist.setOnScrollListener(searchViewCallBacks);
		// Must exist before the first reply arrives, since onServiceSuccess clears and fills it.
		arraylistOriginal = new ArrayList<JSONObject>();
		getAllGroupMessage();
		return view;
	}

	public void findViews() {
		listviewmessagelist = (ListView) view
				.findViewById(R.id.listviewmessagelist);
		noMsgScreen = (LinearLayout) view.findViewById(R.id.noMsgScreen);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes items already in the menu so only this fragment's items are shown.
		menu.clear();
		inflater.inflate(R.menu.message_list, menu);
		// Kept so onServiceSuccess can make the search item visible once rows arrive.
		searchMenu = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) searchMenu.getActionView();

		searchView.setQueryHint("Type Here");

		searchView.setOnQueryTextListener(searchViewCallBacks);
	}

	/**
	 * Builds one get-group-all-messages command and sends it as the single form value named
	 * command. startResult is the row offset, searchTerm filters the rows, isNewSearchTerm makes
	 * the reply replace the list instead of extending it, and showProgressBar selects the handler.
	 */
	private void getAllGroupMessage(int startResult, String searchTerm,
			boolean isNewSearchTerm, boolean showProgressBar) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "get-group-all-messages");
			jsonObject.put("groupId", group_id);
			jsonObject.put("userId", UserManager.getInstance().getUserId());
			jsonObject.put("maxResults", MAX_RESULT_COUNT);
			jsonObject.put("searchTerm", searchTerm);
			jsonObject.put("firstResult", startResult);
			jsonObject.put("callFrom", "MessageList");

			Map<String, String> map = new HashMap<String, String>();
			map.put("command", jsonObject.toString());
			TenoBaseResponseHandler responseHandler;
			// True selects the UI handler built on the activity; false selects the task handler,
			// shows the action-bar progress bar here and leaves that handler to hide it on success
			// or on either error.
			if (showProgressBar) {
				responseHandler = new UIResponseHandler(activity, startResult,
						searchTerm, isNewSearchTerm);
			} else {
				responseHandler = new TaskResponseHandler(startResult,
						searchTerm, isNewSearchTerm);

				((MainActivity) activity).showProgressBarOnActionBar();
			}

			ServiceRequestManager serviceRequestManager = new ServiceRequestManager(
					"get-group-all-messages", TenoUrls.TENO_JAVA_SERVICE, map,
					responseHandler);
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Loads the first page of the unfiltered list with the UI handler; used on creation and when
	 * search is reset.
	 */
	private void getAllGroupMessage() {
		getAllGroupMessage(0, EMPTY_STRING, false, true);
	}

	/**
	 * Applies one page reply. It is dropped unless its term, trimmed, equals the current term, so
	 * the answer to an older query cannot overwrite newer results. An empty page at offset 0 shows
	 * the no-message screen for the unfiltered list, or clears the list with a toast for a search;
	 * at a later offset it only ends paging. A non-empty page replaces the rows or is appended to
	 * them.
	 */
	private void onServiceSuccess(int startResult, JSONObject responseObj,
			String searchTerm, boolean isNewSearchTerm) throws JSONException {

		if (searchTerm
				.trim()
				.equals(MessageList.this.searchTerm.trim())) {

			// messageList is read as text and parsed into an array; a missing key throws, and the
			// handler that called this reports it.
			JSONArray groupList = new JSONArray(
					responseObj.getString("messageList"));
			if (groupList.length() == 0) {
				if (searchTerm.equals(EMPTY_STRING)) {
					if (startResult == 0) {
						showNoMessageScreen();
					} else if (startResult != 0) {
						isAllDefaultResultFetched = true;
					}
				} else {
					if (startResult == 0) {
						arraylistOriginal.clear();
						messageListAdapter.clearAll();
						messageListAdapter.notifyDataSetChanged();

						Helper.showToast("Search Result not Found",
								Toast.LENGTH_SHORT, Gravity.CENTER);
					} else if (startResult != 0) {
						isAllDefaultResultFetched = true;
					}
				}
				return;
			}

			// At least one row arrived, so search is offered and the empty screen is hidden.
			searchMenu.setVisible(true);

			hideMessageScreen();

			// Replaces rather than appends when the untrimmed terms differ, such as a request sent
			// for "ab " while the field holds "ab", or when the request asked for a fresh list.
			if (!searchTerm.equals(this.searchTerm) || isNewSearchTerm) {
				arraylistOriginal.clear();
				messageListAdapter.clearAll();
			}

			ArrayList<JSONObject> searchList = Helper
					.JArrayToArrayList(groupList);
			// A page shorter than 25 rows, for example 12, is the last one, so scrolling requests
			// no more.
			if (searchList.size() < MAX_RESULT_COUNT) {
				isAllDefaultResultFetched = true;
			}
			// Both lists are cleared and filled together, which keeps adapter positions equal to
			// the positions onItemClick reads.
			arraylistOriginal.addAll(searchList);
			messageListAdapter.addAll(searchList);
			messageListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts back the fixed action-bar title that onCreateView replaced with the group name.
	 */
	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		((MainActivity) activity).getSupportActionBar().setTitle("Teno");
	}

	/**
	 * Turns search text changes and list scrolling into requests; the close, expand and collapse
	 * callbacks reset to the unfiltered list.
	 */
	private class SearchViewCallBacks implements MenuItem.OnActionExpandListener,
			SearchView.OnCloseListener, SearchView.OnQueryTextListener,
			AbsListView.OnScrollListener {

		/**
		 * A change whose trimmed text differs from the current term stores that term, resets
		 * paging and requests offset 0 with the replace flag, sending the untrimmed text. Going
		 * from "ab" to "ab " sends nothing. Returning false keeps the SearchView's default
		 * handling.
		 */
		@Override
		public boolean onQueryTextChange(String newText) {

			if (newText.trim() != null
					&& !newText.trim().equals(searchTerm)) {

				searchTerm = newText.trim();
				isAllDefaultResultFetched = false;
				getAllGroupMessage(0, newText, true, false);

			}
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}

		@Override
		public boolean onClose() {
			// Returning true tells the SearchView to skip its default clearing and closing.
			showDefaultList();

			return true;
		}

		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			showDefaultList();
			return false;
		}

		/**
		 * The term is cleared before the reload so that the reply for an empty term passes the
		 * term check in onServiceSuccess.
		 */
		private void showDefaultList() {
			searchTerm = EMPTY_STRING;

			getAllGroupMessage();

		}

		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			return false;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// load the next page when the end of the default list comes near
			if (checkIfOnScrollActionRequired(totalItemCount)
					&& (totalItemCount < (firstVisibleItem + visibleItemCount
							+ DIFFERENCE_COUNT))
					&& searchTerm.equals(EMPTY_STRING)
					&& !isAllDefaultResultFetched
					&& !isNextPageLoading) {
				// Set before sending so the scroll callbacks that follow during the request do not
				// send the same page again; the task handler clears it on any outcome.
				isNextPageLoading = true;
				// The offset is the number of rows held, for example 25 after the first page, so
				// the next request starts at row 25.
				getAllGroupMessage(arraylistOriginal.size(),
						searchTerm.trim(), false,
						false);
			}
		}

		/**
		 * Paging needs at least one full page on screen; with 10 rows shown, no scroll request is
		 * made.
		 */
		private boolean checkIfOnScrollActionRequired(int totalItemCount) {
			return totalItemCount != 0
					&& totalItemCount >= MAX_RESULT_COUNT;
		}

	}

	/**
	 * Keeps its own list of rows, filled in step with arraylistOriginal; every item id is 0.
	 */
	class MessageListAdapter extends BaseAdapter {

		private ArrayList<JSONObject> arraylist = new ArrayList<JSONObject>();

		@Override
		public int getCount() {
			return arraylist.size();
		}

		public void addAll(ArrayList<JSONObject> arrayList) {
			arraylist.addAll(arrayList);
		}

		public void clearAll() {
			arraylist.clear();
		}

		@Override
		public JSONObject getItem(int position) {
			return arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a row only when no recycled view is given, storing its three text views in a
		 * tag so recycled rows skip the lookups. Read rows use one color for all texts; other rows
		 * use black text and a separate date color. All four keys are read before any view
		 * changes, so a missing key is reported and a recycled view keeps the texts of the row it
		 * showed before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject jsonObject = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.row_message_list, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.textViewsubject = (TextView) convertView
						.findViewById(R.id.textViewsubject);
				viewHolder.textViewbody = (TextView) convertView
						.findViewById(R.id.textViewbody);
				viewHolder.textviewdateandtime = (TextView) convertView
						.findViewById(R.id.textviewdateandtime);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				String subject = jsonObject.getString("subject");
				String description = jsonObject.getString("description");
				String createdTime = jsonObject.getString("createdTime");
				if (jsonObject.getString("status").equals("read")) {
					viewHolder.textViewsubject.setTextColor(getResources()
							.getColor(R.color.imleerelation));
					viewHolder.textViewbody.setTextColor(getResources()
							.getColor(R.color.imleerelation));

					viewHolder.textviewdateandtime
							.setTextColor(getResources().getColor(
									R.color.imleerelation));
				} else {
					viewHolder.textViewsubject.setTextColor(getResources()
							.getColor(R.color.teno_black));
					viewHolder.textViewbody.setTextColor(getResources()
							.getColor(R.color.teno_black));
					viewHolder.textviewdateandtime
							.setTextColor(getResources().getColor(
									R.color.teno_green_messagelist));
				}

				if (subject != null) {
					viewHolder.textViewsubject.setText(Helper
							.getMultilingualString(subject));
				}
				if (description != null) {
					viewHolder.textViewbody.setText(Helper
							.getMultilingualString(description));
				}
				viewHolder.textviewdateandtime.setText(createdTime);

			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
			return convertView;
		}
	}

	private void stopRefreshingBar() {
	}

	private class ClickListner implements View.OnClickListener,
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onClick(View view) {

			int id = view.getId();
			switch (id) {
			default:
				break;

			}

		}

		/**
		 * Reads the ids of the tapped position and opens the message window with them; if a key is
		 * missing, the error is reported and the window still opens with whichever ids were put.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			JSONObject jsonObject = arraylistOriginal.get(pos);
			Bundle bundle = new Bundle();
			try {

				bundle.putString("messageReceiverId",
						jsonObject.getString("messageReceiverId"));
				bundle.putString("messageId", jsonObject.getString("messageId"));
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
			Helper.showFragment(getActivity(), MessageList.this,
					FragmentEnum.MESSAGEWINDOW, true, bundle);

		}

	}

	class ViewHolder {

		TextView textViewsubject;
		TextView textViewbody;
		TextView textviewdateandtime;
	}

	private class RefreshListner implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {

		}
	}

	private void showNoMessageScreen() {

		noMsgScreen.setVisibility(View.VISIBLE);

		listviewmessagelist.setVisibility(View.GONE);

		// Raises the empty screen above the list within their shared parent.
		noMsgScreen.bringToFront();
	}

	private void hideMessageScreen() {
		noMsgScreen.setVisibility(View.GONE);
		listviewmessagelist.setVisibility(View.VISIBLE);

	}

	/**
	 * Handler for requests sent with showProgressBar false, that is, searches and further pages.
	 * It passes its request's offset, term and flag to onServiceSuccess, and on success or on
	 * either error it hides the action-bar progress bar and clears isNextPageLoading so paging can
	 * resume.
	 */
	private class TaskResponseHandler extends AbstractTaskResponseHandler {

		private boolean isNewSearchTerm;

		private String searchTerm;

		private int startResult;

		public TaskResponseHandler(int firstResult, String searchTerm,
				boolean isNewSearchTerm) {
			this.startResult = firstResult;
			this.searchTerm = searchTerm;
			this.isNewSearchTerm = isNewSearchTerm;
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			((MainActivity) activity).hideProgressBarOnActionBar();
			isNextPageLoading = false;
			try {
				JSONObject responseObj = new JSONObject(response);
				// Only replies with this tag reach the list; parse failures and errors thrown by
				// onServiceSuccess are reported, not thrown.
				if ("get-group-all-messages".equals(tag)) {
					onServiceSuccess(startResult, responseObj, searchTerm,
							isNewSearchTerm);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}

		@Override
		public void serviceErrorResponse(String tag,
				Map<String, String> params, String response) {
			super.serviceErrorResponse(tag, params, response);
			((MainActivity) activity).hideProgressBarOnActionBar();
			isNextPageLoading = false;

		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
			((MainActivity) activity).hideProgressBarOnActionBar();
			isNextPageLoading = false;
		}

	}

	/**
	 * Handler for first-page loads with showProgressBar true. It passes replies to
	 * onServiceSuccess like TaskResponseHandler, but never touches isNextPageLoading or the
	 * action-bar progress bar, and its error callbacks only call the base class.
	 */
	private class UIResponseHandler extends AbstractUIResponseHandler {
		private boolean isNewSearchTerm;
		private int startResult;
		private String searchTerm;

		public UIResponseHandler(Activity activity, int firstResult,
				String searchTerm, boolean isNewSearchTerm) {
			super((androidx.appcompat.app.AppCompatActivity) activity);

			this.startResult = firstResult;
			this.searchTerm = searchTerm;
			this.isNewSearchTerm = isNewSearchTerm;

		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			try {
				JSONObject responseObj = new JSONObject(response);
				if ("get-group-all-messages".equals(tag)) {
					onServiceSuccess(startResult, responseObj, searchTerm,
							isNewSearchTerm);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}

		@Override
		public void serviceErrorResponse(String tag,
				Map<String, String> params, String response) {
			super.serviceErrorResponse(tag, params, response);

		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
		}
	}

}
