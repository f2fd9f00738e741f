/*
 * JPA entity mapped to the notifications table, with Lombok generating the getters, setters and
 * the no-argument constructor the persistence provider needs.
 */
package notifications.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.Instant;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A single notification. {@code createdAt} and {@code creator} are audit fields that are set
 * only at creation time; all other fields are ordinary mutable fields.
 */
@Entity
@Table(name = "notifications")
@Getter
@Setter
@NoArgsConstructor
public class Notification
{

	/**
	 * Assigned by the database identity column on insert, so it stays null on a new instance until
	 * it is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * updatable = false leaves this column out of UPDATE statements, so changing it after insert
	 * never reaches the row.
	 */
	@Column(name = "created_at", nullable = false, updatable = false)
	private Instant createdAt;

	@Column(name = "start_at", nullable = false)
	private Instant startAt;

	@Column(name = "ends_at", nullable = false)
	private Instant endsAt;

	@Column(name = "creator", nullable = false)
	private String creator;

	/**
	 * The 10000 limit matches the request's Size constraint, so any accepted text fits the column.
	 */
	@Column(name = "html_text", nullable = false, length = 10000)
	private String htmlText;

	@Column(name = "target_app", nullable = false)
	private String targetApp;

	/**
	 * Stored as the constant's name: renaming a constant orphans existing rows, while reordering
	 * is harmless.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "notification_type", nullable = false)
	private NotificationType notificationType = NotificationType.INFO;

}
