/*
 * Downloads one file through the platform DownloadManager and opens it once the download ends.
 * onPreExecute fetches the manager and reads the target file name and size from the
 * attachmentDetails JSON. doInBackground enqueues the URL, keeps the returned id, and polls that
 * id's status every 500 ms until the download succeeds or fails. onPostExecute then opens the file
 * by the same id. The id and manager fields tie these steps together, so the query helpers only
 * work after enqueue has run.
 */
package com.lanrodor.main.chatmanager;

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
    private final JSONObject jObj;
    private final ProgressBar pBar;
    private DownloadManager manager=null;
    /**
     * Set by enqueue in doInBackground. Every query helper filters on it, so they return a
     * matching row only after that call.
     */
    private long id;
    /**
     * Stays null when attachmentDetails has no fileName or the name is rejected. In that case no
     * destination is set on the request.
     */
    private String fileName;
    private int size;
    public TenoDownloadManager(JSONObject jObj, ProgressBar pBar){
        this.jObj = jObj;
        this.pBar= pBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        manager=(DownloadManager) TenoContext.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        if(jObj.has("attachmentDetails")) {
            try {
                // attachmentDetails is read as a string and parsed again into its own object.
                JSONObject attachmentDetails = new JSONObject(jObj.getString("attachmentDetails"));
                if(attachmentDetails.has("fileName")) {
                    fileName = toAttachmentFileName(attachmentDetails.getString("fileName"));
                }
                if(attachmentDetails.has("size")) {
                    // size arrives as decimal text. A non-number throws NumberFormatException,
                    // which is caught below like the other errors and leaves size at 0.
                    size = Integer.valueOf(attachmentDetails.getString("size"));
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    /**
     * Keeps only the last path segment, e.g. "docs/report.pdf" gives "report.pdf". It rejects "",
     * "." and "..", so the saved file lands directly in Downloads.
     */
    private static String toAttachmentFileName(String name) {
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            throw new IllegalArgumentException("Invalid attachment file name: " + name);
        }
        return baseName;
    }

    @Override
    protected String doInBackground(String... aurl) {
            downloadUsingDownloadManager(aurl[0]);
        pBar.setMax(100);
            publishProgress(getDownloadedBytes());
        // enqueue returns at once: wait until the download ends, so onPostExecute opens the whole file
        while ((getDownloadedStatus() & (DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED)) == 0) {
            SystemClock.sleep(500);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
            super.onPostExecute(result);
        try {
            // id comes from enqueue in doInBackground, which returns once the download has ended.
            // openDownloadedFile throws FileNotFoundException when the download failed, and that is
            // mailed as an error.
            manager.openDownloadedFile(id);
        } catch (FileNotFoundException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    private void downloadUsingDownloadManager(String fileURL) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURL));
        request.setDescription("PDF");   //appears the same in Notification bar while downloading
        request.setTitle("Teno File");
        request.allowScanningByMediaScanner();
        // The notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved in the public Downloads folder, using the name from attachmentDetails.
        if (fileName != null) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        id= manager.enqueue(request);
    }

    private int getDownloadedBytes(){
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor =manager.query(query);
        cursor.moveToFirst();
        int bytes_downloaded=cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        cursor.close();
        return bytes_downloaded;
    }
    private int getDownloadedStatus(){
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor =manager.query(query);
        // When no row matches id, for example after the download is removed, the status counts as
        // STATUS_FAILED so the polling loop ends.
        int bytes_downloaded=cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
        cursor.close();
        return bytes_downloaded;
    }
    private int getFileSize(){
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor =manager.query(query);
        int bytes_downloaded=cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        cursor.close();
        return bytes_downloaded;
    }
}
