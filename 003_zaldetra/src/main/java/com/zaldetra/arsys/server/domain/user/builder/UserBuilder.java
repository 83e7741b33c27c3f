package com.zaldetra.arsys.server.domain.user.builder;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.user.impl.ExternalAuthUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The abstract class for concrete implementation of user builders.
 */
public abstract class UserBuilder {
	protected User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Create new User object
	 *
	 * @param userType
	 */
	public void createNewUser(UserType userType) {
		// Replaces any user set earlier; this builder always produces an ExternalAuthUser of the
		// given type.
		user = new ExternalAuthUser(userType);
	}

	/**
	 * Abstract method to build user object.
	 * @param context
	 * @param userName
	 * @param password
	 * @param authConfiguration
	 *
	 * @return boolean
	 * @throws ARException
	 */
	public abstract boolean buildUser(CallContext context, String userName,
			String password, AuthConfiguration authConfiguration)
		throws ARException;

	/*
	 * Remove system admin-class groups from the user's group list for external authentication.
	 */
	public void removeAdminClassGroups() {
		// Requires a user to be set first; with none, getUser returns null and this throws
		// NullPointerException.
		final User loggedUser = this.getUser();
		final List<Integer> groupList = loggedUser.getGroupList();
		final List<Integer> newGroupList = new ArrayList<>();
		// Admin-class groups are excluded from the list of groups; null entries are dropped too

		if (groupList != null) {
			final Iterator<Integer> iterator = groupList.iterator();
			while (iterator.hasNext()) {
				Integer groupId = iterator.next();
        		if (groupId != null && !SystemGroup.isSystemAdminClassGroup(groupId)) {
					newGroupList.add(groupId);
				}
			}
		}
		// Always stores a fresh list, even when nothing was removed, so a null group list becomes
		// an empty one. For ExternalAuthUser this also rewrites the group id string, e.g. [3, 7]
		// becomes ";3;7;".
		loggedUser.setGroupList(newGroupList);
	}

}
