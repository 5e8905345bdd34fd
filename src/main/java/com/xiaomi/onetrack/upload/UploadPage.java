/*
 * Holds, in final fields, one upload page: the event JSON, its size, the row ids behind it, and
 * whether it is the last page.
 */
package com.xiaomi.onetrack.upload;

import org.json.JSONArray;

import java.util.ArrayList;

/** One page of stored events to upload, with their row ids. */
public final class UploadPage {
    public final JSONArray events;
    public final int size;
    public final ArrayList<Long> ids;
    public final boolean isLastPage;

    public UploadPage(JSONArray events, int size, ArrayList<Long> ids, boolean isLastPage) {
        this.events = events;
        this.size = size;
        this.ids = ids;
        this.isLastPage = isLastPage;
    }
}
