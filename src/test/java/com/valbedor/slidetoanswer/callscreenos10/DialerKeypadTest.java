/*
 * Robolectric tests drive the dialer's keypad screen through DialerActivity, with PhoneHost.start
 * supplying the context and PhoneProviders filling the contacts and call log that the screen
 * reads. Each test opens the activity with open, which also discards the permission screen it
 * starts. The tests then tap views by id and read back the field, the best-match labels and the
 * list through Screens.text. Work the screen does outside the tap itself is awaited with
 * PhoneHost.runUntil, and every wait asserts its boolean result. CALL_PHONE is granted before each
 * test, and tests that need it refused deny it again before opening.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import static com.valbedor.slidetoanswer.callscreenos10.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valbedor.slidetoanswer.callscreenos10.phone.ContactsProvider;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneProviders;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The dialer's keypad tab (FragmentDialer) on contacts and calls in the phone's providers. */
@RunWith(RobolectricTestRunner.class)
public class DialerKeypadTest {
    /**
     * Application context returned by PhoneHost.start, used to fill the providers and to build
     * intents.
     */
    private Context context;
    /**
     * The dialer under test, set by open; each test must call open before press, search or
     * shownNames touch it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        context = PhoneHost.start();
        // Only CALL_PHONE is granted here, so the dialer still starts its permission screen on
        // creation, which open then throws away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private void open(Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // test taps them.
        activity = Robolectric.buildActivity(DialerActivity.class, intent).setup().get();
        // Popping that intent leaves the started-activity queue holding only what the test's own
        // taps start.
        shadowOf(activity).getNextStartedActivity(); // the permission screen, see DialerPermissionTest
    }

    /** Taps the latest dialog's positive button; the dialog hands the tap on through the main looper. */
    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this asks runUntil only for the main-looper pass that
        // the dialog's tap needs before the caller checks what it started.
        PhoneHost.runUntil(() -> true);
    }

    private void press(int... ids) {
        // Clicks run in argument order, so the field receives characters in the order the ids are
        // listed.
        for (int id : ids) activity.findViewById(id).performClick();
    }

    /** Types the text and waits until the search has shown its count (or emptied the list). */
    private void search(String digits, String count) {
        ((TextView) activity.findViewById(R.id.EditTextPhoneNumber)).setText(digits);
        // With count null the wait ends once the list is empty, meaning no match. Otherwise the
        // counter must read count and the best-match number must be filled. assertTrue fails the
        // test if runUntil gives up first.
        ListView list = activity.findViewById(R.id.ContactListView);
        assertTrue(PhoneHost.runUntil(() -> count == null ? list.getCount() == 0
                : text(activity, R.id.txt_dial_contact_counter).equals(count) && text(activity, R.id.TxtDialContactNumber).length() > 0));
    }

    @Test
    public void keysTypeDeleteAddAndPlus() {
        open(new Intent(context, DialerActivity.class));
        // Twelve keys in this order give "1234567890*#".
        press(R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4, R.id.lout_num5, R.id.lout_num6,
                R.id.lout_num7, R.id.lout_num8, R.id.lout_num9, R.id.lout_num0, R.id.lout_numstar, R.id.lout_numhash);
        assertEquals("1234567890*#", text(activity, R.id.EditTextPhoneNumber));
        // The delete key drops only the last character, "#", leaving "1234567890*"; the long press
        // on 0 then appends "+" instead of "0".
        press(R.id.btn_cancel);
        activity.findViewById(R.id.lout_num0).performLongClick();
        assertEquals("1234567890*+", text(activity, R.id.EditTextPhoneNumber));
        press(R.id.btn_add);
        // Add hands the typed text, "*" and "+" included, to the contacts app as the data's
        // scheme-specific part.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", add.getAction());
        assertEquals("1234567890*+", add.getData().getSchemeSpecificPart());
        // A long press on the delete key empties the whole field, not just one character.
        activity.findViewById(R.id.btn_cancel).performLongClick();
        assertEquals("", text(activity, R.id.EditTextPhoneNumber));
    }

    /** The names of the rows the list shows; "" for a row that shows no name. Folded rows have no height. */
    private List<String> shownNames(ListView list) {
        // The looper runs first so the list has laid out its children after the last scroll or
        // click.
        PhoneHost.runUntil(() -> true);
        List<String> shown = new ArrayList<>();
        // Only attached child views are read, so the result covers the rows on screen, not the
        // whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txt_contact_name);
            // A row of height 0 is folded and skipped; a visible row without a name view counts as
            // "", which the scroll check below treats as a failure.
            if (list.getChildAt(i).getHeight() > 0) shown.add(name == null ? "" : name.getText().toString());
        }
        return shown;
    }

    @Test
    public void t9SearchShowsBestMatchCountAndFoldedList() {
        // Eleven names, all starting with A, B or C, so key 2 matches every contact.
        String[] names = {"Abe", "Ada", "Al", "Amy", "Anna", "Ava", "Bea", "Ben", "Bo", "Cid", "Cy"};
        for (int i = 0; i < names.length; i++) {
            // Contact i gets 5550100 + i; for example, Abe gets 5550100 and Ada gets 5550101.
            long id = PhoneProviders.addContact(context, names[i], "5550" + (100 + i), false);
            // Even indices (Abe, Al, Anna, Bea, Bo, Cy) get a second number, 5551100 + i, so
            // matching numbers total 11 + 6 = 17.
            if (i % 2 == 0) PhoneProviders.addNumber(context, id, "5551" + (100 + i), false);
        }
        open(new Intent(context, DialerActivity.class));
        press(R.id.lout_num2);
        // The labels are read only once the best match has appeared.
        assertTrue(PhoneHost.runUntil(() -> text(activity, R.id.TxtDialContactNumber).length() > 0));
        // Abe is the best match, shown with his first number. The counter counts matching numbers,
        // not contacts, hence 17.
        assertEquals("Abe", text(activity, R.id.TxtDialContactname));
        assertEquals("5550100", text(activity, R.id.TxtDialContactNumber));
        assertEquals("17", text(activity, R.id.txt_dial_contact_counter));
        press(R.id.lout_dial_contact_more);
        ListView list = activity.findViewById(R.id.ContactListView);
        // Only Abe and Ada show with height. Abe's second number lies in a folded row between
        // them, which is why the click below finds Ada at position 2.
        assertEquals(Arrays.asList("Abe", "Ada"), shownNames(list));
        // a match (Ada's row follows Abe's two) opens that contact with its one number
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("Ada", details.getStringExtra("name"));
        ListView numbers = Robolectric.buildActivity(ContactDetailsActivity.class, details).setup().get().findViewById(R.id.list_numbers);
        // Ada has index 1, an odd index, so she holds only 5550101 and the details list has one
        // number.
        assertEquals(1, numbers.getAdapter().getCount());
        // scrolled, a folded row's view is never reused for a contact, nor a contact's for a folded row
        for (int first = 3; first < 17; first += 3) {
            list.setSelection(first);
            List<String> shown = shownNames(list);
            // A "" entry means a visible row with no name, and a repeated name means one contact
            // showed twice; either failure reports the shown list as its message.
            assertFalse(shown.toString(), shown.contains("") || new HashSet<>(shown).size() < shown.size());
        }
    }

    /** The phone's contacts, keeping the cursors of the number lookups by lookup key. */
    public static class LookupCursors extends ContactsProvider {
        /**
         * Copy-on-write lets the test stream the list while a query on another thread adds to it,
         * without a ConcurrentModificationException.
         */
        final List<Cursor> cursors = new CopyOnWriteArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The parent provider answers the query. The override only records the cursor and
            // returns that same object, so closing it stays the caller's job.
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            // Only queries that filter phone rows by exactly one lookup key are recorded; other
            // selections pass through unrecorded.
            if ((Phone.LOOKUP_KEY + "=?").equals(selection)) cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void t9PatternPerDigitAndNumberPrefix() {
        // LookupCursors is registered as the contacts authority for this test, so the dialer's
        // contact queries go through it.
        LookupCursors contacts = Robolectric.setupContentProvider(LookupCursors.class, ContactsContract.AUTHORITY);
        PhoneProviders.addContact(context, "Paul", "1277", false);
        // A null name gives a contact that only its number can find.
        PhoneProviders.addContact(context, null, "5550199", false);
        PhoneProviders.addContact(context, "sara", "3377", false);
        PhoneProviders.addContact(context, "Zed", "+447700", false);
        open(new Intent(context, DialerActivity.class));
        // each key stands for its letters in either case, from the name's start
        search("72", "2");
        // For "72" (PQRS, then ABC), "Pa" in Paul and "sa" in lowercase sara both match, giving a
        // count of 2, with Paul as the best match.
        assertEquals("Paul", text(activity, R.id.TxtDialContactname));
        // For "77", no name starts with two letters from PQRS, and neither 1277 nor 3377 begins
        // with 77, so the list empties.
        search("77", null);
        // '+' stays itself and the number matches by its start
        search("+44", "1");
        // Zed's +447700 is the only entry beginning with "+44".
        assertEquals("Zed", text(activity, R.id.TxtDialContactname));
        // "285" (ABC, TUV, JKL) fits no name and no number, and the best-match name then reads
        // empty.
        search("285", null);
        assertEquals("", text(activity, R.id.TxtDialContactname));
        // a contact without a name is found by its number and listed
        search("555", "1");
        // Only the unnamed 5550199 starts with 555, so the expanded list has a single row whose
        // name is "".
        press(R.id.lout_dial_contact_more);
        assertEquals(Arrays.asList(""), shownNames(activity.findViewById(R.id.ContactListView)));
        // each best match's number lookup is closed once read
        assertTrue(PhoneHost.runUntil(() -> !contacts.cursors.isEmpty() && contacts.cursors.stream().allMatch(Cursor::isClosed)));
    }

    @Test
    public void callSendsTheNumber() {
        open(new Intent(context, DialerActivity.class));
        // The keys type "12#" and the call key dials it, with the '#' reaching the intent as
        // typed.
        press(R.id.lout_num1, R.id.lout_num2, R.id.lout_numhash, R.id.btn_call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("12#", call.getData().getSchemeSpecificPart());
        // The field is cleared once the call is placed.
        assertEquals("", text(activity, R.id.EditTextPhoneNumber));
    }

    @Test
    public void callAsksPermissionWhenMissingAndRedialsOnEmptyField() {
        // The only logged call is an outgoing one to 5550199, which is the number the call key
        // recalls when the field is empty.
        PhoneProviders.addCall(context, "5550199", CallLog.Calls.OUTGOING_TYPE, 1000, 30);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        open(new Intent(context, DialerActivity.class));
        // With the field empty, the first press fills it with that number instead of calling.
        press(R.id.btn_call);
        assertEquals("5550199", text(activity, R.id.EditTextPhoneNumber));
        // Without CALL_PHONE, the second press asks for the right; the null check shows that no
        // call intent follows the request.
        press(R.id.btn_call);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // CALL_PHONE is the only permission requested.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void speedDialCallAsksPermissionWhenMissing() {
        // Slot 3 already holds a number, stored under SPEED_DIAL_SLOT followed by the digit.
        context.getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit().putString(AllData.SPEED_DIAL_SLOT + 3, "5550101").apply();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        open(new Intent(context, DialerActivity.class));
        // A long press on 3 shows the speed-dial dialog. With the right refused, confirming it
        // starts the permission request and nothing else.
        activity.findViewById(R.id.lout_num3).performLongClick();
        positive();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void speedDialSlotIsSetThroughPickerAndCalled() {
        // Slot 3 is empty here, so confirming the long-press dialog opens the contact picker
        // rather than calling.
        long anna = PhoneProviders.addContact(context, "Anna", "5550101", false);
        open(new Intent(context, DialerActivity.class));
        activity.findViewById(R.id.lout_num3).performLongClick();
        positive();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactPickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer carries only a lookup key; the dialer resolves it to Anna's number
        // and saves that, which the wait below checks.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("lookupkey", "0r" + anna));
        assertTrue(PhoneHost.runUntil(() -> "5550101".equals(context.getSharedPreferences(AllData.MAIN_PREFS,
                Context.MODE_PRIVATE).getString(AllData.SPEED_DIAL_SLOT + 3, null))));

        // With the slot filled, the same long press now names the saved number, and confirming it
        // calls that number as a tel: URI.
        activity.findViewById(R.id.lout_num3).performLongClick();
        assertEquals("Speed dial for 5550101",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        positive();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550101"), call.getData());
    }

    @Test
    public void telIntentFillsTheFieldAndSearches() {
        PhoneProviders.addContact(context, "Anna", "5550123", false);
        // An ACTION_DIAL intent with a tel: URI puts its number in the field at start.
        open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550123")));
        assertEquals("5550123", text(activity, R.id.EditTextPhoneNumber));
        // Filling the field runs the same search that typing does, so Anna becomes the best match.
        assertTrue(PhoneHost.runUntil(() -> text(activity, R.id.TxtDialContactname).equals("Anna")));
    }
}
