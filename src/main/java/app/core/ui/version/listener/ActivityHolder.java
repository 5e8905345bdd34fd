package app.core.ui.version.listener;

import android.util.SparseArray;

import java.util.HashMap;

/** A generated service index: each contract class with its implementations. */
public interface ActivityHolder {
    HashMap<Class, SparseArray<Object>> handlers();
}
