package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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

    /**
     * Stops the video server and answers every request on its port with this status and body,
     * until the returned server is stopped.
     */
    static HttpServer answerInstead(int status, String body) throws Exception {
        stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Runs the main thread for about a second, for calls whose end shows on no view.
     */
    static void idleASecond() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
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
