/*
 * Spring Data JPA repository of notifications, with the derived finders the controllers call.
 */
package notifications.repository;

import java.time.Instant;
import java.util.List;

import notifications.model.Notification;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NotificationRepository extends JpaRepository<Notification, Long>
{

	List<Notification> findAllByOrderByStartAtDesc();

	List<Notification> findByTargetAppAndStartAtLessThanEqualAndEndsAtGreaterThanOrderByStartAtDesc(String targetApp,
		Instant startAt, Instant endsAt);

}
