/*
 * Holds a static helper that compares strings and treats two nulls as equal.
 */
package runtime.support.probe;

public final class Checks {
    private Checks() {
    }

    /** Null-safe string equality. */
    public static boolean matchesString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
