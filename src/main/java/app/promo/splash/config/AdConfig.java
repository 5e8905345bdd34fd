package app.promo.splash.config;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.cleanup.LogUtils;

public class AdConfig {
    public String tag;
    public int code;
    public int version;

    public class Rule {
        public String name;
        public int type;
        public int limit;
        public int quota;

        public Rule(JSONObject rule) {
            name = rule.optString(Base64DecryptUtils.decrypt(new byte[] {}, 215));
            type = rule.optInt(HexDecryptUtils.decrypt(new byte[] {}, 86));
            limit = rule.optInt(Base64DecryptUtils.decrypt(new byte[] {}, 193));
            quota = rule.optInt(Base64DecryptUtils.decrypt(new byte[] {}, 70));
            rule.optInt(HexDecryptUtils.decrypt(new byte[] {}, 22));
        }
    }

    public class RuleSet {
        public List<Rule> rules;
        public HashMap<String, Rule> rulesByName;

        public RuleSet(JSONArray ruleArray) {
            this.rules = new ArrayList<>();
            this.rulesByName = new HashMap<>();
            try {
                for (int i = 0; i < ruleArray.length(); i++) {
                    JSONObject rule = ruleArray.getJSONObject(i);
                    Rule ruleItem = new Rule(rule);
                    rules.add(ruleItem);
                    rulesByName.put(ruleItem.name, ruleItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class Splash {
        public int interval;
        public int timeout;
        public int maxRetry;
        public int delay;

        public Splash(JSONObject splash) {
            interval = splash.optInt(Base64DecryptUtils.decrypt(new byte[] {}, 9));
            timeout = splash.optInt(Base64DecryptUtils.decrypt(new byte[] {}, 52));
            splash.optInt(Base64DecryptUtils.decrypt(new byte[] {}, 236));
            maxRetry = splash.optInt(HexDecryptUtils.decrypt(new byte[] {}, 242));
            delay = splash.optInt(HexDecryptUtils.decrypt(new byte[] {}, 236));
            splash.optInt(Base64DecryptUtils.decrypt(new byte[] {}, 10));
        }
    }

    public class Item {
        public String name;
        public int type;
        public int minValue;
        public int maxValue;
        public int weight;

        public Item(JSONObject item) {
            name = item.optString(Base64DecryptUtils.decrypt(new byte[] {}, 88));
            type = item.optInt(HexDecryptUtils.decrypt(new byte[] {}, 10), -1);
            minValue = item.optInt(HexDecryptUtils.decrypt(new byte[] {}, 28));
            maxValue = item.optInt(HexDecryptUtils.decrypt(new byte[] {}, 71));
            weight = item.optInt(Base64DecryptUtils.decrypt(new byte[] {}, 198));
        }

        public static String logPrefix(Item i) {
            return i.name;
        }
    }

    public Splash splash;
    public Splash banner;

    public RuleSet getBlockRules() {
        return blockRules;
    }

    public RuleSet blockRules;
    public List<Item> items;
    public HashMap<String, Item> itemsByName;

    public AdConfig(JSONObject json) {
        this.tag = AdConfig.class.getSimpleName();
        if (json == null) {
            LogUtils.logDebugPair(this.tag, HexDecryptUtils.decrypt(new byte[] {}, 47));
        } else {
            try {
                this.code = json.optInt(Base64DecryptUtils.decrypt(
                        new byte[] {101, 120, 78, 56, 67, 49, 81, 53, 87, 67, 65, 61, 10}, 8));
                this.version = json.optInt(Base64DecryptUtils.decrypt(new byte[] {}, 12));

                if (json.optJSONObject(Base64DecryptUtils.decrypt(new byte[] {}, 64)) != null) {
                    this.splash = new Splash(json.optJSONObject(HexDecryptUtils.decrypt(new byte[] {}, 84)));
                }

                if (json.optJSONObject(Base64DecryptUtils.decrypt(new byte[] {}, 134)) != null) {
                    this.banner = new Splash(json.optJSONObject(HexDecryptUtils.decrypt(new byte[] {}, 142)));
                } else {
                    LogUtils.logDebugPair(this.tag, HexDecryptUtils.decrypt(new byte[] {}, 172));
                }

                if (json.optJSONArray(Base64DecryptUtils.decrypt(new byte[] {}, 217)) != null) {
                    this.blockRules = new RuleSet(json.optJSONArray(HexDecryptUtils.decrypt(new byte[] {}, 65)));
                }

                JSONArray itemArray = json.optJSONArray(HexDecryptUtils.decrypt(new byte[] {}, 115));
                this.items = new ArrayList<>();
                this.itemsByName = new HashMap<>();

                if (itemArray != null && itemArray.length() > 0) {
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject itemJson = itemArray.getJSONObject(i);
                        Item item = new Item(itemJson);
                        this.itemsByName.put(Item.logPrefix(item), item);
                        this.items.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public int getCode() {
        return this.code;
    }

    public int getVersion() {
        return this.version;
    }

    public Splash getSplash() {
        return this.splash;
    }

    public Splash getBanner() {
        return this.banner;
    }
}
