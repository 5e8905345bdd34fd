package app.analytics.usage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 客户端数据分析 委托接口
 */
public abstract class AnalyticsDelegate {
    /**
     * 开始会话
     *
     * @param context： 上下文
     * @param app_key：     app_key
     */
    public abstract void onSessionStart(Context context, String app_key);

    /**
     * 是否激活 委托功能
     *
     * @param context： 上下文
     * @return true：激活， false：未激活
     */
    public abstract boolean isEnabled(Context context);

    /**
     * 计数事件
     *
     * @param context：上下文
     * @param eventId：事件id
     * @param map：         事件内容
     */
    public abstract void onEvent(Context context, String eventId, HashMap<String, String> map);

    /**
     * 自定义事件
     * @param context：上下文
     * @param eventId：事件id
     * @param map         事件内容
     */
    public void onCustomEvent(Context context, String eventId, HashMap<String, String> map) {
    }

    /**
     * Activity被创建
     *
     * @param activity: Activity
     */
    public abstract void onActivityCreated(Activity activity);


    /**
     * Activity被启动
     *
     * @param activity: Activity
     */
    public abstract void onActivityResumed(Activity activity);


    /**
     * Activity被启动后的返回值
     *
     * @param activity：   Activity
     * @param requestCode: 请求码
     * @param resultCode： 返回码
     * @param data：       数据
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Activity暂停
     *
     * @param activity: Activity
     */
    public abstract void onActivityPaused(Activity activity);


    /**
     * Activity停止
     *
     * @param activity: Activity
     */
    public abstract void onActivityStopped(Activity activity);

    /**
     * 提交用户属性
     *
     * @param context：       上下文
     * @param userPropertyId：用户属性id
     * @param nickname：   昵称
     */
    public abstract void onUserProperty(Context context, String userPropertyId, String nickname);

    /**
     * 充值事件
     *
     * @param value：消费数值
     * @param currency：货币类型
     * @param coins：购买虚拟币的数量
     * @param item_price：道具的购买价格
     * @param item_cnt：道具数量
     */
    public abstract void onPurchase(double value, String currency, int coins, double item_price, int item_cnt);

    /**
     * gps坐标事件
     *
     * @param longitude：经度 [-180度 - +180度]
     * @param latitude：纬度 [-90度 - +90度]
     * @param precision：精度
     */
    public abstract void onLocation(double longitude, double latitude, int precision);
}
