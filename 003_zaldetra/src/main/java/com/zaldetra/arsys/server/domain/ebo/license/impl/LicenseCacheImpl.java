/*
 * Ehcache-backed cache of license info objects, built on the generic EBOCacheImpl and naming each
 * entry from its feature name and license key via LicenseUtil.getCacheName.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;

import net.sf.ehcache.Ehcache;

public class LicenseCacheImpl
        extends EBOCacheImpl<LicenseInfo>
{

	public LicenseCacheImpl( Ehcache cache, Ehcache id2nameCache,
			String nodeFqn )
	{
		super( cache, id2nameCache, nodeFqn );
	}

	@Override
	protected String getName( LicenseInfo in )
	{
		// A null license yields a null name.
		String licenseIdentifier = null;
		if ( in != null )
			licenseIdentifier = LicenseUtil.getCacheName(
					in.getLicenseFeatureName(), in.getLicenseKey() );
		return licenseIdentifier;
	}
}
