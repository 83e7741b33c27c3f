/*
 * Stores FTSScheduleEntity rows through an injected JPA EntityManager. The constructor reads
 * ARFTSConfiguration once and keeps isEsEnabled as singleIndexerMode. When that flag is true,
 * delete and the single-row get drop their indexServerName condition and match on schema id alone,
 * while the list get always filters by server. Each method takes its log context from
 * ThreadLocalStorage. Writes flush at once so that database errors are raised inside the try and
 * become ARException, whereas reads catch every exception and return null.
 */
package com.zaldetra.arsys.server.persistence.dao.fts.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.FTSScheduleEntity;
import com.zaldetra.arsys.server.persistence.dao.fts.FTSScheduleDAO;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;

public class FTSScheduleDAOImpl implements FTSScheduleDAO
{
	protected static final SqlLogger LOGGER = new SqlLogger(FTSScheduleDAOImpl.class);

	@PersistenceContext
	protected EntityManager entityManager;

	private Configurator configurator;
	/**
	 * Read only in the constructor, so configuration changes made later do not reach an existing
	 * instance.
	 */
	private boolean singleIndexerMode;

	public FTSScheduleDAOImpl(Configurator configurator) throws ARException {
		this.configurator = configurator;
		initConfig();
	}

	private void initConfig() throws ARException {
		ARFTSConfiguration config = configurator.getConfiguration(ARFTSConfiguration.class);	
		this.singleIndexerMode = config.isEsEnabled();
	}

	/**
	 * The flush forces the INSERT to run now, so a constraint violation is caught here and
	 * rethrown as ARException instead of appearing at commit.
	 */
	@Override
	public void create(final FTSScheduleEntity ftsScheduleEntity) throws ARException
	{

		LogContext logContext = ThreadLocalStorage.getLogContext();
		try
		{
			if (LOGGER.isInfoEnabled(logContext))
			{
				LOGGER.info(logContext, new StringBuilder("create ").append(FTSScheduleEntity.class.getSimpleName()).append(" IndexServerName ").append(ftsScheduleEntity.getIndexServerName())
						.append(" SchemaId ").append(ftsScheduleEntity.getSchemaId()).append(" in the database.").toString());
			}
			entityManager.persist(ftsScheduleEntity);
			entityManager.flush();
		}
		catch(Exception e)
		{
			LOGGER.error(logContext, "Error creating ft_schedule record", e);
			throw new ARException(2, 552, e.getMessage());
		}
	}

	/**
	 * Merge copies the state onto a managed instance. The catch takes any Throwable and reports
	 * t.toString(), which gives the exception class as well as its message.
	 */
	@Override
	public void set(final FTSScheduleEntity ftsScheduleEntity) throws ARException
	{
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try
		{
			entityManager.merge(ftsScheduleEntity);
			entityManager.flush();
		}
		catch(Throwable t)
		{
			LOGGER.error(logContext, "Error updating ft_schedule record", t);
			throw new ARException(2, 552, t.toString());
		}
		
	}
	
	@Override
	public void delete(String indexServerName, int schemaId) throws ARException
	{
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try
		{
			// With singleIndexerMode false this builds "DELETE FROM FTSScheduleEntity e WHERE
			// e.indexServerName = :indexServerName AND e.schemaId = :schemaId"; with it true, only
			// "e.schemaId = :schemaId" remains.
			StringBuilder queryStr = new StringBuilder("DELETE FROM FTSScheduleEntity e WHERE ");
			if (!singleIndexerMode) {
				queryStr.append("e.indexServerName = :indexServerName AND ");
			}
			queryStr.append("e.schemaId = :schemaId");
			if (LOGGER.isInfoEnabled(logContext))
			{
				// The log prints indexServerName even when the query does not use it.
				LOGGER.info(logContext, queryStr + ", [" + indexServerName + ", " + schemaId + "]");
			}
			Query query = entityManager.createQuery(queryStr.toString());
			// Must mirror the condition at the append above, because JPA rejects setParameter for
			// a name that is absent from the query.
			if (!singleIndexerMode){
				query.setParameter("indexServerName", indexServerName);
			}
			query.setParameter("schemaId", schemaId);
			// A bulk delete skips the persistence context and does not treat zero matched rows as
			// an error; the row count is discarded.
			query.executeUpdate();
			entityManager.flush();
		}
		catch(NoResultException e)
		{
			LOGGER.error(logContext, "Error deleting ft_schedule record by indexServerName and schemaId", e);
			throw new ARException(2, 302, "");
		}
		catch(EmptyResultDataAccessException e) {
			LOGGER.error(logContext, "Error deleting ft_schedule record by indexServerName and schemaId", e);
			throw new ARException(2, 302, "");
		}
		catch(Exception e)
		{
			LOGGER.error(logContext, "Error deleting ft_schedule record by indexServerName and schemaId", e);
			throw new ARException(2, 552, e.getMessage());
		}
	}
	
	@Override
	public FTSScheduleEntity get(String indexServerName, int schemaId) throws ARException
	{
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try
		{
			StringBuilder queryStr = new StringBuilder("SELECT e FROM FTSScheduleEntity e WHERE ");
			if (!singleIndexerMode) {
				queryStr.append("e.indexServerName = :indexServerName AND ");
			}
			// The descending lastScanTime order means that when several rows match, the first is
			// the most recently scanned. This happens, for example, when the server condition is
			// dropped and several servers hold the schema.
			queryStr.append("e.schemaId = :schemaId ORDER BY e.lastScanTime DESC");
			if (LOGGER.isInfoEnabled(logContext))
			{
				LOGGER.info(logContext, queryStr + ", [" + indexServerName + ", " + schemaId + "]");
			}
			Query query = entityManager.createQuery(queryStr.toString());
			if (!singleIndexerMode){
				query.setParameter("indexServerName", indexServerName);
			}
			query.setParameter("schemaId", schemaId);
			List<?> resultList = query.getResultList();
			// No match yields null, so callers must check for it.
			if(resultList.size() < 1)
				return null;
			else
			{
				return (FTSScheduleEntity) resultList.get(0);
			}
		}
		catch(Exception e)
		{
			LOGGER.warn(logContext, "No ft_schedule record found for given indexServerName and schemaId", e);
			return null;
		}
	}
	
	@Override
	public List<FTSScheduleEntity> get(String indexServerName) throws ARException
	{
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try
		{
			// Filters by indexServerName whether or not singleIndexerMode is set.
			String queryStr = "SELECT e FROM FTSScheduleEntity e WHERE e.indexServerName = :indexServerName";
			if (LOGGER.isInfoEnabled(logContext))
			{
				LOGGER.info(logContext, queryStr + ", [" + indexServerName + "]");
			}
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("indexServerName", indexServerName);
			List<?> resultList = query.getResultList();
			// Returns null, not an empty list, when the server has no rows.
			if(resultList.size() < 1)
				return null;
			else
			{
				return (List<FTSScheduleEntity>) resultList;
			}
		}
		catch(Exception e)
		{
			LOGGER.warn(logContext, "No ft_schedule record found for given indexServerName", e);
			return null;
		}
	}

}
