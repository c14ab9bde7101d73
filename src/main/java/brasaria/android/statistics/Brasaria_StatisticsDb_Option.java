/*
 * SQLite store of statistics logs waiting to be sent. Each static method opens its own writable
 * connection, does its work and closes it. All of them are synchronized on the class, so no two
 * run at once. Rows carry a flag text: callers read rows by flag, change the flag of rows, or
 * delete rows by id.
 */
package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics rows waiting to be sent: id, log id, key, value (json), flag.
 */
public class Brasaria_StatisticsDb_Option extends SQLiteOpenHelper {
	private static final String DB_NAME = "brasaria_statistics.db";
	private static final String TABLE = "statistics";
	private Brasaria_StatisticsDb_Option(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id autoincrements, so ordering by id gives rows in insertion order.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, logId TEXT, logKey TEXT, logValue TEXT, flag TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static SQLiteDatabase getDb(Context context) {
		// A new helper is made on each call; onCreate builds the table when the database file is
		// first opened.
		return new Brasaria_StatisticsDb_Option(context).getWritableDatabase();
	}

	public static synchronized void addStatisticsInfo(String logId, String key, String val, String flag, Context context) {
		ContentValues values = new ContentValues();
		values.put("logId", logId);
		values.put("logKey", key);
		values.put("logValue", val);
		values.put("flag", flag);
		SQLiteDatabase db = getDb(context);
		db.insert(TABLE, null, values);
		db.close();
	}

	public static synchronized void updataStatisticsInfoMore(Context context, String[] rowIds, String flag) {
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		SQLiteDatabase db = getDb(context);
		// One UPDATE runs per id; an id with no row changes nothing.
		for (String id : rowIds) {
			db.update(TABLE, values, "id = ?", new String[] { id });
		}
		db.close();
	}

	public static synchronized void deleteStatisticsInfoMore(Context context, String[] rowIds) {
		SQLiteDatabase db = getDb(context);
		for (String id : rowIds) {
			db.delete(TABLE, "id = ?", new String[] { id });
		}
		db.close();
	}

	/** The rows with that flag, oldest first: {id, logId, logKey, logValue}. */
	public static synchronized List<String[]> getStatisticsInfo(Context context, String flag) {
		List<String[]> rows = new ArrayList<String[]>();
		SQLiteDatabase db = getDb(context);
		Cursor cursor = db.query(TABLE, new String[] { "id", "logId", "logKey", "logValue" }, "flag = ?",
				new String[] { flag }, null, null, "id");
		while (cursor.moveToNext()) {
			rows.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3) });
		}
		cursor.close();
		db.close();
		return rows;
	}
}
