/*
 * Robolectric checks of the home screen, MainPhotoFragment, and of the screens it opens. Each test
 * launches it, acts through taps, back presses or direct permission results, and advances the main
 * looper with idle so delayed work runs. It then reads started intents, permission requests,
 * toasts, dialogs and shared preferences. newProcess runs before every test to clear the statics a
 * restart would drop, and some tests call it again mid-way to act as a restart.
 */
package av.photocollage.grid.ui.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import av.photocollage.grid.MyApplication;
import av.photocollage.grid.R;
import av.photocollage.grid.ui.PrivacyPolicyActivity;
import av.photocollage.grid.ui.TemplateActivity;

import dauroi.photoeditor.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainPhotoFragmentTest {
    /**
     * assertArrayEquals compares position by position, so requests are expected in this order:
     * write first, then read.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * The share check swaps this link's scheme to https and expects the shared text to end with
     * the result.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=av.photocollage.grid";
    /**
     * Used both as the only link that resolves and as the intent data the rate paths are expected
     * to produce.
     */
    private static final String STORE_APP_PAGE = "market://details?id=av.photocollage.grid";
    private Application app;

    /** Each test starts as a new process would: without the statics an earlier one left. */
    @Before
    public void newProcess() throws Exception {
        // The field is private and static, so reflection is needed to clear it; otherwise a later
        // launch in the same JVM could reuse the earlier manager and its open handle.
        Field database = DatabaseManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        MainPhotoFragment.rateThisApp = null;
        MainPhotoFragment.latterThisApp = null;
        MainPhotoFragment.noThisApp = null;
        app = RuntimeEnvironment.getApplication();
    }

    private MainPhotoFragment launch() {
        // setup drives create, start, post-create, resume and visible, so the views are laid out
        // and shown before a test touches them.
        return Robolectric.buildActivity(MainPhotoFragment.class).setup().get();
    }

    private MainPhotoFragment launchWithStorage() {
        // Without these grants a card tap only requests the permissions, as the storage-request
        // test checks.
        shadowOf(app).grantPermissions(STORAGE);
        return launch();
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task due by then, so delays
        // of 100 ms, 2 s or 25 s pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view and returns the screen that the home screen opened within 100 ms, if any. */
    private static Intent tap(Activity home, int id) {
        home.findViewById(id).performClick();
        idle(100);
        // getNextStartedActivity removes the intent it returns and gives null when nothing
        // started, so each call sees only newer starts.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Makes this a device with no browser, where only the store app opens the given link. */
    private void onlyTheStoreAppOpens(String link) {
        // With checking on, startActivity throws ActivityNotFoundException for any intent that
        // nothing resolves, so only the link registered next can open.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new ResolveInfo());
    }

    private static String text(Class<? extends Activity> screenClass, Intent intent) {
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.tvText)).getText().toString();
    }

    @Test
    public void launchShowsCardsAndIconsFullScreenWithNoTitle() {
        MainPhotoFragment home = launch();
        assertNull(home.getSupportActionBar());
        // FLAG_FULLSCREEN is one bit among the window flags, so it is masked out rather than
        // compared.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        for (int id : new int[]{R.id.cvframe, R.id.cvtemplate, R.id.cvalbum,
                R.id.btnRateAsApp, R.id.btnShareApp, R.id.btnMore, R.id.btnPrivacy}) {
            // isShown needs the view and every ancestor to be visible, so this also covers the
            // cards' containers.
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void nativeAdAreaHidesWhenNoAdArrives() {
        MainPhotoFragment home = launch();
        View area = home.findViewById(R.id.linear_native);
        // The area is forced visible first so that GONE proves loadNativeAd hid it; AdLoader here
        // reports no fill from loadAd at once, so no idling is needed.
        area.setVisibility(View.VISIBLE);
        home.loadNativeAd();
        assertEquals(View.GONE, area.getVisibility());
    }

    @Test
    public void firstLaunchCreatesTheDatabaseAndALaterLaunchOpensIt() throws Exception {
        File file = app.getDatabasePath("photo_editor.db");
        // Each test starts with its own empty data folder, so the file must be absent before the
        // first launch.
        assertFalse(file.exists());
        launch();
        assertTrue(file.exists());
        // Clearing the statics makes the second launch behave as after a restart, with the file
        // already present; the screen is then expected to log an open database under the
        // MainActivity tag.
        newProcess();
        launch();
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("onCreate, database isOpen=true")));
    }

    @Test
    public void frameCardOpensTemplatesInFrameMode() {
        MainPhotoFragment home = launchWithStorage();
        Intent frame = tap(home, R.id.cvframe);
        assertEquals(TemplateActivity.class.getName(), frame.getComponent().getClassName());
        assertEquals("Frames", text(TemplateActivity.class, frame));
    }

    @Test
    public void templateCardOpensTemplatesInTemplateMode() {
        MainPhotoFragment home = launchWithStorage();
        Intent template = tap(home, R.id.cvtemplate);
        // TemplateActivity maps 2 to the templates text; the default 0 would leave the layout's
        // own text.
        assertEquals(2, template.getIntExtra("methodType", 0));
        assertEquals("Templates", text(TemplateActivity.class, template));
    }

    @Test
    public void albumCardOpensTheAlbumWhichListsTheCollagesOrSaysThereAreNone() throws Exception {
        Intent album = tap(launchWithStorage(), R.id.cvalbum);
        assertEquals(CreatedCollageFragment.class.getName(), album.getComponent().getClassName());
        // No collage folder exists yet, so the list gets an empty array and shows tvEmpty.
        Activity empty = Robolectric.buildActivity(CreatedCollageFragment.class, album).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmpty).getVisibility());

        File folder = new File(Environment.getExternalStorageDirectory(), CreatedCollageFragment.FOLDER);
        // mkdirs returns true only when it creates the folder, which proves the first check ran
        // with the folder missing.
        assertTrue(folder.mkdirs());
        // Worked case: the image filter keeps two of these three names, and sorting puts
        // collage1.jpg before collage2.png.
        for (String name : new String[]{"collage2.png", "collage1.jpg", "notes.txt"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        Activity full = Robolectric.buildActivity(CreatedCollageFragment.class, album).setup().get();
        ListAdapter collages = ((ListView) full.findViewById(R.id.lvCollages)).getAdapter();
        assertEquals(2, collages.getCount());
        assertEquals("collage1.jpg", collages.getItem(0));
        assertEquals(View.GONE, full.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void aGatedCardTapBlocksTheInterstitialFor25Seconds() {
        MainPhotoFragment home = launchWithStorage();
        MyApplication application = MyApplication.getInstance();
        // The timer starts empty, a gated tap sets it to "false", and after 25000 ms it must read
        // "true".
        assertEquals("", application.getTimer());
        tap(home, R.id.cvframe);
        assertEquals("false", application.getTimer());
        idle(25000);
        assertEquals("true", application.getTimer());
    }

    @Test
    public void withoutStorageACardRequestsBothPermissionsAndOpensNothing() {
        MainPhotoFragment home = launch();
        // Robolectric records a permission request as a started activity with this action, so tap
        // returns that request instead of a screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(home, R.id.cvalbum).getAction());
        // The results below are delivered with this same request code.
        assertEquals(2000, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void refusalShowsTheSettingsToastOrARationaleWhoseOkAsksAgain() {
        MainPhotoFragment home = launch();
        int[] refused = {PERMISSION_DENIED, PERMISSION_DENIED};
        // With no rationale flag set, a refusal should only show the toast and request nothing, so
        // the last request stays null.
        home.onRequestPermissionsResult(2000, STORAGE, refused);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getLastRequestedPermission());

        // A rationale flag on the read permission turns the refusal into a dialog, and its
        // positive button must ask for both permissions again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        home.onRequestPermissionsResult(2000, STORAGE, refused);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the new request is read.
        idle(0);
        assertArrayEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rateIconOpensTheStorePageAfter100Ms() {
        MainPhotoFragment home = launch();
        onlyTheStoreAppOpens(STORE_APP_PAGE);
        home.findViewById(R.id.btnRateAsApp).performClick();
        // Nothing starts on the click itself; the link appears only once the 100 ms delay has run.
        assertNull(shadowOf(home).getNextStartedActivity());
        idle(100);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_APP_PAGE, rate.getDataString());
    }

    @Test
    public void shareIconSendsTheAppLinkAsText() {
        Intent share = tap(launch(), R.id.btnShareApp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE.replace("http:", "https:")));
    }

    @Test
    public void moreAppsIconOpensTheDeveloperPage() {
        MainPhotoFragment home = launch();
        Intent more = tap(home, R.id.btnMore);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // With activity checking off, every intent starts, so the first tap yields the web
        // developer page.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", more.getDataString());
        onlyTheStoreAppOpens("market://search?q=pub:Example+Studio");
        // Once only the store app's search link resolves, the same tap is expected to yield that
        // link instead.
        assertEquals("market://search?q=pub:Example+Studio", tap(home, R.id.btnMore).getDataString());
    }

    @Test
    public void privacyIconShowsThePrivacyPolicy() {
        Intent privacy = tap(launch(), R.id.btnPrivacy);
        assertEquals(app.getString(R.string.privacy_policy), text(PrivacyPolicyActivity.class, privacy));
    }

    @Test
    public void backTwiceWithinTwoSecondsShowsTheRatingPromptWhoseExitLeaves() {
        MainPhotoFragment home = launch();
        home.onBackPressed();
        assertEquals("Please click Again", ShadowToast.getTextOfLatestToast());
        // After 2000 ms the window has passed, so the next press counts as a first press again and
        // no prompt appears.
        idle(2000);
        home.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // This press falls inside the new window, so the rating prompt opens.
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(home.isFinishing());
        assertFalse(prefs().contains("true"));
    }

    @Test
    public void rateItStoresTheAnswersOpensTheStoreAndLaterBackLeavesAtOnce() throws Exception {
        MainPhotoFragment home = launch();
        onlyTheStoreAppOpens(STORE_APP_PAGE);
        home.onBackPressed();
        home.onBackPressed();
        // Rate it is expected to store both answers, open the store app's page and finish the
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvRateit).performClick();
        assertEquals("rateThisApp", prefs().getString("rate", null));
        assertEquals("noThisApp", prefs().getString("no", null));
        assertEquals(STORE_APP_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());

        // After the simulated restart the stored answers remain in the preferences, so two back
        // presses finish the screen.
        newProcess();
        MainPhotoFragment later = launch();
        later.onBackPressed();
        later.onBackPressed();
        assertTrue(later.isFinishing());
    }

    private SharedPreferences prefs() {
        // The name must match the spelling the screen uses, or this reads a different, empty file;
        // mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("PohtoCollagePref", 0);
    }
}
