/*
 * A plain mutable holder with public fields and no logic; each field starts at 0 or null.
 */
package app.share;

/** What a shared or downloaded item shows: counters, scale, summary text and the item's URL. */
public class ShareData {
    public int count;
    public int offset;
    public int level;
    public float scale;
    public String summary;
    public String iconUrl;
}
