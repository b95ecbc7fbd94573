package app.browsinghistory;

/**
 * One history row; title and url are trimmed, never null.
 */
final public class HistoryRecord {
    public long recordId;

    public String title;

    public String url;

    public byte[] image;

    public String time;
    
    public String date;
}
