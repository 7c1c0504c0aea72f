/*
 * Wraps the sentence and category tables behind query and update methods that all use one handle
 * taken from the helper. open() must run before any other method, since the handle field is null
 * until then; close() closes the helper's handle and clears the flag isOpen reports. Methods that
 * build a profile, list or array read their cursor fully and close it, while methods returning a
 * Cursor hand it to the caller, who must close it.
 */
package com.garrirex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrirex.util.CategoryProfile;
import com.garrirex.util.SentenceProfile;

import java.util.ArrayList;

public final class LearningDao {

    private SentenceCategoryDbHelper helper;
    private SQLiteDatabase database;
    /**
     * Reflects only open() and close() calls on this object, not the state of the underlying
     * handle.
     */
    private boolean open = false;

    public LearningDao(Context context, String path) {
        helper = new SentenceCategoryDbHelper(context, path);
    }

    public final Cursor getCategoryCursor() {
        return database.query("category", null, null, null, null, null, null);
    }

    /**
     * Returns null when no row has this id. The cursor is closed either way.
     */
    public final SentenceProfile getSentence(String id) throws SQLException {
        SentenceProfile profile = null;
        String[] idEntry = new String[]{id};
        Cursor mCursor = database.query("sentence", null, "_id = ?", idEntry, null, null, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            profile = new SentenceProfile();
            profile.readFromCursor(mCursor);
        }
        mCursor.close();
        return profile;
    }

    /**
     * Writes the given column values to the row with this id; an id with no row changes nothing.
     */
    public final void updateSentence(ContentValues value, String id) {
        String[] whereArgs = new String[]{id};
        database.update("sentence", value, "_id = ?", whereArgs);
    }

    /**
     * Language 1 or 2 selects local_zh and any other value local_en; example: 0 returns the
     * English names in table order. An empty table gives count 0, so the loop is skipped and an
     * empty array is returned.
     */
    public final String[] getCategoryNames(int language) {
        String[] columns;
        if (language != 2 && language != 1) {
            columns = new String[]{"local_en"};
        } else {
            columns = new String[]{"local_zh"};
        }
        Cursor mCursor = database.query("category", columns, null, null, null, null, null);
        int number = mCursor.getCount();
        String[] resultList = new String[number];
        mCursor.moveToFirst();
        for (int i = 0; i < number; i++) {
            resultList[i] = mCursor.getString(0);
            mCursor.moveToNext();
        }
        mCursor.close();
        return resultList;
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * Returns this so creation and opening can be chained; the helper reuses its cached writable
     * handle if one is open.
     */
    public final LearningDao open() throws SQLException {
        database = helper.getWritableDatabase();
        open = true;
        return this;
    }

    public final void close() {
        helper.close();
        open = false;
    }

    /**
     * Returns one category's _id values as strings in ascending id order; the list is empty when
     * the category has no rows.
     */
    public final ArrayList getSentenceIds(String catID) {
        String selection = "category_id = ?  ";
        final String[] columns = new String[]{"_id"};
        String[] selectionArgs = new String[]{catID};
        String sortOrder = "_id ASC ";
        ArrayList ids = new ArrayList();
        Cursor mCursor = database.query("sentence", columns, selection, selectionArgs, null, null, sortOrder);
        int count = mCursor.getCount();
        mCursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            ids.add(mCursor.getString(0));
            mCursor.moveToNext();
        }
        mCursor.close();
        return ids;
    }

    public final CategoryProfile getCategory(String id) throws SQLException {
        CategoryProfile bean = null;
        String[] idEntry = new String[]{id};
        Cursor mCursor = database.query("category", null, "_id = ?", idEntry, null, null, null);
        // Unlike getSentence, a null cursor is tolerated and yields null.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            bean = new CategoryProfile();
            bean.readFromCursor(mCursor);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return bean;
    }

    public final Cursor getSentencesByCategory(String catid) {
        String selection = "category_id = ?  ";
        String[] selectionArgs = new String[]{catid};
        String sortOrder = "_id ASC ";
        return database.query("sentence", null, selection, selectionArgs, null, null, sortOrder);
    }

    public final Cursor getFavoriteSentences() {
        String selection = "favorite =? ";
        String[] selectionArgs = new String[]{"1"};
        return database.query("sentence", null, selection, selectionArgs, null, null, null);
    }

    /**
     * Each returned row holds a category_id and its number of favorite sentences; categories with
     * no favorites do not appear.
     */
    public final Cursor getSentenceCountsByCategory() {
        String[] selectionArgs = new String[]{"1"};
        String sql = "SELECT category_id , COUNT(_id) AS count FROM sentence WHERE "
                + "favorite =? "
                + " GROUP BY category_id";
        Cursor c = database.rawQuery(sql, selectionArgs);
        // Calling getCount makes the query run before the cursor is returned.
        Log.i("sql", "c.getCount()=" + c.getCount());
        return c;
    }

    /**
     * Matches rows marked favorite or whose level is not 0.0, so rows still holding both column
     * defaults are left out.
     */
    public final Cursor getFavoritesOrLearned() {
        String selection = "favorite =? OR level != ?";
        String[] selectionArgs = new String[]{"1", "0.0"};
        return database.query("sentence", null, selection, selectionArgs, null, null, null);
    }

}
