/*
 * Pairs a byte buffer with the file offset of its first byte, so buffer indexes can still be
 * mapped back to absolute positions in the file.
 */
package com.xiaomi.gamecenter.channel.statistics;

import java.nio.ByteBuffer;

/** A section of a zip file: its bytes and the file offset they start at. */
public final class ZipSection {
    private final ByteBuffer buffer;
    private final Long position;

    private ZipSection(ByteBuffer buffer, Long position) {
        this.buffer = buffer;
        this.position = position;
    }

    public static ZipSection create(ByteBuffer buffer, Long position) {
        return new ZipSection(buffer, position);
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public Long getPosition() {
        return position;
    }

    @Override
    public String toString() {
        // Size is the buffer's remaining bytes, so it follows the current position and limit; a
        // null buffer reports 0.
        return "ZipSection{position=" + position + ", size=" + (buffer == null ? 0 : buffer.remaining()) + "}";
    }
}
