package ads.agent.base;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload {

    public String userId;
    public String deviceId;
    public String appVersion;
    public int eventType;
    public String eventName;
    public String eventValue;
    public String eventTag;
    public String eventExtra;

    public ReportPayload(String eventName, String eventValue, String tag, String eventExtra) {
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.eventTag = tag;
        this.eventExtra = eventExtra;
    }

    public void setUserInfo(String userID, String deviceID, String appVersionName, int type) {
        userId = userID;
        deviceId = deviceID;
        appVersion = appVersionName;
        eventType = type;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 247), eventType);
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 195), userId);
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 219), deviceId);
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 33), appVersion);
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 137), eventName);
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 42), eventValue);
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 195), eventTag);
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 51), eventExtra);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getEventValue() {
        return eventValue;
    }
}
