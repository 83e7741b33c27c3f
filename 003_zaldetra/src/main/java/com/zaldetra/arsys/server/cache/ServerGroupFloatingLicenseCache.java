/*
 * Declares a cache of floating licenses that are added as objects, looked up by name or by fully
 * qualified name, and listed by name.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicense;

import java.util.Collection;

public interface ServerGroupFloatingLicenseCache {
	Collection<String> getAllLicenseNames();

	FloatingLicense getLicense(final String fqRequestLicense);

	FloatingLicense getLicenseByFqn(final String fqn);

	void addLicense(final FloatingLicense fl);
}
