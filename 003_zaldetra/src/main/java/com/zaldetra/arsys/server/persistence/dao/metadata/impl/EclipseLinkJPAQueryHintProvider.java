package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkInfoEntity;
import com.zaldetra.arsys.server.persistence.AssociationEntity;
import com.zaldetra.arsys.server.persistence.ContainerEntity;
import com.zaldetra.arsys.server.persistence.ContainerInfoEntity;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.EscalationInfoEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.FilterInfoEntity;
import com.zaldetra.arsys.server.persistence.FormEntity;
import com.zaldetra.arsys.server.persistence.FormInfoEntity;
import com.zaldetra.arsys.server.persistence.ListMenuEntity;
import com.zaldetra.arsys.server.persistence.LocalizableStringEntity;
import com.zaldetra.arsys.server.persistence.ProcessEntity;
import com.zaldetra.arsys.server.persistence.ViewEntity;
import com.zaldetra.arsys.server.persistence.constants.JPAFetchType;
import com.zaldetra.arsys.server.persistence.constants.JPAOperationType;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

/**
 * This class returns list of JPA Query hints. In case of EclipseLink, JPA Hints are mainly related to JPA BatchFetch and Join Fetch. 
 */
public class EclipseLinkJPAQueryHintProvider implements JPAQueryHintProvider
{
	/**
	 * Values for fetchType. The constructor that runs fixes the mode for the whole life of the
	 * provider.
	 */
	private final static int joinFetch = 0;
	private final static int batchFetch = 1;
	
	/**
	 * Holds joinFetch or batchFetch and chooses between the "eclipselink.join-fetch" and
	 * "eclipselink.batch" hint keys.
	 */
	private final int fetchType;

	/**
	 * Null in join-fetch mode. It is read only when fetchType is batchFetch, so the && checks
	 * never dereference it there. "NONE", in any case, turns off all hints.
	 */
	private final String batchFetchType;
	
	/** The entity hints. */
	private final Map<String,List<String>> entityHints = new HashMap<String,List<String>>();
	
	/**
	 * Instantiates a new eclipse link jpa query hint provider.
	 *
	 * @param includeLowerBatchFetch provides the Batch fetch type
	 */
	public EclipseLinkJPAQueryHintProvider(String includeLowerBatchFetch)
	{
		// Batch mode. The given string, upper-cased, becomes the default eclipselink.batch.type
		// unless a call passes its own JPAFetchType.
		this.fetchType = batchFetch;
		this.batchFetchType = includeLowerBatchFetch;
		populateEntityHints();
	}
	
	/**
	 * Instantiates a new eclipse link jpa query hint provider.
	 */
	public EclipseLinkJPAQueryHintProvider()
	{
		// Join-fetch mode. Every listed association is join-fetched and no batch type is set.
		this.fetchType = joinFetch;
		this.batchFetchType = null;
		populateEntityHints();
	}

	/**
	 * Creates Map for Class Name and corresponding list of associations (fields in a persistent class for which JPA Hints are needed to configured)
	 */
	protected void populateEntityHints()
	{
		// Keys are simple class names, so callers must pass getSimpleName() values, not qualified
		// names. Each path gets the alias or class name as a prefix in applyHints, e.g.
		// "FormEntity.field.joinMapping".
		entityHints.put(FormEntity.class.getSimpleName(), Arrays.asList("audit","archive","sort","index","field","resultListField","permission","vui","subadminGroup","field.joinMapping","field.viewMapping","field.vendorMapping","field.fieldPermission","vui.vuiDispPropEntity","vui.fieldDispProp"));
		entityHints.put(FormInfoEntity.class.getSimpleName(), Arrays.asList("permissions","vuiinfo","subadminGroup","vuiinfo.serverVuiDispPropEntity"));
		entityHints.put(FilterEntity.class.getSimpleName(), Arrays.asList("callEntities","exitEntities","gotoActionEntities","gotoEntities","messageEntities","logEntities","notifyEntities","processEntities","sqlEntities","svcActionEntities","pushAssignmentEntities","setAssignmentEntities","mappingEntities","notifyEntities.fieldIds"));
		entityHints.put(FilterInfoEntity.class.getSimpleName(), Arrays.asList("mappingEntities"));
		entityHints.put(ActiveLinkEntity.class.getSimpleName(), Arrays.asList("autoEntities","callEntities","closeEntities","commitEntities","ddeEntities","exitEntities","gotoActionEntities","gotoEntities","macroEntities","messageEntities","openEntities","processEntities","serviceActionEntities","sqlEntities","waitEntities","pushAssignmentEntities","setAssignmentEntities","setCharAssignmentEntities","mappingEntities","permissionEntities","macroEntities.params"));
		entityHints.put(ActiveLinkInfoEntity.class.getSimpleName(), Arrays.asList("mappingEntities","permission"));
		entityHints.put(ContainerEntity.class.getSimpleName(), Arrays.asList("permission","ctrSubadmin","ownerObj","reference","reference.refGroupId"));
		entityHints.put(ContainerInfoEntity.class.getSimpleName(), Arrays.asList("permission","ctrSubadmin","ownerObj"));
		entityHints.put(EscalationEntity.class.getSimpleName(), Arrays.asList("logEntities","notifyEntities","processEntities","sqlEntities","svcActionEntities","pushAssignmentEntities","setAssignmentEntities","mappingEntities","notifyEntities.fieldIds"));
		entityHints.put(EscalationInfoEntity.class.getSimpleName(), Arrays.asList("mappingEntities"));
		entityHints.put(ProcessEntity.class.getSimpleName(), Arrays.asList("flowElements", "processPermission","processVariables","flowElements.processActivityMultiInstanceEntity","processVariables.definitionReferenceProcessVariableEntity","processVariables.enumProcessVariableValues"));
		entityHints.put(LocalizableStringEntity.class.getSimpleName(), Arrays.asList("ownerObjects"));
		entityHints.put(ViewEntity.class.getSimpleName(), Arrays.asList("components","viewPermissions","components.viewComponentPermissions"));
		entityHints.put(ListMenuEntity.class.getSimpleName(), Arrays.asList("",""));
		entityHints.put(AssociationEntity.class.getSimpleName(), Arrays.asList("tags"));

	}

