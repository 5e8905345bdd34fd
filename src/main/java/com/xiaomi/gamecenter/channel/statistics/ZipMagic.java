/*
 * Holds the fixed six-byte marker that a reader matches at the very end of a zip comment.
 */
package com.xiaomi.gamecenter.channel.statistics;

/**
 * The 6 bytes that end the channel trailer in a zip comment (trailer: encrypted text, its
 * length, then these bytes). The first commit's value is not in the tree; this one is our own.
 */
public final class ZipMagic {
    public static final byte[] magic = {'C', 'H', 'N', 'M', 'R', 'K'};

    private ZipMagic() {
    }
}
