package com.valbedor.slidetoanswer.callscreenos10;

import static com.valbedor.slidetoanswer.callscreenos10.Screens.grid;
import static com.valbedor.slidetoanswer.callscreenos10.Screens.ringing;
import static com.valbedor.slidetoanswer.callscreenos10.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.valbedor.slidetoanswer.callscreenos10.fragments.MainOneFragment;
import com.valbedor.slidetoanswer.callscreenos10.fragments.MainTwoFragment;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneProviders;
import com.valbedor.slidetoanswer.callscreenos10.phone.StubServer;
import com.valbedor.slidetoanswer.callscreenos10.services.OutService;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tiles of MainOneFragment and the promoted apps of MainTwoFragment, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The context PhoneHost.start returns; the tests read and write preferences and providers
     * through it.
     */
    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The context must exist first, because SplashLinks.start stores the server's links in its
        // preferences.
        context = PhoneHost.start();
        server = SplashLinks.start(context);
    }

    @After
    public void tearDown() {
        SplashLinks.stop(server);
    }

    /**
     * Each call builds a fresh MainActivity through setup, with the "isPurchsed" extra set to
     * false.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("isPurchsed", false)).setup().get();
    }

    /**
     * Taps the tile at this position in MainOneFragment's grid and returns the intent it started,
     * or null if it started nothing.
     */
    private Intent tile(MainActivity home, int position) {
        return tap(home, grid(home, MainOneFragment.class), position);
    }

    /**
     * performItemClick runs the grid's item listener with no view and id 0. getNextStartedActivity
     * takes the intent off the shadow's queue, so the next call sees only later starts.
     */
    private Intent tap(Activity activity, AdapterView<?> view, int position) {
        view.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Fails at once if the intent targets another screen; a null intent throws here instead of
        // reaching the builder.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void assertStore(String pkg, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + pkg, intent.getDataString());
    }

    /**
     * Walks the PreferenceFragment's list adapter, clicks the first row whose Preference has this
     * key, and fails with the key when no row has it.
     */
    private static void tapPreference(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void settingsReachCallScreensAndOpenStoreAboutPrivacy() {
        MainActivity home = home();
        SettingActivity settings = open(tile(home, 0), SettingActivity.class);
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment.findPreference("prefanimation"));

        // With incoming calls enabled, a ringing number starts the incoming-call service.
        assertNotNull(ringing("5550001111"));
        tapPreference(fragment, "prefincomingcall");
        // The tap on that preference switched incoming calls off, so the same number now starts
        // nothing.
        assertFalse(Preferences.getEnableIncomming(context));
        assertNull(ringing("5550001111"));

        tapPreference(fragment, "ratenow");
        // The rate entry opens the store page of the app's own package.
        assertStore(context.getPackageName(), shadowOf(settings).getNextStartedActivity());

        // tile 0 showed the AdMob interstitial; About shows the Facebook one Settings preloaded
        PhoneHost.runUntil(() -> true);
        // Dialogs shown so far, taken as a baseline so that the check below counts only the dialog
        // About adds.
        int shown = ShadowDialog.getShownDialogs().size();
        tapPreference(fragment, "aboutus");
        open(shadowOf(settings).getNextStartedActivity(), AboutUsActivity.class);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // After About the interstitial flag reads false, and the privacy page then sets it back to
        // true.
        assertFalse(Preferences.isInterstitialIsAdmob(context));
        tapPreference(fragment, "privacypolicy");
        open(shadowOf(settings).getNextStartedActivity(), PrivacyPolicyActivity.class);
        assertTrue(Preferences.isInterstitialIsAdmob(context));
    }

    @Test
    public void backgroundBundledOrGalleryPickStoredAndConfirmed() throws Exception {
        MainActivity home = home();
        BackgroundActivity backgrounds = open(tile(home, 1), BackgroundActivity.class);

        // Position 2 is the third bundled picture; its preview carries that picture's resource id
        // as "ImageID".
        Intent preview = tap(backgrounds, (GridView) backgrounds.findViewById(R.id.grid_background), 2);
        assertEquals(R.drawable.wp_2, preview.getIntExtra("ImageID", 0));
        ViewBackgroundActivity view = open(preview, ViewBackgroundActivity.class);
        // Confirming a bundled picture leaves the custom-background flag false.
        shadowOf(view).clickMenuItem(R.id.action_done);
        assertFalse(Preferences.isCustomBackgroundChoose(context));
        MessageActivity message = open(shadowOf(view).getNextStartedActivity(), MessageActivity.class);
        // OK on the message screen starts MainActivity again and finishes itself.
        message.findViewById(R.id.btn_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());
        assertTrue(message.isFinishing());

        // The gallery button asks for any image type.
        backgrounds.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(backgrounds).getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        byte[] image = {1, 2, 3, 4, 5};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves these five bytes for the picked URI, so the copy can be
        // checked byte for byte.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(backgrounds).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // A RESULT_OK pick is copied into files/.tempcallscreen/tempbg.
        assertArrayEquals(image, Files.readAllBytes(new File(context.getFilesDir(), ".tempcallscreen/tempbg").toPath()));

        // Right after the copy a preview starts without "ImageID", which is how the preview tells
        // a gallery pick from a bundled one.
        preview = shadowOf(backgrounds).getNextStartedActivity();
        assertFalse(preview.hasExtra("ImageID"));
        view = open(preview, ViewBackgroundActivity.class);
        // Cancelling finishes the preview and leaves the custom flag false.
        shadowOf(view).clickMenuItem(R.id.action_cancel);
        assertTrue(view.isFinishing());
        assertFalse(Preferences.isCustomBackgroundChoose(context));
    }

    /** What the outgoing screen loads into its background for a contact without a photo. */
    private Object outgoingBackground() {
        // Starts OutService for the contact's number through create and one start command, then
        // reads its private background view.
        OutService screen = Robolectric.buildService(OutService.class, new Intent().putExtra("OutNumber", "5557654321")).create().startCommand(0, 1).get();
        ImageView img = ReflectionHelpers.getField(screen, "img_background");
        // getRequest reads the Glide request attached to the view, and its "model" field holds
        // what was loaded: a resource id or a file Uri.
        return ReflectionHelpers.getField(new DrawableImageViewTarget(img).getRequest(), "model");
    }

    @Test
    public void outgoingScreenLoadsLastChosenBackground() {
        PhoneProviders.addContact(context, "Bea", "5557654321", false);
        Intent bundled = new Intent(context, ViewBackgroundActivity.class).putExtra("ImageID", R.drawable.wp_3);
        // A confirmed bundled pick makes the outgoing screen load that drawable's id.
        shadowOf(Robolectric.buildActivity(ViewBackgroundActivity.class, bundled).setup().get()).clickMenuItem(R.id.action_done);
        assertEquals(R.drawable.wp_3, outgoingBackground());
        // A preview without "ImageID" stands for the gallery pick, so the next load is the Uri of
        // the copied tempbg file.
        shadowOf(Robolectric.buildActivity(ViewBackgroundActivity.class).setup().get()).clickMenuItem(R.id.action_done);
        assertEquals(Uri.fromFile(new File(context.getFilesDir(), ".tempcallscreen/tempbg")), outgoingBackground());
        // Choosing a bundled picture again switches back, so only the most recent choice counts.
        shadowOf(Robolectric.buildActivity(ViewBackgroundActivity.class, bundled).setup().get()).clickMenuItem(R.id.action_done);
        assertEquals(R.drawable.wp_3, outgoingBackground());
    }

    @Test
    public void callBlockerAddsTypedOrPickedNumbersRefusesEmptyAndDeletes() {
        PhoneProviders.addContact(context, "Ann", "5551234567", false);
        // Bob's row id is kept to hand back later as the picker's "contactid" result.
        long bob = PhoneProviders.addContact(context, "Bob", "+44 20 7946 0958", false);
        MainActivity home = home();
        CallBlockerActivity blocker = open(tile(home, 2), CallBlockerActivity.class);
        TextView number = blocker.findViewById(R.id.edt_block_number);
        ListView list = blocker.findViewById(R.id.list_block);

        // Adding with an empty field shows a toast and stores nothing, so the block string stays
        // "".
        blocker.findViewById(R.id.btn_block_add).performClick();
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getBlockString(context));

        // The formatted number is added as typed; matching later uses its digits.
        number.setText("(555) 123-4567");
        blocker.findViewById(R.id.btn_block_add).performClick();
        blocker.findViewById(R.id.btn_block_pick).performClick();
        Intent pick = shadowOf(blocker).getNextStartedActivity();
        assertEquals(ContactPickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker returns the contact id as a string, and the blocker adds that contact's
        // number.
        shadowOf(blocker).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contactid", String.valueOf(bob)));

        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The first entry is shown with the name of the contact whose number it holds.
        assertEquals("Ann", text(first, R.id.txt_block_contact_name));
        // the receiver compares the last ten digits of the incoming number
        assertNull(ringing("+15551234567"));
        // "+442079460958" ends in 2079460958, the last ten digits of Bob's "+44 20 7946 0958".
        // Likewise "+15551234567" ends in 5551234567, Ann's digits.
        assertNull(ringing("+442079460958"));
        // deleting a number cuts only its own entry, not the same digits inside a longer one
        number.setText("123-4567");
        // A third entry whose digits are also the tail of Ann's number.
        blocker.findViewById(R.id.btn_block_add).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.img_call_log_delete).performClick();
        // Deleting row 2 removes only that entry, and Ann's number stays blocked.
        assertEquals(2, list.getAdapter().getCount());
        assertNull(ringing("+15551234567"));

        // Deleting Ann's row unblocks her while Bob stays blocked.
        first.findViewById(R.id.img_call_log_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(ringing("+15551234567"));
        assertNull(ringing("+442079460958"));
        // the screen opened again lists what is left
        blocker = open(new Intent(context, CallBlockerActivity.class), CallBlockerActivity.class);
        // The reopened screen reads the stored list, so the deletions persisted.
        assertEquals(1, ((ListView) blocker.findViewById(R.id.list_block)).getAdapter().getCount());
    }

    @Test
    public void ringtoneTapStoresMovesCheckAndPlays() {
        // A one-slot array lets the lambda below hand back the shadow of the player it saw
        // created.
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        // Gives every data source a 1000 ms duration, which the shadow player needs before it can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        MainActivity home = home();
        RingtoneActivity ringtones = open(tile(home, 3), RingtoneActivity.class);
        ListView list = ringtones.findViewById(R.id.list_ringtone);

        // Position 4 with id 4 selects the fifth ringtone.
        list.performItemClick(null, 4, 4);
        assertEquals(4, Preferences.getSelectedRingtone(context));
        // The check arrow follows the selection: shown on row 4, hidden on row 0.
        assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.img_arrow).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.img_arrow).getVisibility());
        // The tap played the matching raw resource and left the player started.
        assertEquals(R.raw.ringtone_4, played[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
    }

    @Test
    public void themesListFromServiceAndInstallOpensStore() {
        MainActivity home = home();
        GetNewThemeActivity themes = open(tile(home, 4), GetNewThemeActivity.class);
        RecyclerView recycler = themes.findViewById(R.id.recycler_view);
        // The list arrives from the theme service asynchronously, so the test waits until the
        // adapter is set.
        assertTrue(PhoneHost.runUntil(() -> recycler.getAdapter() != null));
        // the app's own entry is left out, the rest in the service's order
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 1600);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Slide Call Dark", text(row, R.id.txt));
        row.findViewById(R.id.card_disc).performClick();

        Intent detail = shadowOf(themes).getNextStartedActivity();
        // The default is true, so a false here proves the extra was set to false.
        assertFalse(detail.getBooleanExtra("isAd", true));
        InterstitialActivity theme = open(detail, InterstitialActivity.class);
        theme.findViewById(R.id.btnInstall).performClick();
        // Install opens the store page of the tapped theme's package.
        assertStore("com.example.theme.dark", shadowOf(theme).getNextStartedActivity());
    }

    /**
     * Reads only the child views laid out now, not every adapter item, so it matches what is on
     * screen.
     */
    private static List<String> shown(GridView grid, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) texts.add(text(grid.getChildAt(i), textId));
        return texts;
    }

    @Test
    public void homeShowsFetchedAdInTileFiveAndServerAppsThatOpenTheirDetails() {
        MainActivity home = home();
        GridView tiles = grid(home, MainOneFragment.class);
        GridView apps = grid(home, MainTwoFragment.class);
        // Five built-in tiles followed by the served ad's title in tile five.
        List<String> tileTexts = Arrays.asList("Settings", "Change\nBackground", "Call\nBlocker", "Ringtone", "Get more\nTheme", "Weather Now");
        // the server's type-5 apps, leaving out this app's own entry
        List<String> appTexts = Arrays.asList("Photo Frames", "Music Player");
        // Waits until both grids show the fetched contents; the asserts below report which grid
        // differs if the wait ran out.
        PhoneHost.runUntil(() -> shown(tiles, R.id.txt_grid_item).equals(tileTexts) && shown(apps, R.id.text).equals(appTexts));
        assertEquals(tileTexts, shown(tiles, R.id.txt_grid_item));
        assertEquals(appTexts, shown(apps, R.id.text));
        // a row scrolled out and reused shows the app of its new place
        assertEquals("Music Player", text(apps.getAdapter().getView(1, apps.getAdapter().getView(0, null, apps), apps), R.id.text));
        // Tile five now opens the ad's interstitial, carrying the ad's link and id 9.
        Intent ad = tap(home, tiles, 5);
        assertEquals(InterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("com.example.weather", ad.getStringExtra("AdLink"));
        assertEquals(9, ad.getIntExtra("AdID", 0));

        // Position 1 of the apps grid is Music Player.
        Intent detail = tap(home, apps, 1);
        assertEquals(InterstitialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.music", detail.getStringExtra("AdLink"));
        // the tapped app's own id, not its type's
        assertEquals(8, detail.getIntExtra("AdID", 0));
    }

    /** For each cell in view, whether it carries the ad badge of tile five's layout. */
    private static List<Boolean> badged(GridView grid) {
        // A cell counts as badged when its background container holds more than one child.
        List<Boolean> badged = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            badged.add(((ViewGroup) grid.getChildAt(i).findViewById(R.id.ic_grid_item_background)).getChildCount() > 1);
        }
        return badged;
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void tileFiveKeepsItsAdLayoutWhenRowsScroll() {
        // Offline, the tiles keep their built-in contents, so only the layout differs between
        // cells.
        PhoneHost.setOnline(context, false);
        GridView tiles = grid(home(), MainOneFragment.class);
        // a short screen shows one row, and a scroll of a row reuses the other row's cells
        int height = tiles.getChildAt(0).getHeight() + 24;
        // The height is one row plus 24 pixels, forced exactly so that the grid shows just one
        // row.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(tiles.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, tiles.getWidth(), height);
        // Scrolling by one pixel less than that height makes position 3 first, so the second row
        // of three is in view.
        tiles.scrollListBy(height - 1);
        assertEquals(3, tiles.getFirstVisiblePosition());
        // Only position 5, the third cell of that row, carries the badge.
        assertEquals(Arrays.asList(false, false, true), badged(tiles));
        // Scrolling back reuses those cells for positions 0 to 2, and none of them keeps the
        // badge.
        tiles.scrollListBy(1 - height);
        assertEquals(Arrays.asList(false, false, false), badged(tiles));
    }

    @Test
    public void offlineTilesAndBuiltInAppsOpenStore() {
        PhoneHost.setOnline(context, false);
        MainActivity home = home();
        GridView tiles = grid(home, MainOneFragment.class);
        // Offline, tile five opens the built-in app's store page.
        assertStore("com.valbedor.dialer.vault", tap(home, tiles, 5));
        // The theme tile starts nothing offline and asks for a connection instead.
        assertNull(tap(home, tiles, 4));
        assertEquals("Please connect internet first", ShadowToast.getTextOfLatestToast());

        GridView apps = grid(home, MainTwoFragment.class);
        // Offline, the apps page shows just its three built-in apps.
        assertEquals(3, apps.getAdapter().getCount());
        assertStore("com.valbedor.superfast.charger", tap(home, apps, 1));

        // pages whose views are made again, as on coming back to them, show their entries once
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            // commitNow detaches and reattaches the page synchronously, so its view is made again
            // before the counts are read.
            home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        }
        // The counts stay 6 and 3, so remaking the view does not add the entries a second time.
        assertEquals(6, grid(home, MainOneFragment.class).getAdapter().getCount());
        assertEquals(3, grid(home, MainTwoFragment.class).getAdapter().getCount());
    }

    /** A row of the server stand-in's ads, by its place in stubs/phone/data/server.json. */
    private JsonObject servedAd(int index) {
        // Returns the server's own JsonObject row, so an edit made before home() changes what the
        // next fetch serves.
        return ((JsonObject) ReflectionHelpers.getField(server, "data")).getAsJsonArray("ads").get(index).getAsJsonObject();
    }

    @Test
    public void serverAppWithoutTypeOpensItsOwnStorePage() {
        // Row 7 loses its type, and the test expects it still to be shown as Music Player.
        servedAd(7).remove("AdTypeID");
        MainActivity home = home();
        GridView apps = grid(home, MainTwoFragment.class);
        assertTrue(PhoneHost.runUntil(() -> shown(apps, R.id.text).equals(Arrays.asList("Photo Frames", "Music Player"))));
        // Without a type, the tap opens the app's store page instead of an interstitial.
        assertStore("com.example.music", tap(home, apps, 1));
    }

    @Test
    public void tileFiveTakesAnAdWithoutIconAndKeepsItsOwnWhenNoneIsServed() {
        // Row 8 is the ad that fills tile five.
        JsonObject weather = servedAd(8);
        weather.remove("AdIcon");
        MainActivity home = home();
        // The grid is read only after the ad calls and their callbacks have finished.
        Screens.awaitAdCalls();
        assertEquals("Weather Now", text(grid(home, MainOneFragment.class).getChildAt(5), R.id.txt_grid_item));
        // The ad is used even without its icon; its title and id 9 reach the tile.
        assertEquals(9, tap(home, grid(home, MainOneFragment.class), 5).getIntExtra("AdID", 0));

        // The same row edited in place; Enable "0" makes the next home build serve no ad for tile
        // five.
        weather.addProperty("Enable", "0");
        MainActivity other = home();
        Screens.awaitAdCalls();
        // With no ad served, tile five keeps its built-in store link.
        assertStore("com.valbedor.dialer.vault", tap(other, grid(other, MainOneFragment.class), 5));
    }

    @Test
    public void refusedTokenOrStoppedServerKeepsBuiltInsAndEndsThemeWait() {
        Preferences.setTocken(context, "refused");
        MainActivity home = home();
        Screens.awaitAdCalls();
        // The refused call leaves the three built-in apps and the built-in tile five.
        assertEquals(3, grid(home, MainTwoFragment.class).getAdapter().getCount());
        assertStore("com.valbedor.dialer.vault", tap(home, grid(home, MainOneFragment.class), 5));
        // the dialer's More tab likewise, also when its view is made again
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // The voice_main button shows the More page whose grid is checked below.
        dialer.findViewById(R.id.voice_main).performClick();
        Screens.awaitAdCalls();
        android.app.Fragment more = dialer.getFragmentManager().findFragmentById(R.id.content_frame);
        // Detaching and reattaching remakes the More page's view, which must still show three
        // entries.
        dialer.getFragmentManager().beginTransaction().detach(more).commitNow();
        dialer.getFragmentManager().beginTransaction().attach(more).commitNow();
        assertEquals(3, ((GridView) dialer.findViewById(R.id.gridview_more)).getCount());

        // the theme list ends its wait with a message, whether the service refuses the token or is gone
        for (int i = 0; i < 2; i++) {
            // The first round runs with the refused token, the second after the server has
            // stopped.
            GetNewThemeActivity themes = Robolectric.buildActivity(GetNewThemeActivity.class).setup().get();
            // The wait ends when the header progress is hidden, which happens on either failure.
            assertTrue(PhoneHost.runUntil(() -> themes.findViewById(R.id.pbHeaderProgress).getVisibility() == View.GONE));
            assertEquals("Connectivity issue with server please try again after some time", ShadowToast.getTextOfLatestToast());
            // Clearing toasts makes the second round's check see only its own message.
            ShadowToast.reset();
            server.stop();
        }
    }
}
