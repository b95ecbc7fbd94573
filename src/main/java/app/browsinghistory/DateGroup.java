/*
 * Pairs a date string with a count; HistoryFragment uses the date as the key for that day's child
 * record list.
 */
package app.browsinghistory;

final public class DateGroup {
    public String date;
    
    public int count;
}
