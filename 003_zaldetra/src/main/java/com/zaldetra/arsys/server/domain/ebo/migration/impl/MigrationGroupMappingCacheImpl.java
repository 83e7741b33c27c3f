/*
 * Cache for group mappings that keys each entry by its source group id as a string, matching
 * MigrationGroupMappingImpl.getGUID and the service's GUID qualifier.
 */
package com.zaldetra.arsys.server.domain.ebo.migration.impl;

import com.zaldetra.arsys.domain.migration.MigrationGroupMapping;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

/**
 * MigrationGroupMappingCacheImpl
 */
public class MigrationGroupMappingCacheImpl extends EBOCacheImpl<MigrationGroupMapping> {

	public MigrationGroupMappingCacheImpl(Ehcache cache,
			Ehcache id2nameCache, String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl#hasEntryIdToGUIDMappingNode()
	 */
	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		// Returning true opts this cache into the base class's entry-id-to-GUID mapping node.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl#getGUID(com.zaldetra.arsys.domain.EBO)
	 */
	@Override
	protected String getGUID(MigrationGroupMapping migrationGroupMapping) {
		// String.valueOf on a null Integer yields "null", so a mapping without a source group id
		// is keyed by that text; id 42 gives "42".
		return String.valueOf(migrationGroupMapping.getSourceGroupId());
		
	}

}
