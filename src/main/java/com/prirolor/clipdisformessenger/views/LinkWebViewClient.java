/*
 * Keeps link taps inside the terms WebView: each requested URL loads into the same view, and
 * returning true stops the system from handling it.
 */
package com.prirolor.clipdisformessenger.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LinkWebViewClient extends WebViewClient
  {
    final SideMenuController menu;

    LinkWebViewClient(SideMenuController sideMenu)
      {
        super();
        menu=sideMenu;
      }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        view.loadUrl(url);
        return true;
      }
  }
