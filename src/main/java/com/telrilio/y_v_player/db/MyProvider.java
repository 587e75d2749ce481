/*
 * Exposes one SQLite database of five tables (favorites, playlists, searches, last viewed items
 * and bookmarks) through Android's content-provider interface. Each request URI is matched against
 * a static UriMatcher. A bare table path addresses the whole table, and a path ending in a numeric
 * segment addresses one row, whose number is ANDed into the caller's selection. The chosen table
 * is then handed to a lazily opened SQLiteOpenHelper. Update and delete always notify observers of
 * the request URI, insert notifies only on success, and each query cursor watches that same URI,
 * so observers of it can re-query after changes. Which column the numeric segment is compared with
 * differs by table and by operation.
 */
package com.telrilio.y_v_player.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

/**
 * The framework calls onCreate before any other method here, and query, insert, update and delete
 * all rely on the mDatabase it sets.
 */
public class MyProvider extends ContentProvider {
    private static final String TAG = "AppProvider";


    /**
     * Authority under which clients reach this provider; the URI constants and every matcher entry
     * below are built from it, so changing it changes all of them.
     */
    public static final String AUTHORITY = "com.telrilio.y_v_player.sql.my_provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * Table names double as the first path segment of each URI, so renaming a table also changes
     * its public URI.
     */
    private static final String TABLE_FAVORITE = "table_favorite";
    public static final Uri FAVORITE_URI = Uri.parse(CONTENT_URI + TABLE_FAVORITE);

    private static final String TABLE_PLAYLIST = "table_playlist";
    public static final Uri PLAYLIST_URI = Uri.parse(CONTENT_URI + TABLE_PLAYLIST);

    private static final String TABLE_SEARCH = "table_search";
    public static final Uri SEARCH_URI = Uri.parse(CONTENT_URI + TABLE_SEARCH);

    private static final String TABLE_LAST_VIEW = "table_last_view";
    public static final Uri LAST_VIEW_URI = Uri.parse(CONTENT_URI + TABLE_LAST_VIEW);

    private static final String TABLE_BOOKMARK = "table_bookmark";
    public static final Uri BOOKMARK_URI = Uri.parse(CONTENT_URI + TABLE_BOOKMARK);

    /**
     * Match codes come in pairs: odd values address a whole table, and the next even value
     * addresses one row of it; getType, query, insert, update and delete all switch on them.
     */
    public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_SEARCH = 5;
    public static final int SINGLE_SEARCH = 6;
    public static final int ALL_LAST_VIEW = 7;
    public static final int SINGLE_LAST_VIEW = 8;
    public static final int ALL_BOOKMARK = 9;
    public static final int SINGLE_BOOKMARK = 10;


    /**
     * NO_MATCH makes match() return -1 for unknown URIs, which every switch below sends to its
     * default branch and an IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        // '#' matches only a segment of digits, so in every SINGLE_* branch getLastPathSegment()
        // is a number: table_favorite/42 gives "42", and a non-numeric segment does not match at
        // all.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_SEARCH, ALL_SEARCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_SEARCH + "/#", SINGLE_SEARCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_BOOKMARK, ALL_BOOKMARK);
        sUriMatcher.addURI(AUTHORITY, TABLE_BOOKMARK + "/#", SINGLE_BOOKMARK);
    }

    /**
     * Row-key column created by AppDB in every table; TRACK_ID is the column that favorite row
     * URIs use in delete and update, and last-view row URIs use in delete.
     */
    private static final String _ID = "_id";
    private static final String TRACK_ID = "track_id";


