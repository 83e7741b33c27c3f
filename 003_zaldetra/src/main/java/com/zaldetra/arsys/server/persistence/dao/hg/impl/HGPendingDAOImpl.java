/*
 * Saves, queries and removes HGPendingEntity rows, each identified by seqNum and carrying a type
 * and a command value, through a JPA EntityManager. Failures become ARException codes: no-result
 * exceptions give 302 with an empty message, anything else gives 552 with the cause's message.
 * Rows can be read in full ordered by seqNum, or paged and filtered by command or type. They can
 * be deleted one at a time, by a list of seqNums, or everything at or below a seqNum, optionally
 * limited to one type. getLastSeqNumber reports the largest seqNum magnitude stored.
 */
package com.zaldetra.arsys.server.persistence.dao.hg.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.HGPendingEntity;
import com.zaldetra.arsys.server.persistence.dao.hg.HGPendingDAO;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.EnumSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;

public class HGPendingDAOImpl implements HGPendingDAO {

	protected static final SqlLogger LOGGER = new SqlLogger(HGControlDAOImpl.class);

	@PersistenceContext
	protected EntityManager entityManager;


	@Override
	public void create(HGPendingEntity hgPending) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, new StringBuilder("create ")
						.append(HGPendingEntity.class.getSimpleName())
						.append(" seqNum :").append(hgPending.getSeqNum())
						.append(" Id :").append(hgPending.getId())
						.append(" Type :").append(hgPending.getType())
						.append(" Command:").append(hgPending.getCommand())
						.append("TraceId:").append(hgPending.getTraceId())
						.append(" in the database.").toString());
			}
			// Flushing right after persist makes the INSERT run now, so its errors are caught here
			// and wrapped as ARException(2, 552).
			entityManager.persist(hgPending);
			entityManager.flush();
		} catch (Exception e) {
			LOGGER.error(logContext, "Error creating hg_pending record", e);
			throw new ARException(2, 552, e.getMessage());
		}

	}

	@Override
	public void create(List<HGPendingEntity> hgPendingItems) throws ARException {
		// Items are created one by one with a flush each; the first failure ends the loop, leaving
		// earlier items flushed and later ones untried.
		for (HGPendingEntity hgPendingEntity : hgPendingItems) {
			create(hgPendingEntity);
		}
	}

	@Override
	public void delete(HGPendingEntity hgPending) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			// Bulk delete on seqNum only; the entity's other fields are ignored, and matching no
			// row raises nothing because the affected-row count from executeUpdate is discarded.
			StringBuilder queryStr = new StringBuilder("DELETE FROM HGPendingEntity e WHERE e.seqNum = :seqNum ");
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, queryStr.toString());
			}
			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("seqNum", hgPending.getSeqNum());
			query.executeUpdate();
			entityManager.flush();
		} catch (NoResultException e) {
			LOGGER.error(logContext, "Error creating hg_pending record", e);
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			LOGGER.error(logContext, "Error creating hg_pending record", e);
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			LOGGER.error(logContext, "Error creating hg_pending record", e);
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void deleteHGPendingUptoSeq(Integer uptoSeq) throws ARException {
		// Passing null as the type drops the type filter, so every row at or below uptoSeq is
		// removed.
		deleteHGPendingUptoSeq(uptoSeq, null);
	}

	@Override
	public void deleteHGPendingUptoSeq(Integer uptoSeq, HGPending.HGPendingType type) throws ARException {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			// The bound is inclusive: uptoSeq 10 removes the row with seqNum 10 and every row
			// below it.
			StringBuilder queryStr = new StringBuilder("DELETE FROM HGPendingEntity e WHERE e.seqNum <= :seqNum ");
			if (type != null) {
				queryStr.append(" AND e.type = :type");
			}
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, queryStr.toString());
			}
			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("seqNum", uptoSeq);
			if (type != null) {
				// The type is bound as getVal(), the value stored in the column, not as the enum
				// constant; getAllPendingRecords binds it the same way.
				query.setParameter("type", type.getVal());
			}
			query.executeUpdate();
			entityManager.flush();
		} catch (NoResultException e) {
			LOGGER.error(logContext, "Error creating hg_pending record", e);
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			LOGGER.error(logContext, "Error creating hg_pending record", e);
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			LOGGER.error(logContext, "Error creating hg_pending record", e);
			throw new ARException(2, 552, e.getMessage());
		}
		
	}
	
	
	@Override
	public void delete(List<HGPendingEntity> hgPendingItems) throws ARException {

		for (HGPendingEntity hgPendingEntity : hgPendingItems) {
			delete(hgPendingEntity);
		}
	}

	@Override
	public int getRowCount() throws ARException {
		try {
			int count = 0;
			String queryStr = "SELECT COUNT(e.seqNum) FROM HGPendingEntity e";
			LogContext logContext = ThreadLocalStorage.getLogContext();
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, queryStr);
			}
			Query query = entityManager.createQuery(queryStr);
			Object lastSeqNumObj = query.getSingleResult();
			if (lastSeqNumObj != null && lastSeqNumObj.toString() != null) {
				try {
					// COUNT returns a number object that is parsed from its string form, e.g. 12
					// becomes "12" and then 12; a parse failure is logged and 0 is returned.
					count = Integer.parseInt(lastSeqNumObj.toString());
				} catch (Exception e) {
					LOGGER.error(logContext, new StringBuilder("Error parsing the count from db ").append(lastSeqNumObj).toString(), e);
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
	public int getLastSeqNumber() throws ARException {
		try {
			int seqNum = 0;
			// ABS makes the result the largest magnitude, e.g. seqNums -7, 3 and 5 give 7.
			String queryStr = "SELECT MAX(ABS(e.seqNum)) FROM HGPendingEntity e";
			LogContext logContext = ThreadLocalStorage.getLogContext();
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, queryStr);
			}
			Query query = entityManager.createQuery(queryStr);
			Object lastSeqNumObj = query.getSingleResult();
			// MAX over an empty table yields null, which skips the parse and returns 0.
			if (lastSeqNumObj != null && lastSeqNumObj.toString() != null) {
				try {
					seqNum = Integer.parseInt(lastSeqNumObj.toString());
				} catch (Exception e) {
					LOGGER.error(logContext, new StringBuilder("Error parsing the seqNum from db ").append(lastSeqNumObj).toString(), e);
				}
			}
			return seqNum;
		} catch (NoResultException e) {
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}
		
	}
	
	@Override
	public List<HGPendingEntity> getAllPendingRecords() throws ARException {
		// null means no type filter, so every row is returned.
		return getAllPendingRecords(null);
	}
	
	@Override
	public List<HGPendingEntity> getAllPendingRecords(HGPending.HGPendingType type) throws ARException {
		StringBuilder queryStr = new StringBuilder("SELECT e FROM HGPendingEntity e ");
		if (type != null) {
			queryStr.append(" WHERE e.type = :type ");
		}
		// Rows come back in ascending seqNum order, with or without the type filter.
		queryStr.append(" order by e.seqNum ");
		String qry = queryStr.toString();
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			Query query = entityManager.createQuery(qry);
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, query.toString());
			}
			if (type != null) {
				query.setParameter("type", type.getVal());
			}
			return query.getResultList();
		} catch (NoResultException e) {
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}
	}
	
	
	@Override
	public List<HGPendingEntity> getByCommandType(EnumSet<HGPending.HGPendingCommand> commands, int start, int maxEntries) throws ARException {
		
		StringBuilder queryStrBuilder = new StringBuilder("SELECT e FROM HGPendingEntity e");
		// commands must not be null: it is read before the try block, so a null set throws outside
		// the ARException mapping. An empty set adds no WHERE and pages over all rows.
		if (!commands.isEmpty()) {
			boolean needOROp = false;
			for (HGPending.HGPendingCommand command : commands) {
				// Only CHANGE, REMOVE and COMPUTE add a condition; the first one writes WHERE and
				// later ones write OR, e.g. {CHANGE, REMOVE} gives "WHERE e.command = a OR
				// e.command = b", with the getVal() values placed in the query text. A set holding
				// only other commands adds no WHERE.
				switch (command) {
				case CHANGE:
				case REMOVE:
				case COMPUTE:
					if (needOROp) {
					   queryStrBuilder.append(" OR ");
					} else {
					   queryStrBuilder.append(" WHERE ");
					}
					queryStrBuilder.append(" e.command = ").append(command.getVal());
					needOROp = true; // set the flag for next run.
					break;
				default:
					// other commands add no condition
					break;
				}
			}
		}
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			Query query = entityManager.createQuery(queryStrBuilder.toString());
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, query.toString());
			}
			// start is a zero-based offset and maxEntries caps the page; with no ORDER BY, which
			// rows fall on a page depends on the database.
			query.setFirstResult(start);
			query.setMaxResults(maxEntries);
			return query.getResultList();
		} catch (NoResultException e) {
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}

	}
	
	@Override
	public List<HGPendingEntity> getByType(EnumSet<HGPending.HGPendingType> types, int start, int maxEntries) throws ARException {
		
		StringBuilder queryStrBuilder = new StringBuilder("SELECT e FROM HGPendingEntity e");
		// WHERE is written as soon as the set is non-empty; each SCHEMA or GROUP member then adds
		// "e.type = " with its getVal(), and once one has been added an OR goes before each
		// further member.
		if (!types.isEmpty()) {
			boolean needOROp = false;
			queryStrBuilder.append(" WHERE ");
			for (HGPending.HGPendingType type : types) {
				if (needOROp) {
				   queryStrBuilder.append(" OR ");
				}
				switch (type) {
				case SCHEMA:
				case GROUP:
					queryStrBuilder.append(" e.type = ").append(type.getVal());
					needOROp = true; // set the flag for next run.
				}
			}
		}
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			Query query = entityManager.createQuery(queryStrBuilder.toString());
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, query.toString());
			}
			// Same paging as getByCommandType: offset start, at most maxEntries rows, in no fixed
			// order.
			query.setFirstResult(start);
			query.setMaxResults(maxEntries);
			return query.getResultList();
		} catch (NoResultException e) {
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}
		
	}
	
	
	@Override
	public void deletePendingRecords(List<Integer> seqNums) throws ARException {
		String queryStr = "DELETE FROM HGPendingEntity e WHERE e.seqNum IN :seqNums";
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			Query query = entityManager.createQuery(queryStr);
			// The whole list is bound as one collection parameter for IN, so every row whose
			// seqNum is in the list is removed in one statement; seqNums with no row are simply
			// not matched.
			query.setParameter("seqNums", seqNums);
			if (LOGGER.isInfoEnabled(logContext)) {
				LOGGER.info(logContext, query.toString());
			}
			query.executeUpdate();
		} catch (NoResultException e) {
			throw new ARException(2, 302, "");
		} catch (EmptyResultDataAccessException e) {
			throw new ARException(2, 302, "");
		} catch (Exception e) {
			throw new ARException(2, 552, e.getMessage());
		}
	}

}
