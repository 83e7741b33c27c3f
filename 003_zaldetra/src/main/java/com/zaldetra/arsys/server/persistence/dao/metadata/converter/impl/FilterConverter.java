package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.impl.FilterImpl;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.FilterMappingEntity;
import com.zaldetra.arsys.server.persistence.FilterSystemEventMappingEntity;
import com.zaldetra.arsys.server.persistence.WorkflowMappingEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.WorkflowDefConverter;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Converts filters between the domain model and FilterEntity, including the error handler
 * reference (a name in the domain, an id in the entity), the qualification, the form mappings and
 * the system event mapping.
 */
public class FilterConverter implements WorkflowDefConverter<Filter, FilterEntity>
{
    private static final Logger LOGGER              = PlatformLogFactory.getLogger(FilterConverter.class);
    private final WorkflowDefConverterHelper workflowDefConverterHelper;
    private final FilterActionsConverter actionsConverterHelper;
    private final FormRepository             formRepository;
    private FilterRepository                 filterRepository;

    public FilterConverter(FormRepository formRep, Configuration config)
    {
        super();
        this.formRepository = formRep;
        this.actionsConverterHelper = new FilterActionsConverter(config);
        this.workflowDefConverterHelper = new WorkflowDefConverterHelper(formRep);
    }

    /**
     * The repository bean is looked up on first use rather than in the constructor, then cached in
     * the field.
     */
    private FilterRepository getFilterRepository()
    {
        if (this.filterRepository == null)
            this.filterRepository =
                            (FilterRepository) ContextFactory.createSpringBean("filterRepository");

        return this.filterRepository;
    }

    /**
     * Convert a {@link com.zaldetra.arsys.domain.workflow.Filter} into a {@link FilterEntity}.
     * 
     * @param domain the domain object to convert
     * @return the {@link FilterEntity} entity object
     * @throws ARException thrown if an error message is generated. The {@link ARException} stores
     *         the error message and error message code.
     */
    @Override
    public FilterEntity domainToEntity(final Filter domain) throws ARException
    {
        // Create and populate a new FilterEntity instance
        FilterEntity entity = new FilterEntity();
        entity.setId(domain.getId());
        this.workflowDefConverterHelper.domainToEntity(domain, entity);
        entity.setEnable(domain.isEnable());
        entity.setWkConnType(1);

        entity.setOpset(domain.getExecutionMaskAsInteger());

        entity.setForder(domain.getOrder());
        entity.setGuid(domain.getGuid());
        // Scope is persisted by ordinal, so the stored value depends on the declaration order of
        // the Scope constants.
        entity.setScope(domain.getScope().ordinal());
        entity.setErrorFilterOptions(domain.isErrorHandlingFilterEnabled() ? 1 : 0);

        // Compute error handler filter id from filter name
        if (domain.isErrorHandlingFilterEnabled() || domain.getErrorHandlingFilter() != null
                        && !domain.getErrorHandlingFilter().isEmpty())
        {
            // Because && binds tighter than ||, the lookup runs whenever error handling is
            // enabled, even with a null or empty filter name, and also when it is disabled but a
            // name is present. If the name is unknown (message 323) the id stays 0 and the enabled
            // option is cleared; any other lookup error propagates.
            int errorHandlerFilterId = 0;
            try
            {
                errorHandlerFilterId =
                                getFilterRepository()
                                                .getIdByName(domain.getErrorHandlingFilter());
            }
            catch (ARException ex)
            {
                // 323: referenced filter does not exist
                if (ex.getLastStatus().first().getMessageNum() == 323)
                {
                    // Reset the error handling flag to disable/clear invalid filter references
                    entity.setErrorFilterOptions(0);
                    LOGGER.warn(String.format("Filter %s has an invalid Error Handler filter reference (filter name=%s)", domain.getName(), domain.getErrorHandlingFilter()));
                }
                else
                {
                    throw ex;
                }
            }
            entity.setErrorFilterId(errorHandlerFilterId);
        }

        if (domain.getQualification() != null)
        {
            String qualStr = EncodeDecodeUtil.encodeQualification(domain.getQualification(), null);
            // The limit is measured in encoded bytes, not characters, so multibyte text reaches it
            // sooner. Exactly one column is filled: a 300-byte query goes to queryLong with
            // queryShort null, a 254-byte one stays in queryShort. A null qualification leaves
            // both columns untouched.
            if (EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254)
            {
                entity.setQueryShort(null);
                entity.setQueryLong(qualStr);
            }
            else
            {
                entity.setQueryShort(qualStr);
                entity.setQueryLong(null);
            }
        }

        // Call common actions converter on the domain object and populate the entity object
        this.actionsConverterHelper.domainToEntity(domain, entity);

        // Create and add the referenced form mappings
        entity.setMappingEntities((List) createMappingEntities(domain, entity));

        // Create and add the referenced event mapping
        entity.setSystemEventMappingEntity(createSystemEventMappingEntities(domain));

        return entity;
    }

