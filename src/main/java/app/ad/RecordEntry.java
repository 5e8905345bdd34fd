/*
 * Holds one ad record as typed public fields mirrored in a string-keyed map, and toString
 * serializes that map as a JSON object. The field-based constructor copies its arguments into
 * fields and puts each under a key from HexDecryptUtils or Base64DecryptUtils. The map-based
 * constructor reads the fields back out of a given map. Both end by calling decorate, which
 * derives value and writes it into the map, so the map always holds that entry once construction
 * finishes.
 */
package app.ad;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import ads.agent.base.AdInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecordEntry{

    public String name;
    public int position;
    public String title;
    public String description;
    public String author;
    public String type;
    public int level;
    public int pageCount;
    public int mode;
    public String label;
    public String value;
    /**
     * Both constructors overwrite this default; the field-based one stores 1 for shown and 0 for
     * hidden.
     */
    public int visible = 1;

    /**
     * Backing data for toString; the map-based constructor replaces it with the caller's own map,
     * so later writes here also reach that caller.
     */
    public Map<String, Object> values = new HashMap<String, Object>();

    @Override
    public String toString() {
        // Serializes only the map, so a setValue call shows up here only after decorate runs
        // again.
        return new JSONObject(values).toString();
    }

    public RecordEntry(String _name, int _position, String _title, String _description, String _author, String _type, int _level, int _pageCount, int _mode, String _label, boolean _hidden) {
        name = _name;
        position = _position;
        title = _title;
        description =_description;
        author = _author;
        type = _type;
        level = _level;
        pageCount = _pageCount;
        mode = _mode;
        label = _label;
        // Inverts the flag into an int: _hidden true gives 0, false gives 1.
        visible = !_hidden ? 1 : 0;

        // Each field is mirrored under its own key so toString can emit the whole record from the
        // map alone.
        values.put(HexDecryptUtils.decrypt(new byte[]{},112), name);
        values.put(HexDecryptUtils.decrypt(new byte[]{},125), position);
        values.put(HexDecryptUtils.decrypt(new byte[]{},80), title);
        values.put(HexDecryptUtils.decrypt(new byte[]{},39), description);
        values.put(HexDecryptUtils.decrypt(new byte[]{},90), author);
        values.put(HexDecryptUtils.decrypt(new byte[]{},210), type);
        values.put(HexDecryptUtils.decrypt(new byte[]{},177), level);
        values.put(HexDecryptUtils.decrypt(new byte[]{},115), pageCount);
        values.put(HexDecryptUtils.decrypt(new byte[]{},247), mode);
        values.put(HexDecryptUtils.decrypt(new byte[]{},209), label);
        values.put(Base64DecryptUtils.decrypt(new byte[]{},40), visible);

        // Runs last so level, mode and type are already set when value is derived.
        decorate();
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setValue(String _value) {
        // Changes only the field; the map keeps its old entry until decorate runs, and at level 0
        // decorate would replace this value anyway.
        value = _value;
    }

    // At level 0, builds the value from the mode and wraps it according to the type, then stores it in the map.
    public void decorate() {
        // Any other level skips derivation, so the value field as it stands, null unless setValue
        // ran, is what gets stored.
        if(level == 0) {
            if(mode == AdInfo.SKIP_LAYOUT) {
                value = Base64DecryptUtils.decrypt(new byte[]{}, 28);
            }else
                value = HexDecryptUtils.decrypt(new byte[]{}, 30);

            // Types are compared in order and the first match wraps the base value in a prefix and
            // suffix. A type matching none keeps the bare base value, and a null type throws
            // NullPointerException here.
            if(type.equals(Base64DecryptUtils.decrypt(new byte[]{},1)))
                value = HexDecryptUtils.decrypt(new byte[]{},199) + value+ HexDecryptUtils.decrypt(new byte[]{},213);
            else if(type.equals(Base64DecryptUtils.decrypt(new byte[]{},65)))
                value = HexDecryptUtils.decrypt(new byte[]{},201) + value+Base64DecryptUtils.decrypt(new byte[]{},243);
            else if(type.equals(Base64DecryptUtils.decrypt(new byte[]{},197)))
                value = Base64DecryptUtils.decrypt(new byte[]{},250) + value+ HexDecryptUtils.decrypt(new byte[]{},247);
            else if(type.equals(Base64DecryptUtils.decrypt(new byte[]{},218)))
                value = HexDecryptUtils.decrypt(new byte[]{},187) + value+ HexDecryptUtils.decrypt(new byte[]{},13);
            else if(type.equals(Base64DecryptUtils.decrypt(new byte[]{},224)))
                value = HexDecryptUtils.decrypt(new byte[]{},115) + value+ Base64DecryptUtils.decrypt(new byte[]{},56);
            else if(type.equals(Base64DecryptUtils.decrypt(new byte[]{},6)))
                value = HexDecryptUtils.decrypt(new byte[]{},250) + value+ Base64DecryptUtils.decrypt(new byte[]{},151);
            else if(type.equals(Base64DecryptUtils.decrypt(new byte[]{},224)))
                value = HexDecryptUtils.decrypt(new byte[]{},237) + value+ Base64DecryptUtils.decrypt(new byte[]{},14);
            else if(type.equals(HexDecryptUtils.decrypt(new byte[]{},187)))
                value = Base64DecryptUtils.decrypt(new byte[]{},26) + value+ HexDecryptUtils.decrypt(new byte[]{},39);
            else if(type.equals(HexDecryptUtils.decrypt(new byte[]{},222)))
                value = HexDecryptUtils.decrypt(new byte[]{},30) + value+ Base64DecryptUtils.decrypt(new byte[]{},100);
            else if(type.equals(Base64DecryptUtils.decrypt(new byte[]{},212)))
                value = HexDecryptUtils.decrypt(new byte[]{},222) + value+ Base64DecryptUtils.decrypt(new byte[]{},204);
            else if(type.equals(HexDecryptUtils.decrypt(new byte[]{},110)))
                value = HexDecryptUtils.decrypt(new byte[]{},236) + value+ Base64DecryptUtils.decrypt(new byte[]{},23);

        }

        // Stored at every level, replacing any earlier entry under this key.
        values.put(Base64DecryptUtils.decrypt(new byte[]{},115), value);
    }

    public int getVisible() {
        return visible;
    }

    public String getType() {
        return type;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public RecordEntry(Map<String, Object> _parameters){
        // The map is kept as given, not copied, and decorate later writes into it.
        values = _parameters;

        name = (String)values.get(Base64DecryptUtils.decrypt(new byte[]{},187));
        // Casting to int unboxes, so a missing key throws NullPointerException and a non-Integer
        // value throws ClassCastException; the same holds for level, pageCount, mode and visible.
        position = (int) values.get(Base64DecryptUtils.decrypt(new byte[]{},80));
        title = (String) values.get(HexDecryptUtils.decrypt(new byte[]{},199));
        description = (String) values.get(HexDecryptUtils.decrypt(new byte[]{},235));
        author = (String) values.get(Base64DecryptUtils.decrypt(new byte[]{},165));
        type = (String) values.get(HexDecryptUtils.decrypt(new byte[]{},43));
        level = (int) values.get(HexDecryptUtils.decrypt(new byte[]{},72));
        pageCount = (int) values.get(HexDecryptUtils.decrypt(new byte[]{},101));
        mode = (int) values.get(HexDecryptUtils.decrypt(new byte[]{},251));
        label = (String) values.get(HexDecryptUtils.decrypt(new byte[]{},249));
        visible = (int)values.get(HexDecryptUtils.decrypt(new byte[]{},110));

        // Called after all fields are read so derivation sees this map's level, mode and type; the
        // value field is not read from the map, and its entry there is replaced.
        decorate();
    }
}
