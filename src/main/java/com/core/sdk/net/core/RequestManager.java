/*
 * executeRequest hands the request to a shared thread pool, where execute opens the connection,
 * writes the body, reads the whole answer and disconnects; deliver then posts the result or the
 * exception through one main-looper Handler. One instance is created when the class loads and is
 * reached through getInstance.
 */
package com.core.sdk.net.core;

import android.os.Handler;
import android.os.Looper;

import com.core.sdk.net.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request on a worker thread: the body text is POSTed as text/plain UTF-8 over HTTPS
 * (default SSL context, 15 s timeouts). The answer, or the failure (an HTTP error status
 * included), reaches the callback on the main thread.
 */
public class RequestManager {

    private static final int TIMEOUT = 15 * 1000;
    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * A cached pool starts a new thread when all are busy and reuses idle ones, so concurrent
     * requests do not queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; the callback runs later, after the request finishes or fails.
     */
    public void executeRequest(final Request request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(request.getCallback(), execute(request), null);
                } catch (Exception e) {
                    deliver(request.getCallback(), null, e);
                }
            }
        });
    }

    private String execute(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            // Closing the output stream finishes the body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getParams().getBytes(StandardCharsets.UTF_8));
            }
            // For an HTTP status of 400 or above getInputStream throws IOException, which becomes
            // the onFailure case.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // Decoding the whole buffer at once keeps a multi-byte UTF-8 character that spans
                // two 4096-byte chunks intact.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on any exception, releasing the connection either way.
            connection.disconnect();
        }
    }

    private void deliver(final StringCallback callback, final String response, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }
}
