/*
 * Checked exception carrying a message about a zip or signing block with an unexpected layout.
 */
package com.xiaomi.gamecenter.channel.statistics.zip;

/** A zip or APK signing block that is not laid out as its format says. */
public class SignatureFormatException extends Exception {
    public SignatureFormatException(String message) {
        super(message);
    }
}
