/*
 * Dialog fragment that lets a user ask for payments to be enabled by mailing a support request
 * through the shared Java service. A tap sends the request and disables the button. The response
 * handler receives this fragment as its OnResponseCallback. onResponse then shows a toast, opens
 * the next payment setup screen for school accounts based on the profile's stage flags, and
 * dismisses the dialog. On dismissal, the target fragment is notified if it was taken as a
 * listener.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.callbacks.OnResponseCallback;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.api.ResponseHandlers;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EnablePaymentsDialogFragment extends DialogFragment implements View.OnClickListener, OnResponseCallback, DialogInterface.OnDismissListener {

    private View v = null;
    private Button sendMail = null;
    private AppCompatActivity activity;
    private OnDialogResponseListener dialogResponseListener;

    /**
     * Creates the fragment with an empty arguments Bundle, and nothing here reads any arguments.
     */
    public static EnablePaymentsDialogFragment newInstance()
    {
        Bundle args = new Bundle();
        EnablePaymentsDialogFragment fragment = new EnablePaymentsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EnablePaymentsDialogFragment()
    {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host only when it is an Activity and casts it to AppCompatActivity, which the
        // toasts and the fragment navigation use later.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.dialog_fragment_enable_payments, container, false);
        getDialog().setTitle("Interested in payments");

        // findViews must run before setViews, because setViews registers the click listener on the
        // button that findViews looks up.
        findViews();
        setViews();
        return v;
    }

    public void findViews()
    {
        sendMail = (Button) v.findViewById(R.id.send_mail_button_enable_payments_dialog_fragment);
    }

    public void setViews()
    {
        sendMail.setOnClickListener(this);
        try {
            // A null target fragment leaves the listener null. A target that does not implement
            // the interface throws here, and the error is only printed, which also leaves the
            // listener null.
            dialogResponseListener = (OnDialogResponseListener) getTargetFragment();
        } catch (Throwable exp) {
            exp.printStackTrace();
        }
    }

    public void sendMail()
    {
        // When offline, nothing is sent and the button stays enabled, although onClick still
        // records the analytics event.
        if(Helper.isNetworkConnected())
        {
            // Enable Payments Mail
            try{
                JSONObject jsonObject = new JSONObject();
                // The subject embeds the user's mobile number. The whole object is later sent as
                // one string parameter named command.
                jsonObject.put("subject", "Interested in payments " +UserManager.getInstance().getMobileNumber());
                jsonObject.put("description", "Enable payments ");
                jsonObject.put("loggedInUserId",UserManager.getInstance().getUserId());
                jsonObject.put("command", "enable-payment-support-mail");

                Map<String, String> params;

                params = new HashMap<String, String>();
                params.put("command", jsonObject.toString());

                // This fragment is passed as the handler's callback, together with the trailing
                // true.
                new ServiceRequestManager("enable-payment-support-mail", TenoUrls.TENO_JAVA_SERVICE,
                                        params, new ResponseHandlers().new IsPaymentEnabledResponseHandler(activity,this,true)

                ).execute();

                // Disabling the button after the request is started blocks repeat taps from
                // sending duplicate mails.
                sendMail.setEnabled(false);

            }catch(Exception e){
                ErrorReportProvider.logError(e);
            }

        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if( id == R.id.send_mail_button_enable_payments_dialog_fragment)
        {
            sendMail();
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_yes_interested_payment.getValue(),null);

        }
    }

    @Override
    public void onResponse(boolean isMailSent) {

        if( isMailSent){
            // Mail Sent
            Helper.showToast(activity.getResources().getString(R.string.strIntersetedPaymentsThanks), Toast.LENGTH_LONG, Gravity.CENTER);

        }else{
            // Mail Error
            Helper.showToast(activity.getResources().getString(R.string.strIntersetedPaymentsError), Toast.LENGTH_SHORT, Gravity.CENTER);

        }

        // Only school accounts move on to payment setup; other roles see only the toast before the
        // dialog closes.
        if (RoleType.school.value.equals(UserManager.getInstance().getType())) { // is School


            UserManager userObject = UserManager.getInstance();

            // Get Stage's data of Profile
            Boolean isStage1Complete = userObject.getBooleanValue("isStage1Complete");
            Boolean isStage2Complete = userObject.getBooleanValue("isStage2Complete");
            Boolean isStage3Complete = userObject.getBooleanValue("isStage3Complete");

            /* If no profile stage is completed */
            if (!isStage1Complete && !isStage2Complete && !isStage3Complete) {
                // With no stage complete, the pre-enable screen opens. If any stage is complete,
                // the enable screen opens with the payment flag, the filing status and all three
                // stage flags in its Bundle. Example: stage 1 true and the others false opens
                // ENABLE_PAYMENT with isStage1Complete set to true.
                Helper.showFragment(activity, this, FragmentEnum.PRE_ENABLE_PAYMENT, true);
            }
            else {
                Bundle bundle = new Bundle();

                String businessFilingStatus = userObject.getValue("businessFilingStatus");
                bundle.putBoolean("isPaymentEnabled",userObject.getBooleanValue("isPaymentEnabled"));
                bundle.putString("businessFilingStatus", businessFilingStatus);

                // Get Stage's data of Profile
                bundle.putBoolean("isStage1Complete",isStage1Complete);
                bundle.putBoolean("isStage2Complete",isStage2Complete);
                bundle.putBoolean("isStage3Complete",isStage3Complete);

                Helper.showFragment(activity, this, FragmentEnum.ENABLE_PAYMENT, true, bundle);

            }

        }

        // dismiss runs for every response, so onDismiss then notifies the listener.
        dismiss();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dialogResponseListener!=null) {
            dialogResponseListener.onDialogDismiss();
        }
    }
}
