/*
 * Management endpoints that list, read, create, replace and delete notifications in the
 * repository. Create and update run bean validation and then validate before touching an entity,
 * and both copy the editable fields through apply before saving. Create also stamps createdAt and
 * creator, which update leaves as they are. Every lookup by id goes through find, which turns a
 * missing row into a 404.
 */
package notifications.api;

import jakarta.validation.Valid;

import java.time.Instant;
import java.util.List;

import notifications.config.NotificationsProperties;
import notifications.model.Notification;
import notifications.repository.NotificationRepository;
import notifications.security.UserNames;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/notifications")
public class NotificationController
{

	private final NotificationRepository repository;
	private final NotificationsProperties properties;

	public NotificationController(NotificationRepository repository, NotificationsProperties properties)
	{
		this.repository = repository;
		this.properties = properties;
	}

	@GetMapping
	public List<NotificationResponse> all()
	{
		return repository.findAllByOrderByStartAtDesc().stream().map(NotificationResponse::of).toList();
	}

	@GetMapping("/{id}")
	public NotificationResponse one(@PathVariable Long id)
	{
		return NotificationResponse.of(find(id));
	}

	@PostMapping
	@ResponseStatus(HttpStatus.CREATED)
	public NotificationResponse create(@Valid @RequestBody NotificationRequest request, Authentication authentication)
	{
		// Runs before the entity is built, so a rejected request never reaches the repository.
		validate(request);
		Notification notification = new Notification();
		notification.setCreatedAt(Instant.now());
		// Taken from the caller's authentication once here; no other endpoint sets it.
		notification.setCreator(UserNames.creator(authentication));
		apply(notification, request);
		return NotificationResponse.of(repository.save(notification));
	}

	@PutMapping("/{id}")
	public NotificationResponse update(@PathVariable Long id, @Valid @RequestBody NotificationRequest request)
	{
		// Validation comes before the lookup, so an invalid body sent to a missing id yields 400
		// rather than 404.
		validate(request);
		Notification notification = find(id);
		// createdAt and creator are not updated.
		apply(notification, request);
		return NotificationResponse.of(repository.save(notification));
	}

	@DeleteMapping("/{id}")
	public ResponseEntity<Void> delete(@PathVariable Long id)
	{
		// find throws first for an unknown id, so the response is 404 instead of 204.
		repository.delete(find(id));
		return ResponseEntity.noContent().build();
	}

	private Notification find(Long id)
	{
		return repository.findById(id).orElseThrow(
			() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Notification not found"));
	}

	/**
	 * Copies every field the client may change; id, createdAt and creator are deliberately not
	 * touched.
	 */
	private void apply(Notification notification, NotificationRequest request)
	{
		notification.setStartAt(request.startAt());
		notification.setEndsAt(request.endsAt());
		notification.setHtmlText(request.htmlText());
		notification.setTargetApp(request.targetApp());
		notification.setNotificationType(request.notificationType());
	}

	private void validate(NotificationRequest request)
	{
		// The end must be strictly later than the start: start 10:00 with end 10:00 is rejected.
		// Both are non-null here because @Valid has already checked them.
		if (!request.endsAt().isAfter(request.startAt()))
		{
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "endsAt must be after startAt");
		}
		// The target app must be one the configured properties recognise; an unknown name is
		// rejected with 400.
		if (!properties.isTargetApp(request.targetApp()))
		{
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unknown targetApp");
		}
	}

}
