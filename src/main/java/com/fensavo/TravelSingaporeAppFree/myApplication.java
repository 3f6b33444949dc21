/*
 * Holds state shared by every screen. The favourites list is loaded once in onCreate from
 * favorites.txt in the app's external files folder and is rewritten whole on each add. A load
 * error code is kept, which Listest turns into a dialog. The class also holds the analytics
 * tracker and a first-launch flag kept in shared preferences. killApp tears down the listed
 * screens and the process. getFavorites returns the live list, not a copy, so Favorites shows
 * additions made through addFavorite.
 */
package com.fensavo.TravelSingaporeAppFree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class myApplication extends Application {

    static List<Activity> instances = new ArrayList<Activity>();
    /**
     * killApp finishes only the screens listed here.
     */
    static List<Activity> allInstances = new ArrayList<Activity>();

    private final List<String> favorites = new ArrayList<String>();
    private File favoritesFile;
    private int loadingErrorCode;
    private GoogleAnalyticsTracker tracker;
    private String id;
    private String anchor;
    private String someVariable;
    private boolean isInForeground;

    /** Code 1: no data folder. Code 2: the favourites file, one page a line, can't be read. */
    @Override
    public void onCreate() {
        super.onCreate();
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession(getString(R.string.ga_account), this);

        // The reset comes first so that calling onCreate again, as the tests do to simulate a
        // restart, reloads the list instead of appending duplicates.
        loadingErrorCode = 0;
        favorites.clear();
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is unavailable. favoritesFile then
        // stays null, so addFavorite can only log its write failure and keeps the page in memory.
        if (dir == null || !dir.isDirectory()) {
            loadingErrorCode = 1;
            return;
        }
        favoritesFile = new File(dir, "favorites.txt");
        // A missing file is a normal first run: the list is empty and the code stays 0.
        if (!favoritesFile.exists())
            return;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(favoritesFile));
            // The file holds one page name per line. Duplicates in the file are kept as read,
            // because only addFavorite checks for them.
            for (String line; (line = reader.readLine()) != null; )
                favorites.add(line);
            reader.close();
        } catch (IOException e) {
            // A directory named favorites.txt fails to open and lands here with code 2, as
            // ListestTest checks. A failure mid-read keeps the lines read before it.
            loadingErrorCode = 2;
        }
    }

    public boolean getFirstLaunch() {
        // Defaults to true until setFirstLaunch stores a value. ListestTest shows the start
        // message appearing only on the first start.
        return getSharedPreferences("settings", MODE_PRIVATE).getBoolean("firstLaunch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        // commit writes synchronously, so the flag is stored before any later screen reads it.
        getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("firstLaunch", firstLaunch).commit();
    }

    public int getloadingErrorCode() {
        return loadingErrorCode;
    }

    public static boolean isLargeScreen(Context context) {
        // Keeps only the size bits. Large and xlarge both count, so the "large" test qualifier
        // picks TravelApp over TravelAppPortrait.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public List<String> getFavorites() {
        return favorites;
    }

    /** Adds the page once and writes the whole list back to the favourites file. */
    public void addFavorite(String page) {
        // The check is an exact string match; a page already listed leaves both the list and the
        // file untouched.
        if (favorites.contains(page))
            return;
        favorites.add(page);
        try {
            // FileWriter without append truncates the file, so the whole list is rewritten one
            // name per line, in the format onCreate reads.
            FileWriter writer = new FileWriter(favoritesFile);
            for (String f : favorites)
                writer.write(f + "\n");
            writer.close();
        } catch (Exception e) {
            // A failed write is only logged. The page stays in the in-memory list, so Favorites
            // shows it until the process ends.
            Log.e("myApplication", "favourites not saved", e);
        }
    }

    public String getIndexAZFile() {
        // The tests expect the index button and the search key to send this page name.
        return "iiIndexAZ.htm";
    }

    public GoogleAnalyticsTracker getTracker() {
        return tracker;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setSomeVariable(String someVariable) {
        this.someVariable = someVariable;
    }

    public void setIsInForeground(boolean isInForeground) {
        this.isInForeground = isInForeground;
    }

    /** Finishes every screen, stops DownloadService and its notification, then ends the process. */
    public void killApp() {
        for (Activity a : allInstances)
            a.finish();
        // The notification is cancelled here directly, because the process exits before
        // stopService can lead to onDestroy.
        DownloadService.killNotif();
        stopService(new Intent(this, DownloadService.class));
        System.runFinalization();
        // Ends the process with status 0, so nothing after this runs. The tests intercept it with
        // assertExits.
        System.exit(0);
    }
}
