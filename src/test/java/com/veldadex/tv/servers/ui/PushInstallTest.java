/*
 * Drives the push-to-install flow end to end. Lines are sent to the activity's socket port, and a
 * local HTTP server serves a 4096-byte file. The server sends half of the file, then blocks on a
 * latch, which lets the test see exactly 50% progress before releasing the rest. The test then
 * checks the saved file, the install intent, the timeout path when the package never appears, and
 * the launch once the package is registered with the shadow package manager.
 */
package com.veldadex.tv.servers.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veldadex.tv.servers.R;
import com.veldadex.tv.servers.socket.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// One test: the first MainActivity in this JVM holds the socket port.
@RunWith(RobolectricTestRunner.class)
public class PushInstallTest {
    /**
     * The body is 4096 bytes, all set to 7, so the saved file can be compared byte for byte.
     */
    private static final byte[] APK = new byte[4096];
    /**
     * Holds back the second half of the response until the test releases it.
     */
    private final CountDownLatch secondHalf = new CountDownLatch(1);
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        Arrays.fill(APK, (byte) 7);
        // Port 0 lets the system pick a free port; the test later reads it from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The full length is declared up front, so the downloader knows its total and can
                // report percentages while only half has arrived.
                exchange.sendResponseHeaders(200, APK.length);
                OutputStream out = exchange.getResponseBody();
                out.write(APK, 0, APK.length / 2);
                out.flush();
                try {
                    secondHalf.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                out.write(APK, APK.length / 2, APK.length / 2);
                out.close();
            }
        });
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Releases a handler that may still be blocked, so server.stop does not wait on it.
        secondHalf.countDown();
        server.stop(0);
    }

    @Test
    public void pushedLinkIsDownloadedInstalledAndOpened() throws Exception {
        // A line with no "value" field must end in the download-failed state, with the download
        // icon hidden.
        push("{}");
        waitForText(R.id.txtDownloadState, activity.getString(R.string.ur_download_failed));
        assertEquals(activity.getString(R.string.cn_download_failed), text(R.id.txtDownloadInfo));
        assertEquals(View.GONE, activity.findViewById(R.id.imgDownloadIcon).getVisibility());

        // Builds the JSON line the socket expects, with the server's real port in the link.
        String link = "{\"value\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk\"}";
        push(link);
        // After 2048 of 4096 bytes the progress is 50, shown after five spaces; the download stays
        // there until the latch opens.
        waitForText(R.id.txtDownloadInfo, activity.getString(R.string.cn_downloading) + "     50%");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutDownload).getVisibility());
        secondHalf.countDown();
        Intent install = waitForStartedActivity();
        assertArrayEquals(APK, Files.readAllBytes(new File(activity.getFilesDir(), "app.apk").toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is offered through a FileProvider content URI under the "apk" path, with read
        // permission granted to the installer.
        assertEquals("content://com.veldadex.tv.servers.fileprovider/apk/app.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(activity.getString(R.string.ur_installing), text(R.id.txtDownloadState));

        // the app was not installed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Sixty seconds of looper time pass with no package installed, so the status becomes
        // install-failed and no app is launched.
        assertEquals(activity.getString(R.string.ur_install_failed), text(R.id.txtDownloadState));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Pushing the same link again repeats the download and produces a fresh install intent.
        push(link);
        waitForStartedActivity();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.veldadex.kznktv";
        // Registers the package and a launcher entry for it, so the next check finds it installed
        // and can start its main activity.
        shadowOf(activity.getPackageManager()).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.veldadex.kznktv";
        launcher.activityInfo.name = "com.veldadex.kznktv.MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Once the package is found, the status shows success and the app's launcher activity is
        // started.
        assertEquals(activity.getString(R.string.ur_install_success), text(R.id.txtDownloadState));
        assertEquals(activity.getString(R.string.cn_install_success), text(R.id.txtDownloadInfo));
        assertEquals("com.veldadex.kznktv.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void push(String line) throws IOException {
        // Each push uses its own connection; the trailing newline ends the line for the reader,
        // and closing frees the listener to accept the next push.
        Socket socket = new Socket("127.0.0.1", SocketManager.PORT);
        socket.getOutputStream().write((line + "\n").getBytes("UTF-8"));
        socket.close();
    }

    private void waitForText(int view, String expected) throws InterruptedException {
        // Up to 500 tries at 20 ms each, about 10 seconds, before the final assert reports the
        // actual text.
        for (int i = 0; i < 500 && !expected.equals(text(view)); i++) {
            idle();
        }
        assertEquals(expected, text(view));
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        Intent intent = null;
        // Returns null if no activity starts within about 10 seconds.
        for (int i = 0; i < 500 && intent == null; i++) {
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }
}
