/*
 * Holds FloatingLicense objects in an Ehcache, one per license name, keyed by nodeFqn followed
 * directly by the name with no separator. A license can be looked up by its name, which is turned
 * into that key, or by an already built full key through getLicenseByFqn. Listing returns the keys
 * that getAllElementKeys reports, unchanged.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.server.cache.ServerGroupFloatingLicenseCache;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicense;

import java.util.Collection;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class ServerGroupFloatingLicenseCacheImpl extends AbstractCacheImpl
		implements ServerGroupFloatingLicenseCache {

	/**
	 * Constructor
	 * 
	 * @param cache
	 * @param nodeFqn
	 * @param stopReplicationInAppsUpgradeMode
	 */
	public ServerGroupFloatingLicenseCacheImpl(final Ehcache cache,
			final String nodeFqn,
			final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	/**
	 * get all license names
	 * 
	 * @return Collection<String>
	 */
	@Override
	public Collection<String> getAllLicenseNames() {

		final Collection<String> keys = getAllElementKeys();

		return keys;
	}

	/**
	 * getLicense method
	 * 
	 * @param licenseName
	 * @return FloatingLicense
	 */
	@Override
	public FloatingLicense getLicense(final String licenseName) {
		final String fqn = buildFqnPath(licenseName);

		return getLicenseByFqn(fqn);
	}

	@Override
	public void addLicense(final FloatingLicense floatLicense) {

		// Key example: nodeFqn "N" and license "L1" give "NL1", the same key getLicense builds.
		final String fqn = buildFqnPath(floatLicense.getLicenseName());
		// Stored through the three-argument putElement with the flag set to true.
		putElement(fqn, floatLicense, true);
	}

	/**
	 * getLicenseByFqn method
	 * 
	 * @param fqn
	 * @return FloatingLicense
	 */
	@Override
	public FloatingLicense getLicenseByFqn(final String fqn) {
		FloatingLicense lic = null;
		final Element e = getElement(fqn);
		// A missing key yields null rather than an exception.
		if (e != null) {
			lic = (FloatingLicense) e.getObjectValue();
		}
		return lic;
	}

	private String buildFqnPath(final String licenseName) {
		return nodeFqn + licenseName;
	}

}
