/*
 * Settings under the notifications prefix: the admins and the target apps, each a user name mapped
 * to its password in Spring Security's {id} form. A target app's user name is the app's name.
 */
package notifications.config;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "notifications")
public record NotificationsProperties(Map<String, String> admins, Map<String, String> targetApps)
{

	public boolean isTargetApp(String name)
	{
		return targetApps.containsKey(name);
	}

}
