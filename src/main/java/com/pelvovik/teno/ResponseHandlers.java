/*
 * Handles the server's replies to the app's sync requests for groups, subscribers, user and child
 * details, group and one-to-one messages, chat ids, payment history, prompts and message read
 * status. Each inner class extends AbstractTaskResponseHandler and overrides the success,
 * service-error and network-error callbacks. A success callback parses the JSON body and acts only
 * when the request tag matches. It then writes the result through the GroupMaster, ChildMaster,
 * UserMaster, ChatMaster or UserManager stores and tells the UI with a broadcast Bundle that
 * carries an "action" key. Several handlers page through results: when a full page comes back they
 * start the next SyncHelper request themselves. In-progress flags in SyncHelper and FragmentUtils
 * are cleared here, and exceptions are reported through ErrorReportProvider instead of being
 * thrown.
 */
package com.pelvovik.teno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.util.ChatMaster;
import com.lanrodor.util.ChildMaster;
import com.lanrodor.util.FragmentUtils;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.UserManager;
import com.lanrodor.util.UserMaster;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandlers {
	/**
	 * Handles "get-group-updates" as a chain of requests. Each page that holds groups is applied
	 * and another syncGroupList call starts from the sync time it returns. The chain ends when an
	 * empty page arrives or any callback fails, and only then is the progress dialog dismissed.
	 */
	public class SyncGroupsResponseHandler extends AbstractTaskResponseHandler {
		/**
		 * May be null. It is passed on to each chained request so one dialog stays up for the
		 * whole chain.
		 */
		private ProgressDialog pd;
		private String callFrom;
		long previousSyncTime;

		/**
		 * With no dialog, the dismiss calls below do nothing.
		 */
		public SyncGroupsResponseHandler() {
			super();
		}

		public SyncGroupsResponseHandler(String callFrom, ProgressDialog pd,
				long previousSyncTime) {
			super();
			this.callFrom = callFrom;
			this.pd = pd;
			this.previousSyncTime = previousSyncTime;
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			UserManager um = UserManager.getInstance();
			// Set before the body is parsed, so the first sync counts as complete even when
			// parsing then throws.
			um.setBooleanValue("isFirstSyncCompleted", true);
			// Cleared at the start of every success callback, before anything can throw, so a
			// failed parse never leaves the flag set.
			SyncHelper.isSyncGroupCallInProgress = false;
			JSONObject responseObj;
			try {
				responseObj = new JSONObject(response);
				// Any other tag changes only the two values above.
				if ("get-group-updates".equals(tag)) {
					JSONArray groupList = new JSONArray(
							responseObj.getString("groups"));
					long lastSyncTime = um
							.getLongValue("lastGrpSyncTime");
					// A stored -1 means no time has been saved yet and is treated as 0. For
					// example, with nothing stored, a response timestamp of 1500 is newer than 0
					// and is saved below.
					lastSyncTime = (lastSyncTime == -1) ? 0 : lastSyncTime;
					// optString gives an empty string when the key is missing, which the check
					// below turns into an empty array instead of a parse error.
					String subscribedListStr = responseObj
							.optString("subscribedList");
					JSONArray subscribedListArr;
					// If no groups are subscribed by this user, the string will
					// be empty
					if (subscribedListStr.isEmpty()) {
						subscribedListArr = new JSONArray();
					} else {
						subscribedListArr = new JSONArray(subscribedListStr);
					}

					List<Integer> subscribedList = Helper
							.getListFromJsonArray(subscribedListArr);
					// A non-empty page means more changes may follow, so it is applied and the
					// next page is requested. An empty page means the sync has caught up.
					if (groupList != null && groupList.length() != 0) {
						// The returned time becomes the starting point of the next request in the
						// chain.
						long currentSyncTime = SyncHelper.setModifiedChanges(
								groupList, subscribedList);
						TenoContext tenoContext = TenoContext.getInstance();
						// The broadcast needs a context, so it is sent only when a TenoContext
						// instance exists.
						if (tenoContext != null) {
							Intent resultsIntent = new Intent(
									"updateUi");
							Bundle extraData = new Bundle();
							extraData.putString("action",
									"syncGroups");
							resultsIntent.putExtras(extraData);
							LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
									.getInstance(tenoContext);
							localBroadcastManager.sendBroadcast(resultsIntent);
						}
						// Starts the next request with the same dialog. That request's handler
						// repeats this path until a page comes back empty.
						SyncHelper.syncGroupList("SyncGroupResponseHandler", pd,
								currentSyncTime);
					} else {
						if (this.pd != null)
							pd.dismiss();

						// store the response timestamp if it is newer than
						// the last sync time
						long responseTime = responseObj.optLong("timestamp");
						// The stored time only moves forward. A missing timestamp reads as 0 and
						// never replaces a saved time.
						if (responseTime > lastSyncTime) {
							um.setLongValue("lastGrpSyncTime",
									responseTime);
						}
					}
					// Runs for both empty and non-empty pages, so subscription flags follow every
					// response.
					GroupMaster.updateIsSubscribed(subscribedList);
					GroupMaster.updateAuthorizedSenders(subscribedList);
				}
			} catch (JSONException e) {
				// Any failure ends the chain, so the dialog is dismissed here and the stack trace
				// is reported.
				if (pd != null)
					pd.dismiss();
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			} catch (Exception e) {
				if (pd != null)
					pd.dismiss();
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}

		@Override
		public void serviceErrorResponse(String tag,
				Map<String, String> params, String response) {
			super.serviceErrorResponse(tag, params, response);
			// Both error callbacks clear the flag and dismiss the dialog, because no further
			// request is chained after a failure.
			SyncHelper.isSyncGroupCallInProgress = false;
			if (pd != null) {
				pd.dismiss();
			}
		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
			SyncHelper.isSyncGroupCallInProgress = false;
			if (pd != null) {
				pd.dismiss();
			}
		}
	}

	/**
	 * Handles "get-user-details" by storing the children listed under subscriber users. An
	 * exception on any user stops the loop, and children already added stay stored.
	 */
	public class UserDetailsSync extends AbstractTaskResponseHandler {

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			JSONObject responseObj;
			try {
				responseObj = new JSONObject(response);
				if ("get-user-details".equals(tag)) {
					JSONArray userList = new JSONArray(
							responseObj.getString("userList"));
					for (int i = 0; i < userList.length(); i++) {
						JSONObject userDetails = userList.getJSONObject(i);

						// User details API returns childinfo for subscribers
						if (userDetails.getInt("roleId") == 3
								&& userDetails.has("childList")
								&& userDetails.getString("childList") != null
								&& !"".equals(userDetails.getString(
										"childList").trim())) {
							JSONArray childArray = new JSONArray(
									userDetails.getString("childList"));
							ChildMaster.addChildDetails(childArray);
						}
					}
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
	}

	/**
	 * Handles the same "get-user-details" body as UserDetailsSync and also marks the group from
	 * the constructor as subscriber-synced.
	 */
	public class GroupSubscriberDetailsSync extends AbstractTaskResponseHandler {
		private int groupId;

		public GroupSubscriberDetailsSync(int groupId) {
			this.groupId = groupId;
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			JSONObject responseObj;
			try {
				responseObj = new JSONObject(response);
				if ("get-user-details".equals(tag)) {
					JSONArray userList = new JSONArray(
							responseObj.getString("userList"));
					// The group is marked synced only after every user has been processed. An
					// exception on any user skips that step and leaves the group unmarked.
					for (int i = 0; i < userList.length(); i++) {
						JSONObject userDetails = userList.getJSONObject(i);

						// User details API returns childinfo for subscribers

						if (userDetails.getInt("roleId") == 3
								&& userDetails.has("childList")
								&& userDetails.getString("childList") != null
								&& !"".equals(userDetails.getString(
										"childList").trim())) {
							JSONArray childArray = new JSONArray(
									userDetails.getString("childList"));
							ChildMaster.addChildDetails(childArray);
						}
					}
					// update group is subscriber synced
					GroupMaster.updateIsSubscriberSynced(this.groupId, true);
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
	}

	/**
	 * Handles "allow-reply" by storing the reply flag for the group id taken from the response
	 * body. The UI is told only when the current user is a teacher or school user.
	 */
	public class AllowReplyResponseHandler extends AbstractTaskResponseHandler {
		private int groupId;

		public AllowReplyResponseHandler(Integer groupId) {
			super();
			this.groupId = groupId;
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			JSONObject responseObj;
			try {
				responseObj = new JSONObject(response);
				if ("allow-reply".equals(tag)) {
					// getBoolean throws when the key is missing, so the whole update is skipped
					// and reported.
					Boolean allowReply = responseObj.getBoolean("allowReply");
					String groupId = responseObj.getString("groupId");

					// Integer.valueOf throws on a non-numeric id, and that is caught below. The
					// returned count is the number of rows changed.
					int updateCount = GroupMaster.setAllowReply(
							Integer.valueOf(groupId), allowReply);

					// For teacher and school users, notify the UI of the
					// change
					UserManager um = UserManager.getInstance();
					// A count of 0 means nothing was stored, so no broadcast is sent.
					if ((um.getType().equals("teacher") || um.getType()
							.equals("school"))
							&& TenoContext.getInstance() != null
							&& updateCount > 0) {
						Bundle extraData = new Bundle();
						extraData.putString("action",
								"allowReply");
						extraData.putString("groupId", groupId);
						// We broadcast it to UI
						Helper.broadcastData(extraData);
					}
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

	/**
	 * Pages through the modified subscribers of one group. Each response stores its users and
	 * children and, after a full page, asks for the next page from a larger offset.
	 */
	public class GetModifiedSubscribersResponseHandler extends
			AbstractTaskResponseHandler {
		int groupId = -1;
		/**
		 * Offset of the page this handler was created for, advanced before the next request is
		 * made.
		 */
		int start;

		public GetModifiedSubscribersResponseHandler(int groupId, int start) {
			this.groupId = groupId;
			this.start = start;
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			JSONObject responseObj;
			try {
				responseObj = new JSONObject(response);
				if ("get-modified-subscribers".equals(tag)) {

					JSONArray userList = responseObj.getJSONArray("userList");
					int noOfUsers = userList.length();
					for (int i = 0; i < noOfUsers; i++) {
						JSONObject user = userList.getJSONObject(i);
						int userId = user.getInt("userId");
						int roleId = user.getInt("roleId");
						// optString gives an empty string for a missing list, which is passed on
						// as null below.
						String childList = user.optString("childList");
						boolean isSubscribed = user.getBoolean("isSubscribed");
						// Each user is subscribed or unsubscribed by its flag, and its details are
						// stored in both cases.
						if (isSubscribed) {
							GroupMaster.subscribeGroup(this.groupId, userId,
									roleId, childList.isEmpty() ? null
											: childList);
						} else {
							GroupMaster.unsubscribeGroup(this.groupId, userId,
									roleId);
						}

						// Add user details
						UserMaster.addUserDetails(user);
					}

					// Add child details for subscribers
					JSONArray childList = responseObj.getJSONArray("childList");
					ChildMaster.addChildDetails(childList);

					// Fewer than a full page means all subscribers are synced
					if (userList.length() < Constants.MAX_SUBSCRIBERS_TO_FETCH) {
						// The group is marked complete and its sync time saved. optLong stores 0
						// when lastGroupModifiedTime is missing.
						GroupMaster.updateIsSubscriberSynced(groupId, true);

						long lastGroupModifiedTime = responseObj
								.optLong("lastGroupModifiedTime");
						GroupMaster.setSubscriberSyncTime(groupId,
								lastGroupModifiedTime);
					} else {
						// Full page received, fetch the next set of
						// subscribers
						this.start = this.start + Constants.MAX_SUBSCRIBERS_TO_FETCH;
						// For example, with start 0 the next request asks from
						// MAX_SUBSCRIBERS_TO_FETCH, and the one after that from twice that value.
						SyncHelper.syncGroupSubscribers(this.groupId,
								this.start);
					}

					// The UI is refreshed for each page that changed anything, including pages
					// that also start another request.
					if (userList.length() > 0 || childList.length() > 0) {
						// broadcast an action to update subscriber details on
						// fragment
						Bundle extraData = new Bundle();
						extraData.putString("action",
								"syncSubscribers");
						extraData.putInt("groupId", this.groupId);
						// We broadcast it to UI
						Helper.broadcastData(extraData);
					}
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

	/**
	 * Handles "get-group-all-messages" for one group. Message storage is handed to a background
	 * task, so this callback returns before the messages are saved.
	 */
	public class GetAllGroupMessagesResponseHandler extends
			AbstractTaskResponseHandler {
		private int groupId = 0;

		public GetAllGroupMessagesResponseHandler(int groupId) {
			super();
			this.groupId = groupId;
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			JSONObject responseObj;
			Cursor cursor = null;
			try {
				responseObj = new JSONObject(response);
				if ("get-group-all-messages".equals(tag)) {
					// Only the response that finds the flag set records the sync time, taken from
					// the device clock, and clears the flag.
					if (FragmentUtils.syncMessageInProgress) {
						FragmentUtils.syncMessageInProgress = false;

						UserManager.getInstance().setLongValue(
								"lastMessageSyncTime",
								System.currentTimeMillis());
					}
					/* If message response from service */
					processMessage(groupId,
							new JSONArray(responseObj.getString("messageList")),
							"service");

				}
			} catch (JSONException e) {
				// A failed parse reports the raw response along with the stack trace.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("response", response);
				ErrorReportProvider.sendErrorMailWithExtraInfo(
						Helper.getStackTrace(e), map,
						TenoPhotoConstant.defaultDisplay);
			} catch (Exception e) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("response", response);
				ErrorReportProvider.sendErrorMailWithExtraInfo(
						Helper.getStackTrace(e), map,
						TenoPhotoConstant.defaultDisplay);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		/**
		 * Runs on AsyncTask's shared executor. Only the last item is marked requireBroadcast, so
		 * the UI hears once per batch: for 3 messages the marks are false, false, true. An empty
		 * array produces no broadcast.
		 */
		private void processMessage(final int grpId, final JSONArray array,
				final String sourceType) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							// if it's last item in iteration then broadcast to
							// UI
							if (i == (array.length() - 1)) {
								object.put("requireBroadcast", true);
							} else {
								object.put("requireBroadcast", false);
							}

							SyncHelper.processReceivedMsg(Integer.valueOf(grpId),
									object, sourceType);
						}
					} catch (Exception e) {
						// One failing item stops the items after it, and items already processed
						// stay stored.
						ErrorReportProvider.sendErrorMail(
								Helper.getStackTrace(e),
								TenoPhotoConstant.defaultDisplay);
					}
				}
			});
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

	/**
	 * Handles "list-one-to-one-chat". It caches the messages, creates or updates each chat, raises
	 * notifications for new incoming messages, broadcasts each message and, after a full page,
	 * fetches more.
	 */
	public class GetChatMessagesResponseHandler extends AbstractTaskResponseHandler {
		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			JSONObject responseObj;
			Cursor cursor = null;
			try {
				responseObj = new JSONObject(response);
				if ("list-one-to-one-chat".equals(tag)) {
					/* If message response from service */
					JSONArray messageList = null;
					// A missing "message" key gives an empty list, so nothing is stored and no
					// further page is requested.
					if (responseObj.has("message")) {
						messageList = new JSONArray(
								responseObj.getString("message"));
					} else {
						messageList = new JSONArray();
					}

					// Returns one row id per cached message. Ids of 0 or below are skipped by the
					// loop.
					List<Long> messageIdList = SyncHelper.addMessagesToCache(
							null, messageList);
					for (Long rowId : messageIdList) {
						if (rowId > 0) {
							Map<String, String> messageDetails = SyncHelper
									.getMessageDetailsByRowid(rowId);
							UserManager um = UserManager.getInstance();

							String receiverId = messageDetails
									.get("messageReceiverId");
							String senderId = messageDetails
									.get("createdBy");

							String chatId = messageDetails.get("chatId");

							String createdTime = messageDetails
									.get("rawCreatedTime");
							// A missing created time counts as 0, so it can only lead to a
							// notification when the chat has just been created.
							long createdTimeLong = (createdTime == null) ? 0
									: Long.valueOf(createdTime);
							// Returns true when a new chat row was created. The entry time read
							// next decides whether this message is newer than what was last seen.
							boolean isChatCreated = Helper
									.createOrUpdateChatDetails(
											Integer.valueOf(chatId),
											Integer.valueOf(senderId),
											Integer.valueOf(receiverId));
							long chatEntryTime = ChatMaster
									.getEntryTime(Integer.valueOf(chatId));

							// only for parent, student, teacher and school
							// users
							if (um.getType().equals("parent")
									|| um.getType().equals("student")
									|| um.getType().equals("teacher")
									|| um.getType().equals("school")) {
								// A notification is raised when the chat is new or the message is
								// newer than the entry time, and never for the user's own
								// messages. The entry time is then set to now. For example, with
								// entry time 1000 and a message created at 1200 by someone else, a
								// notification is shown, and later messages created before the new
								// entry time do not notify.
								if (isChatCreated
										|| createdTimeLong > chatEntryTime) {
									if (!um.getUserId().equals(
											messageDetails
													.get("createdBy"))) {
										Helper.createNewMessageNotification(messageDetails);
										ChatMaster.updateChatEntryByChatId(Integer.valueOf(chatId), null, null, null, null, System.currentTimeMillis());
									}
								}
								// If the app is running, broadcast the
								// message to the UI
								if (TenoContext.getInstance() != null
										&& Integer
												.parseInt(messageDetails
														.get("messageId")) > 0) {
									// Sent only while a TenoContext exists and the message has a
									// positive server id. createdBy becomes 0 when the sender id
									// is null.
									Bundle extraData = new Bundle();
									extraData.putString("action",
											"pushNotification");
									extraData.putString("messageId",
											messageDetails
													.get("messageId"));
									extraData.putInt("chatId",
											Integer.valueOf(messageDetails
													.get("chatId")));
									extraData.putInt("receiverId",
											Integer.valueOf(receiverId));
									extraData.putInt(
											"createdBy",
											senderId == null ? 0 : Integer
													.valueOf(senderId));

									// We broadcast it to UI
									Helper.broadcastData(extraData);
								}
							}

						}
					}

					// An exactly full page may mean more messages exist, so another fetch starts.
					// A shorter page ends the chain.
					if (messageList.length() == Constants.MAX_CHAT_MESSAGES_TO_FETCH) {
						SyncHelper.syncLatestChatMessages(null);
					}
				}
			} catch (JSONException e) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("response", response);
				ErrorReportProvider.sendErrorMailWithExtraInfo(
						Helper.getStackTrace(e), map,
						TenoPhotoConstant.defaultDisplay);
			} catch (Exception e) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("response", response);
				ErrorReportProvider.sendErrorMailWithExtraInfo(
						Helper.getStackTrace(e), map,
						TenoPhotoConstant.defaultDisplay);
			} finally {
				if (cursor != null)
					cursor.close();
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

	/**
	 * Handles "list-chatids" by creating or updating a chat row for each entry, and pages while
	 * full pages come back.
	 */
	public class SyncChatIdsResponseHandler extends AbstractTaskResponseHandler {

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			JSONObject responseObj;
			UserManager.getInstance();
			try {
				responseObj = new JSONObject(response);
				if ("list-chatids".equals(tag)) {
					String chatIdsString = responseObj.optString("chatIds");
					if (!chatIdsString.isEmpty()) {
						JSONArray chatIds = new JSONArray(chatIdsString);
						if (chatIds != null) {
							for (int i = 0; i < chatIds.length(); i++) {
								// optJSONObject returns null for entries that are not objects, and
								// those are skipped. Missing ids read as 0 through optInt.
								JSONObject chatObj = chatIds.optJSONObject(i);
								if (chatObj != null) {
									int userOneId = chatObj
											.optInt("userOneId");
									int userTwoId = chatObj
											.optInt("userTwoId");
									int chatId = chatObj
											.optInt("chatId");

									Helper.createOrUpdateChatDetails(chatId,
											userOneId, userTwoId);
								}
							}

							// If count == 25, means there can be more chats
							// fetch from server
							// then fetch again
							if (chatIds.length() == Constants.MAX_CHAT_IDS_TO_FETCH) {
								// The next offset is the number of chats stored locally after this
								// page, so the next request starts after the rows already held.
								SyncHelper
										.syncChatIds(ChatMaster.getChatIdsCount(),
												Constants.MAX_CHAT_IDS_TO_FETCH);
							}
						}
					}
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

	/**
	 * Handles "payment-history" by passing the raw payments JSON text and total count to the UI.
	 * Every callback clears the in-progress flag.
	 */
	public class SyncPaymentHistoryResponseHandler extends AbstractTaskResponseHandler {
		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			UserManager.getInstance();
			try {
				JSONObject responseObj = new JSONObject(response);
				if ("payment-history".equals(tag)) {

					JSONObject data = responseObj.optJSONObject("data");
					String paymentsData = data.optString("payments");
					int totalRecords = data.optInt("totalCount");

					if (TenoContext.getInstance() != null) {
						Bundle extraData = new Bundle();
						extraData.putString("action", "refreshHistory");
						extraData.putString("payments", paymentsData);
						extraData.putInt("totalCount", totalRecords);
						// We broadcast it to UI
						Helper.broadcastData(extraData);
					}
				}
			} catch (Exception e) {
				// Logged only, with no error mail and no error broadcast to the UI on this path.
				ErrorReportProvider.logError(e);
			}
			// Outside the try, so the flag is cleared even when parsing throws.
			SyncHelper.isSyncPaymentHistoryCallInProgress = false;
		}

		@Override
		public void serviceErrorResponse(String tag,
				Map<String, String> params, String response) {
			super.serviceErrorResponse(tag, params, response);
			sendErrorBroadcast();
			SyncHelper.isSyncPaymentHistoryCallInProgress = false;
		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
			sendErrorBroadcast();
			SyncHelper.isSyncPaymentHistoryCallInProgress = false;
		}

		/**
		 * Tells the UI to show an error, and is sent only when a TenoContext exists.
		 */
		private void sendErrorBroadcast() {
			// If UI is there, broadcast a message to show error
			if (TenoContext.getInstance() != null) {
				Bundle extraData = new Bundle();
				extraData.putString("action", "historyError");
				Helper.broadcastData(extraData);
			}
		}
	}

	/**
	 * Handles "fetch-pending-prompts". A success merges new prompt ids into the stored pending
	 * list, and a service error still reads lastPromptId from the error body.
	 */
	public class PromptsResponseHandlers extends AbstractTaskResponseHandler {

		@Override
		public void serviceErrorResponse(String tag,
				Map<String, String> params, String response) {
			super.serviceErrorResponse(tag, params, response);
			try {
				JSONObject responseObj = new JSONObject(response);
				// The error body is parsed too, because the server can return lastPromptId in it.
				if ("fetch-pending-prompts".equals(tag)) {
					String lastPromptId = responseObj.optString("lastPromptId");
					if (lastPromptId != null) {
						// store the last prompt id returned by the server
						UserManager.getInstance().setValue("lastPromptId",
								lastPromptId);
					}
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			try {
				JSONObject responseObj = new JSONObject(response);
				if ("fetch-pending-prompts".equals(tag)) {
					UserManager instance = UserManager.getInstance();
					// The value must be JSON text held in a string. Any other type makes the cast
					// throw, which is caught below, and the stored list is then left unchanged.
					String newPromptIdsString = (String) responseObj
							.get("newPromptIds");
					JSONArray newPromptIds = new JSONArray(newPromptIdsString);
					String pendingPromptIdsString = instance.getValue("pendingPromptIds");

					JSONArray pendingPromptIds;
					// Merge new prompt ids into the stored pending ids, or
					// use the new ids if none are stored
					if (pendingPromptIdsString != null
							&& new JSONArray(pendingPromptIdsString).length() > 0) {
						// Stored ids come first, new ids are appended, and duplicates are then
						// removed. For example, stored [1,2] with new [2,3] gives [1,2,2,3], which
						// becomes the set {1,2,3}.
						pendingPromptIds = new JSONArray(
								pendingPromptIdsString);
						for (int i = 0; i < newPromptIds.length(); i++) {
							pendingPromptIds.put(newPromptIds.get(i));
						}
						pendingPromptIds = removeDuplicates(pendingPromptIds);
					} else {
						pendingPromptIds = newPromptIds;
					}
					instance.setValue("pendingPromptIds",
							pendingPromptIds.toString());
					// Content is shown only while at least one prompt id is pending.
					instance.setBooleanValue("showContent",
							pendingPromptIds.length() > 0 ? true : false);
				}

			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}

		/**
		 * Collects the ids in a HashSet, so their order is not kept. Each entry must be an
		 * Integer. On a JSONException the input array is returned as it was.
		 */
		private JSONArray removeDuplicates(JSONArray pendingPromptIds) {
			Set<Integer> promptIds = new HashSet<Integer>();
			try {
				for (int i = 0; i < pendingPromptIds.length(); i++) {
					promptIds.add((Integer) pendingPromptIds.get(i));
				}
				pendingPromptIds = new JSONArray(promptIds);
			} catch (JSONException je) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(je),
						TenoPhotoConstant.defaultDisplay);
			}
			return pendingPromptIds;
		}

	}

	// update group messages status
	public class UpdateGroupMessageStatusResponseHandler extends
			AbstractTaskResponseHandler {
		/**
		 * Message ids this request reported as read, grouped by group id.
		 */
		private Map<Integer, List<Integer>> groupMessageIdMap;
		/**
		 * A keySet view of the map, used to ignore groups the server returns that were not part of
		 * this request.
		 */
		private Set<Integer> groupIds;
		
		public UpdateGroupMessageStatusResponseHandler(
				Map<Integer, List<Integer>> groupMessageIdMap) {
			this.groupMessageIdMap = groupMessageIdMap;
			this.groupIds = groupMessageIdMap.keySet();
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			JSONObject responseObj;
			try {
				responseObj = new JSONObject(response);
				if ("update-group-messages-status".equals(tag)) {
					String updatedGroupsStr = responseObj.optString("groupWithStatusUpdate");
					if (updatedGroupsStr != null && updatedGroupsStr.length() != 0) {
						JSONArray updatedGroups = new JSONArray(updatedGroupsStr);
						if (updatedGroups != null && updatedGroups.length() != 0) {
							List<Integer> groupList = Helper.getListFromJsonArray(updatedGroups);
							if (groupList.size() != 0) {
								for (Integer groupId : groupList) {
									// only groups sent in this request
									if(groupIds.contains(groupId)) {
										List<Integer> messageIds = groupMessageIdMap.get(groupId);
										GroupMaster.deleteReadMessageIds(groupId, messageIds);
									}
								}
							}
						}
					}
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
