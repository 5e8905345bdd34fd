/*
 * Holds one notice as parsed from remote data, through plain getters and setters. No setter checks
 * its input: type and mode accept any int, not only the listed codes, and the string fields may be
 * null. Readers must therefore handle unknown codes and nulls themselves.
 */
package app.notice.dialog;

/**
 * One remote notice: its text and title, id, priority, type (1001 once, 1002 once a day,
 * 1003 up to a limit), that limit, and what its button does (1 exit, 2 next notice).
 */
public class Notice {
    private String content;
    private String title;
    private String id;
    /**
     * Stored as given; nothing here decides whether higher or lower values come first.
     */
    private int priority;
    private int type;
    private int limit;
    private int mode;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
