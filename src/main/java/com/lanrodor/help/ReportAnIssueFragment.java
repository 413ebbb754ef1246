/*
 * Lets the user tick issues from five labels read from Firebase Remote Config, then send them by
 * mail, add their own issue text, or call support. Ticked issues live in issuesToBeSent, keyed by
 * list position, which onCheckedChanged fills and otherIssue and constructMessage read. send
 * builds the mail text from the ticked issues, user and device details and child ids, then posts
 * it with Volley. The response handler reports back through onResponse. activity is set in
 * onAttach and used by most methods.
 */
package com.lanrodor.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.callbacks.OnResponseCallback;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.CustomAlertDialog;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkConnectionUtils;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.help.adapter.ReportAnIssueRecyclerAdapter;
import com.lanrodor.help.responseHandler.SendMailResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReportAnIssueFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, CustomAlertDialog.CustomAlertDialogCallback, OnResponseCallback {
    private FirebaseRemoteConfig remoteConfig;
    private View view;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<String> issues;
    private TextView other, callUs;
    private Button send;
    /**
     * Maps an adapter position to its issue label; only currently ticked rows are present.
     */
    private final HashMap<Integer, String> issuesToBeSent = new HashMap<>();
    /**
     * Built up by constructMessage and addChildIds, and cleared only in onResponse.
     */
    private String message = "";
    private String msg = "";
    private UserManager um;
    private JSONObject params;
    private AppCompatActivity activity = null;

    public static ReportAnIssueFragment newInstance() {
        Bundle bundle = new Bundle();
        ReportAnIssueFragment fragment = new ReportAnIssueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        issues = new ArrayList<>();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Labels are added in key order, so issue_1 ends up at position 0, which is the position
        // carried in each checkbox tag.
        issues.add(remoteConfig.getString("issue_1"));
        issues.add(remoteConfig.getString("issue_2"));
        issues.add(remoteConfig.getString("issue_3"));
        issues.add(remoteConfig.getString("issue_4"));
        issues.add(remoteConfig.getString("issue_5"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stays null when the context is not an Activity, and the action bar, layout manager,
        // dialogs and toasts all use this field.
        activity = (context instanceof Activity ? (AppCompatActivity) context : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report_an_issue, container, false);
        setCustomActionBar();
        findViews();
        setCustomAdapter();
        setViews();
        return view;
    }

    public void setCustomActionBar() {
        activity.getSupportActionBar().setTitle("Report an Issue");
    }

    public void findViews() {
        recyclerView = view.findViewById(R.id.recycler_view_report_an_issue_fragment);
        other = view.findViewById(R.id.other_text_report_an_issue_fragment);
        callUs = view.findViewById(R.id.call_us_text_report_an_issue_fragment);
        send = view.findViewById(R.id.send_button_report_an_issue_fragment);
    }

    private void setCustomAdapter() {
        // Tells RecyclerView that content changes do not resize it, which skips relayout of the
        // list itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReportAnIssueRecyclerAdapter(issues, this);
        recyclerView.setAdapter(adapter);
    }

    private void setViews() {
        String otherText = remoteConfig.getString("other");
        other.setText(otherText);
        other.setOnClickListener(this);
        callUs.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    public void otherIssue() {
        Bundle bundle = new Bundle();
        bundle.putString("for", "report");
        msg = "";
        // msg is rebuilt from empty on every tap. Each ticked label is followed by a line
        // separator, in HashMap key order rather than tick order; for example, ticks at positions
        // 0 and 3 give labels A and D as "A", newline, "D", newline.
        for (int key : issuesToBeSent.keySet()) {
            msg += issuesToBeSent.get(key) + System.getProperty("line.separator");
        }
        bundle.putString("message", msg);
        HelpBottomSheetDialogFragment.newInstance(bundle).show(activity.getSupportFragmentManager(), HelpBottomSheetDialogFragment.class.getName());
    }

    public void callUs() {
        // The dialog's button callback is onDialogButtonClick, which dials the support number.
        CustomAlertDialog call = new CustomAlertDialog(activity, this, getString(R.string.support_text_1), getString(R.string.call), getString(com.payu.payuui.R.string.cancel));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag has the form label_position; for example "Login fails_2" gives issue "Login
        // fails" and position 2.
        String text = buttonView.getTag().toString();
        String issue = text.split("_")[0];
        int position = Integer.parseInt(text.split("_")[1]);
        if (isChecked) {
            // The checked state is also written into the adapter's checkedItemHolder under the
            // same position, so the adapter and issuesToBeSent agree.
            issuesToBeSent.put(position, issue);
            ((ReportAnIssueRecyclerAdapter) adapter).checkedItemHolder.put(position, true);
        } else {
            ((ReportAnIssueRecyclerAdapter) adapter).checkedItemHolder.put(position, false);
            issuesToBeSent.remove(position);
        }

    }

    public String constructMessage() {
        // Appends to the existing message rather than replacing it, and reads um, so send must
        // fetch UserManager first.
        for (int key : issuesToBeSent.keySet()) {
            message += issuesToBeSent.get(key) + System.getProperty("line.separator");
        }
        message += System.getProperty("line.separator") + "userId" + " = " + um.getUserId() + System.getProperty("line.separator");
        message += "name" + " = " + um.getFirstName() + " " + um.getLastName() + System.getProperty("line.separator");
        message += "phone" + " = " + um.getMobileNumber() + System.getProperty("line.separator");
        message += "email" + " = " + um.getEmail() + System.getProperty("line.separator");
        message += "roleId" + " = " + RoleType.getRoleId(um.getType()) + System.getProperty("line.separator");
        message += "schoolName" + " = " + um.getSchoolName() + System.getProperty("line.separator");
        message += "deviceId" + " = " + um.getDeviceID() + System.getProperty("line.separator");
        message += "schoolId" + " = " + um.getSchoolId() + System.getProperty("line.separator");
        message += "versionName" + " = " + Helper.getAppVersionName() + System.getProperty("line.separator");
        message += "source" + " = " + "android" + System.getProperty("line.separator");
        message += "osVersion" + " = " + Build.VERSION.RELEASE + System.getProperty("line.separator");
        message += "deviceModel" + " = " + Build.MODEL + System.getProperty("line.separator");
        message += "brand" + " = " + Build.BRAND + System.getProperty("line.separator");
        message += "appVersionName" + " = " + Helper.getAppVersionName() + System.getProperty("line.separator");
        message += "appVersionCode" + " = " + Helper.getAppVersionCode() + System.getProperty("line.separator");
        message += "networkType" + " = " + NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()) + System.getProperty("line.separator");
        // This last detail line has no trailing separator; addChildIds puts a separator before
        // each child line instead.
        message += "androidId" + " = " + Helper.getUdid();
        addChildIds();
        return message;
    }

    public void addChildIds() {
        try {
            // The user id is parsed as an int to look up children. With two children, lines
            // "childId 1=..." and "childId 2=..." are added, with no spaces around the equals
            // sign.
            List<JSONObject> childList = ChildMaster.getChildList(Integer.parseInt(um.getUserId()));
            for (int i = 0; i < childList.size(); i++) {
                JSONObject childObject = childList.get(i);
                message += System.getProperty("line.separator") + "childId " + (i + 1) + "=" + childObject.getString("childId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send() {
        try {
            // um is set here because constructMessage, called a few lines below, reads it.
            um = UserManager.getInstance();
            params = new JSONObject();
            params.put("emailTo", "support@mail.example");
            params.put("emailFrom", "admin@mail.example");
            params.put("subject", "Report an Issue");
            params.put("text", constructMessage());
            // The response handler receives this fragment as its callback, which is how the result
            // reaches onResponse.
            StringRequestManager manager = new StringRequestManager(Request.Method.POST, TenoUrls.SEND_MAIL, null, new SendMailResponseHandler(activity, this, true));
            manager.volleyStringRequest.setBody(params);
            manager.makeRequest("send-mail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.other_text_report_an_issue_fragment:
                otherIssue();
                break;
            case R.id.call_us_text_report_an_issue_fragment:
                callUs();
                break;
            case R.id.send_button_report_an_issue_fragment:
                send();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogButtonClick(int button) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "+915550100002"));
        startActivity(intent);
    }

    @Override
    public void onResponse(boolean isMailSent) {
        // Clearing message means the next send starts from an empty text. Ticked issues stay in
        // issuesToBeSent, so a retry after a failure resends them.
        message = "";
        if (isMailSent) {
            Toast.makeText(activity, "We will get back to you shortly.", Toast.LENGTH_SHORT).show();
            // On success the screen closes through the activity's back handling.
            activity.onBackPressed();
        } else
            Toast.makeText(activity, "Couldn't register your request.Try again later.", Toast.LENGTH_SHORT).show();
    }
}
