/*
 * Keeps one SQLite helper, opened by init with the application context, and stores a sign count
 * and a total count per package, each starting at 1 when the row is inserted. Reads and writes go
 * through synchronized methods on the single instance, so calls from different threads do not
 * interleave.
 */
package com.fentezo.baiweiadwalls.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fentezo.baiweiadwalls.entity.TimedTitle;

/** Each package's sign counts, kept in SQLite so that they survive a restart. */
public class SignCache extends SQLiteOpenHelper {
	private static SignCache instance;

	private SignCache(Context context) {
		super(context, "sign_cache.db", null, 1);
	}

	/** Opens the cache in the app's storage; the sign list does this before any sign. */
	public static synchronized void init(Context context) {
		// Each call replaces the instance with a new helper; getInstance returns null before the
		// first call.
		instance = new SignCache(context.getApplicationContext());
	}

	public static synchronized SignCache getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sign_cache (package TEXT PRIMARY KEY, sign_count INTEGER, total_count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns null when the package has no row. An update on a package with no row changes
	 * nothing, so a row must be inserted first.
	 */
	public synchronized TimedTitle getRecord(String packageName) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT sign_count, total_count FROM sign_cache WHERE package=?", new String[] { packageName });
		TimedTitle record = cursor.moveToFirst() ? new TimedTitle(cursor.getInt(0), cursor.getInt(1)) : null;
		cursor.close();
		return record;
	}

	public synchronized void insert(String packageName) {
		ContentValues values = new ContentValues();
		values.put("package", packageName);
		values.put("sign_count", 1);
		values.put("total_count", 1);
		// package is the primary key, so inserting a package that already exists fails: insert
		// returns -1, and the row's counts stay as they were.
		getWritableDatabase().insert("sign_cache", null, values);
	}

	public synchronized void updateSignCount(String packageName, int signCount) {
		update(packageName, "sign_count", signCount);
	}

	public synchronized void updateTotalCount(String packageName, int totalCount) {
		update(packageName, "total_count", totalCount);
	}

	private void update(String packageName, String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getWritableDatabase().update("sign_cache", values, "package=?", new String[] { packageName });
	}
}
