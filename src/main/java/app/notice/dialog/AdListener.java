package app.notice.dialog;

/**
 * One remote notice: its text and title, id, priority, type (1001 once, 1002 once a day,
 * 1003 up to a limit), that limit, and what its button does (1 exit, 2 next notice).
 */
public class AdListener {
    private String content;
    private String title;
    private String adId;
    private int priority;
    private int type;
    private int limit;
    private int mode;

    public void closeIcon(String content) {
        this.content = content;
    }

    public String getCloseIcon() {
        return content;
    }

    public void updateLayoutParams(String title) {
        this.title = title;
    }

    public String getUpdateLayoutParams() {
        return title;
    }

    public void setLabel(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void pluginClassNames(int priority) {
        this.priority = priority;
    }

    public int getLabel() {
        return priority;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnabled() {
        return type;
    }

    public void skipLayout(int limit) {
        this.limit = limit;
    }

    public int getAdWidth() {
        return limit;
    }

    public void mode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
