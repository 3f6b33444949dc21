/*
 * Shows the guide's table of contents as a two-level expandable list and starts the screen for
 * whatever entry, button, menu item or key the user picks. A tap on a child row reads a page name
 * from childrenURL at the same group and child index as the title, then opens either a map screen
 * or a page viewer. For each target, the large-screen or portrait activity class is chosen with
 * myApplication.isLargeScreen. Values shared with other screens live on the application object:
 * first-launch flag, loading error code, map id, anchor, foreground flag and instance lists.
 * LocationService is bound in onCreate and unbound in onDestroy, and onResume may stop
 * DownloadService or end the process.
 */
package com.fensavo.TravelSingaporeAppFree;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Listest extends ExpandableListActivity {

    /**
     * Icon for each group, indexed by group position; it must keep the same length and order as
     * groups, since getGroupView reads both with one index.
     */
    private int[] groupsIMGID = {R.drawable.toc_essentials, R.drawable.toc_general,
            R.drawable.toc_transport, R.drawable.toc_attractions, R.drawable.toc_culture, R.drawable.toc_byarea,
            R.drawable.toc_reference_map, R.drawable.toc_appendix};

    /**
     * Group titles; a title's index is the group position used in children and childrenURL.
     */
    private String[] groups = {"Essentials", "General", "Transport",
            "Attractions", "Culture", "By Area", "Reference Maps", "Appendix"};

    /**
     * children[g][c] must line up with childrenURL[g][c], since onChildClick reads the page by the
     * same indices; e.g. group 2, child 1 shows "Get around" and opens "about_getaround.htm".
     */
    private String[][] children = {
            {"Phrasebook", "Eat", "Drink", "Sleep", "Contact", "Stay Healthy", "Stay safe", "Respect", "Driving in Singapore", "Units Conversion"},
            {"Overview", "History", "Economy", "Politics", "Climate"},
            {"Get in", "Get around", "Rail", "Cable Car"},
            {"Nearby Attractions on GPS Map", "Top 10", "See", "Do", "Buy", "Itineraries", "Buildings",
                    "Temples", "Churches", "Synagogues", "Mosques", "Parks"},

            {"Culture", "Museums", "Architecture", "Music", "Holidays"},
            {"Geography", "Districts", "Streets & Squares", "Get out"},
            {"Singapore", "General", "City", "Chinatown", "Little India", "Sentosa", "MRT", "LRT"},
            {"How to Use This Travel Guide", "Useful Websites", "About"}};
    
    /**
     * Page names, except "[[[nearby]]]", which onChildClick turns into the map screen in nearby
     * mode instead of a page viewer.
     */
    private String[][] childrenURL = {
            {"Malay_phrasebook3.htm", "eat.htm", "eat_drink.htm", "about_sleep.htm", "about_contact.htm", "about_sleephealthy.htm", "about_stay.htm",
                    "about_respect.htm", "trans_Motoring.htm", "iiConversion_of_common_units.htm"},
            {"about.htm", "History.htm", "about_economy.htm", "about_Politics.htm", "Geography_climate.htm"},
            {"trans_getin.htm", "about_getaround.htm", "trans_rail.htm", "trans_Cable_Car.htm"},
            {"[[[nearby]]]", "attr_top10.htm", "attr_see.htm", "attr_do.htm", "attr_buy.htm", "about_itinerary_index.htm", "build.htm", 
                    "temple.htm", "church.htm", "build_sinagoge.htm", "build_mosque.htm", "parks1.htm"},
            {"Culture.htm", "museum.htm", "cult_Architecture.htm", "culture_Music.htm", "cult_holiday.htm"},
            {"Geography.htm", "district_travel.htm", "land_streets.htm", "about_getout.htm"},
            {"map.htm", "map_overview.htm", "map_city.htm", "map_chinatown.htm", "map_LittleIndia.htm", "map_Sentosa.htm", "map_mrt.htm", "map_Lrt.htm"},
            {"iiTravelInstructionsApps.htm", "iiWebsites.htm", "iiAboutApp.htm"}};

    
    /**
     * Set in onCreate before the adapter is built, since newGroupView needs it to inflate group
     * rows.
     */
    LayoutInflater layoutInflater;

    static AssetManager assetManager;

    /**
     * Request code for the page viewers; onActivityResult is empty, so the value is never checked.
     */
    private static final int RESULT_QUIT = 0;
    GoogleAnalyticsTracker tracker;

    /**
     * Its callbacks do nothing; bindService uses it only to create and hold LocationService while
     * this activity lives.
     */
    ServiceConnection mConnection;
    /**
     * Lets doUnbindService skip unbindService when no bind was made.
     */
    boolean mIsBound = false;
    private final Context context = this;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index);
        TextView topbarTitle = (TextView) findViewById(R.id.topbarTitle);
        topbarTitle.setText(getString(R.string.app_name));

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The "groupname" and "childname" keys written by createGroupList and createChildList are
        // mapped to the row TextViews.
        SimpleExpandableListAdapter expListAdapter = new SimpleExpandableListAdapter(this, createGroupList(),
                R.layout.group_row, new String[]{"groupname"}, new int[]{R.id.groupname},
                createChildList(),
                R.layout.child_row,
                new String[]{"childname"},
                new int[]{R.id.childname}) {

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // The base view fills the text from the map; the title and icon are then set again
                // from groups and groupsIMGID by position.
                View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
                TextView categoryText = (TextView) v.findViewById(R.id.groupname);
                categoryText.setText(groups[groupPosition]);
                ImageView bullet = (ImageView) v.findViewById(R.id.image);
                bullet.setImageDrawable(getResources().getDrawable(groupsIMGID[groupPosition]));
                return v;
            }

            @Override
            public View newGroupView(boolean isLastChild, ViewGroup parent) {
                // The base adapter calls this when there is no recycled row; inflating with a null
                // root leaves the row's XML layout parameters unapplied.
                return layoutInflater.inflate(R.layout.group_row, null, false);
            }

        };
        setListAdapter(expListAdapter);

        //first app launch messages
        if (((myApplication) (this.getApplication())).getFirstLaunch()) {
            Toast.makeText(this.context, getString(R.string.toc_start_message), Toast.LENGTH_LONG).show();
            ((myApplication) (this.getApplication())).setFirstLaunch(false);
        }

        //check for app initialization errors stored in ((myApplication)(this.getApplication())).loadingErrorCode
        int loading = ((myApplication) (this.getApplication())).getloadingErrorCode();
        String message = "";
        // Code 1 shows the file system message and code 2 the favorites message; any other
        // positive code shows the dialog with an empty message, and zero or below shows none.
        if (loading > 0) {
            switch (loading) {
                case 1:
                    message = getString(R.string.toc_wrong_filesystem);
                    break;
                case 2:
                    message = getString(R.string.toc_wrong_loading_favorites);
            }
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            // OK only dismisses; setCancelable(false) keeps the back key from closing the dialog.
            ad.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false).create().show();
        }

        mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
            }

            public void onServiceDisconnected(ComponentName className) {
            }
        };

        // All five buttons share one listener that switches on the view id; button1 has no case
        // there, so tapping it starts nothing.
        findViewById(R.id.button1).setOnClickListener(mButtonListener);
        findViewById(R.id.button2).setOnClickListener(mButtonListener);
        findViewById(R.id.button3).setOnClickListener(mButtonListener);
        findViewById(R.id.button4).setOnClickListener(mButtonListener);
        findViewById(R.id.button5).setOnClickListener(mButtonListener);
        // Enables long-press menus on rows, handled by onCreateContextMenu and
        // onContextItemSelected.
        registerForContextMenu(getExpandableListView());
        doBindService();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition,
                                long id) {
        // Both indices come from the list built from children, so they match childrenURL as long
        // as both arrays keep the same shape.
        String url = childrenURL[groupPosition][childPosition];

        Intent i = new Intent();

        if (url.equals("[[[map]]]")) {
            if (myApplication.isLargeScreen(getApplicationContext()))
                i = new Intent(Listest.this, MapScreen.class);
            else
                i = new Intent(Listest.this, MapScreenPortrait.class);
            // Next to the "type" extra, an id goes on the application object: empty for the plain
            // map, "nearby" in the branch below.
            i.putExtra("type", "map");
            ((myApplication) (Listest.this.getApplication())).setId("");

            startActivity(i);

        } else if (url.equals("[[[nearby]]]")) {
            if (myApplication.isLargeScreen(getApplicationContext()))
                i = new Intent(Listest.this, MapScreen.class);
            else
                i = new Intent(Listest.this, MapScreenPortrait.class);
            i.putExtra("type", "nearby");
            ((myApplication) (Listest.this.getApplication())).setId("nearby");
            startActivity(i);
        } else {

            if (myApplication.isLargeScreen(getApplicationContext()))
                i = new Intent(Listest.this, TravelApp.class);
            else
                i = new Intent(Listest.this, TravelAppPortrait.class);
            // Splits at '#': "page.htm#top" gives url "page.htm" and anchor "top", which is put
            // both in the intent and on the application object.
            if (url.contains("#")) {
                String[] arUrl = url.split("#");
                url = arUrl[0];
                String anchor = arUrl[1];
                i.putExtra("anchor", anchor);
                ((myApplication) (this.getApplication())).setAnchor(anchor);
            }
            i.putExtra("url", url);

            startActivityForResult(i, RESULT_QUIT);
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After any configuration change this screen is locked to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * One map per group with the single key "groupname", in the order of groups.
     */
    private List createGroupList() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < groups.length; ++i) {
            HashMap m = new HashMap();
            m.put("groupname", groups[i]);
            result.add(m);
        }
        return result;
    }

    /**
     * One list per group of maps keyed "childname", in the order of children, so adapter positions
     * equal array indices.
     */
    private List createChildList() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < children.length; ++i) {
            //Second level list
            ArrayList secList = new ArrayList();
            for (int n = 0; n < children[i].length; n++) {
                HashMap child = new HashMap();
                child.put("childname", children[i][n]);
                secList.add(child);
            }
            result.add(secList);
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only a header title is set; no items are added here.
        menu.setHeaderTitle(context.getString(R.string.toc_app_menu));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The packed position holds type, group and child; a long-press on child 1 of group 2
        // gives a toast "<title>: Child 1 clicked in group 2".
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

        String title = ((TextView) info.targetView).getText().toString();

        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
            Toast.makeText(this, title + ": Child " + childPos + " clicked in group " + groupPos,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            Toast.makeText(this, title + ": Group " + groupPos + " clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Any other packed type is left unhandled.
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;

        // About and How-to open fixed pages in the page viewer; exit hands over to the application
        // object's killApp.
        if (item.getItemId() == R.id.about) {
            if (myApplication.isLargeScreen(getApplicationContext()))
                i = new Intent(this, TravelApp.class);
            else
                i = new Intent(this, TravelAppPortrait.class);
            i.putExtra("url", "iiAboutApp.htm");
            startActivityForResult(i, RESULT_QUIT);
        } else if (item.getItemId() == R.id.exit) {
            ((myApplication) Listest.this.getApplication()).killApp();

            // Reached only if killApp returns, and then the base class gets the item.
            return super.onOptionsItemSelected(item);

        } else if (item.getItemId() == R.id.howto) {
            if (myApplication.isLargeScreen(getApplicationContext()))
                i = new Intent(this, TravelApp.class);
            else
                i = new Intent(this, TravelAppPortrait.class);
            i.putExtra("url", "iiTravelInstructionsApps.htm");
            startActivityForResult(i, RESULT_QUIT);
        } else
            return super.onOptionsItemSelected(item);
        return true;
    }


    /**
     * Buttons 3 and 4 open the same map screens as the list's map and nearby entries, with the
     * same "type" extra and application id.
     */
    private View.OnClickListener mButtonListener = new View.OnClickListener() {

        public void onClick(View v) {
            Intent i;

            switch (v.getId()) {
                case R.id.button2:
                    if (myApplication.isLargeScreen(getApplicationContext()))
                        i = new Intent(Listest.this, IndexScreen.class);
                    else
                        i = new Intent(Listest.this, IndexScreenPortrait.class);
                    // The A–Z index page name comes from the application object, the same source
                    // the search key uses.
                    i.putExtra("url", ((myApplication) (Listest.this.getApplication())).getIndexAZFile());

                    context.startActivity(i);
                    break;
                case R.id.button3:

                    if (myApplication.isLargeScreen(getApplicationContext()))
                        i = new Intent(Listest.this, MapScreen.class);
                    else
                        i = new Intent(Listest.this, MapScreenPortrait.class);
                    i.putExtra("type", "map");
                    ((myApplication) (Listest.this.getApplication())).setId("");
                    context.startActivity(i);
                    break;
                case R.id.button4:
                    if (myApplication.isLargeScreen(getApplicationContext()))
                        i = new Intent(Listest.this, MapScreen.class);
                    else
                        i = new Intent(Listest.this, MapScreenPortrait.class);
                    i.putExtra("type", "nearby");
                    ((myApplication) (Listest.this.getApplication())).setId("nearby");
                    context.startActivity(i);
                    break;

                case R.id.button5:
                    if (myApplication.isLargeScreen(getApplicationContext()))
                        i = new Intent(Listest.this, Favorites.class);
                    else
                        i = new Intent(Listest.this, FavoritesPortrait.class);
                    context.startActivity(i);
                    break;
            }
        }
    };

    /**
     * BIND_AUTO_CREATE creates LocationService if it is not running; mIsBound is set whatever
     * bindService returns.
     */
    void doBindService() {
        Log.d(null, "dobindservice()");
        // Establish a connection with our service
        bindService(new Intent(this, LocationService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        // Unbinding a connection that is not registered throws IllegalArgumentException, hence the
        // flag check.
        if (mIsBound) {
            // Detach our existing connection.
            this.unbindService(mConnection);
            mIsBound = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Search opens the A–Z index page with "findOnPage" set; returning true keeps the base
        // class from seeing the key.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            Intent i;
            if (myApplication.isLargeScreen(getApplicationContext()))
                i = new Intent(this, TravelApp.class);
            else
                i = new Intent(this, TravelAppPortrait.class);
            i.putExtra("findOnPage", true);
            i.putExtra("url", ((myApplication) (this.getApplication())).getIndexAZFile());
            startActivityForResult(i, RESULT_QUIT);
            return true; // always eat it!
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // send the app to the home screen
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            // Back brings up the home screen in a new task rather than closing this screen; the
            // key still goes on to super below.
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Marks the app as in the foreground; onPause clears the flag and onResume sets it again.
        super.onStart();
        ((myApplication) (this.getApplication())).setIsInForeground(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Adds this activity only if the list is empty or its last entry is a different, non-null
        // component, so repeated resumes of this screen do not stack; allInstances gets an entry
        // on every resume.
        if (myApplication.instances.size() == 0 ||
                (myApplication.instances.get(myApplication.instances.size() - 1) != null &&
                        !(myApplication.instances.get(myApplication.instances.size() - 1).getComponentName().equals(this.getComponentName()))
                ))
            myApplication.instances.add(this);
        myApplication.allInstances.add(this);
        ((myApplication) (this.getApplication())).setSomeVariable("");
        boolean killservice = false;
        boolean killapp = false;
        ((myApplication) (this.getApplication())).setIsInForeground(true);

        // With extras, "exit" ends the process and "killservice" stops DownloadService; without
        // extras, the static DownloadService.killService decides.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            killservice = extras.getBoolean("killservice", false);
            killapp = extras.getBoolean("exit", false);
        }
        else
            killservice = DownloadService.killService;

        // killApp calls System.exit, so the code after it runs only when killapp is false.
        if(killapp)
            killApp();

        if (killservice)
            stopService(new Intent(this, DownloadService.class));

        // "/TOC" is recorded only when the application supplies a tracker.
        tracker = ((myApplication) (this.getApplication())).getTracker();
        if(tracker != null)
            tracker.trackPageView("/TOC");
    }

    /**
     * Removes the download notification and stops the service before System.exit(0) ends the
     * process.
     */
    private void killApp() {
        DownloadService.killNotif();
        stopService(new Intent(this, DownloadService.class));
        System.runFinalization();
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((myApplication) (this.getApplication())).setIsInForeground(false);
        // Only logs; the service stays bound until onDestroy.
        if(this.isFinishing())
            Log.d("Listest onPause", "isFinishing");
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here pairs with doBindService in onCreate.
        doUnbindService();
    }

}
