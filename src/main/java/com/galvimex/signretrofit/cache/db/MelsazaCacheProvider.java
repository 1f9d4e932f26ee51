/*
 * Stores key-value cache rows in the SQLite table cache_data and exposes them through a content
 * provider with one URI path, cacheData. The static init must run before any insert or query: it
 * alone builds the authority and registers the path, so until then every URI fails to match and
 * both methods throw. onCreate builds the database helper that insert and query use. Update and
 * delete change nothing and return 0, and getType returns null.
 */
package com.galvimex.signretrofit.cache.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MelsazaCacheProvider extends ContentProvider {

	public static final int CODE_CACHE_DATA = 100;

	/**
	 * Null until init runs; getAUTHORITY returns null before that.
	 */
	private static String AUTHORITY;
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private MelsazaCacheDbHelper dbHelper;

	public static String getAUTHORITY() {
		return AUTHORITY;
	}

	/**
	 * The null check makes later calls no-ops, so the path is registered only once; a package
	 * named a.b gives the authority a.b.MelsazaCache.
	 */
	public static void init(Context context) {
		if (AUTHORITY == null) {
			AUTHORITY = context.getPackageName() + ".MelsazaCache";
			uriMatcher.addURI(AUTHORITY, "cacheData", CODE_CACHE_DATA);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {


		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
			case (CODE_CACHE_DATA):
				// CONFLICT_REPLACE drops any row that clashes on a unique key and inserts the new
				// one; on error the id is -1 and is still appended to the URI.
				long id = db.insertWithOnConflict("cache_data",
						null, values, SQLiteDatabase.CONFLICT_REPLACE);
				return ContentUris.withAppendedId(uri, id);
			default:
				throw new UnsupportedOperationException("No match uri to insert: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new MelsazaCacheDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
			case (CODE_CACHE_DATA):
				// Selection and its arguments go straight to SQLite, with no grouping or having
				// clause.
				return db.query("cache_data", projection, selection, selectionArgs, null, null, sortOrder);
			default:
				throw new UnsupportedOperationException("No match uri to insert: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
