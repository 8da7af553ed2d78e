/*
 * Wraps a single writable SQLite handle over the historyRange table for saving, reading and
 * trimming location history. The constructor opens the database through the helper, every other
 * method works on that handle, and closeDB ends its use. Inserts run inside transactions, and
 * deleteOldPerson uses queryData to keep only the ten newest rows.
 */
package com.nornelio.client.mobile.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nornelio.client.mobile.domain.HistoryRange;
import com.nornelio.client.mobile.utils.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 * 
 */
public class DBManager {

	private HistoryRangeSQLite helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		// The helper creates the table on first open, so the handle below always sees the
		// historyRange schema.
		helper = new HistoryRangeSQLite(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}

	/**
	 * query all history records, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM historyRange", null);
		return c;
	}

	public Cursor queryData() {
		// Orders ids newest first and limits with "10,1", meaning skip ten rows and return one.
		// The result is the eleventh-newest id, or no row at all when there are ten rows or fewer.
		Cursor c = db.query("historyRange", new String[]{"_id"},null,null,null,null,"_id desc","10,1");
		return c;
	}
	
	public Cursor queryHistory(HistoryRange history) {
		// Matches rows with exactly this address and rank; the rank is bound as its decimal
		// string.
		Cursor c = db.query("historyRange", new String[]{"address","his_rank"},"address=? and his_rank=?",new String[]{history.address,String.valueOf(history.rank)},null,null,null);
		return c;
	}
	
	/**
	 * delete old history records
	 */
	public void deleteOldPerson() {
		Cursor cursor = queryData();
		// With ten rows or fewer the cursor is empty, so nothing is removed.
		if(cursor.moveToFirst()){
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			QLog.i("DBManager", "id:"+_id);
			// Deleting every id up to that cutoff keeps the ten newest rows; for example, ids 1 to
			// 15 give a cutoff of 5, leaving 6 to 15.
			db.delete("historyRange", "_id <=?", new String[]{String.valueOf(_id)});
		}
		cursor.close();
	}
	
	public void deleteAll() {
		db.execSQL("delete from historyRange");
	}
	
	public void addHistory(HistoryRange history) {
		db.beginTransaction(); // 开始事务
		try {
			// Passing null lets the autoincrement key assign _id; the four values follow the
			// column order address, latitude, longitude, rank.
			db.execSQL("INSERT INTO historyRange VALUES(null,?,?,?,?)",
					new Object[] {history.address, history.latitude,
							history.longitude,history.rank });
			// This line is reached only if the insert succeeded; on an SQLException it is skipped,
			// and endTransaction rolls the insert back.
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * add history records
	 * 
	 * @param persons
	 */
	public void add(List<HistoryRange> persons) {
		db.beginTransaction(); // 开始事务
		try {
			// All rows share one transaction, so a failure on any row discards the whole list.
			for (HistoryRange history : persons) {
				db.execSQL("INSERT INTO historyRange VALUES(null,?,?,?,?)",
						new Object[] {history.address, history.latitude,
								history.longitude,history.rank });
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * query all history records, return list
	 * 
	 * @return List<HistoryRange>
	 */
	public List<HistoryRange> query() {
		ArrayList<HistoryRange> persons = new ArrayList<HistoryRange>();
		Cursor c = queryTheCursor();
		// A fresh cursor starts before the first row, so moveToNext visits every row, and columns
		// are looked up by name.
		while (c.moveToNext()) {
			HistoryRange person = new HistoryRange();
			person._id = c.getInt(c.getColumnIndex("_id"));
			person.address = c.getString(c.getColumnIndex("address"));
			person.latitude = c.getDouble(c.getColumnIndex("his_latitude"));
			person.longitude = c.getDouble(c.getColumnIndex("his_longitude"));
			person.rank = c.getInt(c.getColumnIndex("his_rank"));
			persons.add(person);
		}
		c.close();
		return persons;
	}



	public void closeDB() {
		// After this call the other methods would run on a closed handle; a new DBManager is
		// needed to use the database again.
		db.close();
	}
}
