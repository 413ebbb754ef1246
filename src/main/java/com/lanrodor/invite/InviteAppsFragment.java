/*
 * Shows a list of sharing targets for an invitation and sends the invitation text through the one
 * the user taps. onCreate reads the text and selected role from the arguments. onCreateView fills
 * data in display order with PackageInfo rows: a desktop-upload marker row for school users
 * inviting parents, teachers or students, the installed packages from array, the default SMS app,
 * and a share-via-others marker row. It then binds data through InviteListAdapter. The adapter and
 * onClick both index data by list position, and marker rows are recognised only by their made-up
 * package names. onClick swaps a fixed short link in the text for the role- and channel-specific
 * link, then launches an SMS or share intent.
 */
package com.lanrodor.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.List;

public class InviteAppsFragment extends Fragment implements View.OnClickListener {

    /**
     * Made-up package names that mark non-app rows in data; getItemViewType matches them
     * case-insensitively to view types 1 and 2.
     */
    private static final String TENO_SHARE_VIA_OTHERS = "com.pelvovik.teno.shareviaothers";
    private static final String TENO_UPLOAD_VIA_DESKTOP = "com.pelvovik.teno.inviteviadesktop";
    /**
     * Offered as direct share targets, in this order, and only if Helper finds them installed.
     */
    private final String[] array = {"com.whatsapp", "com.facebook.katana"};
    /**
     * Rows in display order; adapter position equals the index here, which onBindViewHolder and
     * onClick both depend on.
     */
    private final List<PackageInfo> data = new ArrayList<>();
    TenoContext tc = TenoContext.getInstance();
    PackageManager pm = tc.getPackageManager();
    private View view;
    private RecyclerView rc;
    private InviteListAdapter inviteAdapter = null;
    //to get default sms package name
    String defaultSmsPackageName = null;
    private String invitationText;
    private String selectedRole;
    private UserManager um = UserManager.getInstance();
    private Button okButton = null;
    private TextView emailTextView = null;
    /**
     * True only when the desktop-upload row was added, which is always the first add, so that row
     * sits at position 0.
     */
    private Boolean canShowUplaodExcel = false;
    private AppCompatActivity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, since the bundle is used without a null
        // check; missing keys default to an empty string.
        Bundle bundle = getArguments();
        this.invitationText = bundle.getString("invitationText", "");
        this.selectedRole = bundle.getString("selectedRole", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.invite_share, container, false);

        // Clearing first keeps rows from doubling when the view is recreated while this fragment
        // instance survives.
        data.clear();
        populateData();

        findViews();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(tc);
        rc.setLayoutManager(layoutManager);
        rc.setItemAnimator(new DefaultItemAnimator());

        inviteAdapter = new InviteListAdapter();
        rc.setAdapter(inviteAdapter);

        rc.setOnClickListener(this);

        rc.getAdapter().notifyDataSetChanged();

