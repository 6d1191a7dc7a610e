/*
 * Plain WebView subclass adding no behaviour, with only the single-context constructor.
 */
package com.peldetia.mycollection.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * CourierWebViewManager创建的WebView
 */
public class CourierWebView extends WebView {

    public CourierWebView(Context context) {
        super(context);
    }
}
