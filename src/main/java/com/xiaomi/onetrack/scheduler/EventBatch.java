/*
 * Holds one load of due rows returned by RetryEventStore.loadEvents: the rows, how many there are,
 * and whether the scan reached the end of the table.
 */
package com.xiaomi.onetrack.scheduler;

import com.xiaomi.onetrack.event.Event;

import java.util.ArrayList;

/** One load of retry-due rows from RetryEventStore. */
public final class EventBatch {
    /**
     * As built by loadEvents this equals events.size(), at most 100.
     */
    public final int count;
    public final ArrayList<Event> events;
    /**
     * When false, more due rows may remain, and another load is needed.
     */
    public final boolean finished;

    public EventBatch(int count, ArrayList<Event> events, boolean finished) {
        this.count = count;
        this.events = events;
        this.finished = finished;
    }

    /**
     * Returns the row ids in load order, for deleteByIds or markUploaded.
     */
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Event event : events) {
            ids.add(event.getId());
        }
        return ids;
    }
}
