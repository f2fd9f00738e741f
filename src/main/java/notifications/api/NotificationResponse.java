/*
 * Read-only view of a stored notification sent by the management endpoints, copying every entity
 * field one to one, including the audit fields.
 */
package notifications.api;

import java.time.Instant;

import notifications.model.Notification;
import notifications.model.NotificationType;

public record NotificationResponse(Long id, Instant createdAt, Instant startAt, Instant endsAt, String creator,
	String htmlText, String targetApp, NotificationType notificationType)
{

	public static NotificationResponse of(Notification n)
	{
		return new NotificationResponse(n.getId(), n.getCreatedAt(), n.getStartAt(), n.getEndsAt(), n.getCreator(),
			n.getHtmlText(), n.getTargetApp(), n.getNotificationType());
	}

}
