/*
 * Exposes migration status records as domain objects. RLSMigrationStatusDAOManagerImpl performs
 * the entity conversion and DAO calls behind both methods.
 */
package com.zaldetra.arsys.server.persistence.dao.rls;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.rls.RLSMigrationStatus;

import java.util.List;

public interface RLSMigrationStatusDAOManager {
	List<RLSMigrationStatus> getAllPendingRecords() throws ARException;

	void update(RLSMigrationStatus migrationStatus) throws ARException;

}
