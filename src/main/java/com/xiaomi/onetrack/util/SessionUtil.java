/*
 * Eager singleton whose random UUID is drawn once at class initialization, so all callers in one
 * process share it.
 */
package com.xiaomi.onetrack.util;

import java.util.UUID;

/** One session id per process run. */
public final class SessionUtil {
    private static final SessionUtil INSTANCE = new SessionUtil();
    private final String sessionId = UUID.randomUUID().toString();

    private SessionUtil() {
    }

    public static SessionUtil getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
