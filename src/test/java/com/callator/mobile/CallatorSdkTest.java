/*
 * Robolectric tests that drive the advertising SDK end to end against the fake ad server held by
 * the CallatorTestSupport harness in t. The assertions read what that server recorded in t.ads:
 * client ids, push tokens, subscribers, statuses, profiles, tracking uploads, the call log and the
 * suspended numbers. start() builds a fresh harness on a DefaultHostApplication for each test, and
 * stop() ends it, so no server state carries over between tests. Most tests first register a
 * subscriber through register() and then exercise one feature. waitFor polls for results that
 * background services or jobs produce off the test thread.
 */
package com.callator.mobile;

import static com.callator.mobile.CallatorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import app.adapters.PreferenceStore;
import banner.CallatorHostApplication;
import com.callator.mobile.sdk.CallatorService;
import com.galsavik.poslite.JioPosApplication;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.callator.mobile.common.AdTriggerEventsSender;
import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.dao.schema.SchemaDatabaseHelper;
import com.callator.mobile.dao.schema.migration.ScriptMigrationRegistry;
import com.callator.mobile.exception.ServerException;
import com.callator.mobile.model.Ad;
import com.callator.mobile.sdk.DefaultHostApplication;
import com.callator.mobile.sdk.activity.AbstractFragmentActivity;
import com.callator.mobile.sdk.activity.AdActivity;
import com.callator.mobile.sdk.activity.BenefitsActivity;
import com.callator.mobile.sdk.activity.BrowserActivity;
import com.callator.mobile.sdk.activity.CallatorDebugActivity;
import com.callator.mobile.sdk.activity.ChangeProfileActivity;
import com.callator.mobile.sdk.activity.LegalInformationActivityResources;
import com.callator.mobile.sdk.dao.AdSystemSettingsDao;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.fragments.ad.AbstractAdFragment;
import com.callator.mobile.sdk.fragments.ad.AnimatedGifFragment;
import com.callator.mobile.sdk.fragments.debug.CallatorDebugAdsListFragment;
import com.callator.mobile.sdk.fragments.debug.CallatorDebugInfoFragment;
import com.callator.mobile.sdk.fragments.profile.ChangeProfileFragment;
import com.callator.mobile.sdk.fragments.profile.DemographicsFragment;
import com.callator.mobile.sdk.fragments.profile.InterestsFragment;
import com.callator.mobile.sdk.permissions.CallatorPermissionConst;
import com.callator.mobile.sdk.service.CdnCampaignJobService;
import com.callator.mobile.sdk.service.CdnCampaignService;
import com.callator.mobile.sdk.service.LSService;
import com.callator.mobile.sdk.service.TrackingSubmissionJobService;
import com.callator.mobile.sdk.service.TrackingSubmissionService;
import com.callator.mobile.sdk.service.ad.AdTriggerContext;
import com.callator.mobile.service.register.AdvertisingIdRegistrationService;
import com.callator.mobile.utils.SuspensionHelper;
import com.callator.mobile.utils.screen.ScreenApisFactory;
import com.callator.mobile.utils.services.ServiceApisFactory;
import com.callator.sdk.R;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallatorSdkTest {
    /**
     * Per-test harness: t.app is the application under test and t.ads is the fake server whose
     * recorded requests the tests assert on.
     */
    private CallatorTestSupport t;

    @Before
    public void start() throws Exception {
        // A new harness for every test, so the fake server's maps and the call log start empty
        // each time.
        t = new CallatorTestSupport(new DefaultHostApplication());
    }

    @After
    public void stop() {
        // Pairs with start(), so each test's harness is ended before the next one is built.
        t.stop();
    }

    /**
     * Registers the device without a phone number, then returns the subscriber id that the
     * registration stored locally. Tests use that id as the key into the fake server's
     * per-subscriber maps. It throws ServerException when the client is suspended, as the
     * registration test shows.
     */
    private String register() throws Exception {
        // Blocking call: the subscriber id read on the next line only exists once this returns.
        new AdvertisingIdRegistrationService(t.app).registerWithoutMsisdn();
        return new SubscriberSettingsDao().getSubscriberId();
    }

    /**
     * The host application passes its own stored agent id and push token to the SDK. The agent id
     * is sent as client id "aid" at registration, and init copies the host's token into the SDK
     * settings, from where it reaches the server.
     */
    @Test
    public void hostReRegistersTheStoredTokenAndSuppliesClientIds() throws Exception {
        com.galsavik.poslite.FakeAndroidKeyStore.install();
        PreferenceStore prefs = new PreferenceStore(t.app);
        // The cast only works because under this runner t.app is the host's application class, as
        // StartTest also asserts.
        CallatorHostApplication host = new CallatorHostApplication(prefs, (JioPosApplication) t.app);
        // No agent id is stored yet, so the host has no client ids to supply.
        assertTrue(host.onSupplyClientIds().isEmpty());
        prefs.putString("agentId", "A-7");
        prefs.putString("FCM_TOKEN", "fcm-7");
        new AdSystemSettingsDao().setCloudMessagingToken(""); // the SDK holds no token yet
        // init runs after the host prefs are written, because init is the step that copies the
        // stored token into the SDK settings, as the next assertion checks.
        CallatorService.init(t.app, host);
        assertEquals("fcm-7", new AdSystemSettingsDao().getCloudMessagingToken());
        String subscriber = register();
        assertEquals("A-7", t.ads.clientIds.get(subscriber).get("aid"));
        // The token upload runs in the background, so it is polled rather than asserted at once.
        waitFor(() -> "fcm-7".equals(t.ads.pushTokens.get(subscriber)));
    }

    /**
     * Covers a subscriber's lifecycle: activation by the campaign service, a reset of local
     * delivery data when a new registration returns a different subscriber id, and the suspension
     * that stops any further registration.
     */
    @Test
    public void registrationActivatesTheSubscriberAndResetsDataWhenItChanges() throws Exception {
        // Job ids are offsets from a resource base, so the base is read here instead of being
        // hard-coded.
        int start = t.app.getResources().getInteger(R.integer.callator_job_id_start);
        JobScheduler jobs = t.app.getSystemService(JobScheduler.class);
        assertEquals(CdnCampaignJobService.class.getName(), jobs.getPendingJob(start + 43).getService().getClassName());
        new AdSystemSettingsDao().setCloudMessagingToken("fcm-token");
        // With a push token set, starting the campaign service registers in the background. The
        // wait ends once the server has received a token.
        Robolectric.buildService(CdnCampaignService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> !t.ads.pushTokens.isEmpty());
        String first = new SubscriberSettingsDao().getSubscriberId();
        assertEquals("fcm-token", t.ads.pushTokens.get(first));
        // The id the server issued is the one stored locally.
        assertEquals(t.ads.subscribers.values().iterator().next(), first);
        // The stored account status of 2 is checked together with the server-side ACTIVATED status
        // on the next line.
        assertEquals(2, t.app.getSharedPreferences("callator_subscriber_settings", Context.MODE_PRIVATE).getInt("accountStatus", 0));
        assertEquals("ACTIVATED", t.ads.statuses.get(first));
        // The registration also loaded both of the fake server's ads into the local database.
        assertEquals(2, new AdsDao().getAll().size());

        // Seeds a delivery counter so that the reset on a subscriber change can be seen. With a
        // new id the delivery prefs are wiped but the push token stays.
        t.app.getSharedPreferences("callator_delivery", Context.MODE_PRIVATE).edit().putLong("shown", 1).commit();
        new AdvertisingIdRegistrationService(t.app).registerWithMsisdn("+15550100");
        String second = new SubscriberSettingsDao().getSubscriberId();
        assertNotEquals(first, second);
        assertTrue(t.app.getSharedPreferences("callator_delivery", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("fcm-token", new AdSystemSettingsDao().getCloudMessagingToken());
        // The reset database is created again on its next use, in a file that stays.
        new AdsDao().getAll();
        assertTrue(t.app.getDatabasePath("myscreendb").exists());

        // The server suspends the client: the next registration is not sent at all.
        t.ads.suspended.add("+15550199");
        // The fake server answers this number with a suspension code. The registration throws, and
        // SuspensionHelper records the suspension.
        try {
            new AdvertisingIdRegistrationService(t.app).registerWithMsisdn("+15550199");
            fail("a suspension code must fail the registration");
        } catch (ServerException expected) {
        }
        assertTrue(SuspensionHelper.isSuspended());
        // Snapshot of the call count, so the check after the second attempt proves no request left
        // the client at all.
        int calls = t.ads.calls.size();
        try {
            register();
            fail("a suspended client must not register");
        } catch (ServerException e) {
            // The suspension is reported through the exception message, checked here verbatim.
            assertEquals("ER1019F", e.getMessage());
        }
        assertEquals(calls, t.ads.calls.size());
    }

    /**
     * Opens the profile screen from the debug menu, rejects a save with no age selected, then
     * saves an age and an interest and checks what the server received.
     */
    @Test
    public void profileScreenLoadsValidatesAndSaves() throws Exception {
        String subscriber = register();
        // Granting every SDK permission comes first so the screens open.
        shadowOf(t.app).grantPermissions(CallatorPermissionConst.getAllPermissions());
        CallatorDebugActivity menu = Robolectric.buildActivity(CallatorDebugActivity.class).setup().get();
        // show() only starts the activity from the menu. The started intent is captured and built
        // by hand, because Robolectric does not launch it.
        ChangeProfileActivity.show(menu);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ActivityController<ChangeProfileActivity> c = Robolectric.buildActivity(ChangeProfileActivity.class, intent).setup();
        ChangeProfileActivity activity = c.get();
        // The scroll view turns visible once the profile has loaded, which happens asynchronously.
        waitFor(() -> activity.findViewById(R.id.callator_scroll).getVisibility() == View.VISIBLE);

        assertEquals(subscriber, ((TextView) activity.findViewById(R.id.callator_acc_subscriber_id)).getText().toString());
        ChangeProfileFragment profile = (ChangeProfileFragment) activity.currentFragment;
        DemographicsFragment demographics = null;
        InterestsFragment interests = null;
        // The demographics and interests panes are child fragments of the profile fragment, so
        // they are found by type.
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (f instanceof DemographicsFragment) demographics = (DemographicsFragment) f;
            if (f instanceof InterestsFragment) interests = (InterestsFragment) f;
        }
        // Two demographic spinners; the first has four entries, and entry 2 is chosen below.
        assertEquals(2, demographics.spinners.size());
        assertEquals(4, demographics.spinners.get(0).getCount());

        View save = activity.findViewById(R.id.callator_save_button);
        save.performClick();
        // A save without an age only shows a toast and sends no change request.
        assertEquals("Age is required", ShadowToast.getTextOfLatestToast());
        assertFalse(t.ads.calls.contains("changeProfileRequest"));

        demographics.spinners.get(0).setSelection(2);
        ViewGroupWalker.find(interests.getView(), CheckBox.class, "Travel").setChecked(true);
        // With unsaved edits the profile fragment refuses back presses.
        assertFalse(profile.allowBackPressed());
        save.performClick();
        // The save completes asynchronously and finishes the activity.
        waitFor(activity::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        Map<String, Object> saved = t.ads.profiles.get(subscriber);
        // The chosen age arrives as attribute "1" with value "12", and the Travel checkbox arrives
        // as interest 32. City and status are also sent with the profile.
        assertEquals("12", ((Map<?, ?>) saved.get("attributes")).get("1"));
        assertEquals("[32]", saved.get("interests").toString());
        assertEquals("101", saved.get("city"));
        assertEquals("7", saved.get("status"));
    }

    /**
     * Opens each SDK screen with a registered subscriber and checks what it loads, what it starts,
     * and when it finishes.
     */
    @Test
    public void sdkScreensOpenWithTheirLayouts() throws Exception {
        register();
        Ad ad = new AdsDao().getAll().get(0);
        // One show intent serves as the template; each use copies it and adds a different local ad
        // id.
        Intent show = new Intent(t.app, AdActivity.class).setAction(AbstractFragmentActivity.ACTION_SHOW_FRAGMENT)
                .putExtra(AbstractFragmentActivity.EXTRA_FRAGMENT_CLASS_NAME, AbstractAdFragment.class.getName())
                .putExtra("extra_ad_trigger_context", new AdTriggerContext("MISSED_CALL"));
        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, new Intent(show).putExtra("extra_ad_local_id", ad.localId)).setup().get();
        WebView adView = adActivity.findViewById(R.id.callator_ad_view);
        assertEquals(ad.url, shadowOf(adView).getLastLoadedUrl());
        // The fragment's recorded lifecycle string after setup is asserted verbatim.
        assertEquals("123", adActivity.adFragment.getActivityLifeCycleRecords());
        // A synchronous local broadcast swaps the shown fragment before the next line runs.
        LocalBroadcastManager.getInstance(adActivity).sendBroadcastSync(new Intent(AbstractFragmentActivity.ACTION_SHOW_FRAGMENT)
                .putExtra(AbstractFragmentActivity.EXTRA_FRAGMENT_CLASS_NAME, AnimatedGifFragment.class.getName()));
        assertTrue(adActivity.currentFragment instanceof AnimatedGifFragment);
        // Local id 0 matches no stored ad, so the activity finishes without showing a fragment.
        AdActivity badId = Robolectric.buildActivity(AdActivity.class, new Intent(show).putExtra("extra_ad_local_id", 0L)).setup().get();
        assertTrue(badId.isFinishing());
        assertNull(badId.currentFragment);

        // The benefits screen loads its URL from a string resource and starts AdActivity. Pausing
        // it finishes it.
        ActivityController<BenefitsActivity> benefits = Robolectric.buildActivity(BenefitsActivity.class).setup();
        assertEquals(t.app.getString(R.string.callator_benefits_url),
                shadowOf((WebView) benefits.get().findViewById(R.id.callator_benefits_web_view)).getLastLoadedUrl());
        assertEquals(AdActivity.class.getName(), shadowOf(benefits.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(benefits.pause().get().isFinishing());

        // The browser loads the given URL and finishes on pause. Pausing also schedules the
        // tracking job at offset 10. Running the tracking service then uploads a webview_display
        // event.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(t.app, BrowserActivity.class).putExtra("url", ad.url).putExtra("corrid", "c-1")).setup();
        assertEquals(ad.url, shadowOf((WebView) browser.get().findViewById(R.id.callator_web_view)).getLastLoadedUrl());
        browser.pause();
        assertTrue(browser.get().isFinishing());
        int start = t.app.getResources().getInteger(R.integer.callator_job_id_start);
        assertNotNull(t.app.getSystemService(JobScheduler.class).getPendingJob(start + 10));
        Robolectric.buildService(TrackingSubmissionService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> !t.ads.tracking.isEmpty());
        assertTrue(t.ads.tracking.get(0).contains("\"event\":\"webview_display\""));

        CallatorDebugActivity debug = Robolectric.buildActivity(CallatorDebugActivity.class).setup().get();
        assertTrue(debug.getSupportFragmentManager().findFragmentById(R.id.callator_debug_main_container) instanceof CallatorDebugInfoFragment);
        debug.findViewById(R.id.callator_debug_ads_list).performClick();
        // Fragment transactions from the click are queued, so they are run before the container is
        // checked.
        debug.getSupportFragmentManager().executePendingTransactions();
        assertTrue(debug.getSupportFragmentManager().findFragmentById(R.id.callator_debug_main_container) instanceof CallatorDebugAdsListFragment);

        // The privacy-policy variant sets its own action bar title and body text.
        LegalInformationActivityResources legal = Robolectric.buildActivity(LegalInformationActivityResources.class,
                new Intent().putExtra("legal_text_info", LegalInformationActivityResources.PRIVACY_POLICY)).setup().get();
        assertEquals("Privacy policy", legal.getSupportActionBar().getTitle());
        assertTrue(((TextView) legal.findViewById(R.id.callator_legal_info_text)).getText().toString().contains("opt out"));
    }

    /**
     * Checks that the schema helper upgrades a version-1 database file by running its scripts,
     * keeping the existing rows. The migration registry rejects a script name without a version
     * and two scripts that share a version.
     */
    @Test
    public void schemaHelperCreatesAndUpgradesFromTheScripts() throws Exception {
        JobScheduler jobs = t.app.getSystemService(JobScheduler.class);
        assertNotNull("init schedules the database update", jobs.getPendingJob(35));

        // Hand-builds a version-1 database under the file name the helper opens, with one ad row.
        // Opening it through the helper must therefore upgrade the file rather than create a new
        // one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(t.app.getDatabasePath("myscreendb"), null);
        old.execSQL("CREATE TABLE ads (local_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id INTEGER, campaign_id INTEGER, timeout INTEGER, url TEXT)");
        old.execSQL("CREATE TABLE ad_trigger_events (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, ts INTEGER NOT NULL)");
        old.execSQL("INSERT INTO ads (ad_id, campaign_id, url) VALUES (7, 70, 'https://ads.callator.example/ad/7')");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = SchemaDatabaseHelper.getInstance().getWritableDatabase();
        // After the upgrade the file is at version 2, the script's index on ad_trigger_events
        // exists, and ad 7 survived.
        assertEquals(2, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND name = 'ad_trigger_events_ts'", null)) {
            assertTrue(c.moveToFirst());
        }
        assertEquals(Long.valueOf(7), new AdsDao().getAll().get(0).adId);
        assertTrue(SchemaDatabaseHelper.isUpToDate(t.app));
        // With no upgrade pending, ensureUpToDate returns false.
        assertFalse(SchemaDatabaseHelper.ensureUpToDate(t.app, "test"));

        // A script name with no version part is refused with IllegalArgumentException.
        ScriptMigrationRegistry bad = new ScriptMigrationRegistry();
        bad.scriptNames.add("create.sql");
        try {
            bad.registerMigrations();
            fail("a script without a version is refused");
        } catch (IllegalArgumentException expected) {
        }
        // Both of these script names carry version 3_1, so the registry refuses them as a pair.
        ScriptMigrationRegistry twice = new ScriptMigrationRegistry();
        twice.scriptNames.add("V_3_1_a.sql");
        twice.scriptNames.add("V_3_1_b.sql");
        try {
            twice.registerMigrations();
            fail("two scripts of one version are refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Checks that stored trigger events are counted per type into one upload and are deleted only
     * after the upload succeeds.
     */
    @Test
    public void adTriggerCountsAreUploadedAndRemovedOnlyWhenSent() throws Exception {
        SQLiteDatabase db = SchemaDatabaseHelper.getInstance().getWritableDatabase();
        // Rounds down to a whole hour: 1_700_000_000_000 % 3_600_000 is 800_000, so hour is
        // 1_699_999_200_000. The events at +1, +2 and +3 seconds all fall in that hour.
        long hour = 1_700_000_000_000L - 1_700_000_000_000L % 3_600_000L;
        for (Object[] e : new Object[][] {{"MISSED_CALL", hour + 1000}, {"MISSED_CALL", hour + 2000}, {"INCOMING_CALL_END", hour + 3000}}) {
            ContentValues v = new ContentValues();
            v.put("type", (String) e[0]);
            v.put("ts", (Long) e[1]);
            db.insert("ad_trigger_events", null, v);
        }
        String server = System.getProperty("poslite.host");
        // Points the sender at port 1 on loopback, where the upload fails, so all three rows must
        // remain. The property is restored right after.
        System.setProperty("poslite.host", "http://127.0.0.1:1");
        new AdTriggerEventsSender(t.app).sendPendingEvents();
        System.setProperty("poslite.host", server);
        assertEquals(3, count(db));

        // Against the fake server a single upload carries MISSED_CALL with count 2 and
        // INCOMING_CALL_END with count 1, after which the table is empty.
        new AdTriggerEventsSender(t.app).sendPendingEvents();
        assertEquals(1, t.ads.tracking.size());
        String upload = t.ads.tracking.get(0);
        assertTrue(upload, upload.contains("\"type\":\"MISSED_CALL\",\"count\":2"));
        assertTrue(upload, upload.contains("\"type\":\"INCOMING_CALL_END\",\"count\":1"));
        assertEquals(0, count(db));
    }

    /**
     * Number of rows left in ad_trigger_events. COUNT(*) always returns exactly one row, so the
     * cursor is read without checking moveToFirst.
     */
    private static long count(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM ad_trigger_events", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * Checks that the service factory schedules a job where the old API is the pre-Oreo one that
     * starts the service directly, and that screen availability follows power and lock state.
     */
    @Test
    public void servicesStartAsJobsFromAndroid8AndDirectlyBeforeAndScreenStateIsReported() throws Exception {
        int start = t.app.getResources().getInteger(R.integer.callator_job_id_start);
        // Under this runner the factory schedules the job service at offset 10 instead of starting
        // the service.
        ServiceApisFactory.instance.launchComponent(t.app, TrackingSubmissionService.class);
        JobScheduler jobs = t.app.getSystemService(JobScheduler.class);
        assertEquals(TrackingSubmissionJobService.class.getName(), jobs.getPendingJob(start + 10).getService().getClassName());
        // Job ids start and start+10 pass the check; start+20 does not.
        assertTrue(ServiceApisFactory.instance.allGranted(t.app, new int[] {start, start + 10}));
        assertFalse(ServiceApisFactory.instance.allGranted(t.app, new int[] {start + 20}));

        // PreOreoServiceApis is not public, so it is built by reflection and used through
        // PermissionHelper. It starts the service at once.
        Object preOreo = ReflectionHelpers.callConstructor(Class.forName("com.callator.mobile.utils.services.PreOreoServiceApis"));
        ((com.callator.mobile.common.PermissionHelper) preOreo).launchComponent(t.app, LSService.class);
        assertEquals(LSService.class.getName(), shadowOf(t.app).getNextStartedService().getComponent().getClassName());

        // Screen off and locked: not available, yet isEnabled is true. Screen on and unlocked
        // reverses both.
        shadowOf(t.app.getSystemService(PowerManager.class)).turnScreenOn(false);
        shadowOf(t.app.getSystemService(KeyguardManager.class)).setIsDeviceLocked(true);
        assertFalse(ScreenApisFactory.instance.isAvailable(t.app));
        assertTrue(ScreenApisFactory.instance.isEnabled(t.app));
        shadowOf(t.app.getSystemService(PowerManager.class)).turnScreenOn(true);
        shadowOf(t.app.getSystemService(KeyguardManager.class)).setIsDeviceLocked(false);
        assertTrue(ScreenApisFactory.instance.isAvailable(t.app));
        assertFalse(ScreenApisFactory.instance.isEnabled(t.app));
    }
}
