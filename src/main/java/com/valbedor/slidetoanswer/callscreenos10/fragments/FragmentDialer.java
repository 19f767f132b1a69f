/*
 * Runs a phone dialpad screen whose keys edit a number field that takes no soft-keyboard input,
 * and uses the typed text to search contacts. Each non-empty text change stores the text in
 * mSearchTerm and restarts loader 0. onCreateLoader turns the digits into a T9 GLOB pattern for
 * contact names, plus a LIKE prefix for numbers. onLoadFinished shows the first match's name and
 * asks QueryHandler, off the UI thread, for its number. Long presses on keys 1 to 9 open
 * speed-dial dialogs backed by SharedPreferences; a picked contact comes back through
 * onActivityResult and is saved under the slot kept in speedDialSlot. onCreateView must run before
 * anything else, because it sets every view field, the query handler and the adapter.
 */
package com.valbedor.slidetoanswer.callscreenos10.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.valbedor.slidetoanswer.callscreenos10.ContactDetailsActivity;
import com.valbedor.slidetoanswer.callscreenos10.ContactPickActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.adapter.AdapterDialerContactList;
import com.valbedor.slidetoanswer.callscreenos10.stickylistheaders.StickyListHeadersListView;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;

/**
 * Acts as the click and long-click listener for the keypad views, the text watcher of the number
 * field and the callback for loader 0, so one instance routes all dialpad events.
 */
