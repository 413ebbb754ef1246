/*
 * Static helpers used across the app: they swap fragments into MainActivity's content frame,
 * create and clean up the app's external-storage folders, read and wipe the local SQLite cache
 * through AndroidSQLite, post JSON commands to the backend through ServiceRequestManager, raise
 * notifications through GenerateNotification, schedule sync work and alarms, and forward analytics
 * events. Many methods reach the app through the TenoContext singleton and user state through
 * UserManager, so both must be ready before these helpers run. Many failures are caught and passed
 * to ErrorReportProvider as text from getStackTrace, which also logs them to Crashlytics. Callers
 * therefore usually get null, an empty value or a default instead of an exception. Several methods
 * cast the given Activity to MainActivity and need it to host the fragment container.
 */
package com.pelvovik.teno.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvovik.teno.Constants;
import com.pelvovik.teno.ForceUpgradeResponseHandler;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.ResponseHandlers;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.chats.Sticker;
import com.pelvovik.teno.model.GroupType;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.syncadapter.SyncAccountManager;
import com.lanrodor.CloudMessagingHelper.GenerateNotification;
import com.lanrodor.download.TenoFile;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceReponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.AndroidSQLite;
import com.lanrodor.util.ChatMaster;
import com.lanrodor.util.ConfigSettings;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.ImageDownloader;
import com.lanrodor.util.ImageHelper;
import com.lanrodor.util.MessageMaster;
import com.lanrodor.util.PropertyReader;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserGroup;
import com.lanrodor.util.UserManager;
import com.lanrodor.util.UserMaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Helper {
	
	/**
	 * Name of the app-private folder that holds the cached school logo; saveToInternalSorage,
	 * getBitmapFromStorage and isFileExist all build their path from it.
	 */
	public final static String FOLDER_NAME = "schoolLogo";
	/**
	 * File name of the cached logo inside FOLDER_NAME; the writer and both readers must agree on
	 * it, so a change here leaves the old cached file unused.
	 */
	public final static String FILE_NAME = "ic_launcher.pngr.png";
	/**
	 * Shared UserManager captured when the class loads; firebaseTagEvents, getGroupType,
	 * showEmailReceivedPopup and sendInviteInstructionOrRequestCallBack read it, while most other
	 * methods call UserManager.getInstance() themselves.
	 */
	private static UserManager um = UserManager.getInstance();
	
	/**
	 * Private constructor: outside code cannot create a Helper and reaches the class through its
	 * static members.
	 */
	private Helper() {
	}

	/**
	 * Sets the view with id rootLayout inside rootView to the display's pixel height and full
	 * parent width. The view must exist, or findViewById returns null and the call throws. Any
	 * previous LayoutParams, including margins, are replaced by plain ViewGroup.LayoutParams.
	 */
	public static void setRootLayoutHeightToDisplayHeight(Activity act, View rootView) {
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point(0, 0);
		display.getSize(size);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		param.height = size.y;
		rootView.findViewById(R.id.rootLayout).setLayoutParams(param);
	}

	/**
	 * Deletes the message row whose id matches and every attachment row whose messageId matches,
	 * reusing one single-element argument array for both deletes. Problems are reported, never
	 * thrown, so the caller cannot tell whether the rows are gone.
	 */
	public static void deleteMsgFromDB(String primaryKey) {
		String[] primaryKeyArray = new String[1];
		primaryKeyArray[0] = primaryKey;
		try {
			int rowId = AndroidSQLite.getInstatnce().delete("messages", "id = ?", primaryKeyArray);
			int attRowId = AndroidSQLite.getInstatnce().delete("attachments", "messageId = ?",
					primaryKeyArray);
			// A -1 from either delete is treated as failure and reaches the error report through
			// the catch below.
			if (rowId == -1 || attRowId == -1)
				throw new Exception("Delete Failed");
		} catch (Exception e) {
			Map<String, String> extraData = new HashMap<String, String>();
			extraData.put("primaryKey", primaryKey);
			String stackTrace = Helper.getStackTrace(e);
			ErrorReportProvider.sendErrorMail(stackTrace, TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Returns true only when Long.valueOf can parse the text: "42" and "-7" pass, while "4.2", ""
	 * and null fail because they raise NumberFormatException.
	 */
	public static Boolean isValidLong(String value) {
		Boolean result = true;
		try {
			Long intVal = Long.valueOf(value);
			if (intVal == null)
				result = false;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the lower-cased text after the last dot of the file name. "Photo.JPG" gives "jpg". A
	 * name with no dot gives the whole name in lower case, because lastIndexOf returns -1 and the
	 * substring then starts at 0.
	 */
	public static String getFileExtension(File file) {
		String filename = file.getName();
		String ext = "";

		try {
			ext = filename.substring(filename.lastIndexOf(".") + 1);
			if (ext != null) {
				ext = ext.toLowerCase();
			}
		} catch (Exception e) {
			ext = "";
		}

		return ext;
	}

	/**
	 * From API 19 it asks the media scanner to index the single file. On older releases it
	 * broadcasts ACTION_MEDIA_MOUNTED for the whole documents folder instead.
	 */
	@Deprecated
	public static void scanMedia(File file, String mimetype) {
		TenoContext tc = TenoContext.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			tc.sendBroadcast(mediaScanIntent);
		} else {
			tc.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Helper.getTenoImagesDirectoryPath())));
		}
	}

	/**
	 * Scans one file through the MediaScannerConnection overload below, using its absolute path.
	 */
	public static void scanMedia(File file) {
		scanMedia(new String[] { file.getAbsolutePath() });
	}

	/**
	 * Hands all paths to MediaScannerConnection in one call. The null mime-type array lets the
	 * scanner infer each type. The scan runs asynchronously, and the listener only logs each
	 * finished path.
	 */
	public static void scanMedia(String[] paths) {
		TenoContext tc = TenoContext.getInstance();
		MediaScannerConnection.scanFile(tc, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				Log.d("Teno", "Scan Complete " + path);
			}
		});
	}

	/**
	 * Runs on AsyncTask's default executor, so the directory listing stays off the caller's
	 * thread. Only direct children are scanned: first those of "Teno documents", then those of its
	 * "Teno sent docs" subfolder. listFiles returns null for a missing folder, and that folder is
	 * skipped.
	 */
	private static void scanAllMedia() {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				File imgOld = new File(Helper.getApplicationDirectoryPath(), "Teno documents");
				File[] imgOldList = imgOld.listFiles();
				if (imgOldList != null) {
					// The array is sized to the listing so each child path gets exactly one slot;
					// i tracks the next free slot.
					String[] paths = new String[imgOldList.length];
					int i = 0;
					for (final File imgFile : imgOldList) {
						paths[i] = imgFile.getAbsolutePath();
						++i;
					}
					Helper.scanMedia(paths);
				}

				File imgSent = new File(Helper.getTenoImagesDirectoryPath(), "Teno sent docs");
				imgOldList = imgSent.listFiles();
				if (imgOldList != null) {
					String[] paths = new String[imgOldList.length];
					int i = 0;
					for (final File imgFile : imgOldList) {
						paths[i] = imgFile.getAbsolutePath();
						++i;
					}
					Helper.scanMedia(paths);
				}
			}
		});
	}

	/**
	 * Copies a file into the sent-documents folder under a fresh UUID name that keeps the original
	 * extension, for example "a.PNG" becomes "<uuid>.png". JPEG, GIF and PNG types, as
	 * ImageHelper.getMimeType reports them from that name, go through ImageHelper.compressImage;
	 * anything else is copied byte for byte. dstFile is assigned before the copy starts, so a
	 * failure during the copy still returns the target File, and callers cannot assume it exists
	 * or is complete.
	 */
	public static File copyFileToAppDirectory(File sourceFile) {
		final String[] permitedTypes = { "image/jpeg", "image/gif", "image/png" };
		File dstFile = null;
		InputStream in = null;
		OutputStream out = null;
		try {

			UUID uuid = UUID.randomUUID();
			String extension = getFileExtension(sourceFile);
			String fileName = uuid.toString() + "." + extension;
			String mimeType = ImageHelper.getMimeType(fileName);
			ArrayList<String> permittedTypesList = new ArrayList<String>(Arrays.asList(permitedTypes));
			dstFile = new File(getSentDocumentDirectoryPath(), fileName);

			// The mime type comes from the new name's extension, not the file content, so a
			// mislabelled file is treated according to its extension.
			boolean compress = permittedTypesList.contains(mimeType);
			if (!compress) {
				// plain copy for files that are not compressible images
				in = new FileInputStream(sourceFile);
				out = new FileOutputStream(dstFile);
				byte b[] = new byte[1024];
				int n;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// n bytes actually read into the 1 KB buffer.
				while ((n = in.read(b)) > 0)
					out.write(b, 0, n);
			} else {
				ImageHelper.compressImage(sourceFile, dstFile);
			}
		} catch (Exception e) {
			String stackTrace = getStackTrace(e);
			ErrorReportProvider.sendErrorMail(stackTrace, TenoPhotoConstant.defaultDisplay);
		} finally {
			// Both streams are closed in finally, so a failed copy does not leave file handles
			// open; a close failure is reported separately.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		return dstFile;
	}

	/**
	 * Logs the user out locally. It cancels every notification of the app, wipes preferences,
	 * database and app files, then navigates away. The wipe must come before navigation so that
	 * the pre-login screen starts without stale data.
	 */
	@SuppressLint("NewApi")
	public static void deactivateUser(Activity activity) {
		try {
			NotificationManager nMgr = (NotificationManager) TenoContext.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			nMgr.cancelAll();
			clearApplicationData();
			goToDeactivationScreen(activity);
		} catch (Exception e) {
			String stackTrace = getStackTrace(e);
			ErrorReportProvider.sendErrorMail(stackTrace, TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * With an activity, it empties the back stack, drops MainActivity's back-press listener and
	 * shows the pre-login registration fragment with isActive=false in its arguments. Without an
	 * activity, it falls back to clearPreferences, which clears the whole package through the pm
	 * tool.
	 */
	public static void goToDeactivationScreen(Activity activity) {
		Bundle extras = new Bundle();
		extras.putBoolean("isActive", false);

		if (activity != null) {
			clearBackStack(activity);
			((MainActivity) activity).registerOnBackPressedListener(null);
			showFragment(activity, null, FragmentEnum.PRE_LOGIN_REGISTER, false, extras);
		} else {
			clearPreferences();
		}
	}

	/**
	 * Pops back to the oldest entry, including it, which empties the whole back stack.
	 * popBackStack is asynchronous, so the fragments are still present until the FragmentManager
	 * runs the pop.
	 */
	public static void clearBackStack(Activity activity) {
		MainActivity mainActivity = (MainActivity) activity;
		FragmentManager fm = mainActivity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
			fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * Pops synchronously down to and including the newest back-stack entry with this name, but
	 * only when a fragment carrying the same tag exists. showFragment tags each fragment and names
	 * each entry with class names, so a fragment class name matches both.
	 */
	public static void clearBackStackTillFragment(Activity activity, String fragmentName) {
		MainActivity mainActivity = (MainActivity) activity;
		FragmentManager fm = mainActivity.getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag(fragmentName);
		if (f != null) {
			fm.popBackStackImmediate(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// Logs the remaining depth so stack state after the pop can be checked in logcat.
		Log.d("fragment", String.valueOf(fm.getBackStackEntryCount()));
	}

	/**
	 * commitAllowingStateLoss lets the removal run even after the activity has saved its state,
	 * where commit would throw. The cost is that the removal may be lost if that saved state is
	 * restored.
	 */
	public static void removeFragment(Activity activity, String fragmentName) {
		MainActivity mainActivity = (MainActivity) activity;
		FragmentManager fm = mainActivity.getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag(fragmentName);
		if (f != null) {
			fm.beginTransaction().remove(f).commitAllowingStateLoss();
		}
	}

	/**
	 * Wipes local state in three steps: shared preferences, then the TENO_DB.db database, then
	 * every entry of the app's data directory except lib. The SQLite singleton is closed before
	 * deleteDatabase, so the open connection does not keep the deleted file in use.
	 */
	public static void clearApplicationData() {
		TenoContext tc = TenoContext.getInstance();

		// clear preferences
		UserManager um = UserManager.getInstance();
		um.clearSharedPreferences();

		// clear database
		String[] databaseList = tc.databaseList();
		// deleteDatabase is attempted only when the app has at least one database and the file for
		// this name exists.
		if (databaseList.length > 0) {
			File f = tc.getDatabasePath("TENO_DB.db");
			if (f.exists()) {
				AndroidSQLite.getInstatnce().close();
				boolean result = tc.deleteDatabase("TENO_DB.db");
				if (result)
					Log.i("TAG", f.getAbsolutePath() + " DELETED *******************");
			}
		}

		// clear cache and files
		File cache = tc.getCacheDir();
		// The cache directory's parent is the app's private data directory, which also holds
		// shared_prefs and databases, so the loop below removes whatever the earlier steps left.
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			// list() returns null when the directory cannot be read; in that case only deleting
			// the directory itself is attempted.
			if (children == null) {
				appDir.delete();
			} else {
				for (String s : children) {
					// dont remove \lib
					if (!s.equals("lib")) {
						DeleteRecursive(new File(appDir, s));
					}
				}
			}
		}
	}

	/**
	 * Deletes depth-first. Children are removed before their directory because File.delete fails
	 * on a non-empty directory. Failed deletes are only logged, so the walk continues and the
	 * final dir.delete() may leave a partly emptied tree. A plain file passed in goes straight to
	 * the last delete.
	 */
	public static void DeleteRecursive(File dir) {
		Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + dir.getPath());

		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children == null)
				return;
			for (int i = 0; i < children.length; i++) {
				File child = new File(dir, children[i]);
				if (child.isDirectory()) {
					Log.d("DeleteRecursive", "Recursive Call" + child.getPath());
					DeleteRecursive(child);
				} else {
					Log.d("DeleteRecursive", "Delete File" + child.getPath());
					boolean deleted = child.delete();
					if (deleted == false) {
						Log.d("DeleteRecursive", "DELETE FAIL");
					}
				}
			}
		}
		dir.delete();

	}

	/**
	 * Runs the pm tool's clear command for the app's own package, which wipes all of its data. Any
	 * failure to start the command is silently ignored.
	 */
	public static void clearPreferences() {
		try {
			Runtime.getRuntime().exec("pm clear com.pelvovik.teno");
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Returns true when sqlite_master lists a table with this name. A null name, or a database
	 * that is null or closed, gives false without querying. COUNT(*) always yields one row, so
	 * moveToFirst succeeds on a healthy query.
	 */
	public static boolean isTableExists(String tableName) {
		boolean result = false;
		SQLiteDatabase db = AndroidSQLite.getInstatnce().getReadableDatabase();
		if (tableName == null || db == null || !db.isOpen()) {
			return false;
		}
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
				new String[] { "table", tableName });
		if (cursor.moveToFirst()) {
			int count = cursor.getInt(0);
			cursor.close();
			result = count > 0;
		}
		return result;
	}

	/**
	 * Turns a byte count into a floored human-readable size; Math.floor returns a double, so
	 * results read like "1.0 KB". For example, 1536 bytes gives k = 1.5, shown as "1.0 KB", while
	 * 5,242,880 bytes gives k = 5120, which is not below 1024, and m = 5, shown as "5.0 MB". Sizes
	 * under 1024 bytes show "0.0 KB", and sizes of 1024 GB or more get the unsupported text.
	 */
	public static String getSize(double size) {
		String hrSize = null;

		double k = size / 1024.0;
		double m = ((size / 1024.0) / 1024.0);
		double g = (((size / 1024.0) / 1024.0) / 1024.0);

		if (k < 1024) {
			hrSize = Math.floor(k) + " KB";
		} else if (m < 1024) {
			hrSize = Math.floor(m) + " MB";
		} else if (g < 1024) {
			hrSize = Math.floor(g) + " GB";
		} else {
			hrSize = "file size doesnot supported";
		}

		return hrSize;
	}

	/**
	 * Resets MainActivity's support action bar to the app colour for both the main and stacked
	 * backgrounds, with the title shown, no custom view and the bar visible. getSupportActionBar
	 * must not return null here.
	 */
	public static void setDefaultActionBar(Activity activity) {
		ActionBar actionbar = ((MainActivity) activity).getSupportActionBar();
		Resources resource = activity.getResources();
		actionbar.setBackgroundDrawable(new ColorDrawable(resource.getColor(R.color.actionBarColor)));
		actionbar.setStackedBackgroundDrawable(new ColorDrawable(resource.getColor(R.color.actionBarColor)));
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayShowCustomEnabled(false);
		actionbar.show();
	}

	/**
	 * Besides returning the printed trace as a string, every call logs the throwable to
	 * Crashlytics. As a result, each error report sent through this method is also recorded there.
	 */
	public static String getStackTrace(final Throwable throwable) {
		Crashlytics.logException(throwable);
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Checks whether the system Downloads list activity resolves on this device. Releases before
	 * API 9 and any exception give false.
	 */
	public static boolean isDownloadManagerAvailable(Context context) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			return list.size() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getIPAddress(Context activity) {
		WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
	}

	/**
	 * Replaces the content of content_frame with a new instance of the requested fragment, tagged
	 * with its class name. A back-stack entry, named after fromFrag's class, is added only when
	 * addToBackStack is true and fromFrag is not null. addToBackStack is unboxed, so null throws.
	 * The result is -1 for a null activity; otherwise it is the commit id, which is a back-stack
	 * id when an entry was added and negative otherwise.
	 */
	public static int showFragment(Activity activity, Fragment fromFrag, FragmentEnum toFragment, Boolean addToBackStack, Bundle extras) {
		int result = -1;

		if (activity == null)
			return result;

		MainActivity mainActivity = ((MainActivity) activity);

		FragmentManager fm = mainActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment frag = FragmentEnum.getNewObject(toFragment);
		ft.replace(R.id.content_frame, frag, frag.getClass().getName());

		if (addToBackStack && (fromFrag != null)) {
			ft.addToBackStack(fromFrag.getClass().getName());
		}
		// Arguments are attached before the commit, while the new fragment is not yet added, which
		// setArguments requires.
		if (extras != null)
			frag.setArguments(extras);
		result = ft.commitAllowingStateLoss();
		return result;
	}

	/**
	 * Same as the five-argument form, with no arguments bundle.
	 */
	public static void showFragment(Activity activity, Fragment fromFrag, FragmentEnum toFragment, Boolean addToBackStack) {
		showFragment(activity, fromFrag, toFragment, addToBackStack, null);
	}

	/**
	 * Takes the name of the newest back-stack entry and looks up the fragment tagged with it.
	 * Since showFragment names entries after the fragment being left, this returns that earlier
	 * fragment if the manager still holds it, and null for an empty stack.
	 */
	private static Fragment getTopBackStackFragment(FragmentManager manager) {
		int count = manager.getBackStackEntryCount();
		Fragment currentFragment = null;
		if (count > 0) {
			String fragmentTag = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
			currentFragment = manager.findFragmentByTag(fragmentTag);
		}
		return currentFragment;
	}

	/**
	 * Shows nothing for null or empty text. Otherwise the text is first re-decoded by
	 * getMultilingualString and then shown at the given gravity with zero offsets.
	 */
	public static void showToast(String message, int Toastlength, int gravity) {
		if (message != null && message.length() != 0) {
			TenoContext.getInstance().getApplicationContext();
			Toast toast = Toast.makeText(TenoContext.getInstance().getApplicationContext(), getMultilingualString(message), Toastlength);
			toast.setGravity(gravity, 0, 0);
			toast.show();
		}
	}

	/**
	 * Like the three-argument form, but passing false for requireEncoding shows the text exactly
	 * as given, without the Latin-1 to UTF-8 re-decoding.
	 */
	public static void showToast(String message, int Toastlength, int gravity, boolean requireEncoding) {
		if (message != null && message.length() != 0) {
			TenoContext.getInstance().getApplicationContext();
			Toast toast;
			if (requireEncoding) {
				toast = Toast.makeText(TenoContext.getInstance().getApplicationContext(), getMultilingualString(message), Toastlength);
			} else {
				toast = Toast.makeText(TenoContext.getInstance().getApplicationContext(), message, Toastlength);
			}
			toast.setGravity(gravity, 0, 0);
			toast.show();
		}
	}

	/**
	 * Copies the array's elements into a list of JSONObjects. An element that is not an object is
	 * reported and skipped, so [{"a":1}, 5] yields a one-element list.
	 */
	public static ArrayList<JSONObject> JArrayToArrayList(JSONArray jArray) {
		ArrayList<JSONObject> jObjList = new ArrayList<JSONObject>();
		for (int i = 0; i < jArray.length(); i++) {
			try {
				jObjList.add(jArray.getJSONObject(i));
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		return jObjList;
	}

	/**
	 * Returns true if any of ( ) ~ # @ * + % { } < > [ ] | " _ ^ occurs anywhere in the text,
	 * since find() searches instead of matching the whole string. "john_doe" is therefore
	 * rejected. Null input throws.
	 */
	public static boolean containsIllegals(String toExamine) {
		Pattern pattern = Pattern.compile("[()~#@*+%{}<>\\[\\]|\"\\_^]");
		Matcher matcher = pattern.matcher(toExamine);
		return matcher.find();
	}

	/**
	 * Null gives false; otherwise the whole sequence must match Android's EMAIL_ADDRESS pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Accepts words joined by a single space, apostrophe or hyphen. "Mary-Jane" and "O'Neil" pass,
	 * while "Jean  Luc" with two spaces, "Ann-" with a trailing hyphen and names with digits fail.
	 * Null input throws.
	 */
	public static boolean validateFirstName(String firstName) {
		return firstName.matches("[a-zA-z]+([ '-][a-zA-Z]+)*");
	}

	/**
	 * Uses the same pattern as validateFirstName, so both fields accept and reject the same
	 * shapes.
	 */
	public static boolean validateLastName(String lastName) {
		return lastName.matches("[a-zA-z]+([ '-][a-zA-Z]+)*");
	}

	/**
	 * True while a network is connected or still connecting; this does not prove the internet is
	 * reachable, which is what hasInternetAccess checks.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) TenoContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Compares class names with every running service that ActivityManager reports; the first
	 * match returns true.
	 */
	public static boolean isMyServiceRunning(Class<?> serviceClass, Context ctx) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the phone number the SIM reports, which may be null or empty when the carrier does
	 * not store it.
	 */
	public static String getLine1Number() {
		TelephonyManager tMgr = (TelephonyManager) TenoContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}

	public static int getAndroidVersion_INT() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Version name from the app's own PackageInfo, or null after reporting the lookup failure.
	 */
	public static String getAppVersionName() {
		String strCurrentVersion = null;
		try {
			TenoContext tContext = TenoContext.getInstance();
			PackageManager manager = tContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(tContext.getPackageName(), 0);
			strCurrentVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return strCurrentVersion;
	}

	/**
	 * Version code from the app's own PackageInfo, or -1 if the lookup fails; getForceUpgradeData
	 * sends this value to the server as currentVersion.
	 */
	public static int getAppVersionCode()
	{
		int versionCode = -1;
		try
		{
			final TenoContext tContext = TenoContext.getInstance();
			final PackageManager manager = tContext.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(tContext.getPackageName(), 0);
			versionCode = info.versionCode;
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return versionCode;
	}
	
	/**
	 * Encodes each character as one ISO-8859-1 byte and decodes those bytes as UTF-8. This repairs
	 * text whose UTF-8 bytes were read as Latin-1: "Ã©", the bytes C3 A9, becomes "é". Plain ASCII
	 * is unchanged, and characters outside Latin-1 become '?' in the first step. Null input
	 * throws.
	 */
	public static String getMultilingualString(String string) {
		String multilingualString = null;
		try {
			multilingualString = new String(string.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}

		return multilingualString;
	}

	/**
	 * A new SimpleDateFormat is built for each call, so sharing it across threads is not an issue.
	 * It uses the device's default zone and locale.
	 */
	public static String getFormattedDateTime(String dateTimeFormat, Date date) {
		DateFormat sdf = new SimpleDateFormat(dateTimeFormat);
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(date);
	}

	/**
	 * Only writes diagnostics to the log: the default zone's name, the date in the default
	 * date-time style next to the current time, and the zone object. It returns nothing.
	 */
	public static void getFormattedDateTimeByZone(String dateTimeFormat, Date date) {
		Log.e("timezone-teno", TimeZone.getDefault().getDisplayName());

		DateFormat sdf = new SimpleDateFormat(dateTimeFormat);
		DateFormat myFormat = DateFormat.getDateTimeInstance();
		myFormat.setTimeZone(TimeZone.getDefault());
		Log.e("timezone-teno", myFormat.format(date) + "          " + Calendar.getInstance().getTime());
		Log.e("timezone-teno", "Timezone is: " + TimeZone.getDefault());
	}

	/**
	 * Null gives "". A date on the same calendar year and day-of-year as now, in the default zone,
	 * is formatted with todayDateFormat behind "Today, ". With "hh:mm a", for example, it reads
	 * "Today, 03:15 PM". Any other date uses dateTimeFormat.
	 */
	public static String getFormattedDateTime(String dateTimeFormat, String todayDateFormat, Date date) {
		String result = "";
		if (date == null)
			return result;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		Calendar cal2 = Calendar.getInstance();

		if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))) {
			result = "Today, " + getFormattedDateTime(todayDateFormat, date);
		} else {
			result = getFormattedDateTime(dateTimeFormat, date);
		}
		return result;
	}

	/**
	 * Returns true only when a network is up and a probe request gets HTTP 204 with an empty body.
	 * A login page or proxy that answers with something else therefore counts as no access. The
	 * request performs network I/O, which Android forbids on the main thread. The connect timeout
	 * is 1.5 s. An IOException is reported and gives false.
	 */
	public static boolean hasInternetAccess() {
		if (isNetworkConnected()) {
			try {
				HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
				urlc.setRequestProperty("User-Agent", "Android");
				urlc.setRequestProperty("Connection", "close");
				urlc.setConnectTimeout(1500);
				urlc.connect();
				return (urlc.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT && urlc.getContentLength() == 0);
			} catch (IOException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Returns the 1-based position of the first running task whose base or top activity is
	 * MainActivity. For tasks [Other, Main] that is 2. If no task matches, the loop finishes and
	 * the result equals the number of tasks; an empty list gives 0.
	 */
	public static int getTenoTaskPosition() {
		ActivityManager am = (ActivityManager) TenoContext.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
		int position = 0;
		for (ActivityManager.RunningTaskInfo task : taskInfo) {
			position++;
			String mTopActivity = task.topActivity.getClassName();// top activity
			String mBaseActivity = task.baseActivity.getClassName();// lowermost

			if (mBaseActivity.equals(MainActivity.class.getName()) || mTopActivity.equals(MainActivity.class.getName())) {
				break;
			}
		}
		return position;
	}

	/**
	 * Posts an unsubscribe-groups command for the current user. groupList is put as a string, so
	 * grp_id 12 is sent as "groupList":"[12]" and not as a JSON array. The whole JSON text travels
	 * under the single form key command, and the reply goes to the caller's handler.
	 */
	public static void unSubscribeToGroup(int grp_id, ServiceReponseHandler serviceResponseHandler) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("command", "unsubscribe-groups");
			jsonObject.put("userId", UserManager.getInstance().getUserId());
			jsonObject.put("groupList", "[" + grp_id + "]");
			jsonObject.put("callFrom", "deleteOrUnsubscribeGroup , Helper");

			Map<String, String> map = new HashMap<String, String>();
			map.put("command", jsonObject.toString());

			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("unsubscribe-groups", TenoUrls.TENO_JAVA_SERVICE, map, serviceResponseHandler);
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}

	}

	/**
	 * Posts a delete-group command recording the current user as modifiedBy; the JSON text is sent
	 * under the command key and the reply goes to responseHandler.
	 */
	public static void deleteGroup(String group_id, ServiceReponseHandler responseHandler) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("command", "delete-group");
			jsonObject.put("groupId", group_id);
			jsonObject.put("modifiedBy", UserManager.getInstance().getUserId());
			jsonObject.put("callFrom", "deleteOrUnsubscribeGroup , Helper");

			Map<String, String> map = new HashMap<String, String>();
			map.put("command", jsonObject.toString());

			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("delete-group", TenoUrls.TENO_JAVA_SERVICE, map, responseHandler);
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default zone.
	 */
	public static String getDateTime(Long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(timeStamp);
	}

	/**
	 * Cancels one notification of this app by the id it was posted with.
	 */
	public static void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancel(notifyId);
	}

	/**
	 * Creates the Teno root folder on external storage, then the Media/sent folder. Last comes the
	 * documents folder setup, which may migrate an older layout and then rescans media.
	 */
	public static void createApplicationDirectory() {
		File tenoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Teno");
		tenoDirectory.mkdirs();
		// create teno sent media facility.
		createMediaDirectory();
		createTenoImagesDirectory();
	}

	/**
	 * Handles three layouts. If "Teno documents" exists, any leftover "Documents" folder is
	 * deleted with everything in it. If only "Documents" exists, it is renamed to "Teno documents"
	 * and its "sent" subfolder to "Teno sent docs". If neither exists, both new folders are
	 * created. Every branch ends with scanAllMedia, so the gallery picks up moved or new files.
	 */
	public static void createTenoImagesDirectory() {

		File imgOldDir = new File(getApplicationDirectoryPath(), "Teno documents");

		if (checkIfTenoImagesDirectoryExists()) {
			if (checkIfDocumentDirectoryExists()) {
				File tenodocDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Teno" + File.separator + "Documents");
				DeleteRecursive(tenodocDirectory);
			}
		} else if (checkIfDocumentDirectoryExists()) {
			File tenoDirectory = new File(getApplicationDirectoryPath(), "Documents");
			tenoDirectory.renameTo(imgOldDir);
			// These paths are built after the rename above, so getTenoImagesDirectoryPath already
			// resolves to the renamed folder, where the old "sent" subfolder now lives.
			File tenodocDirectory = new File(getTenoImagesDirectoryPath(), "sent");
			File tenosentDocDirectory = new File(getTenoImagesDirectoryPath(), "Teno sent docs");
			tenodocDirectory.renameTo(tenosentDocDirectory);

		} else {
			imgOldDir.mkdir();
			sentTenoImagesDirectory();
		}

		scanAllMedia();
	}

	/**
	 * Creates "Teno sent docs" inside the documents folder; getSentDocumentDirectoryPath also
	 * creates it on demand, so the first branch above does not need to.
	 */
	private static void sentTenoImagesDirectory() {
		File tenoDirectory = new File(getTenoImagesDirectoryPath(), "Teno sent docs");
		tenoDirectory.mkdirs();
	}

	/**
	 * getApplicationDirectoryPath creates the Teno root as a side effect; only the Documents child
	 * is tested.
	 */
	public static boolean checkIfDocumentDirectoryExists() {
		File file = new File(getApplicationDirectoryPath(), "Documents");
		return file.isDirectory();
	}

	/**
	 * Same check for the "Teno documents" folder under the Teno root.
	 */
	public static boolean checkIfTenoImagesDirectoryExists() {
		File file = new File(getApplicationDirectoryPath(), "Teno documents");
		return file.isDirectory();
	}

	/**
	 * mkdirs returns false without error when the folder already exists, so creating Media/sent
	 * again through sentMediaDirectory is harmless.
	 */
	public static void createMediaDirectory() {
		File tenoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Teno" + File.separator + "Media" + File.separator + "sent");
		tenoDirectory.mkdirs();
		sentMediaDirectory();
	}

	private static void sentMediaDirectory() {
		File tenoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Teno" + File.separator + "Media" + File.separator + "sent");
		tenoDirectory.mkdirs();
	}

	/**
	 * Creates the Teno root when missing and returns its absolute path. The path is returned even
	 * if mkdirs fails, for example without storage permission.
	 */
	public static String getApplicationDirectoryPath() {
		File file = new File(Environment.getExternalStorageDirectory().toString(), "Teno");
		if (!file.isDirectory())
			file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * Each path getter from here on calls mkdirs first, so callers can write into the returned
	 * folder without checking it exists.
	 */
	public static String getMediaDirectoryPath() {
		File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Teno" + File.separator + "Media");
		file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * Path of "Teno documents" under the Teno root; received attachments are looked up here by
	 * createAttachmentShareIntent.
	 */
	public static String getTenoImagesDirectoryPath() {
		File file = new File(getApplicationDirectoryPath(), "Teno documents");
		file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * Path of "Teno sent docs" inside the documents folder; copyFileToAppDirectory writes outgoing
	 * files here.
	 */
	public static String getSentDocumentDirectoryPath() {
		File file = new File(getTenoImagesDirectoryPath(), "Teno sent docs");
		file.mkdirs();
		return file.getAbsolutePath();
	}

	public static String getSentMediaDirectoryPath() {
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Teno" + File.separator + "Media" + File.separator + "sent");
		file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * True only for an existing entry that is not a directory.
	 */
	public static boolean isFileExists(File file) {
		if (file.exists() && !file.isDirectory())
			return true;
		else
			return false;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss.S" text as Asia/Calcutta time whatever the device zone is, so
	 * the same text gives the same instant on every device. Unparseable text is reported and gives
	 * null.
	 */
	public static Date getDateFromString(String string) {

		Date date = null;

		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

		try {
			date = sdf.parse(string);
		} catch (ParseException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return date;
	}

	/**
	 * Timestamp.valueOf reads the text in the device's default zone and throws
	 * IllegalArgumentException unless it has the "yyyy-mm-dd hh:mm:ss[.fffffffff]" shape. A
	 * fraction counts as a decimal part of a second, so ".5" adds 500 ms.
	 */
	public static long dateTimeToTimeStamp(String string) {
		Timestamp timestamp = Timestamp.valueOf(string);
		return timestamp.getTime();
	}

	/**
	 * Returns a java.sql.Timestamp, a Date subclass, for the given epoch milliseconds.
	 */
	public static Date timeStampToDate(long timeStamp) {
		return new Timestamp(timeStamp);
	}

	/**
	 * The second argument is an extension, with or without a leading dot: ".PDF" becomes "pdf" and
	 * shows ic_pdf. A full name such as "report.pdf" matches no case and gets the default icon.
	 * GIF and the other image types share ic_jpg, and txt shares the Word icon. A null argument
	 * leaves the view unchanged.
	 */
	public static void setFileTypeImageResource(ImageView attchmentTypeImage, String filename) {
		if (filename != null) {
			String extension = filename.toLowerCase();
			// -- try getting ext without .
			if (extension.indexOf(".") == 0)
				extension = extension.substring(1);
			if (extension.equals("doc") || extension.equals("docx")) {
				attchmentTypeImage.setImageResource(R.drawable.ic_doc);
			} else if (extension.equals("pdf")) {
				attchmentTypeImage.setImageResource(R.drawable.ic_pdf);
			} else if (extension.equals("ppt") || extension.equals("pptx")) {
				attchmentTypeImage.setImageResource(R.drawable.ic_ppt);
			} else if (extension.equals("xls") || extension.equals("xlsx")) {
				attchmentTypeImage.setImageResource(R.drawable.ic_xls);
			} else if (extension.equals("gif")) {
				attchmentTypeImage.setImageResource(R.drawable.ic_jpg);
			} else if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png")) {
				attchmentTypeImage.setImageResource(R.drawable.ic_jpg);
			} else if (extension.equals("txt")) {
				attchmentTypeImage.setImageResource(R.drawable.ic_doc);
			} else {
				attchmentTypeImage.setImageResource(R.drawable.ic_defalut_attachment);
			}
		}
	}

	/**
	 * Builds a push notification from message fields and changes the map in place: groupName is
	 * refreshed from the local group, and action and targetFragment are added for MainActivity. A
	 * one-to-one message uses the sender's name and ONE_TO_ONE_NOTIFICATION_ID; any other uses the
	 * incoming group name, read before the refresh, and TENO_NOTIFICATION_ID. Teachers and school
	 * users whose id text occurs in authorizedSenders get their own group list; everyone else gets
	 * GROUPlIST. Without a groupId the check is skipped and the flag stays true.
	 */
	public static void createNewMessageNotification(Map<String, String> messageDetails) {
		try {
			String groupId = messageDetails.get("groupId");
			String groupName = messageDetails.get("groupName");
			String type = messageDetails.get("type") == null ? "" : messageDetails.get("type");
			String contentTitle = MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type) ? getSenderName(messageDetails) : groupName;
			int notificationId = MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type) ? Constants.ONE_TO_ONE_NOTIFICATION_ID : Constants.TENO_NOTIFICATION_ID;
			String authorizedSenders = "";
			boolean isLoggedInUserTeacherOrAdmin = true;
			if (groupId != null) {
				// A non-numeric groupId throws NumberFormatException here; the outer catch reports
				// it and no notification is shown.
				JSONObject groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(groupId));
				if (groupDetails != null && groupDetails.length() > 0) {
					authorizedSenders = groupDetails.getString("authorizedSenders");
					messageDetails.put("groupName", groupDetails.getString("groupName"));
				}
				if (authorizedSenders.indexOf(UserManager.getInstance().getUserId()) != -1) {
					isLoggedInUserTeacherOrAdmin = true;
				} else {
					isLoggedInUserTeacherOrAdmin = false;
				}
			}
			messageDetails.put("action", "pushNotification");
			// targetFragment carries an enum ordinal as text, so reordering FragmentEnum changes
			// which screen older pending notifications open.
			if (UserManager.getInstance().getType().equals("teacher") && isLoggedInUserTeacherOrAdmin) {
				messageDetails.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_TEACHER.ordinal()));
			} else if (UserManager.getInstance().getType().equals("school") && isLoggedInUserTeacherOrAdmin) {
				messageDetails.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_SCHOOL.ordinal()));
			} else {
				messageDetails.put("targetFragment", String.valueOf(FragmentEnum.GROUPlIST.ordinal()));
			}
			GenerateNotification gn = new GenerateNotification(TenoContext.getInstance().getApplicationContext(), contentTitle,
					// String contentTitle,
					messageDetails.get("description"), // String contentText,
					notificationId, // int notificationId,
					MainActivity.class, // java.lang.Class<?> activityClass,
					messageDetails, // Map<String,String>
									// activityTransferData,
					null, // Map<String,String> httpGetArguments,
					null);
			gn.execute(new String[] { null, null });
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Looks up the createdBy user locally and joins trimmed first and last names with one space. A
	 * missing id or user gives "". Since optString returns "" for absent keys, a user with neither
	 * name gives " ".
	 */
	public static String getSenderName(Map<String, String> messageDetails) {
		String senderName = "";
		try {
			String senderId = messageDetails.get("createdBy");
			if (senderId != null) {
				JSONObject senderDetails = UserMaster.getUserInfo(senderId);
				if (senderDetails != null) {
					String senderFirstName = senderDetails.optString("firstName").trim();
					String senderLastName = senderDetails.optString("lastName").trim();
					senderName = senderFirstName + " " + senderLastName;
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return senderName;
	}

	/**
	 * Variant for callers that already hold the group's details. groupName and groupId from those
	 * details are written into the map, and the title is always the group name with
	 * TENO_NOTIFICATION_ID. With null or empty details authorizedSenders stays empty, so a user
	 * with a non-empty id counts as unauthorized and lands on GROUPlIST.
	 */
	public static void createNewMsgNotification(Map<String, String> messageDetails, JSONObject groupDetails) {
		try {
			String authorizedSenders = "";
			boolean isLoggedInUserTeacherOrAdmin = true;
			if (groupDetails != null && groupDetails.length() > 0) {
				authorizedSenders = groupDetails.getString("authorizedSenders");
				messageDetails.put("groupName", groupDetails.getString("groupName"));
				messageDetails.put("groupId", groupDetails.getString("groupId"));
			}
			if (authorizedSenders.indexOf(UserManager.getInstance().getUserId()) != -1) {
				isLoggedInUserTeacherOrAdmin = true;
			} else {
				isLoggedInUserTeacherOrAdmin = false;
			}

			messageDetails.put("action", "pushNotification");
			if (UserManager.getInstance().getType().equals("teacher") && isLoggedInUserTeacherOrAdmin) {
				messageDetails.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_TEACHER.ordinal()));
			} else if (UserManager.getInstance().getType().equals("school") && isLoggedInUserTeacherOrAdmin) {
				messageDetails.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_SCHOOL.ordinal()));
			} else {
				messageDetails.put("targetFragment", String.valueOf(FragmentEnum.GROUPlIST.ordinal()));
			}
			GenerateNotification gn = new GenerateNotification(TenoContext.getInstance().getApplicationContext(), messageDetails.get("groupName"),
					messageDetails.get("description"), Constants.TENO_NOTIFICATION_ID, MainActivity.class, messageDetails, null, null);
			gn.execute(new String[] { null, null });
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Flattens a JSON message into a string map and then passes it to the map variant. Strings are
	 * kept, and other values use toString: nested objects become their JSON text and JSON null
	 * becomes "null".
	 */
	public static void createNewMessageNotification(JSONObject messageObj) {
		HashMap<String, String> messageDetails = new HashMap<String, String>();
		try {
			Iterator<String> keys = messageObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = messageObj.get(key);
				messageDetails.put(key, value.toString());
				// now convert value to normal string from JSON string
				String strValue = null;
				if (value instanceof String) {
					strValue = (String) value;
				} else {
					strValue = value.toString();
				}
				messageDetails.put(key, strValue);
			}
			// now generate notification
			createNewMessageNotification(messageDetails);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Sends the bundle as a local "updateUi" broadcast inside this process only. The result is
	 * true when at least one registered receiver matched.
	 */
	public static boolean broadcastData(Bundle data) {
		Intent resultsIntent = new Intent("updateUi");
		resultsIntent.putExtras(data);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(TenoContext.getInstance());
		return localBroadcastManager.sendBroadcast(resultsIntent);
	}

	/**
	 * Same local-broadcast path under the "permissionGranted" action.
	 */
	public static boolean broadcastPermissionGrant(Bundle data) {
		Intent resultsIntent = new Intent("permissionGranted");
		resultsIntent.putExtras(data);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(TenoContext.getInstance());
		return localBroadcastManager.sendBroadcast(resultsIntent);
	}

	/**
	 * Starts one background scheduler per stored flag. A missing isSyncScheduled value counts as
	 * false, and the flag is set before scheduling. The task runs first with no delay, then every
	 * SYNC_FREQUENCY seconds. Each run triggers a refresh only when no sync is active or pending
	 * and at least 7,200,000 ms (two hours) have passed since lastSyncTime. For example, a gap of
	 * 10,800,000 ms triggers one; a gap of 3,600,000 ms does not.
	 */
	public static void scheduleSync() {

		final UserManager um = UserManager.getInstance();
		if (!(um.getBooleanValue("isSyncScheduled") != null && um.getBooleanValue("isSyncScheduled"))) {
			um.setBooleanValue("isSyncScheduled", true);
			ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

			scheduler.scheduleAtFixedRate(new Runnable() {

				public void run() {
					// runs every 2 hours; triggers a refresh only if no sync is active or pending
					if (!(ContentResolver.isSyncActive(SyncAccountManager.getAccount(), "com.pelvovik.teno.syncadapter"))
							&& !(ContentResolver.isSyncPending(SyncAccountManager.getAccount(), "com.pelvovik.teno.syncadapter"))) {
						long currentTime = System.currentTimeMillis();
						long difference = (currentTime - um.getLongValue("lastSyncTime"));
						Log.d("Groups", "difference is " + difference);
						if ((currentTime - um.getLongValue("lastSyncTime")) >= 7200000) {
							// lastSyncTime is written before the refresh is requested, so a run
							// that overlaps a slow sync does not trigger a second one.
							um.setLongValue("lastSyncTime", currentTime);
							SyncAccountManager.TriggerRefresh();
						}
					}

					ContentResolver.getPeriodicSyncs(SyncAccountManager.getAccount(), "com.pelvovik.teno.syncadapter");

				}
			}, 0, SyncAccountManager.SYNC_FREQUENCY, TimeUnit.SECONDS);

		}

	}

	/**
	 * Writes the bitmap as PNG into an app-private folder and returns that folder's path, even
	 * when writing failed and was only reported. The parameters hide the static fields of the same
	 * names; callers in this class pass those fields, so getBitmapFromStorage finds the file.
	 */
	public static String saveToInternalSorage(Bitmap bitmapImage, String FOLDER_NAME, String FILE_NAME) {
		ContextWrapper cw = new ContextWrapper(TenoContext.getInstance());
		File directory = cw.getDir(FOLDER_NAME, Context.MODE_PRIVATE);
		File mypath = new File(directory, FILE_NAME);

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(mypath);
			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return directory.getAbsolutePath();
	}

	/**
	 * Decodes the cached logo. Returns null when decoding fails or the file is missing; a missing
	 * file also sends an error report, which is why setSchoolLogo checks isFileExist first.
	 */
	public static Bitmap getBitmapFromStorage() {
		ContextWrapper cw = new ContextWrapper(TenoContext.getInstance());
		File directory = cw.getDir(FOLDER_NAME, Context.MODE_PRIVATE);
		File myBitmapfile = new File(directory, FILE_NAME);
		FileInputStream fis;
		Bitmap b = null;
		try {
			fis = new FileInputStream(myBitmapfile);
			b = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return b;
	}

	/**
	 * True when the cached logo file exists, without opening or decoding it.
	 */
	public static boolean isFileExist() {
		ContextWrapper cw = new ContextWrapper(TenoContext.getInstance());
		File directory = cw.getDir(FOLDER_NAME, Context.MODE_PRIVATE);
		File myBitmapfile = new File(directory, FILE_NAME);
		return myBitmapfile.exists();
	}

	/**
	 * Refreshes the cached logo in the background, but only once getDensity has stored a density.
	 * The URL carries schoolId and that density. A failed download returns null and leaves the
	 * existing cached file untouched.
	 */
	public static void updateLogoFromServer() {
		UserManager um = UserManager.getInstance();
		String density = um.getValue("density");
		if (density != null) {
			String url = TenoUrls.GET_LOGO_URL + "?schoolId=" + um.getValue("schoolId") + "&density=" + density;
			ImageDownloader mImageDownloader = new ImageDownloader(url, new ImageDownloader.ImageLoaderListener() {
				@Override
				public void onImageDownloaded(Bitmap bmp) {
					if (bmp != null) {
						saveToInternalSorage(bmp, Helper.FOLDER_NAME, Helper.FILE_NAME);
					}
				}
			});
			mImageDownloader.execute();
		}
	}

	/**
	 * Downloads the logo for the current screen density, which getDensity also stores for
	 * updateLogoFromServer. On failure the view gets ic_logo as its background. On success the
	 * bitmap is cached and then shown. A null ImageView is allowed and only the caching happens.
	 */
	public static void setSchoolLogoFromServer(final Activity activity, final ImageView iv) {
		UserManager um = UserManager.getInstance();
		String url = TenoUrls.GET_LOGO_URL + "?schoolId=" + um.getValue("schoolId") + "&density=" + getDensity(activity);
		ImageDownloader mImageDownloader = new ImageDownloader(url, new ImageDownloader.ImageLoaderListener() {
			@Override
			public void onImageDownloaded(Bitmap bmp) {
				if (bmp == null) {
					if (iv != null)
						iv.setBackgroundResource(R.drawable.ic_logo);
				} else {
					BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bmp);
					saveToInternalSorage(bmp, Helper.FOLDER_NAME, Helper.FILE_NAME);
					if (iv != null)
						iv.setImageDrawable(bd);
				}
			}
		});
		mImageDownloader.execute();
	}

	/**
	 * Prefers the cached file and downloads only when no cached file exists. If the file exists
	 * but does not decode, nothing is shown and no download starts.
	 */
	public static void setSchoolLogo(Activity activity, ImageView iv) {
		if (isFileExist()) {
			Bitmap bmp = getBitmapFromStorage();
			if (bmp != null) {
				BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bmp);
				if (iv != null)
					iv.setImageDrawable(bd);
			}
		} else {
			setSchoolLogoFromServer(activity, iv);
		}

	}

	/**
	 * Maps the display's densityDpi to a bucket string and stores it as density. Densities outside
	 * the six listed buckets, such as 420 dpi, fall back to "mdpi". The stored value is what
	 * updateLogoFromServer sends.
	 */
	public static String getDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dpiClassification = dm.densityDpi;
		String density = "mdpi";
		switch (dpiClassification) {
		case DisplayMetrics.DENSITY_LOW:
			density = "ldpi";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			density = "mdpi";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			density = "hdpi";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			density = "xdpi";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			density = "xxdpi";
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			density = "xxxdpi";
			break;
		}

		UserManager um = UserManager.getInstance();
		um.setValue("density", density);

		return density;
	}

	public static void getDensityTemp() {
		WindowManager windowManager = (WindowManager) TenoContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics matrics = new DisplayMetrics();
		display.getMetrics(matrics);
		float xDpi = matrics.density;
	}

	/**
	 * Linear search of the owner ids for the logged-in user: owners [4, 9] with user 9 give true.
	 * A non-numeric user id throws NumberFormatException, and a non-numeric array element throws
	 * JSONException to the caller.
	 */
	public static boolean isAuthorizedToSendMessage(JSONArray ownersList) throws JSONException {
		boolean isOwner = false;
		int loggedInId = Integer.parseInt(UserManager.getInstance().getUserId());
		for (int i = 0; i < ownersList.length(); i++) {
			int id = ownersList.getInt(i);
			if (loggedInId == id) {
				isOwner = true;
				break;
			}
		}
		return isOwner;
	}

	/**
	 * Maps each distinct message author in a group to "first last". It collects the distinct
	 * created_by ids, for example 3 and 7, into the IN list "(3,7)" and reads names from
	 * user_master. If fewer users are found than authors, it asks UserMaster.getUserDetails for
	 * them and queries once more. Ids still missing are left out of the map. Errors are reported
	 * and give whatever was collected.
	 */
	public static Map<Integer, String> generateIdMap(String group_id) {
		Map<Integer, String> namemap = new HashMap<>();
		Cursor owners_cursor = null;
		Cursor msg_cursor = null;
		try {
			String[] cols = new String[] { "created_by", "type" };
			msg_cursor = AndroidSQLite.getInstatnce().getReadableDatabase()
					.query(true, "messages", cols, "group_id=? AND created_by IS NOT NULL", new String[] { group_id }, "created_by", null, null, null);
			JSONArray ownersList = new JSONArray();
			StringBuilder owners = null;
			if (msg_cursor.moveToFirst()) {
				// getting map of subscriber id with name
				owners = new StringBuilder("(");
				while (!msg_cursor.isAfterLast()) {
					String user_id = msg_cursor.getString(msg_cursor.getColumnIndex("created_by"));
					ownersList.put(user_id);
					owners.append(user_id);
					// A comma follows every id except the one on the cursor's last row, so the
					// list closes cleanly as "(3,7)".
					if (msg_cursor.getPosition() != (msg_cursor.getCount() - 1))
						owners.append(",");
					msg_cursor.moveToNext();
				}
				owners.append(')');
				owners_cursor = AndroidSQLite.getInstatnce().rawQuery("select userId,firstName,lastName from user_master where userId IN " + owners, null);
				if (owners_cursor.getCount() < msg_cursor.getCount()) {
					UserMaster.getUserDetails(ownersList, "generateIdMap");
					owners_cursor = AndroidSQLite.getInstatnce().rawQuery("select userId,firstName,lastName from user_master where userId IN " + owners, null);
				}
				if (owners_cursor.moveToFirst()) {
					do {
						String fname = owners_cursor.getString(owners_cursor.getColumnIndex("firstName"));
						String lname = owners_cursor.getString(owners_cursor.getColumnIndex("lastName"));
						Integer userId = owners_cursor.getInt(owners_cursor.getColumnIndex("userId"));
						namemap.put(userId, fname + " " + lname);
					} while (owners_cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		} finally {
			if (msg_cursor != null)
				msg_cursor.close();
			if (owners_cursor != null)
				owners_cursor.close();
		}
		return namemap;
	}
	
	/**
	 * Same author-name lookup keyed by chat_id instead of group_id. A null chatId returns an empty
	 * map without touching the database.
	 */
	public static Map<Integer, String> generateIdMap(Integer chatId) {
		Map<Integer, String> namemap = new HashMap<Integer, String>();
		if (chatId != null) {
			Cursor owners_cursor = null;
			Cursor msg_cursor = null;
			try {
				String[] cols = new String[] { "created_by", "type" };

				msg_cursor = AndroidSQLite.getInstatnce().getReadableDatabase().query(true, "messages", cols, "chat_id=? AND created_by IS NOT NULL",
						new String[] { String.valueOf(chatId) }, "created_by", null, null, null);

				JSONArray ownersList = new JSONArray();
				StringBuilder owners = null;

				if (msg_cursor.moveToFirst()) {
					// getting map of subscriber id with name
					owners = new StringBuilder("(");
					while (!msg_cursor.isAfterLast()) {
						String user_id = msg_cursor.getString(msg_cursor.getColumnIndex("created_by"));
						ownersList.put(user_id);
						owners.append(user_id);
						if (msg_cursor.getPosition() != (msg_cursor.getCount() - 1))
							owners.append(",");
						msg_cursor.moveToNext();
					}
					owners.append(')');
					owners_cursor = AndroidSQLite.getInstatnce().rawQuery("select userId,firstName,lastName from user_master where userId IN " + owners, null);
					if (owners_cursor.getCount() < msg_cursor.getCount()) {
						UserMaster.getUserDetails(ownersList, "generateIdMap");
						owners_cursor = AndroidSQLite.getInstatnce().rawQuery("select userId,firstName,lastName from user_master where userId IN " + owners, null);
					}
					if (owners_cursor.moveToFirst()) {
						do {
							String fname = owners_cursor.getString(owners_cursor.getColumnIndex("firstName"));
							String lname = owners_cursor.getString(owners_cursor.getColumnIndex("lastName"));
							Integer userId = owners_cursor.getInt(owners_cursor.getColumnIndex("userId"));
							namemap.put(userId, fname + " " + lname);
						} while (owners_cursor.moveToNext());
					}
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			} finally {
				if (msg_cursor != null)
					msg_cursor.close();
				if (owners_cursor != null)
					owners_cursor.close();
			}
		}
		
		return namemap;
	}

	/**
	 * True only when exactly one groups row has this id with is_subscribed = 1. A query failure is
	 * reported and gives false.
	 */
	public static boolean isSubscribed(String groupId) {
		Cursor c = null;
		boolean isSubscribed = false;
		try {
			c = AndroidSQLite.getInstatnce().rawQuery("select * from groups where group_id=? and is_subscribed=1",
					new String[] { groupId });
			if (c.getCount() == 1)
				isSubscribed = true;
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		} finally {
			if (c != null)
				c.close();
			c = null;
		}
		return isSubscribed;
	}
	
	/**
	 * True only when exactly one groups row has this id with can_post_message = 1.
	 */
	public static boolean isOwner(String groupId) {
		Cursor c = null;
		boolean isOwner = false;
		try {
			c = AndroidSQLite.getInstatnce().rawQuery("select * from groups where group_id=? and can_post_message=1",
					new String[] { groupId });
			if (c.getCount() == 1)
				isOwner = true;
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		} finally {
			if (c != null)
				c.close();
			c = null;
		}
		return isOwner;
	}

	/**
	 * Runs in this order: mark the unread messages read locally through SyncHelper, add their ids
	 * to the group's stored read ids, then send every stored read id to the server. Adding them to
	 * the store first means they are kept until the server has them. Nothing happens when there
	 * are no unread messages.
	 */
	public static void handleStatusUpdateOfMessages(Integer groupId) {
		List<Integer> unreadMssageIds = MessageMaster.getUnreadMessageIds(groupId);

		if (unreadMssageIds.size() != 0) {
			SyncHelper.updateMessagesStatusAsRead(groupId, unreadMssageIds);
			GroupMaster.addReadMessageIds(groupId, unreadMssageIds);
			syncServerAndCacheMessagesStatus(groupId);
		}
	}

	/**
	 * Sends every read id stored for the group, not just the newest ones, as a one-entry
	 * group-to-ids map; an empty store sends nothing.
	 */
	public static void syncServerAndCacheMessagesStatus(int groupId) {
		JSONArray readMessageIdsArray = GroupMaster.getReadMessageIds(groupId);
		List<Integer> readMessageIdsList = getListFromJsonArray(readMessageIdsArray);
		if (readMessageIdsList.size() != 0) {
			Map<Integer, List<Integer>> groupMap = new HashMap<Integer, List<Integer>>();
			groupMap.put(groupId, readMessageIdsList);
			SyncHelper.markGroupMessagesAsRead(groupMap);
		}
	}

	/**
	 * Collects, per group, the stored read message ids that still wait for the server: rows whose
	 * read_message_ids is neither NULL nor '[]'. A row whose text does not parse as a JSON array
	 * is reported and left out, and the other rows are still read.
	 */
	public static Map<Integer, List<Integer>> getGroupsWithDesynchronizedMessageReadStatus() {
		Cursor groupMessageCursor = null;
		Map<Integer, List<Integer>> groupMessageMap = new HashMap<Integer, List<Integer>>();
		try {

			groupMessageCursor = AndroidSQLite.getInstatnce().rawQuery(
					"select group_id, read_message_ids from groups where read_message_ids IS NOT NULL AND read_message_ids != '[]'", null);
			if (groupMessageCursor != null && groupMessageCursor.moveToFirst()) {
				while (!groupMessageCursor.isAfterLast()) {
					try {
						Integer groupId = groupMessageCursor.getInt(groupMessageCursor.getColumnIndex("group_id"));
						String messageIds = groupMessageCursor.getString(groupMessageCursor.getColumnIndex("read_message_ids"));
						if (groupId == null || messageIds == null) {
							continue;
						}
						JSONArray messageIdArray = new JSONArray(messageIds);
						if (messageIdArray.length() == 0) {
							continue;
						}
						List<Integer> messageIdList = getListFromJsonArray(messageIdArray);
						groupMessageMap.put(groupId, messageIdList);
					} catch (Exception e) {
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
					}

					groupMessageCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		} finally {
			if (groupMessageCursor != null)
				groupMessageCursor.close();
		}
		return groupMessageMap;
	}

	/**
	 * Hides the soft keyboard through the window that holds v; failures are only logged.
	 */
	public static void hideKeyboardWindow(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) TenoContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * Asks the server whether this build must upgrade. It sends the user id, the platform and
	 * getAppVersionCode, which is -1 if that lookup failed. ForceUpgradeResponseHandler acts on
	 * the reply.
	 */
	public static void getForceUpgradeData() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "check-for-force-upgrade");
			jsonObject.put("loggedInUserId", UserManager.getInstance().getUserId());
			jsonObject.put("deviceType", "android");
			jsonObject.put("currentVersion", Helper.getAppVersionCode());
			jsonObject.put("callFrom", "Main Activity");
			map.put("command", jsonObject.toString());
			Log.d(SyncAccountManager.TAG, map.toString());
			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("check-for-force-upgrade", TenoUrls.TENO_JAVA_SERVICE, map, new ForceUpgradeResponseHandler());
			serviceRequestManager.execute();
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Builds SQL placeholders for an IN clause: len 3 gives "?,?,?". The capacity 2*len-1 is
	 * exactly that length, here 5. A len below 1 throws, because an empty list would produce
	 * invalid SQL.
	 */
	public static String makePlaceholders(int len) {
		if (len < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	/**
	 * The screen name is stored on the shared tracker, so later hits on it carry this name until
	 * it is set again.
	 */
	public static void googleAnalyticsStart(String screenName) {
		Tracker tracker = EasyTracker.getInstance(TenoContext.getInstance());
		// Set the name of the view to display in Google Analytics reports.
		tracker.set("&cd", screenName);
		// Send a screen view with the view name.
		tracker.send(MapBuilder.createAppView().build());
	}

	// should be called onStop() for any activity(Main)
	public static void googleAnalyticsStop(Activity activity) {
		EasyTracker tracker = EasyTracker.getInstance(TenoContext.getInstance());
		tracker.activityStop(activity);
	}

	/**
	 * Runs only for a logged-in user. If lastPromptId is not stored, org.json's put with a null
	 * value drops the key, so the request is sent without it. PromptsResponseHandlers handles the
	 * reply.
	 */
	public static void getPendingPrompts() {
		final UserManager um = UserManager.getInstance();
		if (um.isLoggin()) {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject();
			try {
				String lastPromptId = UserManager.getInstance().getValue("lastPromptId");
				jsonObject.put("command", "fetch-pending-prompts");
				jsonObject.put("lastPromptId", lastPromptId);
				jsonObject.put("callFrom", "Main Activity");
				map.put("command", jsonObject.toString());
				ServiceRequestManager serviceRequestManager = new ServiceRequestManager("fetch-pending-prompts", TenoUrls.TENO_JAVA_SERVICE, map,
						new ResponseHandlers().new PromptsResponseHandlers());
				serviceRequestManager.execute();
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	/**
	 * Null groupId, no matching row or any value other than 1 in allow_reply gives false. The id
	 * is joined straight into the selection text.
	 */
	public static boolean getAllowReply(String groupId) {
		boolean allowReply = false;
		Cursor allowReplyFromGroupsTable = null;
		try {
			if (groupId == null){
				return allowReply;
			}else{
				String[] cols = new String[] { "allow_reply" };
				allowReplyFromGroupsTable = AndroidSQLite.getInstatnce().query("groups", cols, "group_id=" + groupId, null, null, null, null);
				if (allowReplyFromGroupsTable.moveToFirst()) {
					int allowReplyInt = allowReplyFromGroupsTable.getInt(allowReplyFromGroupsTable.getColumnIndex("allow_reply"));
					if (allowReplyInt == 1)
						allowReply = true;
					else
						allowReply = false;
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		} finally {
			if (allowReplyFromGroupsTable != null)
				allowReplyFromGroupsTable.close();
		}
		return allowReply;
	}

	/**
	 * Looks up the device country in countrycode.properties, using the SIM's two-letter code when
	 * present. Otherwise it uses the network code, except on CDMA phones. The value is whatever
	 * the properties file maps that upper-cased code to, and "" when nothing matches or an error
	 * occurs.
	 */
	public static String getCountryForDevice() {
		String strCountry = "";
		try {
			TelephonyManager tm = null;
			Context context = TenoContext.getInstance().getApplicationContext();
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simCountry = tm.getSimCountryIso();
			PropertyReader pReader = new PropertyReader(context);
			Properties properties = pReader.getMyProperties("countrycode.properties");
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				String country = simCountry.toUpperCase(Locale.US);
				strCountry = properties.getProperty(country, "");

			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is unreliable on CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() > 0) { // network country code is available
					String country = networkCountry.toUpperCase(Locale.US);
					strCountry = properties.getProperty(country, "");
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return strCountry;
	}

	/**
	 * When the device country cannot be determined every code is accepted; otherwise the given
	 * code must equal the looked-up value, ignoring case.
	 */
	public static boolean isValidCountryCode(String countryCode) {
		String simCountryCode = Helper.getCountryForDevice();
		if (simCountryCode.length() > 0) {
			return (countryCode.equalsIgnoreCase(simCountryCode));
		} else {
			return true;
		}
	}

	/**
	 * Empties every local table and resets the sync markers, so the next sync treats the account
	 * as never synced.
	 */
	public static void clearData() {
		AndroidSQLite.getInstatnce().truncateAllTableData(null);
		UserManager.getInstance().setLongValue("lastSyncTime", 0L);
		// Group Specific SynchTime info
		UserManager.getInstance().setLongValue("lastGrpSyncTime", 0L);
		UserManager.getInstance().setBooleanValue("isFirstSyncCompleted", false);
	}

	/**
	 * Requests details for the given users under callFrom resetData; UserDetailsSync processes the
	 * reply, and a JSONException while building the command reaches the caller.
	 */
	public static void getUserDetails(JSONArray userDetailsToFetch) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("command", "get-user-details");
		obj.put("userList", userDetailsToFetch);
		obj.put("callFrom", "resetData");
		Map<String, String> m = new HashMap<String, String>();
		m.put("command", obj.toString());
		ServiceRequestManager manager = new ServiceRequestManager("get-user-details", TenoUrls.TENO_JAVA_SERVICE, m, new ResponseHandlers().new UserDetailsSync());
		manager.execute();
	}

	/**
	 * Fetches details for a group's subscribers plus its authorized senders, parsed from the
	 * stored JSON text. Owners are appended even if they already appear as subscribers. With
	 * nobody to fetch, the group is marked subscriber-synced at once without a request.
	 */
	public static void getGroupSubscriberDetails(int grpId, String callFrom) {
		JSONArray subscribers = UserGroup.getSubscribersOfGroup(String.valueOf(grpId));
		String owners = GroupMaster.getAuthorizedSenders(String.valueOf(grpId));
		if (owners != null) {
			JSONArray ownersList = null;
			String id;
			try {
				ownersList = new JSONArray(owners);
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
			if (ownersList != null) {
				for (int i = 0; i < ownersList.length(); i++) {
					id = null;
					try {
						id = ownersList.getString(i);
					} catch (Exception e) {
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
					}
					if (id != null)
						subscribers.put(id);
				}
			}
		}
		if (subscribers == null || subscribers.length() == 0) {
			GroupMaster.updateIsSubscriberSynced(grpId, true);
		} else {
			try {
				JSONObject obj = new JSONObject();
				obj.put("command", "get-user-details");
				obj.put("userList", subscribers);
				obj.put("callFrom", callFrom);
				Map<String, String> m = new HashMap<String, String>();
				m.put("command", obj.toString());
				ServiceRequestManager manager = new ServiceRequestManager("get-user-details", TenoUrls.TENO_JAVA_SERVICE, m, new ResponseHandlers().new GroupSubscriberDetailsSync(grpId));
				manager.execute();
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	/**
	 * Same request for a caller-supplied id list; an empty or null list marks the group
	 * subscriber-synced without contacting the server.
	 */
	public static void getGroupSubscriberDetails(int grpId, JSONArray subscribers, String callFrom) {
		if (subscribers == null || subscribers.length() == 0) {
			GroupMaster.updateIsSubscriberSynced(grpId, true);
		} else {
			try {
				JSONObject obj = new JSONObject();
				obj.put("command", "get-user-details");
				obj.put("userList", subscribers);
				obj.put("callFrom", callFrom);
				Map<String, String> m = new HashMap<String, String>();
				m.put("command", obj.toString());
				ServiceRequestManager manager = new ServiceRequestManager("get-user-details", TenoUrls.TENO_JAVA_SERVICE, m, new ResponseHandlers().new GroupSubscriberDetailsSync(grpId));
				manager.execute();
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	/**
	 * Runs in this order: wipe local data, store the reset time, pop MainActivity's entire back
	 * stack if it exists, fetch the group list again, then request the user's own details. A
	 * failure to pop is reported but does not stop the resync.
	 */
	public static void resetData(long lastResetTime) throws JSONException {
		clearData();
		UserManager.getInstance().setLongValue("lastAccResetTime", lastResetTime);
		TenoContext tc = TenoContext.getInstance();
		try {
			Activity mainActivity = tc.getMainActivity();
			if (mainActivity != null) {
				((MainActivity) mainActivity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		SyncHelper.syncGroupList("GcmIntentService", null, null);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(UserManager.getInstance().getUserId());
		getUserDetails(jsonArray);
	}

	/**
	 * Posts a deleted-group notification unless the group is a chat room. Its id comes from the
	 * current time in milliseconds cast to int, so successive deletions get different ids. The
	 * target screen follows the user's role only. A non-numeric groupTypeId is reported and
	 * nothing is posted.
	 */
	public static void generateDeleteGrpNotofication(JSONObject jsonObject) {
		try {
			UserManager um = UserManager.getInstance();
			String notificationTitle = jsonObject.getString("groupName");
			String groupTypeId = jsonObject.getString("groupTypeId");
			if (GroupType.chatRoom.groupTypeValue != Integer.valueOf(groupTypeId).intValue()) {
				String notificationText = "Group " + notificationTitle + " is deleted by school.";
				int notificationId = (int) System.currentTimeMillis();
				HashMap<String, String> hm = new HashMap<String, String>();

				if (um.getType().equals("teacher")) {
					hm.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_TEACHER.ordinal()));
				} else if (um.getType().equals("school")) {
					hm.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_SCHOOL.ordinal()));
				} else {
					hm.put("targetFragment", String.valueOf(FragmentEnum.GROUPlIST.ordinal()));
				}

				GenerateNotification gn = new GenerateNotification(TenoContext.getInstance(), notificationTitle, notificationText, notificationId, MainActivity.class, hm, null,
						null);
				gn.execute(new String[] { null, null });
			}

		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/*
	 * Logs the event to Firebase and to Google Analytics; group details are
	 * added for logged-in users when a group id is given.
	 */
	public static void firebaseTagEvents(String eventLable, String eventCategory, String eventAction, String groupId, String groupName) {
		// For a logged-in user the bundle adds role, school and user. A non-empty groupId also
		// adds the group name and its subscriber and owner counts; a null groupId would throw
		// here. The same label, category and action then go to Google Analytics.
		String role = UserManager.getInstance().getType();
		Bundle bundle = new Bundle();
		bundle.putString("eventCategory", eventCategory);
		bundle.putString("eventAction", eventAction);
		if (um.isLoggin()) {
			bundle.putString("role", role);
			bundle.putString("schoolName", um.getValue("schoolName"));
			bundle.putString("schoolId", um.getValue("schoolId"));
			bundle.putString("userId", um.getUserId());
			if (!groupId.equalsIgnoreCase("")) {
				bundle.putString("groupName", groupName);
				bundle.putInt("subscribersCount", GroupMaster.getSubscriberCount(groupId));
				bundle.putInt("ownersCount", GroupMaster.getOwnerCount(groupId));
			}
		}
		LogFirebaseEvent(eventLable, bundle);
		createAnalyticsEvent(eventLable, eventCategory, eventAction);
	}

	/**
	 * Logs an event with no group; the empty id skips the group fields.
	 */
	public static void firebaseTagEvents(String eventLable, String eventCategory, String eventAction) {
		firebaseTagEvents(eventLable, eventCategory, eventAction, "", "");
	}

	/*
	 * hits events to Firebase. 
	 */

	public static void LogFirebaseEvent(String eventName, Bundle bundle) {
		// Re-enables analytics collection on every call before logging the event, so collection is
		// on whenever this runs.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TenoContext.getInstance());
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		mFirebaseAnalytics.logEvent(eventName, bundle);
	}

	/**
	 * Parents and students always get "Subscribers". Other roles get "Subscribers" when the group
	 * has at least one subscriber and "Owners" otherwise. A non-numeric groupId throws
	 * NumberFormatException.
	 */
	public static String getGroupType(String groupId) {
		String groupType = "";
		if (um.getType().equalsIgnoreCase(RoleType.parent.value) || um.getType().equalsIgnoreCase(RoleType.student.value)) {
			groupType = "Subscribers";
		} else
			groupType = UserGroup.getSubscriberCount(Integer.parseInt(groupId)) > 0 ? "Subscribers" : "Owners";
		return groupType;
	}

	/**
	 * Pushes the event through CleverTap's event API; its configuration and permission exceptions
	 * are only printed.
	 */
	public static void tagCleverTapEvent(String eventName, HashMap<String, Object> eventParams) {
		try {
			CleverTapAPI.getInstance(TenoContext.getInstance());
			CleverTapAPI.getInstance(TenoContext.getInstance()).event.push(eventName, eventParams);
		} catch (CleverTapMetaDataNotFoundException e) {
			// thrown if you haven't specified your CleverTap Account ID or
			// Token in your AndroidManifest.xml
			e.printStackTrace();
		} catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
			// thrown if you haven't requested the required permissions in your
			// AndroidManifest.xml
			cleverTapPermissionsNotSatisfied.printStackTrace();
		}
	}
	
	/**
	 * Upper-cases only the first character: "school" becomes "School". An empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String capitalize(final String inputString) {
		return inputString.substring(0, 1).toUpperCase() + inputString.substring(1);
	}

	public static void createAnalyticsEvent(String eventLable, String eventCategory, String eventAction) {
		createAnalyticsEvent(eventLable, eventCategory, eventAction, null);
	}

	/**
	 * Sends a Google Analytics event; a null value sends it without a numeric value.
	 */
	public static void createAnalyticsEvent(String eventLable, String eventCategory, String eventAction, Long value) {

		Tracker tracker = EasyTracker.getInstance(TenoContext.getInstance());
		tracker.send(MapBuilder.createEvent(eventCategory, eventAction, // Event
																		// action
																		// (required)
				eventLable, // Event label
				value) // Event value
				.build());

	}

	public static void logReferrerRegistrationEvent() {
		logReferrerEvent("ReferrerRegistration");
	}

	/**
	 * The referrer from ConfigSettings goes into the Firebase bundle. In the Analytics event it
	 * becomes the label, the event name the category and the user type the action.
	 */
	private static void logReferrerEvent(String event) {
		try {
			UserManager um = UserManager.getInstance();
			String referrer = ConfigSettings.getValue("referrer");
			Bundle bundle = new Bundle();
			if (um.isLoggin()) {
				bundle.putString("role", um.getType());
				bundle.putString("schoolName", um.getValue("schoolName"));
				bundle.putString("schoolId", um.getValue("schoolId"));
				bundle.putString("userId", um.getUserId());
			}
			bundle.putString("referrer", referrer);
			LogFirebaseEvent(event, bundle);
			createAnalyticsEvent(referrer, event, um.getType(), null);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	public static void logReferrerLoginEvent() {
		logReferrerEvent("ReferrerLogin");
	}

	/**
	 * Opens a share chooser with title and content as subject and text, adding the attachment when
	 * its local copy exists. A null activity does nothing.
	 */
	public static void createMsgShareIntent(Activity activity, JSONObject attDetails, String title, String content, int isSent) {
		if (activity != null) {
			final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
			createAttachmentShareIntent(sharingIntent, attDetails, isSent);
			activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.shareVia)));
		}
	}

	public static void createAttachmentShareIntent(final Intent intent, JSONObject attDetails, final int isSent) {
		if (intent != null && attDetails != null) {
			String filePath = "";
			String fileToSend = "";

			if (isSent == 1) {
				fileToSend = attDetails.optString("fileName");
				filePath = Helper.getSentDocumentDirectoryPath() + "/" + fileToSend;
			} else {
				final String displayFileName = attDetails.optString("displayFileName");
				if (displayFileName.trim().isEmpty()) {
					return;
				}
				final String fileExt = TenoFile.getFileExt(displayFileName);
				final String fileID = attDetails.optString("fileId");
				fileToSend = fileID + fileExt;
				filePath = Helper.getTenoImagesDirectoryPath() + "/" + fileToSend;
			}

			File f = new File(filePath);
			if (Helper.isFileExists(f)) {
				String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
				String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

				if (mimetype == null) {
					intent.setType("*/*");
				} else {
					intent.setType(mimetype);
				}
				Uri uri = Uri.parse("file:///" + filePath);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}
	}

	/**
	 * Students see a group named "All Students", and parents one named "All Parents", as
	 * "Principal's Desk". The name match ignores case, the role match does not. Every other name
	 * is returned unchanged.
	 */
	public static String getChangedGroupNameIfRequired(String grpName) {
		String strDisplayName = new String();
		final String role = UserManager.getInstance().getType();
		if (role.equals("student") && grpName.equalsIgnoreCase("All Students")) {
			strDisplayName = "Principal's Desk";
		} else if (role.equals("parent") && grpName.equalsIgnoreCase("All Parents")) {
			strDisplayName = "Principal's Desk";
		} else {
			strDisplayName = grpName;
		}
		return strDisplayName;
	}

	/**
	 * Same pattern as getDateFromString but in the device's default zone. genInActiveGrpAlarm
	 * compares its output as text against created_time.
	 */
	public static String timeStampToDateTime(Long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		return sdf.format(timeStamp);
	}

	/**
	 * Schedules a weekly inexact alarm, once, for every role except school. DAY_OF_WEEK runs from
	 * Sunday = 1 to Saturday = 7. On a Wednesday (4) the offset is 2 days; on Friday (6) it is 0
	 * and becomes 7; on Saturday (7) it is -1 and becomes 6. The alarm fires at 08:00 on that day.
	 * RTC alarms do not wake a sleeping device. The stored flag prevents a second registration.
	 */
	public static void setInActiveGrpAlertTimer() {
		try {
			UserManager um = UserManager.getInstance();
			if (!um.getType().equalsIgnoreCase(RoleType.school.value)) {
				if(!UserManager.getInstance().getBooleanValue("IsInvalidGrpNameAlarmSet")){
					Intent alertIntent = new Intent("INACTIVE_GRP_ALARM");
					PendingIntent pendingIntent = PendingIntent.getBroadcast(TenoContext.getInstance(), 0, alertIntent, 0);
					
					Calendar cal = Calendar.getInstance();
					
					int weekDay = 6 - cal.get(Calendar.DAY_OF_WEEK) ; // To get Friday
					if(weekDay <= 0)
						weekDay += 7;
					
					cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + weekDay);
					cal.set(Calendar.HOUR_OF_DAY, 8);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 00);
					
					AlarmManager alarmManager = (AlarmManager) TenoContext.getInstance().getSystemService(Context.ALARM_SERVICE);
					alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
					UserManager.getInstance().setBooleanValue("IsInvalidGrpNameAlarmSet", true);
				}
				
			}
		}catch (Throwable th) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(th), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Sets the threshold to midnight four days ago, formatted for text comparison with
	 * created_time. The inner query finds groups with a group-type message since then; teachers
	 * count only their own messages. The outer query keeps type-3 groups that are missing from
	 * that set, that teachers can post to or that others are subscribed to. Each match gets a
	 * system message and a notification with a time-based id. Errors are only printed.
	 */
	public static void genInActiveGrpAlarm() {
		Log.i("Inactive Group Alarm", String.valueOf(System.currentTimeMillis()));
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 4);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 00);
		
		String time = timeStampToDateTime(cal.getTimeInMillis());
		
		UserManager um = UserManager.getInstance();
		String type = um.getType();
		String query = "select DISTINCT group_id from messages where type = '"+ MessageType.GROUP.getStrValue() +"' AND " +
				"created_time > '"+ time +"'";
		
		boolean isTeacher = type.equalsIgnoreCase(RoleType.teacher.value);
		if (isTeacher)
			query += " AND created_by = " + um.getUserId();
		
		String str = "select * from groups where " +
				"group_id NOT IN("+ query+ ") AND group_type_id IN(3)";
		if (isTeacher)
			str += " AND can_post_message = 1";
		else
			str += " AND is_subscribed = 1";
		
		Cursor cursor = null;
		try {
			cursor = (Cursor) AndroidSQLite.getInstatnce().rawQuery(str, null);
			// On a new cursor moveToNext lands on the first row, the same as moveToFirst.
			if (cursor != null && cursor.moveToNext()) {
				while (!cursor.isAfterLast()) {
					String grpId = cursor.getString(cursor.getColumnIndex("group_id"));
					String grpName = cursor.getString(cursor.getColumnIndex("name"));
					Log.d("GROUP_NAME", grpName);
					String msg;
					if (isTeacher)
						msg = TenoContext.getInstance().getResources().getString(R.string.InActiveGrpMsgForTeacher);
					else
						msg = TenoContext.getInstance().getResources().getString(R.string.InActiveGrpMsgForParent);
					MessageMaster.insertSystemGeneratedMsg(grpId, msg);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "pushMessage");
					map.put("targetFragment", String.valueOf((isTeacher ? FragmentEnum.GROUP_LIST_TEACHER : FragmentEnum.GROUPlIST).ordinal()));
					
					GenerateNotification gn = new GenerateNotification(TenoContext.getInstance().getApplicationContext(), grpName, msg, (int)System.currentTimeMillis(),
							MainActivity.class, map, null, null);
					gn.execute(new String[]{null,null});
					cursor.moveToNext();
				}
			}
		} catch (Throwable th){
			th.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Registers four daily inexact broadcasts, once per stored flag. Each uses its hour as the
	 * request code, so the four PendingIntents stay distinct; identical request codes for the same
	 * intent would collapse into one alarm. The leading zeros make these octal literals; 06 equals
	 * 6, but 08 or 09 would not compile.
	 */
	public static void setUnreadAlertTimer() {
		if(!UserManager.getInstance().getBooleanValue("isUnreadAlertTimerSet")){
			int[] schedulingHours = {06, 12, 16, 20};
			int[] schedulingMins = {00, 00, 00, 00};
			
			Intent alertIntent = new Intent("unreadMessageAlertTimer");
			PendingIntent pendingIntent;
			AlarmManager alarmManager = (AlarmManager) TenoContext.getInstance().getSystemService(Context.ALARM_SERVICE);

			for (int i = 0; i < schedulingHours.length; i++) {
				int hour = schedulingHours[i];
				int min = schedulingMins[i];
				pendingIntent = PendingIntent.getBroadcast(TenoContext.getInstance(), hour, alertIntent, 0);
				Calendar cal = Calendar.getInstance();
				// Moves the first trigger to tomorrow when both the current hour and minute are
				// past the slot. At 13:30 the 12:00 slot is past, since 13 > 12 and 30 > 0, so it
				// starts tomorrow at 12:00.
				if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > hour
						&& Calendar.getInstance().get(Calendar.MINUTE) > min) {
					cal.add(Calendar.DAY_OF_YEAR, 1);
				}
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, min);
				cal.set(Calendar.SECOND, 0);
				alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
			}
			UserManager.getInstance().setBooleanValue("isUnreadAlertTimerSet", true);
		}
	}

	/**
	 * Parses the second element as an Integer: {"id", "42"} gives 42. A missing element or
	 * non-numeric text is printed and gives null.
	 */
	public static Integer checkIfInteger(String[] valueSet) {
		Integer value = null;
		try{
			value = Integer.valueOf(valueSet[1]);
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Rotates through twelve group images by position modulo 12. Position 13 gives remainder 1 and
	 * group_images_01, and multiples of 12 give group_images_13. A negative position leaves a
	 * negative remainder and falls to group_images_one.
	 */
	public static int getIconForGroup(int pos) {
		int imgId;
		int defaultImgCount = 12;
		switch (pos % defaultImgCount) {
			case 0:
				imgId = R.drawable.group_images_13;
				break;
			case 1:
				imgId = R.drawable.group_images_01;
				break;
			case 2:
				imgId = R.drawable.group_images_02;
				break;
			case 3:
				imgId = R.drawable.group_images_03;
				break;
			case 4:
				imgId = R.drawable.group_images_04;
				break;
			case 5:
				imgId = R.drawable.group_images_05;
				break;
			case 6:
				imgId = R.drawable.group_images_06;
				break;
			case 7:
				imgId = R.drawable.group_images_07;
				break;
			case 8:
				imgId = R.drawable.group_images_08;
				break;
			case 9:
				imgId = R.drawable.group_images_09;
				break;
			case 10:
				imgId = R.drawable.group_images_10;
				break;
			case 11:
				imgId = R.drawable.group_images_11;
				break;
			case 12:
				imgId = R.drawable.group_images_12;
				break;
			default:
				imgId = R.drawable.group_images_one;
				break;
		}
		return imgId;
	}

	/**
	 * Returns the drawable for a sticker, or -1 for null or any sticker not listed.
	 */
	public static int getStickerResourceId(Sticker value) {
		int resourceId = -1;
		if (value == Sticker.P1)
			resourceId = R.drawable.p1;
		else if (value == Sticker.P2)
			resourceId = R.drawable.p2;
		else if (value == Sticker.P3)
			resourceId = R.drawable.p3;
		else if (value == Sticker.P4)
			resourceId = R.drawable.p4;
		else if (value == Sticker.P5)
			resourceId = R.drawable.p5;
		else if (value == Sticker.P6)
			resourceId = R.drawable.p6;
		else if (value == Sticker.P7)
			resourceId = R.drawable.p7;
		else if (value == Sticker.P8)
			resourceId = R.drawable.p8;
		else if (value == Sticker.T1)
			resourceId = R.drawable.t1;
		else if (value == Sticker.T2)
			resourceId = R.drawable.t2;
		else if (value == Sticker.T3)
			resourceId = R.drawable.t3;
		else if (value == Sticker.T4)
			resourceId = R.drawable.t4;
		else if (value == Sticker.T5)
			resourceId = R.drawable.t5;
		else if (value == Sticker.T6)
			resourceId = R.drawable.t6;
		else if (value == Sticker.T7)
			resourceId = R.drawable.t7;
		else if (value == Sticker.T8)
			resourceId = R.drawable.t8;
		else if (value == Sticker.T9)
			resourceId = R.drawable.t9;
		else if (value == Sticker.T10)
			resourceId = R.drawable.t10;
		
		return resourceId;
	}

	/**
	 * The chat partner is whichever of initiatedBy and messageClickedUser is not the logged-in
	 * user: user 5 with initiatedBy 5 and clicked 8 gives 8. With no local entry for that partner
	 * one is inserted and true is returned. Otherwise the stored chat id is replaced only by a
	 * larger one, and false is returned.
	 */
	public static boolean createOrUpdateChatDetails(int chatId, int initiatedBy, int messageClickedUser) {
		boolean shouldUpdateChatRoomDetails = false;
		final UserManager um = UserManager.getInstance();
		final int loggedInUserId = Integer.valueOf(um.getUserId());
		final int chatUserId = (loggedInUserId == initiatedBy) ? messageClickedUser : initiatedBy;
		JSONObject chatDetails = ChatMaster.getChatDetailsByUserId(chatUserId);
		if (chatDetails == null) {
			ChatMaster.insertChatEntry(chatId, chatUserId);
			shouldUpdateChatRoomDetails = true;
		} else {
			int preChatId = chatDetails.optInt("chatId");
			if (chatId > preChatId) {
				ChatMaster.updateChatEntryByUserId(chatId, chatUserId, null, null, null, null);
			}
		}
		return shouldUpdateChatRoomDetails;
	}
	
	/**
	 * Collects the chat ids of every user who is a member of the group, by joining the chat table
	 * with user_group. A null groupId or an empty result gives an empty set.
	 */
	public static Set<Integer> getGroupChatIds(Integer groupId) {
		Set<Integer> subscriberIds = new HashSet<Integer>();
		if (groupId != null) {
			final String query = "SELECT cm.chatId FROM " + ChatMaster.TABLE + " cm JOIN user_group ug ON cm.userId = ug.userId WHERE ug.groupId = " + String.valueOf(groupId);
			Cursor c = AndroidSQLite.getInstatnce().rawQuery(query, null);
			
			Integer id;
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						while (!c.isAfterLast()) {
							String tempId = c.getString(c.getColumnIndex("chatId"));
							id = tempId != null ? Integer.valueOf(tempId) : null;
							if (id != null) {
								subscriberIds.add(id);
							}
							
							c.moveToNext();
						}
					}
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				} finally {
					if (c != null)
						c.close();
				}
			}
		}
		
		return subscriberIds;
	}
	
	/**
	 * org.json's getInt also accepts numeric strings, so ["7", 3, "x"] yields [7, 3]. The
	 * non-numeric element is reported and skipped, and order and duplicates are kept.
	 */
	public static List<Integer> getListFromJsonArray(JSONArray array) {
		List<Integer> list = new ArrayList<>();
		if (array != null) {
			final int arrayLength = array.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					try {
						final int value = array.getInt(i);
						list.add(value);
					} catch (JSONException e) {
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Same conversion as getListFromJsonArray, but the set drops duplicates and keeps no order.
	 */
	public static Set<Integer> getSetFromJsonArray(JSONArray array) {
		Set<Integer> set = new HashSet<>();
		if (array != null) {
			final int arrayLength = array.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					try {
						final int value = array.getInt(i);
						set.add(value);
					} catch (JSONException e) {
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
					}
				}
			}
		}
		return set;
	}

	/**
	 * Starts the invitation email request first, without waiting for it, then shows a dialog
	 * naming the user's stored email address; OK only dismisses it.
	 */
	public static void showEmailReceivedPopup(Activity context) {
		sendInviteInstructionOrRequestCallBack("send-invite-instruction-email");
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.admin_msg_popup);
		String emailReceivedPopup = "You have received instructions in your email "+ um.getEmail() +" for sending invitations.";
		((TextView)dialog.findViewById(R.id.popupText)).setText(emailReceivedPopup);
		
		View okButton = dialog.findViewById(R.id.okBtn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Sends the command only when the config lacks showInviteBtn or has it true. It carries
	 * userId, phone and countryCode from the stored user values. The response tag is the command
	 * itself, which the handler compares against.
	 */
	public static void sendInviteInstructionOrRequestCallBack(final String serviceCommand) {
		try {
			if (!ConfigSettings.contains("showInviteBtn") || ConfigSettings.getBooleanValue("showInviteBtn")) {
				JSONObject command = new JSONObject();
				command.put("command", serviceCommand);
				command.put("userId", um.getValue("userId"));
				command.put("phone", um.getValue("phone"));
				command.put("countryCode", um.getValue("countryCode"));
				Map<String, String> map = new HashMap<String, String>();
				map.put("command", command.toString());
				ServiceRequestManager requestManager = new ServiceRequestManager(serviceCommand, TenoUrls.TENO_JAVA_SERVICE, map, new AbstractTaskResponseHandler() {
					@Override
					public void serviceSuccessResponse(String tag, String response) {
						try{
							super.serviceSuccessResponse(tag, response);
							JSONObject jsonObject = new JSONObject(response);
							if ("send-invite-instruction-email".equals(tag)) {
							} else if ("request-callback-email".equals(tag)) {
								}
							}catch(JSONException e){
								ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
							}
						}
						
						@Override
						public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
							super.serviceErrorResponse(tag, params, response);
							if ("send-invite-instruction-email".equals(tag)) {
						} else if ("request-callback-email".equals(tag)) {
							}
						}

						@Override
						public void networkErrorResponse(String responseTag, VolleyError volleyError) {
							super.networkErrorResponse(responseTag, volleyError);
						}
					});
				requestManager.execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the list into a JSON array in order; null or empty input gives an empty array.
	 */
	public static JSONArray getJSONArrayFromList(List<Integer> list) {
		JSONArray array = new JSONArray();
		if (list != null && list.size() != 0) {
			for (Integer value : list) {
				array.put(value);
			}
		}
		return array;
	}
	
	/**
	 * Returns PackageInfo with activity details for an installed package name, or null when it is
	 * not installed.
	 */
	public static PackageInfo getInstalledPackageInfo(String uri) {
		PackageManager pm = TenoContext.getInstance().getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}
	
	/**
	 * True when at least one activity can handle the intent by default.
	 */
	public boolean DoesResolvesIntent(Intent it) {
		List<ResolveInfo> resolveInfo = getResolvedActivities(it);
		return resolveInfo.size() > 0;
	}
	
	/**
	 * Asks the package manager for activities matching the intent with MATCH_DEFAULT_ONLY, so only
	 * those that accept the default category are listed.
	 */
	public List<ResolveInfo> getResolvedActivities(Intent it) {
		return TenoContext.getInstance().getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
	}

	/**
	 * The activity's activity_root_layout must be a RelativeLayout, or the cast throws; the
	 * message shows as a long snackbar.
	 */
	public static void showSimpleTextOnSnackBar(MainActivity act, String message) {
		RelativeLayout rootView = (RelativeLayout) act.findViewById(R.id.activity_root_layout);
		Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
		snackbar.show();
	}

	/**
	 * Shows a receipt dialog. A valid trimmed email sends the receipt, closes the dialog and hides
	 * the keyboard. An invalid one only reveals the error label and keeps the dialog open.
	 */
	public static void showEmailReceiptPopup(final MainActivity activity, final String txnIdStr, final String enrollmentIdStr) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.email_receipt_popup);
		Button btnEmail =(Button)dialog.findViewById(R.id.btn_send_email);
		final TextView invalid_email = (TextView) dialog.findViewById(R.id.textview_invalid_error);
		final EditText enter_email_id = (EditText) dialog.findViewById(R.id.edittext_email_id);
		ImageView cancel_button = (ImageView) dialog.findViewById(R.id.cancel_button);

		btnEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String emailId = enter_email_id.getText().toString().trim();

				if (Helper.isValidEmail(emailId)) {
					sendEmailReceipt(activity,txnIdStr,enrollmentIdStr,emailId);
					dialog.dismiss();
					Helper.hideKeyboardWindow(v);

				} else {
					invalid_email.setVisibility(View.VISIBLE);
				}
			}
		});
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Helper.hideKeyboardWindow(v);
			}
		});
		dialog.show();
	}


	/**
	 * Requests a payment receipt email for the transaction and enrollment. The request tag
	 * "send-payment-mail" differs from the command name, and the error handler matches on that
	 * tag. Success shows a snackbar. For error codes 101, 201 and 404 the server's message is
	 * shown; any other code gets a generic text. Network failures show "Network Error".
	 */
	public static void sendEmailReceipt(final MainActivity activity, String txnIdStr,String enrollmentIdStr,String emailId) {
		try {
			JSONObject command = new JSONObject();
			command.put("command", "send-payment-receipt-mail");
			command.put("txnId", txnIdStr);
			command.put("enrollmentId", enrollmentIdStr);
			command.put("email", emailId);
			command.put("loggedInUserId", UserManager.getInstance().getUserId());

			HashMap<String, String> params = new HashMap<>();
			params.put("command", command.toString());

			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("send-payment-mail", TenoUrls.TENO_JAVA_SERVICE, params, new AbstractUIResponseHandler(activity) {
				@Override
				public void serviceSuccessResponse(String tag, String response) {
					super.serviceSuccessResponse(tag, response);
					showSimpleTextOnSnackBar(activity, "Fee receipt has been sent on email");
				}

				@Override
				public void serviceErrorResponse(String tag, Map<String, String> params,String response) {
					super.serviceErrorResponse(tag, params, response);
					try {
						JSONObject resObj = new JSONObject(response);

						if (tag.equals("send-payment-mail")) {
							String responseMsg = null;
							String errorCode = resObj.getString("errorCode");

							if ("101".equals(errorCode)) {
								responseMsg = resObj.getString("responseMessage");

							} else if ("201".equals(errorCode)) {
								responseMsg = resObj.getString("responseMessage");
							} else if ("404".equals(errorCode)) {
								responseMsg = resObj.getString("responseMessage");

							} else {
								responseMsg = "Something went wrong";
							}
							if (!responseMsg.isEmpty()) {
								Helper.showToast(responseMsg, Toast.LENGTH_LONG, Gravity.CENTER);
							}
						}
					} catch (JSONException e) {
						ErrorReportProvider.logError(e);
					}
				}

				@Override
				public void networkErrorResponse(String responseTag,VolleyError volleyError) {
					super.networkErrorResponse(responseTag, volleyError);
					Helper.showToast("Network Error", Toast.LENGTH_LONG, Gravity.CENTER);
				}
			});
			serviceRequestManager.execute();
		} catch(Exception e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * Reads the device's ANDROID_ID from secure settings; any failure is logged and gives null.
	 */
	public static String getUdid() {
		String udid = null;
		try {
			udid = Settings.Secure.getString(TenoContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch(Exception e) {
			ErrorReportProvider.logError(e);
		}
		return udid;
	}
}
