/*
 * Shows one message in full. onCreateView binds the four text views, registers as the back handler
 * when the activity's fragment back stack is empty, takes messageId from the arguments and sends a
 * get-message-details request. The UI handler fills the subject, description, time and sender name
 * from the messageDetails object in the reply. doBack goes back to the group list under the same
 * back-stack condition.
 */
package com.pelvovik.teno; import com.lanrodor.commons.constants.FragmentEnum; import com.lanrodor.activities.MainActivity; import com.lanrodor.commons.callbacks.OnbackPresedTeno; import com.lanrodor.commons.util.TenoPhotoConstant;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWindow extends Fragment implements OnbackPresedTeno{
	private Activity activity;
	private View view;
	private TextView textViewSubject,textViewName,textViewtime,textviewdescription=null;
	private String messageId=null,
			messageReceiverId;
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("MessageWindow");
	}

	@Override
	public void onStop() {
		super.onStop();
		Helper.googleAnalyticsStop(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.message_window, container, false);
		textViewSubject=(TextView)view.findViewById(R.id.textViewSubject);
		textViewName=(TextView)view.findViewById(R.id.textViewName);
		textViewtime=(TextView)view.findViewById(R.id.textViewtime);
		textviewdescription=(TextView)view.findViewById(R.id.textviewdescription);
		
			// Uses the activity's framework fragment manager; only when its back stack is empty
			// does this fragment take back presses and show the up arrow.
			if (getActivity().getFragmentManager().getBackStackEntryCount() == 0) {

			((MainActivity) getActivity()).registerOnBackPressedListener(this);

			((MainActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		
		Bundle bundle=getArguments();
		if(bundle != null)
		 {
			messageId = bundle.getString("messageId");
			
			}
		getAllGroupMessage();
		return view;
	}
	/**
	 * Sends the details request for messageId as the single form value named command, with
	 * markAsRead set to true on every call.
	 */
	private void getAllGroupMessage() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "get-message-details");
			jsonObject.put("messageId", messageId);
			jsonObject.put("markAsRead",true);
			Map<String, String> map = new HashMap<String, String>();
			map.put("command", jsonObject.toString());
			ServiceRequestManager serviceRequestManager = new ServiceRequestManager(
					"get-message-details", TenoUrls.TENO_JAVA_SERVICE, map,
					new UIResponseHandler(activity));
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}
	private class UIResponseHandler extends AbstractUIResponseHandler {

		public UIResponseHandler(Activity activity) {
			super((androidx.appcompat.app.AppCompatActivity) activity);
		}
		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			try {
				JSONObject responseObj = new JSONObject(response);
				if ("get-message-details".equals(tag)) {
					// messageDetails arrives as text and is parsed again. The name joins firstName
					// and lastName with one space, so "X" and "Y" give "X Y". A missing key stops
					// filling at that point, leaving the views set before it with their new text,
					// and the error is reported.
					JSONObject jsonObject=new JSONObject(responseObj.getString("messageDetails"));
					textViewSubject.setText( Helper.getMultilingualString(jsonObject.getString("subject")));
					textviewdescription.setText(Helper.getMultilingualString(jsonObject.getString("description")));
					textViewtime.setText(Helper.getMultilingualString(jsonObject.getString("createdTime")));
					textViewName.setText(Helper.getMultilingualString(jsonObject.getString("firstName")+" "+jsonObject.getString("lastName")));
					
				}
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);

			}
		}
		/**
		 * Errors only call the base handler and leave the text views untouched.
		 */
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
	 * Under the same empty back-stack condition used when registering, shows the group list
	 * through Helper.showFragment and hides the up arrow; otherwise it does nothing.
	 */
	@Override
	public void doBack() {
		

			if (getActivity().getFragmentManager().getBackStackEntryCount() == 0) {
			Helper.showFragment(getActivity(), this,
					FragmentEnum.GROUPlIST, false);
			((MainActivity) activity).getSupportActionBar()
					.setDisplayHomeAsUpEnabled(false);
		}
	
		
	}
}