public class FragmentDialer extends Fragment implements View.OnClickListener, TextWatcher, View.OnLongClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    private ImageView btn_add, btn_cancel, img_down;
    private RelativeLayout lout_dial;
    private LinearLayout lout_more;
    private TextView txt_dial_contact_name, txt_dial_contact_number, txt_contact_counter;
    private EditText phoneNumber;
    /**
     * Fixed in onCreateView. onCreateLoader reads them to choose the query URI, whether the GLOB
     * pattern is anchored at the start of the name, and the sort order.
     */
    private boolean mT9MatchPhoneNumbers, mT9OrderByTimesContacted, mT9MatchStartOfNamesOnly, mFavoriteContactsFirst;
    /**
     * Last non-empty text of the number field, set in onTextChanged before the loader restarts;
     * onCreateLoader builds its query from it and onLoadFinished reads it.
     */
    private String mSearchTerm;
    private AdapterDialerContactList mContactsAdapter;
    private QueryHandler mQueryHandler;
    private StickyListHeadersListView contactList;
    /**
     * Slot of the latest speed-dial request. The contact is picked in another activity, so the
     * later TOKEN_SET_SPPED_DIAL result is saved under whatever slot this holds when the query
     * completes.
     */
    private int speedDialSlot;
    /**
     * Loaded in onCreateView and used to slide btn_cancel and btn_add in when text appears and out
     * when the field empties.
     */
    private Animation RightToLeftIn, RightToLeftOut, LeftToRightIn, LeftToRightOut;
    /**
     * Matched in onActivityResult to recognise the speed-dial contact pick started from
     * trySpeedDial.
     */
    private final int REQUEST_CODE_PICK_CONTACT = 123;

    /**
     * Tries the SHOW_OR_CREATE_CONTACT action with a tel: URI first. If no activity handles it,
     * falls back to ACTION_INSERT on Contacts with the number as the PHONE extra, and shows a
     * toast only when neither can be started.
     */
    private void addPhoneNumber(String number) {
        try {
            Intent recognize = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT",
                    Uri.parse("tel:" + number));
            startActivity(recognize);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(),
                        "Add contact is not support please try default contactbook to add new contact",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refuses a null or empty number. Then requires CALL_PHONE; without it the permission is
     * requested with request code 1 and nothing is dialled, so the user has to press call again
     * after granting it.
     */
    private void callNumberAndFinish(CharSequence number) {
        if (number == null || number.length() == 0) {
            Toast.makeText(getActivity(), "Contact has no phone number", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // return immediately if call phone permission is not granted

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Call phone permission is not granted", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }

        try {
            // Uri.encode escapes characters such as '#' that would otherwise be read as a URI
            // fragment, so a code like "*31#" reaches the dialer whole.
            Uri uri = Uri.parse("tel:" + Uri.encode(number.toString()));
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Call not supported", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Places the caret after the last character. setText fires onTextChanged, so a number loaded
     * this way also starts a contact search.
     */
    private void dialNumber(String number) {
        phoneNumber.setText(number);
        phoneNumber.setSelection(phoneNumber.getText().length());
        phoneNumber.setSelected(false);
    }

    /**
     * Replaces the selected range [start, end) with the pressed character and puts the caret just
     * after it. Example: "1234" with 1..3 selected and '9' pressed gives "1" + "9" + "4" = "194"
     * with the caret at 2.
     */
    private void onCharacterPressed(char digit) {
        CharSequence text = phoneNumber.getText();
        int textLength = text.length();
        int start = phoneNumber.getSelectionStart();
        int end = phoneNumber.getSelectionEnd();
        // The cursor is hidden once typing starts on an empty field; only a tap on the field
        // itself (the EditTextPhoneNumber case in onClick) shows it again.
        if (text.length() == 0) {
            phoneNumber.setCursorVisible(false);
        }
        String resultText = text.subSequence(0, start).toString() + digit
                + text.subSequence(end, textLength).toString();
        phoneNumber.setText(resultText);
        phoneNumber.setSelection(start + 1);
    }

    /**
     * With no selection, removes the one character before the caret; with a selection, removes the
     * selected range. Example: "1234" with the caret at 2 gives "134" with the caret at 1.
     */
    private void onDeletePressed() {
        CharSequence text = phoneNumber.getText();
        int textLength = text.length();
        int beforeSelection = phoneNumber.getSelectionStart();
        int end = phoneNumber.getSelectionEnd();

        if (beforeSelection == end) {
            // A caret at position 0 has nothing before it, so the method returns and leaves the
            // contact labels untouched.
            if (beforeSelection == 0) {
                return;
            }

            String resultText = text.subSequence(0, beforeSelection - 1).toString()
                    + text.subSequence(beforeSelection, textLength).toString();
            phoneNumber.setText(resultText);
            phoneNumber.setSelection(beforeSelection - 1);

            // A field that still holds text keeps its matched contact; only an emptied field falls
            // through to clear the labels below.
            if (resultText.length() != 0) {
                return;
            }

        } else {
            String resultText = text.subSequence(0, beforeSelection).toString()
                    + text.subSequence(end, textLength).toString();
            phoneNumber.setText(resultText);
            // end - (end - beforeSelection) equals beforeSelection, so the caret lands where the
            // removed range began. Example: "1234" with 1..3 selected gives "14" with the caret at
            // 1.
            phoneNumber.setSelection(end - (end - beforeSelection));
            if (resultText.length() != 0) {
                return;
            }
        }
        // the field is empty now, so the matched contact is cleared too
        txt_dial_contact_number.setText("");
        txt_dial_contact_name.setText("");
        phoneNumber.setCursorVisible(false);

    }

    /**
     * Uses only a tel: URI on the host activity's intent; for "tel:5551234" the scheme-specific
     * part "5551234" is loaded into the field through dialNumber. A missing URI or scheme is
     * ignored.
     */
    private void parseIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return;
        }
        if (scheme.equals("tel")) {
            String number = intent.getData().getSchemeSpecificPart();
            if (number != null) {
                dialNumber(number);
            }
        }
    }

    /**
     * Returns false after showing the "Set" dialog for an empty slot, and true after showing the
     * Call/Edit dialog for a stored number. onLongClick returns this value as its handled flag.
     */
    private boolean trySpeedDial(int requestSlot) {
        final String phoneNumber;
        // Stored before any dialog appears, because the number for the picked contact is saved
        // only later, in QueryHandler, which reads this field.
        speedDialSlot = requestSlot;

        // The preference key is AllData.SPEED_DIAL_SLOT followed by the slot number, so slot 3
        // uses SPEED_DIAL_SLOT + "3". A key that was never written returns null and selects the
        // set-up branch.
        phoneNumber = getActivity().getApplicationContext()
                .getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE)
                .getString(AllData.SPEED_DIAL_SLOT + requestSlot, null);

        // if slot is empty start wizard for pick a contact
        MaterialAlertDialogBuilder dialogBuilder;
        if (phoneNumber == null) {
            dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
            dialogBuilder.setTitle("Speed Dial");
            dialogBuilder.setMessage("Set speed dial number");
            dialogBuilder.setPositiveButton("Set",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Started from the fragment, so the result returns to this fragment's
                            // onActivityResult with REQUEST_CODE_PICK_CONTACT and goes on to
                            // QueryHandler.setSpeedDial.
                            Intent intent = new Intent(getActivity(), ContactPickActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
                            getActivity().overridePendingTransition(R.anim.slide_from_up,
                                    R.anim.slide_to_down);
                        }
                    });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only dismisses the dialog; the slot stays empty.
                    return;
                }
            });

            dialogBuilder.show();
            return false;
        } else {

            dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
            dialogBuilder.setTitle("Speed Dial");
            dialogBuilder.setMessage("Speed dial for " + phoneNumber);
            dialogBuilder.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Edit runs the same pick flow as setting up the slot, so the new contact's
                    // number overwrites the stored one under the same key.
                    Intent intent = new Intent(getActivity(), ContactPickActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
                    getActivity().overridePendingTransition(R.anim.slide_from_up,
                            R.anim.slide_to_down);
                }
            });
            dialogBuilder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    // Without the call permission it is requested as the call button does, and
                    // nothing is dialled.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "Call phone permission is not granted", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    Uri uri = Uri.parse("tel:" + phoneNumber);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(intent);
                    // Closes the host activity once the call intent has been started.
                    getActivity().finish();
                }
            });
            dialogBuilder.show();
            return true;
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Runs Phone queries on a worker thread and delivers the cursors to onQueryComplete on the
     * thread that created it, which is the UI thread because onCreateView creates it. The token in
     * onQueryComplete decides whether a result fills the number label or is saved as a speed-dial
     * entry.
     */
    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler {
        private static final int TOKEN_CALL_CONTACT = 2;
        private static final int TOKEN_GET_CONTACT_NUMBER = 5;
        private static final int TOKEN_SET_SPPED_DIAL = 6;

        private QueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        /**
         * Both query methods select Phone rows whose LOOKUP_KEY equals the given key and pass no
         * sort order, so the "first row" used later is simply the first one the provider returns.
         */
        private void getContactNumber(String lookupkey) {
            startQuery(TOKEN_GET_CONTACT_NUMBER,
                    null, // cookie is null
                    Phone.CONTENT_URI, // URI for contacts providerを指定
                    null, // get all columns
                    Phone.LOOKUP_KEY + "=?", new String[]{lookupkey},
                    null);
        }

        private void setSpeedDial(String lookupkey) {
            startQuery(TOKEN_SET_SPPED_DIAL,
                    null, // cookie is null
                    Phone.CONTENT_URI, // URI for contacts providerを指定
                    null, // get all columns
                    Phone.LOOKUP_KEY + "=?", new String[]{lookupkey},
                    null);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            String defaultNumber;
            switch (token) {
                // Starts from the first row's number and replaces it with the first row flagged
                // IS_SUPER_PRIMARY. Example: rows (home, 0) and (mobile, 1) give the mobile
                // number; with no flagged row the first number is used.
                case TOKEN_CALL_CONTACT:
                    if (c.moveToFirst()) {
                        // The int from getInt is compared with the unboxed value, so this is a
                        // numeric test against 1.
                        Integer isSuperPrimary = 1;

                        defaultNumber = c.getString(c
                                .getColumnIndex(Phone.NUMBER));

                        do {
                            if (c.getInt(c.getColumnIndex(Phone.IS_SUPER_PRIMARY)) == isSuperPrimary) {
                                defaultNumber = c.getString(c
                                        .getColumnIndex(Phone.NUMBER));
                                break;
                            }
                        } while (c.moveToNext());
                        c.close();

                        Uri uri = Uri.parse("tel:" + Uri.encode(defaultNumber));
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Contact has no phone number",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Fills the number label beside the name that onLoadFinished already set; tapping
                // that name later copies this number into the field.
                case TOKEN_GET_CONTACT_NUMBER:
                    if (c.moveToFirst()) {
                        defaultNumber = c.getString(c
                                .getColumnIndex(Phone.NUMBER));
                        txt_dial_contact_number.setText(defaultNumber);
                        Log.i("Number", "--" + txt_dial_contact_number.getText() + "----"
                                + txt_dial_contact_name.getText());
                    } else {
                        Toast.makeText(getActivity(), "Contact has no phone number",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Saves under the speedDialSlot that is current when the query finishes, which is
                // the slot of the latest trySpeedDial call.
                case TOKEN_SET_SPPED_DIAL:
                    if (c.moveToFirst()) {
                        defaultNumber = c.getString(c.getColumnIndex(Phone.NUMBER));
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                                AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit();
                        editor.putString(AllData.SPEED_DIAL_SLOT + speedDialSlot, defaultNumber);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the next trySpeedDial already sees the new number.
                        editor.apply();
                    } else {
                        Toast.makeText(getActivity(), "Contact has no phone number",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // every token's values are read above, so the cursor is done with
            c.close();
        }
    }

    /**
     * Reacts only to a successful contact pick. The "lookupkey" extra is resolved to a number
     * asynchronously by QueryHandler; cancelled picks and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            String lookupkey = data.getStringExtra("lookupkey");
            mQueryHandler.setSpeedDial(lookupkey);
        }
    }

    /**
     * Dispatches by view id for every view that onCreateView registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the suggested name, once its number has arrived, replaces the field with
            // that number. The first setText keeps only the text after the selection, the second
            // overwrites it, so the field ends up as the contact's number with the caret at the
            // end and the name label cleared.
            case R.id.TxtDialContactname:
                if (txt_dial_contact_number.getText().length() != 0) {

                    CharSequence text = phoneNumber.getText();
                    int end = phoneNumber.getSelectionEnd();
                    int length = text.length();
                    String resultText = text.subSequence(end, length).toString();
                    phoneNumber.setText(resultText);
                    if (resultText.length() == 0) {
                        phoneNumber.setCursorVisible(false);
                    }
                    phoneNumber.setSelection(0);

                    phoneNumber.setText(txt_dial_contact_number.getText().toString());
                    phoneNumber.setSelection(txt_dial_contact_number.getText().length());
                    txt_dial_contact_name.setText("");
                }
                break;
            // Switches between the dialpad and the full list of matches, and swaps the arrow icon
            // to match.
            case R.id.lout_dial_contact_more:
                if (contactList.getVisibility() == View.VISIBLE) {
                    lout_dial.setVisibility(View.VISIBLE);
                    contactList.setVisibility(View.GONE);
                    img_down.setImageResource(R.drawable.img_down);
                } else {
                    lout_dial.setVisibility(View.GONE);
                    contactList.setVisibility(View.VISIBLE);
                    img_down.setImageResource(R.drawable.img_up);

                }
                break;
            case R.id.btn_cancel:
                onDeletePressed();
                break;
            case R.id.btn_add:
                // btn_add is visible only while the field has text, because onTextChanged hides it
                // when the field empties.
                addPhoneNumber(phoneNumber.getText().toString());

                break;

            case R.id.lout_numstar:
                onCharacterPressed('*');
                break;
            case R.id.lout_numhash:
                onCharacterPressed('#');
                break;

            case R.id.lout_num0:
                onCharacterPressed('0');
                break;
            case R.id.lout_num1:
                onCharacterPressed('1');
                break;
            case R.id.lout_num2:
                onCharacterPressed('2');
                break;
            case R.id.lout_num3:
                onCharacterPressed('3');
                break;
            case R.id.lout_num4:
                onCharacterPressed('4');
                break;
            case R.id.lout_num5:
                onCharacterPressed('5');
                break;
            case R.id.lout_num6:
                onCharacterPressed('6');
                break;
            case R.id.lout_num7:
                onCharacterPressed('7');
                break;
            case R.id.lout_num8:
                onCharacterPressed('8');
                break;

            case R.id.lout_num9:
                onCharacterPressed('9');
                break;
            // Starts the call and then keeps only the text after the selection end. With the caret
            // at the end, as after typing, "5551234" becomes "", and the contact labels are
            // cleared.
            case R.id.btn_call:
                if (phoneNumber.getText().length() != 0) {
                    callNumberAndFinish(phoneNumber.getText());
                    CharSequence text = phoneNumber.getText();
                    int end = phoneNumber.getSelectionEnd();
                    int length = text.length();
                    String resultText = text.subSequence(end, length).toString();
                    phoneNumber.setText(resultText);
                    if (resultText.length() == 0) {
                        phoneNumber.setCursorVisible(false);
                        txt_dial_contact_number.setText("");
                        txt_dial_contact_name.setText("");

                    }

                } else {
                    // an empty field is filled with the last dialed number
                    String lastCall = CallLog.Calls.getLastOutgoingCall(getActivity()
                            .getApplicationContext());
                    CharSequence text = phoneNumber.getText();
                    int end = phoneNumber.getSelectionEnd();
                    int length = text.length();
                    String resultText = text.subSequence(end, length).toString();
                    phoneNumber.setText(resultText);
                    if (resultText.length() == 0) {
                        phoneNumber.setCursorVisible(false);
                    }

                    // Both setText calls fire onTextChanged, so the recalled number also runs a
                    // contact search; the field ends as lastCall with the caret after it.
                    phoneNumber.setSelection(0);
                    phoneNumber.setText(lastCall);
                    phoneNumber.setSelection(lastCall.length());

                }
                break;

            // Shows again the cursor that typing on an empty field or deleting to empty hid.
            case R.id.EditTextPhoneNumber:
                phoneNumber.setCursorVisible(true);
                break;
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle b) {
        String[] PROJECTION = new String[]{Contacts._ID, Contacts.LOOKUP_KEY,
                Contacts.DISPLAY_NAME, Contacts.CONTACT_STATUS, Contacts.TIMES_CONTACTED,
                Contacts.LAST_TIME_CONTACTED, Contacts.STARRED,};

        if (mSearchTerm == null || mSearchTerm.equalsIgnoreCase("")
                || mSearchTerm.length() == 0) {
            return new CursorLoader(getActivity(), Contacts.CONTENT_URI, PROJECTION,
                    Contacts.HAS_PHONE_NUMBER + "=1", null,
                    Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        } else {
            // turn the typed digits into a GLOB pattern of the letters on each key
            final String[] t9lookup = getResources().getStringArray(
                    R.array.t9lookup);
            StringBuilder buf = new StringBuilder();
            String trimed = mSearchTerm.trim();
            // Each digit is replaced by entry [digit] of the t9lookup resource array, '+' is
            // copied as is, and any other character becomes a case-insensitive class. Example:
            // "2+b" gives t9lookup[2] + "+" + "[bB]".
            for (int i = 0, len = trimed.length(); i < len; i++) {
                char c = trimed.charAt(i);
                if (c >= '0' && c <= '9') {
                    buf.append(t9lookup[c - '0']);
                } else if (c == '+') {
                    buf.append(c);
                } else {
                    buf.append("[" + Character.toLowerCase(c)
                            + Character.toUpperCase(c) + "]");
                }
            }

            // With mT9MatchPhoneNumbers (set true in onCreateView), Phone data rows are searched,
            // matching the name GLOB or a number that starts with the typed text. Typed "555"
            // gives LIKE "555%"; because there is one Phone row per number, a contact can appear
            // once for each of its numbers.
            Uri baseUri = mT9MatchPhoneNumbers ? Phone.CONTENT_URI : Contacts.CONTENT_URI;
            // When matching only the start of names, no leading "*" is added, so the GLOB is
            // anchored at the first character of DISPLAY_NAME; otherwise a match can begin
            // anywhere in the name.
            String prefix = mT9MatchStartOfNamesOnly ? "" : "*";
            String where = mT9MatchPhoneNumbers ? "(" + Contacts.DISPLAY_NAME
                    + " GLOB ?) OR (" + Phone.NUMBER + " LIKE ?)"
                    : "(" + Contacts.HAS_PHONE_NUMBER + " = 1) AND "
                    + Contacts.DISPLAY_NAME + " GLOB ?";
            // The trailing "*" means the typed keys only have to match a prefix of the name.
            String whereArgs[] = mT9MatchPhoneNumbers ? new String[]{
                    prefix + buf.toString() + "*", trimed + "%"}
                    : new String[]{prefix + buf.toString() + "*"};
            // Sort keys are added in this order: starred first, then most contacted and most
            // recent, and finally the name. With the defaults from onCreateView only DISPLAY_NAME
            // is used.
            StringBuilder orderClause = new StringBuilder();
            if (mFavoriteContactsFirst) {
                orderClause.append(Contacts.STARRED).append(" DESC,");
            }
            if (mT9OrderByTimesContacted) {
                orderClause.append(Contacts.TIMES_CONTACTED).append(" DESC,")
                        .append(Contacts.LAST_TIME_CONTACTED)
                        .append(" DESC, ");
            }
            orderClause.append(Contacts.DISPLAY_NAME);
            return new CursorLoader(getActivity(), baseUri, PROJECTION, where, whereArgs,
                    orderClause.toString());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the dialpad, wires every key and button to this fragment, and finally applies
        // any tel: number from the host intent.
        View v = inflater.inflate(R.layout.frag_dialpad_os, container, false);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto-Light.ttf");
        LeftToRightIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left);
        RightToLeftIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_right);
        LeftToRightOut = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_left);
        RightToLeftOut = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_right);

        ImageView keyNum0 = (ImageView) v.findViewById(R.id.lout_num0);
        ImageView keyNum1 = (ImageView) v.findViewById(R.id.lout_num1);
        ImageView keyNum2 = (ImageView) v.findViewById(R.id.lout_num2);
        ImageView keyNum3 = (ImageView) v.findViewById(R.id.lout_num3);
        ImageView keyNum4 = (ImageView) v.findViewById(R.id.lout_num4);
        ImageView keyNum5 = (ImageView) v.findViewById(R.id.lout_num5);
        ImageView keyNum6 = (ImageView) v.findViewById(R.id.lout_num6);
        ImageView keyNum7 = (ImageView) v.findViewById(R.id.lout_num7);
        ImageView keyNum8 = (ImageView) v.findViewById(R.id.lout_num8);
        ImageView keyNum9 = (ImageView) v.findViewById(R.id.lout_num9);
        ImageView keystar = (ImageView) v.findViewById(R.id.lout_numstar);
        ImageView keyhash = (ImageView) v.findViewById(R.id.lout_numhash);

        btn_cancel = (ImageView) v.findViewById(R.id.btn_cancel);
        btn_add = (ImageView) v.findViewById(R.id.btn_add);
        phoneNumber = (EditText) v.findViewById(R.id.EditTextPhoneNumber);
        RelativeLayout btn_call = (RelativeLayout) v.findViewById(R.id.btn_call);
        lout_more = (LinearLayout) v.findViewById(R.id.lout_dial_contact_more);
        lout_dial = (RelativeLayout) v.findViewById(R.id.layout_dialpad);
        img_down = (ImageView) v.findViewById(R.id.img_down);
        txt_contact_counter = (TextView) v.findViewById(R.id.txt_dial_contact_counter);

        contactList = (StickyListHeadersListView) v.findViewById(R.id.ContactListView);

        // These search settings are set only here, so every query in this fragment uses them.
        mT9MatchStartOfNamesOnly = true;
        mT9OrderByTimesContacted = false;
        mFavoriteContactsFirst = false;

        mT9MatchPhoneNumbers = true;

        // Created with the activity's content resolver. It has to exist before any text change,
        // because onLoadFinished and onActivityResult call it.
        mQueryHandler = new FragmentDialer.QueryHandler(getActivity().getContentResolver());
        mContactsAdapter = new AdapterDialerContactList(getActivity());
        mContactsAdapter.getFilter().filter(null);
        contactList.setAdapter(mContactsAdapter);
        // Opens ContactDetailsActivity for the tapped match, moving the adapter's current cursor
        // to the row and passing its lookup key, name and _ID (read as a string) as extras.
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                Cursor cur = mContactsAdapter.getCursor();
                cur.moveToPosition(position);

                int indexLookupKey = cur.getColumnIndex(Contacts.LOOKUP_KEY);

                int indexName = cur.getColumnIndex(Contacts.DISPLAY_NAME);
                int indexContactId = cur.getColumnIndex(Contacts._ID);

                Intent i = new Intent(getActivity(), ContactDetailsActivity.class);
                i.putExtra("lookupkey", cur.getString(indexLookupKey));
                i.putExtra("name", cur.getString(indexName));
                i.putExtra("contactid", cur.getString(indexContactId));
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
            }
        });
        txt_dial_contact_name = (TextView) v.findViewById(R.id.TxtDialContactname);
        txt_dial_contact_number = (TextView) v.findViewById(R.id.TxtDialContactNumber);

        // Keys 0 to 9, star, hash and delete get both listeners. Long-press 0 inserts '+', 1 to 9
        // open speed dial, delete clears before the caret, and star and hash fall through to false
        // in onLongClick.
        keyNum0.setOnClickListener(this);
        keyNum0.setOnLongClickListener(this);
        keyNum1.setOnClickListener(this);
        keyNum1.setOnLongClickListener(this);
        keyNum2.setOnClickListener(this);
        keyNum2.setOnLongClickListener(this);
        keyNum3.setOnClickListener(this);
        keyNum3.setOnLongClickListener(this);
        keyNum4.setOnClickListener(this);
        keyNum4.setOnLongClickListener(this);
        keyNum5.setOnClickListener(this);
        keyNum5.setOnLongClickListener(this);
        keyNum6.setOnClickListener(this);
        keyNum6.setOnLongClickListener(this);
        keyNum7.setOnClickListener(this);
        keyNum7.setOnLongClickListener(this);
        keyNum8.setOnClickListener(this);
        keyNum8.setOnLongClickListener(this);
        keyNum9.setOnClickListener(this);
        keyNum9.setOnLongClickListener(this);
        keystar.setOnClickListener(this);
        keystar.setOnLongClickListener(this);
        keyhash.setOnClickListener(this);
        keyhash.setOnLongClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_cancel.setOnLongClickListener(this);
        btn_add.setOnClickListener(this);
        // Call is registered for clicks only, so its case in onLongClick is not reached through
        // this wiring.
        btn_call.setOnClickListener(this);
        txt_dial_contact_name.setOnClickListener(this);
        lout_more.setOnClickListener(this);
        // the on-screen dialpad is the only input, so no soft keyboard is shown
        phoneNumber.setInputType(InputType.TYPE_NULL);
        // Each edit of the field goes through onTextChanged, which drives the button animations
        // and the contact search.
        phoneNumber.addTextChangedListener(this);
        phoneNumber.requestFocus();

        TextView th1 = (TextView) v.findViewById(R.id.txt1);
        TextView th2 = (TextView) v.findViewById(R.id.txt2);
        TextView th3 = (TextView) v.findViewById(R.id.txt3);
        TextView th4 = (TextView) v.findViewById(R.id.txt4);
        TextView th5 = (TextView) v.findViewById(R.id.txt5);
        TextView th6 = (TextView) v.findViewById(R.id.txt6);
        TextView th7 = (TextView) v.findViewById(R.id.txt7);
        TextView th8 = (TextView) v.findViewById(R.id.txt8);
        TextView th9 = (TextView) v.findViewById(R.id.txt9);
        TextView th10 = (TextView) v.findViewById(R.id.txt_numstar);
        TextView th11 = (TextView) v.findViewById(R.id.txt_num0);
        TextView th12 = (TextView) v.findViewById(R.id.txt_num1);
        TextView th13 = (TextView) v.findViewById(R.id.txt_num2);
        TextView th14 = (TextView) v.findViewById(R.id.txt_num3);
        TextView th15 = (TextView) v.findViewById(R.id.txt_num4);
        TextView th16 = (TextView) v.findViewById(R.id.txt_num5);
        TextView th17 = (TextView) v.findViewById(R.id.txt_num6);
        TextView th18 = (TextView) v.findViewById(R.id.txt_num7);
        TextView th19 = (TextView) v.findViewById(R.id.txt_num8);
        TextView th20 = (TextView) v.findViewById(R.id.txt_num9);
        TextView th21 = (TextView) v.findViewById(R.id.txt_numhash);
        TextView th22 = (TextView) v.findViewById(R.id.txt_nump);
        // The same Roboto-Light typeface is applied to all 22 keypad labels found above.
        th11.setTypeface(font);

        th12.setTypeface(font);
        th13.setTypeface(font);
        th14.setTypeface(font);
        th15.setTypeface(font);
        th16.setTypeface(font);
        th17.setTypeface(font);
        th18.setTypeface(font);
        th19.setTypeface(font);
        th20.setTypeface(font);

        th1.setTypeface(font);
        th2.setTypeface(font);

        th3.setTypeface(font);

        th4.setTypeface(font);

        th5.setTypeface(font);

        th6.setTypeface(font);

        th7.setTypeface(font);

        th8.setTypeface(font);

        th9.setTypeface(font);

        th10.setTypeface(font);

        th21.setTypeface(font);

        th22.setTypeface(font);

        // Both buttons start hidden; onTextChanged slides them in when the first character
        // appears.
        btn_cancel.setVisibility(View.GONE);
        btn_add.setVisibility(View.GONE);
        Intent intent = getActivity().getIntent();
        // Runs after the text watcher is registered, so a number passed in the intent triggers a
        // search just as typed digits do.
        parseIntent(intent);
        return v;
    }

    /**
     * Hands the cursor to the adapter for the list, then reads the first row through
     * AdapterDialerContactList's column constants, which must index the columns of PROJECTION from
     * onCreateLoader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {

        mContactsAdapter.swapCursor(cursor);

        if (mSearchTerm.length() <= 0) {
            txt_dial_contact_name.setText("");
            txt_dial_contact_number.setText("");
        }
        // The first result becomes the suggested contact. Its name is shown at once and its number
        // is filled in later by the TOKEN_GET_CONTACT_NUMBER query.
        if (cursor.moveToFirst()) {

            String name = cursor.getString(AdapterDialerContactList.COLUMN_DISPLAY_NAME);
            String lookupKey = cursor.getString(AdapterDialerContactList.COLUMN_LOOKUP_KEY);
            mQueryHandler.getContactNumber(lookupKey);
            txt_dial_contact_name.setText(name == null ? "" : name.trim());

        } else {
            txt_dial_contact_name.setText("");
            txt_dial_contact_number.setText("");
        }
        // Updated only while the field has text. Twelve matches show "12" on the more-button; no
        // matches hide it.
        if (phoneNumber.getText().length() > 0) {
            if (cursor.getCount() > 0) {
                lout_more.setVisibility(View.VISIBLE);
                String countcontact = "" + cursor.getCount();
                txt_contact_counter.setText(countcontact);
            } else {
                lout_more.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

        // Removes the adapter's reference to the cursor the loader is about to release.
        mContactsAdapter.swapCursor(null);
    }

    /**
     * Reads the text and selection once and handles the long press by view id. It returns true
     * where the press is consumed and false for views it does not handle.
     */
    @Override
    public boolean onLongClick(View view) {
        CharSequence text = phoneNumber.getText();
        int start = phoneNumber.getSelectionStart();
        int end = phoneNumber.getSelectionEnd();
        switch (view.getId()) {
            case R.id.lout_num0:
                // Inserts '+' in place of the selection, as a normal key press does. Example: "44"
                // with the caret at 0 gives "+44" with the caret at 1.
                String resultText = text.subSequence(0, start) + "+"
                        + text.subSequence(end, text.length());
                phoneNumber.setText(resultText);
                phoneNumber.setSelection(start + 1);
                return true;

            case R.id.lout_num1:
                return trySpeedDial(1);

            case R.id.lout_num2:
                return trySpeedDial(2);

            case R.id.lout_num3:
                return trySpeedDial(3);

            case R.id.lout_num4:
                return trySpeedDial(4);

            case R.id.lout_num5:
                return trySpeedDial(5);

            case R.id.lout_num6:
                return trySpeedDial(6);

            case R.id.lout_num7:
                return trySpeedDial(7);

            case R.id.lout_num8:
                return trySpeedDial(8);

            case R.id.lout_num9:
                return trySpeedDial(9);

            case R.id.btn_call:
                return false;

            case R.id.btn_cancel:
                // Keeps only the text after the selection end, so with the caret at the end the
                // whole number is cleared, together with the contact labels.
                resultText = text.subSequence(end, text.length()).toString();
                phoneNumber.setText(resultText);
                if (resultText.length() == 0) {
                    phoneNumber.setCursorVisible(false);
                    txt_dial_contact_number.setText("");
                    txt_dial_contact_name.setText("");
                }
                return true;

        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (start != 0 || before != 0 || count != 0) {
            if (s.length() > 0) {

                if (btn_cancel.getVisibility() == View.GONE) {
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_cancel.startAnimation(RightToLeftIn);
                }

                if (btn_add.getVisibility() == View.GONE) {
                    btn_add.setVisibility(View.VISIBLE);
                    btn_add.startAnimation(LeftToRightIn);
                }

                mSearchTerm = s.toString();

                // Restarting loader 0 drops the query for the previous term, so onLoadFinished
                // gets results only for the text now in the field.
                getLoaderManager().restartLoader(0, null, this);

            } else {

                // The animation starts before its listener is set; this works because the listener
                // is only needed when the animation ends.
                btn_cancel.startAnimation(RightToLeftOut);
                lout_more.setVisibility(View.GONE);
                lout_dial.setVisibility(View.VISIBLE);
                contactList.setVisibility(View.GONE);
                img_down.setImageResource(R.drawable.img_down);
                RightToLeftOut.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        btn_cancel.setVisibility(View.GONE);
                        // s is checked again when the animation ends, so if it has text by then
                        // the button slides back in instead of staying hidden.
                        if (s.length() > 0) {
                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_cancel.startAnimation(RightToLeftIn);
                        }
                    }
                });
                btn_add.startAnimation(LeftToRightOut);
                LeftToRightOut.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        btn_add.setVisibility(View.GONE);
                        // The same check as for btn_cancel: text present when the slide-out ends
                        // brings btn_add back.
                        if (s.length() > 0) {
                            btn_add.setVisibility(View.VISIBLE);
                            btn_add.startAnimation(LeftToRightIn);
                        }
                    }
                });

            }

        }
    }
}
