/*
 * Exposes definition pages for a bundle's content by passing queries to the platform services for
 * associations, documents, events, named lists, processes, records, rules, views and web APIs,
 * then filtering what comes back. Each getter first changes the query parameters in place through
 * processParameters, then calls the matching service. It passes the returned page through
 * processDataPage, which drops entries and lowers the total count. Definition pages keep entries
 * whose customization perspective and internal flag allow it. The record instance provider page
 * keeps only record definitions that export data, are not internal, and pass a platform-name check
 * against the thread's bundle scope.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.bundle.BundleContentProviderService;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.CustomizationPerspective;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class BundleContentProviderServiceImpl implements BundleContentProviderService, Service
{
	/**
	 * Property keys used both to request values through property selections and to read them back
	 * from map-shaped results.
	 */
	private static String INTERNAL_PROPERTY = "internal";
	private static String SHOULD_EXPORT_DATA_PROPERTY = "shouldExportData";
	private static String NAME_PROPERTY = "name";
	
	/**
	 * Names and bundle scopes starting with this prefix count as platform ones in
	 * shouldRemoveRecordDefName.
	 */
	private static String PLATFORM_BUNDLE_NAME_PREFIX = "com.zaldetra.arsys";
	
	private AssociationService associationService;
	private DocumentService documentService;
	private EventService eventService;
	private NamedListService namedListService;
	private ProcessService processService;
	private RecordService recordService;
	private RuleService ruleService;
	private ViewService viewService; 
	private WebApiService webApiService;
	
	public void setAssociationService(AssociationService associationService){
		this.associationService = associationService;
	}
	
	public void setDocumentService(DocumentService documentService){
		this.documentService = documentService;
	}
	
	public void setEventService(EventService eventService){
		this.eventService = eventService;
	}
	
	public void setNamedListService(NamedListService namedListService){
		this.namedListService = namedListService;
	}
	
	public void setProcessService(ProcessService processService){
		this.processService = processService;
	}
	
	public void setRecordService(RecordService recordService){
		this.recordService = recordService;
	}
	
	public void setRuleService(RuleService ruleService){
		this.ruleService = ruleService;
	}
	
	public void setViewService(ViewService viewService){
		this.viewService = viewService;
	}
	
	public void setWebApiService(WebApiService webApiService){
		this.webApiService = webApiService;
	}

    @Override
    public DataPage getAssociationDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	// The caller's parameters are changed before the query, so a reused parameter object still
    	// carries the added predicates and selections.
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = associationService.getAssociationDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    @Override
    public DataPage getDocumentDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = documentService.getDocumentDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    @Override
    public DataPage getEventDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = eventService.getEventDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
    }

    @Override
    public DataPage getEventStatisticsDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = eventService.getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    @Override
    public DataPage getNamedListDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = namedListService.getNamedListDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    @Override
    public DataPage getProcessDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = processService.getProcessDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    @Override
    public DataPage getRecordDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = recordService.getRecordDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    @Override
    public DataPage getRuleDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = ruleService.getRuleDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    @Override
    public DataPage getViewDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = viewService.getViewDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    @Override
    public DataPage getWebApiDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
	{
    	processParameters(dataPageQueryParameters, true);
    	DataPage dataPage = webApiService.getWebApiDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, true);
	}

    /**
     * Runs the record definition query but adds record-specific selections and filters, so the
     * page lists record definitions whose data may be exported rather than all definitions.
     */
    @Override
    public DataPage getRecordInstanceProviderDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
    	processParameters(dataPageQueryParameters, false);
    	DataPage dataPage = recordService.getRecordDefinitionDataPage(dataPageQueryParameters);
    	return processDataPage(dataPage, false);
    }
    
    @Override
    public void updatePackageContent(DeploymentPackageDescriptor deploymentPackageDescriptor)
    {

    }

    /**
     * Sets the requireDependent and recursive predicates to "true", replacing any predicates of
     * the same name already present. Property selections are extended only when the caller passed
     * a non-empty list; a null or empty list is left as it is.
     */
    private void processParameters(DataPageQueryParameters dataPageQueryParameters, boolean isDefinition)
    {
    	//add flags to get dependent and recursive types and property selections
    	Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
    	QueryPredicate queryPredicate = new QueryPredicate("requireDependent", "true");
		queryPredicatesByName.put("requireDependent", queryPredicate);	
		queryPredicate = new QueryPredicate("recursive", "true");
		queryPredicatesByName.put("recursive", queryPredicate);
    	
		List<String> propertySelections = dataPageQueryParameters.getPropertySelections();
		if(propertySelections != null && !propertySelections.isEmpty())
		{
			if(isDefinition)
			{
				addDefProperties(propertySelections);
			}
			else
			{
				addRecordDefProperties(propertySelections);
			}
		}
    }

    /**
     * Selects the keys that shouldRemoveDef reads from map results. Each key is appended only if
     * absent, so repeated calls add no duplicates.
     */
    private void addDefProperties(List<String> propertySelections)
    {
    	if(!propertySelections.contains("customizationPerspective"))
    	{
    		propertySelections.add("customizationPerspective");
    	}
    	if(!propertySelections.contains(INTERNAL_PROPERTY))
    	{
    		propertySelections.add(INTERNAL_PROPERTY);
    	}
    }
    
    /**
     * Selects the keys that shouldRemoveRecordDef reads from map results, again appending each one
     * only if absent.
     */
    private void addRecordDefProperties(List<String> propertySelections)
    {
    	if(!propertySelections.contains(SHOULD_EXPORT_DATA_PROPERTY))
    	{
    		propertySelections.add(SHOULD_EXPORT_DATA_PROPERTY);
    	}
    	if(!propertySelections.contains(INTERNAL_PROPERTY))
    	{
    		propertySelections.add(INTERNAL_PROPERTY);
    	}
    }
	
    /**
     * Removes entries through the list's iterator, so the page's list must support removal. A
     * total of zero or less, or null or empty data, returns the page unchanged. Otherwise a new
     * page is returned with the original total minus the removals on this page. For example, a
     * total of 10 with three entries here, one of them removed, gives a new page with total 9
     * holding two entries.
     */
    private DataPage processDataPage(DataPage dataPage, boolean isDefinition)
    {
    	int totalSize = dataPage.getTotalSize();
		if(totalSize <= 0)
		{
			return dataPage;
		}
		List<? extends Object> data = dataPage.getData();
		if(data != null && !data.isEmpty())
		{
			// Starts from the overall total rather than the list size, since the total covers
			// every page and only this page's removals are subtracted.
			int newSize = dataPage.getTotalSize();
			Iterator<? extends Object> listItr = data.iterator();
			Object o;
			boolean remove = false;
			while(listItr.hasNext())
			{
				o = listItr.next();
				remove = isDefinition ? shouldRemoveDef(o) : shouldRemoveRecordDef(o);
				if(remove)
				{
					listItr.remove();
					newSize--;
				}
				else if( !isDefinition && o instanceof Map)
				{
					//we have a record definition - todo - refactor to streams?
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					// For kept record maps, copies the name into aliasName when the key is absent.
					// A present aliasName is left alone, even when its value is null.
					if(!map.containsKey("aliasName"))
					{
						map.put("aliasName", map.get(NAME_PROPERTY));
					}
				}
			
			}
			return new DataPage(newSize, (List) data);
		}
		return dataPage;
    }

    /**
     * Map results are decided by customizationPerspective. NOT_CUSTOMIZED_IN_THIS_OVERLAY_GROUP is
     * removed, CREATED_IN_THIS_OVERLAY_GROUP is removed only when internal is true, and any other
     * perspective is kept. Definition objects are removed when their overlay group id differs from
     * the current context's overlay group, or when they are internal. Objects of any other type
     * are kept.
     */
    private boolean shouldRemoveDef(Object o)
    {
    	boolean remove = false;
		if(o instanceof Map)
		{
			//we have a definition - todo - refactor to streams?
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) o;
			CustomizationPerspective customizationPerspective = (CustomizationPerspective) map.get("customizationPerspective");
			if(customizationPerspective == CustomizationPerspective.NOT_CUSTOMIZED_IN_THIS_OVERLAY_GROUP)
			{
				remove = true;
			}
			else if(customizationPerspective == CustomizationPerspective.CREATED_IN_THIS_OVERLAY_GROUP)
			{
				boolean internal = (boolean) map.get(INTERNAL_PROPERTY);
				if(internal)
				{
					remove = true;
				}
			}
		}
		else if(o instanceof Definition)
		{
			Definition definition = (Definition) o;
			// The comparison is on strings: an overlay group of 1 in the context matches only an
			// id of "1".
			if(!definition.getOverlayGroupId().equals(Integer.toString(ContextUtils.getContext().getOverlayGroup()))
					||definition.isInternal())
			{
				remove = true;
			}
		}
		return remove;
    }
    
    /**
     * Map results and RecordDefinition objects follow one rule: an entry is removed if it does not
     * export data, is internal, or has a platform name while a non-platform bundle scope is
     * active. Objects of any other type are kept.
     */
    private boolean shouldRemoveRecordDef(Object o)
    {
    	boolean remove = false;
		if(o instanceof Map)
		{
			//we have a definition - todo - refactor to streams?
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) o;
			String name = (String) map.get(NAME_PROPERTY);
			boolean exportData = (boolean) map.get(SHOULD_EXPORT_DATA_PROPERTY);
			boolean internal = (boolean) map.get(INTERNAL_PROPERTY);
			if(!exportData || internal || shouldRemoveRecordDefName(name))
			{
				remove = true;
			}
		}
		else if(o instanceof RecordDefinition)
		{
			//we have a definition - todo - refactor to streams?
			RecordDefinition recordDefinition = (RecordDefinition) o;
			if(!recordDefinition.getShouldExportData() || recordDefinition.isInternal() ||
					shouldRemoveRecordDefName(recordDefinition.getName()))
			{
				remove = true;
			}
		}
		return remove;
    }

    private boolean shouldRemoveRecordDefName(String name)
	 {
			// The scope comes from the thread-local "default-bundle-scope" value;
			// BundleChangeEventListener, for example, sets it while running its per-tenant tasks.
			String currentBundleName = (String) ThreadLocalContext
					.getValue("default-bundle-scope");
			// Drops platform record definitions only when the current scope is a non-platform
			// bundle. For example, scope "my.app" with name "com.zaldetra.arsys.x" is removed. A blank
			// scope, or a scope starting with the platform prefix, keeps everything.
			boolean remove = !StringUtils.isBlank(currentBundleName)
					&& !currentBundleName
							.startsWith(PLATFORM_BUNDLE_NAME_PREFIX)
					&& !StringUtils.isBlank(name)
					&& name.startsWith(PLATFORM_BUNDLE_NAME_PREFIX);
		return remove;
	 }
}
