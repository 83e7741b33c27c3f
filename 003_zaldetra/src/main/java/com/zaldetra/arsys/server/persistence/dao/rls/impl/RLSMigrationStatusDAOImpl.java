/*
 * Stores and reads RLS migration status rows through an injected JPA EntityManager. Writes log a
 * summary of the row, then persist or merge and flush at once. Any exception they raise is logged
 * and rethrown as an ARException carrying the original message. Reads build JPQL strings, with an
 * optional status filter bound as a named parameter.
 */
package com.zaldetra.arsys.server.persistence.dao.rls.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.rls.RLSTenantMigration;
import com.zaldetra.arsys.server.persistence.RLSMigrationStatusEntity;
import com.zaldetra.arsys.server.persistence.dao.rls.RLSMigrationStatusDAO;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;

public class RLSMigrationStatusDAOImpl implements RLSMigrationStatusDAO {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RLSMigrationStatusDAOImpl.class);

	/**
	 * Filled by the container, and every method reaches it through getEntityManager, so all calls
	 * share its persistence context.
	 */
	@PersistenceContext
	protected EntityManager entityManager;

	private EntityManager getEntityManager() throws ARException {
		return entityManager;
	}

	@Override
	public void create(RLSMigrationStatusEntity rlsMigrationStatus) throws ARException {
		try {
			LOGGER.info(createInfoData("Create", rlsMigrationStatus));
			getEntityManager().persist(rlsMigrationStatus);
			// Flushing sends the insert now, so database failures are caught and wrapped below
			// rather than surfacing later at commit.
			getEntityManager().flush();
		} catch (Exception e) {
			LOGGER.error("Error creating RLS_MigrationStatus record", e);
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void update(RLSMigrationStatusEntity rlsMigrationStatus) throws ARException {
		try {
			LOGGER.info(createInfoData("Update", rlsMigrationStatus));
			// merge copies the given entity's state onto a managed instance; the argument itself
			// stays detached.
			getEntityManager().merge(rlsMigrationStatus);
			getEntityManager().flush();
		} catch (Exception e) {
			LOGGER.error("Error updating RLS_MigrationStatus record", e);
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void delete(RLSMigrationStatusEntity rlsMigrationStatus) throws ARException {
	}

	@Override
	public int getRowCount() throws ARException {
		try {
			int count = 0;
			String queryStr = "SELECT COUNT(e.seqNum) FROM RLSMigrationStatusEntity e";
			LOGGER.info(queryStr);
			Query query = getEntityManager().createQuery(queryStr);
			// COUNT yields one numeric value, read through toString so any numeric type parses; a
			// Long 42 becomes int 42. A count beyond int range fails to parse, is logged, and 0 is
			// returned.
			Object lastSeqNumObj = query.getSingleResult();
			if (lastSeqNumObj != null && lastSeqNumObj.toString() != null) {
				try {
					count = Integer.parseInt(lastSeqNumObj.toString());
				} catch (Exception e) {
					LOGGER.error("Error parsing the seqNum from db " + lastSeqNumObj, e);
				}
			}
			return count;
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RLSMigrationStatusEntity> getAllPendingRecords(RLSTenantMigration.MigrationStatus excludedStatus) throws ARException {
		StringBuilder queryStr = new StringBuilder("SELECT e FROM RLSMigrationStatusEntity e ");
		// Without an excluded status there is no WHERE clause. The parameter is bound only when
		// the clause exists, since setParameter on an absent name fails.
		if (excludedStatus != null) {
			queryStr.append(" WHERE e.status != :status ");
		}

		String qry = queryStr.toString();
		try {
			Query query = getEntityManager().createQuery(qry);
			LOGGER.info(query.toString());
			if (excludedStatus != null) {
				query.setParameter("status", excludedStatus.getValue());
			}
			return query.getResultList();
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}
	}

	/**
	 * Builds the log line for create and update, for example "Create RLSMigrationStatusEntity
	 * SchemaId: 5 LastProcessedId: 100 TotalRows: 200 RowsProcessed: 100 Status: ...". A null
	 * entity throws here, inside the callers' try blocks, so that also ends as ARException.
	 */
	private String createInfoData(String action, RLSMigrationStatusEntity rlsMigrationStatus) {
		StringBuilder logInfo = new StringBuilder();
		logInfo.append(action).append(" ").append(RLSMigrationStatusEntity.class.getSimpleName());
		logInfo.append(" SchemaId: ").append(rlsMigrationStatus.getSchemaId());
		logInfo.append(" LastProcessedId: ").append(rlsMigrationStatus.getLastProcessedId());
		logInfo.append(" TotalRows: ").append(rlsMigrationStatus.getTotalRows());
		logInfo.append(" RowsProcessed: ").append(rlsMigrationStatus.getRowsProcessed());
		logInfo.append(" Status: ").append(rlsMigrationStatus.getStatus());
		return logInfo.toString();

	}

}
