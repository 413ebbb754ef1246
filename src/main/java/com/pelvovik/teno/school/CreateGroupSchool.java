/*
 * Fragment screen from which the user opens the group-creation popup, by tapping either the
 * createNewGroup layout or the buttonCreateNewGroup button, both handled by one listener. The
 * popup is built in onCreateView with an inner response handler bound to this fragment. When a
 * response tagged create-group succeeds, the handler shows the school group list. When it fails,
 * the handler toasts the server's responseMessage and stores any createGroupsAccess flag in
 * UserManager. The host activity is kept from onAttach because the popup and handler both need it.
 */
package com.pelvovik.teno.school;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater; import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.main.groups.CreatePopup;
import com.lanrodor.commons.constants.FragmentEnum;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.Map;

import org.json.JSONObject;

public class CreateGroupSchool extends Fragment{

	private Activity activity = null;
	private View view = null;
	private Dialog dialogmain = null;
	private LinearLayout createNewGroup = null;
	private ClickListner clickListner = null;
	private EditText edittextcreategroup = null;
	Button buttonCreateNewGroup=null;
	private CreatePopup createPopup;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreateView and the handler, which cast it to AppCompatActivity; a host of
		// another Activity type would throw ClassCastException there.
		this.activity = activity;		
	}

	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("CreateGroupSchool");
	}

	@Override
	public void onStop() {
		super.onStop();
		Helper.googleAnalyticsStop(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.create_group, container, false);
		createNewGroup = (LinearLayout)view.findViewById(R.id.createNewGroup);
		buttonCreateNewGroup=(Button)view.findViewById(R.id.buttonCreateNewGroup);
		clickListner = new ClickListner();
		createNewGroup.setOnClickListener(clickListner);
		buttonCreateNewGroup.setOnClickListener(clickListner);
		// The popup is rebuilt each time the view is created and reports results to
		// UIResponseHandler below.
		createPopup = new CreatePopup((AppCompatActivity) activity,new UIResponseHandler(activity), () -> {});
		return view;
	}


	private class ClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Both views open the same popup; clicks from any other id are ignored.
			switch (v.getId()) {

			case R.id.createNewGroup:
				createPopup.initiatePopupWindow();
				break;
			case R.id.buttonCreateNewGroup:
				createPopup.initiatePopupWindow();
				break;
			default:
				break;
			}
		}

	}
	private class UIResponseHandler extends AbstractUIResponseHandler {

		public UIResponseHandler(Activity activity) {
			super((AppCompatActivity) activity); 
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			// The base handling runs for every tag; only create-group then shows the
			// GROUP_LIST_SCHOOL fragment.
			super.serviceSuccessResponse(tag, response);

			if("create-group".equals(tag)){

				Helper.showFragment(CreateGroupSchool.this.activity, CreateGroupSchool.this, FragmentEnum.GROUP_LIST_SCHOOL, false);
			}

		}

		@Override
		public void serviceErrorResponse(String tag, Map<String, String> params,
				String response) {

			// Runs before parsing, so it happens even when the body is not JSON; the base
			// serviceErrorResponse is not called here.
			afterServiceResponse();
			JSONObject responseObj=null;
			try {
				// A non-JSON body or a missing responseMessage throws and is reported by the catch
				// below, with no toast shown.
				responseObj = new JSONObject(response);

				if("create-group".equals(tag)){
					Helper.showToast(responseObj.getString("responseMessage"), Toast.LENGTH_SHORT, Gravity.CENTER);
					// The stored access flag changes only when the server sends it; otherwise the
					// previous value is kept.
					if(responseObj.has("createGroupsAccess")){
					Boolean createGroupAccess = responseObj.getBoolean("createGroupsAccess");                                                  
					UserManager.getInstance().setBooleanValue("createGroupsAccess", createGroupAccess);
					}

				}  

			}catch(Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}    

		}
		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {

			// Network failures get only the base handling, with no navigation or flag update.
			super.networkErrorResponse(responseTag, error);

		}
	}



}
