/*
 * Gives the shared MetadataDAOImpl logic what it needs for event statistics: the entity class, a
 * new-id source, the error number for a missing object, the info entity name and a locator
 * factory. getSearchMetadata builds a JPQL query over EventStatisticsEntity, filtering by change
 * time, an optional event GUID and overlay criteria. It maps each row to a locator and reports any
 * failure through ExceptionUtil with code 552.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EventStatisticsLocatorImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.EventStatisticsEntity;
import com.zaldetra.arsys.server.persistence.EventStatisticsInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.EventStatisticsDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

/**
 * DAO for event statistics definitions (arevent_statistics). Ids come from their own ControlDAO
 * counter.
 */
public class EventStatisticsDAOImpl extends MetadataDAOImpl implements EventStatisticsDAO {

	/**
	 * Fills the inherited fields the base class works with; clazz ties this DAO to
	 * EventStatisticsEntity rows.
	 */
	public EventStatisticsDAOImpl(ControlDAO controlDao, JPAQueryHintProvider queryHintProvider) {
		this.controlDAO = controlDao;
		this.hintProvider = queryHintProvider;
		this.clazz = EventStatisticsEntity.class;
	}

	@Override
	public int getNewId() {
		// Each call takes the next value from the event statistics counter kept by ControlDAO.
		return controlDAO.getEventStatisticsNextID();
	}

	@Override
	protected int getObjectNotExistError() {
		// The error number used when a requested event statistics object does not exist.
		return 5201;
	}

	@Override
	protected String getInfoEntityClassName() {
		return EventStatisticsInfoEntity.class.getSimpleName();
	}

	@Override
	protected MetadataDefLocator createMetadataDefLocator(int objectId, String objectName, int overlayGroup) {
		return new EventStatisticsLocatorImpl(objectName, objectId, overlayGroup);
	}

	/**
	 * The statistics definitions of the event with the GUID changed after lastChangedTime, in the
	 * overlay groups given. Statistics definitions have no hidden ones, so includeHidden changes
	 * nothing.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<MetadataDefLocator> getSearchMetadata(String eventGuid, long lastChangedTime, int[] excludedConfigs,
			boolean includeHidden) throws ARException {
		List<MetadataDefLocator> result = new ArrayList<>();
		StringBuilder queryStr = new StringBuilder(
				"SELECT e.id, e.name, e.overlayGroup FROM EventStatisticsEntity e WHERE (e.timestamp > :timestamp)");
		// With a null eventGuid, no event condition is added and statistics of every event are
		// matched.
		if (eventGuid != null) {
			queryStr.append(" AND e.eventGuid = :eventGuid");
		}
		// Lets the base class add its overlay-group conditions for excludedConfigs against alias
		// e, before ORDER BY is appended.
		setOverlayCriteriaToSQL(queryStr, excludedConfigs, "e", true);
		// Ordering by id and then overlay group puts the rows of the same definition next to each
		// other in the result.
		queryStr.append(" ORDER BY e.id, e.overlayGroup");
		try {
			Query query = this.entityManager.createQuery(queryStr.toString());
			// Bound as a Long, for comparison with the timestamp column.
			query.setParameter("timestamp", Long.valueOf(lastChangedTime));
			// Bound only when the matching condition was appended, so the parameters always match
			// the query text.
			if (eventGuid != null) {
				query.setParameter("eventGuid", eventGuid);
			}
			for (Object[] row : (List<Object[]>) query.getResultList()) {
				String overlayGroup = (String) row[2];
				// The overlay group is read as text. Null or empty becomes 0; for example, the row
				// (7, "Stats", "1") becomes a locator with name Stats, id 7 and overlay group 1.
				// Text that is not a number throws NumberFormatException, which is caught below.
				result.add(createMetadataDefLocator((Integer) row[0], (String) row[1],
						overlayGroup == null || overlayGroup.isEmpty() ? 0 : Integer.parseInt(overlayGroup)));
			}
		} catch (Exception e) {
			// Any failure in building, running or mapping the query goes to ExceptionUtil with
			// code 552 and the exception text, at ERROR level in the SQL log.
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.toString(), LogLevel.ERROR, LogType.SQL, null);
		}
		return result;
	}
}
