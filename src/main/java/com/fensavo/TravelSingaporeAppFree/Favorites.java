/*
 * Shows the application's favourites list in a plain list. A click starts the page screen for that
 * page: TravelApp on large screens and TravelAppPortrait otherwise.
 */
package com.fensavo.TravelSingaporeAppFree;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the saved favourites; a click opens that page on the page screen.
 */
public class Favorites extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);
        // getFavorites hands over the application's own list object. The favorites layout supplies
        // the empty view that ScreensTest expects to be visible when the list has no items.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                ((myApplication) getApplication()).getFavorites()));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent i;
        if (myApplication.isLargeScreen(getApplicationContext()))
            i = new Intent(this, TravelApp.class);
        else
            i = new Intent(this, TravelAppPortrait.class);
        // Each item is a page file name, so it is sent as the url extra, which TravelApp prefixes
        // with the asset folder.
        i.putExtra("url", (String) l.getItemAtPosition(position));
        startActivity(i);
    }
}
