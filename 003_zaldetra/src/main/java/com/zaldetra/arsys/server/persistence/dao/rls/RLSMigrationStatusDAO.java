/*
 * Declares the persistence operations for RLS migration status rows. RLSMigrationStatusDAOImpl
 * implements them with JPA, and every failure in it surfaces as an ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.rls;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.rls.RLSTenantMigration;
import com.zaldetra.arsys.server.persistence.RLSMigrationStatusEntity;

import java.util.List;

public interface RLSMigrationStatusDAO {

	void create(RLSMigrationStatusEntity rlsMigrationStatus) throws ARException;
	void update(RLSMigrationStatusEntity rlsMigrationStatus) throws ARException;
	void delete(RLSMigrationStatusEntity rlsMigrationStatus)  throws ARException;
	int getRowCount() throws ARException;
	/**
	 * A null excludeStatus returns every row. Otherwise, rows whose status equals that status's
	 * value are left out.
	 */
	List<RLSMigrationStatusEntity> getAllPendingRecords(RLSTenantMigration.MigrationStatus excludeStatus) throws ARException ;
	
}