        return view;
    }

    private void populateData() {

        // Only a school user whose selectedRole equals the parent, teacher or student role string
        // gets the upload row, and it is added before anything else.
        if (RoleType.getRoleType(um.getType()).getRole().equals("school")) {
            List<String> list = new ArrayList<String>();
            list.add(RoleType.parent.getRole());
            list.add(RoleType.teacher.getRole());
            list.add(RoleType.student.getRole());
            if (list.contains(this.selectedRole)) {
                canShowUplaodExcel = true;
                addInviteViaDesktop();
            }
        }

        for( int i = 0; i < array.length; i++)
        {
            // A null result skips the package, so apps that are not installed get no row.
            PackageInfo packInfo = Helper.getInstalledPackageInfo(array[i]);
            if(packInfo != null)
                data.add(packInfo);
        }

        addDefaultSmsPackage();
        addShareViaOthers();

    }

    private void findViews() {
        rc = (RecyclerView) view.findViewById(R.id.recyclerView);
        emailTextView = (TextView)view.findViewById(R.id.sentToEmail);
    }

    private void addShareViaOthers() {
        PackageInfo placeholder = new PackageInfo();
        placeholder.packageName = TENO_SHARE_VIA_OTHERS;
        data.add(placeholder);
    }

    private void addInviteViaDesktop() {
        PackageInfo placeholder = new PackageInfo();
        placeholder.packageName = TENO_UPLOAD_VIA_DESKTOP;
        data.add(placeholder);
    }

    private void addDefaultSmsPackage() {
        //to get default sms package name;
        defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(tc);
        // getDefaultSmsPackage returns null when no default SMS app is set, and then no SMS row is
        // added.
        if (defaultSmsPackageName != null) {
            data.add(Helper.getInstalledPackageInfo(defaultSmsPackageName));
        }
    }

    /**
     * Each row's view holder registers this fragment as its click listener and stores itself as
     * the row's tag, which is how the label is read back here.
     */
    public void onClick(View view) {
        try {
            // Position of the tapped row, used directly as an index into data.
            int clickedIndex = rc.getChildLayoutPosition(view);
            RoleType roleType = RoleType.getRoleType(um.getType());
            // With the upload row present, position 0 is that row, so the tap opens the upload
            // dialog instead of sharing.
            if (canShowUplaodExcel && clickedIndex == 0 ) {
                uplodViaDesktop();
                return;
            }
            PackageInfo packageInfo = data.get(clickedIndex);
            // The channel is resolved from the row's visible label text, so the labels set in
            // onBindViewHolder, such as SMS for the default SMS app, decide which link and which
            // send path are used.
            InviteViaApp inviteViaApp = InviteViaApp.getInviteViaApp(((InviteViewHolder)view.getTag()).appName.getText().toString().trim());

            //Add invitation link to invitation text.
            invitationText = invitationText.replace("https://goo.gl/tvKOui",
                    new InvitationLink(roleType, inviteViaApp).getLink());

            // SMS uses ACTION_SENDTO with an smsto: URI and the text in the sms_body extra so a
            // messaging app opens with it prefilled; every other channel uses a plain-text
            // ACTION_SEND.
            if(inviteViaApp.name().equalsIgnoreCase(InviteViaApp.SMS.toString())){
                Uri uri = Uri.parse( "smsto:" );
                Intent smsIntent = new Intent( Intent.ACTION_SENDTO, uri );
                smsIntent.putExtra( "sms_body", invitationText );
                startActivity( smsIntent );
                Helper.tagCleverTapEvent(CleverTapEvents.sms.getValue(),null);
            }
            else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, invitationText);
                intent.setType("text/plain");

                // Only ordinary app rows, view type 0, pin the intent to their package; the
                // share-via-others row leaves the chooser open to any app accepting plain text.
                if (inviteAdapter.getItemViewType(clickedIndex) == 0)
                    intent.setPackage(packageInfo.packageName);

                Helper.tagCleverTapEvent(CleverTapEvents.invitationSent.getValue(), null);
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.invitationSent.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());

                startActivity(Intent.createChooser(intent, "Invite via"));
            }
        } catch (Exception e) {
            // Any exception, for example from startActivity when no app handles the intent, is
            // reported through ErrorReportProvider instead of propagating out of the click.
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Passes the selected role on to the upload dialog through the navigation action.
     */
    private void uplodViaDesktop() {
        Bundle bundle = new Bundle();
        bundle.putString("selectedRole", this.selectedRole);
        NavHostFragment.findNavController(this)
                .navigate(R.id.action_inviteAppsFragment_to_uploadViaComputerDialogFragment, bundle);
    }

    class InviteViewHolder extends RecyclerView.ViewHolder {
        public TextView appName;
        public ImageView appIcon;

        public InviteViewHolder(View v) {
            super(v);
            appName = (TextView) v.findViewById(R.id.appName);
            appIcon = (ImageView) v.findViewById(R.id.appIcon);

            // The whole row is the click target, and the tag lets onClick get back to this
            // holder's appName.
            itemView.setOnClickListener(InviteAppsFragment.this);
            itemView.setTag(this);
        }
    }

    class InviteListAdapter extends RecyclerView.Adapter<InviteViewHolder> {

        public InviteListAdapter() {
        }

        @Override
        public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_share_row, parent, false);
            return new InviteViewHolder(v);
        }

        @Override
        public void onBindViewHolder(InviteViewHolder holder, int position) {

            // Marker rows get fixed labels and icons; those label strings are what onClick later
            // resolves into a channel.
            if (getItemViewType(position) == 1) {
                holder.appName.setText("Invite via others");
                holder.appIcon.setBackgroundResource(R.drawable.share_launcher);
            } else if (getItemViewType(position) == 2) {
                holder.appName.setText("Excel- Upload from computer");
                holder.appIcon.setBackgroundResource(R.drawable.excel_icon);
            } else {
                Drawable icon = null;
                PackageInfo packageInfo = data.get(position);
                String packageName = packageInfo.packageName;
                String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                // The default SMS app is shown as SMS rather than its own label, which routes its
                // taps to the SMS intent.
                if (packageName != null && packageName.equals(defaultSmsPackageName)) {
                    name = "SMS";
                }

                icon = packageInfo.applicationInfo.loadIcon(pm);
                holder.appName.setText(name);
                //app icon
                holder.appIcon.setBackground(icon);
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Example: a row whose packageName is TENO_SHARE_VIA_OTHERS returns 1,
            // TENO_UPLOAD_VIA_DESKTOP returns 2, and an installed app falls through to the adapter
            // default of 0.
            PackageInfo packageInfo = data.get(position);

            if (TENO_SHARE_VIA_OTHERS.equalsIgnoreCase(packageInfo.packageName)) {
                return 1;
            }
            if (TENO_UPLOAD_VIA_DESKTOP.equalsIgnoreCase(packageInfo.packageName)) {
                return 2;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }

}
