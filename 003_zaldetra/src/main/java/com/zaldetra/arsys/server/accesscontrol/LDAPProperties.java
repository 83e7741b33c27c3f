/*
 * Holds LDAP configuration key names, integer codes for notification and license types, and a
 * default set of JNDI environment settings for an LDAP connection. The constructor fills the
 * defaults with the standard JNDI keys for the context factory, provider URL, security principal
 * and authentication mode. getDefaultOptions hands back that same Properties object. The string
 * constants are keys only, and nothing here reads or validates their values.
 */
package com.zaldetra.arsys.server.accesscontrol;

import java.util.Properties;

public class LDAPProperties
{
	/**
	 * Filled once by the constructor and shared with callers through getDefaultOptions, so it
	 * holds whatever callers later put into it.
	 */
	private Properties defaults = new Properties();

	public static final String LDAP_CONTEXTFACTORY = "initialContextFactory";
	public static final String LDAP_HOSTNAME = "connectionURL";
	public static final String LDAP_PORT = "port";
	public static final String LDAP_BIND_USER = "connectionUsername";
	public static final String LDAP_BIND_PASSWORD = "connectionPassword";
	public static final String LDAP_CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
	public static final String LDAP_USER_BASE = "userBase";
	public static final String LDAP_USER_SEARCH_MATCHING = "roleSearchMatching";
	public static final String LDAP_USER_SEARCH_SUBTREE = "userSearchSubtree";
	public static final String LDAP_ROLE_SEARCH_MATCHING = "roleSearchMatching";
	public static final String LDAP_USER_FILTER = "USER_FILTER";
	public static final String LDAP_AUTH_TYPE = "authentication";
	public static final String LDAP_CHASE_REFERRAL = "CHASE_REFERRAL";
	public static final String LDAP_USE_SSL = "USE_SSL";
	public static final String LDAP_AUTH_EMAIL = "AUTH_EMAIL";
	public static final String LDAP_AUTH_EMAIL_DEFAULT = "AUTH_EMAIL_DEFAULT";
	public static final String LDAP_AUTH_USE_GROUPS = "AUTH_USE_GROUPS";
	public static final String LDAP_AUTH_ROLES = "AUTH_ROLES";
	public static final String LDAP_AUTH_ROLES_DEFAULT = "AUTH_ROLES_DEFAULT";
	public static final String LDAP_AUTH_NOTIFYMETH = "AUTH_NOTIFYMETH";
	public static final String LDAP_AUTH_NOTIFYMETH_DEFAULT = "AUTH_NOTIFYMETH_DEFAULT";
	public static final String LDAP_AUTH_LICMASK = "AUTH_LICMASK";
	public static final String LDAP_AUTH_LIC = "AUTH_LIC";
	public static final String LDAP_AUTH_LICFTS = "AUTH_LICFTS";
	public static final String LDAP_AUTH_LICRES1 = "AUTH_LICRES1";
	public static final String LDAP_AUTH_LICAPP = "AUTH_LICAPP";
	public static final String LDAP_AUTH_GROUPBASE = "AUTH_GROUPBASE";
	public static final String LDAP_AUTH_GROUP_FILTER = "AUTH_GROUP_FILTER";
	public static final String LDAP_AUTH_DEFAULT_GROUPS = "AUTH_DEFAULT_GROUPS";
	/**
	 * Kept as a string constant, unlike the int code groups below.
	 */
	public static final String LDAP_GROUP_NONE = "0";

	/**
	 * Notification mechanism codes, from 0 (none) to 3 (default).
	 */
	public static final int AR_NOTIFY_NONE = 0;
	public static final int AR_NOTIFY_VIA_NOTIFIER = 1;
	public static final int AR_NOTIFY_VIA_EMAIL = 2;
	public static final int AR_NOTIFY_VIA_DEFAULT = 3;

	/**
	 * License type codes, from 0 (none) to 3 (restricted read).
	 */
	public static final int AR_LICENSE_TYPE_NONE = 0;
	public static final int AR_LICENSE_TYPE_FIXED = 1;
	public static final int AR_LICENSE_TYPE_FLOATING = 2;
	public static final int AR_LICENSE_TYPE_RESTRICTED_READ = 3;

	public LDAPProperties()
	{
		// The keys are the standard JNDI Context environment names, so this Properties can be
		// passed straight to an InitialContext; LdapCtxFactory is the JDK's built-in LDAP
		// provider.
		defaults.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
		defaults.put("java.naming.provider.url", "ldap://ldap.example");
		defaults.put("java.naming.security.principal", "cn=admin,dc=example,dc=com");
		// Simple authentication pairs the principal with credentials, but no
		// java.naming.security.credentials entry is put here.
		defaults.put("java.naming.security.authentication", "simple");
	}

	public Properties getDefaultOptions()
	{
		// Returns the field itself rather than a copy, so a caller's put or remove changes this
		// instance's defaults.
		return defaults;
	}
}