    /**
     * Set in onCreate; the helper opens the database file only on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private AppDB mDatabase;


    @Override
    public String getType(Uri uri) {
        // Whole-table codes return a vnd.android.cursor.dir type, and single-row codes return a
        // CURSOR_ITEM_BASE_TYPE (vnd.android.cursor.item) type, each with its own subtype.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case SINGLE_FAVORITE:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE +
                        "/vnd.endcodedev.single_favorite";
            case ALL_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case SINGLE_PLAYLIST:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE +
                        "/vnd.endcodedev.single_playlist";
            case ALL_SEARCH:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_search";
            case SINGLE_SEARCH:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE +
                        "/vnd.endcodedev.single_search";
            case ALL_LAST_VIEW:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            case SINGLE_LAST_VIEW:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE +
                        "/vnd.endcodedev.single_last_view";
            case ALL_BOOKMARK:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_bookmark";
            case SINGLE_BOOKMARK:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE +
                        "/vnd.endcodedev.single_bookmark";
            default:
                throw new IllegalArgumentException("Unsupported URI: " +
                        uri);
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int cnt;
        String table;
        // The switch only picks the table and, for row URIs, narrows the caller's selection; the
        // delete itself runs once below.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // Favorite row URIs match on track_id, not _id. Deleting table_favorite/42 with no
                // selection removes rows where track_id = 42. With selection "type = ?", it
                // becomes "type = ? AND track_id = 42", and selectionArgs still bind the caller's
                // placeholder.
                String idFAV = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + idFAV;
                } else {
                    selection += " AND " + TRACK_ID + " = " + idFAV;
                }
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                // Playlist rows, unlike favorites, are addressed by _id.
                String idPlay = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + idPlay;
                } else {
                    selection += " AND " + _ID + " = " + idPlay;
                }
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                // Last-view rows are keyed on track_id here, the same as favorites.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + id;
                } else {
                    selection += " AND " + TRACK_ID + " = " + id;
                }
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                String idBOOKMARK = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // Bookmarks use their own text column id rather than _id; the digits are
                    // compared unquoted, and SQLite's affinity rules turn the number into text
                    // when comparing with a VARCHAR column.
                    selection = "id = " + idBOOKMARK;
                } else {
                    selection += " AND " + "id" + " = " + idBOOKMARK;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // db.delete returns the number of rows removed; with a null or empty selection on a
        // whole-table URI it removes every row.
        cnt = db.delete(table, selection, selectionArgs);

        // Observers registered on this URI are notified even when no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        // Only builds the helper, so no disk work happens here; returning true tells the framework
        // the provider loaded.
        mDatabase = new AppDB(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // ContentValues are required; a null argument fails before the database is opened.
        if (values == null) {
            throw new NullPointerException();
        }
        // Get the database and insert the new entry
        SQLiteDatabase db =
                mDatabase.getWritableDatabase();
        String table;
        // Row URIs insert into the same table as the whole-table URI; the trailing number plays no
        // part in an insert.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                break;

            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;

            case ALL_SEARCH:
                table = TABLE_SEARCH;
                break;
            case SINGLE_SEARCH:
                table = TABLE_SEARCH;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            default:
                // Invalid URI
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // insert returns the new rowid, or -1 when SQLite rejects the row, for example a repeated
        // name in table_search or playlist_name in table_playlist, both of which are UNIQUE.
        long id = db.insert(table, null, values);
        Uri ret = null;
        // Success yields the request URI with the new id appended, e.g. FAVORITE_URI plus rowid 7
        // gives .../table_favorite/7; failure returns null and sends no notification.
        if (id > 0) {
            ret = ContentUris.withAppendedId(uri, id);
            // Observers are notified on the request URI itself, not on the returned row URI.
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            Log.i(TAG, "NOT INSERTED");
        }
        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Row restrictions go into the builder through appendWhere, which the builder ANDs with
        // the caller's selection, so the selection string itself is left untouched.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String table;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // In queries, every row URI except bookmarks compares with _id, favorites and last
                // views included; table_favorite/5 returns the row whose _id is 5.
                String idFavorite = uri.getLastPathSegment();
                qb.appendWhere("_id =" + idFavorite);
                break;

            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String idPlay = uri.getLastPathSegment();
                qb.appendWhere("_id =" + idPlay);
                break;

            case ALL_SEARCH:
                table = TABLE_SEARCH;
                break;
            case SINGLE_SEARCH:
                table = TABLE_SEARCH;
                String idSearch = uri.getLastPathSegment();
                qb.appendWhere("_id =" + idSearch);
                break;

            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String id = uri.getLastPathSegment();
                qb.appendWhere("_id =" + id);
                break;

            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                String idBOOKMARK = uri.getLastPathSegment();
                // Bookmarks are restricted on their id text column, as in update and delete.
                qb.appendWhere("id =" + idBOOKMARK);
                break;
            default:
                // Invalid URI
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", table);
        // Selection and its arguments are logged only when both are given; a selection without
        // args is not logged.
        if(selection!= null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        qb.setTables(table);
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        // groupBy and having are null; a null projection returns all columns, and a null sortOrder
        // leaves row order to SQLite.
        Cursor c = qb.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to the request URI so that notifyChange calls on that URI from insert,
        // update and delete reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String table;
        switch (sUriMatcher.match(uri)) {
            // There is no break here: after narrowing the selection by track_id, this case falls
            // into ALL_FAVORITE, which sets the table, so favorite row URIs update by track_id.
            case SINGLE_FAVORITE:
                String idFAV = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + idFAV;
                } else {
                    selection += " AND track_id = " + idFAV;
                }
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;

            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                // Playlist row URIs compare with _id, as in delete and query.
                String idPlay = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + idPlay;
                } else {
                    selection += " AND " + _ID + " = " + idPlay;
                }
                break;
            case ALL_SEARCH:
                table = TABLE_SEARCH;
                break;
            case SINGLE_SEARCH:
                table = TABLE_SEARCH;
                // Search rows can be updated and queried by _id.
                String idSearch = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + idSearch;
                } else {
                    selection += " AND _id = " + idSearch;
                }
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                // Last-view rows update by _id, while delete matches them by track_id.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = " _id = " + id;
                } else {
                    selection += " AND _id = " + id;
                }
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                // Bookmark rows update by their id text column.
                String idBOOKMARK = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = " id = " + idBOOKMARK;
                } else {
                    selection += " AND id = " + idBOOKMARK;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // update returns the number of changed rows; an empty selection on a whole-table URI
        // changes every row.
        int cnt = db.update(table, values, selection,
                selectionArgs);
        // Observers of the request URI are notified whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    /**
     * Creates the schema of the one database file. With DATABASE_VERSION at 1, onUpgrade runs only
     * after this number is raised above the version stored in the file.
     */
    private static class AppDB extends SQLiteOpenHelper {
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "db_com.telrilio.y_v_player";

