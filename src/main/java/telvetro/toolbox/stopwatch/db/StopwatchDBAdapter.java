/*
 * Stores stopwatch laps in one SQLite table through an SQLiteOpenHelper, one row per lap. A caller
 * must call open before any insert, delete or fetch, because those use the database handle that
 * open sets. The caller calls close when done. Laps come back as long arrays in the same column
 * order the table uses.
 */
package telvetro.toolbox.stopwatch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The stopwatch's recorded laps, from the phone or the watch: when each was recorded, its number,
 * its own time and the total time, in milliseconds.
 */
public class StopwatchDBAdapter {

	public static final String DATABASE_NAME = "stopwatch.db";
	public static final String ROW_ID = "row_id";
	public static final String MILLIS = "millis";
	public static final String LAP_NO = "lap_no";
	public static final String LAP_TIME = "lap_time";
	public static final String TOTAL_TIME = "total_time";

	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_STOPWATCH = "TABLE_STOPWATCH";
	/**
	 * Every column is a not-null integer; row_id grows with each insert, and the fetch relies on
	 * that for its newest-first order.
	 */
	private static final String CREATE_TABLE_STOPWATCH = "create table " + TABLE_STOPWATCH + "(" +
			ROW_ID + " integer primary key autoincrement, " +
			MILLIS + " integer not null, " +
			LAP_NO + " integer not null, " +
			LAP_TIME + " integer not null, " +
			TOTAL_TIME + " integer not null" + ")";

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public StopwatchDBAdapter(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Opens or creates the database file; the first open runs onCreate to build the table. Returns
	 * this so the call can be chained after the constructor.
	 */
	public StopwatchDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/** Returns the new row id, or -1 if the insert failed. */
	public long insertStopwatchRow(long millis, long lapNo, long lapTime, long totalTime) {
		ContentValues values = new ContentValues();
		values.put(MILLIS, millis);
		values.put(LAP_NO, lapNo);
		values.put(LAP_TIME, lapTime);
		values.put(TOTAL_TIME, totalTime);
		return mDb.insert(TABLE_STOPWATCH, null, values);
	}

	/** Returns the number of rows removed. */
	public int deleteAllStopwatchRow() {
		return mDb.delete(TABLE_STOPWATCH, null, null);
	}

	/** Every lap, newest first, as {row id, millis, lap number, lap time, total time}. */
	public ArrayList<long[]> fetchAllStopwatchList() {
		ArrayList<long[]> laps = new ArrayList<long[]>();
		// The projection order fixes the array layout: index 0 is row_id, and so on through index
		// 4, which is total_time.
		Cursor c = mDb.query(TABLE_STOPWATCH, new String[] {ROW_ID, MILLIS, LAP_NO, LAP_TIME, TOTAL_TIME},
				null, null, null, null, ROW_ID + " DESC");
		while (c.moveToNext()) {
			laps.add(new long[] {c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getLong(4)});
		}
		// Closed once every row is copied, since the arrays keep no link to the cursor.
		c.close();
		return laps;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_STOPWATCH);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
