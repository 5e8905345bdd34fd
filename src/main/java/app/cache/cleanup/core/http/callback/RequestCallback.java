package app.cache.cleanup.core.http.callback;

import app.net.http2.FileRecord;

public interface RequestCallback {
    void onResult(FileRecord record);
}
