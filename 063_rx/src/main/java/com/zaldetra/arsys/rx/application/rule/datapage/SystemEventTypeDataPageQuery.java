/*
 * Answers a read-only, whole-list query for system event types and returns them as DTOs in one
 * DataPage. execute first checks that the page size is infinite and that the request has no
 * property selections, no sort clauses and no unrecognized predicates. It then fetches the event
 * types from the publisher service and converts each one. Attributes are converted recursively
 * through their type detail, so nested attribute structures become nested DTO arrays.
 */
package com.zaldetra.arsys.rx.application.rule.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.application.rule.dto.SystemEventAttributeDTO;
import com.zaldetra.arsys.rx.application.rule.dto.SystemEventTypeDTO;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.rule.SystemEventPublisherService;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEventAttribute;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEventType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Isolation;

public class SystemEventTypeDataPageQuery extends DataPageQuery {
    
    public SystemEventTypeDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }
    
    /**
     * Runs in a read-only transaction and needs only a valid user. The validation calls come
     * before the service call, so a rejected request never reaches the publisher service.
     */
    @Override
    @RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public DataPage execute() {
        validateActionTypeDataPageSize();
        validateQueryParameters();
        SystemEventPublisherService systemEventPublisherService = ServiceLocator.getSystemEventPublisherService();
        // If the predicate is absent, the value is null, and Boolean.valueOf(null) yields false,
        // so dependents are not required by default.
        String isRequireDependent = getDataPageQueryParameters().getQueryPredicateValue("requireDependent");
        Collection<SystemEventType> systemEventTypes = systemEventPublisherService.getSystemEventTypeDataPage(
                Boolean.valueOf(isRequireDependent), isRecursive(getDataPageQueryParameters()));

        List<SystemEventTypeDTO> systemEventTypesDTOList = new ArrayList<>();

        for (SystemEventType systemEventType : systemEventTypes) {
            systemEventTypesDTOList.add(convertToSystemEventTypeDto(systemEventType));
        }
        
        // The whole result sits in one page, so the total count is simply the list size.
        return new DataPage(systemEventTypesDTOList.size(), systemEventTypesDTOList);
    }
    
    /**
     * Reads the predicate through the getter rather than the argument. A missing or empty value
     * defaults to true; any other text is parsed by Boolean.valueOf, so "TRUE" gives true and
     * "yes" gives false.
     */
    private boolean isRecursive(DataPageQueryParameters dataPageQueryParameters) {
        String isRecursiveString = getDataPageQueryParameters().getQueryPredicateValue("recursive");
        boolean isRecursive = true;
        if (!StringUtils.isEmpty(isRecursiveString)) {
            isRecursive = Boolean.valueOf(isRecursiveString);
        }
        return isRecursive;
    }
    
    /**
     * Each rejection uses constraint code 12098 and passes the offending parameter name or names
     * as the message argument.
     */
    private void validateQueryParameters() {
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        
        //throw an exception if there are any property selection predicates
        List<?> propertySelections = dataPageQueryParameters.getPropertySelections();
        if (propertySelections != null && propertySelections.size() > 0) {
            throw new RxConstraintViolationException(12098,
                    Collections.emptySet(), "propertySelection");
        }

        //throw an exception if there are any sort by clauses
        List<?> sortBy = getDataPageQueryParameters().getSortByValues();
        if (sortBy != null && sortBy.size() > 0) {
            throw new RxConstraintViolationException(12098,
                    Collections.emptySet(), "sortBy");
        }
        
        //throw an exception if there are query predicates but requireDependent is not among them
        Map<String, ?> queryPredicatesByName = getDataPageQueryParameters().getQueryPredicatesByName();
        // Any non-empty predicate map must contain requireDependent. recursive is accepted only
        // alongside it, and a map holding only recursive is rejected with its keys listed.
        if (queryPredicatesByName != null && queryPredicatesByName.size() > 0) {
            if (!queryPredicatesByName.containsKey("requireDependent")) {
                Object[] unsupportedQueryPredicates = queryPredicatesByName.keySet().toArray();
                throw new RxConstraintViolationException(12098,
                        Collections.emptySet(), unsupportedQueryPredicates);
            }
        }
    }

    /**
     * Paging is not supported, so the caller must ask for every row at once.
     */
    private void validateActionTypeDataPageSize() {
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        Integer pageSize = dataPageQueryParameters.getPageSize();
        if (pageSize != DataPage.INFINITE_PAGE_SIZE)
            throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
    }
    
    /**
     * Every attribute is converted with expansion of its type detail. The converter returns a
     * one-element list, so index 0 is its only result.
     */
    private SystemEventTypeDTO convertToSystemEventTypeDto(SystemEventType systemEventType) {
        List<SystemEventAttributeDTO> eventAttributeDTOs = new ArrayList<>();
        for (SystemEventAttribute eventAttribute : systemEventType.getEventAttributes()) {
            eventAttributeDTOs.add(convertToSystemEventAttributeDTO(eventAttribute, false).get(0));
        }
        SystemEventTypeDTO dto = new SystemEventTypeDTO(systemEventType.getEventTypeName(), 
                systemEventType.getEventTypeDisplayName(), systemEventType.getBundleId(), eventAttributeDTOs);
        return dto;
    }

    /**
     * Builds exactly one DTO and wraps it in a list. isOutputParam does not affect the result.
     */
    private List<SystemEventAttributeDTO> convertToSystemEventAttributeDTO(SystemEventAttribute systemEventAttribute,
                                                                           boolean isOutputParam) {
        List<SystemEventAttributeDTO> systemEventAttributeDTOList = new ArrayList<>();
        Class type = systemEventAttribute.getType();

        // Because this flag is always true, expansion depends only on whether type detail exists.
        // A null or empty detail array leaves typeDetailDto null rather than empty.
        boolean expandTypeDetail = true;
        SystemEventAttributeDTO[] typeDetailDto = null;
        SystemEventAttribute[] typeDetail = systemEventAttribute.getTypeDetail();
        if (expandTypeDetail && typeDetail != null && typeDetail.length > 0) {
            typeDetailDto = new SystemEventAttributeDTO[typeDetail.length];
            int dtoIndex = 0;
            // Recursion follows the detail tree depth-first, and each nested attribute gets its
            // own expanded detail in turn.
            for (SystemEventAttribute t : typeDetail) {
                typeDetailDto[dtoIndex++] = convertToSystemEventAttributeDTO(t, false).get(0);
            }
        }

        String typeName = null;
        Type genericType = systemEventAttribute.getGenericType();
        // A plain class has a generic type equal to itself and shows as its simple name, such as
        // "String". A parameterized type uses its toString form, such as
        // "java.util.List<java.lang.String>", which keeps the full type arguments.
        if (type.equals(genericType)) {
            typeName = type.getSimpleName();
        } else {
            typeName = genericType.toString();
        }

        systemEventAttributeDTOList.add(createSystemEventAttributeDTO(typeName,
                typeDetailDto, systemEventAttribute));
        
        return systemEventAttributeDTOList;
    }

    /**
     * Only the parameter name is taken from the domain attribute. The type name and nested detail
     * come already resolved from the caller.
     */
    private SystemEventAttributeDTO createSystemEventAttributeDTO(String typeName,
                                                                  SystemEventAttributeDTO[] typeDetailDto,
                                                                  SystemEventAttribute t) {
        return new SystemEventAttributeDTO(t.getParamName(), typeName, typeDetailDto);
    }

}
