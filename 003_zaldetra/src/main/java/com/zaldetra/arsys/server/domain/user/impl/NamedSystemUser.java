package com.zaldetra.arsys.server.domain.user.impl;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserImpl;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The NamedSystemUser class is used for internal system users like FTS_INDEXER,
 * INIT_USER
 */
public class NamedSystemUser extends UserImpl implements User {

	private static final long serialVersionUID = -5692600806193154725L;

	public NamedSystemUser(final InternalUsers internalUser) {
		super(UserType.SYSTEM_USER);

		// Internal system users always hold a FIXED write license (the license type field as well
		// as the license list, since the write license type is read from the field).
		super.setWriteLicenseType(UserLicense.LicenseType.FIXED);

		setName(internalUser.getName());
		// set the administrator group
		final List<Integer> integerGroupList = new ArrayList<Integer>();
		integerGroupList.add(SystemGroup.Administrator.intValue());
		// The list and the string are both set so they name the same single group.
		setGroupList(integerGroupList);
		setGroupIdList(new StringBuilder(";").append(SystemGroup.Administrator.intValue()).append(";").toString());
		setLastAccess(new Date());
		// The listed internal users are marked SaaS. APP_USER qualifies only when the current
		// thread's call context comes from the plug-in server; a null context leaves it not SaaS.
		if (getName().equals(InternalUsers.FTS_INDEXER.getName()) || getName().equals(InternalUsers.INIT_USER.getName())
				|| getName().equals(InternalUsers.ARSERVER.getName())
				|| getName().equals(InternalUsers.AUDIT_USER.getName())
				|| getName().equals(InternalUsers.VERSION_CONTROL_USER.getName())
				|| getName().equals(InternalUsers.ARCHIVE_USER.getName())
				|| (getName().equals(InternalUsers.APP_USER.getName()) && getCallContext() != null
						&& getCallContext().getClientType() == PredefinedClientType.ARPLUGINSERVER)) {
			setSaasUser(true);
		}

	}

	@Override
	public String getRequestId() {
		return Integer.toString(0);
	}

	@Override
	public void setGuestUser(final boolean isGuest) {

	}

	/**
	 * Read from thread-local storage, so the result depends on the thread that runs the
	 * constructor.
	 */
	protected CallContext getCallContext() {
		return ThreadLocalStorage.getCallContext();
	}
}
