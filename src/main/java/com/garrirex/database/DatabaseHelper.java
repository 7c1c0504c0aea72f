/*
 * Opens, creates and caches one SQLite database handle for a subclass that supplies the schema
 * through onCreate. getWritableDatabase resolves a file path, opens the file, runs onCreate in a
 * transaction when the stored version is 0, records version 1, and keeps the handle so later calls
 * reuse it; close releases it. Both methods are synchronized and share the initializing flag,
 * which blocks re-entry from onCreate and closing mid-build. If opening or the version step throws
 * SQLiteException, a second attempt opens the name in the app's own database folder and always
 * runs onCreate.
 */
package com.garrirex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.garrirex.library.util.DirectoryUtil;

import java.io.File;

public abstract class DatabaseHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private final Context context;
    private final String databaseName;
    private final SQLiteDatabase.CursorFactory cursorFactory;
    private final int version;
    /**
     * Cached handle; null until the first successful open and again after close().
     */
    private SQLiteDatabase database = null;
    private boolean initializing = false;

    /**
     * The path argument serves both as a name looked up in the app database folder and as a suffix
     * appended to the external database folder; version is always 1.
     */
    public DatabaseHelper(Context context, String path) {
        this.context = context;
        databaseName = path;
        cursorFactory = null;
        version = 1;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public final synchronized SQLiteDatabase getWritableDatabase() {
        // A cached handle is reused only while open and writable; a read-only one falls through
        // and is closed and replaced in the finally block.
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database;
        }
        if (initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        } else {
            boolean success = false;
            SQLiteDatabase db = null;
            try {
                initializing = true;
                if (databaseName == null) {
                    // A null name gives a database held only in memory.
                    db = SQLiteDatabase.create(null);
                } else {
                    String path;
                    File f = context.getDatabasePath(databaseName);
                    // Example: with no file for this name in the app folder and storage mounted,
                    // the path is the external folder string with the name appended directly, so
                    // that string needs a trailing separator for the file to land inside the
                    // folder.
                    if (f == null || !f.exists()) {
                        // fall back to the external storage folder, or the app's private folder without it
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            String databasepath = DirectoryUtil.getDatabaseDir(context, "SpokenKoreanLiteCn");
                            File fp = new File(databasepath);
                            if (!fp.exists()) {
                                // Opening fails with a SQLiteException if the parent folder is
                                // missing, which would send control to the fallback below.
                                fp.mkdirs();
                            }
                            path = databasepath + databaseName;
                        } else {
                            path = "/data/data/com.garrirex.spokencnkorean/databases/" + databaseName;
                        }
                    } else {
                        path = f.getAbsolutePath();
                    }
                    Log.i("QuickActionWindow", "getDatabasePath =" + path);
                    db = SQLiteDatabase.openOrCreateDatabase(new File(path).getPath(), cursorFactory);
                }
                int storedVersion = db.getVersion();
                // Example: a new file reports version 0, so onCreate runs and the version becomes
                // 1; a file at version 2 is only set back to 1 without onCreate.
                if (storedVersion != version) {
                    db.beginTransaction();
                    try {
                        if (storedVersion == 0) {
                            onCreate(db);
                        }
                        db.setVersion(version);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                success = true;
                return db;
            } catch (SQLiteException e) {
                if (db != null) {
                    db.close();
                }
                // Reopens the name in the app's private database folder (mode 0) and runs onCreate
                // unconditionally, relying on CREATE TABLE IF NOT EXISTS to keep existing tables.
                // If this throws too, success stays false and the new handle is closed before the
                // exception propagates.
                db = context.openOrCreateDatabase(databaseName, 0, cursorFactory);
                db.beginTransaction();
                try {
                    onCreate(db);
                    db.setVersion(version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                success = true;
            } finally {
                initializing = false;
                if (success) {
                    if (database != null) {
                        try {
                            database.close();
                        } catch (Exception e) {
                        }
                    }
                    database = db;
                } else {
                    if (db != null) {
                        db.close();
                    }
                }
            }

            return db;

        }
    }

    public final synchronized void close() {
        // Closing mid-build would pull the handle out from under getWritableDatabase, so it is
        // refused.
        if (initializing) throw new IllegalStateException("Closed during initialization");

        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

}
