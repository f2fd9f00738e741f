/*
 * Names taken from the caller's authentication.
 */
package notifications.security;

import org.springframework.security.core.Authentication;

public final class UserNames
{

	private UserNames()
	{
	}

	/** The authenticated caller's user name, recorded as a notification's creator. */
	public static String creator(Authentication authentication)
	{
		return authentication.getName();
	}

}
