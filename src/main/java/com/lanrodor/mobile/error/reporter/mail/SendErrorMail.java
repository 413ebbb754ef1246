/*
 * Builds an HTML-tagged diagnostic report and posts it to the error email service as an errorMail
 * command through ServiceRequestManager. The report covers the signed-in user, the device, the
 * display, the app version, the IP address and the error trace. send and sendWithExtraInfo both go
 * through sendMail with the fixed subject and the recipient set in the constructor, and they
 * swallow any exception. sendMail works in three guarded stages. A failure in the core details
 * aborts with false, failures while adding optional extras and preference key names are ignored,
 * and the last stage builds and executes the request.
 */
package com.lanrodor.mobile.error.reporter.mail;

import static com.lanrodor.mobile.error.reporter.support.ErrorReportConstant.ERROR_MAIL_SUBJECT;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;

import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendErrorMail {

    /**
     * Recipient fixed by the constructor and handed to sendMail by send and sendWithExtraInfo;
     * sendMail itself reads only its own to parameter.
     */
    private String to;

    public SendErrorMail() {
        this.to = "dev-team@mail.example";
    }

    /**
     * A true result means building the request and calling execute threw nothing; the attached
     * AbstractTaskResponseHandler has only empty callbacks, so whatever the service answers is
     * ignored.
     */
    public boolean sendMail(Display display, String subject, String msg,
                            HashMap<String, String> errorLogsAndObjects, String to) throws Exception {
        StringBuilder msgBody;
        try {
            String os_build_number = Build.VERSION.RELEASE;
            String deviceInfo = Build.MANUFACTURER + " "
                    + Build.MODEL;

            msgBody = new StringBuilder();

            PackageManager pm = TenoContext.getInstance().getPackageManager();
            UserManager loggedInUser = UserManager.getInstance();

            msgBody.append("<b>Server Domain:</b> ").append(TenoUrls.TENO_JAVA_SERVICE).
                    append("\n\n");
            // User lines appear only when UserManager reports a login, so reports raised before
            // sign-in still carry device and app details.
            if (loggedInUser.isLoggin()) {
                msgBody.append("<b>User id:</b> ").append(loggedInUser.getUserId()).
                        append("\n\n");
                msgBody.append("<b>Name:</b> ").append(loggedInUser.getFirstName() + " " + loggedInUser.getLastName()).
                        append("\n\n");
                msgBody.append("<b>Role:</b> ").append(loggedInUser.getType()).
                        append("\n\n");
            }
            msgBody.append("<b>Version Name:</b> ").append(os_build_number).
                    append("\n\n");
            msgBody.append("<b>Model:</b> ").append(deviceInfo).
                    append("\n\n");
            msgBody.append("<b>Brand:</b> ").append(Build.BRAND).
                    append("\n\n");
            if (display != null) { // in case of some non-activity threads display can be null
                int width = display.getWidth();
                int height = display.getHeight();
                // Height comes first, so a display 1080 wide and 1920 tall reads "1920 x 1080".
                String sizeString = height + " x " + width;
                msgBody.append("<b>Display Dimensions:</b> ").append(sizeString).
                        append("\n\n");
            }
            // A NameNotFoundException from getPackageInfo lands in the catch below, making
            // sendMail return false before anything is sent.
            msgBody.append("<b>App Version Name:</b> ").append(pm.getPackageInfo(TenoContext.getInstance().getPackageName(), 0).versionName).
                    append("\n\n");
            msgBody.append("<b>App Version Code:</b> ").append(pm.getPackageInfo(TenoContext.getInstance().getPackageName(), 0).versionCode).
                    append("\n\n");
            msgBody.append("<b>IP Address:</b> ").append(Helper.getIPAddress(TenoContext.getInstance())).
                    append("\n\n");

            // Tabs become four spaces so indented stack frames keep their layout once rendered,
            // e.g. "\tat Foo" becomes "    at Foo".
            String trace = msg.replace("\t", "    ");
            trace = trace.replace("\n", "\n");
            trace = trace.replace("\r", "\n");
            msgBody.append("<b>Error Trace:</b>\n ").append(trace);

        } catch (Exception e) {
            return false;
        }

        // Errors in this optional section are swallowed, so the report still goes out with
        // whatever was appended before the failure.
        try {
            // Extra entries follow the trace in HashMap iteration order, which is unspecified, and
            // each is removed through the iterator, so the caller's map is empty afterward.
            if (errorLogsAndObjects != null) {
                Iterator it = errorLogsAndObjects.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();

                    msgBody.append("<b>").append(pair.getKey()).append(":</b> ").append(pair.getValue()).append("\n\n");
                    it.remove();
                }
            }

            SharedPreferences settings = TenoContext.getInstance().getSharedPreferences("loggedInUserMap", Context.MODE_MULTI_PROCESS);
            Map<String, ?> keys = settings.getAll();
            // Only the preference key names are appended, formatted as a Set's toString, never the
            // stored values.
            msgBody.append("<b>SharedPref:</b>\n ").append(keys.keySet().toString());
        } catch (Exception e) {

        }

        try {
            try {
                // The recipient, a subject suffixed with the current Date's toString, and the body
                // travel inside one JSON object sent as the single "command" request parameter.
                JSONObject command = new JSONObject();
                command.put("command", "errorMail");
                command.put("receipientEmail", to);
                command.put("emailSubject", subject + " - " + new Date());
                command.put("emailBody", msgBody.toString());
                Map<String, String> reqData = new HashMap<String, String>();
                reqData.put("command", command.toString());
                // Tagged "send-error-mail"; the anonymous handler overrides nothing, so no
                // callback reacts to the outcome.
                ServiceRequestManager handler = new ServiceRequestManager("send-error-mail", TenoUrls.ERROR_EMAIL_SERVICE, reqData,
                        new AbstractTaskResponseHandler() {
                        });
                handler.execute();
            } catch (JSONException e) {

            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the default subject and no extra entries; every exception is swallowed, so callers
     * never learn whether the report went out.
     */
    public void send(String errorMessage, Display display) {
        try {
            sendMail(display, ERROR_MAIL_SUBJECT, errorMessage, null, to);
        } catch (Exception e) {
        }
    }

    /**
     * Like send, but sendMail appends the errorLogs entries to the body and empties the map while
     * doing so.
     */
    public void sendWithExtraInfo(String errorMessage, HashMap<String, String> errorLogs, Display display) {
        try {
            sendMail(display, ERROR_MAIL_SUBJECT, errorMessage, errorLogs, to);
        } catch (Exception e) {

        }
    }
}
