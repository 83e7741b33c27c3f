package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromRESTWebService;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromWebService;
import com.zaldetra.arsys.domain.workflow.impl.FilterImpl;
import com.zaldetra.arsys.server.accesscontrol.FilterAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.persistence.ObjectIdOverlayGroupPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

/**
 * Implementation of the filter service.
 *
 */
public class FilterServiceImpl implements FilterService
{
    private static final Logger LOGGER = PlatformLogFactory.getLogger(FilterServiceImpl.class);

    private final FilterRepository filterRepository;
    private final FormRepository formRepository;
    private final FilterCriteriaHandler criteriaHandler;
    private final FilterAuthorizationProcessorHelper authorizationHelper;
    private final MetadataValidationHandler validationHandler;
    private final MetadataServiceListener metadataServiceListener;

    /**
     * Set through the setter, not the constructor. deleteFilter passes it on, so it must be set
     * before any delete.
     */
    private ContainerService containerService;

    public void setContainerService(ContainerService service)
    {
        containerService = service;
    }

    public FilterServiceImpl(FilterRepository filterRepository, FormRepository formRepository,
                             FilterAuthorizationProcessorHelper authorizationHelper,
                             FilterCriteriaHandler criteriaHandler, MetadataValidationHandler validationHandler,
                             MetadataServiceListener listener)
    {
        this.filterRepository = filterRepository;
        this.formRepository = formRepository;
        this.authorizationHelper = authorizationHelper;
        this.criteriaHandler = criteriaHandler;
        this.validationHandler = validationHandler;
        this.metadataServiceListener = listener;
    }

