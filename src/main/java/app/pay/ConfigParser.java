/*
 * Loads a list of config entries and a flat tag-to-text map from an XML text file, then answers
 * lookups on those entries. loadXmlConfig reads the text through readTextFile, keeps it in rawXml,
 * and walks it with a pull parser. Each element matching the entry tag becomes a ConfigItem in
 * items. Any other element whose next event is text has that trimmed text put in values under the
 * element name. The lookup methods only read items, so they see whatever earlier loads appended.
 */
package app.pay;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConfigParser {

    /**
     * One parsed entry; fields absent from the XML keep their defaults of 0 for id, price and
     * scale and an empty string for title and path.
     */
    public static class ConfigItem {
        public int price;
        public int id;
        public String title = "";
        public String path = "";
        public float scale = 0;

        public void setId(int id) {
            this.id = id;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public int getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }

        /**
         * Joins id, price, title, path and scale in that order, each preceded by a separator
         * string from the decrypt helpers, with one more separator after scale.
         */
        public String describe() {
            return Base64DecryptUtils.decrypt(new byte[]{}, 149) + id + Base64DecryptUtils.decrypt(new byte[]{}, 121) + price + Base64DecryptUtils.decrypt(new byte[]{}, 151) + title + Base64DecryptUtils.decrypt(new byte[]{}, 79) + path + HexDecryptUtils.decrypt(new byte[]{}, 85) + scale + Base64DecryptUtils.decrypt(new byte[]{}, 51);
        }
    }

    /**
     * Holds the text of the last file read successfully by loadXmlConfig; stays null until then
     * and is kept even if parsing that text fails afterwards.
     */
    public String rawXml = null;

    /**
     * Both collections are created once in the constructor and this class only adds to them, so
     * repeated loads accumulate entries and overwrite values under the same key.
     */
    public List<ConfigItem> items;
    public HashMap<String, String> values;

    public ConfigParser() {
        values = new HashMap<String, String>();
        items = new ArrayList<ConfigItem>();
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the first non-null entry with the given id in list order, or null when none matches;
     * later entries with the same id are never reached.
     */
    public ConfigItem getItemById(int id) {
        for (ConfigItem item : items) {
            if (item == null)
                continue;
            if (item.getId() == id)
                return item;
        }
        return null;
    }

    /**
     * Unlike the single lookups this collects every match, but it returns null rather than an
     * empty list when no entry has the id, so callers must check for null.
     */
    public List<ConfigItem> getItemsById(int id) {
        List<ConfigItem> items = null;
        for (ConfigItem item : this.items) {
            if (item == null)
                continue;
            if (item.getId() == id) {
                if (items == null)
                    items = new ArrayList<ConfigItem>();
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Both id and price must match; with entries (1, 100) and (1, 200), asking for (1, 200) skips
     * the first and returns the second.
     */
    public ConfigItem getItemByIdAndPrice(int id, int price) {
        for (ConfigItem item : items) {
            if (item == null)
                continue;
            if (item.getId() == id && item.getPrice() == price)
                return item;
        }
        return null;
    }

    /**
     * Parses the named file and appends to items and values; a file that cannot be read returns
     * silently, and any exception, such as a non-numeric id making parseInt throw, ends the whole
     * load with one log line while keeping the entries added before it.
     */
    public void loadXmlConfig(Context context, String path) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            String rx = readTextFile(context, path);
            if (rx == null) {
                return;
            }
            this.rawXml = rx;
            parser.setInput(new StringReader(rx));

            int eventType = parser.getEventType();
            String name = null;
            String value = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // 已读取下一个事件，下一轮直接处理它
                        eventType = parser.next();
                        // This tag stores nothing: continue reprocesses the event already read
                        // above on the next pass, so parsing simply moves on.
                        if (Base64DecryptUtils.decrypt(new byte[]{}, 32).equals(name)) {
                            continue;
                        }
                        if (HexDecryptUtils.decrypt(new byte[]{}, 160).equals(name)) {
                            // 读取一个条目，直到其结束标签
                            ConfigItem item = null;
                            // Walks events until the closing tag checked below; the item is
                            // created only when some field child has text, so an entry with no
                            // text fields adds nothing to items.
                            itemLoop:
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        name = parser.getName();
                                        // This next() is not assigned to eventType, so the
                                        // consumed text event is not seen again; the advance at
                                        // the end of the loop then reaches the field's end tag,
                                        // which the END_TAG case ignores because its name differs.
                                        if (XmlPullParser.TEXT == parser.next()) {
                                            value = parser.getText();
                                            if (value != null) {
                                                value = value.trim();
                                                if (item == null)
                                                    item = new ConfigItem();
                                                if (Base64DecryptUtils.decrypt(new byte[]{}, 92).equals(name)) {
                                                    item.setId(Integer.parseInt(value));
                                                } else if (Base64DecryptUtils.decrypt(new byte[]{}, 118).equals(name)) {
                                                    item.setPrice(Integer.parseInt(value));
                                                } else if (HexDecryptUtils.decrypt(new byte[]{}, 80).equals(name)) {
                                                    item.setTitle(value);
                                                } else if (Base64DecryptUtils.decrypt(new byte[]{}, 121).equals(name)) {
                                                    item.setPath(value);
                                                } else if (HexDecryptUtils.decrypt(new byte[]{}, 21).equals(name)) {
                                                    item.setScale(Float.parseFloat(value));
                                                }
                                            }
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        if (Base64DecryptUtils.decrypt(new byte[]{}, 157).equals(parser.getName())) {
                                            if (item != null) {
                                                items.add(item);
                                            }
                                            // After leaving the inner loop, eventType still holds
                                            // this end tag; the outer switch has no END_TAG case,
                                            // so the next outer pass just advances past it.
                                            break itemLoop;
                                        }
                                        break;
                                }
                                eventType = parser.next();
                            }
                            continue;
                        }
                        // Reached for any other start tag; only text coming straight after it is
                        // stored, so a tag whose first child is whitespace before a nested element
                        // stores an empty string under its name.
                        if (XmlPullParser.TEXT == eventType) {
                            value = parser.getText();
                            if (value != null) {
                                value = value.trim();
                                values.put(name, value);
                            }
                        }
                        // Continue rather than break because eventType already holds the event
                        // after the start tag, and falling through to the final next() would skip
                        // it.
                        continue;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Only the exception's string form is logged; no stack trace is kept.
            Log.e(HexDecryptUtils.decrypt(new byte[]{}, 138), e.toString());
        }
    }

    public String getRawXml() {
        return this.rawXml;
    }

    /**
     * Tries the app's private files directory first and falls back to the bundled assets under the
     * same name; returns null only when both attempts throw. The bytes are decoded with the
     * platform default charset.
     */
    public final String readTextFile(Context context, String name) {
        InputStream is;
        try {
            FileInputStream fis = context.openFileInput(name);
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            fis.close();
            String result = new String(buffer);
            return result;
        } catch (IOException e) {

        }
        try {
            is = context.getAssets().open(name);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

}
