/*
 * Wraps RequestManager for GET requests that the caller does not wait on. requestAsync builds the
 * full URL on a TaskExecutor worker and performs the blocking request there. It then hands the
 * HttpResult to the callback through BackgroundRunner. Each call returns immediately, and failures
 * arrive as a result with status -1 rather than as exceptions.
 */
package app.net.http2;

import java.util.Map;

import app.cache.cleanup.StringCodec;
import app.cache.cleanup.core.http.callback.RequestCallback;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.core.async.dispatch.task.TaskExecutor;

/** Asynchronous requests through RequestManager; results come back on the main thread. */
public class HttpClient {

    /**
     * Returns a new client on every call; the class holds no state.
     */
    public static HttpClient create() {
        return new HttpClient();
    }

    public void requestAsync(final String url, final Map<String, String> params, final RequestCallback callback, String tag) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder full = new StringBuilder(url);
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // The first parameter is joined with '?' and the rest with '&'. A URL that
                        // already contains '?' gets '&' throughout. For example, "/p" with a=1 and
                        // b=2 gives "/p?a=1&b=2", in the map's iteration order.
                        full.append(full.indexOf("?") < 0 ? '?' : '&').append(StringCodec.encode(e.getKey()))
                                .append('=').append(StringCodec.encode(e.getValue()));
                    }
                }
                final HttpResult record = new RequestManager().request(full.toString());
                // The result is delivered through BackgroundRunner.post instead of calling back on
                // the worker thread.
                BackgroundRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(record);
                    }
                });
            }
        });
    }
}
