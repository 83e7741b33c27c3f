/*
 * Records which bundle-scoped objects a source definition refers to and then checks those
 * references before the definition is accepted. Callers inject the per-type services through the
 * setters and call the add methods with each referenced name or id. Each add method resolves an id
 * to a name during import, looks up the object's scope, and files bundle-scoped objects in a
 * nested map by category and object-type label. The category depends on whether the object's
 * bundle and overlay group match the source's. validateReferencedBundleScopeObjects must run after
 * all references are added: it either throws with one error per offending object, or may add a
 * warning and restrict overlays on the definition.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.DocumentLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EventLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ViewLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.WebApiLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameterReferenceManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ObjectReferenceManager implements ActionParameterReferenceManager {
	
	/**
	 * The category is chosen in the boolean addReference overload: different bundle ids give
	 * DifferentBundle, otherwise the overlay-group comparison picks one of the two same-bundle
	 * values.
	 */
	protected enum Category{
		SameBundleAndSameOverlayGroup,
		SameBundleAndDifferentOverlayGroup,
		DifferentBundle
	};
	private Definition sourceDefinition;
	/**
	 * Derived once from the source definition's name in the constructor; while it is null no
	 * reference is ever recorded.
	 */
	private String sourceDefinitionBundleId;
	
	protected FormService arFormService;
	protected MenuService arMenuService;
	protected ViewService arViewService;
	protected AssociationService arAssociationService;
	protected ProcessService arProcessService;
	protected ActionService actionService;
	protected DocumentService arDocumentService;
	protected WebApiService arWebApiService;
	private EventService arEventService;
	/**
	 * Maps category to object-type label to referenced names; it stays null until the first
	 * bundle-scoped reference is recorded, so every reader checks for null.
	 */
	protected Map<Category,Map<String, Set<String>>> referencedBundleScopeObjects;
	private Configurator configurator;
	private ContainerService arContainerService;
	
	
	@FunctionalInterface
	public interface RestrictOverlay {
		void apply();
	}
	@FunctionalInterface
	public interface IsOverlayRestricted {
		boolean apply();
	}
	
	/**
	 * Satisfied by the services' getNameByGuid method references, letting getDefinitionName turn
	 * an id into a name for any definition type.
	 */
	@FunctionalInterface
	public interface GetNameByGuid {
		String apply(String guid) throws ARException;
	}	
		
	/**
	 * Satisfied by the services' getScopeLocatorByName method references, so one addReference
	 * method can look up scope and overlay group for every definition type.
	 */
	@FunctionalInterface
	public interface GetScopeLocatorByName {
		ScopeLocator apply(String guid) throws ARException;
	}
	
	public ObjectReferenceManager(Definition sourceDefinition, Configurator configurator)
	{
		this.sourceDefinition = sourceDefinition;
		this.sourceDefinitionBundleId = Definition.getBundleIdFromDefinitionName(sourceDefinition.getName());
		this.configurator = configurator;
	}
	
	public void setFormService(FormService formService) {
		this.arFormService = formService;
	}
	
	public void setMenuService(MenuService menuService) {
		this.arMenuService = menuService;
	}
	
	public void setViewService(ViewService viewService) {
		this.arViewService = viewService;
	}
	
	public void setProcessService(ProcessService processService) {
		this.arProcessService = processService;
	}
	
	public void setAssociationService(AssociationService associationService) {
		this.arAssociationService = associationService;
	}
	
	public void setActionService(ActionService actionService) {
		this.actionService = actionService;
	}
	
	public void setDocumentService(DocumentService arDocumentService) {
		this.arDocumentService = arDocumentService;
	}
	
	public void setWebApiService(WebApiService arWebApiService) {
		this.arWebApiService = arWebApiService;
	}
	
	public void setEventService(EventService arEventService) {
		this.arEventService = arEventService;
	}
	
	public void setArContainerService(ContainerService arContainerService) {
		this.arContainerService = arContainerService;
	}

	
	/**
	 * The one-argument overloads pass false for the import flag, so the argument is always treated
	 * as a name and never resolved from an id.
	 */
	public void addRecordDefinitionReference(String recordDefinitionName) 
	{
		addRecordDefinitionReference(recordDefinitionName, false);
	}
	
	public void addNamedListDefinitionReference(String namedListDefinitionName) {
		addNamedListDefinitionReference(namedListDefinitionName, false);
	}
	
	public void addViewDefinitionReference(String viewDefinitionName) {
		addViewDefinitionReference(viewDefinitionName, false);
	}
	
	public void addAssociationDefinitionReference(String associationDefinitionName) {
		addAssociationDefinitionReference(associationDefinitionName, false);
	}
	
	public void addProcessDefinitionReference(String processDefinitionName) {
		addProcessDefinitionReference(processDefinitionName, false);
	}
	
	/**
	 * Action references are looked up through actionService; unlike the definition methods there
	 * is no null check on the service first.
	 */
	public void addRuleActionReference(String actionTypeName)
	{
		addActionReference(actionTypeName, "Rule Action");
	}
	
	public void addProcessServiceTaskReference(String actionTypeName)
	{
		addActionReference(actionTypeName, "Process Service Task");
	}
	
	/**
	 * Only action types whose scope is BUNDLE are recorded, labelled with the given object type
	 * text. Their overlay group is compared as a string against the current context's group rather
	 * than as an int.
	 */
	private void addActionReference(String actionTypeName, String objectTypeName)
	{
		ActionType actionType = actionService.getActionType(actionTypeName);
		if(actionType != null)
		{
			if(actionType.getScope() == Scope.BUNDLE)
			{
				String bundleOverlayGroup = getBundleOverlayGroup(actionType.getBundleId());
				// If getBundleOverlayGroup returned null, equals yields false, so a same-bundle
				// action lands in SameBundleAndDifferentOverlayGroup.
				boolean referencedObjectOverlayGroupSameAsDefinition = ContextUtils.getContext().getOverlayGroupStr().equals(bundleOverlayGroup);
				addReference(actionTypeName, objectTypeName, actionType.getBundleId(), referencedObjectOverlayGroupSameAsDefinition);
			}
		}
	}
	
	/**
	 * Loads the bundle's container with its property list so the overlay properties can be read.
	 * The result is the container's overlay group id string when isOverlayPropertySet(4) holds,
	 * and the base group string otherwise.
	 */
	private String getBundleOverlayGroup(String bundleId) {
		String bundleOverlayGroup;
		try {
			ContainerGetCriteria getCriteria = new ContainerGetCriteria();
			getCriteria.resetAllParameters();
			getCriteria.setParameter(ContainerGetCriteria.ParameterIndex.PROPERTY_LIST, true);
			Container container = arContainerService.getContainer(ContextUtils.getContext(), bundleId, getCriteria);
			bundleOverlayGroup = container.isOverlayPropertySet(4) ?
					container.getOverlayGroupIdStr() : Constants.AR_OVERLAY_GROUP_BASE_STR;
		} catch (ARException e) {
			// Any lookup failure yields null rather than propagating, leaving the caller's
			// comparison to decide the category.
			bundleOverlayGroup = null;
		}
		return bundleOverlayGroup;
	}
	
	/**
	 * Quietly does nothing if setFormService was never called; the other definition-type methods
	 * follow the same pattern with their own service.
	 */
	public void addRecordDefinitionReference(String recordDefinitionNameOrId, boolean isDefinitionIdOnImport) 
	{
		if(arFormService != null)
		{
			String recordDefinitionName = getDefinitionName(recordDefinitionNameOrId, arFormService::getNameByGuid, isDefinitionIdOnImport);
			addReference(recordDefinitionName, arFormService::getScopeLocatorByName);
		}
	}
	
	public void addNamedListDefinitionReference(String namedListDefinitionNameOrId, boolean isDefinitionIdOnImport) {
		if(arMenuService != null)
		{
			String namedListDefinitionName = getDefinitionName(namedListDefinitionNameOrId, arMenuService::getNameByGuid, isDefinitionIdOnImport);
			addReference(namedListDefinitionName, arMenuService::getScopeLocatorByName);
		}
	}
	
	public void addViewDefinitionReference(String viewDefinitionNameOrId, boolean isDefinitionIdOnImport) {
		if(arViewService != null)
		{
			String viewDefinitionName = getDefinitionName(viewDefinitionNameOrId, arViewService::getNameByGuid, isDefinitionIdOnImport);
			addReference(viewDefinitionName, arViewService::getScopeLocatorByName);
		}
	}
	
	public void addAssociationDefinitionReference(String associationDefinitionNameOrId, boolean isDefinitionIdOnImport) {
		if(arAssociationService != null)
		{
			String associationDefinitionName = getDefinitionName(associationDefinitionNameOrId, arAssociationService::getNameByGuid, isDefinitionIdOnImport);
			addReference(associationDefinitionName, arAssociationService::getScopeLocatorByName);
		}
	}
	
	public void addProcessDefinitionReference(String processDefinitionNameOrId, boolean isDefinitionIdOnImport) {
		if(arProcessService != null)
		{
			String referencedProcessDefinitionName = getDefinitionName(processDefinitionNameOrId, arProcessService::getNameByGuid, isDefinitionIdOnImport);
			addReference(referencedProcessDefinitionName, arProcessService::getScopeLocatorByName);
		}
			
	}
	
	/**
	 * Document, event and web API references pass the context's import flag instead of a caller
	 * flag, so during import the argument is always resolved as an id. A failed lookup (null name)
	 * is skipped here.
	 */
	public void addDocumentDefinitionReference(String documentDefinitionNameOrId) {
		if(arDocumentService != null)
		{
			String documentDefinitionName = getDefinitionName(documentDefinitionNameOrId, arDocumentService::getNameByGuid, ContextUtils.getContext().isImport());
			if(documentDefinitionName != null )
			{
				addReference(documentDefinitionName, arDocumentService::getScopeLocatorByName);
			}
		}
	}
	
	public void addEventDefinitionReference(String eventDefinitionNameOrId)
	{
		if(arEventService != null)
		{
			String eventDefinitionName = getDefinitionName(eventDefinitionNameOrId, arEventService::getNameByGuid, ContextUtils.getContext().isImport());
			if(eventDefinitionName != null )
			{
				addReference(eventDefinitionName, arEventService::getScopeLocatorByName);
			}
		}
	}
	public void addWebApiDefinitionReference(String webApiDefinitionNameOrId) {
		if(arWebApiService != null)
		{
			String webApiDefinitionName = getDefinitionName(webApiDefinitionNameOrId, arWebApiService::getNameByGuid, ContextUtils.getContext().isImport());
			if(webApiDefinitionName != null )
			{
				addReference(webApiDefinitionName, arWebApiService::getScopeLocatorByName);
			}
		}
	}
	
	/**
	 * Resolves an id to a name only when the caller flag and the context's import flag are both
	 * true. Otherwise the input is returned unchanged as the name; if the lookup throws, null is
	 * returned and the caller records nothing.
	 */
	private String getDefinitionName(String definitionNameOrId, GetNameByGuid getNameByGuid, boolean isDefinitionIdOnImport)
	{
		String definitionName = null;
		if(isDefinitionIdOnImport && ContextUtils.getContext().isImport())
		{
			try {
				definitionName  = getNameByGuid.apply(definitionNameOrId);
			} catch (ARException e) {
				// the name stays null when the lookup fails
			}
		}
		else
		{
			definitionName = definitionNameOrId;
		}
		return definitionName;
				
	}

	/**
	 * Builds the nested map lazily at each level. Because the leaf is a set, adding the same name
	 * twice for one category and type keeps a single entry.
	 */
	private void addReferencedBundleScopeObject(Category category, String objectType, String objectName) 
	{
		if(referencedBundleScopeObjects == null)
			referencedBundleScopeObjects = new HashMap<>();
		
		Map<String, Set<String>> referencedBundleScopeObjectsInACategory = referencedBundleScopeObjects.get(category);
		if(referencedBundleScopeObjectsInACategory == null)
		{
			referencedBundleScopeObjectsInACategory = new HashMap<String, Set<String>>();
			referencedBundleScopeObjects.put(category, referencedBundleScopeObjectsInACategory);
		}
		
       Set<String> referencedbundleScopeObjectsOfThisType = referencedBundleScopeObjectsInACategory.get(objectType);
       if(referencedbundleScopeObjectsOfThisType == null)
       {
    	   referencedbundleScopeObjectsOfThisType = new HashSet<String>();
    	   referencedBundleScopeObjectsInACategory.put(objectType, referencedbundleScopeObjectsOfThisType);
       }
       
       referencedbundleScopeObjectsOfThisType.add(objectName);
	}
	
	/**
	 * A null name, a missing locator, a scope other than BUNDLE, or an ARException from the lookup
	 * all leave the collected references unchanged.
	 */
	private void addReference(String referencedDefintionName,
			GetScopeLocatorByName getScopeLocatorByNameFunction) {
		if(referencedDefintionName != null)
		{
			try
			{
				ScopeLocator referencedDefinition = getScopeLocatorByNameFunction.apply(referencedDefintionName);
				if(referencedDefinition != null && referencedDefinition.getScope() == com.zaldetra.arsys.domain.metadata.Scope.BUNDLE)
				{
					// The bundle id is parsed from the referenced definition's name, the same way
					// the constructor derives the source's id.
					String referencedDefinitionBundleId = Definition.getBundleIdFromDefinitionName(referencedDefintionName);
					String referencedDefinitionType = getObjectType(referencedDefinition.getDefinitionLocator());
					// The locator's int overlay group is compared with the context's int overlay
					// group in the next overload to turn it into the same/different flag.
					int referencedDefinitionOverlayGroup = referencedDefinition.getDefinitionLocator().getOverlayGroup();
					addReference(referencedDefintionName, referencedDefinitionType, referencedDefinitionBundleId, referencedDefinitionOverlayGroup);
				}
			} catch(ARException e)
			{
				// lookup failures are ignored
			}
		}
	}
	
	private void addReference(String referencedObjectName, String referencedObjectType, String referencedObjectBundleId, int referencedObjectOverlayGroup) 
	{
		boolean referencedObjectOverlayGroupSameAsDefinition = referencedObjectOverlayGroup == ContextUtils.getContext().getOverlayGroup();
		addReference(referencedObjectName, referencedObjectType, referencedObjectBundleId, referencedObjectOverlayGroupSameAsDefinition);
	}
	
	/**
	 * Example: source bundle "a" and referenced bundle "b" files the object under DifferentBundle
	 * regardless of overlay group. With both "a", the flag chooses between the two same-bundle
	 * categories.
	 */
	private void addReference(String referencedObjectName, String referencedObjectType, String referencedObjectBundleId, boolean referencedObjectOverlayGroupSameAsDefinition) 
	{
		// If either bundle id is unknown the reference is dropped, so it can neither cause a
		// validation error nor trigger overlay restriction.
		if((sourceDefinitionBundleId != null) && (referencedObjectBundleId != null))
		{
			if(!sourceDefinitionBundleId.equals(referencedObjectBundleId)) {
				addReferencedBundleScopeObject(Category.DifferentBundle, referencedObjectType, referencedObjectName);
				
			}
			else 
			{
				if(referencedObjectOverlayGroupSameAsDefinition) //same bundle but belongs to same layer
				{
					addReferencedBundleScopeObject(Category.SameBundleAndSameOverlayGroup, referencedObjectType, referencedObjectName);
				}
				else //same bundle but different layer
				{
					addReferencedBundleScopeObject(Category.SameBundleAndDifferentOverlayGroup, referencedObjectType, referencedObjectName);
				}
			}
		}
	}
	
	/**
	 * Call after every add method for the definition. Any DifferentBundle or
	 * SameBundleAndDifferentOverlayGroup entry aborts with an exception. Otherwise overlay
	 * restriction is considered only when isOverlayPropertySet(2) is false on the metadata
	 * definition.
	 */
	public void validateReferencedBundleScopeObjects(MetadataDef metadataDef)
	{		
		if((isReferencedBundleScopeObjectFromCustomLayer() || isReferencedBundleScopeObjectFromOtherBundle()))
		{
			// The set is ordered and deduplicated by StatusInfoComparator, so the message order
			// follows that comparator rather than insertion order.
			SortedSet<StatusInfo> errorMessages = new TreeSet<>(new StatusInfoComparator());
			// A message naming the validated definition's type and name is added first, ahead of
			// the per-object messages from the two process methods.
			errorMessages.add(new StatusInfo(2, 6133, getObjectType(metadataDef.getMetadataDefLocator()) + " " + metadataDef.getName()));
			processReferencesFromDifferentBundles(errorMessages);
			
			processSameBundleDifferentOverlaygroupReferences(errorMessages);
			
			// Both offending categories are gathered into one ARException, so the caller sees
			// every bad reference at once instead of only the first.
			throw new RxFrameworkException(new ARException(errorMessages));
		}
		else if(!metadataDef.isOverlayPropertySet(2)) {
			restrictOverlaysIfPublicObjectReferencedBundleScopeObjects(metadataDef);
		} 
	}
	
	/**
	 * Acts only when the source definition is PUBLIC, has at least one same-bundle
	 * same-overlay-group reference, and is not already restricted. In that case it adds a context
	 * message listing those objects and then restricts overlays.
	 */
	private void restrictOverlaysIfPublicObjectReferencedBundleScopeObjects(MetadataDef metadataDef) {
		if(sourceDefinition.getScope() == Scope.PUBLIC && isReferencedBundleScopeObjectFromSameBundle() && !isOverlayRestricted(metadataDef)) {
			ContextUtils.getContext().addMessage(1, 6132, 
					getObjectType(metadataDef.getMetadataDefLocator()) + " " + "'" + metadataDef.getName() + "'" + "\n" + "ReferencedObjects Listed below " + getReferencedBundleScopeObjectFromSameBundle());
			restrictOverlay(metadataDef);
		}		
	}
	
	private boolean isOverlayRestricted(MetadataDef metadataDef) {
		return OverlayUtil.isOverlayRestricted(metadataDef);
	}
	
	private void restrictOverlay(MetadataDef metadataDef) {
		OverlayUtil.restrictOverlay(metadataDef);
	}
	
	/**
	 * Lists only the SameBundleAndSameOverlayGroup entries, each as "type 'name'" with no
	 * separator between entries. Example: one record definition named x gives "\nRecord Definition
	 * 'x'"; with no entries the result is an empty string.
	 */
	private String getReferencedBundleScopeObjectFromSameBundle() {
		StringBuffer objectList = new StringBuffer();
		
		if(referencedBundleScopeObjects != null)
		{
			Map<String, Set<String>> sameBundleDifferentOverlayGroupReferences = referencedBundleScopeObjects.get(Category.SameBundleAndSameOverlayGroup);
			if(sameBundleDifferentOverlayGroupReferences != null)
			{
				objectList.append("\n");
				for(Map.Entry<String, Set<String>> referenceTypeAndObject : sameBundleDifferentOverlayGroupReferences.entrySet())
				{
					for(String referencedDefinitionName : referenceTypeAndObject.getValue())
					{
						objectList.append(referenceTypeAndObject.getKey() + " '" + referencedDefinitionName +"'");
					}
				}
			}
		}
		
		return objectList.toString();		
	}
	
	/**
	 * An inner map for a category exists only after something was added to it, so non-null here
	 * means at least one reference; the next two checks rely on the same fact.
	 */
	private boolean isReferencedBundleScopeObjectFromOtherBundle() {
		if((referencedBundleScopeObjects != null) && (referencedBundleScopeObjects.get(Category.DifferentBundle) != null))
			return true;
		return false;
	}
	
	private boolean isReferencedBundleScopeObjectFromCustomLayer() {
		if((referencedBundleScopeObjects != null) && (referencedBundleScopeObjects.get(Category.SameBundleAndDifferentOverlayGroup) != null))
			return true;
		return false;
	}
	
	private boolean isReferencedBundleScopeObjectFromSameBundle() {
		if((referencedBundleScopeObjects != null) && (referencedBundleScopeObjects.get(Category.SameBundleAndSameOverlayGroup) != null))
			return true;
		return false;
	}
	
	/**
	 * Adds one error per name filed as same bundle but different overlay group, using message code
	 * 6135 with the type and name filled in.
	 */
	private void processSameBundleDifferentOverlaygroupReferences(SortedSet<StatusInfo> errorMessages) {
		
		if(referencedBundleScopeObjects == null || referencedBundleScopeObjects.isEmpty())
			return;
		Map<String, Set<String>> sameBundleDifferentOverlayGroupReferences = referencedBundleScopeObjects.get(Category.SameBundleAndDifferentOverlayGroup);
		if(sameBundleDifferentOverlayGroupReferences != null)
		{
			for(Map.Entry<String, Set<String>> referenceTypeAndObject : sameBundleDifferentOverlayGroupReferences.entrySet())
			{
				for(String referencedDefinitionName : referenceTypeAndObject.getValue())
				{
					errorMessages.add(getErrroMessage(referenceTypeAndObject.getKey(), referencedDefinitionName, 6135));
				}
			}
		}
	}
	
	/**
	 * Adds one error per name filed under a different bundle, using message code 6134 with the
	 * type and name filled in.
	 */
	private void processReferencesFromDifferentBundles(SortedSet<StatusInfo> errorMessages) {
		
		if(referencedBundleScopeObjects == null || referencedBundleScopeObjects.isEmpty())
			return;
		
		Map<String, Set<String>> differentBundleRefernce = referencedBundleScopeObjects.get(Category.DifferentBundle);
		if(differentBundleRefernce != null)
		{
			for(Map.Entry<String, Set<String>> referenceTypeAndObject : differentBundleRefernce.entrySet())
			{
				for(String referencedDefinitionName : referenceTypeAndObject.getValue())
				{
					errorMessages.add(getErrroMessage(referenceTypeAndObject.getKey(), referencedDefinitionName, 6134));
				}
			}
		}
	}

	/**
	 * Maps the locator's concrete class to the label used as the map key and in messages. Filter
	 * and escalation locators share one label, and any other locator gives an empty string.
	 */
	private String getObjectType(MetadataDefLocator locator)
	{
		if (locator instanceof FormLocatorImpl) {
			return "Record Definition";
	    } else if (locator instanceof FilterLocatorImpl || locator instanceof EscalationLocatorImpl) {
	        return "Rule Definition";
	    } else if (locator instanceof AssociationLocatorImpl) {
	        return "Association Definition";
	    } else if (locator instanceof ProcessLocatorImpl) {
	        return "Process Defintion";
	    } else if (locator instanceof ViewLocatorImpl) {
	    	return "View Definition";
	    } else if (locator instanceof MenuLocatorImpl) {
	    	return "NamedList Definition";
	    } else if (locator instanceof DocumentLocatorImpl) {
	    	return "Document Definition";
	    } else if (locator instanceof WebApiLocatorImpl) {
	    	return "Web API Definition";
	    } else if (locator instanceof EventLocatorImpl) {
	    	return "Event Definition";
	    }
		return "";
	}
	
	/**
	 * Creates the status with empty text, then replaces the {0} and {1} placeholders in whatever
	 * message text the status holds with the object type and name.
	 */
	private StatusInfo getErrroMessage(String objectType, String objectName, int errorCode)
	{
		StatusInfo statusInfo = new StatusInfo(2, errorCode, "");
		statusInfo.setMessageText(statusInfo.getMessageText().replace("{0}", objectType));
		statusInfo.setMessageText(statusInfo.getMessageText().replace("{1}", objectName));
		return statusInfo;
	}
}