	/**
	 * Applies the JPA hints for a get operation on the persistence class to the query
	 *
	 * @param query the query  for which JPA hints are needed
	 * @param persistenceName the persistence name
	 * @param type the alias  
	 */
	@Override
	public void applyGetQueryHint(Query query, String persistenceName, String type, JPAFetchType fetchType)
	{
		applyGetHintForType(query,persistenceName,type, fetchType);
	}

	/**
	 * Returns List of JPA hints against the persistence class and its operation
	 *
	 * @param persistenceClass the persistence class
	 * @param jpaOperationType the jpa operation type
	 * @param operationPrefix the alias used as hint prefix
	 * @return the query hints for operation
	 */
	@Override
	public Map<String, Object> getQueryHintsForOperation(String persistenceClass, JPAOperationType jpaOperationType, String operationPrefix, JPAFetchType fetchType)
	{
		// LinkedHashMap keeps insertion order, so in batch mode "eclipselink.batch.type" comes
		// before "eclipselink.batch" and is set on the query first.
		Map<String, Object> jpaHintMap = new LinkedHashMap<String, Object>();
		// A null or unhandled operation type yields an empty map, never null.
		if(jpaOperationType !=null )
		{
			switch (jpaOperationType)
			{
			case GET:
				obtainHintForGet(jpaHintMap, persistenceClass,operationPrefix, fetchType);
				break;
			case MERGE:
				obtainHintForMerge(jpaHintMap, persistenceClass,operationPrefix,fetchType);
				break;
			default:
				break;
			}
		}
		// Turns the lists built by applyHints into Object[]. applyGetHintForType depends on this
		// to set one hint per path.
		convertHintMapValues(jpaHintMap);
		return jpaHintMap;
	}

