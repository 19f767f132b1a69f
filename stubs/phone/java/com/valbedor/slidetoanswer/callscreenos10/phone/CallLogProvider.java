// Stand-in for the phone's call log provider (authority call_log): the calls table in an in-memory
// SQLite database, queried, added to and deleted from with the caller's own SQL; it also feeds
// Robolectric's answer to CallLog.Calls.getLastOutgoingCall.
package com.valbedor.slidetoanswer.callscreenos10.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.shadows.ShadowCallLogCalls;

public class CallLogProvider extends ContentProvider {
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", 1);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " date INTEGER, duration INTEGER, type INTEGER, name TEXT, new INTEGER NOT NULL DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        lastOutgoingCall();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        match(uri);
        Cursor cursor = db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        match(uri);
        long id = db.insertOrThrow("calls", null, values);
        lastOutgoingCall();
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Updating calls is not supported");
    }

    /** A null selection clears the whole log. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        match(uri);
        int count = db.delete("calls", selection, selectionArgs);
        lastOutgoingCall();
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Robolectric answers Calls.getLastOutgoingCall from ShadowCallLogCalls, not from this provider,
     * so that value is kept to what the platform's query of this table gives: the newest outgoing
     * number, or "" when there is none.
     */
    private void lastOutgoingCall() {
        Cursor cursor = db.query("calls", new String[]{CallLog.Calls.NUMBER}, CallLog.Calls.TYPE + " = ?",
                new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE)}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER, "1");
        ShadowCallLogCalls.setLastOutgoingCall(cursor.moveToFirst() ? cursor.getString(0) : "");
        cursor.close();
    }

    private static void match(Uri uri) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
