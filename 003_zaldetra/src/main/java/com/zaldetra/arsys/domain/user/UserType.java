package com.zaldetra.arsys.domain.user;

/**
 * Where a user comes from: a user record (EBO), the cache, the operating system, LDAP, the
 * server's own system user, or a guest.
 */
public enum UserType {
	EBO,
	CACHED,
	OS,
	LDAP,
	SYSTEM_USER,
	GUEST
}
