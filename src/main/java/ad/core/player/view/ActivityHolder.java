package ad.core.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

import ads.agent.base.AdInfo;

/**
 * 原生广告容器封装类
 */
public class ActivityHolder extends AdListener {

    public ActivityHolder(Context context, AdInfo adCallback) {
        super(context, adCallback);
    }

    /**
     * Gets content view.
     *
     * @return the content view
     */
    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * 添加关键词
     *
     * @param keywords the keywords
     */
    public void addKeywords(List<String> keywords) {
        this.keywords.addAll(keywords);
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets tag.
     *
     * @return the tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Sets thumbnail.
     *
     * @param thumbnail the thumbnail
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets button text.
     *
     * @param text the text
     */
    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Sets group callback.
     *
     * @param groupCallback the group callback
     */
    public void setGroupCallback(GroupLayoutCallback groupCallback) {
        this.groupCallback = groupCallback;
    }

    /**
     * Sets tag.
     *
     * @param tag the tag
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Sets content view.
     *
     * @param contentView the content view
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Gets action text.
     *
     * @return the action text
     */
    public String getActionText() {
        return actionText;
    }

    /**
     * Gets listener.
     *
     * @return the listener
     */
    public VideoAdListener getListener() {
        return listener;
    }

    /**
     * Gets controller.
     *
     * @return the controller
     */
    public AdInfo getController2() {
        return controller;
    }

    /**
     * Sets action text.
     *
     * @param actionText the action text
     */
    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    /**
     * Sets layout callback.
     *
     * @param layoutCallback the layout callback
     */
    public void setLayoutCallback(LayoutCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
    }


    /**
     * 设置子标题
     *
     * @param subtitle the subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
