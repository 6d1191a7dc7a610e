/*
 * Exposes to JavaScript, under the name AndroidDownload, a method that starts
 * DefaultDownloadService for a given URL, targeting a download folder on external storage.
 */
package com.peldetia.mycollection.modules;

import android.os.Environment;

import com.peldetia.mycollection.util.download.DefaultDownloadService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class DownloadModule extends ReactContextBaseJavaModule {
  private static final String DOWNLOAD = "AndroidDownload";

  public DownloadModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return DOWNLOAD;
  }

  @ReactMethod
  public void downloadAPK(String url) {
    // Every call passes the same directory and the same file name, app.apk.
    DefaultDownloadService.serviceStart(getReactApplicationContext(),
            url,
            new File(Environment.getExternalStorageDirectory() + "/download/") ,
            "app.apk");
  }
}
