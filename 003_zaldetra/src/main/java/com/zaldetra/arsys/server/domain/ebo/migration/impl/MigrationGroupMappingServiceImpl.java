/*
 * Service that loads the stored group mappings into the cache on init and answers lookups by
 * source group id. A lookup turns the id into a GUID string, checks that it exists, then fetches
 * it; a failing fetch is logged and reported as null. The GUID qualifier matches the source group
 * id field against that string, and creation goes straight to the base create.
 */
package com.zaldetra.arsys.server.domain.ebo.migration.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.migration.MigrationGroupMapping;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.migration.MigrationGroupMappingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;

import java.util.List;

import org.slf4j.Logger;

/**
 * MigrationGroupMappingServiceImpl
 */
public class MigrationGroupMappingServiceImpl extends EBOServiceImpl<MigrationGroupMapping> implements
        MigrationGroupMappingService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(MigrationGroupMappingServiceImpl.class);

	 public MigrationGroupMappingServiceImpl(
	            final EBOCache<MigrationGroupMapping> cache) {
	        // Binds the service to the MIGRATION_GROUP_MAPPING system form.
	        super(cache, SystemFormType.MIGRATION_GROUP_MAPPING);
	    }
	 
	 @Override
	 @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class)
	 public void init() throws ARException {
	        // Base init runs first, before the cache load that relies on the base service.
	        super.init();
	        loadCacheForTenant();
	 }
	 
	    private void loadCacheForTenant() throws ARException {
	         // Passes a null qualification, and every mapping returned is added to the cache.
	         List<MigrationGroupMapping> migrationGroupMappings = super.getObjects(null);
	        for (MigrationGroupMapping migrationGroupMapping : migrationGroupMappings) {
	            super.addToCache(migrationGroupMapping);
	        }
	    }
	    
		@Override
		public MigrationGroupMapping getMigrationGroupMapping(CallContext context, Integer sourceGroupId) throws ARException {
			 MigrationGroupMapping migrationGroupMapping = null;
			try {
				// A null sourceGroupId becomes the string "null", so it is looked up like any
				// other key.
				if (super.isExistByGUID(String.valueOf(sourceGroupId))) {
						migrationGroupMapping = super.getNoCopyByGUID(String.valueOf(sourceGroupId));
				}
			} catch (ARException e) {
	        	// Any ARException from the existence check or fetch stops here, so callers get
	        	// null for both missing and failing lookups.
	        	LOGGER.debug("sourceGroupId {} not found in getMigrationGroupMapping.", sourceGroupId);
			} 
			return migrationGroupMapping;
		}

	    
	    @Override
	    protected Qualification buildGUIDQualifier(String guid) {
	        // The GUID string is compared, as a string value, against the source group id field.
	        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.GRPMAP_SOURCE_GROUP_ID.id());
	        ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
	        return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	    }

		@Override
		public void createMigrationGroupMapping(CallContext context,
				MigrationGroupMapping migrationGroupMapping) throws ARException {
			// No extra checks; the base create does all the work.
			super.create(context, migrationGroupMapping);		
		}
	
}