	/**
	 * Convert hint map values.
	 *
	 * @param jpaHintMap the jpa hint map
	 */
	@SuppressWarnings("unchecked")
	private void convertHintMapValues(Map<String, Object> jpaHintMap)
	{
		if (jpaHintMap != null && jpaHintMap.size() > 0)
		{
			// Loops over a copy of the keys, so the put calls below do not touch the collection
			// being iterated.
			Set<String> keySet = new HashSet<String>(jpaHintMap.keySet());
			for (String mapKey : keySet)
			{
				if (jpaHintMap.get(mapKey) instanceof List<?>)
				{
					List<Object> currentValue = (List<Object>) jpaHintMap.get(mapKey);
					// For example, [FormEntity.audit, FormEntity.archive] becomes a two-element
					// Object[]. The batch.type String is left unchanged.
					jpaHintMap.put(mapKey, currentValue.toArray());
				}
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * Obtain hint for merge.
	 *
	 * @param jpaHintMap the jpa hint map
	 * @param persistenceClass the persistence class
	 * @param alias the alias
	 */
	private void obtainHintForMerge(Map<String, Object> jpaHintMap, String persistenceClass,String alias, JPAFetchType jpaFetchType)
	{
		String hintKey = null;
		boolean applyHint = false;
		// Same choice as in obtainHintForGet, so merge and get produce the same hints.
		if(fetchType == joinFetch)
		{
			hintKey="eclipselink.join-fetch";
			applyHint = true;
		}
		else if(fetchType == batchFetch && !batchFetchType.equalsIgnoreCase("NONE"))
		{
			// A per-call JPAFetchType overrides the default batch type from the constructor.
			if(jpaFetchType != null)
			{
				jpaHintMap.put("eclipselink.batch.type", jpaFetchType.getSpecificBatchType());
			}
			else
			{
				jpaHintMap.put("eclipselink.batch.type", batchFetchType.toUpperCase());
			}
			hintKey="eclipselink.batch";
			applyHint = true;
		}
		if(applyHint)
			applyHints(jpaHintMap, persistenceClass, alias, hintKey);
	}
	
	/**
	 * Obtain hint for get.
	 *
	 * @param jpaHintMap the jpa hint map
	 * @param persistenceClass the persistence class
	 * @param alias the alias
	 */
	private void obtainHintForGet(Map<String, Object> jpaHintMap, String persistenceClass, String alias, JPAFetchType jpaFetchType)
	{
		String hintKey = null;
		boolean applyHint = false;
		if(fetchType == joinFetch)
		{
			hintKey="eclipselink.join-fetch";
			applyHint = true;
		}
		else if(fetchType == batchFetch && !batchFetchType.equalsIgnoreCase("NONE"))
		{
			if(jpaFetchType != null) //if there is specific batch fetch configured for a field
			{
				jpaHintMap.put("eclipselink.batch.type", jpaFetchType.getSpecificBatchType());
			}
			else
			{
				jpaHintMap.put("eclipselink.batch.type", batchFetchType.toUpperCase());
			}
			hintKey="eclipselink.batch";
			applyHint = true;
		}
		if(applyHint)
			applyHints(jpaHintMap, persistenceClass, alias, hintKey);
	}

	/**
	 * Apply hints.
	 *
	 * @param jpaHintMap the jpa hint map
	 * @param persistenceClass the persistence class
	 * @param alias the alias
	 * @param hintKey the hint key
	 */
	private void applyHints(Map<String, Object> jpaHintMap, String persistenceClass, String alias, String hintKey)
	{
		// An unknown class name or an empty list adds nothing. In batch mode the map then holds
		// only the batch.type entry.
		List<String> associatedEntities = entityHints.get(persistenceClass);
		String actualHintValue = null;
		if (associatedEntities != null && associatedEntities.size() > 0)
		{
			for (String associatedEntity : associatedEntities)
			{
				if (associatedEntity != null)
				{
					// Check if the hint is applied against Main Entity or associated Entity 
					if (alias == null)
					{
					    // default Hint Value
						actualHintValue = persistenceClass + "." + associatedEntity;
					}
					else
					{
						// Hint Value will be different for associated entity, because it has root (parent) class as reference.
						actualHintValue = alias + "." + associatedEntity;
					}
					// Paths build up in one list per hint key. For example, alias "f" with "audit"
					// and "sort" gives ["f.audit", "f.sort"].
					@SuppressWarnings("unchecked")
					List<Object> multipleHints = (List<Object>) jpaHintMap.get(hintKey);
					if (multipleHints == null)
					{
						multipleHints = new ArrayList<Object>();
					}
					multipleHints.add(actualHintValue);
					jpaHintMap.put(hintKey, multipleHints);
				}
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * Apply get hint for type.
	 *
	 * @param query the query
	 * @param persistenceName the persistence name
	 * @param type the type
	 */
	private void applyGetHintForType(Query query, String persistenceName, String type, JPAFetchType fetchType)
	{
		// Classes with no entry in entityHints get no hints at all, not even the batch type.
		List<String> queryHints = entityHints.get(persistenceName);
		if (queryHints != null)
		{
			Map<String, Object> jpaHints = getQueryHintsForOperation(persistenceName, JPAOperationType.GET, type, fetchType);
			if (jpaHints != null && jpaHints.size() > 0)
			{
				for (String mapKey : jpaHints.keySet())
				{
					Object hintValue = jpaHints.get(mapKey);
					if (hintValue != null)
					{
						if (hintValue instanceof Object[])
						{
							Object[] multipleHints = (Object[]) hintValue;
							for (Object individualHint : multipleHints)
							{
								// Calls setHint once per path under the same key. EclipseLink adds
								// up repeated batch and join-fetch values rather than keeping only
								// the last one.
								query.setHint(mapKey, individualHint.toString());								
							}
						}
						else
						{
							query.setHint(mapKey, hintValue.toString());
						}
					}
				}
			}
			else
			{
				return;
			}
		}
	}
}
