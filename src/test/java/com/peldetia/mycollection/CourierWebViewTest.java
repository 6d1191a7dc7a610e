package com.peldetia.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourierWebViewTest {

    @Test
    public void loadsTheUrlKeepsLinksInsideAndGivesPagesBhapp() throws Exception {
        ReactInstanceManager rn = RunningApp.start();
        WebView view = rn.createView("CourierWebView");
        rn.setProp(view, "url", "https://courier.example/orders");
        assertEquals("https://courier.example/orders", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://courier.example/orders/7"));
        assertEquals("https://courier.example/orders/7", shadowOf(view).getLastLoadedUrl());

        Object bhapp = shadowOf(view).getJavascriptInterface("BHAPP");
        assertNotNull(bhapp.getClass().getMethod("Test", String.class).getAnnotation(JavascriptInterface.class));
    }
}
