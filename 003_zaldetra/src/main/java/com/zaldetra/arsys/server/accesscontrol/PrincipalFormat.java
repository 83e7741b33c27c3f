package com.zaldetra.arsys.server.accesscontrol;

/**
 * Enumerates four principal format choices, with no fields or behavior.
 */
public enum PrincipalFormat
{
	fqn,

	sid,

	both,

	none
}
