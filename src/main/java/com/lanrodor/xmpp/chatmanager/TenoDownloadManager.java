/*
 * Downloads an attachment through the system DownloadManager and opens the result once the
 * download ends. onPreExecute reads the file name and size from the "attachmentDetails" JSON
 * string. doInBackground enqueues the URL given to execute and polls the request's status every
 * 500 ms until it succeeds or fails. onPostExecute then opens the file using the download id saved
 * at enqueue.
 */
package com.lanrodor.xmpp.chatmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ProgressBar;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class TenoDownloadManager extends AsyncTask<String, Integer, String> {

    private final ProgressBar pBar;
    private final JSONObject jObj;
    private DownloadManager manager = null;
    /**
     * The download id returned by enqueue. Every query below filters on it, so it must be set
     * before they run.
     */
    private long id;
    private String fileName;
    private int size;

    public TenoDownloadManager(JSONObject jObj, ProgressBar pBar){
        this.jObj = jObj;
        this.pBar = pBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        manager = (DownloadManager)TenoContext.getInstance().getSystemService( Context.DOWNLOAD_SERVICE );
        if(jObj.has("attachmentDetails")){
            try {
                JSONObject attObj = new JSONObject(jObj.getString("attachmentDetails"));
               // Only the last path segment is kept, so "a/b/report.pdf" is saved as "report.pdf"
               // in Downloads.
               if (attObj.has("fileName")) {
                   fileName = new File(attObj.getString("fileName")).getName();
               }
                if (attObj.has("size")) {
                    // size arrives as a JSON string. A non-numeric value throws, is reported, and
                    // leaves size at 0.
                    size = Integer.valueOf(attObj.getString("size"));
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The attachment's URL is the first argument passed to execute.
        downloadUsingDownloadManager(params[0]);
        pBar.setMax(100);

        this.publishProgress(getDownloadedBytes());
        // enqueue returns at once: wait until the download ends, so onPostExecute opens the whole file
        while ((getDownloadedStatus() & (DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED)) == 0) {
            SystemClock.sleep(500);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // doInBackground returns once the download has ended. A failed download surfaces as
            // FileNotFoundException and is reported.
            manager.openDownloadedFile(id);
        } catch (FileNotFoundException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    private void downloadUsingDownloadManager(String attachUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(attachUrl));
        request.setDescription("PDF");
        request.setTitle("Teno File");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Without a file name, no destination is set and DownloadManager chooses where to store
        // the file.
        if (this.fileName != null) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.fileName);
        }
        id = manager.enqueue(request);
    }

    private int getDownloadedBytes() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);

        Cursor cur = manager.query(query);
        cur.moveToFirst();
        int bytes_downloaded = cur.getInt(cur.getColumnIndex(
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        cur.close();

        return bytes_downloaded;
    }

    private int getDownloadedStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);

        Cursor cur = manager.query(query);
        // A missing row counts as failed, so a download removed from the manager still ends the
        // polling loop.
        int status = cur.moveToFirst() ? cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;

        cur.close();

        return status;
    }

    /**
     * Returns the index of the total-size column in the query cursor, not a byte count.
     */
    private int getTotalSizeColumnIndex() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);

        Cursor cur = manager.query(query);
        int colm_id = cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        cur.close();

        return colm_id;
    }
}
