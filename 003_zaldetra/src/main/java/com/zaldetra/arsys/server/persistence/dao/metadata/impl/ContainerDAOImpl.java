/*
 * Reads and maintains container metadata through JPA queries: searching containers changed after a
 * timestamp, finding the containers that reference an object, deleting and retargeting reference
 * rows, and listing the forms, workflow, menus, guides and packing lists tied to an application by
 * its name. Most methods build a JPQL string, log it when info logging is on, bind named
 * parameters and run it on the inherited entityManager. Query failures are passed to
 * ExceptionUtil.handleException with code 552. If that call returns instead of throwing, the
 * method returns whatever it held, often null. The name-to-application mapping methods also filter
 * rows against the deployable applications from a lazily fetched ContainerDAOManager.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.ContainerEntity;
import com.zaldetra.arsys.server.persistence.ContainerInfoEntity;
import com.zaldetra.arsys.server.persistence.ContainerPermissionEntity;
import com.zaldetra.arsys.server.persistence.CtrSubadminEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.OwnerObjEntity;
import com.zaldetra.arsys.server.persistence.ReferenceEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.ContainerDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ContainerDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

/**
 * Inherits entityManager, LOGGER, controlDAO, hintProvider, clazz and sqlHelper from
 * MetadataDAOImpl. The constructor sets the last four, while entityManager is not set in this
 * class.
 */
public class ContainerDAOImpl extends MetadataDAOImpl implements ContainerDAO
{
	/**
	 * Upper bound on how many names the mapping methods put in an IN clause. With 1 to 100 names
	 * the query is filtered to them. With null, empty or more than 100 names (say 150), no name
	 * filter is added and every mapping row is returned, so callers get entries beyond the names
	 * they asked for.
	 */
	private static final int MAPPING_IN_LIMIT = 100;
	/**
	 * Stays null until the first call to getImageService looks up the Spring bean, so code in this
	 * class reads it only through that getter.
	 */
	private ImageService imageService;
	/**
	 * Filled on first use by getContainerDAOManager. The mapping builders use it to fetch the
	 * deployable applications.
	 */
	private ContainerDAOManager daoManager;
	
