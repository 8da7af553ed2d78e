/*
 * Creates and versions the local history.db database, whose historyRange table stores an address,
 * latitude, longitude and rank for each entry under an autoincrementing id.
 */
package com.nornelio.client.mobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryRangeSQLite extends SQLiteOpenHelper {

	private final static int DATABASE_VERSION = 1;
	private final static String DATABASE_NAME = "history.db";

	public HistoryRangeSQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表格
		db.execSQL("CREATE TABLE IF NOT EXISTS historyRange" + "("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "address" + " VARCHAR, "
				+ "his_latitude" + " DOUBLE, "
				+ "his_longitude" + " DOUBLE,"
				+ "his_rank" + " INTEGER"
				+")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs only when the stored version is lower than DATABASE_VERSION; at version 1, a
		// new database goes through onCreate instead.
		db.execSQL("ALTER TABLE historyRange ADD COLUMN other STRING");
	}
}
