/*
 * Shows the device call log in a swipeable list, filtered to all calls or to missed calls. A tap
 * dials the entry's number, a swipe deletes one entry, and a Clear button deletes them all after
 * confirmation. Queries run through the inner AsyncQueryHandler, whose completion hands each
 * result cursor to whatever adapter mCallLogAdapter holds at that moment. So every filter or mode
 * change first builds a fresh adapter with no cursor, starts the matching query and sets that
 * adapter on the list. The Edit label's text doubles as the mode flag, deciding which adapter mode
 * is built and whether Clear is shown.
 */
package com.valbedor.slidetoanswer.callscreenos10.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.adapter.CallLogAdapter;
import com.valbedor.slidetoanswer.callscreenos10.util.AsyncContactNameLoader;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentCallLog extends Fragment implements AdapterView.OnItemClickListener
{
    private SwipeMenuListView CallLogList;
    /**
     * Read when Edit or Done is tapped, so the re-query keeps the current filter.
     */
    private RadioButton GroupAll;
    /**
     * txt_edit's text, "Edit" or "Done", is the only record of the current mode; txt_clear is
     * visible only in the Done state.
     */
    private TextView txt_edit, txt_clear;
    private QueryHandler mQueryHandler;
    /**
     * Replaced on each filter or mode change; onQueryComplete feeds whichever instance is current
     * when a result arrives.
     */
    private CallLogAdapter mCallLogAdapter;
    private AsyncContactNameLoader mAsyncContactNameLoader;
    private AlertDialog.Builder alert_ask_clear;

    /**
     * Calls the number of the tapped call log entry, if it has one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter item is the Cursor positioned at the tapped row.
        Cursor cursor = (Cursor) mCallLogAdapter.getItem(position);
        // Entries whose number is empty or equals "-1" are skipped, so tapping them does nothing.
        String number = cursor.getString(CallLogAdapter.COLUMN_NUMBER);

        if (!TextUtils.isEmpty(number) && !TextUtils.equals("-1", number))
        {
            callNumberAndFinish(cursor.getString(cursor
                    .getColumnIndex(CallLog.Calls.NUMBER)));
        }
    }

    /**
     * Builds a tel: URI and dials it directly. Uri.encode keeps characters such as '#' from being
     * read as a URI fragment, so "*123#" becomes "tel:*123%23". A null or empty number stops with
     * a toast instead.
     */
    private void callNumberAndFinish(CharSequence number)
    {
        if (null == number || 0 == number.length())
        {
            Toast.makeText(getActivity(), "Contact has no phone number", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse("tel:" + Uri.encode(number.toString()));
        // ACTION_CALL dials without user confirmation, so it needs the CALL_PHONE permission.
        // Without it, a toast is shown and nothing is dialled.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(getActivity(), "Call phone permission is not granted", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(Intent.ACTION_CALL, uri);
        startActivity(it);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_call_log, container, false);
        CallLogList = rootView.findViewById(R.id.CallLogListView);
        SegmentedGroup GroupType = rootView.findViewById(R.id.GroupType);
        txt_edit = rootView.findViewById(R.id.txt_call_log_edit);
        txt_clear = rootView.findViewById(R.id.txt_call_log_clear);
        // Created once per view and passed to every adapter built below, so all of them share one
        // loader.
        mAsyncContactNameLoader = new AsyncContactNameLoader(getActivity(), "Unknown");
        GroupAll = rootView.findViewById(R.id.GroupAll);
        CallLogList.setOnItemClickListener(this);

        // The only swipe item is Delete, so the click listener below handles index 0 alone.
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {

            @Override
            public void create(SwipeMenu menu)
            {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px());
                // set item title
                deleteItem.setTitle("Delete");
                // set item title size and color
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        CallLogList
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(int position,
                                                   SwipeMenu menu, int index)
                    {
                        switch (index)
                        {
                            case 0:
                                Cursor cursor = (Cursor) mCallLogAdapter.getItem(position);
                                // Column 0 of the row is used as the call's _id in the delete
                                // selection.
                                String callID = cursor.getString(0);
                                // Without WRITE_CALL_LOG the swipe deletes nothing and shows no
                                // message.
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
                                {
                                    return false;
                                }
                                // The delete runs synchronously on the main thread through the
                                // content resolver; no new query is started here.
                                getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[]{callID});
                                break;
                        }
                        return false;
                    }
                });

        // set creator
        CallLogList.setMenuCreator(creator);
        // The handler is created on the main thread here, so its completions are delivered back on
        // the main thread.
        mQueryHandler = new QueryHandler(getActivity().getContentResolver());

        mCallLogAdapter = new CallLogAdapter(getActivity(), null, mAsyncContactNameLoader, 0);

        // mCallLogAdapter is assigned before the query starts because the completion writes into
        // that field's adapter. Setting the adapter on the list afterwards is fine, since the
        // result arrives later.
        mQueryHandler.getCallLog();
        CallLogList.setAdapter(mCallLogAdapter);

        GroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Changing the filter leaves edit mode, resetting the label and hiding Clear,
                // because both branches below build the adapter in mode 0.
                if (txt_edit.getText().toString().equalsIgnoreCase("Done"))
                {
                    txt_edit.setText("Edit");
                    txt_clear.setVisibility(View.GONE);
                }

                // GroupAll selects the full log; any other checked button selects missed calls
                // only.
                if (checkedId == R.id.GroupAll)
                {
                    mCallLogAdapter = new CallLogAdapter(getActivity(), null, mAsyncContactNameLoader, 0);
                    mQueryHandler.getCallLog();
                }
                else
                {
                    mCallLogAdapter = new CallLogAdapter(getActivity(), null, mAsyncContactNameLoader, 0);
                    mQueryHandler.getMissedCallLog();
                }
                CallLogList.setAdapter(mCallLogAdapter);
            }
        });

        txt_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Edit switches to mode 1 and shows Clear, and Done switches back to mode 0 and
                // hides it. Either way the current filter is re-queried into the new adapter.
                if (txt_edit.getText().toString().equalsIgnoreCase("Edit"))
                {
                    mCallLogAdapter = new CallLogAdapter(getActivity(), null, mAsyncContactNameLoader, 1);
                    if (GroupAll.isChecked())
                        mQueryHandler.getCallLog();
                    else
                        mQueryHandler.getMissedCallLog();
                    txt_clear.setVisibility(View.VISIBLE);
                    txt_edit.setText("Done");
                }
                else
                {
                    txt_clear.setVisibility(View.GONE);
                    txt_edit.setText("Edit");
                    mCallLogAdapter = new CallLogAdapter(getActivity(), null, mAsyncContactNameLoader, 0);
                    if (GroupAll.isChecked())
                        mQueryHandler.getCallLog();
                    else
                        mQueryHandler.getMissedCallLog();
                }
                CallLogList.setAdapter(mCallLogAdapter);
            }

        });
        txt_clear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alert_ask_clear = new AlertDialog.Builder(getActivity());
                alert_ask_clear.setMessage("Are you sure want to clear call log");
                alert_ask_clear.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The permission is checked when Yes is tapped, not when the dialog opens;
                        // without it nothing is deleted.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
                        {
                            Toast.makeText(getActivity(), "Permission not granted for clear call log",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A null selection matches every row, so the whole call log is removed,
                        // not only the rows the current filter shows.
                        getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
                    }
                });
                alert_ask_clear.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });
                alert_ask_clear.show();
            }
        });
        return rootView;
    }

    @Override
    public void onResume()
    {
        // Asks the list to redraw from its current cursor when the fragment returns to the
        // foreground; no new query is started.
        mCallLogAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        // Each view builds its own name loader, so the loader's worker thread ends with the view.
        mAsyncContactNameLoader.quit();
        super.onDestroyView();
    }

    /**
     * Converts the fixed 70 dp swipe item width to pixels for the screen density, so density 2.0
     * gives 140 px and density 1.5 gives 105.
     */
    private int dp2px()
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                getResources().getDisplayMetrics());
    }

    /**
     * Runs content provider queries on a background thread and delivers each cursor to
     * onQueryComplete. The token tells which request the cursor answers, and the cookie carries
     * request data such as a number or lookup key.
     */
    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler
    {
        /**
         * Shared by the all-calls and missed-calls queries, so both results reach the same branch
         * and replace the adapter's cursor the same way.
         */
        private static final int TOKEN_GET_CALL_LOG = 1;

        private static final int TOKEN_CALL_CONTACT = 2;

        private static final int TOKEN_SHOW_CONTACT_FOR_NUMBER = 3;

        private static final int TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY = 4;

        private QueryHandler(ContentResolver cr)
        {
            super(cr);
        }

        private void getCallLog()
        {
            // No selection, so every row is returned, newest first.
            startQuery(TOKEN_GET_CALL_LOG, null, CallLog.Calls.CONTENT_URI,
                    CallLogAdapter.PROJECTION, null, null,
                    "date DESC");
        }

        private void getMissedCallLog()
        {
            // The missed-call type is a constant int, so it is written into the selection string
            // instead of passed as an argument.
            startQuery(
                    TOKEN_GET_CALL_LOG,
                    null,
                    CallLog.Calls.CONTENT_URI,
                    CallLogAdapter.PROJECTION,
                    CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE,
                    null, "date DESC");
        }

        /**
         * Fetches the phone and email data rows of the contact with this lookup key; sorting by
         * MIME type keeps rows of each type together. The lookup key is also passed as the cookie.
         */
        private void showContactForLookupKey(String lookupKey)
        {
            startQuery(TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY, lookupKey,
                    ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DISPLAY_NAME,
                            ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE},
                    ContactsContract.Data.LOOKUP_KEY + "=? AND (" + ContactsContract.Data.MIMETYPE
                            + "=? OR " + ContactsContract.Data.MIMETYPE + "=?)",
                    new String[]{lookupKey, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE},
                    ContactsContract.Data.MIMETYPE + " DESC");
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor)
        {
            switch (token)
            {
                case TOKEN_GET_CALL_LOG:
                    // A failed query gives no cursor, and a fragment left meanwhile has no activity.
                    if (cursor == null || getActivity() == null)
                    {
                        if (cursor != null)
                            cursor.close();
                        break;
                    }
                    // Hands the cursor's lifecycle to the activity before the adapter starts
                    // reading it.
                    getActivity().startManagingCursor(cursor);
                    mCallLogAdapter.changeCursor(cursor);
                    break;
                case TOKEN_CALL_CONTACT:
                    // Defaults to the first row's number, then looks for a row flagged
                    // is_super_primary and takes that one instead. With rows A (0) and B (1), B is
                    // dialled; with no flagged row, A is.
                    if (!cursor.moveToFirst())
                    {
                        Toast.makeText(getActivity(), "Contact has no phone number", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String phoneNumber = null;
                    int isSuperPrimaryColumn = cursor.getColumnIndex("is_super_primary");
                    phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    do
                    {
                        if (cursor.getInt(isSuperPrimaryColumn) == 1)
                        {
                            phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            break;
                        }
                    }
                    while (cursor.moveToNext());

                    cursor.close();

                    // Dials straight away and then finishes the host activity.
                    Uri uri = Uri.parse("tel:"+Uri.encode(phoneNumber));
                    Intent intent = new Intent(Intent.ACTION_CALL,uri);
                    startActivity(intent);
                    getActivity().finish();

                    break;
                case TOKEN_SHOW_CONTACT_FOR_NUMBER:
                    // No matching contact: the cookie holds the number, which is offered for
                    // adding as a new contact.
                    if (!cursor.moveToFirst())
                    {
                        addPhoneNumber((String) cookie);
                        cursor.close();
                        break;
                    }

                    // Column 0 of the first match is read as a lookup key and chained into a
                    // second query, which the branch below handles.
                    String lookupKey = cursor.getString(0);
                    cursor.close();
                    showContactForLookupKey(lookupKey);
                    break;
                case TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY:
                    if (!cursor.moveToFirst())
                    {
                        cursor.close();
                        break;
                    }

                    List<String> phonenumbers = new ArrayList<String>(cursor.getCount());
                    List<Integer> phoneTypes = new ArrayList<Integer>(cursor.getCount());
                    List<String> emails = new ArrayList<String>(cursor.getCount());
                    // Phone rows fill phonenumbers and phoneTypes at matching indexes; any other
                    // row, which the query limits to email, goes to emails.
                    do
                    {
                        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor
                                .getString(1)))
                        {
                            phonenumbers.add(cursor.getString(2));
                            phoneTypes.add(cursor.getInt(3));
                        }
                        else
                        {
                            emails.add(cursor.getString(2));
                        }
                    }
                    while (cursor.moveToNext());

                    cursor.close();
                    break;
            }
        }
    }

    /**
     * Tries the show-or-create contact screen for a tel: URI first, then a plain contact insert
     * with the number as an extra. A toast appears only when neither intent finds an activity.
     */
    private void addPhoneNumber(String number)
    {
        try
        {
            startActivity(new Intent(
                    ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri
                    .parse("tel:" + number)));
        }
        catch (ActivityNotFoundException e)
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_INSERT,
                        ContactsContract.Contacts.CONTENT_URI).putExtra(
                        ContactsContract.Intents.Insert.PHONE, number));
            }
            catch (ActivityNotFoundException e1)
            {
                Toast.makeText(getActivity(), "Add contact is not support please try default contactbook to add new contact", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
