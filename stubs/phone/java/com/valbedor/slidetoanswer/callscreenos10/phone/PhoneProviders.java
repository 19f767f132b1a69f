// Stand-in for the phone's own contacts and call log: registers ContactsProvider and
// CallLogProvider under the platform authorities, and fills them through the providers' insert.
package com.valbedor.slidetoanswer.callscreenos10.phone;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import org.robolectric.Robolectric;

public class PhoneProviders {

    public static void register() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /** Adds a contact with one mobile number; returns its id (its lookup key is "0r" + id). */
    public static long addContact(Context context, String name, String number, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        long id = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values));
        addNumber(context, id, number, false);
        return id;
    }

    public static void addNumber(Context context, long contactId, String number, boolean superPrimary) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, contactId);
        values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        values.put(Phone.IS_SUPER_PRIMARY, superPrimary ? 1 : 0);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** Sets the contact's photo (encoded image bytes, e.g. a PNG). */
    public static void addPhoto(Context context, long contactId, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put(Photo.CONTACT_ID, contactId);
        values.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        values.put(Photo.PHOTO, photo);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** type: CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE; date in ms; returns the row id. */
    public static long addCall(Context context, String number, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        return ContentUris.parseId(context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values));
    }
}
