package com.peldetia.mycollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.facebook.react.ReactInstanceManager;
import com.peldetia.mycollection.util.download.DefaultDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] apk = new byte[50000];
    private HttpServer server;
    private Application app;
    private ReactInstanceManager rn;

    @Before
    public void start() throws Exception {
        new Random(7).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        rn = RunningApp.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadApkSavesTheServedFileAndOpensItForInstall() throws Exception {
        download("/app.apk");

        File file = new File(Environment.getExternalStorageDirectory(), "download/app.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // the installer gets a content: URI of the app's FileProvider that it may read, not a file: URI
        assertEquals(Uri.parse("content://com.peldetia.mycollection.fileprovider/download/app.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aMissingFileIsReportedAndNothingIsInstalled() {
        download("/missing.apk");

        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** JS calls downloadAPK; Android then runs the service it started, which stops itself when done. */
    private void download(String path) {
        shadowOf(app).clearNextStartedActivities();
        rn.callMethod("AndroidDownload", "downloadAPK", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        Intent started = shadowOf(app).getNextStartedService();
        DefaultDownloadService service = Robolectric.buildService(DefaultDownloadService.class, started)
                .create().startCommand(0, 1).get();
        RunningApp.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }
}
