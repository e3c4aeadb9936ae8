/*
 * Keeps the offer wall's data in one SQLite database, through a DatabaseHelper that db builds
 * lazily for the current application context. Offers live in AdInfoMore, keyed by id. Their state,
 * first-install time (open_time) and rewarded flag drive AdManager.addScore. Pending ad actions
 * sit in tabel_package until they are loaded for upload and the table is cleared. Every other
 * method is static synchronized on the class, so reads and writes from different threads run one
 * at a time.
 */
package com.solretix.android.offers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;

/** The offer wall's store: the offers with their states, and the ad actions waiting for upload. */
class ConfigStore {
	/**
	 * open_time and rewarded default to 0, meaning never installed and not yet rewarded. Of the
	 * shown methods, only updateOfferState writes open_time and only updateOfferById writes
	 * rewarded.
	 */
	static final String CREATE_OFFERS_SQL = "CREATE TABLE IF NOT EXISTS AdInfoMore (id TEXT PRIMARY KEY, name TEXT,"
			+ " package TEXT, score TEXT, seconds INTEGER, flags INTEGER, message TEXT, state TEXT,"
			+ " open_time INTEGER DEFAULT 0, rewarded INTEGER DEFAULT 0)";
	/**
	 * loadAdItems relies on the column order id, name, value when it reads columns 0, 1 and 2.
	 */
	static final String CREATE_PACKAGES_SQL = "CREATE TABLE IF NOT EXISTS tabel_package (id TEXT, name TEXT, value TEXT)";
	static final String CREATE_UNUPLOADED_SQL = "CREATE TABLE IF NOT EXISTS AdInfoUnUpload (id TEXT)";
	static final String CREATE_PUSH_SQL = "CREATE TABLE IF NOT EXISTS push (id TEXT)";
	static final String CREATE_ALARM_SQL = "CREATE TABLE IF NOT EXISTS table_alarm (id TEXT)";

	private static Context helperContext;
	private static DatabaseHelper helper;

	private static SQLiteDatabase db(Context context) {
		// Compared by identity. A new application context gets a new helper; otherwise the same
		// helper is reused.
		if (helperContext != context.getApplicationContext()) {
			helperContext = context.getApplicationContext();
			helper = new DatabaseHelper(helperContext, "solretix_offers.db", null, 1);
		}
		// This method is not synchronized itself; every shown caller reaches it from a
		// synchronized method.
		return helper.getWritableDatabase();
	}

	/** Adds the offer, or refreshes what the ad server says of it; its state stays. */
	static synchronized void saveOffer(Context context, OfferInfo offer) {
		ContentValues values = new ContentValues();
		values.put("name", offer.getName());
		values.put("package", offer.getPackageName());
		values.put("score", offer.getScore());
		values.put("seconds", offer.getRequiredSeconds());
		values.put("flags", offer.getFlags());
		SQLiteDatabase db = db(context);
		// Updates first and inserts only when no row has the id. State is therefore set only on
		// insert, so a refresh never resets an offer's progress, and open_time and rewarded keep
		// their defaults on insert.
		if (db.update("AdInfoMore", values, "id=?", new String[] { offer.getId() }) == 0) {
			values.put("id", offer.getId());
			values.put("state", offer.getState());
			db.insert("AdInfoMore", null, values);
		}
	}

	/** Keeps the ad server's message of a rewarded offer. */
	static synchronized void updateOffer(Context context, OfferInfo offer) {
		ContentValues values = new ContentValues();
		values.put("message", offer.getMessage());
		db(context).update("AdInfoMore", values, "id=?", new String[] { offer.getId() });
	}

	/** Marks the offer rewarded. */
	static synchronized void updateOfferById(Context context, String id) {
		ContentValues values = new ContentValues();
		values.put("rewarded", 1);
		db(context).update("AdInfoMore", values, "id=?", new String[] { id });
	}

	/** Sets the offer's state; the first time it is installed is when its app was first opened. */
	static synchronized void updateOfferState(Context context, String id, String state) {
		// open_time is set only the first time the state becomes INSTALLED. Installed at T stores
		// T, a later INSTALLED keeps T, and other states leave it unchanged. The arguments fill
		// the four placeholders in order: state, state again for the comparison, the current time,
		// and the id.
		db(context).execSQL("UPDATE AdInfoMore SET state=?, open_time=CASE WHEN open_time=0 AND ?='INSTALLED'"
				+ " THEN ? ELSE open_time END WHERE id=?", new Object[] { state, state, System.currentTimeMillis(), id });
	}

	static synchronized void saveStatus(Context context, String packageName, String state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		// Matches by package name, so every offer row with that package gets the state. open_time
		// is not touched here.
		db(context).update("AdInfoMore", values, "package=?", new String[] { packageName });
	}

	static synchronized OfferInfo findOfferByPackage(Context context, String packageName) {
		ArrayList<OfferInfo> offers = findOffers(context, "package=?", packageName);
		// When several rows share a package, the first one returned is used.
		return offers.isEmpty() ? null : offers.get(0);
	}

	static synchronized ArrayList<OfferInfo> findOffers(Context context, String where, String arg) {
		ArrayList<OfferInfo> offers = new ArrayList<OfferInfo>();
		// where must contain exactly one ? placeholder, because one argument is always passed.
		Cursor cursor = db(context).query("AdInfoMore", null, where, new String[] { arg }, null, null, null);
		while (cursor.moveToNext()) {
			OfferInfo offer = new OfferInfo();
			offer.id = cursor.getString(cursor.getColumnIndex("id"));
			offer.name = cursor.getString(cursor.getColumnIndex("name"));
			offer.packageName = cursor.getString(cursor.getColumnIndex("package"));
			offer.score = cursor.getString(cursor.getColumnIndex("score"));
			offer.requiredSeconds = cursor.getInt(cursor.getColumnIndex("seconds"));
			offer.flags = cursor.getInt(cursor.getColumnIndex("flags"));
			offer.message = cursor.getString(cursor.getColumnIndex("message"));
			offer.state = cursor.getString(cursor.getColumnIndex("state"));
			offer.openTime = cursor.getLong(cursor.getColumnIndex("open_time"));
			// Any stored value other than 1 reads as not rewarded.
			offer.rewarded = cursor.getInt(cursor.getColumnIndex("rewarded")) == 1;
			offers.add(offer);
		}
		cursor.close();
		return offers;
	}

	/** Keeps an ad action for a later upload. */
	static synchronized void saveAdItem(Context context, AdItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("name", item.getName());
		values.put("value", item.getValue());
		// A plain insert with no key, so saving the same action twice keeps two rows.
		db(context).insert("tabel_package", null, values);
	}

	static synchronized ArrayList<AdItem> loadAdItems(Context context) {
		ArrayList<AdItem> items = new ArrayList<AdItem>();
		Cursor cursor = db(context).query("tabel_package", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			items.add(new AdItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return items;
	}

	static synchronized void clearTable(Context context, String table) {
		// A null where clause deletes every row of the named table.
		db(context).delete(table, null, null);
	}
}
