package com.zaldetra.arsys.server.domain.ebo.migration;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.migration.MigrationGroupMapping;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * EBO service interface for DE Migration group mapping
 */
public interface MigrationGroupMappingService extends EBOService<MigrationGroupMapping> {
	/**
     * Getter to fetch Migration Group Mapping
     *
     * @param context CallContext
     * @param sourceGroupId Source Group Id
     * @return the group mapping. Returns null if entity not found
     * @throws ARException
     */
    public MigrationGroupMapping getMigrationGroupMapping(final CallContext context, final Integer sourceGroupId) throws ARException;
	
    /**
     * Create a Migration Group Mapping 
     *
     * @param context CallContext
     * @param migrationGroupMapping Migration Group Mapping created
     * @throws ARException
     */
    void createMigrationGroupMapping(
            final CallContext context,
            final MigrationGroupMapping migrationGroupMapping) throws ARException;
}
