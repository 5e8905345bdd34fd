/*
 * Holds one int constant; the private constructor keeps the class from being instantiated.
 */
package app.ads.splash;

/** Whose config an update of {@code com.config.ConfigStore} is. */
public final class DeviceIdentity {
    /** Values meant for this device. */
    public static final int DEVICE_ID = 1;

    private DeviceIdentity() {
    }
}
