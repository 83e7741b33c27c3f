package com.zaldetra.arsys.rx.services.connector;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorActionDescriptor;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorOperationDescriptor;

import java.util.List;
import java.util.Map;

/**
 * This Service class is used as interface for Connector service
 *
 */
public interface ConnectorService {

    /**
     * This enum is used as type of connector operation.
     */
    enum ConnectorOperationType {
        /**
         * Setting value to ACTION.
         */
        ACTION,
        /**
         * Setting value to QUERY.
         */
        QUERY,
        /**
         * Setting value to ALL.
         */
        ALL;
    }

    /**
     * This is connector action type name for generating logically unique id for action.
     */
    String CONNECTOR_ACTION_TYPE_NAME = "connector";

    /**
     * This constant is used as the connector id name.
     */
    String CONNECTOR_ID_NAME = "connectorId";

    /**
     * This constant is used as connector name.
     */
    String CONNECTOR_NAME_NAME = "connectorName";

    /**
     * This constant is used as configuration id.
     */
    String CONFIG_ID_NAME = "configId";

    /**
     * This constant is used as profile Id name.
     */
    String PROFILE_ID_NAME = "profileId";

    /**
     * This constant is used as action name.
     */
    String ACTION_NAME_NAME = "actionName";

    /**
     * This constant is used as connector target.
     */
    String CONNECTOR_TARGET_NAME = "connectorTarget";

    /**
     * This constant is used for name use as an alias.
     */
    String USE_AS_ALIAS = "useAsAlias";

    /**
     * This constant is used as an alias string.
     */
    String ALIAS_STRING = "alias:";

    /**
     * This constant is used for a return password.
     */
    String RETURN_PASSWORD = "RETURN_PASSWORD";

    /**
     * This constant is used as a password mask.
     */
    String PASSWORD_MASK = "****";

    /**
     * This constant is used as a connector operation type.
     */
    String CONNECTOR_OPERATION_TYPE = "operationType";

    /**
     * This method is used for getting the connection instance for connector name and config id.
     *
     * @param name name of connector
     * @param configId config id for connector
     * @return return map of connection instance
     */
    Map<String, Object> getConnectionInstance(String name, String configId);

    /**
     * This method is used for getting the connection instance for connector name, config id and
     * owner name.
     *
     * @param name name of connector
     * @param configId config id for connector
     * @param ownerId owner name for connector
     * @return return map of connection instance
     */
    Map<String, Object> getConnectionInstance(String name, String configId,
            String ownerId);

    /**
     * This method is used for getting connection instance for connector name and owner key.
     *
     * @param name name of connector
     * @param ownerKeys owner key of connector
     * @return return list of map containing connection instance
     */
    List<Map<String, Object>> getConnectionInstancesByOwnerKeys(String name, List<String> ownerKeys);

    /**
     * This method is used for getting the connector action descriptor for connector name and alias
     * name. It is deprecated and will be removed in an upcoming release.
     *
     * @param name name of connector
     * @param aliasName name of alias
     * @return return list of connector action descriptor
     */
    @Deprecated(since = "19.11.0", forRemoval = true)
    List<ConnectorActionDescriptor> getConnectorActionDescriptors(String name, String aliasName);

    /**
     * This method is used for getting connector data page for query parameters.
     *
     * @param queryParams query parameter for data page
     * @return return data page
     */
    @SuppressWarnings("rawtypes")
    DataPage getConnectorDataPage(DataPageQueryParameters queryParams);

    /**
     * This method is used for getting connector config data page for query parameters.
     *
     * @param queryParams query parameter for config data page
     * @return return data page
     */
    @SuppressWarnings("rawtypes")
    DataPage getConnectorConfigDataPage(DataPageQueryParameters queryParams);

    /**
     * This method is used for executing action on connector on base of name, alias name, action
     * name, config id and action parameters. It is deprecated and will be removed in an upcoming
     * release.
     *
     * @param connectorName name of connector
     * @param aliasName alias name
     * @param actionName action name for connector
     * @param configId config id of connector
     * @param params map of parameter
     * @return return object after executing action
     */
    @Deprecated(since = "19.11.0", forRemoval = true)
    Object executeAction(String connectorName, String aliasName, String actionName, String configId,
            Map<String, Object> params);

    /**
     * This method is used for executing action on connector on base of name, alias name, action
     * name, config id and action parameters.
     *
     * @param connectorName name of connector
     * @param aliasName alias name
     * @param actionName action name for connector
     * @param configId config id of connector
     * @param params map of parameter
     * @param profileId profile id of connector
     * @return return object after executing action
     */
    Object executeAction(String connectorName, String aliasName, String actionName, String configId,
            Map<String, Object> params,
            String profileId);

    /**
     * This method is used for getting connector action descriptor on base of connector name, config
     * id, alias name and action name. It is deprecated and will be removed in an upcoming release.
     *
     * @param connectorName name of connector
     * @param configId config id for connector
     * @param aliasName alias name for connector
     * @param actionName action name for connector
     * @return return connector action descriptor
     */
    @Deprecated(since = "19.11.0", forRemoval = true)
    ConnectorActionDescriptor getConnectorActionDescriptorByAliasNameAndActionName(
            String connectorName, String configId,
            String aliasName, String actionName);

    /**
     * This method is used for getting connector operation descriptor on base of connector name,
     * config id, alias name and operation name.
     *
     * @param connectorName name of connector
     * @param configId config id for connector
     * @param aliasName alias name for connector
     * @param operationName operation name for connector
     * @return return connector operation descriptor
     */
    ConnectorOperationDescriptor getConnectorOperationDescriptorByAliasNameAndOperationName(
            String connectorName,
            String configId, String aliasName, String operationName);

    /**
     * This method used for getting list of connector operation descriptor on base of connector
     * name, config id for connector and operation descriptor type.
     *
     * @param connectorName name of connector
     * @param configId config id for connector
     * @param operationType type of operation descriptor
     * @return return list of connector operation descriptor
     */
    List<ConnectorOperationDescriptor> getConnectorOperationDescriptors(
            String connectorName, String configId,
            ConnectorOperationType operationType);
}
