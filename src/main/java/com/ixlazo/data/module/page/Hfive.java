/*
 * Shows a WebView built in code as the whole screen and loads the address from the starting
 * intent; there is no layout file.
 */
package com.ixlazo.data.module.page;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** A web page: the address in extra "urls". */
public class Hfive extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("urls"));
    }
}
