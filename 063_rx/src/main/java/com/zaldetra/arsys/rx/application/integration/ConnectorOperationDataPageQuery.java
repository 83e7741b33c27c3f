/*
 * Lists every operation a connector offers for a given connector id and configuration id as
 * action-type DTOs in one unpaged DataPage. execute first rejects any request not asking for an
 * infinite page size. It then reads the two query predicates and asks ConnectorService for
 * descriptors of all operation types. Each descriptor passes through convertToActionTypeDto, and
 * the list is wrapped with its own size as the total count.
 */
package com.zaldetra.arsys.rx.application.integration;

import com.zaldetra.arsys.rx.application.action.dto.ActionTypeDTO;
import com.zaldetra.arsys.rx.application.action.dto.ServiceParameterDTO;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorOperationDescriptor;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorOperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Isolation;

/**
 * An implementation of DataPageQuery to retrieve connector operations.
 */
public class ConnectorOperationDataPageQuery extends DataPageQuery {

    /**
     * Constructor
     * 
     * @param dataPageQueryParameters
     *            An instance of DataPageQueryParameters that contains the encapsulated json from the
     *            request body and the class that manages the data page.
     */
    public ConnectorOperationDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        // The parameters carry the request predicates and the page size that execute reads later.
        super(dataPageQueryParameters);
    }

    /**
     * Returns a DataPage
     *
     * @return The DataPage containing the ActionTypeDTO objects.
     */
    @Override
    @RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public DataPage execute() {
        // validate connector action pageSize is set to -1
        validateConnectorActionDataPageSize();

        // Both predicates go to the connector service as read; nothing here checks for a missing
        // or empty value.
        String connectorId = this.getDataPageQueryParameters().getQueryPredicateValue("connectorId");
        String configId = this.getDataPageQueryParameters().getQueryPredicateValue("configId");

        ConnectorService connectorService = ServiceLocator.getConnectorService();
        // ConnectorOperationType.ALL requests every operation type rather than a filtered subset.
        List<ConnectorOperationDescriptor> actionTypes = connectorService.getConnectorOperationDescriptors(connectorId,configId, ConnectorService.ConnectorOperationType.ALL);

        List<ActionTypeDTO> result = new ArrayList<>();

        // Results keep the order the service returned. A null descriptor would add a null entry,
        // since the converter returns null for it.
        for (ConnectorOperationDescriptor aType : actionTypes)
        {
            result.add(convertToActionTypeDto(aType));

        }


        // The total count equals the list size because every result sits in this single page. That
        // is why execute accepts only the infinite page size.
        DataPage dataPage = new DataPage(result.size(), result);

        return dataPage;
    }

    /**
     * Static and package-visible, so it works without a query instance. Both parameter lists are
     * built the same way and differ only in the last constructor flag: false for inputs, true for
     * outputs. A null descriptor returns null before getInputParams is touched.
     */
    static ActionTypeDTO convertToActionTypeDto(ConnectorOperationDescriptor actionType) {
        if (actionType == null) {
            return null;
        }

        List<ServiceParameterDTO> paramIn = new ArrayList<>();
        for (ConnectorOperationParameter inputParameter : actionType.getInputParams()) {
            // Each parameter keeps its system name as the identifier, and setDisplayName below
            // adds the human name from getName.
            ServiceParameterDTO serviceParameterDTO = new ServiceParameterDTO(inputParameter.getSystemName(), inputParameter.isRequired(), inputParameter.getType(), null, false);
            serviceParameterDTO.setDisplayName(inputParameter.getName());
            paramIn.add(serviceParameterDTO);
        }

        List<ServiceParameterDTO> paramOut = new ArrayList<>();
        for (ConnectorOperationParameter outputParameter : actionType.getOutputParams()) {
            ServiceParameterDTO serviceParameterDTO = new ServiceParameterDTO(outputParameter.getSystemName(), outputParameter.isRequired(), outputParameter.getType(), null, true);
            serviceParameterDTO.setDisplayName(outputParameter.getName());
            paramOut.add(serviceParameterDTO);
        }

        // The operation name fills both of the first two arguments. The values false, null,
        // "connector" and Scope.PUBLIC are the same for every connector operation.
        ActionTypeDTO result = new ActionTypeDTO(actionType.getName(), actionType.getName(), actionType.getOperationType(), false, null, "connector", Scope.PUBLIC, paramIn, paramOut);

        return result;
    }

    /**
     * Runs before any service call, so a request with any other page size fails with
     * IllegalArgumentException and no connector work is done.
     */
    private void validateConnectorActionDataPageSize() {
        DataPageQueryParameters dataPageQueryParameters = this.getDataPageQueryParameters();
        Integer pageSize = dataPageQueryParameters.getPageSize();
        if (pageSize != DataPage.INFINITE_PAGE_SIZE)
            throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
    }

}