    @Override
    public void createFilter(CallContext context, Filter filter) throws ARException
    {
        // acl authorization
        authorizationHelper.createFilterPreprocess(context, filter);

        // Before trigger
        if (metadataServiceListener != null)
        {
            // Runs after authorization and before the filter is stamped, given a guid or
            // validated.
            metadataServiceListener.beforeCreate(context, filter);
        }

        Date currentTime = new Date();
        String changedBy = context.getUser();
        // Set the lastUpdateTime and lastChangedBy
        filter.setLastUpdateTime(currentTime);
        filter.setLastChangedBy(changedBy);

        // Generate guid before validation step if it has not been set already.
        if (filter.getGuid() == null)
        {
            // A missing guid is derived from the filter name before validation runs, so validation
            // always sees a guid.
            String hash = EncodeDecodeUtil.computeHash(filter.getName());
            filter.setGuid(hash);
        }
        // The diary is expanded with the same user and time recorded as the last change.
        if (filter.getDiary() != null)
        {
            ((DiaryListValueImpl) filter.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }

        // Validation runs after the timestamps, guid and diary are filled in, so it checks the
        // object that gets stored.
        validationHandler.validateCreateFilter(context, filter);

        // create in data base
        filterRepository.create(filter);

        // Imports skip form cache invalidation.
        if (!context.isImport())
        {
            formRepository.invalidateFilterCacheForForm(filter.getFormList());
        }

        // After trigger
        if (metadataServiceListener != null)
        {
            metadataServiceListener.afterCreate(context, filter);
        }
    }

    /**
     * The listener may be null; every trigger call is guarded.
     */
    @Override
    public void setFilter(CallContext context, Filter newFilter, FilterSetCriteria criteria) throws ARException
    {
        setFilter(context, newFilter, criteria, true);
    }

    // This method allows to skip verifying overwrite timestamp of the object
    @Override
    public void setFilter(CallContext context, Filter newFilter, FilterSetCriteria criteria,
                          boolean overwriteIfModified) throws ARException
    {
        // Starts empty and is filled only by modifyCriteria. An empty value means nothing is
        // copied from the parent.
        FilterSetCriteria copyFromParentCriteria = new FilterSetCriteria();
        authorizationHelper.setFilterPreprocess(context, newFilter);
        // Get the existing filter from repository
        Filter filterFromRepository = filterRepository.get(newFilter.getName());
        // validate Modified date
        validationHandler.validateModifiedDate(context, filterFromRepository, newFilter, overwriteIfModified);
        // Make a copy of the list of forms associated.
        List<String> existingFormList = filterFromRepository.getFullFormList();
        // Granular overlay set criteria modification
        if (filterFromRepository.isOverlayPropertySet(2))
        {
            modifyCriteria(context, newFilter, filterFromRepository, criteria, copyFromParentCriteria);
        }
        // Validate the set of parameters
        validationHandler.validateSetFilter(context, newFilter, criteria);

        Date currentTime = new Date();
        String changedBy = context.getUser();

        if(newFilter.getDiary() != null) {
            ((DiaryListValueImpl) newFilter.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }

        boolean hasSetFieldsWSAction = hasSetFieldsFromWebServiceAction(filterFromRepository.getActionList()) ||
                hasSetFieldsFromWebServiceAction(filterFromRepository.getElseList());
        boolean hasSetFieldsRESTAction = hasSetFieldsFromRESTApiAction(filterFromRepository.getActionList()) ||
                hasSetFieldsFromRESTApiAction(filterFromRepository.getElseList());
        boolean updateFilter = !filterFromRepository.equals(newFilter, criteria);

        // Filters that hold SetFieldsFromWebService or REST actions always take the update path,
        // even when equals reports no change. This lets the form names inside those actions be
        // rewritten.
        if (updateFilter || !copyFromParentCriteria.isEmpty() || hasSetFieldsWSAction || hasSetFieldsRESTAction)
        {
            // Before trigger
            if (metadataServiceListener != null)
            {
                metadataServiceListener.beforeSet(context, filterFromRepository, criteria);
            }
            // Get modifiable copy
            Filter modifiableFilter = filterRepository.getModifiableCopyFromObject(filterFromRepository);

            // The form-name replacement runs on the stored actions of the copy before
            // applySetCriteria applies the attributes requested from newFilter.
            if (hasSetFieldsWSAction)
            {
                updateWorkflowConnectForWebService(modifiableFilter, newFilter, criteria);
            }

            if (hasSetFieldsRESTAction)
            {
                updateWorkflowConnectForRESTService(modifiableFilter, newFilter, criteria);
            }

            if (updateFilter)
            {
                // perform the set based on the set criteria provided by the user
                criteriaHandler.applySetCriteria(context, newFilter, modifiableFilter, criteria);
            }

            // This runs after applySetCriteria. For any attribute present in both criteria, the
            // value copied from the parent is the one that gets stored.
            if (!copyFromParentCriteria.isEmpty())
            {
                copyAttributesFromParent(context, modifiableFilter, copyFromParentCriteria);
            }

            // set last update time and last changed by
            if (!context.isImport())
            {
                modifiableFilter.setLastUpdateTime(currentTime);
            }

            if (!context.isImport())
            {
                modifiableFilter.setLastChangedBy(changedBy);
            }

            // for imports, set the changeable attributes to the import user and time
            if (context.isImport())
            {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableFilter, currentTime, changedBy,
                        modifiableFilter.getOwner());
            }

            // update in filter repository
            filterRepository.update(modifiableFilter);

            // References are rewritten only when a new name is set and differs from the current
            // name.
            if (modifiableFilter.getNewName() != null &&
                    !modifiableFilter.getName().equals(modifiableFilter.getNewName()))
            {
                updateErrorHandlerReferences(modifiableFilter.getNewName());
            }
            // After trigger
            if (metadataServiceListener != null)
            {
                metadataServiceListener.afterSet(context, modifiableFilter, criteria);
            }

            // Cache invalidation happens only when the calling API is setFilter itself. Calls
            // reaching here under another API short name, and imports, leave the form filter cache
            // untouched.
            String setFilterName = ApiDescriptorMap.getInstance().getApiShortNameFromMethodName("setFilter");
            String apiShortName = context.getApiShortName();
            // Invalidate the Filter Cache for forms which are affected but not for any other API except setFilter
            // Skip invalidating cache in case of imports
            if (!context.isImport() && setFilterName != null && apiShortName != null &&
                    setFilterName.equals(apiShortName) && (criteria.shouldSetWorkflowConnect()
                    || criteria.shouldSetOpSet() || criteria.shouldSetPropertyList()))
            {
                Set<String> formsToInvalidate = new HashSet<>();
                // Add old and new forms while checking Filter cache
                if (criteria.shouldSetOpSet() || criteria.shouldSetPropertyList())
                {
                    formsToInvalidate.addAll(existingFormList);
                }
                if (criteria.shouldSetWorkflowConnect() || criteria.shouldSetPropertyList())
                {
                    // Adds forms present in only one of the two lists. For example, old [A, B] and
                    // new [B, C] add {A, C}.
                    formsToInvalidate.addAll(CollectionUtils.disjunction(newFilter.getFormList(), existingFormList));
                }

                formRepository.invalidateFilterCacheForForm(formsToInvalidate);
            }
        }
    }

    /**
     * Rewrites the old primary form name to the new one in every SetFieldsFromRESTWebService
     * action of both the action and else lists. The filter passed in is modified in place.
     */
    private void updateWorkflowConnectForRESTService(Filter filterFromRepository, Filter newFilter,
                                                     FilterSetCriteria criteria)
    {
        // Handle a change of the primary form in the Filter actions
        if (criteria.shouldSetWorkflowConnect())
        {
            String oldPrimaryForm = filterFromRepository.getPrimaryForm();
            String newPrimaryForm = newFilter.getPrimaryForm();
            // The stored filter must have a primary form; a null one throws NullPointerException
            // here. Nothing is rewritten unless the primary form actually changes.
            if (!oldPrimaryForm.equals(newPrimaryForm))
            {
                // set form name in action list
                List<FilterAction> actionList = filterFromRepository.getActionList();
                if (actionList != null)
                {
                    for (FilterAction filterAction : actionList)
                    {
                        if (filterAction instanceof SetFieldsFromRESTWebService)
                        {
                            SetFieldsFromRESTWebService setFieldsFromWebService = (SetFieldsFromRESTWebService) filterAction;
                            setFieldsFromWebService.replaceFormName(oldPrimaryForm, newPrimaryForm);
                        }
                    }
                }
                // set form name for else action list
                List<FilterAction> elseActionList = filterFromRepository.getElseList();
                if (elseActionList != null)
                {
                    for (FilterAction filterAction : elseActionList)
                    {
                        if (filterAction instanceof SetFieldsFromRESTWebService)
                        {
                            SetFieldsFromRESTWebService setFieldsFromWebService = (SetFieldsFromRESTWebService) filterAction;
                            setFieldsFromWebService.replaceFormName(oldPrimaryForm, newPrimaryForm);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when any entry is a SetFieldsFromRESTWebService action. A null or empty list
     * gives false.
     */
    private boolean hasSetFieldsFromRESTApiAction(List<FilterAction> filterActionList)
    {
        boolean hasSetFieldsFromRESTApi = false;
        if (filterActionList != null && filterActionList.size() >= 0)
        {
            for (FilterAction filterAction : filterActionList)
            {
                if (filterAction instanceof SetFieldsFromRESTWebService)
                {
                    hasSetFieldsFromRESTApi = true;
                    break;
                }
            }
        }
        return hasSetFieldsFromRESTApi;
    }

    /**
     * The parent is reloaded as a modifiable copy by id and overlay group, so applySetCriteria
     * reads from that copy. If there is no parent definition, nothing is copied and no error is
     * raised.
     */
    private void copyAttributesFromParent(CallContext context, Filter modifiableFilter,
                                          FilterSetCriteria copyFromParentCriteria) throws ARException
    {
        Filter parentFilter = (Filter) ((FilterImpl) modifiableFilter).getParentDef();
        if (parentFilter != null)
        {
            parentFilter = filterRepository.getModifiableCopy(parentFilter.getId(),
                    parentFilter.getOverlayGroupId());
            // If the Diary is to be copied from the parent, clear it first.
            if (copyFromParentCriteria.shouldSetChangeDiary())
            {
                modifiableFilter.setDiary(null);
            }
            criteriaHandler.applySetCriteria(context, parentFilter, modifiableFilter, copyFromParentCriteria);
        }
    }

    /**
     * Go over criteria field by field and determine which action should be taken (unsetting it or adding to copy from
     * parent criteria)
     *
     * @param context     - call context
     * @param newFilter   - new Filter object
     * @param existingFilter  - Filter object from database
     * @param criteria    - given criteria for set method
     * @param copyFromParentCriteria - to be filled criteria for copying attributes from parent
     */
    private void modifyCriteria(CallContext context, Filter newFilter, Filter existingFilter,
                                FilterSetCriteria criteria, FilterSetCriteria copyFromParentCriteria)
            throws ARException
    {
        // If PropertyList is unset for custom Filter, then retain inheritance settings as given in setCall
        if(!criteria.shouldSetPropertyList())
        {
            // When the property list is not being set, the stored properties replace those sent in
            // the call, so the overlay settings on the stored filter survive.
            newFilter.setProperties(existingFilter.getProperties());
            // If Form granular overlay for existing object is INHERITED, then do not unset FormList
            if(existingFilter.getFormListGranularOverlayType() == GranularOverlayType.INHERITED)
            {
                criteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, false);
            }
            // if custFilter is inherited, then unset other properties as well
            if(existingFilter.getOtherGranularOverlayType() == GranularOverlayType.INHERITED)
            {
                FilterSetCriteria.unsetOtherAttributes(criteria);
            }
        }
        else
        {
            // Keep the existing inherit and extend masks if the new filter has none
            if(newFilter.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK) == null)
            {
                // A set call that omits the inherit or extend mask keeps the stored mask instead
                // of clearing it.
                newFilter.getProperties().put(ObjectPropertyName.OVERLAY_INHERIT_MASK,
                        existingFilter.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK));
            }
            if(newFilter.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK) == null)
            {
                newFilter.getProperties().put(ObjectPropertyName.OVERLAY_EXTEND_MASK,
                        existingFilter.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK));
            }

            // Set the overlay property on the new filter if it is not set yet
            if (!newFilter.isOverlayPropertySet(2))
            {
                // Keeps the written-back property list carrying overlay property 2, like the
                // stored filter.
                newFilter.setOverlayProperty(2);
            }

            //Form list granular overlay set criteria
            GranularOverlayType existingFormOverlayType = existingFilter.getFormListGranularOverlayType();
            GranularOverlayType newFormOverlayType = newFilter.getFormListGranularOverlayType();
            // If new Form granular overlay is different than existing one
            if (existingFormOverlayType != newFormOverlayType)
            {
                // If new Form granular overlay is "unchange from base"
                if (newFormOverlayType == GranularOverlayType.INHERITED)
                {
                    // Remove old references
                    newFilter.setFormList(new ArrayList<String>());
                    // Add criteria to update FormList (which now has an empty list)
                    criteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
                }
                // If new Form granular overlay is "modified from base"
                else if (newFormOverlayType == GranularOverlayType.OVERWRITTEN)
                {
                    // Copy FormList from base i.e. parent, unless the set call provides the FormList itself.
                    if(!criteria.shouldSetWorkflowConnect())
                    {
                        // Goes only into copyFromParentCriteria, which setFilter applies after the
                        // caller's criteria.
                        copyFromParentCriteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
                    }
                }
                // If new Form granular overlay is "add to base"
                else if (newFormOverlayType == GranularOverlayType.EXTENDED)
                {
                    // If the set call provides the FormList, then just take what setCall has
                    if(!criteria.shouldSetWorkflowConnect())
                    {
                        // Remove old references
                        newFilter.setFormList(new ArrayList<String>());
                        // Add criteria to update FormList
                        criteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
                    }
                }
            }
            // If the overlay status of new and existing object has not changed
            else
            {
                // If Form granular overlay is unchanged(INHERITED) even after SET call, then do not update FormList
                if (newFormOverlayType == GranularOverlayType.INHERITED)
                {
                    criteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, false);
                }
            }
            // Other Granular overlay set criteria
            GranularOverlayType existingOtherOverlayType = existingFilter.getOtherGranularOverlayType();
            GranularOverlayType newOtherOverlayType = newFilter.getOtherGranularOverlayType();
            // Get new OVERLAY_RESTRICTION_PROPS given in setCall
            ObjectPropertyMap restrictOverlayPropMap = new ObjectPropertyMap();
            // These must be collected before removeNonOverlayProperties below. They are put back
            // on newFilter afterwards so the call's restriction values are kept.
            ObjectPropertyMap.OVERLAY_RESTRICTION_PROPS.forEach((propName) ->
            {
                Value restrictOverlayPropValue = newFilter.getProperties().getProperty(propName);
                if (restrictOverlayPropValue != null)
                {
                    restrictOverlayPropMap.put(propName, restrictOverlayPropValue);
                }
            });
            if(existingOtherOverlayType != newOtherOverlayType)
            {
                // When the other attributes switch to INHERITED, the properties and other
                // attributes come from the parent. Any values the call supplied for those
                // attributes are dropped from criteria.
                if (newOtherOverlayType == GranularOverlayType.INHERITED)
                {
                    // Clear other non overlay properties
                    newFilter.getProperties().removeNonOverlayProperties();
                    // Now add restriction properties from set call to new Filter object
                    if(restrictOverlayPropMap != null && !restrictOverlayPropMap.isEmpty())
                    {
                        newFilter.getProperties().putAll(restrictOverlayPropMap);
                    }
                    // Copy properties from base, restriction properties are added already to properties map
                    copyFromParentCriteria.setParameter(FilterSetCriteria.ParameterIndex.PROPERTY_LIST, true);
                    // Add additional criteria for copying other attributes from base
                    FilterSetCriteria.setOtherAttributes(copyFromParentCriteria);
                    // CHange request would have provided other list attributes hence deactivating those fields here
                    FilterSetCriteria.unsetOtherAttributes(criteria);
                }
            }
            else
            {
                // If unchanged but inherited
                if (newOtherOverlayType == GranularOverlayType.INHERITED)
                {
                    // Clear all properties first
                    newFilter.getProperties().removeNonOverlayProperties();
                    // Now add restriction properties from set call to Filter object
                    if(restrictOverlayPropMap != null && !restrictOverlayPropMap.isEmpty())
                    {
                        newFilter.getProperties().putAll(restrictOverlayPropMap);
                    }
                    // Copy properties from base
                    copyFromParentCriteria.setParameter(FilterSetCriteria.ParameterIndex.PROPERTY_LIST, true);
                    // CHange request would have provided other list attributes hence deactivating those fields here
                    FilterSetCriteria.unsetOtherAttributes(criteria);
                }
            }
        }
    }

    /**
     * Returns true when any entry is a SetFieldsFromWebService action. A null or empty list gives
     * false.
     */
    private boolean hasSetFieldsFromWebServiceAction(List<FilterAction> filterActionList)
    {
        boolean hasSetFieldsFromWebService = false;
        if (filterActionList != null && filterActionList.size() >= 0)
        {
            for (FilterAction filterAction : filterActionList)
            {
                if (filterAction instanceof SetFieldsFromWebService)
                {
                    hasSetFieldsFromWebService = true;
                    break;
                }
            }
        }
        return hasSetFieldsFromWebService;
    }

    /**
     * Same rewrite as the REST variant, applied to SetFieldsFromWebService actions.
     */
    private void updateWorkflowConnectForWebService(Filter filterFromRepository, Filter newFilter,
                                                    FilterSetCriteria criteria) throws ARException
    {
        // Handle a change of the primary form in the Filter actions
        if (criteria.shouldSetWorkflowConnect())
        {
            String oldPrimaryForm = filterFromRepository.getPrimaryForm();
            String newPrimaryForm = newFilter.getPrimaryForm();
            if (!oldPrimaryForm.equals(newPrimaryForm))
            {
                // set form name in action list
                List<FilterAction> actionList = filterFromRepository.getActionList();
                if (actionList != null)
                {
                    for (FilterAction filterAction : actionList)
                    {
                        if (filterAction instanceof SetFieldsFromWebService)
                        {
                            SetFieldsFromWebService setFieldsFromWebService = (SetFieldsFromWebService) filterAction;
                            setFieldsFromWebService.replaceFormName(oldPrimaryForm, newPrimaryForm);
                        }
                    }
                }
                // set form name for else action list
                List<FilterAction> elseActionList = filterFromRepository.getElseList();
                if (elseActionList != null)
                {
                    for (FilterAction filterAction : elseActionList)
                    {
                        if (filterAction instanceof SetFieldsFromWebService)
                        {
                            SetFieldsFromWebService setFieldsFromWebService = (SetFieldsFromWebService) filterAction;
                            setFieldsFromWebService.replaceFormName(oldPrimaryForm, newPrimaryForm);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void deleteFilter(CallContext context, String name, DeleteOptions deleteOption) throws ARException
    {
        Set<String> filterCacheToBeInvalidatedForForms = new HashSet<>();
        // Authorization
        authorizationHelper.deleteFilterPreprocess(context, name);

        // Validate deleteFilter parameters
        validationHandler.validateDeleteFilter(context, name, deleteOption);

        // Get the modifiable copy of filter
        Filter filterFromRepository = filterRepository.getModifiableCopy(name);

        // Add related Forms if invalidating Filter Cache
        String actualName = ApiDescriptorMap.getInstance().getApiShortNameFromMethodName("deleteFilter");
        String apiShortName = context.getApiShortName();
        if (!context.isImport() && actualName != null && apiShortName != null && actualName.equals(apiShortName))
        {
            // The forms are collected before the delete, while the filter and its overlays can
            // still be read.
            filterCacheToBeInvalidatedForForms.addAll(filterFromRepository.getFullFormList());
            // For overlaid filter, also collect the FormLists of its overlay objects.
            if (filterFromRepository.isOverlayPropertySet(1))
            {
                // The overlays are read from the definition fetched by name under the caller's
                // overlay group, and each overlay's forms are added as well.
                Filter rootObject = filterRepository.get(name);
                for (Map.Entry<Integer, MetadataInfo> overlays : rootObject.getOverlayObjects().entrySet())
                {
                    Filter filter = (Filter)overlays.getValue();
                    filterCacheToBeInvalidatedForForms.addAll(filter.getFullFormList());
                }
            }
        }

        // Cleanup error handler references only when overlay property 2 is not set
        if (!filterFromRepository.isOverlayPropertySet(2))
        {
            // Runs before the delete, and only for filters without overlay property 2.
            cleanupErrorHandlerReferences(name);
        }

        // Before trigger
        if (metadataServiceListener != null)
        {
            metadataServiceListener.beforeDelete(context, filterFromRepository);
        }

        // Delete filter from database
        filterRepository.delete(name);

        // Cleanup RX references from Containers while deleting Filter
        WorkFlowServiceHelper.cleanupRxReferenceFromContainer(context, filterFromRepository, containerService);
        // After trigger
        if (metadataServiceListener != null)
        {
            metadataServiceListener.afterDelete(context, filterFromRepository);
        }
        // Runs after the delete. For imports or other APIs the set is empty.
        formRepository.invalidateFilterCacheForForm(filterCacheToBeInvalidatedForForms);
    }

    @Override
    public void deleteAll(CallContext context, int overlayGroup) throws ARException
    {
        // Get all filter names
        Collection<MetadataDefLocator> locators = filterRepository.getAll(overlayGroup);

        // A filter that fails to delete is logged and skipped, so the remaining filters of the
        // group are still attempted.
        for (MetadataDefLocator locator : locators)
        {
            try
            {
                // Each filter is deleted with option 0.
                int option = 0;
                deleteFilter(context, locator.getMetadataDefName(), new DeleteOptions(option));
            }
            catch (ARException ex)
            {
                // Discard exceptions; continue with deletion of other objects
                String message = String.format("Cannot delete object %s for overlay group %s",
                        locator.getMetadataDefName(), locator.getOverlayGroup());
                LOGGER.warn(message, ex);
            }
        }
    }

    private void cleanupErrorHandlerReferences(String name) throws ARException
    {
        List<Filter> referencesForErrorHandler = filterRepository.getReferencesForErrorHandler(name);
        for (Filter filterWithErrorHandler : referencesForErrorHandler)
        {
            List<String> forms = filterWithErrorHandler.getFormList();
            // Filters with no form list are left unchanged.
            if (forms == null || forms.isEmpty())
            {
                continue;
            }
            // A filter attached to exactly one form is cleared only while that form exists.
            // Filters with several forms are always cleared.
            if (forms.size() != 1 || formRepository.isExist(forms.get(0)))
            {
                filterWithErrorHandler.setErrorHandlingFilterEnabled(false);
                filterWithErrorHandler.setErrorHandlingFilter(null);
                // A failed update does not stop the loop; later referencing filters are still
                // cleared.
                try
                {
                    filterRepository.update(filterWithErrorHandler);
                }
                catch (ARException e)
                {
                    // Ignore the exception
                    SortedSet<StatusInfo> lastStatus = e.getLastStatus();
                    if (lastStatus != null && lastStatus.size() > 0 && lastStatus.last().getMessageNum() == 8921)
                    {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Each referencing filter is updated on its own. A failure propagates, and filters already
     * updated keep the new name.
     */
    private void updateErrorHandlerReferences(String newName) throws ARException
    {
        Date currentTime = new Date();

        List<Filter> referencesForErrorHandler = filterRepository.getReferencesForErrorHandler(newName);
        for (Filter filterWithErrorHandler : referencesForErrorHandler)
        {
            filterWithErrorHandler.setErrorHandlingFilter(newName);
            filterWithErrorHandler.setLastUpdateTime(currentTime);

            filterRepository.update(filterWithErrorHandler);
        }
    }

    @Override
    public Filter getFilter(CallContext context, int id, FilterGetCriteria criteria) throws ARException
    {
        // Resolves the name first, so the by-id lookup goes through the same authorization and
        // validation as the by-name lookup.
        return getFilter(context, filterRepository.getNameById(id), criteria);
    }

    @Override
    public Filter getFilter(CallContext context, String name, FilterGetCriteria criteria) throws ARException
    {
        // Authorization
        authorizationHelper.getFilterPreprocess(context, name);

        // Validate parameters
        validationHandler.validateGetFilter(context, name, criteria);

        // Get modifiable copy of filter. This is required because we may want to modify some of
        // properties of filters based on the criteria before returning from service.
        // This ensures that we do not modify the filter objects inside cache.
        Filter filterFromRepository = filterRepository.getModifiableCopy(name);

        // Apply get criteria for the filter.
        filterFromRepository = criteriaHandler.applyGetCriteria(context, filterFromRepository, criteria);

        return filterFromRepository;
    }

    /**
     * GetFilter for given overlay group. The overlay grp in context will be set to given overlay group for the call
     * and restored afterwards.
     *
     * @param context Call Context Object
     * @param locator This is name, overlayGroup combination for a Filter.
     * @param criteria Get criteria. Specifies what pieces of definition to return.
     * @return the Filter object after applying the get criteria.
     * @throws ARException
     */
    @Override
    public Filter getFilter(CallContext context, MetadataDefLocator locator,
                            FilterGetCriteria criteria) throws ARException
    {
        // Validate parameters
        validationHandler.validateGetFilter(context, locator, criteria);
        // save currentOverlayGrp
        int originalOverlayGroupId = context.getOverlayGroup();

        Filter filter = null;
        try
        {
            // set this given overlayGrp in context
            context.setOverlayGroup(locator.getOverlayGroup());
            // call getFilter to get Filter object
            filter = getFilter(context, locator.getMetadataDefName(), criteria);
        }
        finally
        {
            //reset overlayGroupId after the call
            context.setOverlayGroup(originalOverlayGroupId);
        }
        return filter;
    }

    @Override
    public List<String> getFilterNames(CallContext context, String formName, long changedSince,
                                       ObjectPropertyMap propsToSearch) throws ARException
    {
        return getFilterNames(context, formName, changedSince, propsToSearch, null);
    }

    @Override
    public List<String> getFilterNames(CallContext context, String formName, long changedSince,
                                       ObjectPropertyMap propsToSearch, Qualification queryQual) throws ARException
    {
        List<String> filterNames = null;

        validationHandler.validateGetFilterNames(context, formName, changedSince, propsToSearch);

        // Get filter names from database
        filterNames = filterRepository.getObjectNames(changedSince, propsToSearch, formName, queryQual);

        // Call authorization
        return authorizationHelper.getFilterNamesPostprocess(context, filterNames);
    }

    @Override
    public Map<ListType, List<String>> getAllFilterNames(CallContext context, String formName, long changedSince,
                                                         ObjectPropertyMap propsToSearch) throws ARException
    {
        Map<ListType, List<String>> filterNames = new HashMap<>();

        //original
        filterNames.put(ListType.ORIGINAL, getFilterNames(context, formName, changedSince, propsToSearch));

        //inherited
        Set<String> sourceForms = new HashSet<>();
        // A set, so a filter found on several source forms is listed once. Its order is not
        // defined, and names may also appear in the ORIGINAL list.
        Set<String> inheritedFilters = new HashSet<>();
        formRepository.getFieldInheritanceAllSourceFormsInheritingWorkflow(formName, sourceForms);
        for (String sourceForm : sourceForms)
        {
            inheritedFilters.addAll(getFilterNames(context, sourceForm, changedSince, propsToSearch));
        }
        filterNames.put(ListType.INHERITED, new ArrayList<>(inheritedFilters));
        return filterNames;
    }

    @Override
    public List<MetadataDefLocator> getFilterLocators(
            CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch)
            throws ARException
    {
        List<MetadataDefLocator> locators = null;

        validationHandler.validateGetFilterLocators(context, formName, changedSince, propsToSearch);

        // Get filter locators from database
        locators = filterRepository.getObjectLocators(
                changedSince, formName, context.getOverlayGroup(), propsToSearch);

        // Call authorization
        authorizationHelper.getFilterLocatorsPostprocess(context, locators);

        return locators;
    }

    @Override
    public List<Filter> getFilters(CallContext context, long changedSince, List<String> objectNames,
                                   FilterGetMultiCriteria criteria) throws ARException
    {

        // validate call
        validationHandler.validateGetFilters(context, changedSince, objectNames, criteria);

        // Get list of filters from the repository
        List<Filter> filterList = filterRepository.getObjects(changedSince, objectNames);

        getFiltersPostprocess(context, criteria, filterList);

        return filterList;
    }

    /**
     * Get list of filters matching enabled flag, names and properties
     *
     * @param context         Context of the request
     * @param isEnabled  enabled flag
     * @param changedSince time when to be exclude filter change before that timestamp
     * @param propsToSearch ObjectProperyMap
     * @param objectNames  names of the filters or null
     * @param criteria   Multi get criteria.
     * @return list of matching filters
     * @throws ARException
     */

    @Override
    public List<Filter> getFilters(CallContext context, Boolean isEnabled, long changedSince, List<String> objectNames,
                                   FilterGetMultiCriteria criteria, ObjectPropertyMap propsToSearch)
            throws ARException
    {
        List<Filter> filterList = filterRepository.getObjects(changedSince, objectNames, isEnabled, propsToSearch);

        getFiltersPostprocess(context, criteria, filterList);
        return filterList;
    }


    @Override
    public List<Filter> getFiltersByLocators(CallContext context, long changedSince,
                                             List<? extends MetadataDefLocator> locators,
                                             FilterGetMultiCriteria criteria) throws ARException
    {

        // validate call
        validationHandler.validateGetFiltersByLocators(context, changedSince, locators, criteria);

        // Get list of filters from the repository
        List<Filter> filterList = filterRepository.getObjectsByLocators(changedSince, locators);

        getFiltersPostprocess(context, criteria, filterList);

        return filterList;
    }


    private void getFiltersPostprocess(CallContext context, FilterGetMultiCriteria criteria, List<Filter> filterList)
            throws ARException
    {
        // Apply get criteria on each member of list
        for (Filter filter : filterList)
        {
            criteriaHandler.applyGetMultiCriteria(context, filter, criteria);
        }

        // Call authorization
        authorizationHelper.getFiltersPostprocess(context, filterList);
    }

    @Override
    @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.Administrator)
    public void invalidateInCache(CallContext context, List<String> names) throws ARException
    {
        filterRepository.invalidateInCache(names);
    }

    @Override
    public List<String> renameFormInFilterActions(String origFormName, String newFormName) throws ARException
    {
        return filterRepository.renameFormInFilterActions(origFormName, newFormName);
    }

    @Override
    public String getNameByGuid(String guid) throws ARException
    {
        return filterRepository.getNameByGuid(guid);
    }

    @Override
    public String getGuidByName(String name) throws ARException
    {
        try
        {
            Filter filter = filterRepository.get(name);
            return filter.getGuid();
        }
        catch (ARException e)
        {
            // Any repository failure is rethrown as error 323 with the original exception as the
            // cause.
            throw new ARException(2, 323, e);
        }
    }

    @Override
    public ScopeLocator getScopeLocatorByName(String name) throws ARException
    {
        try
        {
            Filter filter = filterRepository.get(name);
            return new ScopeLocatorImpl(filter.getScope(), filter.getMetadataDefLocator());
        }
        catch (ARException e)
        {
            // Any repository failure is rethrown as error 323 with the original exception as the
            // cause.
            throw new ARException(2, 323, e);
        }
    }

    @Override
    public Map<String, List<Filter>> getFiltersFromDef(CallContext callContext,
                                                            byte[] defBuffer, List<String> filteringFilterNames, int returnOption,
                                                            boolean ignoreOverlayAndCustomInDef) throws ARException
    {
        // A TreeMap, so results are ordered by filter name. Each list starts with the parsed
        // filter. It is followed by the base and the group 1 overlay, or only the base, or null
        // and the group 1 filter when there is no base. A list holds just the parsed filter when
        // neither is found.
        Map<String, List<Filter>> returnFiltersByName = new TreeMap<>();

        int orgOverlayGrp = callContext.getOverlayGroup();

        try
        {
            ImportContext impContext = new ImportContext(callContext, defBuffer, 0, null);
            Parser parser = ParserFactory.getInstance().getParser(impContext, true);
            parser.parse(impContext);
            Map<String, Filter> parsedFilters = parser.getFilters();
            if (parsedFilters == null)
                return returnFiltersByName;

            if (filteringFilterNames != null && !filteringFilterNames.isEmpty())
            {
                // Parsed filters not named in filteringFilterNames are removed. A null or empty
                // list keeps them all.
                Iterator<String> filterIterator = parsedFilters.keySet().iterator();
                while (filterIterator.hasNext())
                {
                    if (!filteringFilterNames.contains(filterIterator.next()))
                    {
                        filterIterator.remove();
                    }
                }
            }

            Map<String, ErrorHandlerInfo> parsedErrorHandlers = parser.getErrorHandlers();
            if (parsedErrorHandlers != null)
            {
                // Error handler settings are matched to parsed filters by filter name.
                for (Filter parsedFilter: parsedFilters.values())
                {
                    ErrorHandlerInfo parsedErrorHandler = parsedErrorHandlers.get(parsedFilter.getName());
                    if (parsedErrorHandler != null)
                    {
                        parsedFilter.setErrorHandlingFilterEnabled(parsedErrorHandler.isEnabled());
                        parsedFilter.setErrorHandlingFilter(parsedErrorHandler.getErrorHandlerName());
                    }
                }
            }

            for (String filterName : parsedFilters.keySet())
            {
                Filter parsedFilter = parsedFilters.get(filterName);
                // With ignoreOverlayAndCustomInDef, parsed filters with overlay property 4 or 2
                // are skipped.
                if (ignoreOverlayAndCustomInDef &&
                        (parsedFilter.getOverlayProperty() == 4
                                || parsedFilter.getOverlayProperty() == 2))
                {
                    continue;
                }
                List<Filter> filters = new ArrayList<>();
                filters.add(parsedFilter);
                // Parsed filter might be overlaid filter and the overlaid name will contain overlay name
                // Similar overlaid filter might exist on current server, get the effective name from parsed filter
                String filterNameToFetch = parsedFilter.getEffectiveName();
                // Set the overlay on the context and getFilter from server
                callContext.setOverlayGroup(0);
                Filter filter = null;
                try
                {
                    filter = getFilter(callContext, filterNameToFetch, FilterGetCriteria.CRITERIA_GET_ALL);
                    filters.add(filter);
                }
                catch (ARException arException)
                {
                    // With returnOption 1, a filter missing from the base is left out entirely.
                    // Other options add it, with the group 1 filter when one exists. Any other
                    // error aborts the whole call.
                    if (arException.getLastStatus().first().getMessageNum() == 323)
                    {
                        // filter does not exist in the server
                        // if we are interested in returning only filters in server it should not be added
                        // else add it as having been present in the definition but not on server's base.
                        if (returnOption != 1)
                        {
                            // find in the custom server if exists
                            try
                            {
                                callContext.setOverlayGroup(1);
                                filter = getFilter(callContext, filterNameToFetch, FilterGetCriteria.CRITERIA_GET_ALL);
                                // Added only after the group 1 lookup succeeds, so a failed lookup
                                // leaves the list holding just the parsed filter.
                                filters.add(null);  // since no base, mark as null
                                filters.add(filter);
                            }
                            catch (ARException e)
                            {
                                //suppress
                            }
                            returnFiltersByName.put(filterName, filters);
                        }
                    }
                    else
                    {
                        LOGGER.error(String.format("Could not retrieve Filter %s from server's base", filterName));
                        throw arException;
                    }
                    continue;
                }

                // check if it has an overlay in server
                if (filter != null && filter.getOverlayProperty() == 1)
                {
                    // set overlay grp to custom
                    callContext.setOverlayGroup(1);
                    filter = getFilter(callContext, filterNameToFetch, FilterGetCriteria.CRITERIA_GET_ALL);
                    filters.add(filter);
                }
                // else if filter exists in server but not overlaid by another filter then skip it when
                // the return option is only filters on intersection of server and definition.
                else if (filter.getOverlayProperty() == 0 &&
                        returnOption == 1)
                {
                    continue;
                }
                returnFiltersByName.put(filterName, filters);
            }
        }
        finally
        {
            // reset back overlay group
            callContext.setOverlayGroup(orgOverlayGrp);
        }
        return returnFiltersByName;
    }

    @Override
    public void renameFieldInSetAction(CallContext context, int formId, String origFieldName, String newFieldName)
            throws ARException
    {
        List<Object[]> filterMetadata = filterRepository.getFieldNameRefsInFilterActions(formId,
                                                                                         origFieldName, newFieldName);

        // Nothing to rewrite when no filter action references the field.
        if (filterMetadata == null || filterMetadata.isEmpty())
        {
            return;
        }

        int originalOverlayGroup = context.getOverlayGroup();
        //Map to maintain groupPK as key to all modified filters.
        Map<ObjectIdOverlayGroupPK, Filter> idOverlayGroupPKs = new LinkedHashMap<>();
        try
        {
            // The scan runs with overlay group -2. Each save below switches to the filter's own
            // group, and the finally block restores the caller's group even if a save fails.
            context.setOverlayGroup(-2);
            for (Object[] obj : filterMetadata)
            {
                // Each row holds the filter id as an int, the overlay group as a String, an
                // Integer, and the encoded action index. A non-numeric overlay group string throws
                // NumberFormatException.
                int filterId = (int) obj[0];
                int filterOverlayGroup = Integer.parseInt((String) obj[1]);
                // The object type is read but not used yet
                ((Integer) obj[2]).intValue();
                int actionIndex = (int) obj[3];

                if (filterRepository.isExist(filterId, filterOverlayGroup))
                {
                    Filter filterToModify = null;
                    ObjectIdOverlayGroupPK idOverlayGroupPK = new ObjectIdOverlayGroupPK(filterId,
                            String.valueOf(filterOverlayGroup));

                    //Check if filters with groupPK if already exists. This will help to get previous copy in case
                    // of modification to same filter again.
                    if (idOverlayGroupPKs.containsKey(idOverlayGroupPK))
                    {
                        filterToModify = idOverlayGroupPKs.get(idOverlayGroupPK);
                    }
                    else
                    {
                        filterToModify = filterRepository.getModifiableCopy(filterId, filterOverlayGroup);
                    }
                    replaceAffectedAction(filterToModify, actionIndex, origFieldName, newFieldName);
                    // Fill the map with modified objects, here the PK is #id and #overlaygrp
                    if (!idOverlayGroupPKs.containsKey(idOverlayGroupPK))
                    {
                        idOverlayGroupPKs.put(idOverlayGroupPK, filterToModify);
                    }
                }
            }
            if (!idOverlayGroupPKs.isEmpty())
            {
                for (Filter filterToModify : idOverlayGroupPKs.values())
                {
                    FilterSetCriteria filterSetCriteria = new FilterSetCriteria();
                    // Only the action and else lists are marked, so setFilter applies nothing else
                    // from the modified copy.
                    filterSetCriteria.setParameter(FilterSetCriteria.ParameterIndex.ACTION_LIST, true);
                    filterSetCriteria.setParameter(FilterSetCriteria.ParameterIndex.ELSE_LIST, true);

                    // set the overlay group ID based on the existing object: base/overlay.
                    context.setOverlayGroup(filterToModify.getOverlayGroupId());
                    // Current date and time is passed as the last update time.
                    filterToModify.setLastUpdateTime(new Date(System.currentTimeMillis()));
                    setFilter(context, filterToModify, filterSetCriteria);
                }
            }
        }
        finally
        {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    private void replaceAffectedAction(Filter filterToModify, int actionIndex,
                                       String origFieldName, String newFieldName)
    {
        List<FilterAction> searchList = filterToModify.getActionList();
        // Both lists share one encoded index. 7 selects action-list entry 7, and 1002 selects
        // else-list entry 2. An index at or past the end of the chosen list is ignored.
        int listIndex = actionIndex;
        // indexes of 1000 and above refer to the else list
        if (actionIndex >= 1000)
        {
            searchList = filterToModify.getElseList();
            listIndex = actionIndex - 1000;
        }
        if(searchList!=null && searchList.size()>listIndex) {
            // get item from list
            FilterAction action = searchList.get(listIndex);
            // if it is a REST Api process it, else ignore
            if (action instanceof SetFieldsFromRESTWebService) {

                SetFieldsFromRESTWebService restAPIAction = (SetFieldsFromRESTWebService) action;

                // get the input assignments
                List<FieldAssignmentPair> inputAssinments = restAPIAction.getFieldAssignments();
                // Only the first field assignment of a REST action is inspected, and only when it
                // is a FilterApiResult. The rewritten input list is then written back onto the
                // action.
                if (inputAssinments != null && !inputAssinments.isEmpty()) {
                    // our input will always be of type FilterApiResult cast
                    Assignment assignment = inputAssinments.get(0).getAssignment();
                    // Verify if the current assignment has $<fieldName>$ and process
                    if (assignment != null && assignment instanceof FilterApiResult) {
                        boolean fieldNameChanged = processExpressionForAssignWithFieldName(assignment,
                                origFieldName, newFieldName);
                        // if we found the changes, save them in the action
                        if (fieldNameChanged) {
                            restAPIAction.setInputList(((FilterApiResult) assignment).getInputAssignList());
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the assignment tree and returns true if any "$origFieldName$" reference was rewritten
     * in place. A null assignment gives false.
     */
    protected boolean processExpressionForAssignWithFieldName(Assignment assignment,
                                                              String origFieldName, String newFieldName)
    {
        boolean fieldNameChanged = false;
        if (assignment == null)
        {
            return false;
        }

        if (assignment instanceof ValueImpl)
        {
            fieldNameChanged = evaluateOperandForFieldName((ValueImpl) assignment, origFieldName, newFieldName);
        }
        else if (assignment instanceof AssignFieldOperand)
        {
            AssignFieldOperand assignInfo = (AssignFieldOperand) assignment;
            //check if it has dependent fields
            if (assignInfo != null && assignInfo.getFieldAssignments() != null)
            {
                for (FieldAssignmentPair singleAssignment : assignInfo.getFieldAssignments())
                {
                    // The recursive call sits on the left of || so every field assignment is
                    // visited. With the operands swapped, the loop would stop rewriting once the
                    // first change was found.
                    fieldNameChanged = processExpressionForAssignWithFieldName(singleAssignment.getAssignment(),
                            origFieldName, newFieldName) || fieldNameChanged;
                }
            }
        }
        else if (assignment instanceof UnaryArithmeticExpressionForAssign)
        {
            // in case of unary, operand will be char field ref or assign Oper
            Assignment unaryOperand = ((UnaryArithmeticExpressionForAssign) assignment).getOperand();
            fieldNameChanged = processExpressionForAssignWithFieldName(unaryOperand, origFieldName, newFieldName);
        }
        else if (assignment instanceof BinaryArithmeticExpressionForAssign)
        {
            // for binary, left and right operands are processed recursively
            boolean leftChanged = false;
            boolean rightChanged = false;
            Assignment leftOperand = ((BinaryArithmeticExpressionForAssign) assignment).getLeft();
            Assignment rightOperand = ((BinaryArithmeticExpressionForAssign) assignment).getRight();
            // Both operands are processed before the results are combined, so the right side is
            // rewritten even when the left side already changed.
            leftChanged = processExpressionForAssignWithFieldName(leftOperand, origFieldName, newFieldName);
            rightChanged = processExpressionForAssignWithFieldName(rightOperand, origFieldName, newFieldName);
            fieldNameChanged = (leftChanged || rightChanged) ? true : false;
        }
        else if (assignment instanceof FilterApiResult || assignment instanceof FunctionResult)
        {

            List<Assignment> assignments = new ArrayList<>();
            if (assignment instanceof FilterApiResult)
            {
                assignments = ((FilterApiResult) assignment).getInputAssignList();
            }
            else if (assignment instanceof FunctionResult)
            {
                assignments = ((FunctionResult) assignment).getParameterList();
            }
            List<Boolean> nameInAssignments = new ArrayList<>();
            // Every input is processed, not just up to the first hit. The list records only the
            // inputs that changed, so an empty list means no reference was found.
            for (Assignment inputAssignment : assignments)
            {
                if (processExpressionForAssignWithFieldName(inputAssignment, origFieldName, newFieldName))
                {
                    nameInAssignments.add(true);
                }
            }
            fieldNameChanged = !nameInAssignments.isEmpty() ? true : false;
        }
        return fieldNameChanged;
    }

    private boolean evaluateOperandForFieldName(Value assignmentVal, String origFieldName,
                                                String newFieldName)
    {
        // Only CHAR values with a non-null value are scanned. Other data types are never
        // rewritten.
        if (assignmentVal != null
                && assignmentVal.getValue() != null
                && assignmentVal.getDataType() == DataType.CHAR)
        {
            return replaceFieldNameInAssignment(assignmentVal, origFieldName, newFieldName);
        }
        return false;
    }

    private boolean replaceFieldNameInAssignment(Value value, String origFieldName, String newFieldName)
    {
        String assignValue = value.getStringValue();
        if (assignValue == null)
        {
            return false;
        }
        boolean matchFound = false;

        // The field name is quoted so that characters such as '.' or '(' match literally. Only the
        // whole "$name$" token is replaced. For example, with "Status" becoming "State", the text
        // "$Status$+$StatusCode$" becomes "$State$+$StatusCode$".
        Pattern arFieldNameOrLabelPattern = Pattern.compile(Pattern.quote("$" + origFieldName+ "$"));
        Matcher m = arFieldNameOrLabelPattern.matcher(assignValue);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            // quoteReplacement is required because '$' in a replacement string otherwise refers to
            // a group, and the new name is itself wrapped in '$'.
            m.appendReplacement(sb, Matcher.quoteReplacement("$" + newFieldName+ "$"));
            matchFound = true;
        }

        // The tail is appended and the value written back only when something matched. Text with
        // no reference is left exactly as it was.
        if (matchFound)
        {
            m.appendTail(sb);
            value.setValue(sb.toString());
            // Also set the datatype of the output value

            value.setDataType(DataType.CHAR);
        }
        return matchFound;
    }
}
