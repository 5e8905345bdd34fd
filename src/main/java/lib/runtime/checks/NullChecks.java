/*
 * Static guards that throw as soon as a value is null, with a message naming the parameter or
 * expression at fault.
 */
package lib.runtime.checks;

/** Null checks in the style of Kotlin's Intrinsics, naming what was null. */
public final class NullChecks {
    private NullChecks() {
    }

    /** A parameter that must not be null. */
    public static void checkParameterNotNull(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    /** A value read from a call that must not be null. */
    public static void checkValueNotNull(Object value, String expression) {
        if (value == null) {
            // A null call result throws IllegalStateException, unlike the parameter check's
            // NullPointerException.
            throw new IllegalStateException(expression + " must not be null");
        }
    }
}
