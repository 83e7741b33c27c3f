package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.FilterInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.FilterDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

/**
 * DAO for filters. Setting clazz to FilterEntity points the shared WorkflowDAOImpl logic at filter
 * rows; filters and escalations draw their ids from the same ControlDAO counter.
 */
public class FilterDAOImpl extends WorkflowDAOImpl implements FilterDAO {

	public FilterDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider hintProvider, SQLHelper sqlHelper) {
		this.controlDAO = controlDAO;
		this.hintProvider = hintProvider;
		this.clazz = FilterEntity.class;
		this.sqlHelper = sqlHelper;
	}

	@Override
	public int getNewId() {
		return controlDAO.getFilterNextID();
	}

	@Override
	protected int getObjectNotExistError() {
		return 323;
	}

	@Override
	protected MetadataDefLocator createMetadataDefLocator(int objectId, String objectName, int overlayGroup) {
		return new FilterLocatorImpl(objectName, objectId, overlayGroup);
	}

	@Override
	protected String getInfoEntityClassName() {
		return FilterInfoEntity.class.getSimpleName();
	}

	/** The ids of the filters that name the given filter as their error handler. */
	@Override
	@SuppressWarnings("unchecked")
	public List<Integer> getReferencesForErrorHandler(int filterId) throws ARException {
		List<Integer> ret = null;
		try {
			Query query = entityManager.createQuery(
					"SELECT DISTINCT f.id FROM FilterEntity f WHERE f.errorFilterId = :errorFilterId");
			query.setParameter("errorFilterId", filterId);
			ret = (List<Integer>) query.getResultList();
		} catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
		return ret;
	}

	/** The names of the filters with a call guide action that calls the named guide. */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getFiltersWithCallGuideAction(String guideName) throws ARException {
		List<String> ret = null;
		try {
			Query query = entityManager.createQuery(
					"SELECT DISTINCT ce.filter.name FROM FilterActionCallEntity ce WHERE ce.guideName = :guideName");
			query.setParameter("guideName", guideName);
			ret = (List<String>) query.getResultList();
		} catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
		return ret;
	}

	/** The scripts of the filters mapped to the form, by filter locator; filters without a script are left out. */
	@Override
	@SuppressWarnings("unchecked")
	public Map<MetadataDefLocator, String> getFilterScriptsForForm(int formId) throws ARException {
		Map<MetadataDefLocator, String> ret = new LinkedHashMap<>();
		try {
			Query query = entityManager.createQuery(
					"SELECT f.id, f.name, f.overlayGroup, f.script FROM FilterEntity f JOIN FilterMappingEntity m"
							+ " WHERE m.schemaId = :schemaId AND f.id = m.workflowObjectId AND f.overlayGroup = m.workflowOverlayGroup"
							+ " AND f.script IS NOT NULL ORDER BY f.id");
			query.setParameter("schemaId", formId);
			for (Object[] row : (List<Object[]>) query.getResultList()) {
				int overlayGroup = row[2] == null ? 0 : Integer.parseInt(row[2].toString());
				ret.put(createMetadataDefLocator((Integer) row[0], (String) row[1], overlayGroup), (String) row[3]);
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
		return ret;
	}

	/**
	 * Renames origForm to newForm in the push, set and service actions of filters and returns the
	 * distinct names of the filters whose actions changed.
	 */
	@Override
	public List<String> renameFormInFilterActions(String origForm, String newForm) throws ARException {
		Set<String> filtersToBeInvalid = new HashSet<>();
		renameFormInPushAction(origForm, newForm, filtersToBeInvalid, "FilterActionPushAssignmentEntity", "filter");
		renameFormInSetAction(origForm, newForm, filtersToBeInvalid, "FilterActionSetAssignmentEntity", "filter");
		renameFormInServiceAction(origForm, newForm, filtersToBeInvalid, "FilterActionServiceActionEntity", "filter");
		return new ArrayList<>(filtersToBeInvalid);
	}

	@Override
	public int getLastFilterId() {
		// controlDAO.getLastFilterID returns the next filter id to be created.
		return controlDAO.getLastFilterID() - 1;
	}

	/** Rows of (filter id, overlay group, field id, action index) of the set actions that name the field. */
	@Override
	public List<Object[]> getFieldNameRefsInFilterActions(int formId, String fieldName, String schemaName)
			throws ARException {
		return getFieldInSetAction(formId, fieldName, "FilterActionSetAssignmentEntity", "FilterEntity",
				"FilterMappingEntity");
	}
}
