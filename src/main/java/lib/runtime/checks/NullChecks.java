package lib.runtime.checks;

/** Null checks in the style of Kotlin's Intrinsics, naming what was null. */
public final class ObjectGuards {
    private ObjectGuards() {
    }

    /** A parameter that must not be null. */
    public static void guardCall(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    /** A value read from a call that must not be null. */
    public static void guardValue(Object value, String expression) {
        if (value == null) {
            throw new IllegalStateException(expression + " must not be null");
        }
    }
}
