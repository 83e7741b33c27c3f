/*
 * Answers a data-page query for one connector operation. It reads four string predicates from the
 * query parameters and asks the connector service for the matching operation descriptor. It
 * converts that descriptor with the converter of the sibling operation query and wraps the result
 * in a page holding at most one entry.
 */
package com.zaldetra.arsys.rx.application.integration;

import com.zaldetra.arsys.rx.application.action.dto.ActionTypeDTO;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorOperationDescriptor;

import java.util.Arrays;

import org.springframework.transaction.annotation.Isolation;

public class ConnectorOperationByAliasDataPageQuery extends DataPageQuery {

    /**
     * These four keys name the predicates the caller supplies; each value is passed to the service
     * as returned by getQueryPredicateValue.
     */
    private static final String ALIAS_NAME = "aliasName";
    private static final String ALIAS_TYPE = "aliasType";
    private static final String OPERATION_NAME = "operationName";
    private static final String BUNDLE_ID = "bundleId";

    public ConnectorOperationByAliasDataPageQuery(final DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    /**
     * Runs in a read-only transaction that rolls back on any exception, and only for a valid user.
     */
    @Override
    @RxInstanceTransactional(
            readOnly = true,
            isolation = Isolation.DEFAULT,
            rollbackFor = {Exception.class})
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public DataPage execute() {
        final String aliasName = getDataPageQueryParameters().getQueryPredicateValue(ALIAS_NAME);
        final String aliasType = getDataPageQueryParameters().getQueryPredicateValue(ALIAS_TYPE);
        final String actionName = getDataPageQueryParameters().getQueryPredicateValue(OPERATION_NAME);
        final String bundleId = getDataPageQueryParameters().getQueryPredicateValue(BUNDLE_ID);

        final ConnectorService connectorService = ServiceLocator.getConnectorService();
        final ConnectorOperationDescriptor connectorActionDescriptor = connectorService
                .getConnectorOperationDescriptorByAliasNameAndOperationName(aliasName, aliasType, actionName, bundleId);

        final ActionTypeDTO actionDTO = ConnectorOperationDataPageQuery.convertToActionTypeDto(
                connectorActionDescriptor);
        // When the converter yields null, the page has a count of 0 and a null list rather than an
        // empty one.
        if (actionDTO != null) {
            // The count is 1, matching the single-element list.
            return new DataPage(1, Arrays.asList(actionDTO));
        }

        return new DataPage(0, null);
    }

}
