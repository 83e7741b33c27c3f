/*
 * Validates requests to create, read, delete and update filter definitions, throwing ARException
 * for hard errors and adding warnings to the call context for soft ones. Creation and update both
 * run checks inherited from WorkflowValidator, such as the form list and action lists. They add
 * filter-specific ones: name and GUID uniqueness, the order range, the error-handler filter and
 * the system-event type. Update compares the incoming filter with the stored one from
 * FilterRepository and reads FilterSetCriteria flags to pick which parts to check. Some checks
 * clear flags in that criteria object, which changes what later checks see. Several read paths run
 * no checks at all.
 */
package com.zaldetra.arsys.server.domain.validation.workflow;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterInfo;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.SystemEventService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.List;
import java.util.SortedSet;

public class FilterValidatorImpl extends WorkflowValidator implements FilterValidator
{

    /**
     * Source of stored filters for existence, name and GUID clash, error-handler and update
     * comparisons.
     */
    private FilterRepository filterRepository;
    /**
     * May be null; system-event checks are then skipped and event field types come from the
     * superclass.
     */
    private SystemEventService systemEventService;

    public FilterValidatorImpl(FormRepository formRepository,
            ContainerRepository containerRepository,
            FilterRepository filterRepository,
            KeywordEvaluator keywordEvaluator,
            SQLHelper sqlHelper,
            Configurator configurator,
            SystemEventService systemEventService)
    {
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.filterRepository = filterRepository;
        this.systemEventService = systemEventService;
    }

    @Override
    public void validateCreateFilter(CallContext context, Filter filter) throws ARException
    {
        // The count taken here lets the last step react only when this call added messages.
        SortedSet<StatusInfo> messages = context.getMessages();
        int originalMessagesCount = 0;

        if (messages != null)
        {
            originalMessagesCount = messages.size();
        }

        verifyReservedStringInName(filter.getName());
        
        // A missing SMO map is replaced with an empty one so the property checks and later steps
        // always have a map to read.
        if (filter.getServerManagedProperties() == null)
        {
            filter.setServerManagedProperties(new SMObjectPropertyMap());
        }

        verifySMOPropertiesOnCreate(context, filter.getServerManagedProperties(), filter.getName());

        verifyObjectProperties(context, filter, null);
        verifyOperationRestrictionProperties(context, filter, null);

        // Runs before the context is given formList.get(0): an ordinary filter whose form list
        // counts as overwritten is rejected here when the list is null or empty.
        verifyFormList(context, filter);

        verifySystemEvent(context, filter);
        // The GUID is passed too, so a clash on either the name or a non-null GUID fails with 325.
        verifyDuplicateFilter(context, filter.getName(), filter.getGuid());

        // System-event filters get no form in the context; others get the first form in their
        // list, and the context must be set before the qualification is checked.
        if (filter.isSystemEventType())
        {
            context.set(filter, null);
        } else
        {
            context.set(filter, formRepository.get(filter.getFormList().get(0)));
        }

        verifyQualification(context, filter.getQualification());
        verifyOrder(filter, context);

        // Runs between the qualification check and the action checks, so the actions are validated
        // after that reset.
        context.resetQualValidationContext();
        verifyActionList(context, filter.getActionList(), filter.getPrimaryForm());
        verifyActionList(context, filter.getElseList(), filter.getPrimaryForm());
        // Can only add warnings, never throw.
        verifyErrorFilter(context, filter.getErrorHandlingFilter(), filter.getFormList());
        
        // An empty owner is replaced by the calling user.
        if (isEmptyString(filter.getOwner()))
        {
            filter.setOwner(context.getUser());
        }

        messages = context.getMessages();

        // If this call added messages and the first message in the set's ordering has type 2,
        // message 168 naming the primary form is appended. That first element may be an earlier
        // message, since a SortedSet orders by its comparator, not by insertion.
        if ((messages != null) && (messages.size() > originalMessagesCount))
        {
            StatusInfo statusInfo = messages.first();
            if (statusInfo.getMessageType() == 2)
            {
                context.addMessage(2, 168, filter.getPrimaryForm());
            }
        }
    }

