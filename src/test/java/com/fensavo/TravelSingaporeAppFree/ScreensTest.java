/*
 * Robolectric tests of the page, favourites, index and map screens, each built with the extras
 * Listest or Favorites would send. FindWebView replaces Robolectric's WebView shadow. The page
 * helper builds a screen, and shown reads the URL its WebView last loaded. The map test feeds
 * LocationService a fix through Robolectric's LocationManager shadow.
 */
package com.fensavo.TravelSingaporeAppFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.FindWebView.class)
public class ScreensTest {

    /** Robolectric's WebView has no find-on-page: this one records that it was opened. */
    @Implements(WebView.class)
    public static class FindWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instance; tests reset it first since it
         * keeps its value across tests.
         */
        static boolean findOpened;

        @Implementation
        protected boolean showFindDialog(String text, boolean showIme) {
            findOpened = true;
            return true;
        }
    }

    static TravelApp page(Class<? extends TravelApp> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String shown(TravelApp activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    static Intent map(String type) {
        // Asserts that MapScreen finishes itself in onCreate. Returns the map app intent, or null
        // when a toast was shown instead.
        MapScreen activity = Robolectric.buildActivity(MapScreen.class, new Intent().putExtra("type", type)).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageScreenShowsPageAtAnchorAndOpensFind() {
        FindWebView.findOpened = false;
        TravelApp activity = page(TravelApp.class, new Intent().putExtra("url", "History.htm").putExtra("anchor", "war"));
        assertEquals("file:///android_asset/History.htm#war", shown(activity));
        assertFalse(FindWebView.findOpened);
        page(TravelApp.class, new Intent().putExtra("url", "iiIndexAZ.htm").putExtra("findOnPage", true));
        assertTrue(FindWebView.findOpened);
    }

    @Test
    public void favoriteIsListedAfterRestartAndOpens() {
        Favorites none = Robolectric.buildActivity(Favorites.class).setup().get();
        // With no favourites the list is empty, so the layout's empty view is visible.
        assertEquals(View.VISIBLE, none.findViewById(android.R.id.empty).getVisibility());

        TravelApp activity = page(TravelAppPortrait.class, new Intent().putExtra("url", "eat.htm").putExtra("anchor", "top"));
        // Saving from eat.htm#top stores eat.htm, because the last path segment drops the
        // fragment.
        shadowOf(activity).clickMenuItem(R.id.add_favorite);
        // Re-running onCreate clears the list and refills it from favorites.txt, so a count of 1
        // proves the page was written to disk.
        ListestTest.app().onCreate();
        Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
        ListView list = favorites.getListView();
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        Intent opened = ListestTest.assertOpens(TravelAppPortrait.class, shadowOf(favorites).getNextStartedActivity());
        assertEquals("eat.htm", opened.getStringExtra("url"));
    }

    @Test
    public void indexScreenShowsIndexListingEveryPage() throws Exception {
        Intent index = ListestTest.click(ListestTest.start(), R.id.button2);
        // The index button's intent, fed to IndexScreenPortrait, loads the index asset.
        assertEquals("file:///android_asset/iiIndexAZ.htm", shown(page(IndexScreenPortrait.class, index)));

        // Using \A as the delimiter makes Scanner return the whole file as one token.
        String html = new Scanner(ListestTest.app().getAssets().open("iiIndexAZ.htm")).useDelimiter("\\A").next();
        Matcher link = Pattern.compile("href=\"(.*?)\"").matcher(html);
        int links = 0;
        // Every href target is opened as an asset, so a link to a missing page throws. The count
        // is pinned at 50, so adding or removing a link fails the test.
        for (; link.find(); links++)
            ListestTest.app().getAssets().open(link.group(1)).close();
        assertEquals(50, links);
    }

    @Test
    public void mapScreenHandsCityOrNearbyFixToMapApp() {
        // Type map needs no fix.
        assertEquals("geo:0,0?q=Singapore", map("map").getData().toString());

        ListestTest.start();
        // Starting Listest leaves exactly one bound service connection.
        assertEquals(1, shadowOf(ListestTest.app()).getBoundServiceConnections().size());
        // Binding through Robolectric runs onBind, which registers the service for GPS updates.
        Robolectric.buildService(LocationService.class).create().bind();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.29);
        fix.setLongitude(103.85);
        shadowOf((LocationManager) ListestTest.app().getSystemService(LocationManager.class)).simulateLocation(fix);
        // The simulated fix is delivered on the main looper, so idling it runs onLocationChanged
        // before the map screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("geo:1.29,103.85?q=attractions", map("nearby").getData().toString());

        // Clearing the static fix makes nearby fall back to the no-fix toast and start no
        // activity.
        LocationService.lastLocation = null;
        assertNull(map("nearby"));
        assertEquals(ListestTest.app().getString(R.string.map_no_fix), ShadowToast.getTextOfLatestToast());
    }
}
