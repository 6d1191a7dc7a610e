/*
 * React Native view manager, registered as "CourierWebView", that creates a CourierWebView with
 * JavaScript enabled and loads the url prop into it. A WebViewClient keeps link navigation inside
 * the same view, and an object named "BHAPP" is exposed to page scripts. It also declares a direct
 * event "toReplyComment", which JavaScript receives through the onReplyComment prop.
 */
package com.peldetia.mycollection.views;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.RootView;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class CourierWebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "CourierWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        CourierWebView webView = new CourierWebView(reactContext);
        // The width fills the parent and the height wraps the content, with a floor of 500 pixels
        // so the view stays visible before the page lays out.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setMinimumHeight(500);
        webView.setLayoutParams(layoutParams);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        new RootView() {
            @Override
            public void onChildStartedNativeGesture(MotionEvent androidEvent) {
            }
        };
        addJsInterface(webView);
        return webView;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
                "toReplyComment",
                MapBuilder.of("registrationName", "onReplyComment")
        );
    }

    @ReactProp(name = "url")
    public void setUrl(WebView view, String url) {
        view.loadUrl(url);
    }

    private void addJsInterface(CourierWebView view) {
        // Page scripts reach this object as window.BHAPP; only methods marked @JavascriptInterface
        // can be called from them.
        view.addJavascriptInterface(new WebAppInterface(view), "BHAPP");
    }

    /**
     * Keeps the view it was created for, so bridge methods can act on that page.
     */
    class WebAppInterface {
        private CourierWebView webView;

        public WebAppInterface(CourierWebView webView) {
            this.webView = webView;
        }

        // exposed to page scripts as BHAPP.Test; currently does nothing
        @JavascriptInterface
        public void Test(String userid) {
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each requested URL in this same view and returns true, so the system does not
            // hand navigation to an outside browser.
            view.loadUrl(url);
            return true;
        }
    }
}