    public FormRepository getFormRepository()
    {
        return formRepository;
    }

    /**
     * Replaces the inherited repository used for form lookups here; the action validator factory
     * keeps the repository given to the constructor.
     */
    public void setFormRepository(FormRepository formRepository)
    {
        this.formRepository = formRepository;
    }

    /**
     * The name is checked first, then the GUID only when one is given; both fail with 325, the
     * GUID case with a descriptive text instead of the bare name. On rename the GUID is null, so
     * only the name is checked.
     */
    private void verifyDuplicateFilter(ValidationContext validationContext, String filterName, String guid)
            throws ARException
    {
        if (filterRepository.isExist(filterName))
        {
            throw new ARException(2,
                                  325,
                                  filterName);
        }
        if (guid != null && filterRepository.isExistGUID(guid)) {
            throw new ARException(2, 
                                    325,
                                    "Unique identifier being generated for name (" + filterName + ") already exists for some other object. Save with a different name.");
        }

    }

    /**
     * Never throws: an empty handler name is accepted, a handler whose full form list covers every
     * form in formlist passes, and one that does not cover them or cannot be loaded yields warning
     * 8000. Example: handler forms [A, B, C] with formlist [A, C] passes, while [A, D] warns. An
     * empty formlist always passes, because containsAll of nothing is true.
     */
    protected void verifyErrorFilter(ValidationContext validationContext, String errorHandlerName, List<String> formlist)
            throws ARException
    {
        if ((null == errorHandlerName) || (errorHandlerName.length() == 0))
        {
            return;
        }
        try
        {
            Filter errorHandlerFilter = filterRepository.get(errorHandlerName);
            if (errorHandlerFilter.getFullFormList().containsAll(formlist))
            {
                return;
            }
            validationContext.addMessage(1,
                                         8000,
                                         errorHandlerName);
        } catch (ARException e)
        {
            validationContext.addMessage(1,
                                         8000,
                                         errorHandlerName);
        }
    }

    public FilterRepository getFilterRepository()
    {
        return filterRepository;
    }

    public void setFilterRepository(FilterRepository filterRepository)
    {
        this.filterRepository = filterRepository;
    }

    /**
     * Loads the info for the caller's overlay group and passes it to verifyOverlayPropertyOnGet.
     */
    @Override
    public void validateGetFilter(CallContext context, String name, FilterGetCriteria criteria) throws ARException
    {
        FilterInfo info = filterRepository.getInfo(name, context.getOverlayGroup());
        verifyOverlayPropertyOnGet(info);
    }

    @Override
    public void validateGetFilter(CallContext context, MetadataDefLocator locator, FilterGetCriteria criteria) throws ARException
    {
        // Existence is checked, failing with 323, only for overlay group -2; other groups pass
        // unchecked.
        if (context.getOverlayGroup() == -2)
        {
            verifyObjectExists(filterRepository, locator, 323);
        }
    }

    /**
     * No checks; every request is accepted.
     */
    @Override
    public void validateGetFilterNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
    {
    }

    @Override
    public void validateGetFilterLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException
    {
    }

    /**
     * Existence for the caller's overlay group is checked first, so a missing name fails with 323
     * before the filter is loaded.
     */
    @Override
    public void validateDeleteFilter(CallContext context, String filterName, DeleteOptions deleteOption) throws ARException
    {
        verifyObjectExists(filterRepository, filterName, context.getOverlayGroup(), 323);
        Filter filter = filterRepository.get(filterName);
        verifyDeleteRestrictions(context, filter);
        verifyDeleteOverlayRestrictions(context, filter);
    }

