package app.core.callback;

/** Receives the WeChat app id once SocialManager knows it. */
public interface WxConfigCallback {
    void onAppid(String appid);
}
