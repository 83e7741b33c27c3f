/*
 * Lists action types as a single, unpaged data page of DTOs for any valid user, inside a read-only
 * transaction. execute first rejects any request with a finite page size, property selections,
 * sorting or unsupported predicates. It then reads the requireDependent and recursive predicates
 * and passes them to the ActionService lookup. Each returned action type goes through
 * convertToActionTypeDto, which builds its parameter DTOs with convertToServiceParameterDTO; that
 * method calls itself for nested type detail.
 */
package com.zaldetra.arsys.rx.application.action.datapage;

import com.zaldetra.arsys.rx.application.action.dto.ActionTypeDTO;
import com.zaldetra.arsys.rx.application.action.dto.ServiceParameterDTO;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.domain.ActionResultProperty;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Isolation;

public class ActionTypeDataPageQuery extends DataPageQuery {
    /**
     * See {@link DataPageQuery#DataPageQuery(DataPageQueryParameters)} for details.
     */
    public ActionTypeDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    /**
     * Builds data page for action types
     *
     * @return {@link DataPage} result of a data page query for action types
     */
    @Override
    @RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public DataPage execute() {
        // The page size is checked first, so a finite-size request fails with
        // IllegalArgumentException before the predicate checks and before any service call.
        validateActionTypeDataPageSize();
        validateQueryParameters();
        ActionService actionService = ServiceLocator.getActionService();
        
        // A missing predicate yields null, and Boolean.valueOf(null) is false, so dependents are
        // not required unless the predicate is sent as a case-insensitive "true".
        String isRequireDependent = getDataPageQueryParameters().getQueryPredicateValue("requireDependent");
        Collection<ActionType> actionTypes = actionService.getActionTypeDataPage(Boolean.valueOf(isRequireDependent), isRecursive(getDataPageQueryParameters()));
        List<ActionTypeDTO> result = new ArrayList<ActionTypeDTO>();
        for(ActionType aType : actionTypes) {
            result.add(convertToActionTypeDto(aType));
        }
        // The whole result is returned at once, so the total count given to DataPage is just the
        // size of the converted list.
        DataPage dataPage = new DataPage(result.size(), result);
        return dataPage;
    }

    /**
     * Unlike requireDependent, this flag defaults to true: an absent or empty value gives true,
     * while any other value goes through Boolean.valueOf, so "yes" gives false.
     */
    private boolean isRecursive(DataPageQueryParameters queryParameters) {
        boolean isRecursive = true;
        String isRecursiveString = getDataPageQueryParameters().getQueryPredicateValue("recursive");
        if (!StringUtils.isEmpty(isRecursiveString)) {
            //if the value is not passed the default is TRUE
            isRecursive = Boolean.valueOf(isRecursiveString);
        }
        return isRecursive;
    }

    private void validateQueryParameters() {
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

        List<String> propertySelections = dataPageQueryParameters.getPropertySelections();
        if (propertySelections != null && propertySelections.size() > 0) {
            throw new RxConstraintViolationException(12098, Collections.emptySet(), "propertySelection");
        }

        List<?> sortBy = getDataPageQueryParameters().getSortByValues();
        if (sortBy != null && sortBy.size() > 0) {
            throw new RxConstraintViolationException(12098, Collections.emptySet(), "sortBy");
        }

        // Only the requireDependent predicate is accepted
        Map<String, ?> queryPredicatesByName = getDataPageQueryParameters().getQueryPredicatesByName();
        // Any predicate map that contains requireDependent passes, whatever other keys it holds. A
        // non-empty map without that key is rejected, and the exception lists every key in it,
        // including recursive if it was sent.
        if (queryPredicatesByName != null && queryPredicatesByName.size() > 0) {
            if (!queryPredicatesByName.containsKey("requireDependent")) {
                    Object[] unsupportedQueryPredicates = queryPredicatesByName.keySet().toArray();
                    throw new RxConstraintViolationException(12098, Collections.emptySet(), unsupportedQueryPredicates);
            }
        }
    }