    /**
     * Each part is checked from the incoming filter when its filterSetCriteria flag is set, and in
     * some cases from the stored cachedFilter otherwise. Flags are changed along the way (locked
     * object, empty new name, empty owner), so the order of steps matters.
     */
    @Override
    public void validateSetFilter(CallContext context, Filter filter, FilterSetCriteria filterSetCriteria) throws ARException
    {
        Filter cachedFilter = filterRepository.get(filter.getName());

        // Fails with 323 when the stored filter does not fit the caller's overlay group.
        verifyExistingObjectOverlayGroup(context, cachedFilter, 323);

        if (filter.getServerManagedProperties() == null)
        {
            filter.setServerManagedProperties(new SMObjectPropertyMap());
        }

        // The map was made non-null just above, as the inherited check reads it.
        verifySMOPropertiesOnSet(context, filter, cachedFilter);

        if (filterSetCriteria.shouldSetPropertyList())
        {
            verifyObjectProperties(context, filter, cachedFilter);
        }

        // Must run before every step that reads the flags it may clear. For a locked filter those
        // flags, ENABLE among them, turn false, so the enabling test below is false as well.
        verifyLockedObject(context, filter, cachedFilter, filterSetCriteria);

        verifySetRestrictions(context, cachedFilter, filter, filterSetCriteria);
        verifySetOverlayRestrictions(context, filter, cachedFilter, filterSetCriteria);

        if (filterSetCriteria.shouldSetPropertyList())
        {
            verifyOperationRestrictionProperties(context, filter, cachedFilter);
            verifyOverlayRestrictionProperties(context, filter, cachedFilter);
        }

        //Verify for checking whether to validate Action list and Else action list. 
        boolean enabling = filterSetCriteria.shouldSetEnable() &&
                filter.isEnable() &&
                !cachedFilter.isEnable();

        if (filterSetCriteria.shouldSetEventName())
        {
            verifySystemEvent(context, filter);
        }

        // enabling holds only when the enable flag is set, the incoming filter is enabled and the
        // stored one is not. In that case, parts not being replaced are checked again from
        // cachedFilter.
        if (filterSetCriteria.shouldSetWorkflowConnect())
        {
            verifyFormList(context, filter);
        }
        else if (enabling)
        {
            // When the filter is being enabled, the stored form list is validated again.
            verifyFormList(context, cachedFilter);
        }

        // An empty new name clears the NEW_NAME flag rather than raising an error. A non-empty one
        // is checked for reserved text, overlay renaming and a name clash.
        if (filterSetCriteria.shouldSetNewName())
        {
            String newFilterName = filter.getNewName();
            if (isEmptyString(newFilterName))
            {
                filterSetCriteria.setParameter(FilterSetCriteria.ParameterIndex.NEW_NAME, false);
            } else
            {
                verifyReservedStringInName(newFilterName);
                verifyNotRenamingOverlay(context, cachedFilter, newFilterName);
                verifyDuplicateFilter(context, newFilterName, null);
            }
        }

        if (filterSetCriteria.shouldSetOrder())
        {
            verifyOrder(filter, context);
        }

        // Picks the form that the qualification and action lists are checked against. Example:
        // workflow connect set with overlay property 2 set and a form list not OVERWRITTEN gives
        // the stored primary form. Workflow connect set otherwise gives the new one, and workflow
        // connect unset gives the stored one.
        String primaryFormName = null;

        if (filterSetCriteria.shouldSetWorkflowConnect())
        {
            if (filter.isOverlayPropertySet(2))
            {
                boolean formListOverwritten = (filter.getFormListGranularOverlayType() == GranularOverlayType.OVERWRITTEN);
                if (!formListOverwritten)
                {
                    primaryFormName = cachedFilter.getPrimaryForm();
                }
                else
                {
                    primaryFormName = filter.getPrimaryForm();
                }
            }
            else
            {
                primaryFormName = filter.getPrimaryForm();
            }
        } else
        {
            primaryFormName = cachedFilter.getPrimaryForm();
        }

        // System-event filters are checked without a form; the context is reset right after the
        // qualification check.
        if (filterSetCriteria.shouldSetQuery())
        {
            if (filter.isSystemEventType())
            {
                context.set(filter, null);
            } else
            {
                context.set(filter, formRepository.get(primaryFormName));
            }

            verifyQualification(context, filter.getQualification());
            context.resetQualValidationContext();
        }

        // The else list below follows the same rule: new list when flagged, stored list when
        // enabling.
        if (filterSetCriteria.shouldSetActionList())
        {
            verifyActionList(context, filter.getActionList(), primaryFormName);
        }
        else if (enabling)
        {
            // When the filter is being enabled, the stored actions are validated again.
            verifyActionList(context, cachedFilter.getActionList(), primaryFormName);
        }

        if (filterSetCriteria.shouldSetElseActionList())
        {
            verifyActionList(context, filter.getElseList(), primaryFormName);
        }
        else if (enabling)
        {
            verifyActionList(context, cachedFilter.getElseList(), primaryFormName);
        }

        // The handler name comes from the new filter when its flag is set, otherwise from the
        // stored one when enabling. The forms it must cover come from the new list only if
        // workflow connect is set.
        if (filterSetCriteria.shouldSetErrorFilteName())
        {
            if (filterSetCriteria.shouldSetWorkflowConnect())
            {
                verifyErrorFilter(context, filter.getErrorHandlingFilter(), filter.getFormList());
            } else
            {
                verifyErrorFilter(context, filter.getErrorHandlingFilter(), cachedFilter.getFormList());
            }
        }
        else if (enabling)
        {
            // When the filter is being enabled, the stored error handler is validated again.
            if (filterSetCriteria.shouldSetWorkflowConnect())
            {
                verifyErrorFilter(context, cachedFilter.getErrorHandlingFilter(), filter.getFormList());
            }
            else
            {
                verifyErrorFilter(context, cachedFilter.getErrorHandlingFilter(), cachedFilter.getFormList());
            }
        }

        if (filterSetCriteria.shouldSetErrorFilteOptions())
        {
            verifyErrorHandlerOptions(filter,
                                      filterSetCriteria,
                                      context,
                                      cachedFilter);
        }

        // Unlike create, an empty owner is not replaced by the user; the OWNER flag is cleared
        // instead.
        if (filterSetCriteria.shouldSetOwner() && isEmptyString(filter.getOwner()))
        {
            filterSetCriteria.setParameter(FilterSetCriteria.ParameterIndex.OWNER, false);
        }

        // Unlike create, every message counts, including any present before this call. 168 is
        // added only when the first one in the set's order has type 2 and number 306.
        SortedSet<StatusInfo> messages = context.getMessages();

        if ((messages != null) && (messages.size() > 0))
        {
            StatusInfo statusInfo = messages.first();
            if ((statusInfo.getMessageType() == 2) && (statusInfo.getMessageNum() == 306))
            {
                context.addMessage(2, 168, primaryFormName);
            }
        }
    }

