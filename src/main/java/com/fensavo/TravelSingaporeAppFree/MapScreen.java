/*
 * Builds a geo: URI from the "type" extra, starts whatever app can view it, then finishes at once,
 * so this screen never stays visible. Any type other than "nearby", including a missing one, gives
 * the city search.
 */
package com.fensavo.TravelSingaporeAppFree;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Hands the map to the device's map app and closes: type "map" shows the city, type "nearby"
 * searches for attractions around LocationService's latest fix.
 */
public class MapScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String geo = "geo:0,0?q=Singapore";
        if ("nearby".equals(getIntent().getStringExtra("type"))) {
            Location fix = LocationService.lastLocation;
            // With no fix yet the URI is null and a toast replaces the map. A fix at 1.29, 103.85
            // gives geo:1.29,103.85?q=attractions.
            geo = fix == null ? null : "geo:" + fix.getLatitude() + "," + fix.getLongitude() + "?q=attractions";
        }
        if (geo == null)
            Toast.makeText(this, getString(R.string.map_no_fix), Toast.LENGTH_LONG).show();
        else
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
        finish();
    }
}
