/*
 * Fetches remote configuration for a list of config ids from a server and caches the replies in
 * ConfigRecordStore. Callers start a fetch with fetchConfig, fetchByList or fetchAsync.
 * requestConfig posts device and app parameters along with each id's stored text, and
 * parseResponse passes a successful reply to applyItems. For each returned item, applyItems either
 * refreshes only the expiry, replaces the record, or merges the item's entry list into the stored
 * one. Static state is shared across threads: nextFetchTimes throttles refetches, an AtomicBoolean
 * allows only one request at a time, and a main-looper handler turns fetch messages into
 * TaskExecutor tasks.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.network.HttpUtil;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.AppContext;
import com.xiaomi.onetrack.util.DeviceStateUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {
   /**
    * 48 hours. isExpired treats a stored expiry further ahead than this as expired, so a record
    * with a distant expiry still gets refetched.
    */
   private static final long MAX_EXPIRE_AHEAD_MS = 172800000L;
   /**
    * Items whose type is 0 or 1 both go to storeFull; 2 goes to storeMerged; any other value is
    * only logged.
    */
   private static final int UPDATE_TYPE_FULL = 0;
   private static final int UPDATE_TYPE_FULL_SECONDARY = 1;
   private static final int UPDATE_TYPE_MERGE = 2;
   private static final int MAX_WEIGHT = 100;
   /**
    * 30 minutes. markFetched stores now plus this value as each id's next fetch time.
    */
   private static final long FETCH_INTERVAL_MS = 1800000L;
   /**
    * The only message.what value ConfigHandler acts on; any other value is ignored.
    */
   private static final int MSG_FETCH = 0;
   /**
    * Set while a request is in flight. A call to requestConfig that finds it already set returns
    * without queuing its ids.
    */
   private static AtomicBoolean requesting;
   /**
    * Maps each config id to the earliest time, in epoch ms, at which isFetchDue reports it as due
    * again; written only by markFetched.
    */
   private static ConcurrentHashMap<String, Long> nextFetchTimes;
   private static RemoteConfigManager.ConfigHandler mainHandler;
   /**
    * Created here and handed out by getScheduledFetches; nothing in this class reads or writes its
    * entries.
    */
   private static ConcurrentHashMap<String, Boolean> scheduledFetches;
   private static final String RESERVED_TEXT_8;
   /**
    * Assigned once in the static initializer through the decrypt helpers; the public ones can be
    * read by other classes.
    */
   public static final String CONFIG_KEY_7;
   public static final String CONFIG_KEY_31;
   public static final String CONFIG_KEY_69;
   public static final String CONFIG_KEY_169;
   public static final String CONFIG_KEY_197;
   public static final String CONFIG_KEY_123;
   public static final String CONFIG_KEY_137;
   private static final String RESERVED_TEXT_219;
   private static final String RESERVED_TEXT_132;
   private static final String RESERVED_TEXT_86;
   public static final String CONFIG_KEY_54;
   private static final String RESERVED_TEXT_95;
   private static final String RESERVED_TEXT_112;
   private static final String RESERVED_TEXT_207;
   private static final String RESERVED_TEXT_150;

   public static ConcurrentHashMap<String, Boolean> getScheduledFetches() {
      return scheduledFetches;
   }

   public static RemoteConfigManager.ConfigHandler getMainHandler() {
      return mainHandler;
   }

   /**
    * Public wrapper over isFetchDue. It reads only the throttle map, not the cache record's
    * expiry.
    */
   public static boolean shouldFetch(String configId) {
      return isFetchDue(configId);
   }

   /**
    * Returns false whenever the network is unavailable, so fetchConfig skips the request offline.
    * A missing record counts as expired. For example, with expireTime at now minus 1 ms, or at now
    * plus 3 days (more than 48 hours ahead), the method returns true.
    */
   private static boolean isExpired(String configId) {
      if (!NetworkUtils.isNetworkAvailable()) {
         Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 15), Base64DecryptUtils.decrypt(new byte[]{}, 156));
         return false;
      } else {
         CacheRecord record = ConfigRecordStore.getInstance().getRecord(configId);
         if (record == null) {
            return true;
         } else {
            long expireTime = record.expireTime;
            return expireTime < System.currentTimeMillis() || expireTime - System.currentTimeMillis() > MAX_EXPIRE_AHEAD_MS;
         }
      }
   }

   // true when no fetch is pending for the id or the stored fetch time is out of range
   private static boolean isFetchDue(String configId) {
      Long nextTime = nextFetchTimes.get(configId);
      if (nextTime == null) {
         return true;
      } else {
         // For example, nextTime at now plus 10 min is not due, while nextTime at now plus 45 min
         // exceeds the 30-minute window and counts as due.
         return nextTime - System.currentTimeMillis() < 0L || nextTime - System.currentTimeMillis() > FETCH_INTERVAL_MS;
      }
   }

   /**
    * Skips the expiry check that fetchConfig applies and sends every given id straight to
    * requestConfig.
    */
   public static void fetchByList(List configIds) {
      requestConfig(configIds);
   }

   /**
    * Requests a single id only if isExpired says so. Otherwise it only logs. The request runs on
    * the calling thread.
    */
   public static void fetchConfig(String configId) {
      if (isExpired(configId)) {
         ArrayList<String> configIds = new ArrayList<>();
         configIds.add(configId);
         requestConfig(configIds);
      } else {
         Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 144), HexDecryptUtils.decrypt(new byte[]{}, 184));
      }
   }

   /**
    * Builds a JSON array string with one object per id, pairing the id with the text the store
    * holds for it; for ["a","b"] the array has two objects. If an exception is thrown partway, the
    * objects added so far are still returned.
    */
   private static String buildRequestBody(List<String> configIds) {
      JSONArray array = new JSONArray();

      try {
         for(int i = 0; i < configIds.size(); ++i) {
            JSONObject item = new JSONObject();
            String configId = configIds.get(i);
            item.put(Base64DecryptUtils.decrypt(new byte[]{}, 33), configId);
            item.put(HexDecryptUtils.decrypt(new byte[]{}, 167), ConfigRecordStore.getInstance().getText(configId));
            array.put(item);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return array.toString();
   }

   /**
    * Submits the id to TaskExecutor as a FetchTask instead of doing any work on the caller's
    * thread.
    */
   public static void fetchAsync(String configId) {
      TaskExecutor.execute(new FetchTask(configId));
   }

   /**
    * An empty or null response is ignored. Only a status field equal to 0 marks the ids fetched
    * and applies the items. The ids are marked before the items are applied, so if the nested
    * object is absent the resulting exception is logged, but the 30-minute throttle is already
    * set.
    */
   public static void parseResponse(String response, List<String> configIds) {
      if (!TextUtils.isEmpty(response)) {
         try {
            JSONObject json = new JSONObject(response);
            if (json.optInt(HexDecryptUtils.decrypt(new byte[]{}, 22)) == 0) {
               markFetched(configIds);
               applyItems(json.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 240))
                     .optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 234)), configIds);
            }
         } catch (Exception e) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 179), HexDecryptUtils.decrypt(new byte[]{}, 198) + e.toString());
         }

      }
   }

   /**
    * For example, a success at time T makes isFetchDue false for each id until T plus 1,800,000
    * ms.
    */
   private static void markFetched(List<String> configIds) {
      if (configIds != null && configIds.size() != 0) {
         for(int i = 0; i < configIds.size(); ++i) {
            nextFetchTimes.put(configIds.get(i), System.currentTimeMillis() + FETCH_INTERVAL_MS);
         }

      }
   }

   /**
    * Runs synchronously: it builds the parameters, calls HttpUtil.post, and parses the reply on
    * the current thread. It returns early when DeviceStateUtil reports the restriction.
    * compareAndSet lets only one caller through; the finally block clears the flag even when
    * building or posting throws, so a failure cannot block later requests.
    */
   private static void requestConfig(List<String> configIds) {
      Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 251), HexDecryptUtils.decrypt(new byte[]{}, 181) + configIds.toString());
      if (!DeviceStateUtil.isRestricted(Base64DecryptUtils.decrypt(new byte[]{}, 67))) {
         if (requesting.compareAndSet(false, true)) {
            Map<String, String> params = new HashMap<>();

            try {
               Context context = ContextProvider.getContext();
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 215), OaidManager.getInstance().getOaid(context));
               params.put(HexDecryptUtils.decrypt(new byte[]{}, 241), DeviceStateUtil.getDeviceModel());
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 92), DeviceStateUtil.getSystemVersion());
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 123), DeviceStateUtil.isInternational()
                     ? HexDecryptUtils.decrypt(new byte[]{}, 213) : Base64DecryptUtils.decrypt(new byte[]{}, 46));
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 112), HexDecryptUtils.decrypt(new byte[]{}, 96));
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 187), ContextProvider.getAppId());
               params.put(HexDecryptUtils.decrypt(new byte[]{}, 226), DeviceStateUtil.getRegion());
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 230), DeviceUtil.getDeviceId());
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 118), ContextProvider.getAppVersion());
               // The per-id body from buildRequestBody is sent as one of the form parameters, not
               // as a separate payload.
               params.put(HexDecryptUtils.decrypt(new byte[]{}, 171), buildRequestBody(configIds));
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 152), ContextProvider.getPackageName());
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 119), HexDecryptUtils.decrypt(new byte[]{}, 102));
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 161), HexDecryptUtils.decrypt(new byte[]{}, 159));
               String url = AppContext.getInstance().getConfigUrl();
               Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 147), HexDecryptUtils.decrypt(new byte[]{}, 235) + url);
               String response = HttpUtil.post(url, params, true);
               Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 236), Base64DecryptUtils.decrypt(new byte[]{}, 4) + response);
               parseResponse(response, configIds);
            } catch (Exception e) {
               Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 239), HexDecryptUtils.decrypt(new byte[]{}, 88) + e.getMessage());
            } finally {
               requesting.set(false);
            }

         }
      }
   }

   /**
    * One expireTime is computed for the whole reply and shared by every record it writes. If the
    * reply has no items, each requested id is stored with only this expiry and weight 100, which
    * pushes its next refetch one to two days out.
    */
   private static void applyItems(JSONArray items, List<String> configIds) throws JSONException {
      Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 211));
      // expires between one and two days from now
      long expireTime = System.currentTimeMillis() + 86400000L + new Random().nextInt(86400000);
      if (items != null && items.length() > 0) {
         List<String> receivedIds = new ArrayList<>();

         for(int i = 0; i < items.length(); ++i) {
            JSONObject item = items.optJSONObject(i);
            String configId;
            // A null entry or one without an id produces an empty string, which the check below
            // skips, so storeItem never receives a null item from here.
            if (item == null) {
               configId = "";
            } else {
               configId = item.optString(HexDecryptUtils.decrypt(new byte[]{}, 199));
            }

            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 151), HexDecryptUtils.decrypt(new byte[]{}, 163) + configId);
            if (!TextUtils.isEmpty(configId)) {
               receivedIds.add(configId);
               storeItem(configId, item, expireTime);
            }
         }

         // Ids that were requested but not returned are still given the new expiry by
         // pruneMissing.
         pruneMissing(configIds, expireTime, receivedIds);
      } else {
         storeIds(configIds, expireTime);
      }
   }

   /**
    * Compares the incoming version with the stored one. For example, with stored 3, an incoming
    * version 3 or 2 only refreshes the expiry, while 4 is written according to its type. A stored
    * version of 0 or less always lets the item through.
    */
   private static void storeItem(String configId, JSONObject item, long expireTime) throws JSONException {
      int version;
      if (item == null) {
         version = 0;
      } else {
         version = item.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 200));
      }

      int storedVersion = ConfigRecordStore.getInstance().getItemInt(configId);
      Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 74), Base64DecryptUtils.decrypt(new byte[]{}, 140) + storedVersion + HexDecryptUtils.decrypt(new byte[]{}, 71) + version);
      if (storedVersion > 0 && version <= storedVersion) {
         // The record written here is built from the item's own id field, not from the configId
         // argument.
         storeIdOnly(item, expireTime);
         return;
      }

      int type;
      if (item != null) {
         type = item.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 188));
      } else {
         type = -1;
      }

      Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 224), HexDecryptUtils.decrypt(new byte[]{}, 252) + type);
      if (type != UPDATE_TYPE_FULL && type != UPDATE_TYPE_FULL_SECONDARY) {
         if (type == UPDATE_TYPE_MERGE) {
            storeMerged(item, expireTime);
         } else {
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 119), Base64DecryptUtils.decrypt(new byte[]{}, 61));
         }
      } else {
         storeFull(item, expireTime, version);
      }
   }

   /**
    * Writes a record only when the item has the required key. Its extras come from mergeItem,
    * which returns null if merging throws, so the record can be saved without extras.
    */
   private static void storeMerged(JSONObject item, long expireTime) {
      ArrayList<CacheRecord> records = new ArrayList<>();
      if (item != null && item.has(Base64DecryptUtils.decrypt(new byte[]{}, 193))) {
         CacheRecord record = new CacheRecord();
         record.data = item.optString(Base64DecryptUtils.decrypt(new byte[]{}, 233));
         String configId = record.configId = item.optString(HexDecryptUtils.decrypt(new byte[]{}, 7));
         record.weight = parseWeight(item);
         record.expireTime = expireTime;
         record.extras = mergeItem(configId, item);
         records.add(record);
      } else {
         Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 66), Base64DecryptUtils.decrypt(new byte[]{}, 248));
      }

      if (!records.isEmpty()) {
         ConfigRecordStore.getInstance().saveRecordsAsync(records);
      } else {
         Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 109), HexDecryptUtils.decrypt(new byte[]{}, 112));
      }
   }

   /**
    * Builds a record that carries only the id and the new expiry, and it is saved through the same
    * saveRecordsAsync path as full records.
    */
   private static void storeIdOnly(JSONObject item, long expireTime) {
      ArrayList<CacheRecord> records = new ArrayList<>();
      if (item != null) {
         CacheRecord record = new CacheRecord();
         record.configId = item.optString(HexDecryptUtils.decrypt(new byte[]{}, 82));
         record.expireTime = expireTime;
         records.add(record);
      }

      if (!records.isEmpty()) {
         ConfigRecordStore.getInstance().saveRecordsAsync(records);
      } else {
         Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 92), Base64DecryptUtils.decrypt(new byte[]{}, 41));
      }
   }

   /**
    * The incoming item object is itself stored as extras and may first be modified by the put
    * below, so the caller's JSONObject changes.
    */
   private static void storeFull(JSONObject item, long expireTime, int version) throws JSONException {
      ArrayList<CacheRecord> records = new ArrayList<>();
      if (item != null) {
         CacheRecord record = new CacheRecord();
         record.data = item.optString(Base64DecryptUtils.decrypt(new byte[]{}, 70));
         record.configId = item.optString(Base64DecryptUtils.decrypt(new byte[]{}, 172));
         record.weight = parseWeight(item);
         record.expireTime = expireTime;
         if (!item.has(HexDecryptUtils.decrypt(new byte[]{}, 3))) {
            // keep the previously stored entries when the new item brings none
            CacheRecord stored = ConfigRecordStore.getInstance().getRecord(record.configId);
            if (stored != null) {
               JSONObject storedConfig = stored.extras;
               if (storedConfig != null && storedConfig.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 193)) != null) {
                  JSONArray storedItems = stored.extras.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 33));
                  // Places the stored record's entry array on the incoming item only when the item
                  // lacked that key and a stored array exists.
                  item.put(Base64DecryptUtils.decrypt(new byte[]{}, 202), storedItems);
               }
            }
         }

         record.extras = item;
         records.add(record);
      }

      if (!records.isEmpty()) {
         ConfigRecordStore.getInstance().saveRecordsAsync(records);
      } else {
         Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 199), Base64DecryptUtils.decrypt(new byte[]{}, 199));
      }

   }

   // falls back to 100 when the value is missing or outside 0..100
   private static int parseWeight(JSONObject item) {
      int weight = 100;
      try {
         // For example, 40 gives 40, while 150 or -5 fall back to 100. A missing key also yields
         // 100 through optInt's default.
         int value = item.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 254), 100);
         if (value >= 0 && value <= MAX_WEIGHT) {
            weight = value;
         }
      } catch (Exception e) {
         Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 231), Base64DecryptUtils.decrypt(new byte[]{}, 220) + e.getMessage());
      }

      return weight;
   }

   /**
    * Fetches the stored record for the id, merges its entry array with the item's array, and
    * writes the result back onto the item. The return value is null only when an exception occurs.
    */
   private static JSONObject mergeItem(String configId, JSONObject item) {
      try {
         CacheRecord stored = ConfigRecordStore.getInstance().getRecord(configId);
         JSONArray storedItems = stored != null && stored.extras != null
               ? stored.extras.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 182)) : null;
         JSONArray newItems = item.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 217));
         item.put(Base64DecryptUtils.decrypt(new byte[]{}, 5), mergeArrays(storedItems, newItems));
         return item;
      } catch (Exception e) {
         Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 94), Base64DecryptUtils.decrypt(new byte[]{}, 199) + e.toString());
         return null;
      }
   }

   // replaces entries with the same key and appends the new entries that pass the filter
   private static JSONArray mergeArrays(JSONArray oldItems, JSONArray newItems) {
      // Starts from the stored array object itself, so the removals and appends below change that
      // array in place rather than a copy.
      JSONArray merged = oldItems;

      try {
         for(int i = 0; newItems != null && i < newItems.length(); ++i) {
            JSONObject newItem = newItems.optJSONObject(i);
            String key = newItem.optString(HexDecryptUtils.decrypt(new byte[]{}, 113));

            // Only the first stored entry with a matching key is removed before the inner loop
            // breaks.
            for(int j = 0; merged != null && j < merged.length(); ++j) {
               if (TextUtils.equals(key, merged.optJSONObject(j).optString(Base64DecryptUtils.decrypt(new byte[]{}, 65)))) {
                  merged.remove(j);
                  break;
               }
            }

            // The new entry is appended when it lacks the first key, or when it has the second key
            // and its value differs from the fixed string. Otherwise, the old entry with that key
            // stays removed and nothing replaces it.
            if (!newItem.has(HexDecryptUtils.decrypt(new byte[]{}, 46))
                  || newItem.has(Base64DecryptUtils.decrypt(new byte[]{}, 37))
                  && !TextUtils.equals(newItem.optString(Base64DecryptUtils.decrypt(new byte[]{}, 23)),
                  Base64DecryptUtils.decrypt(new byte[]{}, 121))) {
               if (merged == null) {
                  merged = new JSONArray();
               }

               merged.put(newItem);
            }
         }
      } catch (Exception e) {
         Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 222), HexDecryptUtils.decrypt(new byte[]{}, 32) + e.toString());
      }

      return merged;
   }

   /**
    * For example, with requested [a, b, c] and received [a, c], the sizes differ, a and c are
    * removed, and b is stored with the new expiry only. This removeAll changes the caller's list
    * in place.
    */
   private static void pruneMissing(List<String> requestedIds, long expireTime, List<String> receivedIds) {
      try {
         if (requestedIds.size() != receivedIds.size()) {
            requestedIds.removeAll(receivedIds);
            storeIds(requestedIds, expireTime);
         }
      } catch (Exception e) {
         Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 7), HexDecryptUtils.decrypt(new byte[]{}, 131) + e.toString());
      }

   }

   /**
    * Each id gets a bare record with weight 100 and the shared expiry; any exception is caught and
    * logged, and no records are saved in that case.
    */
   private static void storeIds(List<String> configIds, long expireTime) {
      try {
         ArrayList<CacheRecord> records = new ArrayList<>();

         for(int i = 0; i < configIds.size(); ++i) {
            CacheRecord record = new CacheRecord();
            record.configId = configIds.get(i);
            record.weight = 100L;
            record.expireTime = expireTime;
            records.add(record);
         }

         ConfigRecordStore.getInstance().saveRecordsAsync(records);
      } catch (Exception e) {
         Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 97), HexDecryptUtils.decrypt(new byte[]{}, 43) + e.toString());
      }

   }

   /**
    * Hands the JSON to a RetryScheduleTask on TaskExecutor; nothing else in this class reads the
    * object.
    */
   public static void processAsync(JSONObject json) {
      TaskExecutor.execute(new RetryScheduleTask(json));
   }

   static {
      requesting = new AtomicBoolean(false);
      nextFetchTimes = new ConcurrentHashMap<>();
      // The handler is bound to the main looper, so handleMessage always runs on the main thread.
      mainHandler = new RemoteConfigManager.ConfigHandler(Looper.getMainLooper());
      scheduledFetches = new ConcurrentHashMap<>();
      RESERVED_TEXT_8 = Base64DecryptUtils.decrypt(new byte[]{}, 8);
      CONFIG_KEY_7 = HexDecryptUtils.decrypt(new byte[]{}, 7);
      CONFIG_KEY_31 = Base64DecryptUtils.decrypt(new byte[]{}, 31);
      CONFIG_KEY_69 = HexDecryptUtils.decrypt(new byte[]{}, 69);
      CONFIG_KEY_169 = HexDecryptUtils.decrypt(new byte[]{}, 169);
      CONFIG_KEY_197 = HexDecryptUtils.decrypt(new byte[]{}, 197);
      CONFIG_KEY_123 = HexDecryptUtils.decrypt(new byte[]{}, 123);
      CONFIG_KEY_137 = Base64DecryptUtils.decrypt(new byte[]{}, 137);
      RESERVED_TEXT_219 = HexDecryptUtils.decrypt(new byte[]{}, 219);
      RESERVED_TEXT_132 = HexDecryptUtils.decrypt(new byte[]{}, 132);
      RESERVED_TEXT_86 = HexDecryptUtils.decrypt(new byte[]{}, 86);
      CONFIG_KEY_54 = Base64DecryptUtils.decrypt(new byte[]{}, 54);
      RESERVED_TEXT_95 = Base64DecryptUtils.decrypt(new byte[]{}, 95);
      RESERVED_TEXT_112 = HexDecryptUtils.decrypt(new byte[]{}, 112);
      RESERVED_TEXT_207 = HexDecryptUtils.decrypt(new byte[]{}, 207);
      RESERVED_TEXT_150 = Base64DecryptUtils.decrypt(new byte[]{}, 150);
   }

   /**
    * Receives MSG_FETCH messages whose obj is a config id. A non-String obj fails the cast and is
    * logged, and a null obj is only logged.
    */
   public static class ConfigHandler extends Handler {
      private ConfigHandler(Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage(Message message) {
         Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 5), Base64DecryptUtils.decrypt(new byte[]{}, 53) + message.what);
         if (message.what == MSG_FETCH) {
            Object obj = message.obj;
            if (obj != null) {
               try {
                  String configId = (String) obj;
                  Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 167), Base64DecryptUtils.decrypt(new byte[]{}, 163) + configId);
                  // Only a DispatchTask carrying this handler and the id is queued on
                  // TaskExecutor; the main thread does no further work for the message.
                  TaskExecutor.execute(new DispatchTask(this, configId));
               } catch (Exception e) {
                  Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 205), Base64DecryptUtils.decrypt(new byte[]{}, 199) + e.getMessage());
               }
            } else {
               Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 138), HexDecryptUtils.decrypt(new byte[]{}, 146));
            }
         }

      }
   }
}
