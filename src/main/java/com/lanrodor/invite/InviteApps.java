/*
 * Shows the ways a user can send an invitation and sends the text through the one they tap. The
 * caller's arguments must supply the invitation text and the chosen role, which `populateData`
 * reads to build `data` in a fixed order: an optional upload-from-computer entry, the installed
 * messaging apps, the default SMS app, and a share-to-any-app entry. The adapter gives each entry
 * a row type from its package name. `onClick` maps the tapped row back to `data` by position and
 * either opens the upload dialog or swaps in a tracked invite link and starts a share chooser.
 */
package com.lanrodor.invite;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.payments.UploadViaComputerDialogFragment;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.ArrayList;
import java.util.List;

public class InviteApps extends Fragment implements View.OnClickListener {
	/**
	 * Candidate packages, tried in order; only those `Helper.getInstalledPackageInfo` returns
	 * non-null for are shown.
	 */
	private String[] array = {"com.whatsapp", "com.facebook.orca"};
	/**
	 * Row order equals list order; the adapter and `onClick` both index this list by adapter
	 * position.
	 */
	private List<PackageInfo> data = new ArrayList<PackageInfo>();
	private RecyclerView rc;
	private View view;
	TenoContext tc = TenoContext.getInstance();
	PackageManager pm = tc.getPackageManager();
	private InviteListAdapter inviteAdapter = null;
	private String invitationText;
	private String selectedRole;
	/**
	 * Set by `addDefaultSmsPackage`, then compared in `onBindViewHolder` to label that row "SMS".
	 */
	String defaultSmsPackageName = null;
	private UserManager um = UserManager.getInstance();
	private Button okButton = null;
	private TextView emailTextView = null;
	/**
	 * When true, the upload entry was added first, so `onClick` treats position 0 as that entry.
	 */
	private Boolean canShowUplaodExcel = false;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.invite_share, container, false);
		((MainActivity) getActivity()).setCustomActionBarAndSubtitleCopy(FragmentEnum.INVITE_APPS, "Invite via", null);
		Bundle bundle = getArguments();
		// `getArguments()` must be non-null here; missing keys fall back to empty strings.
		invitationText = bundle.getString("invitationText", "");
		selectedRole = bundle.getString("selectedRole", "");
		// Must run before the adapter is attached so `getItemCount` sees the full list.
		populateData();
		rc = (RecyclerView) view.findViewById(R.id.recycler_view);
		emailTextView = (TextView) view.findViewById(R.id.sentToEmail);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(tc);
		rc.setLayoutManager(mLayoutManager);
		rc.setItemAnimator(new DefaultItemAnimator());
		inviteAdapter = new InviteListAdapter();
		rc.setAdapter(inviteAdapter);
		rc.setOnClickListener(this);
		rc.getAdapter().notifyDataSetChanged();
		return view;
	}


	private void populateData() {
		RoleType inviter = RoleType.getRoleType(um.getType());
		// Only a school inviter can get the upload entry, and only for parent, teacher or student
		// invites; for example, school inviting a parent puts it at index 0.
		if(inviter.getRole().equals("school")) {
			ArrayList<String> roleToShow = new ArrayList<>();
			roleToShow.add(RoleType.parent.getRole());
			roleToShow.add(RoleType.teacher.getRole());
			roleToShow.add(RoleType.student.getRole());
			if (roleToShow.contains(selectedRole)) {
				canShowUplaodExcel = true;
				addInviteViaDesktop();
			}
		}
		for (int i = 0; i < array.length; i++) {
			PackageInfo pInfo = Helper.getInstalledPackageInfo(array[i]);
			if (pInfo != null) {
				data.add(pInfo);
			}
		}
		addDefaultSmsPackage();
		addShareViaOthers();
	}

	private void addShareViaOthers() {
		// Marker entry with only a package name and no application info; `getItemViewType`
		// recognises the name, so it is never passed to `loadLabel` or `loadIcon`.
		PackageInfo pInfo = new PackageInfo();
		pInfo.packageName = "com.pelvovik.teno.shareviaothers";
		data.add(pInfo);
	}
	private void addInviteViaDesktop() {
		PackageInfo pInfo = new PackageInfo();
		pInfo.packageName = "com.pelvovik.teno.inviteviadesktop";
		data.add(pInfo);
	}

	private void addDefaultSmsPackage() {
		// From KitKat on the platform reports the default SMS app; older versions use whichever
		// activity resolves the MMS-SMS view intent, which may be none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(tc);
		}
		else {
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setType("vnd.android-dir/mms-sms");
			ComponentName cn = smsIntent.resolveActivity(pm);
			if (cn != null) {
				defaultSmsPackageName = cn.getPackageName();
			}
		}
		if (defaultSmsPackageName != null) {
			data.add(Helper.getInstalledPackageInfo(defaultSmsPackageName));
		}
	}

	@Override
	public void onClick(View view) {
		// Layout position of the tapped row, which is also its index in `data`.
		int pos = rc.getChildLayoutPosition(view);
		RoleType inviter = RoleType.getRoleType(um.getType());
		if(canShowUplaodExcel && pos==0) {
			uplodViaDesktop();
		}
		else {
			PackageInfo pInfo = data.get(pos);
			InviteViewHolder itemViewHolder = (InviteViewHolder) view.getTag();
			// The row's visible label, "SMS" for the default SMS app, chooses the `InviteViaApp`
			// value for the tracked link.
			InviteViaApp inviteViaApp = InviteViaApp.getInviteViaApp(itemViewHolder.appName.getText().toString().trim());
			// Replaces every occurrence of the invite-link literal in the text with the link built
			// for this inviter and app.
			String textToSend = invitationText.replace("https://short.example/invite",
					new InvitationLink(inviter,inviteViaApp).getLink());
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
			sendIntent.setType("text/plain");
			// Only real app rows (type 0) pin the target package; the share-to-any-app row leaves
			// the chooser open to every app that accepts plain text.
			if (inviteAdapter.getItemViewType(pos) == 0)
				sendIntent.setPackage(pInfo.packageName);
			Helper.tagCleverTapEvent(CleverTapEvents.invitationSent.getValue(), null);
			Helper.firebaseTagEvents(AnalyticsEvents.EventName.invitationSent.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
			startActivity(Intent.createChooser(sendIntent, "Invite via"));
		}
	}

	private void uplodViaDesktop(){

		DialogFragment dialogFragment = new UploadViaComputerDialogFragment();
		dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
		// Request code 1000 lets the dialog send its result back to this fragment.
		dialogFragment.setTargetFragment(this, 1000);
		dialogFragment.show(getActivity().getSupportFragmentManager(), UploadViaComputerDialogFragment.class.getName());

	}

	/**
	 * Each holder sets the fragment as its row's click listener and stores itself as the view tag,
	 * so `onClick` can read the row's label.
	 */
	class InviteViewHolder extends RecyclerView.ViewHolder {
		public TextView appName;
		public ImageView appIcon;

		public InviteViewHolder(View view) {
			super(view);
			appName = (TextView) view.findViewById(R.id.appName);
			appIcon = (ImageView) view.findViewById(R.id.appIcon);
			itemView.setOnClickListener(InviteApps.this);
			itemView.setTag(this);
		}
	}

	class InviteListAdapter extends RecyclerView.Adapter<InviteViewHolder> {
		@Override
		public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_share_row, parent, false);
			return new InviteViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(InviteViewHolder holder, int position) {
			// Type 1 is the share-to-any-app marker, type 2 the upload marker, and anything else a
			// real installed package.
			if (getItemViewType(position) == 1) {
				holder.appName.setText("Invite via others");
				holder.appIcon.setBackgroundResource(R.drawable.share_launcher);
			} else if (getItemViewType(position) == 2){
				holder.appName.setText("Excel- Upload from computer");
				holder.appIcon.setBackgroundResource(R.drawable.excel_icon);
			}
			else {
				PackageInfo p = data.get(position);
				String packageName = p.packageName;
				String appname = p.applicationInfo.loadLabel(pm).toString();
				// The default SMS app keeps its own icon but is labelled "SMS".
				if (packageName != null && packageName.equals(defaultSmsPackageName)) {
					appname = "SMS";
				}
				Drawable icon = p.applicationInfo.loadIcon(pm);
				holder.appName.setText(appname);
				holder.appIcon.setBackground(icon);
			}
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		@Override
		public int getItemViewType(int position) {
			PackageInfo pInfo = data.get(position);
			// Matching ignores case; for example, the upload marker gives 2, and a real package
			// falls through to the RecyclerView default of 0.
			return "com.pelvovik.teno.shareviaothers".equalsIgnoreCase(pInfo.packageName) ? 1 : "com.pelvovik.teno.inviteviadesktop".equalsIgnoreCase(pInfo.packageName) ? 2 : super.getItemViewType(position);
		}
	}


}
