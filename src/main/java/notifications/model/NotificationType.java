/*
 * Severity levels, persisted by name and chosen per notification; new entities default to INFO.
 */
package notifications.model;

/** Notification severity/type. */
public enum NotificationType
{
	INFO,
	WARNING,
	DANGER
}