    /**
     * Convert a {@link FilterEntity} into a
     * {@link com.zaldetra.arsys.domain.workflow.Filter}
     * 
     * @param entity The entity object to convert
     * @return the domain object
     * @throws ARException thrown if an error message is generated. The {@link ARException} stores
     *         the error message and error message code.
     */
    @Override
    public Filter entityToDomain(final FilterEntity entity) throws ARException
    {
        // Create and polulate the Filter domain instance
        FilterImpl domain = new FilterImpl();
        domain.setId(entity.getId());
        this.workflowDefConverterHelper.entityToDomain(entity, domain);
        domain.setEnable(entity.isEnable());

        domain.setExecutionMask(entity.getOpset());

        domain.setOrder(entity.getForder());
        domain.setGuid(entity.getGuid());
        domain.setScope(Scope.get(entity.getScope()));
        // Any nonzero stored option counts as enabled, not only the 1 written by domainToEntity.
        domain.setErrorHandlingFilterEnabled(entity.getErrorFilterOptions() != 0);

        // Compute error handler filter name from filter id
        if (entity.getErrorFilterId() != 0)
        {
            // If the referenced id no longer exists (message 323), the name stays empty and the
            // enabled flag is cleared; other errors propagate.
            String name = "";
            try
            {
                // The overlay group is held as text. A value that is not an integer makes parseInt
                // throw NumberFormatException, which this method does not catch.
                final int overlayGroup = Integer.parseInt(entity.getOverlayGroup());
                name = getFilterRepository().getNameById(entity.getErrorFilterId(), overlayGroup);
            }
            catch (ARException ex)
            {
                // 323: referenced filter does not exist
                if (ex.getLastStatus().first().getMessageNum() == 323)
                {
                    // Reset the error handling flag to disable/clear invalid filter references
                    domain.setErrorHandlingFilterEnabled(false);
                    LOGGER.warn(String.format("Filter %s has an invalid Error Handler filter reference (filter id=%d)", entity.getName(), entity.getErrorFilterId()));
                }
                else
                {
                    throw ex;
                }
            }
            domain.setErrorHandlingFilter(name);
        }

        // Build the qualification if needed
        String qualShort = entity.getQueryShort();
        String qualLong = entity.getQueryLong();

        // The short column wins when both are set; if both are null the qualification is left
        // unset.
        String qualStr = qualShort == null ? qualLong : qualShort;
        if (qualStr != null)
        {
            // Obtain a qualification instance from the query string
            Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
            domain.setQualification(qual);
        }

        List<String> formNames =
                        workflowDefConverterHelper.getFormNames(
                                        entity.getMappingEntities(),
                                        domain.getFormListGranularOverlayType());
        domain.setFormList(formNames);
        domain.setEventName(workflowDefConverterHelper.getEventName(
                        entity.getSystemEventMappingEntity(),
                        domain.getEventNamesGranularOverlayType()));

        // call common action converter actions converter and populate the domain object
        actionsConverterHelper.entityToDomain(entity, domain);

        return domain;
    }

    /**
     * Builds the form mappings. INHERITED keeps only the parent's full form list and OVERWRITTEN
     * only the filter's own forms with overlayExtended 0. EXTENDED adds the parent's forms first,
     * then its own with overlayExtended 1, as does any other overlay type. objIndex is passed by
     * value, so each list is numbered from 0: parent forms A and B with own form C give indexes 0,
     * 1 and 0.
     */
    private List<? extends WorkflowMappingEntity> createMappingEntities(final Filter domain,
                    final FilterEntity entity) throws ARException
    {
        FilterImpl domainImpl = (FilterImpl) domain;
        List<FilterMappingEntity> mappings = new ArrayList<FilterMappingEntity>();

        int objIndex = 0; // this has to be reset to zero each time

        if (domainImpl.isOverlayPropertySet(2))
        {
            // Determine the granular overlay type and create corresponding mapping entries
            GranularOverlayType formListGranularOverlayType =
                            domainImpl.getFormListGranularOverlayType();

            if (formListGranularOverlayType == GranularOverlayType.EXTENDED
                            || formListGranularOverlayType == GranularOverlayType.INHERITED)
            {
                // EXTENDED and INHERITED need a parent definition; a null parent ends in a
                // NullPointerException.
                FilterImpl parentFilter = (FilterImpl) domainImpl.getParentDef();
                List<FilterMappingEntity> parentMappings =
                                createMappingEntities(domain, parentFilter.getFullFormList(),
                                                objIndex, 0, entity);
                mappings.addAll(parentMappings);
            }

            if (formListGranularOverlayType != GranularOverlayType.INHERITED)
            {
                mappings.addAll(createMappingEntities(
                                domain,
                                domainImpl.getFormList(),
                                objIndex,
                                formListGranularOverlayType == GranularOverlayType.OVERWRITTEN ? 0
                                                : 1, entity));
            }
        }
        else
        {
            // This filter is neither a base nor a derived overlay. It is a normal filter
            mappings.addAll(createMappingEntities(domain, domainImpl.getFormList(), objIndex, 0,
                            entity));
        }

        // Forms skipped as nonexistent do not count, so a filter whose forms were all removed
        // fails here unless it is a system event filter.
        if (mappings.size() == 0)
        {
            if (!domain.isSystemEventType())
            {
                // A filter without forms is only allowed for the system event filter type
                throw new ARException(2, 8921, domain.getName());
            }
        }

        return mappings;
    }

