/*
 * HTTP Basic security for the stateless API: admins from notifications.admins may use the
 * management endpoints, target apps from notifications.target-apps the external feed. Error
 * dispatches are open, so a controller's 400 or 404 reaches the caller as it is.
 */
package notifications.security;

import jakarta.servlet.DispatcherType;

import notifications.config.NotificationsProperties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
public class SecurityConfig
{

	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception
	{
		// CSRF protection is off and no HTTP session is kept, so each request is authenticated
		// from its own Basic header. Rules are tried in order: error dispatches pass first, then
		// each path prefix needs its role, and any other path needs only a valid login.
		return http.csrf(AbstractHttpConfigurer::disable)
			.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
			.httpBasic(Customizer.withDefaults())
			.authorizeHttpRequests(requests -> requests.dispatcherTypeMatchers(DispatcherType.ERROR).permitAll()
				.requestMatchers("/api/notifications/**").hasRole("ADMIN")
				.requestMatchers("/api/external/**").hasRole("APP")
				.anyRequest().authenticated())
			.build();
	}

	@Bean
	public UserDetailsService userDetailsService(NotificationsProperties properties)
	{
		InMemoryUserDetailsManager users = new InMemoryUserDetailsManager();
		// Both maps feed one in-memory store, and their passwords go in unchanged. The roles call
		// adds the ROLE_ prefix that hasRole checks for, and a name present in both maps makes the
		// second createUser throw at startup.
		properties.admins().forEach(
			(name, password) -> users.createUser(User.withUsername(name).password(password).roles("ADMIN").build()));
		properties.targetApps().forEach(
			(name, password) -> users.createUser(User.withUsername(name).password(password).roles("APP").build()));
		// The returned store backs the HTTP Basic check in the filter chain above.
		return users;
	}

}
