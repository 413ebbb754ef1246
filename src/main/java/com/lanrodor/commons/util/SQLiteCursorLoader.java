/*
 * A CursorLoader that reads the app's SQLite database through AndroidSQLite instead of a content
 * provider. The constructor picks one of two modes: a raw SQL string, or a table query with
 * projection, selection, arguments and sort order. Any failure is reported and yields a null
 * cursor.
 */
package com.lanrodor.commons.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.CursorLoader;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;

public class SQLiteCursorLoader extends CursorLoader {

	/**
	 * Extra caller data carried with the loader; loading never reads it.
	 */
	private Bundle bundle;
	/**
	 * Null marks table-query mode; only the raw-query constructor sets it.
	 */
	private String rawQuery = null;
	final private String[] projection;
	private final String selection;
	private final String tableName;
	private final String[] selectionArgs;
	private final String sortOrder;

	/** Our observer instance. */
	private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

	public SQLiteCursorLoader(Context context, String rawQuery) {
		super(context);
		this.rawQuery = rawQuery;
		this.projection = null;
		this.selection = null;
		this.tableName = null;
		this.selectionArgs = null;
		this.sortOrder = null;
	}

	public SQLiteCursorLoader(Context context, String table,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		super(context);
		this.tableName = table;
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.sortOrder = sortOrder;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = null;
		try {
			if (this.rawQuery == null) {

				// Group-by and having are passed as null, so table mode cannot group rows.
				cursor = AndroidSQLite.getInstatnce().query(tableName,
						projection, selection, selectionArgs, null, null,
						sortOrder);
			} else {

				// No selection arguments are passed, so any values must already be written into
				// the SQL string.
				cursor = AndroidSQLite.getInstatnce().rawQuery(rawQuery, null);
			}
		} catch (Exception e) {

			// Mails the stack trace with the default display and leaves cursor null, so callers
			// must handle a null result.
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return cursor;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;

	}

	public Bundle getBundle() {
		return bundle;
	}

	@Override
	public void onContentChanged() {
		// The superclass method must be called for the cursor loader to
		// function properly
		super.onContentChanged();
	}
}
