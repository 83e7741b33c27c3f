/*
 * Saves, updates, removes and counts HGControlEntity rows through a JPA EntityManager and turns
 * persistence failures into ARException codes. The writes flush at once, so database errors
 * surface inside each method's try block and are translated there. The list variants just loop
 * over the single-row methods. update lets duplicate-key SQL errors pass as warnings instead of
 * failing. The single-row and query methods read the per-thread LogContext from ThreadLocalStorage
 * and log their statement at info level when it is enabled.
 */
package com.zaldetra.arsys.server.persistence.dao.hg.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.HGControlEntity;
import com.zaldetra.arsys.server.persistence.dao.hg.HGControlDAO;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;

public class HGControlDAOImpl implements HGControlDAO {

	protected static final SqlLogger LOGGER = new SqlLogger(HGControlDAOImpl.class);

	@PersistenceContext
	protected EntityManager entityManager;


	@Override
	public void create(HGControlEntity hgControl) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {

			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, new StringBuilder("create ")
						.append(HGControlEntity.class.getSimpleName())
						.append(" SchemaId :").append(hgControl.getSchemaId())
						.append(" EntryId :").append(hgControl.getEntryId())
						.append(" GroupList :").append(hgControl.getGroupList())
						.append(" in the database.").toString());
			}
			// Flushing right after persist forces the INSERT now, so constraint or connection
			// errors are thrown here and wrapped as ARException(2, 552) with the cause's message,
			// not raised later at commit.
			entityManager.persist(hgControl);
			entityManager.flush();
		} catch (Exception e) {
			LOGGER.error(logContext, "Error creating hgcontrol record", e);
			throw new ARException(2, 552, e.getMessage());
		}

	}

	@Override
	public void create(List<HGControlEntity> hgControlItems) throws ARException {

		// Each item is flushed on its own; if one fails the loop stops with the ARException,
		// earlier items are already flushed and later ones are never tried.
		for (HGControlEntity hgControl : hgControlItems) {
			create(hgControl);
		}
	}

	@Override
	public void update(HGControlEntity hgControl) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			// merge writes the given state whether or not this instance is currently managed, and
			// the flush pushes the SQL out before the method returns.
			entityManager.merge(hgControl);
			entityManager.flush();

		} catch (Exception e) {
			// A duplicate-key error is not rethrown as ARException(2, 552) here; it goes to
			// ExceptionUtil.handleException at WARN level under code 552 instead.
			if (!isDuplicateKeyException(e)) {
				LOGGER.error(logContext, "Error updating HGControl record", e);
				throw new ARException(2, 552, e.getMessage());
			}
			// ignore the duplicate key insertion
			ExceptionUtil.handleException(e, 552, LogLevel.WARN, LogType.SQL, null); 
			
		}
	}

	/**
	 * Only the outer exception type is tested, so this is true just for a SQLException whose own
	 * message contains the phrase; one wrapped inside another exception gives false.
	 */
	protected boolean isDuplicateKeyException(Exception e) {
		if (e instanceof SQLException) {
			return e.getMessage().contains("duplicate key value");
		}
		return false;
	}
	
	

	@Override
	public void delete(HGControlEntity hgControl) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			// Bulk JPQL delete keyed on schemaId alone, so every row sharing the given entity's
			// schema id is removed, whatever its entry id or group list; the statement bypasses
			// the persistence context, so managed copies are not updated.
			StringBuilder queryStr = new StringBuilder("DELETE FROM HGControlEntity e WHERE e.schemaId = :schemaId ");
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, queryStr.toString());
			}
			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("schemaId", hgControl.getSchemaId());
			query.executeUpdate();
			entityManager.flush();
		} catch (NoResultException e) {
			LOGGER.error(logContext, "Error creating HGControl record", e);
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			LOGGER.error(logContext, "Error creating HGControl record", e);
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			LOGGER.error(logContext, "Error deleting hgcontrol record", e);
			throw new ARException(2, 552, e.getMessage());
		}
		
	}

	@Override
	public void delete(List<HGControlEntity> hgControlItems) throws ARException {

		for (HGControlEntity hgControlEntity : hgControlItems) {
			delete(hgControlEntity);
		}
	}

	@Override
	public int getRowCount() throws ARException {
		try {
			int count = 0;
			String queryStr = "SELECT COUNT(e.seqNum) FROM HGControlEntity e";
			LogContext logContext = ThreadLocalStorage.getLogContext();
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, queryStr);
			}
			Query query = entityManager.createQuery(queryStr);
			// COUNT comes back as a number object whose string form is parsed, e.g. 7 gives "7"
			// and then 7; a parse failure is only logged and 0 is returned.
			Object lastSeqNumObj = query.getSingleResult();
			if (lastSeqNumObj != null && lastSeqNumObj.toString() != null) {
				try {
					count = Integer.parseInt(lastSeqNumObj.toString());
				} catch (Exception e) {
					LOGGER.error(logContext, new StringBuilder("Error parsing the seqNum from db ").append(lastSeqNumObj).toString(), e);
				}
			}
			return count;
		} catch (NoResultException e) {
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}
		
	}
	
	
	@Override
	public List<HGControlEntity> getAllRecords() throws ARException {
		try {
			// There is no ORDER BY, so the row order is whatever the database returns; an empty
			// table yields an empty list.
			String queryStr = "SELECT e FROM HGControlEntity e";
			LogContext logContext = ThreadLocalStorage.getLogContext();
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, queryStr);
			}
			Query query = entityManager.createQuery(queryStr);
			return query.getResultList();
		} catch (NoResultException e) {
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}
		

	}
	
}
