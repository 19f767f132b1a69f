/*
 * Robolectric tests cover the dialer's list tabs, contact details and the contact picker, filling
 * the providers through PhoneProviders. Each tab is reached through tab, which taps its footer
 * button and empties the queue of started screens. Rows are tapped with click and removed with
 * swipeDelete. Loading is awaited with PhoneHost.runUntil, whose success is asserted before any
 * row is read. setUp grants the rights the tabs use, and a test that needs one refused denies it
 * itself. Two tests work below the screens: one fills AdapterContactList from a MatrixCursor, and
 * the other calls AsyncContactNameLoader directly.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import static android.os.Looper.getMainLooper;
import static com.valbedor.slidetoanswer.callscreenos10.Screens.photo;
import static com.valbedor.slidetoanswer.callscreenos10.Screens.started;
import static com.valbedor.slidetoanswer.callscreenos10.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.valbedor.slidetoanswer.callscreenos10.adapter.AdapterContactList;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneProviders;
import com.valbedor.slidetoanswer.callscreenos10.phone.StubServer;
import com.valbedor.slidetoanswer.callscreenos10.util.AsyncContactNameLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialer's contacts, recents, favourites and more tabs, contact details and the picker. */
@RunWith(RobolectricTestRunner.class)
public class DialerListsTest {
    /**
     * Context from PhoneHost.start, used to fill the providers and to build expected URIs.
     */
    private Context context;

