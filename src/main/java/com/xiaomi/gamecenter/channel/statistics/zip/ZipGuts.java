/*
 * Reads unsigned 16- and 32-bit fields at offsets relative to the buffer's position, in the
 * buffer's byte order, without moving it. Masking widens the signed short or int, so 0xFFFF reads
 * as 65535.
 */
package com.xiaomi.gamecenter.channel.statistics.zip;

import java.nio.ByteBuffer;

/** Little-endian unsigned fields of a zip record, read at an offset from the buffer's position. */
public final class ZipGuts {
    private ZipGuts() {
    }

    public static int getUnsignedInt16(ByteBuffer buffer, int offset) {
        return buffer.getShort(buffer.position() + offset) & 0xffff;
    }

    public static long getUnsignedInt32(ByteBuffer buffer, int offset) {
        return buffer.getInt(buffer.position() + offset) & 0xffffffffL;
    }
}
