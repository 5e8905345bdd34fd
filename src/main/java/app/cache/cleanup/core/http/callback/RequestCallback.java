/*
 * Callback that receives the HttpResult of a finished request.
 */
package app.cache.cleanup.core.http.callback;

import app.net.http2.HttpResult;

public interface RequestCallback {
    void onResult(HttpResult record);
}
