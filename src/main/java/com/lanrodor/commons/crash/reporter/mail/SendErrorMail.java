/*
 * Builds an error report as text with bold-tagged labels and blank-line separators, then posts it
 * as a JSON command to the error-mail service endpoint. sendMail appends, in this order, the
 * server domain, signed-in user details, OS and device data, the optional display size, app
 * version, IP address, the error text, any extra key/value pairs and the key names of one
 * preferences file. send and sendWithExtraInfo are fire-and-forget wrappers: they pass the
 * recipient held in the field and the shared subject constant, and discard any exception.
 */
package com.lanrodor.commons.crash.reporter.mail;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.support.ErrorReportConstant;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendErrorMail
{

    /**
     * Recipient used by both wrappers; sendMail itself reads only its own to parameter, which
     * shadows this field.
     */
    private final String to;

    public SendErrorMail()
    {
        this.to = "dev@reports.example";
    }

    /**
     * Returns false only when a step outside the two inner try blocks throws, for example
     * getPackageInfo or a null body. A JSONException or a failure while adding extras still yields
     * true. True means the request reached execute(), not that a mail arrived.
     */
    public boolean sendMail(Display display, String subject, String body, HashMap<String, String> extraInfo,
                             String to) throws Exception
    {
        try
        {
            String versionName = Build.VERSION.RELEASE;
            String model = Build.MANUFACTURER + " " + Build.MODEL;
            StringBuilder builder = new StringBuilder();
            PackageManager packageMan = TenoContext.getInstance().getPackageManager();
            UserManager userManager = UserManager.getInstance();
            builder.append("<b>Server Domain:</b> ");
            builder.append(TenoUrls.TENO_JAVA_SERVICE);
            builder.append("\n\n");
            // User id, name and role are added only for a signed-in user; otherwise the report
            // carries device data alone.
            if (userManager.isLoggin())
            {
                builder.append("<b>User id:</b> ");
                builder.append(userManager.getUserId());
                builder.append("\n\n");
                builder.append("<b>Name:</b> ");
                builder.append(userManager.getFirstName() + " " + userManager.getLastName());
                builder.append("\n\n");
                builder.append("<b>Role:</b> ");
                builder.append(userManager.getType());
                builder.append("\n\n");
            }
            builder.append("<b>Version Name:</b> ");
            builder.append(versionName);
            builder.append("\n\n");
            builder.append("<b>Model:</b> ");
            builder.append(model);
            builder.append("\n\n");
            builder.append("<b>Brand:</b> ");
            builder.append(Build.BRAND);
            builder.append("\n\n");
            if (display != null)
            {
                int width = display.getWidth();
                int height = display.getHeight();
                // Height comes first: a display 1080 wide and 1920 high gives "1920 x 1080".
                String displayDimensions = height + " x " + width;
                builder.append("<b>Display Dimensions:</b> ");
                builder.append(displayDimensions);
                builder.append("\n\n");
            }
            builder.append("<b>App Version Name:</b> ");
            // The package lookup runs once for each of the two version fields; if it fails, the
            // outer catch returns false and nothing is sent.
            builder.append(packageMan.getPackageInfo(TenoContext.getInstance().getPackageName(), 0).versionName);
            builder.append("\n\n");
            builder.append("<b>App Version Code:</b> ");
            builder.append(packageMan.getPackageInfo(TenoContext.getInstance().getPackageName(), 0).versionCode);
            builder.append("\n\n");
            builder.append("<b>IP Address:</b> ");
            builder.append(Helper.getIPAddress(TenoContext.getInstance()));
            builder.append("\n\n");
            // Tabs become four spaces and carriage returns become newlines, so the trace keeps its
            // layout in the text body.
            body = body.replace("\t", "    ").replace("\n", "\n").replace("\r", "\n");
            builder.append("<b>Error Trace:</b>\n ");
            builder.append(body);
            // Extras and preference keys are best effort: a failure here drops whatever is left of
            // them, but the mail is still sent with what was already built.
            try
            {
                if (extraInfo != null)
                {
                    // Each entry is removed after it is written, so the caller's map is empty once
                    // the loop finishes.
                    Iterator it = extraInfo.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Map.Entry pair = (Map.Entry) it.next();
                        builder.append("<b>" + pair.getKey() + ":</b> ");
                        builder.append(pair.getValue());
                        builder.append("\n\n");
                        it.remove(); // avoids a ConcurrentModificationException
                    }
                }
                SharedPreferences pref = TenoContext.getInstance().getSharedPreferences("loggedInUserMap",
                        Context.MODE_MULTI_PROCESS);
                builder.append("<b>SharedPref:</b>\n ");
                // Only the key names of that preferences file are listed, never their values.
                builder.append(pref.getAll().keySet().toString());
            }
            catch (Exception ignore)
            {
                //ignore
            }
            // Create the email message
            try
            {
                JSONObject json = new JSONObject();
                json.put("command", "errorMail");
                json.put("receipientEmail", to);
                // The send time, as Date.toString(), is appended to the subject after a dash.
                json.put("emailSubject", subject + " - " + new Date());
                json.put("emailBody", builder.toString());
                Map<String, String> data = new HashMap<>();
                // The whole JSON object travels as one string under the single form key command.
                data.put("command", json.toString());
                // The handler is an empty anonymous subclass, so no response or failure is acted
                // on here.
                ServiceRequestManager serviceRequestManager = new ServiceRequestManager("send-error-mail",
                        TenoUrls.ERROR_EMAIL_SERVICE, data, new AbstractTaskResponseHandler()
                {
                });
                serviceRequestManager.execute();
            }
            catch (JSONException e)
            {
            }
        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    /**
     * Wrapper for a plain trace with no extras; any exception from sendMail is swallowed and its
     * boolean result dropped.
     */
    public void send(String errorContent, Display display)
    {
        try
        {
            sendMail(display, ErrorReportConstant.ERROR_MAIL_SUBJECT, errorContent, null, to);
        }
        catch (Exception ignore)
        {
            //ignore
        }
    }

    /**
     * Same as send but forwards extraInfo, which sendMail empties as it writes each entry.
     */
    public void sendWithExtraInfo(String mailData, HashMap<String, String> extraInfo, Display display)
    {
        try
        {
            sendMail(display, ErrorReportConstant.ERROR_MAIL_SUBJECT, mailData, extraInfo, to);
        }
        catch (Exception ignore)
        {
            //ignore
        }
    }
}
