/*
 * Uploads a file attachment to the attachment service in 8192-byte chunks on a background thread,
 * then sends the chat message that carries it. The constructor reads the resume offset and other
 * fields from the message JSON. onPreExecute registers the task in TenoContext.uploadTaskMap under
 * the message's primaryKey. doInBackground then loops over uploadFileToServer, passing each
 * returned fileId into the next chunk's request. Progress, cancellation and completion go to
 * listeners through one shared Bundle whose subAction changes with each event. A failed chunk
 * cancels the task, so onCancelled removes it from the map and shows a retry toast, and
 * onPostExecute does not run.
 */
package com.lanrodor.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.teacher.SendMessageHelper;
import com.pelvovik.teno.teacher.SendMessagesResponseHandler;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends AsyncTask<String, Integer, String> {

	private File file = null;
	private JSONObject obj = null;
	private JSONObject attachmentObj = null;
	/**
	 * Offset this run resumed from; after a failed chunk, the fileId is saved back to cache only
	 * if progress has moved past this offset.
	 */
	private int firstStartIndex = 0;
	/**
	 * Byte offset of the next chunk. It grows by a full 8192 after each successful chunk, so after
	 * the last chunk it can be larger than size.
	 */
	public int progressInBytes = 0;
	private int size;
	private String fileId;
	private String primaryKey;
	public String grpId, rawSentTime;
	public int chatId;
	private UserManager um;
	private Activity activity;
	public TaskStatus taskStatus;
	/**
	 * Last fileId the server returned in this run, kept because fileId is overwritten with null
	 * when a chunk fails.
	 */
	private String uniquefileId = null;
	/**
	 * Reused for every broadcast, so keys put earlier (chatId, groupId, primaryKey,
	 * displayFileName) travel with each later event too.
	 */
	private Bundle bundle = new Bundle();
	private int updateCount = 0;

	public UploadTask(File file, JSONObject obj, Activity activity) throws JSONException {
		this.file = file;
		this.obj = obj;
		// attachmentDetails is held as a JSON string inside the message, so it is parsed into its
		// own object; a missing key or bad JSON throws JSONException out of the constructor.
		this.attachmentObj = new JSONObject(obj.getString("attachmentDetails"));
		// A non-zero progressInBytes means an earlier run uploaded part of the file, and this task
		// resumes from there.
		this.firstStartIndex = attachmentObj.getInt("progressInBytes");
		this.progressInBytes = firstStartIndex;
		this.activity = activity;
		this.grpId = obj.optString("groupId");
		this.chatId = obj.optInt("chatId");

		bundle.putInt("chatId", this.chatId);
		bundle.putString("groupId", this.grpId);
		bundle.putString("action", "uploadTask");
		bundle.putString("displayFileName", attachmentObj.getString("displayFileName"));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		taskStatus = TaskStatus.PENDING;
		try {
			primaryKey = obj.getString("primaryKey");

			bundle.putString("primaryKey", this.primaryKey);
			um = UserManager.getInstance();
			// Registering before the upload starts lets other code find the running task by
			// primaryKey; onCancelled removes the entry.
			TenoContext.uploadTaskMap.put(primaryKey, this);
			Helper.broadcastData(bundle);

			// A stored fileId is kept so a resumed upload continues the same server file;
			// doInBackground drops it when starting from 0.
			if (attachmentObj.has("fileId"))
				fileId = attachmentObj.getString("fileId");

		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = "";
		int updatedAttachmentLength = 0;
		try {

			taskStatus = TaskStatus.RUNNING;
			// size is the divisor in onProgressUpdate, so it must be set before the first
			// publishProgress.
			this.size = (int) file.length();

			// When the recorded offset already reaches the file length, no chunk is sent and the
			// message is forwarded at once, because updatedAttachmentLength stays 0.
			if (size > this.progressInBytes) {
				// Starting from offset 0 means a fresh upload, so any stale fileId is discarded
				// and the server assigns a new one.
				if (this.progressInBytes == 0)
					fileId = null;

				int bufferSizeInBytes = 8192;

				do {
					// Upload File to server and returns fileId on successful
					// upload.
					fileId = uploadFileToServer(file, progressInBytes, bufferSizeInBytes, fileId);

					// Return if file upload didn't succeeded.
					if (fileId == null) {
						// The last good fileId is cached only when this run uploaded at least one
						// chunk, so a later retry can resume with it.
						if (this.progressInBytes > this.firstStartIndex && uniquefileId != null) {
							attachmentObj.put("fileId", uniquefileId);
							SyncHelper.updateAttachmentsToCache(attachmentObj);
						}
						// Cancelling makes AsyncTask call onCancelled instead of onPostExecute,
						// which broadcasts taskCancelled and shows the toast.
						cancel(false);
						return null;
					} else
						uniquefileId = fileId;

					// For a 20000-byte file the chunks start at 0, 8192 and 16384; after the
					// third, progress is 24576, the loop stops and 20000 is published.
					this.progressInBytes = this.progressInBytes + bufferSizeInBytes;

					// Update upload progress.
					publishProgress(this.progressInBytes > this.size ? this.size : this.progressInBytes);

				} while (this.progressInBytes <= this.size && !isCancelled());

				// Return if cancelled.
				if (isCancelled())
					return null;

				// The final fileId is written into the attachment and cached; a cache result of -1
				// cancels instead of sending the message.
				attachmentObj.put("fileId", uniquefileId);
				updatedAttachmentLength = SyncHelper.updateAttachmentsToCache(attachmentObj);

			}

			if (updatedAttachmentLength != -1) {
				// Forward chat message to server on successful upload of
				// attachments.
				obj.put("attachmentDetails", attachmentObj);
				// One-to-one messages go through the chat send and every other type through the
				// general message send, each with a response handler built on the same message.
				if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(obj.optString("type")))
					SendMessageHelper.sendChatMessageToServer(obj, new SendMessagesResponseHandler(obj));
				else
					SendMessageHelper.sendMessageToServer(obj, new SendMessagesResponseHandler(obj));
			} else
				cancel(false);
		}

		catch (Exception e) {
			// Any exception, including a JSON error from the cache update, cancels the task so
			// listeners see taskCancelled.
			cancel(false);
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return serverResponse;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Runs on the UI thread after a cancel(false) call from doInBackground or
		// uploadFileToServer.
		taskStatus = TaskStatus.FAILED;
		TenoContext.uploadTaskMap.remove(primaryKey);

		bundle.putString("subAction", "taskCancelled");
		Helper.broadcastData(bundle);
		showErrorInUpload();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Update UI thread here for upload progress.
		try {
			int progressInBytes = values[0];
			// Integer division: 8192 bytes of a 20000-byte file gives 819200 / 20000 = 40 percent.
			int progressInPercentage = progressInBytes * 100 / this.size;
			// The current offset and percentage are written back into attachmentDetails on obj.
			attachmentObj.put("progressInBytes", progressInBytes);
			attachmentObj.put("progressInPercentage", progressInPercentage);

			obj.put("attachmentDetails", attachmentObj);

			bundle.putString("subAction", "updateProgress");
			bundle.putInt("progressInPercentage", progressInPercentage);

			Helper.broadcastData(bundle);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Reached only when doInBackground finished without cancel, which includes the path that
		// forwarded the message.
		taskStatus = TaskStatus.ATTACHMENT_SENT;
		bundle.putString("subAction", "taskCompleted");
		Helper.broadcastData(bundle);
	}

	/**
	 * Sends one chunk as a multipart POST and returns the fileId from the server's JSON reply, or
	 * null after cancelling the task on any failure. The form carries accessToken when one is
	 * stored, the start offset, the chunk length, the fileid of earlier chunks when given, and the
	 * file bytes from start.
	 */
	public String uploadFileToServer(File file, int start, int length, String fileid) {
		int bytesRead, bufferSize;
		// File bytes are copied in reads of at most 1024 bytes, so an 8192-byte chunk takes eight
		// reads.
		int maxBufferSize = 1 * 1024;
		InputStream inputStream = null;
		String fileId = null;

		try {

			String serverUrl = TenoUrls.TENO_JAVA_ATTACHMENT_SERVICE;
			String filename = file.getName();

			FileInputStream fileInputStream = new FileInputStream(file);
			URL url = new URL(serverUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("ENCTYPE", "multipart/form-data");
			// Chunk length 0 selects the default chunk size, so the body is streamed without a
			// Content-Length.
			conn.setChunkedStreamingMode(0);
			// A random boundary makes it unlikely that the separator matches bytes inside the
			// file.
			String boundary = "Boundary-" + UUID.randomUUID().toString();

			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			String accessToken = UserManager.getInstance().getValue("accessToken");

			conn.setReadTimeout(30000);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			String val = null;

			if (accessToken != null) {
				val = "--" + boundary + "\r\n";
				dos.write(val.getBytes("utf-8"));

				val = "Content-Disposition: form-data; name=\"accessToken\"" + "\r\n\r\n";
				dos.write(val.getBytes("utf-8"));
				val = accessToken + "\r\n";
				dos.write(val.getBytes("utf-8"));
			}

			val = "--" + boundary + "\r\n";
			dos.write(val.getBytes("utf-8"));
			val = "Content-Disposition: form-data; name=\"start\"" + "\r\n\r\n";
			dos.write(val.getBytes("utf-8"));
			val = start + "\r\n";
			dos.write(val.getBytes("utf-8"));

			val = "--" + boundary + "\r\n";
			dos.write(val.getBytes("utf-8"));
			val = "Content-Disposition: form-data; name=\"length\"" + "\r\n\r\n";
			dos.write(val.getBytes("utf-8"));
			val = length + "\r\n";
			dos.write(val.getBytes("utf-8"));

			if (fileid != null) {
				val = "--" + boundary + "\r\n";
				dos.write(val.getBytes("utf-8"));
				val = "Content-Disposition: form-data; name=\"fileid\"" + "\r\n\r\n";
				dos.write(val.getBytes("utf-8"));
				val = fileid + "\r\n";
				dos.write(val.getBytes("utf-8"));
			}

			if (file != null) {
				// create a buffer of maximum size
				bufferSize = Math.min(maxBufferSize, length);
				byte[] buffer = new byte[bufferSize];
				String mimeType = null;

				val = "--" + boundary + "\r\n";
				dos.write(val.getBytes("utf-8"));
				val = "Content-Disposition: form-data; name=\"file\"; filename=" + "\"" + filename + "\"" + "\r\n";
				dos.write(val.getBytes("utf-8"));

				String extension = Helper.getFileExtension(file);

				if (extension != null)
					mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

				val = "Content-Type: " + mimeType + "\r\n" + "\r\n";
				dos.write(val.getBytes("utf-8"));

				// Skipping to start makes this request carry only the bytes from start onward, up
				// to length of them.
				fileInputStream.skip(start);

				// read file and write it into form...
				int totalBytesRead = 0;
				int numBytesToRead = 0;
				while (true) {

					// The last read is trimmed so no more than length bytes are sent; end of file
					// also stops the loop, which makes the final chunk shorter.
					numBytesToRead = Math.min(bufferSize, length - (totalBytesRead));
					bytesRead = fileInputStream.read(buffer, 0, numBytesToRead);

					if (bytesRead == -1)
						break;

					dos.write(buffer, 0, bytesRead);
					totalBytesRead += bytesRead;

					if (totalBytesRead >= length)
						break;
				}

				val = "\r\n--" + boundary + "--" + "\r\n";
				dos.write(val.getBytes("utf-8"));
				fileInputStream.close();
				dos.flush();
				dos.close();
			}

			// Read message from the server.
			inputStream = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			while ((bytesRead = inputStream.read(b)) != -1) {
				bos.write(b, 0, bytesRead);
			}

			String serverResponse = new String(bos.toByteArray(), 0, bos.size(),"UTF-8");

			// The reply must be JSON with responseCode; fileData holds another JSON string whose
			// fileId is returned.
			JSONObject jsonObject = new JSONObject(serverResponse);
			String serverResponseCode = jsonObject.getString("responseCode");

			if ("error".equals(serverResponseCode)) {
				// An error code cancels and then throws, so the catch below reports the failure
				// and null is returned.
				cancel(false);
				throw new Exception("Teno Server returned error in upload.");
			}

			JSONObject fileData = new JSONObject(jsonObject.getString("fileData"));

			fileId = fileData.getString("fileId");

			Helper.scanMedia(this.file);

		} catch (Exception e) {
			// The report carries file name, fileid, start and length so the failed chunk can be
			// identified.
			cancel(false);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("fileName", this.file.getName());
			map.put("fileId", fileid);
			map.put("start", String.valueOf(start));
			map.put("length", String.valueOf(length));

			ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), map, TenoPhotoConstant.defaultDisplay);
		}
		return fileId;
	}

	private void showErrorInUpload() {
		final Toast t = Toast.makeText(TenoContext.getInstance(), "File upload failed, Please retry", Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();

	}
}
