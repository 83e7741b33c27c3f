/*
 * Adapts the shared metadata DAO base to menus by setting MenuEntity as the entity class and
 * supplying menu-specific hooks. It also runs JPQL directly against menu and character-field
 * entities. It finds menus by the form they query, repoints query and data-dictionary menus when a
 * form is renamed, and rewrites or clears the menu name stored on character fields when a menu is
 * renamed or deleted. Failures in the rename and reference queries go to ExceptionUtil under a
 * single error code. New ids come from the control DAO, either directly or through a synchronized
 * wrapper.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.MenuEntity;
import com.zaldetra.arsys.server.persistence.MenuInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class MenuDAOImpl extends MetadataDAOImpl {

	public MenuDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider hintProvider, SQLHelper sqlHelper) {
		this.controlDAO = controlDAO;
		this.hintProvider = hintProvider;
		clazz = MenuEntity.class;
		this.sqlHelper = sqlHelper;
	}

	@Override
	protected int getObjectNotExistError() {
		return 320;
	}

	@Override
	public int getNewId() {
		// shouldGetIdInNewTxn is inherited. When it is true, the id is fetched through the
		// synchronized path; otherwise it is fetched directly.
		if(shouldGetIdInNewTxn())
			return getMenuNextId();
		return controlDAO.getMenuNextID();
	}
	
	/**
	 * synchronized makes concurrent callers on this DAO instance take turns while fetching the
	 * next menu id.
	 */
	private synchronized int getMenuNextId() {
		return getMenuNextIdInNewTxn();
	}

	@Transactional(propagation = Propagation.REQUIRES_NEW)
	private int getMenuNextIdInNewTxn()
	{
		return controlDAO.getMenuNextID();
	}

	@Override
	protected String getInfoEntityClassName() {
	    return MenuInfoEntity.class.getSimpleName();
	}

    @Override
    protected MetadataDefLocator createMetadataDefLocator(int metadataId, String metadataName, int overlayGroup) {
        return new MenuLocatorImpl(metadataName, metadataId, overlayGroup);
    }

    /**
     * Renames origFormName to newFormName in query and data dictionary menus
     * @param origFormName - Old form name
     * @param newFormName - New form name
     * @return names of the Character Menus that contained a reference to origFormName, 
     * they were renamed to newFormName
     * @throws ARException
     */
    public List<String> renameFormInCharMenuQueryAndDD(String origFormName, String newFormName) throws ARException {
        // A set merges the names found in both menu kinds, so a menu returned by both queries is
        // reported only once. The order of the returned list follows the HashSet and is not fixed.
        Set<String> menusToBeInvalidated = new HashSet<>();
        renameFormInMenu(origFormName, newFormName, menusToBeInvalidated, "QueryMenuEntity");
        renameFormInMenu(origFormName, newFormName, menusToBeInvalidated, "DDMenuEntity");
        
        return new ArrayList<>(menusToBeInvalidated);
    }

    /**
     * Returns the lightweight Locators of all menus with the corresponding form
     * @param formName - Name of the form
     * @return locators built from the menu ids, names and overlay groups
     * @throws ARException
     */
    public List<MetadataDefLocator> getMenuLocators(String formName) throws ARException {
        // Matches menus whose arschema or sampleSchema equals the form name. DISTINCT collapses
        // duplicate id, name and overlay rows.
        String queryStr = 
                "SELECT DISTINCT ce.id , ce.name , ce.overlayGroup " +
                        "FROM QueryMenuEntity ce " +
                        "WHERE ce.arschema=:schemaName OR ce.sampleSchema=:schemaName";
        Query query = entityManager.createQuery(queryStr);
        query.setParameter("schemaName", formName);

        List<MetadataDefLocator> menuLocators = new ArrayList<>();
        List<Object[]> results = query.getResultList();

        for (Object[] obj : results) {
            // overlayGroup is read as a string. Null or empty becomes 0, and "1" becomes 1. A
            // non-numeric value makes parseInt throw NumberFormatException.
            int overlayGroup = 0;
            int menuId = (int) obj[0];
            String menuName = (String) obj[1];
            String overlayGroupStr = (String) obj[2];

            if (overlayGroupStr != null && overlayGroupStr.length() > 0) {
                overlayGroup = Integer.parseInt(overlayGroupStr);
            }

            menuLocators.add(createMetadataDefLocator(menuId, menuName, overlayGroup));
        }

        return menuLocators;
    }
    
    /**
     * The entity name is concatenated into the JPQL, so it must be a valid entity name such as
     * QueryMenuEntity or DDMenuEntity. Form names are bound as parameters. Matching menu names are
     * recorded before the bulk update rewrites their arschema.
     */
    private void renameFormInMenu(String origFormName, String newFormName, Set<String> menusToBeInvalidated, String menuEntityName)
            throws ARException {
        try {
            String queryStr = new StringBuilder("SELECT ce.name ").append("FROM ").append(menuEntityName)
                    .append(" ce ").append("WHERE ce.arschema=:oldSchemaName").toString();
            TypedQuery<String> selectQuery = entityManager.createQuery(queryStr, String.class);
            selectQuery.setParameter("oldSchemaName", origFormName);
            List<String> menuNames = selectQuery.getResultList();
            menusToBeInvalidated.addAll(menuNames);

            // With no matching menus there is nothing to rename, so the update is skipped.
            if (!menuNames.isEmpty()) {
                queryStr = new StringBuilder()
                        .append("UPDATE ").append(menuEntityName).append(" ce ")
                        .append("SET ce.arschema =:newSchemaName ")
                        .append("WHERE ce.arschema=:oldSchemaName")
                        .toString();
                Query updateQuery = entityManager.createQuery(queryStr);
                updateQuery.setParameter("newSchemaName", newFormName);
                updateQuery.setParameter("oldSchemaName", origFormName);
                updateQuery.executeUpdate();
            }
        } catch (Exception e) {
            // A failure in either query is passed on with code 552 and the exception's message.
            ExceptionUtil.handleException(e, 552, e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
    }
    
    /**
     * Updates all field references to the specified ChoiceMenu name
     * 
     * @param menuDef
     *        MetadataDef object required to get newName and oldName
     * 
     * @return data before the update for each of the affected SchemaEntity for
     *         which the corresponding field was affected
     * @throws ARException
     */
    public List<List<Object[]>> updateMenuReferences(CallContext context, MetadataDef menuDef) throws ARException {
    	return modifyMenu(menuDef, menuDef.getNewName());
    }
    
    /**
     * Removes all field references to the specified ChoiceMenu name
     * 
     * @param menuDef
     *        MetadataDef object required to get oldName
     * 
     * @return data before the update for each of the affected SchemaEntity for
     *         which the corresponding field was affected
     * @throws ARException
     */
    public List<List<Object[]>> deleteMenuReferences(CallContext context, MetadataDef menuDef) throws ARException {
    	// An empty new name clears the menu from each matching character field instead of renaming
    	// it.
    	return modifyMenu(menuDef, "");
    }
    
    private List<List<Object[]>> modifyMenu(MetadataDef menuDef, String newName) throws ARException {
		String oldName = menuDef.getName();
		// For definitions flagged isRxDefinition, the bundle id derived from the old name limits
		// the search to forms in that bundle. When there is no bundle id or it is empty, all forms
		// are searched.
		String bundleScope = (menuDef.isRxDefinition()) ? Definition.getBundleIdFromDefinitionName(oldName) : null;

		List<List<Object[]>> affectedSchemas = new ArrayList<>();
		String selectQueryStr = "SELECT cfe.fieldId, cfe.schemaId, cfe.overlayGroup " +
				"FROM CharFieldEntity cfe, FormEntity fe " +
				"WHERE cfe.schemaId = fe.id " +
				"AND cfe.charMenu = :oldName ";
		if (bundleScope != null && !bundleScope.isEmpty()) {
			selectQueryStr += "AND fe.bundleScope = :bundleScope ";	
		}
		// The ordering gives the returned pre-update rows a stable order by field, schema and
		// overlay group.
		selectQueryStr += "ORDER BY cfe.fieldId, cfe.schemaId, cfe.overlayGroup";
		// The update touches only schemas found by the select, so the bundle filter carries over
		// to it.
		String updateQueryStr = "UPDATE CharFieldEntity cfe " +
				"SET cfe.charMenu = :newName " +
				"WHERE cfe.charMenu = :oldName " +
				"AND cfe.schemaId IN :schemaIdList";

		try {
			Query selectQuery = entityManager.createQuery(selectQueryStr);
			selectQuery.setParameter("oldName", oldName);
			if (bundleScope != null && !bundleScope.isEmpty()) {
				selectQuery.setParameter("bundleScope", bundleScope);
			}
			List<Object[]> objList = selectQuery.getResultList();
			// The rows are captured before the update runs. The returned list therefore holds at
			// most one element: the field id, schema id and overlay group of each field that held
			// the old name.
			affectedSchemas.add(objList);

			if (objList != null) {
				// Schema ids are deduplicated as strings. For example, rows with schema ids 7, 7
				// and 9 give {"7","9"}, so a single update covers them.
				Set<String> schemaIdList = objList.stream()
						.map(result -> String.valueOf(result[1]))
						.collect(Collectors.toSet());
				if (!schemaIdList.isEmpty()) {
					Query updateQuery = entityManager.createQuery(updateQueryStr);
					updateQuery.setParameter("newName", newName);
					updateQuery.setParameter("oldName", oldName);
					updateQuery.setParameter("schemaIdList", schemaIdList);
					updateQuery.executeUpdate();
				}
			}
		} catch (Exception e) {
			// If handleException returns instead of throwing, whatever rows were already collected
			// are still returned.
			ExceptionUtil.handleException(e, 552, LogLevel.NOLOGERROR, LogType.SQL, null);
		}

		return affectedSchemas;
    }
    
}
