/*
 * Supplies the sentence and category schema that DatabaseHelper runs on a new database or in its
 * fallback path.
 */
package com.garrirex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class SentenceCategoryDbHelper extends DatabaseHelper {

    public SentenceCategoryDbHelper(Context context, String databasePath) {
        super(context, databasePath);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String SQL_CREATE_CATEGORY_TABLE =
                "CREATE TABLE IF NOT EXISTS category ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "local_en VARCHAR,"
                        + "local_zh VARCHAR,"
                        + "level INTEGER,"
                        + "notice VARCHAR"
                        + ");";
        String SQL_CREATE_SENTENCE_TABLE =
                "CREATE TABLE IF NOT EXISTS sentence ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "category_id INTEGER,"
                        + "local_en BLOB,"
                        + "local_zh BLOB,"
                        + "pronunciation VARCHAR,"
                        + "foreign_lang BLOB,"
                        + "favorite INTEGER DEFAULT 0,"
                        + "audio VARCHAR,"
                        + "status INTEGER,"
                        + "level FLOAT DEFAULT 0.0,"
                        + "notice VARCHAR"
                        + ");";
        // IF NOT EXISTS lets this run again on an existing file, as the fallback does, without
        // error. The sentence column order fixes the indexes DailyChapter reads: 0 _id, 2
        // local_en, 3 local_zh, 5 foreign_lang, 6 favorite.
        db.execSQL(SQL_CREATE_SENTENCE_TABLE);
        db.execSQL(SQL_CREATE_CATEGORY_TABLE);
    }

}
