/*
 * Single-constant enum, so a notification tap maps to one action.
 */
package app.notification;

/** What a tap on an app notification asks MainActivity to do (the "Download_Islem" extra). */
public enum NotificationAction {
    Download_Notification_Group_Click
}
