/*
 * Robolectric tests of Listest, the grouped table-of-contents screen, driven only through its
 * views, menus, keys and intents. Each test builds the activity, acts on it, and reads back what
 * Robolectric's shadows recorded: started intents, toasts, dialogs or stopped services. The
 * helpers at the top wrap these steps, and ScreensTest reuses app, start, click and assertOpens.
 * assertExits turns System.exit into an exception so killApp paths can be checked without ending
 * the test JVM.
 */
package com.fensavo.TravelSingaporeAppFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.*;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ListestTest {

    static myApplication app() {
        return (myApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs create, start and resume, so logic in onResume runs too.
     */
    static Listest start() {
        return Robolectric.buildActivity(Listest.class).setup().get();
    }

    /**
     * The group is expanded first, because a collapsed group's children have no flat position.
     * With only group 0 expanded, its child 1 sits at flat position 2. Returns null if the click
     * started nothing.
     */
    static Intent clickChild(Listest activity, int g, int c) {
        ExpandableListView list = activity.getExpandableListView();
        list.expandGroup(g);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent assertOpens(Class<?> screen, Intent intent) {
        // Compares only the target class name. A null intent fails here with a
        // NullPointerException rather than an assertion message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Intent click(Listest activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs r with System.exit turned into an exception and asserts that it exited. */
    static void assertExits(Runnable r) {
        // The flag is an array so that the anonymous class can set it.
        final boolean[] exited = {false};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException();
            }

            // Left empty so that installing and restoring the manager, and every other check,
            // pass; only exit is refused.
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            r.run();
        } catch (RuntimeException expected) {
        } finally {
            // Restores the previous manager so that later code can exit normally.
            System.setSecurityManager(old);
        }
        assertTrue(exited[0]);
    }

    @Test
    public void startShowsTitleGroupsIconsAndChildren() {
        Listest activity = start();
        assertEquals("Travel Singapore", ((TextView) activity.findViewById(R.id.topbarTitle)).getText().toString());
        ExpandableListAdapter adapter = activity.getExpandableListAdapter();
        int[] icons = {R.drawable.toc_essentials, R.drawable.toc_general, R.drawable.toc_transport, R.drawable.toc_attractions,
                R.drawable.toc_culture, R.drawable.toc_byarea, R.drawable.toc_reference_map, R.drawable.toc_appendix};
        // Each group's icon is compared by the resource it was created from, and its child count
        // against this table, in group order.
        int[] childCounts = {10, 5, 4, 12, 5, 4, 8, 3};
        assertEquals(8, adapter.getGroupCount());
        for (int g = 0; g < 8; g++) {
            ImageView icon = adapter.getGroupView(g, false, null, new FrameLayout(activity)).findViewById(R.id.image);
            assertEquals(icons[g], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(childCounts[g], adapter.getChildrenCount(g));
        }
        // Group 3's first child is the nearby entry that nearbyAndMapOpenTheMapScreen clicks.
        TextView child = (TextView) adapter.getChildView(3, 0, false, null, new FrameLayout(activity));
        assertEquals("Nearby Attractions on GPS Map", child.getText().toString());
    }

    @Test
    public void startMessageShowsOnFirstLaunchOnly() {
        start();
        // Robolectric starts each test with fresh preferences, so the first start sees firstLaunch
        // as true.
        assertEquals(app().getString(R.string.toc_start_message), ShadowToast.getTextOfLatestToast());
        start();
        // The second start shows no new toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    static String startError() {
        // Re-runs the application's onCreate so it reloads against the broken files before Listest
        // reads the error code.
        app().onCreate();
        start();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startErrorDialogForBrokenFavoritesAndFolder() throws Exception {
        File dir = app().getExternalFilesDir(null);
        // FileReader cannot open a directory, so onCreate sets error 2.
        assertTrue(new File(dir, "favorites.txt").mkdir());
        assertEquals(app().getString(R.string.toc_wrong_loading_favorites), startError());
        assertTrue(new File(dir, "favorites.txt").delete() && dir.delete());
        // A plain file where the folder should be leaves getExternalFilesDir either null or not a
        // directory, giving error 1.
        new FileOutputStream(dir).close();
        assertEquals(app().getString(R.string.toc_wrong_filesystem), startError());
    }

    @Test
    public void childOpensItsPageWithAnchor() throws Exception {
        Listest activity = start();
        // On the default, normal-size device, group 0 child 1 opens eat.htm in the portrait page
        // screen.
        assertEquals("eat.htm", assertOpens(TravelAppPortrait.class, clickChild(activity, 0, 1)).getStringExtra("url"));

        // childrenURL is reached by reflection, and entry [1][1] is replaced with a page carrying
        // a fragment. This checks that Listest splits it into url History.htm and anchor war.
        Field urls = Listest.class.getDeclaredField("childrenURL");
        urls.setAccessible(true);
        ((String[][]) urls.get(activity))[1][1] = "History.htm#war";
        Intent page = clickChild(activity, 1, 1);
        assertEquals("History.htm", page.getStringExtra("url"));
        assertEquals("war", page.getStringExtra("anchor"));
    }

    @Test
    @Config(qualifiers = "large")
    public void childOpensPageScreenOnLargeScreen() {
        // The large qualifier makes isLargeScreen true, so the same child opens TravelApp instead.
        assertOpens(TravelApp.class, clickChild(start(), 0, 1));
    }

    @Test
    public void nearbyAndMapOpenTheMapScreen() {
        Listest activity = start();
        // Only this intent's target class is checked; the two button intents are checked only by
        // their type extra.
        assertEquals("nearby", assertOpens(MapScreenPortrait.class, clickChild(activity, 3, 0)).getStringExtra("type"));
        assertEquals("nearby", click(activity, R.id.button4).getStringExtra("type"));
        assertEquals("map", click(activity, R.id.button3).getStringExtra("type"));
    }

    @Test
    public void buttonsOpenIndexAndFavorites() {
        Listest activity = start();
        assertEquals("iiIndexAZ.htm", assertOpens(IndexScreenPortrait.class, click(activity, R.id.button2)).getStringExtra("url"));
        assertOpens(FavoritesPortrait.class, click(activity, R.id.button5));
        // button1 starts no activity, so nothing is queued.
        assertNull(click(activity, R.id.button1));
    }

    @Test
    public void optionsMenuOpensAboutAndHowToAndExits() {
        final Listest activity = start();
        RoboMenu menu = new RoboMenu(activity);
        // onCreateOptionsMenu is called on a RoboMenu only to read item titles; clickMenuItem
        // drives the activity's real menu.
        activity.onCreateOptionsMenu(menu);
        assertEquals("Exit", menu.findItem(R.id.exit).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals("iiAboutApp.htm", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        shadowOf(activity).clickMenuItem(R.id.howto);
        assertEquals("iiTravelInstructionsApps.htm", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Exit matches killApp's steps: the process exit is intercepted, the screen is finishing,
        // and a stopService call was recorded.
        assertExits(() -> shadowOf(activity).clickMenuItem(R.id.exit));
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(app()).getNextStoppedService());
    }

    @Test
    public void searchKeyOpensIndexWithFindAndBackKeyGoesHome() {
        Listest activity = start();
        // The search key asks for the index with findOnPage, which TravelApp turns into its find
        // dialog. Back starts the home screen rather than only finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("iiIndexAZ.htm", search.getStringExtra("url"));
        assertTrue(search.getBooleanExtra("findOnPage", false));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void resumeStopsDownloadServiceExitsAndTracksPage() {
        // The killservice extra makes Listest stop a service during setup. The first logged page
        // view ends with /TOC after the account name.
        Robolectric.buildActivity(Listest.class, new Intent().putExtra("killservice", true)).setup();
        assertNotNull(shadowOf(app()).getNextStoppedService());
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").get(0).msg.endsWith(" /TOC"));
        start();
        // A plain start stops nothing.
        assertNull(shadowOf(app()).getNextStoppedService());
        // The static flag has the same effect as the extra. It is cleared right after so later
        // starts are unaffected.
        DownloadService.killService = true;
        start();
        DownloadService.killService = false;
        assertNotNull(shadowOf(app()).getNextStoppedService());
        // The exit extra makes Listest end the process during setup.
        assertExits(() -> Robolectric.buildActivity(Listest.class, new Intent().putExtra("exit", true)).setup());
    }

    @Test
    public void rotationLocksPortraitAndLongPressShowsMenuHeader() {
        ActivityController<Listest> controller = Robolectric.buildActivity(Listest.class).setup();
        Configuration landscape = new Configuration(app().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After a landscape configuration change, the requested orientation is still portrait.
        controller.configurationChange(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());

        // The expandable list's context menu carries the app title as its header.
        ContextMenuBuilder menu = new ContextMenuBuilder(controller.get());
        controller.get().getExpandableListView().createContextMenu(menu);
        assertEquals("Travel Singapore", menu.getHeaderTitle().toString());
    }
}
