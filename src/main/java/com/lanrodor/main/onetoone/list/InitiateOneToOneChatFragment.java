/*
 * Shows the users the signed-in user can open a one-to-one chat with, using
 * InitiateOneToOneChatPresenter to load the users and their subtitles. The list is filled from the
 * database when the view is built. It is filled again when a local "updateUi" broadcast reports
 * that subtitles have loaded or that a subscriber or group sync has finished. The receiver is
 * registered only between onStart and onStop. A search box narrows the list through the
 * presenter's filter, and each refresh reapplies the current query. Roles other than parent and
 * student also get a menu item that opens BlockAllDialogFragment and passes its answer to
 * SyncHelper.blockUnblockAllChat.
 */
package com.lanrodor.main.onetoone.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.UserEntity;
import com.lanrodor.main.onetoone.InitiateOneToOneChatListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitiateOneToOneChatFragment extends Fragment implements SearchView
		.OnQueryTextListener, RecyclerItemSelectionListener, OnDialogResponseListener
{
	private AppCompatActivity activity;
	LinearLayoutManager rvLayoutManager = null;
	private RecyclerView rvOneToOneChatList;
	private View view;
	private MenuItem allowBlockAllMenu = null;
	private final UserManager um = UserManager.getInstance();

	InitiateOneToOneChatListAdapter initiateOneToOneChatListAdapter = null;
	SearchView searchView = null;
	private InitiateOneToOneChatPresenter initiateOneToOneChatPresenter;

	/**
	 * Cached copy of UserManager.getBlockAll(), set by refreshAllowBlockMenus; it decides the
	 * block-all item's title and icon.
	 */
	private boolean blockAllStatus = false;
	/**
	 * Acts on "updateUi" broadcasts according to the string in the "action" extra, and ignores
	 * missing or unknown actions. Any exception thrown while handling is reported through
	 * ErrorReportProvider rather than propagated, including one from a broadcast that carries no
	 * extras.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String action = intent.getExtras().getString("action");
				if (null == action)
				{
					return;
				}
				switch (action)
				{
					// The presenter's LoadDataAsyncTask sends this once subtitles are cached. It
					// only rebinds the data the presenter already holds and does not read the
					// database again.
					case "extraDataLoaded":
						setUserList();
						break;
					// A finished sync reloads users from the database and starts a new subtitle
					// load, which later sends extraDataLoaded in turn.
					case "syncSubscribers":
					case "syncGroups":
						refreshChatList();
						break;
					case "allowBlockAllUpdate":
						{
						// The toast is shown first. allowBlockAllMenu stays null until
						// onCreateOptionsMenu runs, so the menu refresh can throw a
						// NullPointerException, which is swallowed here.
						try
						{
							String message;
							if (um.getBlockAll())
							{
								message = getResources().getString(R.string.msg_toast_block_all);
							} else
							{
								message = getResources().getString(R.string.msg_toast_unblock_all);
							}
							Helper.showToast(message, Toast.LENGTH_LONG, Gravity.CENTER);
							refreshAllowBlockMenus();
						} catch (NullPointerException ignored)
						{
						}
						break;
					}
					default:
						break;
				}
			} catch (Exception e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	};

	public InitiateOneToOneChatFragment()
	{
	}

	public static InitiateOneToOneChatFragment newInstance()
	{
		Bundle args = new Bundle();
		InitiateOneToOneChatFragment fragment = new InitiateOneToOneChatFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// activity is used by LocalBroadcastManager, the layout manager, the adapter and
		// setUpViews. A context that is not an Activity leaves it null.
		if (context instanceof Activity)
		{
			activity = (AppCompatActivity) context;
		} else
		{
			activity = null;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// register broadcast
		IntentFilter iFilter = new IntentFilter("updateUi");
		LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, iFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		// fetchSubscribers queues a background user sync before any view exists; the list itself
		// is first loaded by setUpViews.
		initiateOneToOneChatPresenter = new InitiateOneToOneChatPresenter();
		initiateOneToOneChatPresenter.fetchSubscribers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.layout_initiate_one_to_one_chat_list, container, false);
		setUpViews();
		return view;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Drops any items already in the menu before this screen's menu is inflated, so they are
		// not shown twice.
		menu.clear();

		inflater.inflate(R.menu.menu_initiate_one_to_one_list, menu);
		allowBlockAllMenu = menu.findItem(R.id.menu_one_to_one_allow_block_all);

		MenuItem item = menu.findItem(R.id.search);
		searchView = (SearchView) item.getActionView();
		searchView.setOnQueryTextListener(this);

		// Parents and students never see the block-all item. Every other role sees it, with a
		// title and icon matching the stored block-all flag.
		int userType = RoleType.getRoleType(um.getType()).getRoleIntValue();
		if (userType == RoleType.parent.getRoleIntValue() || userType == RoleType.student.getRoleIntValue())
		{
			allowBlockAllMenu.setVisible(false);
		} else
		{
			allowBlockAllMenu.setVisible(true);
			refreshAllowBlockMenus();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_one_to_one_allow_block_all)
		{
			// The current title encodes the state: it reads menu_unblock_all only while blockAll
			// is true. So isAllowReply is true when the dialog should lift the block and false
			// when it should impose one.
			boolean isAllowReply = getResources().getString(R.string.menu_unblock_all).equals(allowBlockAllMenu.getTitle().toString());
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAllowReply", isAllowReply);
			BlockAllDialogFragment activityDialogFragment = BlockAllDialogFragment.newInstance();
			activityDialogFragment.setArguments(bundle);
			activityDialogFragment.setTargetFragment(this, 1);
			activityDialogFragment.show(getFragmentManager(), null);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDialogResponse(Bundle bundle)
	{
		// Hands the dialog's isAllowReply flag to SyncHelper. The menu is not changed here; only
		// the receiver's allowBlockAllUpdate case refreshes it.
		boolean isAllowReply = bundle.getBoolean("isAllowReply");
		SyncHelper.blockUnblockAllChat(isAllowReply);
	}

	@Override
	public void onDialogDismiss()
	{

	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Returning false leaves submit to SearchView's default handling; filtering already runs
		// on every text change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// The presenter fills fresh collections, so its full list and subtitle map stay untouched.
		// An empty query matches every user because any string contains the empty string.
		ArrayList<UserEntity> filteredUserEntityArrayList = new ArrayList<>();
		Map<String, String> filteredSubtitleMap = new HashMap<>();

		initiateOneToOneChatPresenter.filter(newText, filteredUserEntityArrayList, filteredSubtitleMap);
		setDataSet(filteredUserEntityArrayList, filteredSubtitleMap);

		return false;
	}

	private void refreshAllowBlockMenus()
	{
		getAllowBlockAllData();
		setAllowBlockAllMenuTitle();
	}

	private void getAllowBlockAllData()
	{
		blockAllStatus = um.getBlockAll();
	}

	private void setAllowBlockAllMenuTitle()
	{
		if (blockAllStatus)
		{
			allowBlockAllMenu.setTitle(R.string.menu_unblock_all);
			allowBlockAllMenu.setIcon(getResources().getDrawable(R.drawable.unblolck_users_latest));
		} else
		{
			allowBlockAllMenu.setTitle(R.string.menu_block_all);
			allowBlockAllMenu.setIcon(getResources().getDrawable(R.drawable.blolck_users_latest));
		}
	}

	private void setUpViews()
	{
		//noinspection ConstantConditions
		((BaseActivity) activity).setActionBarHomeAndDrawer(FragmentEnum.INIT_ONE_TO_ONE_CHAT_LIST, getResources().getString
				(R.string.title_init_one_to_one_chat), null);

		rvOneToOneChatList = view.findViewById(R.id.rvOneToOneChatList);

		rvLayoutManager = new LinearLayoutManager(activity);
		rvOneToOneChatList.setLayoutManager(rvLayoutManager);

		// Starts with a null list and subtitle map; refreshChatList at the end of this method
		// fills them through setDataSet.
		initiateOneToOneChatListAdapter = new InitiateOneToOneChatListAdapter(null, null, this, activity);
		rvOneToOneChatList.setAdapter(initiateOneToOneChatListAdapter);

		refreshChatList();
	}

	private void refreshChatList()
	{
		loadUserList();
		setUserList();
	}

	private void loadUserList()
	{
		initiateOneToOneChatPresenter.getUserList();
	}

	private void setUserList()
	{
		// searchView is null until the options menu is created, and that counts as no query. A
		// non-blank query is trimmed and reapplied, so reloaded data stays filtered. For example,
		// a broadcast arriving while " an" is typed filters the list by "an".
		String searchKeyword = null != searchView ? searchView.getQuery().toString() : "";
		searchKeyword = searchKeyword.trim();

		if (false == searchKeyword.isEmpty())
		{
			onQueryTextChange(searchKeyword);
		} else
		{
			setDataSet(initiateOneToOneChatPresenter.getUserEntityArrayList(), initiateOneToOneChatPresenter.getSubtitleMap());
		}
	}

	void setDataSet(List<UserEntity> userEntityList, Map<String, String> subtitleMap)
	{
		initiateOneToOneChatListAdapter.setUserEntityList(userEntityList);
		initiateOneToOneChatListAdapter.setSubtitleMap(subtitleMap);
		refreshView();
	}

	void refreshView()
	{
		// Records the first visible row before notifyDataSetChanged and scrolls back to it after
		// the next layout via post. A rebind therefore keeps the user near, say, row 12 instead of
		// jumping to the top.
		final int pos = rvLayoutManager.findFirstVisibleItemPosition();
		initiateOneToOneChatListAdapter.notifyDataSetChanged();
		rvOneToOneChatList.post(() -> rvOneToOneChatList.scrollToPosition(pos));
	}

	@Override
	public void onRecyclerItemSelected(int position)
	{
		try
		{
			UserEntity userEntity = this.initiateOneToOneChatListAdapter.getUserEntity(position);

			final String selectedUserLID = userEntity.userId;
			String jabberId = userEntity.jabberId;
			// The chat destination gets isActive as an int, 1 or 0, and gets the subtitle only
			// when it is non-empty. The jabber id goes under the key "jabberedId".
			final int isActive = userEntity.isActive ? 1 : 0;

			Bundle navigationArgs = new Bundle();
			navigationArgs.putString("userId", selectedUserLID);
			navigationArgs.putString("jabberedId", jabberId);
			String subtitle = this.initiateOneToOneChatListAdapter.getSubtitle(userEntity.userId);
			if (null != subtitle && !subtitle.isEmpty())
			{
				navigationArgs.putString("subtitle", subtitle);
			}
			navigationArgs.putInt("isActive", isActive);
			NavController navController = NavHostFragment.findNavController(this);
			navController.navigate(R.id.action_initiateOneToOneChatFragment_to_nav_graph_chat, navigationArgs);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
