/*
 * Start class of the notifications service: boots Spring and registers the notifications.*
 * configuration properties.
 */
package notifications;

import notifications.config.NotificationsProperties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

@SpringBootApplication
@EnableConfigurationProperties(NotificationsProperties.class)
public class NotificationsApplication
{

	public static void main(String[] args)
	{
		SpringApplication.run(NotificationsApplication.class, args);
	}

}
