/*
 * Robolectric tests of the advertising and purchase screens: the "more apps" listing and its ad
 * details page, the two remove-ads screens, the rotation of banners and interstitials between
 * AdMob and Facebook, and how a stored purchase payload turns ads off. setUp takes a context from
 * PhoneHost.start and starts a StubServer through SplashLinks, and tearDown stops that server,
 * empties the owned-products map and clears the remote-config URL property, so no test's purchase
 * or config reaches the next. The tests build activities, click views and menu items, then idle
 * the main looper or poll with PhoneHost.runUntil before they read views, preferences, toasts,
 * dialogs and started intents.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.ads.NativeAdScrollView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valbedor.slidetoanswer.callscreenos10.fragments.FragmentAds;
import com.valbedor.slidetoanswer.callscreenos10.fragments.MainOneFragment;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;
import com.valbedor.slidetoanswer.callscreenos10.phone.StubServer;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Context returned by PhoneHost.start; the assertions read and write Preferences through it.
     */
    private Context context;
    /**
     * Started fresh for each test; its click counts are asserted after an install, and one test
     * stops it early to make the server unreachable.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = PhoneHost.start();
        server = SplashLinks.start(context);
    }

    @After
    public void tearDown() {
        // The owned map and the URL property outlive a single test, so both must be reset here,
        // not only the server.
        SplashLinks.stop(server);
        owned().clear();
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
    }

    /** The billing stand-in's owned products, which only test code fills. */
    private static Map<String, String> owned() {
        // Reflection reads the static field named OWNED, so tests can put and clear entries
        // without any accessor on the class.
        return ReflectionHelpers.getStaticField(BillingProcessor.class, "OWNED");
    }

    private Intent nextStarted() {
        // Robolectric hands out each started intent once; a null after a click therefore shows
        // that the click started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void moreAppsTabsListAdsOfTheirTypeAndOpenDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric doesn't launch the started activity, so the intent is captured and fed to a
        // new GiftAdsActivity by hand.
        shadowOf(main).clickMenuItem(R.id.action_gift_ads);
        Intent gift = nextStarted();
        assertEquals(GiftAdsActivity.class.getName(), gift.getComponent().getClassName());

        GiftAdsActivity activity = Robolectric.buildActivity(GiftAdsActivity.class, gift).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tabs appear only after the server answers, so the test polls until two exist rather than
        // checking at once.
        assertTrue(PhoneHost.runUntil(() -> tabs.getTabCount() == 2));
        assertEquals("Apps", tabs.getTabAt(0).getText());
        assertEquals("Games", tabs.getTabAt(1).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.pbHeaderProgress).getVisibility());

        RecyclerView list = ((FragmentAds) activity.getSupportFragmentManager().getFragments().get(0))
                .getView().findViewById(R.id.recycler_view);
        // Polls until the first page has an adapter and exactly two bound rows.
        assertTrue(PhoneHost.runUntil(() -> list.getAdapter() != null && list.getChildCount() == 2));
        // type 1 in AdOrder: Torch Light (ID 2), Notes Pad (ID 1); the disabled ad is left out
        list.getChildAt(0).findViewById(R.id.card_disc).performClick();
        Intent details = nextStarted();
        assertEquals(InterstitialActivity.class.getName(), details.getComponent().getClassName());
        // Each extra the details screen needs is carried over from the clicked ad: ID, store
        // package, title and rating.
        assertEquals(2, details.getIntExtra("AdID", 0));
        assertEquals("com.example.torch", details.getStringExtra("AdLink"));
        assertEquals("Torch Light", details.getStringExtra("AdTitle"));
        assertEquals("4.5", details.getStringExtra("AdRate"));
    }

    @Test
    public void moreAppsPagesKeepTheirTypeWhenRecreated() {
        ActivityController<GiftAdsActivity> controller = Robolectric.buildActivity(GiftAdsActivity.class).setup();
        // Waits for the first instance's ad calls to finish before recreating, then again for the
        // recreated instance's calls.
        Screens.awaitAdCalls();
        controller.recreate();
        Screens.awaitAdCalls();
        RecyclerView list = ((FragmentAds) controller.get().getSupportFragmentManager().getFragments().get(0))
                .getView().findViewById(R.id.recycler_view);
        assertTrue(PhoneHost.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
        // Two items, the same count the first tab showed in the test above, so the recreated page
        // kept its type.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void adDetailsShowTheAdAndInstallCountsTheClickBeforeTheStore() {
        // Every extra the details screen reads is supplied, as the listing would pass them.
        Intent intent = new Intent(context, InterstitialActivity.class).putExtra("AdID", 4)
                .putExtra("AdLink", "com.example.puzzle").putExtra("AdTitle", "Block Puzzle")
                .putExtra("AdDisc", "Fit the blocks").putExtra("AdRate", "4.6").putExtra("AdDownloadCount", "100K+")
                .putExtra("AdLogo", "icon_puzzle.png").putExtra("AdBigBanner", "big_puzzle.png");
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        assertEquals("Block Puzzle", Screens.text(activity, R.id.txt_title));
        assertEquals("Fit the blocks", Screens.text(activity, R.id.txtDisc));
        // The rating is shown wrapped in parentheses, "4.6" becomes "(4.6)".
        assertEquals("(4.6)", Screens.text(activity, R.id.txtRate));
        assertEquals("100K+", Screens.text(activity, R.id.downloadCount));

        activity.findViewById(R.id.btnInstall).performClick();
        // No store intent right after the click: the store opens only once the click request has
        // finished.
        assertNull(nextStarted());
        Screens.awaitAdCalls();
        // The server counted exactly one click for ad ID 4.
        assertEquals(1, server.clicks("4"));
        assertEquals("market://details?id=com.example.puzzle", nextStarted().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // unreachable server: the dialog only closes
        server.stop();
        // With the server stopped, the click still closes the dialog but opens no store.
        activity.findViewById(R.id.btnInstall).performClick();
        Screens.awaitAdCalls();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void removeAdsPurchaseEndsInTheErrorPath() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_remove_ads);
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, nextStarted()).setup().get();
        // Lets the billing setup posted to the main looper run before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // One page per product ID.
        assertEquals(RemoveAdsActivity.Products.length, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        // no listing details from the store: the fixed text stays
        assertEquals("Buy now", Screens.text(page, R.id.donationPrice));
        // The purchase fails, a toast says so and no payload is stored.
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase Failed", ShadowToast.getTextOfLatestToast());
        assertNull(Preferences.getPayload(context));

        // Only created, not started, so the first click lands before billing has answered.
        OldRemoveAdsActivity old = Robolectric.buildActivity(OldRemoveAdsActivity.class).create().get();
        old.findViewById(R.id.btn_remove_ads).performClick();
        // before billing has answered
        assertEquals("Error: Billing not initialized.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After idling, billing has answered, so the next click reaches the purchase itself.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the earlier toasts so the next assertion sees only the second click's toast.
        ShadowToast.reset();
        old.findViewById(R.id.btn_remove_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedProductIsStoredBySplashAndHidesRemoveAds() {
        // Marks the second product as owned with payload "payload-1".
        owned().put(RemoveAdsActivity.Products[1], "payload-1");
        // Points remote config at the stub server for the splash screen.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.remoteConfigUrl());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash stores the payload asynchronously, so the test polls for it.
        assertTrue(PhoneHost.runUntil(() -> Preferences.getPayload(context) != null));
        assertEquals("payload-1", Preferences.getPayload(context));
        // The splash's next screen carries the purchased flag, which is handed to MainActivity
        // below.
        Intent home = Screens.started();
        assertTrue(home.getBooleanExtra("isPurchsed", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_remove_ads).isVisible());
        assertTrue(menu.findItem(R.id.action_gift_ads).isVisible());
    }

    @Test
    public void bannersAlternateNetworksOnEachVisit() {
        // Setting appears twice so the network is shown to change per visit, not per screen:
        // visits 0 and 2 get AdMob, 1 and 3 Facebook.
        Class<?>[] visits = {SettingActivity.class, GetNewThemeActivity.class, ContactPickActivity.class, SettingActivity.class};
        for (int i = 0; i < visits.length; i++) {
            Activity activity = Robolectric.buildActivity(visits[i].asSubclass(Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Even visit index means AdMob: i = 0 true, 1 false, 2 true, 3 false.
            boolean admob = i % 2 == 0;
            assertEquals(admob, Preferences.isBannerIsAdmob(context));
            assertEquals(admob, activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
            ViewGroup container = activity.findViewById(R.id.banner_container);
            // A Facebook banner is added as the container's last child; with AdMob the last child
            // is no Facebook AdView.
            assertEquals(!admob, container.getChildAt(container.getChildCount() - 1) instanceof com.facebook.ads.AdView);
            assertEquals(View.GONE, activity.findViewById(R.id.txtAdText).getVisibility());
        }
    }

    /** MainOneFragment's interstitials; SettingPreference's are in HomeTest, through About and Privacy. */
    @Test
    public void interstitialsAlternateNetworksOnEachShow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = Screens.grid(main, MainOneFragment.class);
        for (int i = 1; i <= 3; i++) {
            // Clicks the grid's first item, which opens a screen and shows an interstitial.
            grid.performItemClick(null, 0, 0);
            // Odd clicks use AdMob, even ones Facebook: click 1 true, 2 false, 3 true.
            assertEquals(i % 2 == 1, Preferences.isInterstitialIsAdmob(context));
            // the ad loaded before (AdMob first, then Facebook) shows over the opened screen
            assertEquals(i, ShadowDialog.getShownDialogs().size());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storedPayloadShowsAndRequestsNoAds() {
        Preferences.setPayload(context, "payload-1");
        // Each of the three banner screens must hide both banner views.
        for (Class<? extends Activity> cls : new Class[]{SettingActivity.class, GetNewThemeActivity.class, ContactPickActivity.class}) {
            Activity activity = Robolectric.buildActivity(cls).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
            // One child means no Facebook banner view was added to the container.
            assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
            if (activity instanceof SettingActivity) {
                ((SettingPreference) activity.getFragmentManager().findFragmentById(R.id.content_frame)).showInterstitial();
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.grid(main, MainOneFragment.class).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither network flag was switched on by any of the screens above.
        assertFalse(Preferences.isBannerIsAdmob(context));
        assertFalse(Preferences.isInterstitialIsAdmob(context));
        // Neither the grid click nor the settings call showed an interstitial.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void giftAdsShowsNoTabsWhenTheServerRefuses() {
        // A token the server rejects makes the ad request fail.
        Preferences.setTocken(context, "wrong");
        GiftAdsActivity activity = Robolectric.buildActivity(GiftAdsActivity.class).setup().get();
        Screens.awaitAdCalls();
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        // The progress bar is hidden even when no tabs arrive.
        assertEquals(View.GONE, activity.findViewById(R.id.pbHeaderProgress).getVisibility());
    }

    @Test
    public void faceBookTestShowsInterstitialBannerEventsAndNativeAds() {
        FaceBookTestActivity activity = Robolectric.buildActivity(FaceBookTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial is showing and the load toast was shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ad loaded!", ShadowToast.getTextOfLatestToast());
        LinearLayout natives = activity.findViewById(R.id.hscrollContainer);
        assertEquals(1, natives.getChildCount());
        // One native-ad scroll view is added, whose inner container holds five children.
        assertEquals(5, ((ViewGroup) ((NativeAdScrollView) natives.getChildAt(0)).getChildAt(0)).getChildCount());
    }
}
