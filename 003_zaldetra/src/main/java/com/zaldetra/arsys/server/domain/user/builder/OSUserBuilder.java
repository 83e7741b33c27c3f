package com.zaldetra.arsys.server.domain.user.builder;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;

/**
 * This class is to create a user object of type {@code UserType.OS}.
 * 
 */
public class OSUserBuilder extends UserBuilder {

	/**
	 * Constructor for {@code OSUserBuilder}
	 * 
	 * @param dbUser
	 *            - database user object
	 * @see com.zaldetra.arsys.domain.user.User User
	 */
	public OSUserBuilder(final User dbUser) {
		super();
		// A stored user is reused and switched to the OS type; otherwise a new OS user is created.
		if (dbUser != null) {
			dbUser.setUserType(UserType.OS);
			setUser(dbUser);
		} else {
			createNewUser(UserType.OS);
		}
	}

	/**
	 * This method sets the user name and password on the user object.
	 * 
	 * @param userName
	 *            - name of the user that is checking whether the user has the credential to access Server.
	 * @return always false
	 */
	@Override
	public boolean buildUser(final CallContext context, final String userName, final String password, AuthConfiguration suppliedAuthConfig) {
		this.user.setName(userName);
		this.user.setPassword(password);
		// Always reports no change, so callers never see an OS login as a user update.
		return false;
	}

}
