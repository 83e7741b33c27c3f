package com.zaldetra.arsys.domain.container;

/**
 * How the application of a bundle container was made: CUSTOM for one built on the server itself
 * rather than installed from a shipped package.
 */
public enum PackageType
{
	CUSTOM
}
