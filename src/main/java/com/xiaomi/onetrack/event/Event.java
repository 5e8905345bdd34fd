/*
 * A row of the retry store: the payload's fields plus the category and app key that insertRecord
 * writes, and the type, status and row id that loadEvents reads back. The no-argument constructor
 * is used when loading rows. The payload constructor is used for new events, where type, status
 * and id stay 0.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.event2.EventPayload;

/** A row of the retry-state event store: an event's payload values plus its row id, type and retry state. */
public class Event extends EventPayload {
    /**
     * Filled only by the payload constructor. Rows built by loadEvents leave category and appKey
     * null.
     */
    private String category;
    private String appKey;
    private int type;
    /**
     * Holds the row's state column, which RetryEventStore.isRetryDue compares with its retry
     * limit.
     */
    private int status;
    /**
     * The table's row id, used by EventBatch.getIds for deleteByIds and markUploaded.
     */
    private int id;

    public Event() {
    }

    /** The store row for a submitted event: category = its plugin id, app key = the app id. */
    public Event(EventPayload payload) {
        setEventName(payload.getEventName());
        setSessionId(payload.getSessionId());
        setPluginId(payload.getPluginId());
        setTimestamp(payload.getTimestamp());
        setPriority(payload.getPriority());
        setExtras(payload.getExtras());
        this.category = payload.getPluginId();
        // Read from ContextProvider when the Event is built, so it is "" if ContextProvider.init
        // has not run.
        this.appKey = ContextProvider.getAppId();
    }

    public String getCategory() {
        return category;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
