/*
 * Pairs an integer code with a variable number of arguments; both fields are public and mutable,
 * so the getters return the live values.
 */
package app.ad;

public class EventHolder {
    public int code;

    public Object[] args;

    public EventHolder(int code, Object... args) {
        this.code = code;
        // The varargs array is stored as passed, so a caller that passes an explicit array shares
        // it with this holder; calling with no extra arguments stores an empty array.
        this.args = args;
    }

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }
}
