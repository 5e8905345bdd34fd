/*
 * Maps each contract class to a SparseArray of implementation objects keyed by int, and returns
 * the whole map in one call.
 */
package app.core.ui.version.listener;

import android.util.SparseArray;

import java.util.HashMap;

/** A generated service index: each contract class with its implementations. */
public interface ServiceIndex {
    HashMap<Class, SparseArray<Object>> handlers();
}
