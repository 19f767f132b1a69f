/*
 * Shows call-log rows in a list, with the constructor passing the "number" column to
 * GroupingCursorAdapter. newView inflates each row and stores a ViewCache in its tag, and bindView
 * reads that cache to fill in the name, date, number and call-type styling and to wire the info
 * and delete buttons. Names arrive through AsyncContactNameLoader; the row's number is kept as a
 * view tag so that a late result lands only on a row still showing that number. The info button
 * drives QueryHandler through two chained contact queries. These end in the contact's view screen
 * or, when no contact matches, in addPhoneNumber. A flag of 1 switches every row to a delete
 * layout.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.util.AsyncContactNameLoader;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends GroupingCursorAdapter {
    /**
     * Column indexes are positions in PROJECTION: _id 0, number 1, date 3, type 6. The cursor
     * given to the adapter must therefore be queried with PROJECTION in that order for bindView's
     * reads to hit the right columns.
     */
    public static final int COLUMN_NUMBER = 1;
    private static final int COLUMN_TYPE = 6;
    private static final int COLUMN_DATE = 3;
    private static final int COLUMN_ID = 0;
    public static final String[] PROJECTION = {
            "_id", "number", "name",
            "date", "duration", "new", "type"
    };
    private final Drawable mOutgoingDrawable;
    private Context ctx;
    private AsyncContactNameLoader mAsyncContactNameLoader;
    private int flag;
    /**
     * One set of layout params, built in the constructor, that bindView gives to the date view of
     * every row when flag is 1.
     */
    private RelativeLayout.LayoutParams lp;

    public CallLogAdapter(final Context ctx, Cursor cursor, AsyncContactNameLoader mAsyncContactNameLoader, final int flag) {
        super(ctx, cursor, "number");

        this.ctx = ctx;
        this.mAsyncContactNameLoader = mAsyncContactNameLoader;
        this.mOutgoingDrawable = ContextCompat.getDrawable(ctx, R.drawable.out_call);
        this.flag = flag;

        // Wrap-content params pinned to the parent's right edge with a 30-pixel right margin and
        // centred vertically, so in delete mode the date sits at the right of the row.
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 30, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    /**
     * Opens an add-contact screen for a number the contacts lookup did not find. It first tries
     * the show-or-create contact action with a tel: URI, then a plain insert into Contacts
     * carrying the number as the phone extra. When neither has an activity to handle it, it shows
     * a toast.
     */
    private void addPhoneNumber(String number) {

        try {
            Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + number));
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {

            try {
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(ctx, "Add contact is not support please try default contactbook to add new contact", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Only views made by newView carry a ViewCache; any other view is left as it is.
        final ViewCache viewCache = (ViewCache) view.getTag();

        if (viewCache == null) {
            return;
        }

        final String number = cursor.getString(COLUMN_NUMBER);
        // Tagging the name view with the number lets the callback below check that the reused row
        // still shows this number, so a late result for an earlier number is dropped.
        viewCache.contactName.setTag(number);

        String name = mAsyncContactNameLoader.loadNameForNumber(number, new AsyncContactNameLoader.NameCallback() {

            @Override
            public void nameLoaded(String name, String number) {
                if (number.equals(viewCache.contactName.getTag())) {
                    viewCache.contactName.setText(name);
                }
            }
        });

        // The value returned right away is shown now; nameLoaded may later overwrite it, subject
        // to the tag check above.
        viewCache.contactName.setText(name);

        final long date = cursor.getLong(COLUMN_DATE);
        // A date of 0 shows "not contacted"; any other value is shown relative to now, such as "5
        // minutes ago".
        if (date == 0) {
            viewCache.contactDate.setText("not contacted");
        } else {
            viewCache.contactDate.setText(DateUtils.getRelativeTimeSpanString(date));
        }

        final String ID = cursor.getString(COLUMN_ID);
        // A number of "-1" or an empty number shows as a blank line, and the info button below
        // skips the same two cases.
        viewCache.contactInformation.setText((TextUtils.equals(number, "-1") || TextUtils.isEmpty(number)) ? "" : number);



        final int callType = cursor.getInt(COLUMN_TYPE);
        // Flag 1 hides the outgoing-call icon and the info button, shows delete, and moves the
        // date to the right through lp. Any other flag only makes the icon visible, leaving info
        // and delete as the layout sets them.
        if (flag == 1) {
            viewCache.contactOverlayImage.setVisibility(View.GONE);
            viewCache.ImgInfo.setVisibility(View.GONE);
            viewCache.ImgDelete.setVisibility(View.VISIBLE);
            viewCache.contactDate.setLayoutParams(lp);
        } else {
            viewCache.contactOverlayImage.setVisibility(View.VISIBLE);
        }

        viewCache.ImgInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each click creates a new QueryHandler and starts the number lookup, whose result
                // comes back in onQueryComplete.
                QueryHandler handler = new QueryHandler(ctx.getContentResolver());
                if (!TextUtils.isEmpty(number) && !TextUtils.equals("-1", number)) {
                    handler.showContactForNumber(number);
                }
            }
        });

        viewCache.ImgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without WRITE_CALL_LOG permission the click does nothing; with it, the single
                // call-log row whose _id was read for this view is deleted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=?",
                        new String[]{ID});
                notifyDataSetChanged();
            }
        });

        // Incoming and outgoing rows use black text and missed rows use red. Only outgoing rows
        // get the out_call icon, and the other two clear it. Other call types change neither icon
        // nor colours.
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                viewCache.contactOverlayImage.setImageDrawable(null);
                viewCache.contactName.setTextColor(Color.parseColor("#000000"));
                viewCache.contactInformation.setTextColor(Color.parseColor("#000000"));
                break;

            case CallLog.Calls.OUTGOING_TYPE:
                viewCache.contactOverlayImage.setImageDrawable(mOutgoingDrawable);
                viewCache.contactName.setTextColor(Color.parseColor("#000000"));
                viewCache.contactInformation.setTextColor(Color.parseColor("#000000"));
                break;

            case CallLog.Calls.MISSED_TYPE:
                viewCache.contactOverlayImage.setImageDrawable(null);
                viewCache.contactName.setTextColor(Color.parseColor("#FF2C3D"));
                viewCache.contactInformation.setTextColor(Color.parseColor("#FF2C3D"));
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with no parent, as the lint suppression allows, leaves the root element's XML
        // layout params unapplied by the inflater.
        final View view = inflater.inflate(R.layout.calllog_list_item, null);
        final ViewCache viewCache = new ViewCache(view);
        view.setTag(viewCache);

        return view;
    }

    /**
     * Holds the six child views looked up once when a row is inflated, so bindView does no
     * findViewById calls.
     */
    private final class ViewCache {
        private final TextView contactName;
        private TextView contactDate;
        private TextView contactInformation;
        private ImageButton ImgDelete;
        private final ImageView ImgInfo;
        private final ImageView contactOverlayImage;

        private ViewCache(final View view) {
            contactName = view.findViewById(R.id.txt_call_log_contact_name);
            contactDate = view.findViewById(R.id.txt_call_log_contact_date);
            contactInformation = view.findViewById(R.id.txt_call_log_contact_number);
            ImgDelete = view.findViewById(R.id.img_call_log_delete);
            ImgInfo = view.findViewById(R.id.img_call_log_info);
            contactOverlayImage = view.findViewById(R.id.img_call_log_out);
        }
    }

    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler {
        private static final int TOKEN_SHOW_CONTACT_FOR_NUMBER = 3;
        private static final int TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY = 4;

        private QueryHandler(final ContentResolver cr) {
            super(cr);
        }

        /**
         * Second stage: fetches the phone and email data rows of the contact with this lookup key.
         * Both kinds keep their value in the column read as Phone.NUMBER, and sorting by MIME type
         * descending puts phone rows before email rows.
         */
        private void showContactForLookupKey(final String lookupKey) {
            startQuery(TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY, lookupKey, ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.DISPLAY_NAME, Phone.MIMETYPE, Phone.NUMBER,
                            Phone.TYPE},
                    ContactsContract.Data.LOOKUP_KEY + "=? AND (" + Phone.MIMETYPE + "=? OR "
                            + Email.MIMETYPE + "=?)", new String[]{lookupKey,
                            Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE},
                    ContactsContract.Data.MIMETYPE + " DESC");
        }

        /**
         * First stage: looks the number up through PhoneLookup's filter URI, asking only for the
         * lookup key.
         */
        private void showContactForNumber(final String number) {
            startQuery(TOKEN_SHOW_CONTACT_FOR_NUMBER, number, Uri.withAppendedPath(
                    PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{PhoneLookup.LOOKUP_KEY},
                    null, null, null);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A failed query, e.g. without the contacts permission, gives no cursor.
            if (cursor == null) {
                return;
            }
            switch (token) {
                case TOKEN_SHOW_CONTACT_FOR_NUMBER:
                    // When no contact matches, the number, passed as the cookie, goes to
                    // addPhoneNumber.
                    if (!cursor.moveToFirst()) {
                        addPhoneNumber((String) cookie);
                        cursor.close();
                        return;
                    }

                    // The lookup key is column 0 because it is the only column
                    // showContactForNumber asked for; only the first match is used.
                    final String lookupKey = cursor.getString(0);

                    cursor.close();

                    showContactForLookupKey(lookupKey);
                    break;

                case TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY:
                    // A contact with no phone or email rows ends the chain without opening
                    // anything.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }

                    final List<String> phoneNumbers = new ArrayList<String>(cursor.getCount());
                    final List<Integer> phoneTypes = new ArrayList<Integer>(cursor.getCount());
                    final List<String> emails = new ArrayList<String>(cursor.getCount());

                    do {
                        if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(1))) {
                            phoneNumbers.add(cursor.getString(2));
                            phoneTypes.add(cursor.getInt(3));
                        } else {
                            emails.add(cursor.getString(2));
                        }
                    } while (cursor.moveToNext());

                    cursor.close();

                    // The lookup URI is resolved through Contacts.lookupContact, a
                    // content-provider query, on its own thread; the cookie here is the lookup key
                    // found in the first stage.
                    new Thread() {

                        @Override
                        public void run() {
                            final Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI,
                                    (String) cookie);
                            try {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Contacts.lookupContact(ctx.getContentResolver(), uri)));
                            } catch (final ActivityNotFoundException e) {
                                // This thread has no looper, so the toast is shown from the
                                // handler's own thread.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ctx, "No contact view found", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            }
                        }
                    }.start();
                    break;
            }
        }
    }
}
