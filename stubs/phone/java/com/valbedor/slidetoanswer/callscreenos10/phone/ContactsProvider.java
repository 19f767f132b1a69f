// Stand-in for the phone's contacts provider (authority com.android.contacts): contacts and their
// data rows (phone numbers, photos) in an in-memory SQLite database, queried with the caller's own
// projection, selection and sort order.
package com.valbedor.slidetoanswer.callscreenos10.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, FILTER = 2, LOOKUP = 3, PHOTO = 4, DISPLAY_PHOTO = 5,
            DATA = 6, PHONES = 7, PHONE_LOOKUP = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/filter/*", FILTER);
        MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(a, "contacts/#/photo", PHOTO);
        MATCHER.addURI(a, "contacts/#/display_photo", DISPLAY_PHOTO);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // no name: the database lives in memory for as long as this provider
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                        + " display_name TEXT, starred INTEGER NOT NULL DEFAULT 0,"
                        + " has_phone_number INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
                        + " last_time_contacted INTEGER NOT NULL DEFAULT 0, contact_status TEXT)");
                // normalized: the number's digits, for phone lookups
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, data1 TEXT, data2 INTEGER, data15 BLOB,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0, normalized TEXT)");
                db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, contact_id, mimetype, data1, data2,"
                        + " data15, is_super_primary, normalized, lookup, display_name, starred,"
                        + " has_phone_number, times_contacted, last_time_contacted, contact_status"
                        + " FROM data JOIN contacts ON contacts._id = data.contact_id");
                db.execSQL("CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, lookup, display_name,"
                        + " normalized FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String where = null;
        String[] args = new String[0];
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                table = "contacts";
                break;
            case FILTER:
                // a name matches when one of its words starts with the typed text
                table = "contacts";
                where = "display_name LIKE ? OR display_name LIKE ?";
                args = new String[]{uri.getLastPathSegment() + "%", "% " + uri.getLastPathSegment() + "%"};
                break;
            case LOOKUP:
                table = "contacts";
                where = "lookup = ?";
                args = new String[]{uri.getPathSegments().get(2)};
                break;
            case PHOTO:
                table = "view_data";
                where = "contact_id = ? AND mimetype = ?";
                args = new String[]{uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE};
                break;
            case DATA:
                table = "view_data";
                break;
            case PHONES:
                table = "view_data";
                where = "mimetype = ?";
                args = new String[]{Phone.CONTENT_ITEM_TYPE};
                break;
            case PHONE_LOOKUP:
                // the same number written another way (spaces, dashes, a country or trunk prefix)
                // matches: equal digits, or one ends with the other and both have 7 digits or more
                table = "view_phone_lookup";
                String digits = digits(uri.getLastPathSegment());
                if (digits.length() >= 7) {
                    where = "normalized = ? OR (length(normalized) >= 7"
                            + " AND (? LIKE '%' || normalized OR normalized LIKE '%' || ?))";
                    args = new String[]{digits, digits, digits};
                } else {
                    where = "normalized = ?";
                    args = new String[]{digits};
                }
                break;
            // Only these eight URI patterns are matched, so a URI the platform contacts provider
            // serves, such as contacts/{id} or raw_contacts, ends here with
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        if (where != null) {
            builder.appendWhere("(" + where + ")");
        }
        String[] allArgs = args;
        if (selectionArgs != null) {
            allArgs = new String[args.length + selectionArgs.length];
            System.arraycopy(args, 0, allArgs, 0, args.length);
            System.arraycopy(selectionArgs, 0, allArgs, args.length, selectionArgs.length);
        }
        Cursor cursor = builder.query(db, projection, selection, allArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    /** Adds a contact (values: display_name, starred) or a data row (contact_id, mimetype, data1...). */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                // Inserts go straight into the contacts table in this stub, unlike the platform
                // contacts provider, which rejects inserts on Contacts.CONTENT_URI with
                // UnsupportedOperationException and builds contacts from raw contacts.
                long id = db.insertOrThrow("contacts", null, values);
                db.execSQL("UPDATE contacts SET lookup = ? WHERE _id = ? AND lookup IS NULL",
                        new Object[]{"0r" + id, id});
                result = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                break;
            case DATA:
                values = new ContentValues(values);
                boolean phone = Phone.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"));
                if (phone) {
                    values.put("normalized", digits(values.getAsString("data1")));
                }
                long dataId = db.insertOrThrow("data", null, values);
                if (phone) {
                    db.execSQL("UPDATE contacts SET has_phone_number = 1 WHERE _id = ?",
                            new Object[]{values.getAsLong("contact_id")});
                }
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the contacts directory URI can be updated in this stub, unlike the platform
        // provider, which also updates data rows and single contacts by id.
        if (MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = db.update("contacts", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws in this stub, unlike the platform provider, which deletes contacts
        // and data rows.
        throw new UnsupportedOperationException("Deleting contacts is not supported");
    }

    /** contacts/{id}/display_photo: the contact's photo bytes, through a file in the cache dir. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != DISPLAY_PHOTO) {
            throw new FileNotFoundException(uri.toString());
        }
        // The bytes come from the data15 column of the photo data row, which holds the thumbnail
        // on the platform, whose provider serves display_photo from its own photo store.
        Cursor cursor = db.rawQuery("SELECT data15 FROM data WHERE contact_id = ? AND mimetype = ?",
                new String[]{uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE});
        try {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                throw new FileNotFoundException("No photo for " + uri);
            }
            File file = new File(getContext().getCacheDir(), "contact_photo_" + uri.getPathSegments().get(1));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(cursor.getBlob(0));
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            cursor.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null in this stub, unlike the platform provider, which returns MIME
        // types such as Contacts.CONTENT_TYPE for its contact and data URIs.
        return null;
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