    /**
     * Checks that an enabled error handler exists, using the new handler name when it is being set
     * and the stored one otherwise. If it does not exist, warning 8000 is added and error handling
     * is switched off on the incoming filter instead of failing. The warning text always uses the
     * incoming filter's handler name.
     */
    private void verifyErrorHandlerOptions(Filter filter, FilterSetCriteria filterSetCriteria,
            ValidationContext validationContext, Filter cachedFilter)
    {

        if (filterSetCriteria.shouldSetErrorFilteName())
        {
            if (filter.isErrorHandlingFilterEnabled() &&
                    !filterRepository.isExist(filter.getErrorHandlingFilter()))
            {
                validationContext.addMessage(1,8000, filter.getErrorHandlingFilter());
                filter.setErrorHandlingFilterEnabled(false);
            }
        }
        else
        {
            if (filter.isErrorHandlingFilterEnabled() &&
                    !filterRepository.isExist(cachedFilter.getErrorHandlingFilter()))
            {
                validationContext.addMessage(1,8000, filter.getErrorHandlingFilter());
                filter.setErrorHandlingFilterEnabled(false);
            }
        }
    }

    /**
     * Acts only for system-event filters, when the service is present and the call is not an
     * import. The returned type is discarded, so any rejection has to come from getSystemEventType
     * itself.
     */
    private void verifySystemEvent(CallContext context, Filter filter)
    {
        if (filter.isSystemEventType() && systemEventService != null && !context.isImport())
        {
            String eventName = filter.getEventName();
            systemEventService.getSystemEventType(eventName);
        }
    }

