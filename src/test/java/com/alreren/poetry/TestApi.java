package com.alreren.poetry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The tests' poetry API: one MockWebServer, which RetrofitClient is pointed at before its first use.
 * Each call is answered by its "c" parameter from {@link #answers} (an empty list by default).
 */
public class TestApi {
    public static final Map<String, String> answers = new ConcurrentHashMap<>();
    public static final List<HttpUrl> requests = new CopyOnWriteArrayList<>();
    /** How long each answer's body is held back, in ms (0 after reset). */
    public static volatile long delayMs;
    private static MockWebServer server;

    public static void reset() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request.getRequestUrl());
                    String body = answers.get(request.getRequestUrl().queryParameter("c"));
                    return new MockResponse().setBody(body != null ? body : rows(1, 0))
                            .setBodyDelay(delayMs, TimeUnit.MILLISECONDS);
                }
            });
            server.start();
            System.setProperty("poetry.baseUrl", server.url("/").toString());
        }
        answers.clear();
        requests.clear();
        delayMs = 0;
    }

    /** A list answer with n poems numbered from first: id "i", title "题i", author "作者i". */
    public static String rows(int first, int n) {
        StringBuilder data = new StringBuilder();
        for (int i = first; i < first + n; i++) {
            data.append(i > first ? "," : "").append(String.format("{\"id\":\"%d\",\"title\":\"题%d\","
                    + "\"chaodai\":\"唐代\",\"zuozhe\":\"作者%d\",\"smalltext\":\" 第%d句。第二句。\"}", i, i, i, i));
        }
        return "{\"success\":true,\"data\":[" + data + "]}";
    }

    public static HttpUrl lastRequest() {
        return requests.get(requests.size() - 1);
    }

    /** Runs the main looper, where answers arrive from the io thread, until done holds (10 s at most). */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
