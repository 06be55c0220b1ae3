/*
 * Stores heart-rate readings in one SQLite table of auto-increment id, time in milliseconds and
 * bpm. open() must run before insert, delete or fetch, since mDb is set only there, and close()
 * releases it through the helper. Both fetch methods turn every result row into a BpmData, newest
 * first, using fixed column positions. copy() replaces the database file with the asset of the
 * same name.
 */
package telvetro.toolbox.heartrate.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import telvetro.toolbox.heartrate.object.BpmData;

public class HeartrateDBAdapter {

    public static final String DATABASE_NAME = "heartrate.db";
    public static final String ROW_ID = "row_id";
    /**
     * The COLUMN_ values are positions in a SELECT * row and must match the column order in
     * CREATE_TABLE_HEART_RATE.
     */
    public static final int COLUMN_ROW_ID = 0;
    public static final String MILLIS = "millis";
    public static final int COLUMN_MILLIS = 1;
    public static final String BPM = "bpm";
    public static final int COLUMN_BPM = 2;

    private static final int DATABASE_VERSION = 1;

    private final String TAG = getClass().getSimpleName();
    private Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static String TABLE_HEART_RATE = "TABLE_HEART_RATE";
    /**
     * Built once at class load; ROW_ID is the key, and both other columns reject null.
     */
    private static final String CREATE_TABLE_HEART_RATE = "create table " + TABLE_HEART_RATE + "(" +
                ROW_ID + " integer primary key autoincrement, " +
                MILLIS + " integer not null, " +
                BPM + " integer not null" + ")";

    public HeartrateDBAdapter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * getWritableDatabase creates the file and runs onCreate if it does not yet exist; returning
     * this allows new HeartrateDBAdapter(ctx).open().
     */
    public HeartrateDBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public void copy(){
        mDbHelper.copyDB();
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
     */
    public long insertHeartrateRow(long millis, int bpm){

        ContentValues initialValues = new ContentValues();
        initialValues.put(MILLIS, millis);
        initialValues.put(BPM, bpm);

        return mDb.insert(TABLE_HEART_RATE, null, initialValues);
    }

    public boolean deleteHeartrateRow(long rowId){
        // delete returns the number of rows removed, so true means a row with that id existed.
        return mDb.delete(TABLE_HEART_RATE, ROW_ID + " = " + rowId, null) > 0;
    }

    public ArrayList<BpmData> fetchAllHeartrateList(){

        ArrayList<BpmData> abd = new ArrayList<BpmData>();
        BpmData bd;

        // Descending millis puts the newest reading first.
        Cursor c = mDb.rawQuery("SELECT * FROM " + TABLE_HEART_RATE + " ORDER BY " + MILLIS + " DESC", null);

        while (c.moveToNext()){
            bd = new BpmData(
                    c.getLong(COLUMN_ROW_ID),
                    c.getLong(COLUMN_MILLIS),
                    c.getInt(COLUMN_BPM)
            );
            abd.add(bd);
        }

        c.close();

        return abd;
    }

    public ArrayList<BpmData> fetchFromToHeartrateList(long from, long to){

        ArrayList<BpmData> abd = new ArrayList<BpmData>();
        BpmData bd;

        Cursor c = mDb.rawQuery("SELECT * FROM " + TABLE_HEART_RATE + " WHERE " + MILLIS +
                " BETWEEN " + from	+ " AND " + to + " ORDER BY " + MILLIS + " DESC", null);

        while (c.moveToNext()){
            bd = new BpmData(
                    c.getLong(COLUMN_ROW_ID),
                    c.getLong(COLUMN_MILLIS),
                    c.getInt(COLUMN_BPM)
            );
            abd.add(bd);
        }

        c.close();

        return abd;
    }

    private class DatabaseHelper extends SQLiteOpenHelper{

        DatabaseHelper(Context context) {
            // onUpgrade runs only if DATABASE_VERSION rises above the version stored in an
            // existing file.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_HEART_RATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; no statement is run against the database.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
        }

        public void copyDB(){

            Log.d(TAG, "copy heartrate.db");

            File dbPath = mCtx.getDatabasePath(DATABASE_NAME);
            AssetManager assetManager = mCtx.getAssets();
            // Opening the database first creates the databases directory and file, so
            // FileOutputStream has a path to write over.
            this.getWritableDatabase();

            // Attempt to copy the database
            try{
                InputStream input = assetManager.open(DATABASE_NAME);
                OutputStream output = new FileOutputStream(dbPath);

                // Transfer bytes from input to output
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks; read returns -1 at end of stream, which stops the
                // loop.
                while ((length = input.read(buffer)) > 0)
                    output.write(buffer, 0, length);

                // Close the streams
                output.flush();
                output.close();
                input.close();
            }catch (IOException e){
                // Any IOException becomes an unchecked Error.
                throw new Error("Error copying database");
            }
            // Resolves to this helper's inherited SQLiteOpenHelper.close(), closing the database
            // opened on the line before the copy.
            close();
        }
    }
}
