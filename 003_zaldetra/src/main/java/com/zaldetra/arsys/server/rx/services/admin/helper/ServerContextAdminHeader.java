/*
 * Extends AdminHeader with server-side context: a SaaS-admin flag, a user-preference flag and the
 * logged-in user name. clone delegates to the superclass clone, and the class implements
 * Cloneable.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;

public class ServerContextAdminHeader extends AdminHeader implements Cloneable {

	private boolean saasAdmin;
	private boolean userPreference;
	private String loggedInUser;

	public ServerContextAdminHeader() {
		super();
	}

	public boolean isSaasAdmin() {
		return saasAdmin;
	}

	public boolean isUserPreference() {
		return userPreference;
	}

	public void setUserPreference(boolean userPreference) {
		this.userPreference = userPreference;
	}

	public String getLoggedInUser() {
		return loggedInUser;
	}

	public void setLoggedInUser(String loggedInUser) {
		this.loggedInUser = loggedInUser;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
