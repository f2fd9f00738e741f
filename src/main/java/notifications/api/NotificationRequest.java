/*
 * Request body for creating or replacing a notification; bean validation rejects null times or
 * type, blank text or target app, and text over 10000 characters.
 */
package notifications.api;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.time.Instant;

import notifications.model.NotificationType;

public record NotificationRequest(@NotNull Instant startAt, @NotNull Instant endsAt,
	@NotBlank @Size(max = 10000) String htmlText, @NotBlank String targetApp, @NotNull NotificationType notificationType)
{
}
