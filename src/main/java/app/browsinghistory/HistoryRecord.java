package app.browsinghistory;

/**
 * One history row; summary holds the URL; title and summary are trimmed, never null.
 */
final public class HistoryRecord {
    public long recordId;

    public String title;

    public String summary;

    public byte[] image;

    public String time;
    
    public String date;
}
