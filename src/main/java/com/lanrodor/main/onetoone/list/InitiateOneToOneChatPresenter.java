/*
 * Builds the list of chat partners for the one-to-one picker and a subtitle for each: child names
 * for parents, group names for everyone else. getUserList reads the users synchronously. A
 * LoadDataAsyncTask then fills childList, userGroups and subtitleMap on a background thread and
 * broadcasts "updateUi" with action "extraDataLoaded" when it is done. filter iterates
 * userEntityArrayList, so getUserList must have run first, and subtitles stay absent until the
 * task completes.
 */
package com.lanrodor.main.onetoone.list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.entities.UserEntity;
import com.lanrodor.entities.UserGroupEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitiateOneToOneChatPresenter
{
	// fields
	private ArrayList<UserEntity> userEntityArrayList = null;
	/**
	 * Maps a child id to that child's JSON row. loadChildDetails fills it and nothing clears it,
	 * so it keeps rows from earlier loads.
	 */
	private final Map<Integer, JSONObject> childList = new HashMap<>();
	/**
	 * Maps a user id to a joined "group, group, " string that ends in a separator; each
	 * loadUserGroupDetails rebuilds it from scratch.
	 */
	private final Map<String, StringBuilder> userGroups = new HashMap<>();
	/**
	 * Maps a user id to its display subtitle. Each load overwrites the entry for every listed user
	 * but never removes entries.
	 */
	private final Map<String, String> subtitleMap = new HashMap<>();

	// loads the users the current user may chat with
	void getUserList()
	{
		final UserManager um = UserManager.getInstance();
		final String userType = um.getType();

		ArrayList<Integer> acceptedUserTypes = new ArrayList<>();

		// School and teacher users may chat with all four roles; any other type, null included, is
		// limited to teachers and schools.
		if ("school".equals(userType) || "teacher".equals(userType))
		{
			acceptedUserTypes.add(RoleType.school.getRoleIntValue());
			acceptedUserTypes.add(RoleType.teacher.getRoleIntValue());
			acceptedUserTypes.add(RoleType.parent.getRoleIntValue());
			acceptedUserTypes.add(RoleType.student.getRoleIntValue());
		} else
		{
			acceptedUserTypes.add(RoleType.teacher.getRoleIntValue());
			acceptedUserTypes.add(RoleType.school.getRoleIntValue());
		}
		userEntityArrayList = UserMaster.getUserList(acceptedUserTypes);

		// get subtitles
		loadExtraData();
	}

	// load subtitles
	private void loadExtraData()
	{
		// Both this task and fetchSubscribers' Runnable go to AsyncTask's default serial executor,
		// so this subtitle load runs only after any queued sync has finished.
		new LoadDataAsyncTask().execute("");
	}

	class LoadDataAsyncTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... strings)
		{
			Set<String> childIds;
			List<String> childIdsArray;
			// Each user's child ids are deduplicated before the query, and users whose group
			// entity has no child list are skipped. The results collect in childList, which
			// getChildNames reads later.
			for (UserEntity entity : userEntityArrayList)
			{
				childIdsArray = entity.userGroupEntity.childId;
				if (null == childIdsArray)
				{
					continue;
				}
				childIds = new HashSet<>();
				childIds.addAll(childIdsArray);
				loadChildDetails(childIds);
			}
			// Group names have to be loaded before loadSubtitles reads them from userGroups.
			loadUserGroupDetails();
			loadSubtitles();
			return null;
		}

		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			// onPostExecute runs on the main thread, so the fragment's receiver rebinds the list
			// there.
			broadcastStatus();
		}

		public void broadcastStatus()
		{
			TenoContext tenoContext = TenoContext.getInstance();
			// No broadcast is sent when TenoContext has no instance, and the list then keeps its
			// old subtitles.
			if (null != tenoContext)
			{
				Intent broadCastIntent = new Intent("updateUi");
				Bundle bundle = new Bundle();
				bundle.putString("action", "extraDataLoaded");
				broadCastIntent.putExtras(bundle);
				LocalBroadcastManager.getInstance(tenoContext).sendBroadcast(broadCastIntent);
			}
		}
	}

	private void loadSubtitles()
	{
		try
		{
			if (null == userEntityArrayList)
			{
				return;
			}

			for (UserEntity userEntity : userEntityArrayList)
			{
				if (null == userEntity)
				{
					continue;
				}
				// An exception stops this loop and leaves the later users without a fresh
				// subtitle. That includes the NumberFormatException that getChildNames raises for
				// a non-numeric child id.
				cacheSubtitle(userEntity.userGroupEntity.childId, userEntity);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void cacheSubtitle(final List<String> childIds, UserEntity userEntity)
	{
		String subtitle = "";
		if (RoleType.getRoleType(userEntity.roleId.intValue()) == RoleType.parent)
		{
			subtitle = getChildNames(childIds);
			if (null == subtitle || subtitle.isEmpty())
			{
				subtitle = "";
			}
		} else
		{
			StringBuilder sb = userGroups.get(userEntity.userId);
			if (null != sb && sb.length() > 0)
			{
				// The last two characters are the trailing separator; for example "Math, Art, "
				// becomes "Math, Art".
				subtitle = sb.substring(0, sb.length() - 2);
			} else
			{
				subtitle = "";
			}
		}
		subtitleMap.put(userEntity.userId, subtitle);
	}

	public String getChildNames(List<String> childIdsJSONStr)
	{
		String childData;
		if (null == childIdsJSONStr || childIdsJSONStr.size() == 0)
		{
			return null;
		}

		final StringBuilder childNames = new StringBuilder();
		for (int i = 0; i < childIdsJSONStr.size(); i++)
		{
			// Integer.valueOf throws on a non-numeric id. Ids that loadChildDetails never cached
			// are skipped.
			JSONObject childDetails = childList.get(Integer.valueOf(childIdsJSONStr.get(i)));

			if (childDetails == null)
			{
				continue;
			}
			// optString gives "" for a missing key, so a lone last name trims to that name, and a
			// child with neither name is skipped.
			childData = childDetails.optString("firstName") + " " + childDetails.optString("lastName");

			childData = childData.trim();
			if (childData.length() == 0)
			{
				continue;
			}
			childNames.append(childData).append(", ");
		}
		childData = childNames.toString().trim();
		if (childData.length() == 0)
		{
			return null;
		} else
		{
			// Example: two children build "Ann Lee, Bo Ray, ". The trim leaves "Ann Lee, Bo Ray,",
			// and cutting one character drops the final comma.
			childData = childData.substring(0, childData.length() - 1);
			if (childData.length() > 0)
			{
				return childData;
			} else
			{
				return null;
			}
		}
	}

	private void loadChildDetails(Set<String> _childIds)
	{
		if (null == _childIds)
		{
			return;
		}

		String[] childIds = new String[_childIds.size()];
		_childIds.toArray(childIds);

		JSONArray childDetailsJson = ChildMaster.getChildDetails(childIds);
		for (int i = 0; i < childDetailsJson.length(); i++)
		{
			JSONObject tempChild = childDetailsJson.optJSONObject(i);
			// optInt falls back to 0 when childId is absent, so such rows all share key 0 and
			// overwrite each other.
			int childId = tempChild.optInt("childId");
			childList.put(childId, tempChild);
		}
	}

	private void loadUserGroupDetails()
	{
		userGroups.clear();

		List<UserGroupEntity> userGroupEntityList = UserGroup.getUserGroupDetail();
		StringBuilder sb;
		for (UserGroupEntity entity : userGroupEntityList)
		{
			sb = userGroups.get(entity.userId);
			if (null == sb)
			{
				sb = new StringBuilder();
				userGroups.put(entity.userId, sb);
			}
			sb.append(entity.groupName).append(", ");
		}
	}

	// getters
	public ArrayList<UserEntity> getUserEntityArrayList()
	{
		return userEntityArrayList;
	}

	public Map<String, String> getSubtitleMap()
	{
		return subtitleMap;
	}

	// general methods
	public void filter(String ns,
					   ArrayList<UserEntity> filteredUserEntityArrayList, Map<String, String> filteredSubtitleMap)
	{
		String subtitle;
		// Matching is case-insensitive on "first last" and on the subtitle; for example "ann"
		// matches a parent whose subtitle is "Ann Lee". The filtered map keeps the subtitle in its
		// original case, or null if the user has none.
		ns = ns.toLowerCase();

		for (UserEntity userEntity : this.userEntityArrayList)
		{
			final String userName = userEntity.userId;
			final String originalSubtitle = subtitleMap.get(userName);
			subtitle = originalSubtitle;
			if (null == subtitle)
			{
				subtitle = "";
			}
			subtitle = subtitle.toLowerCase();

			final String name = String.format("%s %s", userEntity.firstName, userEntity.lastName).toLowerCase();
			if (name.contains(ns) || subtitle.contains(ns))
			{
				filteredUserEntityArrayList.add(userEntity);
				filteredSubtitleMap.put(userEntity.userId, originalSubtitle);
			}
		}
	}

	// background tasks
	public void fetchSubscribers()
	{
		// The sync runs on AsyncTask's serial executor, off the main thread, and returns nothing
		// to the caller.
		AsyncTask.execute(new Runnable()
		{
			@Override
			public void run()
			{
				SyncHelper.syncUserList();
			}
		});
	}
}