    /**
     * Looks up the field on the event type's form. An unknown field throws RxFrameworkException
     * 1756, which is unchecked since this method declares no checked exception.
     */
    @Override
    protected DataType getEventFieldDataType(String eventName, String fieldName)
    {
        if (systemEventService == null)
        {
            return super.getEventFieldDataType(eventName, fieldName);
        }


        Form systemEventTypeForm = systemEventService.getSystemEventTypeForm(eventName);
        Field field = systemEventTypeForm.getField(fieldName);
        if (field == null)
        {
            throw new RxFrameworkException(1756, fieldName);
        }

        return field.getDataType();
    }

    /**
     * The accepted range is 0 to 1000 inclusive: 1000 passes, while 1001 or -1 throws 169 with the
     * filter name.
     */
    private void verifyOrder(Filter filter, ValidationContext validationContext) throws ARException
    {
        if ((filter.getOrder() > 1000) || (filter.getOrder() < 0))
        {
            throw new ARException(2, 169, filter.getName());
        }
    }

    @Override
    public void validateGetFilters(CallContext context, long changedSince, List<String> objectNames, FilterGetMultiCriteria criteria) throws ARException
    {
    }

    @Override
    public void validateGetFiltersByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> objectNames, FilterGetMultiCriteria criteria) throws ARException
    {
    }

    /**
     * Applies only when the stored filter has SMO properties with a non-zero lock type. A request
     * for any of the eleven lockable parts adds warning 8840 instead of failing. In every locked
     * case those flags are then cleared, so later steps skip them. Workflow connect, event name,
     * owner and property list stay as requested.
     */
    private void verifyLockedObject(ValidationContext validationContext, Filter newFilter,
            Filter cachedFilter, FilterSetCriteria criteria)
    {
        SMObjectPropertyMap smoProps = cachedFilter.getServerManagedProperties();
        if (smoProps != null)
        {
            int currentLockType = smoProps.getLockType();
            if (currentLockType != 0)
            {
                if (criteria.shouldSetNewName()
                        || criteria.shouldSetOrder()
                        || criteria.shouldSetOpSet()
                        || criteria.shouldSetEnable()
                        || criteria.shouldSetQuery()
                        || criteria.shouldSetActionList()
                        || criteria.shouldSetElseActionList()
                        || criteria.shouldSetHelpText()
                        || criteria.shouldSetChangeDiary()
                        || criteria.shouldSetErrorFilteOptions()
                        || criteria.shouldSetErrorFilteName())
                {
                    validationContext.addMessage(1, 8840, newFilter.getName());
                }
                setCriteriaForLockedObject(criteria);
            }
        }
    }

    /**
     * Clears exactly the eleven flags tested in verifyLockedObject; the two lists must stay in
     * step.
     */
    private void setCriteriaForLockedObject(FilterSetCriteria criteria)
    {
        criteria.setParameter(FilterSetCriteria.ParameterIndex.NEW_NAME, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.ORDER, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.OP_SET, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.ENABLE, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.QUERY, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.ACTION_LIST, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.ELSE_LIST, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.HELP_TEXT, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.CHANGE_DIARY, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.ERROR_FILTE_ROPTIONS, false);
        criteria.setParameter(FilterSetCriteria.ParameterIndex.ERROR_FILTE_RNAME, false);
    }
}