        public AppDB(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder SQL;

            SQL = new StringBuilder();
            SQL.append("CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARK + " ");
            SQL.append("( ");
            // Bookmark rows get both the numeric _id key and a separate text id column, which the
            // row URIs in query, update and delete compare with.
            SQL.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
            SQL.append("id VARCHAR, ");
            SQL.append("name VARCHAR, ");
            SQL.append("other VARCHAR, ");
            SQL.append("type VARCHAR, ");
            SQL.append("video_type VARCHAR");
            SQL.append(");");
            db.execSQL(SQL.toString());


            SQL = new StringBuilder();
            SQL.append("CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH + " ");
            SQL.append("( ");
            SQL.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
            // SQLite fills date_added when an insert omits it. name is UNIQUE, so inserting the
            // same search text twice makes insert return -1.
            SQL.append("date_added DATETIME DEFAULT CURRENT_TIMESTAMP,");
            SQL.append("name VARCHAR UNIQUE");
            SQL.append(");");
            db.execSQL(SQL.toString());

            SQL = new StringBuilder();
            SQL.append("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " ");
            SQL.append("( ");
            SQL.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
            // playlist_name is UNIQUE, so a second playlist with the same name is rejected and
            // insert returns null.
            SQL.append("playlist_name VARCHAR UNIQUE");
            SQL.append(");");
            db.execSQL(SQL.toString());


            SQL = new StringBuilder();
            SQL.append("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ");
            SQL.append("( ");
            SQL.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
            // Position columns default to 0 when not supplied. track_id is plain VARCHAR with no
            // UNIQUE constraint, so several rows can share it, and a delete or update by track_id
            // affects all of them.
            SQL.append("position_video INTEGER DEFAULT 0, ");
            SQL.append("position_playlist INTEGER DEFAULT 0, ");
            SQL.append("other VARCHAR, ");
            SQL.append("playlist_name VARCHAR, ");
            SQL.append("type VARCHAR, ");
            SQL.append("channel_id VARCHAR, ");
            SQL.append("channel_title VARCHAR, ");
            SQL.append("track_id VARCHAR, ");
            SQL.append("track_name VARCHAR, ");
            SQL.append("track_duration VARCHAR, ");
            SQL.append("stream VARCHAR, ");
            SQL.append("artwork VARCHAR, ");
            SQL.append("publishedAt VARCHAR, ");
            SQL.append("date_added DATETIME DEFAULT CURRENT_TIMESTAMP");
            SQL.append(");");
            db.execSQL(SQL.toString());


            SQL = new StringBuilder();
            // Holds the same track columns as the favorites table, without the position and
            // playlist_name columns.
            SQL.append("CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW + " ");
            SQL.append("( ");
            SQL.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
            SQL.append("other VARCHAR, ");
            SQL.append("type VARCHAR, ");
            SQL.append("channel_id VARCHAR, ");
            SQL.append("channel_title VARCHAR, ");
            SQL.append("track_id VARCHAR, ");
            SQL.append("track_name VARCHAR, ");
            SQL.append("track_duration VARCHAR, ");
            SQL.append("stream VARCHAR, ");
            SQL.append("artwork VARCHAR, ");
            SQL.append("publishedAt VARCHAR, ");
            SQL.append("date_added DATETIME DEFAULT CURRENT_TIMESTAMP");
            SQL.append(");");

            db.execSQL(SQL.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // Create any tables that do not exist yet

            Log.i(TAG,"on upgrade table");
            // Every statement uses CREATE TABLE IF NOT EXISTS, so this only adds tables missing
            // from the file; existing tables keep their rows and columns as they are.
            onCreate(db);
        }
    }


}
