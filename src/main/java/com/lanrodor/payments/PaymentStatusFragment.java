/*
 * Shows the outcome of a payment made through PayU. onCreateView parses the PayU response and an
 * optional merchant response from the fragment arguments, and merges their two status strings into
 * one Status. It then fills the screen and, while the outcome is still in process, asks the server
 * for the transaction's status and redraws if that status has resolved. The Status and the strings
 * read from PayU's fields are shared fields that the analytics loggers read afterwards, so they
 * must be set first. On success, a parent whose group has a matching "_P2P" group sees a panel
 * slide up that offers to open that chat with a prefilled message. Most steps catch their own
 * exceptions and report them with both responses attached, so the screen still opens.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelvovik.teno.NavGraphMainDirections;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentStatusFragment extends Fragment implements View.OnClickListener, OnbackPresedTeno {
	TextView paymentSuccessful, paymentFailure,paymentInProcess,amount,convinienceCharge,schoolName,time,date,txnId;
	Button goToMyGrps, paymentHistory,send_email_receipt,yesSendMessageButton,skipButton, btn_retry_payment;
	LinearLayout llsendMessageInP2PGroup,llShadow;
	String groupName;
	TextView userNameTxt;
	ScrollView paymentStatusScrollView;

	/**
	 * Parsed merchant "data" object, set either by getMerchantData or by the status query's
	 * answer; the populateUiUsingMerchatResponse setters read it.
	 */
	JSONObject merchantData;
	JSONObject merchantResponse;
	/**
	 * Must parse in onCreateView; its "status" becomes payuStatus, and its txnid, addedon and udf1
	 * fill the screen.
	 */
	JSONObject payuResponse;

	private Bundle bundle;
	private JSONObject udf1;
	/**
	 * Filled by populateUiUsingPayUResponse; they stay null if that fails and are then sent as
	 * null to both analytics loggers and the receipt request.
	 */
	private String  addedOn,amountStr,convinienceChargeStr;
	String txnIdStr,enrollmentIdStr;
	private AppCompatActivity activity = null;

	/**
	 * payuStatus comes from PayU's "status"; merchantStatus is the merchant statusCode or the
	 * value mapped from the status query, and may stay null.
	 */
	String payuStatus, merchantStatus;
	Status status;

	UserManager um=UserManager.getInstance();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// A context that is an Activity but not an AppCompatActivity throws ClassCastException
		// here; any other context leaves activity null, so later calls on it fail inside
		// onCreateView's catch.
		activity = context instanceof Activity ? (AppCompatActivity) context : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.payment_status, container, false);
		try
		{
			bundle=getArguments();
			((BaseActivity) activity).registerOnBackPressedListener(this);
			// Hidden for this screen; goToParentsRoom shows it again before leaving.
			activity.getSupportActionBar().hide();
			// If the argument is missing or is not JSON, the catch below reports it and none of
			// the views get filled.
			payuResponse = new JSONObject(bundle.getString("payu_response"));
			payuStatus = payuResponse.getString("status");
			if(bundle.containsKey("result") && bundle.getString("result")!=null)
			{
				getMerchantData(bundle);
			}
			else {
				// status is still null at this point, so this call returns at its first check
				// without sending a request.
				getTransactionStatus();
				HashMap<String, String> reportMap = new HashMap<>();
				reportMap.put("payu_response", payuResponse.toString());
				reportMap.put("merchantResponse", String.valueOf(merchantResponse));
				ErrorReportProvider.logError(new Exception("Merchant Data is Null"), reportMap);
			}

			paymentSuccessful=(TextView) view.findViewById(R.id.paymentSuccessful);
			paymentFailure=(TextView) view.findViewById(R.id.paymentFailure);
			paymentInProcess=(TextView) view.findViewById(R.id.paymentInProgress);

			amount=(TextView) view.findViewById(R.id.amount);
			convinienceCharge=(TextView) view.findViewById(R.id.convinienceCharge);
			schoolName=(TextView) view.findViewById(R.id.schoolName);
			time=(TextView) view.findViewById(R.id.time);
			date=(TextView) view.findViewById(R.id.date);
			txnId=(TextView) view.findViewById(R.id.txnId);

			send_email_receipt=(Button) view.findViewById(R.id.send_email_receipt);
			send_email_receipt.setOnClickListener(this);

			paymentHistory=(Button) view.findViewById(R.id.paymentHistory);
			paymentHistory.setOnClickListener(this);

			goToMyGrps=(Button) view.findViewById(R.id.goToMyGrps);
			goToMyGrps.setOnClickListener(this);

			llsendMessageInP2PGroup=(LinearLayout) view.findViewById(R.id.llsendMessageInP2PGroup);
			llShadow=(LinearLayout) view.findViewById(R.id.llShadow);
			btn_retry_payment =(Button) view.findViewById(R.id.btn_retry_payment);

			// Must follow getMerchantData, which sets merchantStatus; populateUi then needs both
			// status and the views found above.
			calculateStatus();

			populateUi(view);
			// This call runs after status is set, so a request is sent only when status is
			// IN_PROCESS.
			getTransactionStatus();
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", String.valueOf(payuResponse));
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}

		// Runs even when the try block failed; if status is still null, each logger reports the
		// failure and its event is not sent.
		logPaymentMadeEvent();

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		((BaseActivity) activity).removeOnBackPressedListener();
	}

	public void findViewsToSendP2PMsg(View view)
	{
		try
		{
			paymentStatusScrollView=(ScrollView) view.findViewById(R.id.scrollViewPaymentStatus);

			boolean isP2PGroupExists=checkIfP2PGroupExists();

			if(isP2PGroupExists)
			{
				// INVISIBLE rather than GONE keeps the panel laid out, so it has a real height
				// when the delayed animation reads getHeight.
				llsendMessageInP2PGroup.setVisibility(View.INVISIBLE);
				llShadow.setVisibility(View.INVISIBLE);

				userNameTxt=(TextView) view.findViewById(R.id.userNameTxt);
				yesSendMessageButton=(Button) view.findViewById(R.id.yesSendMessageButton);
				yesSendMessageButton.setOnClickListener(this);
				skipButton=(Button) view.findViewById(R.id.skipButton);
				skipButton.setOnClickListener(this);

				userNameTxt.setText("Congrats "+um.getFirstName()+"!");

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						bottomUpAnimation(llsendMessageInP2PGroup);
						paymentStatusScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				};
				// The 200 ms delay lets layout finish before the panel slides in and the scroll
				// view jumps to the bottom.
				paymentStatusScrollView.postDelayed(runnable,200);
			}
			else
			{
				llsendMessageInP2PGroup.setVisibility(View.GONE);
				llShadow.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			ErrorReportProvider.logError(e);
		}
	}

	public void bottomUpAnimation(View view)
	{
		try
		{
			// Starts the view shifted down by its own height and slides it to 0; for a 300 px
			// panel that is +300 to 0 over 500 ms.
			TranslateAnimation animate = new TranslateAnimation(0,0,view.getHeight(),0);
			animate.setDuration(500);
			// fillAfter keeps the view at the animation's final position once it ends.
			animate.setFillAfter(true);
			view.startAnimation(animate);
			view.setVisibility(View.VISIBLE);
			llShadow.setVisibility(View.VISIBLE);
		}
		catch(Exception e)
		{
			ErrorReportProvider.logError(e);
		}
	}

	public void animateAndGoto()
	{
		try
		{
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					topDownAnimation(llsendMessageInP2PGroup,true);
					paymentStatusScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			};
			paymentStatusScrollView.postDelayed(runnable,200);
		}
		catch(Exception e)
		{
			ErrorReportProvider.logError(e);
		}
	}

	public void topDownAnimation(View view, final Boolean isGoToParentsRoom)
	{
		try
		{
			// Reverse of bottomUpAnimation: slides from 0 down by the view's height.
			TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight());
			animate.setDuration(500);
			animate.setFillAfter(true);
			view.startAnimation(animate);
			view.setVisibility(View.GONE);
			llShadow.setVisibility(View.GONE);
			// The listener is attached after startAnimation. At the end it opens the parents' chat
			// only when the flag is true, which happens for the yes button and not for skip.
			animate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					if(isGoToParentsRoom)
					{
						goToParentsRoom();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
		catch (Exception e)
		{
			ErrorReportProvider.logError(e);
		}
	}

	public boolean checkIfP2PGroupExists()
	{
		// Overwrites the groupName field with the suffixed name, e.g. "ClassA" becomes
		// "ClassA_P2P"; goToParentsRoom later sends this value. A missing argument leaves the
		// field null.
		groupName=bundle.getString("groupName");
		if(groupName!=null)
		{
			groupName=groupName+"_P2P";
			String userType= um.getType();
			// The constant-first equals makes a null user type simply return false.
			if ("parent".equals(userType) && GroupMaster.isGroupExists(groupName)) {
				return true;
			}
		}
		return false;
	}


	private void calculateStatus()
	{
		// SUCCESS needs both sides to say "success". PayU "failure" or merchant "error" gives
		// ERROR. Anything else is IN_PROCESS: for example, PayU "success" with no result argument
		// leaves merchantStatus null. payuStatus is never null here because getString throws on a
		// missing key.
		if(payuStatus.equals("success")
				&& merchantStatus !=null &&merchantStatus.equals("success"))
		{
			status=Status.SUCCESS;
		}
		else if (payuStatus.equals("failure")
				|| (merchantStatus!=null && merchantStatus.equals("error")))
		{
			status=Status.ERROR;
		}
		else
		{
			status=Status.IN_PROCESS;
		}
	}

	private void getMerchantData(Bundle bundle)
	{
		try
		{
			// If result is not JSON or lacks statusCode, merchantStatus stays null and
			// calculateStatus decides from payuStatus alone.
			merchantResponse = new JSONObject(bundle.getString("result"));
			merchantStatus = merchantResponse.getString("statusCode");
			// "data" is read as a string and parsed again into its own object.
			merchantData = new JSONObject(merchantResponse.getString("data"));
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}
	}

	private void populateUi(View view)
	{
		// Can run twice, once from onCreateView and again when the status query resolves the
		// outcome.
		if (status == Status.SUCCESS)
		{
			paymentSuccessful.setVisibility(View.VISIBLE);
			findViewsToSendP2PMsg(view);
		}
		else if (status == Status.ERROR)
		{
			paymentFailure.setVisibility(View.VISIBLE);
            // A failed payment offers retry instead of an emailed receipt.
            send_email_receipt.setVisibility(View.GONE);
			btn_retry_payment.setVisibility(View.VISIBLE);
			btn_retry_payment.setOnClickListener(this);
		}
		else
		{
			paymentInProcess.setVisibility(View.VISIBLE);
			send_email_receipt.setVisibility(View.GONE);
		}
		// Details always come from the PayU response, whatever the status.
		populateUiUsingPayUResponse();
	}

	private void populateUiUsingPayUResponse()
	{
		try
		{
			schoolName.setText(um.getSchoolName());

			// txnIdStr is set first; the status query URL and the email receipt both use it.
			txnIdStr = payuResponse.getString("txnid");
			txnId.setText(txnIdStr);
			addedOn = payuResponse.getString("addedon");
			// addedon must hold date and time separated by a space: "D T" puts D in date and T in
			// time. Without a space, split[1] throws, the catch reports it, and the amount and
			// charge are never set.
			String[] split = addedOn.split(" ");
			time.setText(split[1]);
			date.setText(split[0]);

			// Runs last, so any failure above leaves amountStr and convinienceChargeStr null.
			setBaseAmountAndConvinienceCharge();
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}
	}

	private void setBaseAmountAndConvinienceCharge()
	{
		try
		{
			// udf1 arrives as a JSON string with its quotes escaped as &quot;. These are stripped,
			// not restored, so {&quot;amount&quot;:&quot;500&quot;} becomes {amount:500}. org.json
			// still accepts that because it tolerates unquoted names and values.
			udf1 = new JSONObject(payuResponse.getString("udf1").replace("&quot;",""));
			// A key missing from udf1 leaves both its text view and its string field unchanged.
			if(udf1.has("convinienceCharge")) {
				convinienceChargeStr = udf1.getString("convinienceCharge");
				// Shown with the rupee sign prefixed.
				convinienceCharge.setText("\u20b9"+convinienceChargeStr);
			}
			if(udf1.has("amount")) {
				amountStr = udf1.getString("amount");
				amount.setText("\u20b9"+amountStr);
			}
			if(udf1.has("enrollmentId")) {
				enrollmentIdStr = udf1.getString("enrollmentId");
			}
		}
		catch(JSONException e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}

	}

	/**
	 * Fills the same views from merchantData. Each setter catches its own failure, so one missing
	 * key doesn't stop the rest; time and date still come from PayU.
	 */
	private void populateUiUsingMerchatResponse()
	{
		try
		{
			setSchoolName();
			setBaseAmount();
			setTransactionId();
			setConvinienceCharge();
			String addedOn = payuResponse.getString("addedon");
			String[] split = addedOn.split(" ");

			time.setText(split[1]);
			date.setText(split[0]);
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}
	}

	private void setSchoolName() {
		schoolName.setText(um.getSchoolName());
	}

	private void setConvinienceCharge() {
		try
		{
			double amount = merchantData.getDouble("amount");
			double totalAmount=merchantData.getDouble("totalAmount");
			// The charge is the difference of two doubles, e.g. totalAmount 510 and amount 500
			// show "10.0", with no currency sign, unlike the udf1 path.
			convinienceCharge.setText(String.valueOf(totalAmount-amount));
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}
	}

	/**
	 * Puts totalAmount, not the base amount, into the amount view, along with the merchant
	 * transaction id.
	 */
	private void setTotalAmount() {
		try
		{
			amount.setText(merchantData.getString("totalAmount"));

			txnId.setText(merchantData.getString("transactionId"));
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}

	}

	private void setTransactionId() {
		try
		{
			txnId.setText(merchantData.getString("transactionId"));
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}
	}

	private void setBaseAmount() {
		try
		{
			amount.setText(merchantData.getString("amount"));
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}
	}

	@Override
	public void doBack() {

	}

	public void goToParentsRoom()
	{
		String autoFillMsg = activity.getResources().getString(R.string.paymentMadeAutoFillMsg);
		Bundle bundle = new Bundle();
		bundle.putString("messageText", autoFillMsg);
		// groupName here is the "_P2P" name set by checkIfP2PGroupExists.
		bundle.putString("groupNameToSelect", groupName);
		bundle.putInt("groupTypeId", GroupType.chatRoom.groupTypeValue);
		// Pops up to and including the fee-payment graph, so pressing back from the chat does not
		// return to this screen.
		NavOptions navOptions = new NavOptions.Builder()
				.setPopUpTo(R.id.nav_graph_pay_school_fee, true)
				.setLaunchSingleTop(true)
				.build();
		NavHostFragment.findNavController(this).navigate(R.id.action_global_nav_graph_group_chat, bundle, navOptions);

		// Restores the action bar hidden in onCreateView.
		activity.getSupportActionBar().show();
		Helper.tagCleverTapEvent(AnalyticsEvents.EventName.Successfull_Payment_Clicked_on_inform_other_parents_Yes.getValue(),null);
		Helper.firebaseTagEvents(AnalyticsEvents.EventName.Successfull_Payment_Clicked_on_inform_other_parents_Yes.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
	}

	public void showEmailReceiptPopUp(String transactionId, String enrollmentId){
		try
		{
			JSONObject data = new JSONObject();
			// With org.json, putting a null value removes the key, so a missing id is simply
			// absent from data.
			data.put("transactionId", transactionId);
			data.put("enrollmentId", enrollmentId);
			EmailReceiptPresenter.showEmailReceipt(activity, 1, data);
		}
		catch (Exception e)
		{
			ErrorReportProvider.logError(e);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.yesSendMessageButton:
				// The chain is animateAndGoto, then topDownAnimation with true, then
				// goToParentsRoom when the slide ends.
				animateAndGoto();
				Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_yes_inform_parents_payment.getValue(), null);
				break;

			case R.id.skipButton:
				topDownAnimation(llsendMessageInP2PGroup,false);
				break;

			case R.id.goToMyGrps:
				NavHostFragment.findNavController(this).popBackStack();
				Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_done_payment.getValue(), null);
				break;

			case R.id.send_email_receipt:

				// Both ids come from the PayU response and udf1, and are null if their parsing
				// failed.
				showEmailReceiptPopUp(txnIdStr, enrollmentIdStr);
				Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_send_email_receipt_payment.getValue(), null);
				break;
			case R.id.paymentHistory:
				NavHostFragment.findNavController(this).navigate(NavGraphMainDirections.Companion.actionGlobalPaymentHistoryParent());
				break;
			case R.id.btn_retry_payment:
				AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_retry_failed_transaction_fees_payment.getValue(), null);
				// Pops back to paySchoolFeesFragment but keeps it (not inclusive), then opens the
				// group list with argument 0.
				NavHostFragment.findNavController(this).
						navigate(NavGraphMainDirections.Companion
										 .actionGlobalNavGraphGroupList(0),
								 new NavOptions.Builder()
										 .setPopUpTo(R.id.paySchoolFeesFragment, false)
										 .build());
				break;
		}
	}

	/**
	 * toString returns the lowercase name that analytics send as "status", e.g. IN_PROCESS gives
	 * "inProgress".
	 */
	public enum Status {
		SUCCESS("success",0),
		ERROR("error",1),
		IN_PROCESS("inProgress",2)
		;

		int value;
		String name;
		Status(String name,int value)
		{
			this.value=value;
			this.name=name;
		}

		@Override
		public String toString() {
			return name;
		}
	}


	private void getFinalStatus()
	{
		if(payuStatus.equals("success"))
		{

		}
	}

	private void logPaymentMadeEvent()
	{
		// Sends Firebase first, then CleverTap, both with the same five properties.
		logFirebaseEvent();

		logCleverTapEvent();


	}

	private void logCleverTapEvent()
	{
		try
		{
			HashMap<String, Object> propertyMap = new HashMap<>();
			propertyMap.put("amount",amountStr);
			propertyMap.put("convinienceCharge",convinienceChargeStr);
			propertyMap.put("transactionId",txnIdStr);
			// A null status throws here; the catch reports it and this event is not sent.
			propertyMap.put("status",status.toString());
			propertyMap.put("timestamp",addedOn);

			Helper.tagCleverTapEvent(AnalyticsEvents.EventName.PAYMENT_MADE.getValue(),propertyMap);
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}
	}

	private void logFirebaseEvent()
	{
		try
		{
			Bundle propertyMap = new Bundle();
			propertyMap.putString("amount",amountStr);
			propertyMap.putString("convinienceCharge",convinienceChargeStr);
			propertyMap.putString("transactionId",txnIdStr);
			propertyMap.putString("status",status.toString());
			propertyMap.putString("timestamp",addedOn);

			Helper.LogFirebaseEvent(AnalyticsEvents.EventName.PAYMENT_MADE.getValue(),propertyMap);
		}
		catch(Exception e)
		{
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("payu_response", payuResponse.toString());
			reportMap.put("merchantResponse", String.valueOf(merchantResponse));
			ErrorReportProvider.logError(e, reportMap);
		}
	}

	// Queries the server for the transaction status while the payment is still in process
	private void getTransactionStatus()
	{
		try
		{
			// Only an unresolved payment is queried; SUCCESS, ERROR and a null status all return.
			if(status!=Status.IN_PROCESS)
			{
				return;
			}
			HashMap<String ,String> params=new HashMap<>();
			params.put("type","txnId");
			// Each call sends one GET to PAYMENTS plus txnIdStr with type=txnId. The handler
			// writes its result straight into this fragment's fields.
			new StringRequestManager(Request.Method.GET,TenoUrls.PAYMENTS+txnIdStr,params,new AbstractUIResponseHandler(activity){
				@Override
				public void serviceSuccessResponse(String responseTag, String response) {
					super.serviceSuccessResponse(responseTag, response);
					try
					{
						JSONObject jsonObject=new JSONObject(response);
						PaymentStatusFragment.this.merchantResponse=jsonObject;
						PaymentStatusFragment.this.merchantData=jsonObject.getJSONObject("data");
						// The answer's statusCode is the query's own; the payment's is the transaction's "status".
						String txStatus=merchantData.optString("status");
						// SUCCESS maps to "success" and FAIL maps to "error"; any other value
						// keeps the earlier merchantStatus.
						PaymentStatusFragment.this.merchantStatus=ServerEnums.PaymentStatus.SUCCESS.name().equals(txStatus) ? "success"
								: ServerEnums.PaymentStatus.FAIL.name().equals(txStatus) ? "error" : merchantStatus;
						// Resolving still needs PayU to agree. A SUCCESS answer with PayU
						// "success" gives SUCCESS, but with any other PayU status that is not
						// "failure" it stays IN_PROCESS and nothing is redrawn.
						PaymentStatusFragment.this.calculateStatus();
						View view=PaymentStatusFragment.this.getView();
						// getView is null once the view is destroyed, so a late answer updates
						// only the fields.
						if(view!=null && status!=Status.IN_PROCESS)
						{
							paymentInProcess.setVisibility(View.GONE);
							// The receipt button is shown here, but populateUi hides it again when
							// the result is ERROR.
							send_email_receipt.setVisibility(View.VISIBLE);
							PaymentStatusFragment.this.populateUi(view);
						}
					}
					catch (Exception e)
					{
						ErrorReportProvider.logError(e);
					}
				}

				@Override
				public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
					super.serviceErrorResponse(responseTag, params, response);
				}

				@Override
				public void networkErrorResponse(String responseTag, VolleyError error) {
					super.networkErrorResponse(responseTag, error);
				}
			}).makeRequest("get-transaction-status");
		}
		catch (Exception e)
		{
			ErrorReportProvider.logError(e);
		}
	}
}
