/*
 * Orders are kept in one private SharedPreferences file, each under its order number as JSON text.
 * putItem writes the latest result and keeps the shipped flag, and fetchItems lists paid orders
 * still to ship. findItem hands an order out once, setting shipped so that a second call gets it
 * with enabled false. All public methods are synchronized on the one instance, so a
 * read-then-write of an order is not interleaved with another in this process.
 */
package app.pay;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.ads.splash.ActivityHolder;
import app.core.pay.data.AccountEntry;
import app.core.pay.data.OrderRecord;

/** The local order store: each order's latest result, and whether its goods were shipped. */
public class SyncManager {
    private static final String STORE = "pay_orders";
    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    private SharedPreferences store() {
        // Looked up on each call from the application held by ActivityHolder, which must be set
        // before the store is first used.
        return ActivityHolder.getInstance().getApplication().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private JSONObject read(String sn) {
        String text = store().getString(sn, null);
        try {
            // A missing key and unparsable text both give null, so a damaged entry is treated as
            // unknown.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Keeps an order's latest result under its number; a shipped order stays shipped. */
    public synchronized void putItem(SettingsSnapshot order) {
        String sn = order.getSummary();
        // Without an order number there is no key, so nothing is stored.
        if (sn.isEmpty()) {
            return;
        }
        JSONObject old = read(sn);
        JSONObject json = new JSONObject();
        try {
            json.put("name", order.getName());
            json.put("title", order.getTitle());
            json.put("label", order.getLabel());
            json.put("hint", order.getHint());
            json.put("priority", order.getPriority());
            json.put("status", order.getStatus());
            json.put("count", order.getCount());
            json.put("retryCount", order.getRetryCount());
            // Stored as a double and turned back into a float by findLegacyItem.
            json.put("progress", (double) order.getProgress());
            json.put("errorCode", order.getErrorCode());
            // A new result never clears shipping: an order already shipped stays shipped, and one
            // never stored starts unshipped.
            json.put("shipped", old != null && old.optBoolean("shipped"));
        } catch (JSONException e) {
            return;
        }
        // commit writes to disk before returning.
        store().edit().putString(sn, json.toString()).commit();
    }

    /** The stored order as a snapshot, null when the number is unknown. */
    public synchronized SettingsSnapshot findLegacyItem(String sn) {
        JSONObject json = read(sn);
        if (json == null) {
            return null;
        }
        SettingsSnapshot order = new SettingsSnapshot();
        order.setSummary(sn);
        order.setName(json.optString("name"));
        order.setTitle(json.optString("title"));
        order.setLabel(json.optString("label"));
        order.setHint(json.optString("hint"));
        // optInt and optString give 0 and "" for fields that are missing.
        order.setPriority(json.optInt("priority"));
        order.setStatus(json.optInt("status"));
        order.setCount(json.optInt("count"));
        order.setRetryCount(json.optInt("retryCount"));
        order.setProgress((float) json.optDouble("progress"));
        order.setErrorCode(json.optInt("errorCode"));
        return order;
    }

    /** The paid orders whose goods were not shipped yet. */
    public synchronized List<AccountEntry> fetchItems() {
        List<AccountEntry> items = new ArrayList<>();
        for (String sn : store().getAll().keySet()) {
            JSONObject json = read(sn);
            // Defaulting errorCode to -1 keeps records without one out of the list; only errorCode
            // 0 counts as paid.
            if (json != null && json.optInt("errorCode", -1) == 0 && !json.optBoolean("shipped")) {
                items.add(new AccountEntry(sn, json.optString("name"), json.optString("title"),
                        json.optString("label"), json.optInt("retryCount"), json.optDouble("progress"),
                        json.optInt("count")));
            }
        }
        return items;
    }

    /** Consumes an order: returns it and marks it shipped; null when the number is unknown. */
    public synchronized OrderRecord findItem(String sn) {
        JSONObject json = read(sn);
        if (json == null) {
            return null;
        }
        // Only the first call on a paid order sees true. Shipped is saved right after, so a repeat
        // call returns the same order with enabled false.
        boolean enabled = json.optInt("errorCode", -1) == 0 && !json.optBoolean("shipped");
        if (enabled) {
            try {
                json.put("shipped", true);
            } catch (JSONException e) {
                return null;
            }
            store().edit().putString(sn, json.toString()).commit();
        }
        return new OrderRecord(sn, json.optString("title"), json.optInt("status"), enabled,
                json.optInt("retryCount"));
    }
}
