/*
 * Checks ApiSubscriber on its own by calling onNext and onError directly. It also checks
 * PoetryRequests.search against the TestApi mock server. Every callback result is logged in calls
 * in order, so each test compares the whole sequence.
 */
package com.alreren.poetry.net;

import static org.junit.Assert.assertEquals;

import com.alreren.poetry.TestApi;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    /** What the callback was given, as "success:..." or "failure:...". */
    private final List<String> calls = new ArrayList<>();

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh subscriber and log
     * and never sees another test's calls.
     */
    private final ApiSubscriber<ResponseBody> subscriber = new ApiSubscriber<>(new ResponseCallback() {
        @Override
        public void onSuccess(String response) {
            calls.add("success:" + response);
        }

        @Override
        public void onFailure(String errorMsg) {
            calls.add("failure:" + errorMsg);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }
    });

    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.get("application/json"), json);
    }

    @Test
    public void apiSubscriberPassesBodyOnSuccessAndMsgOnFailure() {
        String ok = "{\"success\":true,\"data\":[]}";
        subscriber.onNext(body(ok));
        // A body with success false goes to onFailure with only its msg field, not the whole body.
        subscriber.onNext(body("{\"success\":false,\"msg\":\"没有数据\"}"));
        assertEquals(List.of("success:" + ok, "failure:没有数据"), calls);
    }

    @Test
    public void apiSubscriberReports404AndTimeout() {
        // A timeout and an HTTP 404 each map to a fixed Chinese message.
        subscriber.onError(new SocketTimeoutException());
        subscriber.onError(new HttpException(Response.error(404, body("{}"))));
        assertEquals(List.of("failure:请求超时", "failure:请求的地址不存在"), calls);
    }

    @Test
    public void searchSendsTitleAndAuthorToTheirParameters() throws Exception {
        // The reset comes first so the request reaches the mock server and is recorded.
        TestApi.reset();
        PoetryRequests.search("静夜思", "李白", 20, 10, subscriber);
        // The answer arrives on the main looper, which waitUntil runs; the server's default
        // empty-list answer is enough here.
        TestApi.waitUntil(() -> calls.size() == 1);
        HttpUrl request = TestApi.lastRequest();
        assertEquals("静夜思", request.queryParameter("title"));
        assertEquals("李白", request.queryParameter("zuozhe"));
        // The offset is sent as given, as text.
        assertEquals("20", request.queryParameter("offset"));
    }
}
