/*
 * Loads a page from the app's bundled assets into a WebView built in code. It appends the anchor
 * as a URL fragment and opens find-on-page when asked. Its menu saves the current page as a
 * favourite. The portrait and index screens inherit all of this.
 */
package com.fensavo.TravelSingaporeAppFree;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page screen: shows the guide page named by the "url" extra, at "anchor" when given, and
 * opens find-on-page with "findOnPage".
 */
public class TravelApp extends Activity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Links open in this WebView, not in the browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = "file:///android_asset/" + getIntent().getStringExtra("url");
        String anchor = getIntent().getStringExtra("anchor");
        webView.loadUrl(anchor == null ? url : url + "#" + anchor);
        if (getIntent().getBooleanExtra("findOnPage", false))
            webView.showFindDialog(null, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.add_favorite)
            return super.onOptionsItemSelected(item);
        ((myApplication) getApplication()).addFavorite(Uri.parse(webView.getUrl()).getLastPathSegment());
        return true;
    }
}
