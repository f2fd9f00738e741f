/*
 * Returns the notifications currently active for the calling application, using the authenticated
 * principal's name as the target app to match. The repository selects rows whose start is at or
 * before now and whose end is after now, newest start first. Each row is mapped to an
 * ExternalNotification in the format the caller asked for.
 */
package notifications.api;

import java.time.Instant;
import java.util.List;

import notifications.markdown.MarkdownRenderer;
import notifications.model.Notification;
import notifications.model.NotificationType;
import notifications.repository.NotificationRepository;

import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/external")
public class ExternalNotificationController
{

	/**
	 * Chosen by the format query parameter, defaulting to html; the constant names are the
	 * accepted parameter values.
	 */
	public enum Format
	{
		html,
		markdown;
	}

	public record ExternalNotification(Long id, Instant startAt, Instant endsAt, String creator, String text, Format format,
		NotificationType notificationType)
	{
	}

	private final NotificationRepository repository;
	private final MarkdownRenderer markdownRenderer;

	public ExternalNotificationController(NotificationRepository repository, MarkdownRenderer markdownRenderer)
	{
		this.repository = repository;
		this.markdownRenderer = markdownRenderer;
	}

	@GetMapping("/notifications")
	public List<ExternalNotification> notifications(Authentication authentication, @RequestParam(defaultValue = "html") Format format)
	{
		// One instant serves as both bounds, so start and end are judged at the same moment; a
		// notification ending exactly now is excluded.
		Instant now = Instant.now();
		List<Notification> active = repository.findByTargetAppAndStartAtLessThanEqualAndEndsAtGreaterThanOrderByStartAtDesc(
			authentication.getName(), now, now);
		return active.stream()
			.map(n -> new ExternalNotification(n.getId(), n.getStartAt(), n.getEndsAt(), n.getCreator(),
				format == Format.html ? markdownRenderer.toHtml(n.getHtmlText()) : n.getHtmlText(), format,
				n.getNotificationType()))
			.toList();
	}

}