    /**
     * clazz fixes ContainerEntity as the entity this DAO serves, and getObjects later passes its
     * simple name to the query hint provider.
     */
    public ContainerDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider hintProvider, SQLHelper sqlHelper) 
    {
        this.controlDAO = controlDAO;
        this.hintProvider = hintProvider;
        this.clazz = ContainerEntity.class;
        this.sqlHelper = sqlHelper;
    }

    /**
     * Hook for the inherited code that names the info entity paired with ContainerEntity by its
     * simple class name.
     */
    protected String getInfoEntityClassName()
    {
    	return ContainerInfoEntity.class.getSimpleName();
    }

    /**
     * Returns locators (id, name, overlay group) of containers whose timestamp is later than
     * changedSince, optionally narrowed by names, container types and ownership. A null or empty
     * list disables its filter. When searchForGloballyOwned is true and ownerForms is non-empty,
     * two queries run into the same result set: one for containers owned through a form named in
     * ownerForms, one for globally owned containers. Example: ownerForms=[F] with
     * searchForGloballyOwned=true yields the F-owned rows plus the globally owned rows, not only
     * rows meeting both conditions.
     */
    public List<MetadataDefLocator> getSearchMetadata(long changedSince, List<String> containerNames, 
    		   List<ContainerType> containerTypes,  List<String> ownerForms, boolean searchForGloballyOwned, int[] overlayGroups) throws ARException
    {
    	boolean searchForOwnerForms =  ownerForms != null && ! ownerForms.isEmpty();
    	boolean withOwners = searchForOwnerForms || searchForGloballyOwned;
    	// Both queries add into this one set, so rows from the second query join those of the
    	// first before toList is called.
    	NameOrderedSet<MetadataDefLocator>  queryResult = new NameOrderedSet<MetadataDefLocator>(containerNames);
    	LogContext logContext = ThreadLocalStorage.getLogContext();
    	try{    
    		StringBuilder sql = new StringBuilder("SELECT c.id, c.name, c.overlayGroup FROM ContainerEntity c");
    		StringBuilder sql2 = null;
    		if (withOwners)
    		{
    			// Owner filtering reads alias o, so the join is added only when an owner option is
    			// on. With the join, a container with several owner rows can come back once per
    			// owner row.
    			sql.append(" LEFT JOIN c.ownerObj o");
    		}
    		sql.append(" WHERE c.timestamp > :changedSince");
    		// Inherited helpers append the overlay-group and bundle-scope conditions for alias c.
    		// They run before the optional clauses, so sql2, copied later, carries them too.
    		this.setOverlayCriteriaToSQL(sql, overlayGroups, "c", true);
    		this.setBundleScopeEnabledCriteriaToSQL(sql, "c", true);
    		boolean hasContainerNames = (containerNames != null && !containerNames.isEmpty());
    		if (hasContainerNames)
    		{	
    			sql.append(" AND c.name in :containerNames");
    			
    		}
    		// ContainerType values are turned into their int codes for the IN comparison.
    		// containerTypesInt stays null when no types are given, and that null later decides
    		// whether the parameter is bound.
    		List<Integer> containerTypesInt = null;
    		if (containerTypes != null && !containerTypes.isEmpty())
    		{
    			containerTypesInt = new ArrayList<Integer>(containerTypes.size());
    			for(ContainerType ct : containerTypes)
    			{
    				containerTypesInt.add(ct.value());
    			}
    			sql.append(" AND c.containerType in :containerTypesInt");
    		}
    		if (withOwners)
    		{
    	    	// With the LEFT JOIN, a container that has no owner row also has a null
    	    	// o.containerId, so it passes this globally-owned test.
    	    	String globallyOwnedStr = " AND o.containerId IS NULL";
    	    	// With both owner options, the global condition goes only into a copy of the query
    	    	// taken now, before the owner-form clause below is added. The two conditions are
    	    	// searched separately and their results merged rather than ANDed in one WHERE.
    	    	if (searchForGloballyOwned && searchForOwnerForms)
    	    	{
    	    		sql2 = new StringBuilder(sql.toString());
    	    		sql2.append(globallyOwnedStr);
    	    		// Actual query is added after builds both queries
    	    	}
    	    	else if (searchForGloballyOwned)
    	    	{
    	    		sql.append(globallyOwnedStr);
    	    	}
	    	    // Keeps owner rows of object type 2 whose owner id belongs to a form named in
	    	    // ownerForms. This clause exists only in the main query, so :ownerForms is bound
	    	    // only there.
	    	    if (searchForOwnerForms)
	    	    {
	    	    	sql.append(" AND (o.ownerObjType = 2 AND o.ownerObjId IN (SELECT f.id FROM FormEntity f WHERE f.name in :ownerForms))");
	    	    }
    		}
	    	// Both queries get the same ordering, by container id and then overlay group.
	    	String orderBy = " ORDER BY c.id, c.overlayGroup";
    		sql.append(orderBy);
    		if (sql2 != null)
    		{
    			sql2.append(orderBy);
    		}
	    	String sqlStr = sql.toString();
    		// The log line lists the bound values in order, changedSince first, and leaves out
    		// those whose filter is off.
    		if (LOGGER.isInfoEnabled(logContext))
    		{
    			String message = sqlStr + ", ["+ changedSince;
    			if (hasContainerNames)
    			{	
    				message += ", " + containerNames.toString();
    			}
    			if (containerTypesInt != null)
    			{
    				message += ", " + containerTypesInt.toString();
    			}
    			if (searchForOwnerForms)
    			{
    				 message += ", " + ownerForms.toString();
    			}
    			message += "]";
    			LOGGER.info(logContext, message);
    		}
    		
	    	// Each named parameter is bound only when its clause was appended, because JPA rejects
	    	// a parameter name that does not appear in the query string.
	    	Query query = entityManager.createQuery(sqlStr);
    		query.setParameter("changedSince", changedSince);
    		if (hasContainerNames)
    		{	
    			query.setParameter("containerNames", containerNames);
    			
    		}
    		if (containerTypesInt != null)
    		{
    			query.setParameter("containerTypesInt", containerTypesInt);
    		}
	    	if (searchForOwnerForms)
	    	{
	    		query.setParameter("ownerForms", ownerForms);
	    	}	    	
	    	
	    	buildQueryResult(query.getResultList(), queryResult);
	    	
	    	// Second pass for globally owned containers. It reuses changedSince, names and types
	    	// but not ownerForms, since sql2 has no :ownerForms placeholder.
	    	if (sql2 != null)
	    	{
	    		sqlStr = sql2.toString();
	    		if (LOGGER.isInfoEnabled(logContext))
	    		{
	    			String message = sqlStr + ", ["+ changedSince;
	    			if (hasContainerNames)
	    			{	
	    				message += ", " + containerNames.toString();
	    			}
	    			if (containerTypesInt != null)
	    			{
	    				message += ", " + containerTypesInt.toString();
	    			}
	    			message += "]";
	    			LOGGER.info(logContext, message);
	    		}
	    		query = entityManager.createQuery(sqlStr);
	    		query.setParameter("changedSince", changedSince);
	    		if (hasContainerNames)
	    		{	
	    			query.setParameter("containerNames", containerNames);
	    			
	    		}
	    		if (containerTypesInt != null)
	    		{
	    			query.setParameter("containerTypesInt", containerTypesInt);
	    		}
	    		buildQueryResult(query.getResultList(), queryResult);
	    	}
    	}
    	catch(Throwable t)
    	{
			// Any failure lands here, including a NumberFormatException from a bad overlay group
			// in buildQueryResult. If the handler returns, the locators gathered so far are still
			// returned.
			ExceptionUtil.handleException(t, 552, t.getMessage(), LogLevel.NOLOGERROR, LogType.SQL,  logContext);
		}
    	List<MetadataDefLocator> result = queryResult.toList();
        return result;
    }

	/**
	 * Turns rows of [id, name, overlayGroup] into locators through createMetadataDefLocator.
	 * overlayGroup arrives as a String: null or "" becomes 0, "3" becomes 3, and non-numeric text
	 * throws NumberFormatException out to the caller's catch.
	 */
	private void buildQueryResult(List<Object[]> objects, NameOrderedSet<MetadataDefLocator> result) 
	{
		int metadataId = 0;
		String metadataName = null;
		int overlayGroup = 0;
		String overlayGroupStr = null;
		for(Object[] obj : objects)
		{
			metadataId = (Integer)obj[0];
			metadataName = (String)obj[1];
			overlayGroupStr = (String)obj[2];
			// Reset for each row so that a blank overlay group does not keep the previous row's
			// number.
			overlayGroup = 0;
			if (overlayGroupStr != null && overlayGroupStr.length() > 0)
			{
				overlayGroup = Integer.parseInt(overlayGroupStr);
			}
			result.add(createMetadataDefLocator(metadataId, metadataName, overlayGroup));
		}
	}

	/**
	 * Collects the ContainerEntity objects behind the reference rows that point at the given
	 * object. References whose container is null are skipped, and repeats collapse in the HashSet.
	 */
	public Set<ContainerEntity> getContainerEntities(int referenceType, int referenceObjId, int[] overlayGroups) throws ARException 
	{
		Set<ContainerEntity> containerEntities = new HashSet<ContainerEntity>();
		List<ReferenceEntity> referenceEntities = getReferenceEntities(referenceType, referenceObjId, overlayGroups);
		for (ReferenceEntity referenceEntity : referenceEntities)
        {
			ContainerEntity entity = referenceEntity.getContainer();
			if (entity != null)
			{
				containerEntities.add(entity);
			}
        }
		return containerEntities;
	}

    /**
     * Builds one locator per reference row from its containerId and overlay group string. A null
     * overlay group maps to 0, while an empty or non-numeric string makes Integer.valueOf throw
     * NumberFormatException.
     */
    public Set<MetadataDefLocator> getContainerLocators(int referenceType, int referenceObjId, int[] overlayGroups) throws ARException
    {
    	Set<MetadataDefLocator> containerLocators = new HashSet<MetadataDefLocator>();
        List<ReferenceEntity> referenceEntities = getReferenceEntities(referenceType, referenceObjId, overlayGroups);
        int containerId;
        String overlayGroup;
        for (ReferenceEntity referenceEntity : referenceEntities)
        {
        	containerId = referenceEntity.getContainerId();
        	overlayGroup = referenceEntity.getOverlayGroup();
        	containerLocators.add(new ContainerLocatorImpl(containerId, overlayGroup == null ? 0: Integer.valueOf(overlayGroup)));
        }
        return containerLocators;
    }

	/**
	 * Loads every ReferenceEntity whose referenceType and referenceObjId match, narrowed by the
	 * overlay criteria appended for alias re. Both getContainerEntities and getContainerLocators
	 * call it. After a handled failure it returns null.
	 */
	private List<ReferenceEntity> getReferenceEntities(int referenceType, int referenceObjId, int[] overlayGroups) throws ARException {
		List<ReferenceEntity> list = null;
		LogContext logContext = ThreadLocalStorage.getLogContext();
		try{
			StringBuilder queryStr = new StringBuilder("SELECT re from ReferenceEntity re where re.referenceType = :referenceType and re.referenceObjId = :referenceObjId");
			this.setOverlayCriteriaToSQL(queryStr, overlayGroups, "re", true);
			if (LOGGER.isInfoEnabled(logContext))
			{
				LOGGER.info(logContext, queryStr.toString()+", ["+ referenceType+","+ referenceObjId +"]");
			}
			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("referenceType", referenceType);
			query.setParameter("referenceObjId", referenceObjId);
			list = query.getResultList();	
		}
		catch(Throwable t)
		{
			ExceptionUtil.handleException(t, 552, t.getMessage(), LogLevel.NOLOGERROR, LogType.SQL,  logContext);
		}
		return list;
	}
    
    /**
     * Removes one reference through the persistence context. Under JPA, remove accepts only
     * entities managed by this entityManager and rejects detached instances.
     */
    public void deleteReference(ReferenceEntity refEntity) throws ARException
    {
    	LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
			entityManager.remove(refEntity);
		}
        catch(Throwable t)
        {
			ExceptionUtil.handleException(t, 552, t.getMessage(), LogLevel.NOLOGERROR, LogType.SQL,  logContext);
		}
    }

    /**
     * Bulk-deletes the reference rows that match container id, reference id and overlay group in
     * one statement, outside the persistence context. A null overlayGroup matches nothing under
     * SQL equality, so no row is deleted.
     */
    public void deleteReferenceOnly(int containerId, int referenceId, String overlayGroup) throws ARException
    {
    	LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            String sql = "delete from ReferenceEntity re where re.containerId = :containerId and re.referenceId = :referenceId and re.overlayGroup = :overlayGroup";
            if (LOGGER.isInfoEnabled(logContext))
    		{
    			LOGGER.info(logContext, sql+", ["+ referenceId + "]");
    		}
            Query query = entityManager.createQuery(sql);
            query.setParameter("referenceId", referenceId);
            query.setParameter("containerId", containerId);
            query.setParameter("overlayGroup", overlayGroup);
            query.executeUpdate();
            // Pushes any other pending changes of this persistence context to the database right
            // after the bulk delete.
            entityManager.flush();
        }
        catch(Throwable t)
        {
    		ExceptionUtil.handleException(t, 552, t.getMessage(), LogLevel.NOLOGERROR, LogType.SQL,  logContext);
    	}
    }

    /**
     * Repoints every reference of the given type from object oldId to newId in one bulk update.
     * Example: with oldId 10 and newId 12, each row of that type holding referenceObjId 10
     * afterwards holds 12. This method does not log the statement and passes a null log context on
     * failure.
     */
    public void updateReference(ReferenceType referenceType, int oldId, int newId) throws ARException
    {
        try
        {
            String queryStr = "UPDATE ReferenceEntity e SET e.referenceObjId = :newId WHERE e.referenceType = :referenceType AND e.referenceObjId = :oldId";
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("newId", newId);
            query.setParameter("referenceType", referenceType.intValue());
            query.setParameter("oldId", oldId);
            query.executeUpdate();
        }
        catch (Exception e)
        {
            ExceptionUtil.handleException(e, 552, e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
    }

    /**
     * Container ids are allocated by controlDAO's container counter.
     */
    @Override
    public int getNewId() 
    {
        return this.controlDAO.getContainerNextID();
    }

    @Override
	protected int getObjectNotExistError() 
    {
		return 8804;
	}

	/**
	 * Factory hook called by buildQueryResult. The constructor arguments here run name, id,
	 * overlay group, unlike the id-first constructor used elsewhere in this class.
	 */
	protected MetadataDefLocator createMetadataDefLocator(int metadataId, String metadataName, int overlayGroup)
	{
		return new ContainerLocatorImpl(metadataName, metadataId, overlayGroup);
	}

    /**
     * Maps filter names to the container that holds a type-2 reference to a form the filter is
     * mapped to. createObjectToApplicationMapping drops rows whose container is not a deployable
     * application. A filter tied to forms of two applications keeps the application from whichever
     * row comes later.
     */
    public Map<String, String> getFilterToApplicationMapping(Collection<String> filterNames) throws ARException
    {
    	Map<String, String> map = null;
    	String sql = "SELECT DISTINCT container.name ,filter.name FROM FilterEntity filter " +
    				 ", FilterMappingEntity filterMapping, ContainerEntity" +
    				 " container, ReferenceEntity reference " +
    		         "WHERE filter.id = filterMapping.workflowObjectId " +
    		         "AND filterMapping.schemaId = reference.referenceObjId " + 
    		         "AND reference.referenceType=2" +
    		         " AND container.id = reference.containerId";
    	boolean usedIn = false;    	
    	// The name filter applies only to 1 through MAPPING_IN_LIMIT names; otherwise the whole
    	// mapping is read.
    	if (filterNames != null && filterNames.size() > 0 && filterNames.size() <= MAPPING_IN_LIMIT) 
    	{
    		usedIn = true;
    		sql += " AND filter.name IN :names";
    	}
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		if (usedIn)
    		{	
    			query.setParameter("names", filterNames);
    		}
    		// Each row is [containerName, objectName], in the order of the SELECT list.
    		List<Object[]> applicationToFilterNames = query.getResultList();
    		map = createObjectToApplicationMapping(applicationToFilterNames);
    	}
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return map;
    }
    
    /**
     * Same shape as the filter mapping, joined through EscalationMappingEntity instead.
     */
    public Map<String, String> getEscalationToApplicationMapping(Collection<String> escalationNames) throws ARException
    {
    	Map<String, String> map = null;
    	String sql = "SELECT DISTINCT container.name ,escalation.name FROM EscalationEntity escalation " +
    				 ", EscalationMappingEntity escalationMapping, ContainerEntity" +
    				 " container, ReferenceEntity reference " +
    		         "WHERE escalation.id = escalationMapping.workflowObjectId " +
    		         "AND escalationMapping.schemaId = reference.referenceObjId " + 
    		         "AND reference.referenceType=2" +
    		         " AND container.id = reference.containerId";
    	boolean usedIn = false;    	
    	if (escalationNames != null && escalationNames.size() > 0 && escalationNames.size() <= MAPPING_IN_LIMIT) 
    	{
    		usedIn = true;
    		sql += " AND escalation.name IN :names";
    	}
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		if (usedIn)
    		{	
    			query.setParameter("names", escalationNames);
    		}
    		List<Object[]> applicationToEscalationNames = query.getResultList();
    		map = createObjectToApplicationMapping(applicationToEscalationNames);
    	}
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return map;
    }
    /**
     * Maps menu names to applications through char fields on referenced forms whose charMenu is
     * set. The key is the charMenu value itself.
     */
    public Map<String, String> getMenuToApplicationMapping(Collection<String> menuNames) throws ARException
    {
    	Map<String, String> map = null;
    	String sql = "SELECT DISTINCT container.name ,charField.charMenu FROM CharFieldEntity charField, " + 
    			"ContainerEntity container, ReferenceEntity reference " +
                 "WHERE charField.charMenu IS NOT null " + "AND charField.schemaId = reference.referenceObjId " + 
                 "AND reference.referenceType=2" +
                 " AND container.id = reference.containerId";
    	boolean usedIn = false;
    	if (menuNames != null && menuNames.size() > 0 && menuNames.size() <= MAPPING_IN_LIMIT) 
    	{
    		usedIn = true;
    		sql += " AND charField.charMenu IN :names";
    	}
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		if (usedIn)
    		{	
    			query.setParameter("names", menuNames);
    		}
    		List<Object[]> applicationToMenuNames = query.getResultList();
    		map = createObjectToApplicationMapping(applicationToMenuNames);
    	}
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return map;
    }  

    /**
     * Same shape as the filter mapping, joined through ActiveLinkMappingEntity.
     */
    public Map<String, String> getActlinkToApplicationMapping(Collection<String> actlinkNames) throws ARException
    {
    	Map<String, String> map = null;
    	String sql = "SELECT DISTINCT container.name ,activeLink.name FROM ActiveLinkEntity activeLink " +
						 ", ActiveLinkMappingEntity activeLinkMapping, ContainerEntity" +
						 " container, ReferenceEntity reference " +
		                 "WHERE activeLink.id = activeLinkMapping.workflowObjectId " +
		                 "AND activeLinkMapping.schemaId = reference.referenceObjId " + 
		                 "AND reference.referenceType=2" +
		                 " AND container.id = reference.containerId";
    	boolean usedIn = false;		
    	if (actlinkNames != null && actlinkNames.size() > 0 && actlinkNames.size() <= MAPPING_IN_LIMIT) 
    	{
    		usedIn = true;
    		sql += " AND activeLink.name IN :names";
    	}
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		if (usedIn)
    		{	
    			query.setParameter("names", actlinkNames);
    		}
    		List<Object[]> applicationToActLinkNames = query.getResultList();
    		map = createObjectToApplicationMapping(applicationToActLinkNames);
    	}
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return map;
    }
    
    /**
     * Builds application name to set of container names from two sources. The first is containers
     * owned through OwnerObjEntity by objects that a container references with type 2. The second
     * is containers referenced with type 6 by containers of type 2. The second result is merged
     * into the first map.
     */
    public Map<String, HashSet<String>> getApplicationToContainerMapping(Collection<String> containerNames) throws ARException
    {
    	Map<String, HashSet<String>> map = null;
		// Containers owned by application forms, and packing lists referenced by applications
		String sql1 = "SELECT DISTINCT container.name, refContainer.name FROM ContainerEntity refContainer, OwnerObjEntity ownerObj, ContainerEntity" +
				" container, ReferenceEntity reference WHERE (refContainer.id = ownerObj.containerId AND ownerObj.ownerObjId = reference.referenceObjId AND reference.referenceType=2 AND container.id = reference.containerId)";
		String sql2 = "SELECT DISTINCT container.name, refContainer.name FROM ContainerEntity refContainer, ContainerEntity container, ReferenceEntity reference WHERE (refContainer.id = reference.referenceObjId " +
				"AND reference.referenceType=6 AND container.id = reference.containerId AND container.containerType=2)";
    	boolean usedIn = false;
    	// The IN clause goes into both strings together, so :names is bound on both queries or on
    	// neither.
    	if (containerNames != null && containerNames.size() > 0 && containerNames.size() <= MAPPING_IN_LIMIT) 
    	{
    		usedIn = true;
    		sql1 += " AND refContainer.name IN :names";
    		sql2 += " AND refContainer.name IN :names";
    	}		    
	    LogContext logContext = ThreadLocalStorage.getLogContext();
    	try
    	{	
    		if (LOGGER.isInfoEnabled(logContext))
    		{		
    			LOGGER.info(logContext, sql1);
    		}
    		Query query = entityManager.createQuery(sql1);
    		if (usedIn)
    		{	
    			query.setParameter("names", containerNames);
    		}
    		List<Object[]> applicationToContainerNames = query.getResultList();
    		map = createApplicationToObjectMapping(applicationToContainerNames);
    		
    		if (LOGGER.isInfoEnabled(logContext))
    		{		
    			LOGGER.info(logContext, sql2);
    		}
    		query = entityManager.createQuery(sql2);
    		if (usedIn)
    		{	
    			query.setParameter("names", containerNames);
    		}
    		applicationToContainerNames = query.getResultList();
    		// The merge changes the map built from the first query in place and returns it.
    		map = addToApplicationToObjectMapping(map, applicationToContainerNames);
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  logContext);
    	}
    	return map;
    }    
    /**
     * Lists names of forms that the container named applicationName references with type 2.
     * Returns null if the query fails and the handler returns.
     */
    public List<String> getApplicationForms(String applicationName) throws ARException
    {
    	List<String> formNames = null;
    	String sql = "SELECT DISTINCT formEntity.name FROM FormEntity formEntity, ContainerEntity" + 
    				 " containerEntity, ReferenceEntity referenceEntity " +
                     "WHERE referenceEntity.referenceType=2 AND containerEntity.name= :applicationName "
                     + "AND containerEntity.id = referenceEntity.containerId AND formEntity.id = referenceEntity.referenceObjId";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		formNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return formNames;
    }

    /**
     * Same pattern with reference type 16 joined to ViewEntity. Failures use the handleException
     * overload without a message.
     */
    public List<String> getApplicationViews(String applicationName) throws ARException
    {
    	List<String> viewNames = null;
    	String sql = "SELECT DISTINCT viewEntity.name FROM ViewEntity viewEntity, ContainerEntity" + 
    				 " containerEntity, ReferenceEntity referenceEntity " +
                     "WHERE referenceEntity.referenceType=16 AND containerEntity.name= :applicationName "
                     + "AND containerEntity.id = referenceEntity.containerId AND viewEntity.id = referenceEntity.referenceObjId";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		viewNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return viewNames;
    }
    
    /**
     * Same pattern with reference type 12 joined to ProcessEntity.
     */
    public List<String> getApplicationProcesses(String applicationName) throws ARException
    {
    	List<String> processNames = null;
    	String sql = "SELECT DISTINCT processEntity.name FROM ProcessEntity processEntity, ContainerEntity" + 
    				 " containerEntity, ReferenceEntity referenceEntity " +
                     "WHERE referenceEntity.referenceType=12 AND containerEntity.name= :applicationName "
                     + "AND containerEntity.id = referenceEntity.containerId AND processEntity.id = referenceEntity.referenceObjId";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		processNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return processNames;
    }   
    /**
     * Reference type 13 joined to MenuEntity. This differs from getApplicationMenus, which reads
     * charMenu values from fields.
     */
    public List<String> getApplicationRxMenus(String applicationName) throws ARException
    {
    	List<String> menuNames = null;
    	String sql = "SELECT DISTINCT menuEntity.name FROM MenuEntity menuEntity, ContainerEntity" + 
    				 " containerEntity, ReferenceEntity referenceEntity  " +
                     "WHERE referenceEntity.referenceType=13 AND containerEntity.name= :applicationName "
                     + "AND  containerEntity.id = referenceEntity.containerId AND menuEntity.id = referenceEntity.referenceObjId";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		menuNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return menuNames;
    }
    
    /**
     * Same pattern with reference type 14 joined to AssociationEntity.
     */
    public List<String> getApplicationRxAssociations(String applicationName) throws ARException
    {
    	List<String> associationNames = null;
    	String sql = "SELECT DISTINCT associationEntity.name FROM AssociationEntity associationEntity, ContainerEntity" + 
    				 " containerEntity, ReferenceEntity referenceEntity  " +
                     "WHERE referenceEntity.referenceType=14 AND containerEntity.name= :applicationName "
                     + "AND  containerEntity.id = referenceEntity.containerId AND associationEntity.id = referenceEntity.referenceObjId";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		associationNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return associationNames;
    }  
    /**
     * The subquery collects the ids of forms that the application references with type 2. A filter
     * qualifies when any of its mappings points at one of those forms.
     */
    public List<String> getApplicationFilters(String applicationName) throws ARException
    {
    	List<String> filterNames = null;
    	String sql = "SELECT DISTINCT f.name FROM FilterEntity f , FilterMappingEntity m " +
                	 "WHERE f.id = m.workflowObjectId AND m.schemaId in (SELECT s.id from FormEntity s, ContainerEntity c, ReferenceEntity r where r.referenceType=2" +
                	 " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";	
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		filterNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return filterNames;
    }
    /**
     * Same subquery through EscalationMappingEntity. Without DISTINCT, one row is returned per
     * matching mapping.
     */
    public List<String> getApplicationEscalations(String applicationName) throws ARException
    {
    	List<String> filterNames = null;
    	String sql = "SELECT f.name FROM EscalationEntity f , EscalationMappingEntity m " +
                	 "WHERE f.id = m.workflowObjectId AND m.schemaId in (SELECT s.id from FormEntity s, ContainerEntity c, ReferenceEntity r where r.referenceType=2" +
                	 " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";	
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		filterNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return filterNames;
    }
    /**
     * Same subquery through ActiveLinkMappingEntity.
     */
    public List<String> getApplicationActlinks(String applicationName) throws ARException
    {
    	List<String> filterNames = null;
    	String sql = "SELECT DISTINCT f.name FROM ActiveLinkEntity f , ActiveLinkMappingEntity m " +
                	 "WHERE f.id = m.workflowObjectId AND m.schemaId in (SELECT s.id from FormEntity s, ContainerEntity c, ReferenceEntity r where r.referenceType=2" +
                	 " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";	
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		filterNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return filterNames;
    }
    /**
     * Concatenates two lists. The first holds direct associations whose secondaryForm is one of
     * the application's forms; the second holds indirect associations whose associationForm is.
     * Neither query uses DISTINCT.
     */
    public List<String> getApplicationAssociations(String applicationName) throws ARException
    {
    	List<String> associationNames = null;
    	String sql = "SELECT f.name FROM DirectAssociationEntity f WHERE f.secondaryForm" +
                 " in (SELECT s.id from FormEntity s, ContainerEntity c,"
                 + " ReferenceEntity r where r.referenceType=2" +
                 " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		associationNames = query.getResultList();
    		sql = "SELECT f.name FROM IndirectAssociationEntity f WHERE f.associationForm" +
                   " in (SELECT s.id from FormEntity s, ContainerEntity c, ReferenceEntity r where r.referenceType=2" +
                   " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";
    		query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		// Appends to the list returned by the first getResultList, so that same list object is
    		// what the method returns.
    		associationNames.addAll(query.getResultList());
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException (t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return associationNames;
    }
    /**
     * Collects distinct non-null charMenu values from char fields on forms the application
     * references with type 2.
     */
    public List<String> getApplicationMenus(String applicationName) throws ARException
    {
    	List<String> menuNames = null;
    	String sql = "SELECT DISTINCT f.charMenu FROM CharFieldEntity f " +
                     "WHERE f.charMenu is not null AND f.schemaId in" +
                 " (SELECT s.id from FormEntity s, ContainerEntity c, ReferenceEntity r where r.referenceType=2" +
                 " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		menuNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return menuNames;
    }  
    
    /**
     * Looks up the Spring bean on the first call and reuses the cached instance afterwards.
     */
    private ImageService getImageService() {
    	if (imageService == null) 
    	{
    		imageService = (ImageService) ContextFactory.createSpringBean("imageService");
    	}
    	return imageService;
    }
    
    /**
     * Same lazy lookup, for the manager whose deployable applications filter the mappings.
     */
    private ContainerDAOManager getContainerDAOManager()
    {
    	if(daoManager==null)
    	{
    		daoManager = (ContainerDAOManager)ContextFactory.createSpringBean("containerDAOManager");
    	}
        return daoManager;
    }
        
    /**
     * Delegates to ImageService with the thread's call context. There is no query or exception
     * handling here.
     */
    public List<String> getApplicationImages(String applicationName) throws ARException {
		List<String> imageNames = getImageService().getListImage(
				ThreadLocalStorage.getCallContext(), applicationName);
		return imageNames;
	}
    
    /**
     * Lists containers of type 1 owned, through OwnerObjEntity, by any form the application
     * references with type 2.
     */
    public List<String> getApplicationActlinkGuides(String applicationName) throws ARException {
    	List<String> actlinkGuildeNames = null;
    	String sql = "SELECT DISTINCT fg.name FROM ContainerEntity fg, OwnerObjEntity o WHERE fg.containerType = 1"
    				 + " and fg.id = o.containerId and o.ownerObjId in "
                     + "(SELECT s.id from FormEntity s, ContainerEntity c, ReferenceEntity r where r.referenceType=2" +
                 	 " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		actlinkGuildeNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return actlinkGuildeNames;
    }
    
    /**
     * Same owner-based query, for containers of type 4.
     */
    public List<String> getApplicationFilterGuides(String applicationName) throws ARException {
    	List<String> filterGuildeNames = null;
    	String sql = "SELECT DISTINCT fg.name FROM ContainerEntity fg, OwnerObjEntity o WHERE fg.containerType = 4"
    				 + " and fg.id = o.containerId and o.ownerObjId in "
                     + "(SELECT s.id from FormEntity s, ContainerEntity c, ReferenceEntity r where r.referenceType=2" +
                 	 " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		filterGuildeNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return filterGuildeNames;
    }
    
    /**
     * Same owner-based query, for containers of type 5.
     */
    public List<String> getApplicationWebServices(String applicationName) throws ARException {
    	List<String> webServiceNames = null;
    	String sql = "SELECT DISTINCT fg.name FROM ContainerEntity fg, OwnerObjEntity o WHERE fg.containerType = 5"
   				 + " and fg.id = o.containerId and o.ownerObjId in "
                    + "(SELECT s.id from FormEntity s, ContainerEntity c, ReferenceEntity r where r.referenceType=2" +
                	 " and c.name= :applicationName and c.id = r.containerId and s.id = r.referenceObjId)";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		webServiceNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return webServiceNames;
    }
    
    /**
     * Returns containers of type 3 that the application references directly with type 6, not
     * through its forms.
     */
    public List<String> getApplicationPackingLists(String applicationName) throws ARException {
    	List<String> packingListNames = null;
    	String sql = "SELECT fg.name FROM ContainerEntity fg where fg.containerType = 3"
    				 + " and fg.id in (SELECT r.referenceObjId FROM ContainerEntity c, ReferenceEntity r  where c.name = :applicationName and c.id = r.containerId and r.referenceType = 6)";
    	try
    	{
    		Query query = entityManager.createQuery(sql);
    		query.setParameter("applicationName", applicationName);
    		packingListNames = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return packingListNames;
    }
    
	/**
	 * Returns id and overlay-group locators for type-1 containers that have an ENTRYPOINT_ORDER
	 * reference with referenceObjId 0. Results are narrowed by the inherited overlay criteria for
	 * alias ag and ordered by id, then overlay group.
	 */
	public List<MetadataDefLocator> getEntryPointActlinkGuides(int[] overlayGroups) throws ARException {
		List<MetadataDefLocator> containerLocators = new ArrayList<MetadataDefLocator>();
		StringBuilder sql = new StringBuilder("SELECT ag.id, ag.overlayGroup FROM ContainerEntity ag")
				.append(" WHERE" )
				.append(" ag.containerType = 1 AND")
				.append( " ag.id IN")
				.append( " (SELECT re.containerId FROM ReferenceEntity re WHERE re.referenceType = :referenceType AND re.referenceObjId = :referenceObjId)");
		this.setOverlayCriteriaToSQL(sql, overlayGroups, "ag", true);
		sql.append(" ORDER BY ag.id, ag.overlayGroup");
		try
		{
			Query query = entityManager.createQuery(sql.toString());
			query.setParameter("referenceType", ReferenceType.ENTRYPOINT_ORDER.intValue());
			query.setParameter("referenceObjId", 0);
			List<Object[]> results = query.getResultList();
            for ( Object[] objects : results )
            {
            	
                int containerId = ((Integer) objects[0]).intValue();
                int overlayGroup = 0;
                try
                {
                	// Integer.parseInt throws NumberFormatException for null, empty and
                	// non-numeric text, so such rows are dropped here, whereas buildQueryResult
                	// maps null and empty to 0. Example: "1" gives 1, while "" drops the row.
                	overlayGroup = Integer.parseInt((String)objects[1]);
                }
                catch(NumberFormatException e)
                {
                	// skip rows without a numeric overlay group
                	continue;
                }
                containerLocators.add(new ContainerLocatorImpl(containerId, overlayGroup));
            }
		}
		catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
		return containerLocators;
	}
	
	/**
	 * Turns [containerName, objectName] rows into objectName to containerName, keeping only rows
	 * whose container is a deployable application. Empty input returns an empty map without
	 * calling the DAO manager, and a null application collection also yields an empty map. For
	 * rows (AppA, X) then (AppB, X), X maps to AppB because put overwrites.
	 */
	private Map<String, String> createObjectToApplicationMapping(List<Object[]> applicationToObjectNames)
	{
		Map<String, String> objToApp = new HashMap<String, String>();
		if (!applicationToObjectNames.isEmpty())
		{
			Collection<ApplicationContainer> appContainers = getContainerDAOManager().getDeployableApplications();
			if (appContainers != null)
			{
				// A HashSet of names gives a constant-time membership test for each row.
				Collection<String> appNames = new HashSet<String>();
				for (ApplicationContainer appContainer : appContainers)
				{
					appNames.add(appContainer.getName());
				}
				for(Object[] objects : applicationToObjectNames)
				{
					String containerName = (String)objects[0];
					if (appNames.contains(containerName))
					{
						String objectName = (String)objects[1];
						objToApp.put(objectName, containerName);
					}
				}	
				return objToApp;
			}
		}
		return objToApp;
	}

	/**
	 * Groups [appName, objectName] rows into appName to set of object names, for deployable
	 * applications only. A null application collection yields an empty map. The membership test
	 * runs against a List, so each row scans all application names.
	 */
	private Map<String, HashSet<String>> createApplicationToObjectMapping(List<Object[]> applicationToObjectNames) throws ARException
	{
		Map<String, HashSet<String>> ret = new HashMap<String, HashSet<String>>();
		
		Collection<ApplicationContainer> appContainers = getContainerDAOManager().getDeployableApplications();
		if (appContainers != null)
		{
			List<String> deployableApps = new ArrayList<String>(appContainers.size());
			Iterator<ApplicationContainer> it = appContainers.iterator();
			while (it.hasNext())
			{
				ApplicationContainer container = it.next();
				deployableApps.add(container.getName());
			}
			for(Object[] objects : applicationToObjectNames)
			{
				String appName = (String)objects[0];
				if (deployableApps.contains(appName))
				{
					String objectName = (String)objects[1];
					Set<String> hset = ret.get(appName);
					if (hset == null)
					{
						hset = new HashSet<String>();
						ret.put(appName, (HashSet<String>) hset);
					}
					hset.add(objectName);
				}
			}
			return ret;
		}	
		return ret;
	}
	
	/**
	 * Same grouping as createApplicationToObjectMapping, but it adds into existingMap in place and
	 * returns it. An application not yet present gets a new set, and names already in a set are
	 * not added twice.
	 */
	private Map<String, HashSet<String>> addToApplicationToObjectMapping(Map<String, HashSet<String>> existingMap, List<Object[]> applicationToObjectNames)
	{
		Collection<ApplicationContainer> appContainers = getContainerDAOManager().getDeployableApplications();
		if (appContainers != null)
		{
			List<String> deployableApps = new ArrayList<String>(appContainers.size());
			Iterator<ApplicationContainer> it = appContainers.iterator();
			while (it.hasNext())
			{
				ApplicationContainer container = it.next();
				deployableApps.add(container.getName());
			}
			for(Object[] objects : applicationToObjectNames)
			{
				String appName = (String)objects[0];
				if (deployableApps.contains(appName))
				{
					String objectName = (String)objects[1];
					Set<String> hset = existingMap.get(appName);
					if (hset == null)
					{
						hset = new HashSet<String>();
						existingMap.put(appName, (HashSet<String>) hset);
					}
					
					if (!hset.contains(objectName))
					{
						hset.add(objectName);
					}
				}
			}
			return existingMap;
		}	
		return existingMap;
	}
	
	/**
	 * After the base class moves the container itself to the new overlay group, the four child
	 * entity types keyed by containerId are moved the same way. This keeps their rows on the same
	 * overlay group as the container.
	 */
	@Override
	public void updateCofo(int id, int oldOverlayGroup, int newOverlayGroup, int overlayProp, String lastChanged, long timestamp) throws ARException 
	{
		super.updateCofo(id, oldOverlayGroup, newOverlayGroup, overlayProp, lastChanged, timestamp);
		Class[] childTypes = {ContainerPermissionEntity.class, CtrSubadminEntity.class, OwnerObjEntity.class, ReferenceEntity.class};
		for(Class<?> childType: childTypes)
		{
			changeOverlayGroup(childType.getSimpleName(), "containerId", id, oldOverlayGroup, newOverlayGroup);
		}
	}
	/**
	 * Returns the ids of all containers of type 2, with no overlay or bundle criteria applied.
	 */
	@Override
	public List<Integer> getAllApplicationContainerIds() throws ARException
	{
		List<Integer> applicationContainerIds = new ArrayList<Integer>();
		String sql = "SELECT containerEntity.id From ContainerEntity containerEntity where containerEntity.containerType = 2";
		
		try
    	{
    		Query query = entityManager.createQuery(sql);
    		applicationContainerIds = query.getResultList();
    	}    	
    	catch(Throwable t)
    	{
    		ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL,  null);
    	}
    	return applicationContainerIds;
	}
	
	/**
	 * One less than the control DAO's last container id; for example, 51 yields 50.
	 */
	@Override
	public int getLastContainerId() {
        return this.controlDAO.getLastContainerID()-1;
    }

	/**
	 * Pages containers of one type by id range: from is exclusive and to is inclusive, so from=0,
	 * to=100 covers ids 1 through 100, ordered by overlay group rather than id. Hints apply only
	 * when a hint provider is set. Failures here are reported at ERROR level rather than
	 * NOLOGERROR.
	 */
	@SuppressWarnings("unchecked")
	public List<ManagedObjectEntity> getObjects(int from, int to, ContainerType type) throws ARException 
	{	
		StringBuilder queryStr = new StringBuilder("SELECT e FROM "+ ContainerEntity.class.getSimpleName());
        queryStr.append(" e WHERE");
        queryStr.append(" e.id > :from AND e.id <= :to AND e.containerType = :type");
        queryStr.append(" ORDER BY e.overlayGroup");
     
        String sql = queryStr.toString();
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (LOGGER.isInfoEnabled(logContext))
	    {  
	    	 StringBuilder message = new StringBuilder(sql);
	    	 message.append(", [").append(from);
	    	 message.append(", ").append(to);
	         message.append(']');
	         LOGGER.info(logContext, message.toString());
	    }
	    
	    List<ManagedObjectEntity> list = null;
	    try
	    {
	    	Query query = entityManager.createQuery(sql);
	    	query.setParameter("from", from);
	    	query.setParameter("to", to);
	        query.setParameter("type", type.value());
	        if (hintProvider != null)
	  	    {
	  	    	hintProvider.applyGetQueryHint(query, clazz.getSimpleName(), "e", null);
	  	    }
	        list = query.getResultList();  
	    }
	    catch(Exception e)
	    {
	    	ExceptionUtil.handleException(e, 552, e.toString(), LogLevel.ERROR, LogType.SQL,  logContext);
	    }
		return list;
	}
}
