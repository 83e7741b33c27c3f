/*
 * Lists fixed internal user identities, each with a login name and an admin flag. A static map,
 * filled once at class load, lets a name string be turned back into its constant.
 */
package com.zaldetra.arsys.server.internal;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum InternalUsers {

	ESCALATION_USER("AR_ESCALATOR"), FTS_INDEXER("FTS_INDEXER"), INIT_USER("AR Init"), NOTIFIER_USER("AR_NOTIFIER"), EMAIL_SUBMITTER_USER("AREMAILUSER_PQHg0JAAPwAA"),
	APP_USER("Remedy Application Service"), DS_USER("Distributed Server"), ARSERVER("ARSERVER"), AUDIT_USER("AR_AUDITOR") ,VERSION_CONTROL_USER("System"),
	MT_USER("MidTier Service"), ARCHIVE_USER("AR_ARCHIVER"), ARSIGNAL_USER("AR_SIGNAL"), PROCESS_ORCHESTRATION_USER("Process Orchestrator"),
	/**
	 * The only constant built with the two-argument constructor and false, so it is the one
	 * non-admin internal user.
	 */
	LOGIN_CONTENT_USER("Login Content Service",false);
	
	private String name;
	private boolean isAdmin;

	private static final Map<String, InternalUsers> LOOKUP = new HashMap<String, InternalUsers>();

	static {
		for (InternalUsers internalUser : EnumSet.allOf(InternalUsers.class)) {
			LOOKUP.put(internalUser.getName(), internalUser);
		}
	}

	/**
	 * Every constant built through this constructor is marked admin.
	 */
	InternalUsers(final String name) {
		this.name = name;
		this.isAdmin = true;
	}

	InternalUsers(final String name, boolean isAdmin) {
		this.name = name;
		this.isAdmin = isAdmin;
	}

	public String getName() {
		return name;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * Matches the exact, case-sensitive name string against the map. Any name not listed, and
	 * null, returns null.
	 */
	public static InternalUsers getInternalUserByName(final String name) {
		return LOOKUP.get(name);
	}

}