    /**
     * A null form list yields an empty list. A form the helper reports as missing (message 303) is
     * dropped without using up an index, so indexes stay consecutive: forms X, missing Y and Z map
     * to 0 and 1.
     */
    private List<FilterMappingEntity> createMappingEntities(final Filter domain,
                    final List<String> forForms, int objIndex, final int overlayExtended,
                    final FilterEntity parentEntity) throws ARException
    {
        List<FilterMappingEntity> mappings = new ArrayList<FilterMappingEntity>();

        if (forForms == null)
            return mappings;

        // Iterate through all the objects in the collection and add them to the mapping lists
        for (String formName : forForms)
        {
            // Create a new mapping entity entry to be added to this filter entity
            FilterMappingEntity filterMappingEntity = new FilterMappingEntity();
            try
            {
                workflowDefConverterHelper.domainToEntity(domain, formName, objIndex,
                                overlayExtended, filterMappingEntity);
                filterMappingEntity.setFilter(parentEntity);
            }
            catch (ARException e)
            {
                // A null status, or any message other than 303, is rethrown unchanged.
                StatusInfo status = e.getLastStatus().first();
                // 303: form does not exist, skip this mapping
                if (status != null && 303 == status.getMessageNum())
                {
                    filterMappingEntity.setFilter(parentEntity);
                    continue;
                }
                else
                {
                    throw e;
                }

            }
            // increment objIndex every time through the loop regardless of overlay type
            objIndex++;

            mappings.add(filterMappingEntity);
        }
        return mappings;
    }

    /**
     * Returns at most one event mapping. INHERITED uses the parent's full event name with
     * overlayExtended 0, OVERWRITTEN the filter's own with 0, and any other overlay type its own
     * with 1. Without a granular overlay, the filter's own event name is used with 0.
     */
    private FilterSystemEventMappingEntity createSystemEventMappingEntities(final Filter domain)
                    throws ARException
    {
        FilterImpl domainImpl = (FilterImpl) domain;
        FilterSystemEventMappingEntity systemEventMappings = null;

        if (domainImpl.isOverlayPropertySet(2))
        {
            // Determine the granular overlay type and create corresponding mapping entries
            GranularOverlayType eventNamesGranularOverlayType =
                            domainImpl.getEventNamesGranularOverlayType();

            if (eventNamesGranularOverlayType == GranularOverlayType.EXTENDED
                            || eventNamesGranularOverlayType == GranularOverlayType.INHERITED)
            {
                FilterImpl parentFilter = (FilterImpl) domainImpl.getParentDef();
                systemEventMappings =
                                createSystemEventMappingEntities(domain,
                                                parentFilter.getFullEventName(), 0);
            }

            if (eventNamesGranularOverlayType != GranularOverlayType.INHERITED)
            {
                systemEventMappings =
                                createSystemEventMappingEntities(
                                                domain,
                                                domainImpl.getEventName(),
                                                eventNamesGranularOverlayType == GranularOverlayType.OVERWRITTEN ? 0
                                                                : 1);
            }
        }
        else
        {
            // This filter is neither a base nor a derived overlay. It is a normal filter
            systemEventMappings =
                            createSystemEventMappingEntities(domain, domainImpl.getEventName(), 0);
        }

        return systemEventMappings;
    }

    /**
     * A null event name means the filter has no system event, so no mapping is created.
     */
    private FilterSystemEventMappingEntity createSystemEventMappingEntities(final Filter domain,
                    final String eventName, final int overlayExtended) throws ARException
    {
        // Return null if the filter does not point to a system event
        if (eventName == null)
            return null;

        FilterSystemEventMappingEntity filterSystemEventMappingEntity =
                        new FilterSystemEventMappingEntity();

        workflowDefConverterHelper.domainToEntity(domain, eventName, overlayExtended,
                        filterSystemEventMappingEntity);

        return filterSystemEventMappingEntity;
    }
}