    @Before
    public void setUp() {
        context = PhoneHost.start();
        // This set is smaller than DialerPermissionTest's, so the dialer can still start its
        // permission screen, which tab drains.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The dialer switched to the tab behind the footer button, with no screen started yet. */
    private Activity tab(int button) {
        Activity activity = Robolectric.buildActivity(DialerActivity.class).setup().get();
        activity.findViewById(button).performClick();
        // Idling the main looper lets the tab switch finish before the queue of started screens is
        // emptied.
        shadowOf(getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    private static void click(AdapterView<?> list, int position) {
        // The child index is used as the adapter position, which holds only while the list's first
        // visible position is 0. Idling afterwards runs whatever the tap posted.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(getMainLooper()).idle();
    }

    /** Swipes the row left, as a finger does, and taps the Delete its menu shows. */
    private static void swipeDelete(ListView list, int position) {
        View row = list.getChildAt(position);
        // The touch starts a third of the way across the list at the row's vertical middle, then
        // moves 100 pixels left, with event times of 0, 10 and 20 ms.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() / 3f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 100, y, 0));
        // The revealed menu is the row's second child, and its first child is the button; the
        // label check confirms that layout before the click.
        View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals("Delete", ((TextView) delete).getText().toString());
        delete.performClick();
    }

    @Test
    public void contactsTabListsUnderLettersSearchesJumpsAndOpensDetailsThatCall() {
        // Ann has two numbers, 111 and 222.
        long ann = PhoneProviders.addContact(context, "Ann", "111", false);
        PhoneProviders.addNumber(context, ann, "222", false);
        // Nineteen contacts, Bob through Tob, one for each letter from B to T.
        for (char c = 'B'; c <= 'T'; c++) PhoneProviders.addContact(context, c + "ob", "3" + c, false);
        // Amy is inserted with no phone number, and the list leaves her out: 1 Ann + 19 = 20 rows.
        ContentValues noNumber = new ContentValues();
        noNumber.put(ContactsContract.Contacts.DISPLAY_NAME, "Amy");
        context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, noNumber);
        Activity activity = tab(R.id.con_main);
        ListView list = activity.findViewById(R.id.ContactListView);
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 20 && list.getChildCount() > 0));
        // Row 0 carries the A header and row 1 the B header.
        assertEquals("A", text(list.getChildAt(0), R.id.txt_contact_latter));
        assertEquals("Ann", text(list.getChildAt(0), R.id.txt_contact_name));
        assertEquals("B", text(list.getChildAt(1), R.id.txt_contact_latter));

        // the letter bar: a touch on "H" (the ninth of its 27 letters) brings Hob to the top
        View sideBar = activity.findViewById(R.id.sideBar);
        // y = height × 8.5 / 27 is the middle of the ninth of 27 equal slots. Hob is at position
        // 7, after Ann and Bob through Gob.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 8.5f / 27, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(7, list.getFirstVisiblePosition());

        ((TextView) activity.findViewById(R.id.txtbx_search)).setText("an");
        // The search "an" leaves only Ann, since no "?ob" name contains it.
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 1));
        shadowOf(getMainLooper()).idle();
        click(list, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is given the contact's lookup key, not its row.
        assertEquals("0r" + ann, details.getStringExtra("lookupkey"));

        Activity detailsActivity = Robolectric.buildActivity(ContactDetailsActivity.class, details).setup().get();
        assertEquals("Ann", text(detailsActivity, R.id.txt_contact_name));
        ListView numbers = detailsActivity.findViewById(R.id.list_numbers);
        // Both of Ann's numbers are listed, and tapping the second one calls tel:222.
        assertEquals(2, numbers.getCount());
        click(numbers, 1);
        Intent call = shadowOf(detailsActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());
        // With CALL_PHONE taken back, tapping a number starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(numbers, 0);
        assertNull(shadowOf(detailsActivity).getNextStartedActivity());
    }

    @Test
    public void contactWithoutNameGetsAnEmptyHeader() {
        PhoneProviders.addContact(context, null, "555", false);
        PhoneProviders.addContact(context, "Ann", "111", false);
        ListView list = tab(R.id.con_main).findViewById(R.id.ContactListView);
        assertTrue(PhoneHost.runUntil(() -> list.getChildCount() == 2));
        // The contact with a null name sorts before Ann, and its header letter is empty.
        assertEquals("", text(list.getChildAt(0), R.id.txt_contact_latter));
        assertEquals("A", text(list.getChildAt(1), R.id.txt_contact_latter));
    }

    @Test
    public void sectionPositionIsTheFirstRowOfTheLetter() {
        AdapterContactList adapter = new AdapterContactList(context);
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "lookup", "display_name"});
        // Rows stay in cursor order: "", ann, Bob, bea.
        for (String name : new String[]{"", "ann", "Bob", "bea"}) cursor.addRow(new Object[]{1, "k", name});
        adapter.swapCursor(cursor);
        // "#" maps to the empty name at 0, "A" finds lowercase ann at 1, and lowercase "b" finds
        // Bob at 2, the first B row, so case is ignored. A letter with no row gives -1.
        assertEquals(0, adapter.getPositionForSection("#"));
        assertEquals(1, adapter.getPositionForSection("A"));
        assertEquals(2, adapter.getPositionForSection("b"));
        assertEquals(-1, adapter.getPositionForSection("Z"));
    }

    @Test
    public void recentsNewestFirstWithNamesMissedFilterTapCallsAndInfo() {
        long ann = PhoneProviders.addContact(context, "Ann", "5551234", false);
        long now = System.currentTimeMillis();
        // The calls are 3, 2 and 1 seconds old. Newest first, row 0 is the outgoing +1 555-1234,
        // row 1 the missed 999 and row 2 the incoming 5551234.
        PhoneProviders.addCall(context, "5551234", CallLog.Calls.INCOMING_TYPE, now - 3000, 10);
        PhoneProviders.addCall(context, "999", CallLog.Calls.MISSED_TYPE, now - 2000, 0);
        PhoneProviders.addCall(context, "+1 555-1234", CallLog.Calls.OUTGOING_TYPE, now - 1000, 5);
        Activity activity = tab(R.id.rec_main);
        ListView list = activity.findViewById(R.id.CallLogListView);
        // "+1 555-1234" still resolves to Ann's 5551234 despite the country code and dash, and 999
        // shows as Unknown; the number column keeps the logged text.
        assertTrue(PhoneHost.runUntil(() -> list.getChildCount() == 3
                && text(list.getChildAt(1), R.id.txt_call_log_contact_name).equals("Unknown")
                && text(list.getChildAt(0), R.id.txt_call_log_contact_name).equals("Ann")
                && text(list.getChildAt(2), R.id.txt_call_log_contact_name).equals("Ann")));
        assertEquals("+1 555-1234", text(list.getChildAt(0), R.id.txt_call_log_contact_number));

        click(list, 0);
        // The tap calls the logged text, with "+" and the space escaped in the tel URI.
        assertEquals("tel:%2B1%20555-1234", started().getDataString());
        // Info on a known caller views the contact by its id, while info on an unknown caller
        // offers to create a contact for the number.
        list.getChildAt(0).findViewById(R.id.img_call_log_info).performClick();
        Intent contact = started();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + ann, contact.getDataString());
        list.getChildAt(1).findViewById(R.id.img_call_log_info).performClick();
        Intent add = started();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, add.getAction());
        assertEquals("tel:999", add.getDataString());

        // The missed filter keeps only the 999 call.
        activity.findViewById(R.id.GroupMissed).performClick();
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 1 && list.getChildCount() == 1));
        assertEquals("999", text(list.getChildAt(0), R.id.txt_call_log_contact_number));
    }

    @Test
    public void recentsTapWithoutCallRightAndInfoWithoutContactsAppShowAToast() {
        PhoneProviders.addContact(context, "Ann", "111", false);
        PhoneProviders.addCall(context, "111", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 1);
        // Without CALL_PHONE, a tap starts nothing and shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        ListView list = tab(R.id.rec_main).findViewById(R.id.CallLogListView);
        assertTrue(PhoneHost.runUntil(() -> list.getChildCount() == 1));
        click(list, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Call phone permission is not granted", ShadowToast.getTextOfLatestToast());

        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // the info tap ends in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(0).findViewById(R.id.img_call_log_info).performClick();
        assertTrue(PhoneHost.runUntil(() -> "No contact view found".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void nameLoaderAnswersARequestMadeAsSoonAsItIsBuilt() {
        PhoneProviders.addContact(context, "Ann", "111", false);
        String[] name = new String[1];
        // The request is made right after construction. The callback receives the found name and
        // the number, and the one-element array lets the lambda keep the name.
        new AsyncContactNameLoader(context, "Unknown").loadNameForNumber("111", (found, number) -> name[0] = found);
        assertTrue(PhoneHost.runUntil(() -> "Ann".equals(name[0])));
    }

    @Test
    public void recentsEditDeleteSwipeDeleteAndClearAllAfterYes() {
        long now = System.currentTimeMillis();
        // Numbers 700 to 703 are each a second older than the one before, so 700 is the newest and
        // comes first.
        for (int i = 0; i < 4; i++) PhoneProviders.addCall(context, "70" + i, CallLog.Calls.INCOMING_TYPE, now - i * 1000, 1);
        Activity activity = tab(R.id.rec_main);
        ListView list = activity.findViewById(R.id.CallLogListView);
        TextView edit = activity.findViewById(R.id.txt_call_log_edit);
        // Edit mode relabels the button Done and shows a delete icon on each row.
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        assertTrue(PhoneHost.runUntil(() -> list.getChildCount() == 4));
        // Deleting row 0 removes 700, leaving 701 first.
        list.getChildAt(0).findViewById(R.id.img_call_log_delete).performClick();
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 3 && list.getChildCount() == 3));
        assertEquals("701", text(list.getChildAt(0), R.id.txt_call_log_contact_number));

        // The swipe removes 701, leaving two calls.
        swipeDelete(list, 0);
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 2));
        // Clear all empties the log only after the dialog's positive button is tapped.
        activity.findViewById(R.id.txt_call_log_clear).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 0));
    }

    @Test
    public void favouritesShowPhotosCallSuperPrimaryUnstarAndAddPicked() {
        // The last addContact argument makes Ann and Bob favourites; Cid, passed false, stays out
        // of the list until picked.
        long ann = PhoneProviders.addContact(context, "Ann", "111", true);
        PhoneProviders.addNumber(context, ann, "222", true);
        // Ann's photo shows as a rounded bitmap, while Bob has none and shows ic_contact_unknown.
        PhoneProviders.addPhoto(context, ann, photo());
        PhoneProviders.addContact(context, "Bob", "333", true);
        long cid = PhoneProviders.addContact(context, "Cid", "444", false);
        Activity activity = tab(R.id.fav_main);
        ListView list = activity.findViewById(R.id.ContactFavListView);
        assertTrue(PhoneHost.runUntil(() -> list.getChildCount() == 2 && ((ImageView) list.getChildAt(0)
                .findViewById(R.id.favourite_img_contact)).getDrawable() instanceof RoundedBitmapDrawable));
        assertEquals("Bob", text(list.getChildAt(1), R.id.txt_favourite_contact_name));
        assertEquals(R.drawable.ic_contact_unknown, shadowOf(((ImageView) list.getChildAt(1)
                .findViewById(R.id.favourite_img_contact)).getDrawable()).getCreatedFromResId());

        // Tapping Ann calls 222, her second number, not her first.
        click(list, 0);
        assertEquals("tel:222", started().getDataString());

        // Swiping Bob's row and choosing Delete removes him, leaving one favourite.
        swipeDelete(list, 1);
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 1));

        activity.findViewById(R.id.img_contact_add).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactPickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's contactid extra, the id as a string, adds Cid, who appears after Ann.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contactid", String.valueOf(cid)));
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 2 && list.getChildCount() == 2));
        assertEquals("Cid", text(list.getChildAt(1), R.id.txt_favourite_contact_name));
    }

    @Test
    public void favouritePickedWithoutWriteRightIsStarredOnceGranted() {
        long cid = PhoneProviders.addContact(context, "Cid", "444", false);
        // The pick arrives while WRITE_CONTACTS is refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        Activity activity = tab(R.id.fav_main);
        ListView list = activity.findViewById(R.id.ContactFavListView);
        activity.findViewById(R.id.img_contact_add).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("contactid", String.valueOf(cid)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // The permission result goes straight to the dialer's fragment in content_frame, with
        // request code 0 and a grant; Cid then appears in the list.
        activity.getFragmentManager().findFragmentById(R.id.content_frame).onRequestPermissionsResult(0,
                new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 1));
    }

    @Test
    public void moreTabShowsThePromotedAppsFromTheServer() throws Exception {
        // SplashLinks starts a stub server that supplies the apps the More tab shows, and the
        // server is stopped at the end.
        StubServer server = SplashLinks.start(context);
        Activity activity = tab(R.id.voice_main);
        AdapterView<?> grid = activity.findViewById(R.id.gridview_more);
        // The server's list yields two grid items, and the first is titled Photo Frames.
        assertTrue(PhoneHost.runUntil(() -> grid.getCount() == 2 && grid.getChildCount() == 2));
        assertEquals("Photo Frames", text(grid.getChildAt(0), R.id.text));
        click(grid, 0);
        // Tapping an item opens InterstitialActivity, carrying the item's AdID extra.
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(7, ad.getIntExtra("AdID", 0));
        SplashLinks.stop(server);
    }

    @Test
    public void pickerSearchesAndReturnsTheTappedContactAndBackReturnsNothing() {
        PhoneProviders.addContact(context, "Ann", "111", false);
        long bob = PhoneProviders.addContact(context, "Bob", "222", false);
        // The picker lists both contacts at first.
        ActivityController<ContactPickActivity> picker = Robolectric.buildActivity(ContactPickActivity.class).setup();
        ListView list = picker.get().findViewById(R.id.ContactListView);
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 2));
        ((TextView) picker.get().findViewById(R.id.txtbx_search)).setText("bo");
        // "bo" keeps only Bob.
        assertTrue(PhoneHost.runUntil(() -> list.getCount() == 1 && list.getChildCount() == 1));
        click(list, 0);
        // A tap finishes the picker with RESULT_OK and Bob's name, his id as a string and his
        // lookup key.
        assertTrue(picker.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        Intent result = shadowOf(picker.get()).getResultIntent();
        assertEquals("Bob", result.getStringExtra("name"));
        assertEquals(String.valueOf(bob), result.getStringExtra("contactid"));
        assertEquals("0r" + bob, result.getStringExtra("lookupkey"));

        ContactPickActivity back = Robolectric.buildActivity(ContactPickActivity.class).setup().get();
        // Back finishes the picker with RESULT_CANCELED and no result intent.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertNull(shadowOf(back).getResultIntent());
    }
}
