/*
 * Plain holder for one cached config row (its id, weight, expiry time, raw data string and
 * optional JSON extras), filled in by RecordQuery and dumped field by field for logging.
 */
package com.xiaomi.onetrack.config;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONObject;

public class CacheRecord {

    /**
     * Not stored in its own column: RecordQuery derives it from extras through
     * ConfigRecordStore.parsePercent.
     */
    public long weight;
    public String configId;
    public long expireTime;
    public String data;
    public JSONObject extras;

    @Override
    public String toString() {
        // Fields are appended in the order configId, weight, expireTime, data, extras, each after
        // an encoded label; a null extras prints as the text null.
        StringBuilder append = new StringBuilder().append(Base64DecryptUtils.decrypt(new byte[]{}, 34)).append(this.configId).append("'").append(HexDecryptUtils.decrypt(new byte[]{}, 37)).append(this.weight).append(HexDecryptUtils.decrypt(new byte[]{}, 144)).append(this.expireTime).append(Base64DecryptUtils.decrypt(new byte[]{}, 44)).append(this.data).append("'").append(Base64DecryptUtils.decrypt(new byte[]{}, 251)).append(this.extras).append("'}");
        return append.toString();
    }
}
