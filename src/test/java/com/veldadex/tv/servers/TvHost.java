/*
 * Starts MainActivity under Robolectric and keeps it alive for a set number of seconds. During
 * that time it prints the device address, each change of the download status texts, and every
 * activity the app starts. It advances the main looper in step with the wall clock, so work posted
 * by background threads and delayed tasks run roughly on time.
 */
package com.veldadex.tv.servers;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.veldadex.tv.servers.socket.SocketManager;
import com.veldadex.tv.servers.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, with Robolectric as its Android host (surefire's patterns skip it):
 * mvn test -Dtest=TvHost -Dseconds=300
 * Runs the main looper in step with real time and prints what the TV shows and starts.
 */
@RunWith(RobolectricTestRunner.class)
public class TvHost {
    @Test
    public void run() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView ip = (TextView) activity.findViewById(R.id.txtDeviceIp);
        TextView state = (TextView) activity.findViewById(R.id.txtDownloadState);
        TextView info = (TextView) activity.findViewById(R.id.txtDownloadInfo);
        System.out.println("TV address " + ip.getText() + ", socket port " + SocketManager.PORT);
        long last = System.currentTimeMillis();
        // The "seconds" system property sets the run length and defaults to 120.
        long end = last + Long.getLong("seconds", 120) * 1000;
        String shown = "";
        while (last < end) {
            Thread.sleep(100);
            long now = System.currentTimeMillis();
            // Advances the looper by exactly the real time that has passed since the last tick, so
            // delayed posts fire at their real delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            String texts = state.getText() + " | " + info.getText();
            // Prints only when the combined text changes, so a steady status is printed once.
            if (!texts.equals(shown)) {
                System.out.println("download: " + texts);
                shown = texts;
            }
            Intent started;
            // Drains every intent started since the last tick, so none is missed between ticks.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("started: " + started);
            }
        }
    }
}
