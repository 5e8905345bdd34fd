/*
 * Cuts little-endian slices that share the source's bytes, either by an absolute index range or by
 * taking the next bytes from the current position.
 */
package com.xiaomi.gamecenter.channel.statistics.zip;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Little-endian views of part of a buffer, sharing its bytes. */
public final class ByteBufferSlicer {
    private ByteBufferSlicer() {
    }

    /** Bytes start (inclusive) to end (exclusive), counted from the buffer's start; the buffer is left as it was. */
    public static ByteBuffer slice(ByteBuffer source, int start, int end) {
        // end may equal capacity, and start equal to end yields an empty slice.
        if (start < 0 || end < start || end > source.capacity()) {
            throw new IllegalArgumentException("slice " + start + ".." + end + " of " + source.capacity());
        }
        int limit = source.limit();
        int position = source.position();
        try {
            // The position is reset to 0 before the limit is set, because a limit below the
            // position would move the position; then start is set, so slice() covers exactly start
            // to end.
            source.position(0);
            source.limit(end);
            source.position(start);
            return source.slice().order(ByteOrder.LITTLE_ENDIAN);
        } finally {
            // Restores in the same order, so a saved position beyond end is put back without being
            // clamped by the temporary limit.
            source.position(0);
            source.limit(limit);
            source.position(position);
        }
    }

    /** The next size bytes from the buffer's position; the position moves past them. */
    public static ByteBuffer slice(ByteBuffer source, int size) {
        // A size of 0 is allowed; it returns an empty slice and leaves the position where it was.
        if (size < 0 || size > source.remaining()) {
            throw new BufferUnderflowException();
        }
        int limit = source.limit();
        int end = source.position() + size;
        try {
            source.limit(end);
            ByteBuffer result = source.slice().order(ByteOrder.LITTLE_ENDIAN);
            // Moves the caller's position past the slice, while the finally block restores only
            // the limit.
            source.position(end);
            return result;
        } finally {
            source.limit(limit);
        }
    }
}