    /**
     * Ensure pageSize parameter is set to INFINITE_PAGE_SIZE
     *
     * @throws IllegalArgumentException thrown when pageSize is set to a non-INFINITE value
     */
    private void validateActionTypeDataPageSize() {
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        Integer pageSize = dataPageQueryParameters.getPageSize();
        // The message names -1 as the value DataPage.INFINITE_PAGE_SIZE must match.
        if (pageSize != DataPage.INFINITE_PAGE_SIZE) {
            throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
        }
    }

    private ActionTypeDTO convertToActionTypeDto(ActionType actionType) {
        // A null action type becomes a null entry in the result list rather than being skipped.
        if (actionType == null) {
            return null;
        }

        List<ServiceParameterDTO> paramIn = new ArrayList<ServiceParameterDTO>();
        for (ServiceParameter sp : actionType.getParamIn()) {
            // Input parameters are converted as non-output ones. The helper returns one entry for
            // any non-void type, and only that first entry is kept.
            paramIn.add(convertToServiceParameterDTO(sp, false).get(0));
        }

        // A void output type yields an empty list here, so the DTO then has no output parameters.
        List<ServiceParameterDTO> paramOut = convertToServiceParameterDTO(actionType.getParamOut(), true);

        ActionTypeDTO result = new ActionTypeDTO(actionType.getActionTypeName(),
                actionType.getDisplayName(),
                actionType.getIsDeprecated(),
                actionType.getDeprecatedText(),
                actionType.getServiceName(),
                actionType.getScope(),
                paramIn,
                paramOut
        );

        return result;
    }

    private List<ServiceParameterDTO> convertToServiceParameterDTO(ServiceParameter serviceParameter, boolean isOutputParam) {
        List<ServiceParameterDTO> serviceParameterDTOList = new ArrayList<ServiceParameterDTO>();
        Class type = serviceParameter.getType();
        if (type == Void.TYPE) {
            return serviceParameterDTOList;
        }

        boolean expandTypeDetail = true;
        // Only an output parameter whose type is exactly RecordInstance can skip detail expansion.
        // It does so when that class lacks the ActionResultProperty annotation, so a
        // RecordInstance nested inside another type's detail is still expanded.
        if(isOutputParam && type == RecordInstance.class) {
            if (! type.isAnnotationPresent(ActionResultProperty.class)) {
                expandTypeDetail = false;
            }
        }

        // Stays null when there is no type detail or expansion was skipped, so the DTO receives
        // null rather than an empty array.
        ServiceParameterDTO[] typeDetailDto = null;
        ServiceParameter[] typeDetail = serviceParameter.getTypeDetail();
        if (expandTypeDetail && typeDetail != null && typeDetail.length > 0) {
            typeDetailDto = new ServiceParameterDTO[typeDetail.length];
            int dtoIndex = 0;
            for (ServiceParameter t : typeDetail) {
                // Nested detail entries are always converted as non-output parameters, and each
                // recursive call yields one DTO per non-void entry.
                typeDetailDto[dtoIndex++] = convertToServiceParameterDTO(t, false).get(0);
            }
        }

        String typeName = null;
        java.lang.reflect.Type genericType = serviceParameter.getGenericType();
        // A plain class such as String gives its simple name, "String". A parameterized type gives
        // its full generic form, for example "java.util.List<java.lang.String>".
        if (type.equals(genericType)) {
            typeName = type.getSimpleName();
        } else {
            typeName = genericType.toString();
        }

        serviceParameterDTOList.add(createServiceParameterDTO(typeName, typeDetailDto, serviceParameter));
        return serviceParameterDTOList;
    }

    private ServiceParameterDTO createServiceParameterDTO(String typeName, ServiceParameterDTO[] typeDetailDto,
                                                          ServiceParameter serviceParameter) {
        // The DTO takes the name, the required flag, the computed type name, the nested detail and
        // the localizable flag, in that order.
        return new ServiceParameterDTO(serviceParameter.getParamName(),
                serviceParameter.isRequiredParam(),
                typeName,
                typeDetailDto,
                serviceParameter.isLocalizable());
    }
}
