/*
 * Opens the SQLite store and creates its five tables from the SQL held in ConfigStore. On a
 * version increase it drops the listed tables and then builds the schema again through onCreate,
 * so the rows in those tables are lost.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper
{
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db)
	{
    	db.execSQL(ConfigStore.CREATE_OFFERS_SQL);
    	db.execSQL(ConfigStore.CREATE_PACKAGES_SQL);
    	db.execSQL(ConfigStore.CREATE_UNUPLOADED_SQL);
    	db.execSQL(ConfigStore.CREATE_PUSH_SQL);
    	db.execSQL(ConfigStore.CREATE_ALARM_SQL);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// onCreate runs after this check whatever the two version numbers are.
		if (newVersion > oldVersion)
		{
			db.execSQL(" DROP TABLE IF EXISTS AdInfoMore");
			db.execSQL(" DROP TABLE IF EXISTS push");
			db.execSQL(" DROP TABLE IF EXISTS AdInfoUnUpload");
			db.execSQL(" DROP TABLE IF EXISTS sign_in_table");
			db.execSQL(" DROP TABLE IF EXISTS table_alarm");
			db.execSQL(" DROP TABLE IF EXISTS tabel_package");
		}
		onCreate(db);
	}
}
