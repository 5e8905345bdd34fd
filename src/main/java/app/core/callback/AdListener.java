package app.core.callback;

import java.util.HashMap;

/** A social/login plugin's result. */
public interface AdListener {
    /** Puts the result's values into data. */
    void onData(HashMap<String, String> data);

    /** The request finished. */
    void onComplete();
}
