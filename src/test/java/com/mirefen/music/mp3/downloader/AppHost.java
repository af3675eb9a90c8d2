package com.mirefen.music.mp3.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.activity.SplashscreenActivity;
import com.mirefen.music.mp3.downloader.service.AudioPlayerService;
import com.mirefen.music.mp3.downloader.utils.App;
import com.mirefen.music.mp3.downloader.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test host: a local HTTP server, the system's part in starting the app, and the fake clock. */
public final class AppHost {
    public static HttpServer server;
    public static ServiceController<AudioPlayerService> service;
    public static ActivityController<MainActivity> main;

    /** Serves body (or 404 when null) for the path, on 127.0.0.1; the config path too once set. */
    public static String serve(String path, byte[] body) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves about 20 s of silent MP3 frames (128 kbit/s, 44.1 kHz) at /name.mp3. */
    public static String serveMp3(String name) throws IOException {
        byte[] mp3 = new byte[417 * 768];
        for (int i = 0; i < mp3.length; i += 417) {
            ByteBuffer.wrap(mp3, i, 4).putInt(0xFFFB9064);
        }
        return serve("/" + name + ".mp3", mp3);
    }

    public static void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Points the config server at this machine and serves the given app_conf.json (404 when null). */
    public static void serveConfig(String json) throws IOException {
        serve("/s/exampleshareid/app_conf.json", json == null ? null : json.getBytes());
        Constants.BASE_URL_DB = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Android creates the player service and hands its binder to whoever binds it. */
    public static void provideService() {
        service = Robolectric.buildService(AudioPlayerService.class).create();
        Intent intent = new Intent(App.getContext(), AudioPlayerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(App.getContext(), AudioPlayerService.class),
                service.get().onBind(intent));
    }

    /** Runs the app from SplashscreenActivity until it opens MainActivity, then runs that. */
    public static MainActivity launch() {
        ActivityController<SplashscreenActivity> splash =
                Robolectric.buildActivity(SplashscreenActivity.class).setup();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        provideService();
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        idle(100);
        return main.get();
    }

    /**
     * Robolectric's own media provider refuses _data as Android 11 does for scoped-storage apps;
     * this app declares legacy storage, where Android keeps the path, so take the plain resolver.
     */
    public static void legacyMediaStore() {
        ShadowContentResolver.registerProviderInternal("media", null);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the fake clock and the real background threads run until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
