package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the video server of stubs/ on the app's port for the tests, launches the app, and lets the
 * app's background calls come back to the main thread.
 */
final class TestServer {

    private static Process process;

    static void start() throws Exception {
        if (answers()) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "stubs/video-server/VideoServer.java", "8089")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        long end = System.currentTimeMillis() + 60_000;
        while (!answers()) {
            if (System.currentTimeMillis() > end) {
                fail("the video server did not start");
            }
            Thread.sleep(100);
        }
    }

    /**
     * Starts the server and the app from its launcher, and returns the screen it lands on. Glide
     * starts afresh: a load that an earlier test left running would keep its job, and a later load
     * of the same image would wait on it for ever.
     */
    static MainActivity launchApp() throws Exception {
        start();
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().visible().get();
    }

    static void stop() throws Exception {
        process.destroy();
        process.waitFor();
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 8089)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the main thread until the condition holds, for 20 seconds at most.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
