/*
 * Holds no members and cannot be instantiated, because its only constructor is private.
 */
package com.zaldetra.arsys.server.domain.configuration.connect;

public final class CompatibilityMain {

	private CompatibilityMain()
	{
	}
}
