package com.xiaomi.gamecenter.channel.statistics;

import java.nio.ByteBuffer;

/** A section of a zip file: its bytes and the file offset they start at. */
public final class EocdLocation {
    private final ByteBuffer buffer;
    private final Long position;

    private EocdLocation(ByteBuffer buffer, Long position) {
        this.buffer = buffer;
        this.position = position;
    }

    public static EocdLocation create(ByteBuffer buffer, Long position) {
        return new EocdLocation(buffer, position);
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public Long getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "EocdLocation{position=" + position + ", size=" + (buffer == null ? 0 : buffer.remaining()) + "}";
    }
}
