/*
 * Links the platform's connector features to an external integration server's REST API. It lists
 * connectors, their configurations and their actions and queries, and it runs actions and queries
 * against them. Connection details come from the "Integration Service" admin-settings grid.
 * getApiClient reads them afresh whenever getAppsApi, getConfigsApi or getFlowEngineApi is called,
 * so every remote call starts with an admin-settings lookup. Remote objects are copied into the
 * platform's descriptor types, and caught failures are rethrown through
 * handleConnectionServiceError as RxFrameworkException codes, except query-listing API errors,
 * which are only logged. Alias-based lookups go from an alias mapping to a stored connector
 * configuration, then turn its connector name into an id through the active connector list.
 */
package com.zaldetra.arsys.server.rx.services.connector;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorActionDescriptor;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorConfigDescriptor;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorConfigProfileDescriptor;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorOperationDescriptor;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorOperationParameter;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfiguration;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfigurationService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.remoting.utils.RemotingCallUtil;
import com.zaldetra.panama.ApiClient;
import com.zaldetra.panama.ApiException;
import com.zaldetra.panama.api.AppsApi;
import com.zaldetra.panama.api.ConfigsApi;
import com.zaldetra.panama.api.FlowEngineApi;
import com.zaldetra.panama.objects.ActionResult;
import com.zaldetra.panama.objects.App;
import com.zaldetra.panama.objects.AppConfig;
import com.zaldetra.panama.objects.FieldObj;
import com.zaldetra.panama.objects.Operation;
import com.zaldetra.panama.objects.Profile;
import com.zaldetra.panama.objects.QueryRequest;
import com.zaldetra.panama.objects.QueryResult;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.core.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

/***
 * Responsible for the REST-API calls on Integration Server
 * 1. To get the list of available connector descriptors
 * 2. To get the list of available actions from Integration Server
 * 3. To get the list of available queries from Integration Server
 */
public class ConnectorServiceImpl implements ConnectorService, Service {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ConnectorServiceImpl.class);

	/**
	 * Version passed to both execute calls, so actions and queries always run against the
	 * connector's current version.
	 */
	private static final String CURRENT_VERSION = "current";

	/**
	 * Profile id sent when the caller gives an empty profile or the PLEASE_SELECT_VALUE sentinel.
	 */
	private static final String PROFILE_ID_NONE = "none";

    /**
     * Sentinel meaning nothing was chosen: a connectorId equal to it gives an empty config page,
     * and a profileId equal to it falls back to PROFILE_ID_NONE.
     */
    private static final String PLEASE_SELECT_VALUE = "Please select value";

    /**
     * Admin-settings component whose grid holds the integration server connection row read by
     * getIntegrationServerConfiguration.
     */
    private static final String INTEGRATION_SERVER_COMPONENT_NAME = "Integration Service";

	/**
	 * Keys looked up in that row by getApiClient; a missing key leaves the matching client setting
	 * null.
	 */
	private static final String URL_CONFIG_PROPERTY_NAME = "url";

	private static final String PASSWORD_CONFIG_PROPERTY = "password";

	private static final String USER_NAME_CONFIG_PROPERTY = "userName";

	/**
	 * Query-input keys read and removed before the query request is built; retrieve equal to 1
	 * asks for a full page instead of a single record.
	 */
	private static final String RETRIEVE_FLAG = "retrieve";

	private static final String START_INDEX = "startIndex";

	private static final String EXPAND_RESULT = "expandResult";

	/**
	 * Key of the connection instance id in the admin setting grid data
	 */
	public static final String CONNECTION_INSTANCE_ID = "connectionInstanceId";

	/**
	 * Set through setAdminSettingService or, while still null, looked up once through OSGi by
	 * getAdminSettingsService and kept for later calls.
	 */
	private AdminSettingsService adminSettingService;

	/**
	 * Set only through its setter and used without a null check by getConnectorConfiguration, so
	 * it must be set before any alias-based lookup runs.
	 */
	private ConnectorConfigurationService connectorConfigurationService;

	/**
	 * Set only through its setter and used without a null check by getAliasMapping.
	 */
	private AliasMappingService aliasMappingService;

	/**
	 * Each call builds a new client from the current integration server settings; the timeout set
	 * here repeats the one getApiClient already applies.
	 */
	public AppsApi getAppsApi() {
		ApiClient apiClient =getApiClient();
		apiClient.setConnectTimeout(30*1000);
		AppsApi appsApi = new AppsApi(apiClient);
		return appsApi;
	}

    /**
     * Same pattern as getAppsApi; these clients execute actions and queries.
     */
    public FlowEngineApi getFlowEngineApi() {
        ApiClient apiClient =getApiClient();
        apiClient.setConnectTimeout(30*1000);
        FlowEngineApi flowEngineApi = new FlowEngineApi(apiClient);
        return flowEngineApi;
    }

	/**
	 * Same pattern; used only to list a connector's configurations.
	 */
	public ConfigsApi getConfigsApi() {
		ApiClient apiClient =getApiClient();
		apiClient.setConnectTimeout(30*1000);
		ConfigsApi configsApi = new ConfigsApi(apiClient);
		return configsApi;
	}

    public AdminSettingsService getAdminSettingService() {
        return adminSettingService;
    }

	/**
	 * Injecting the service here means getAdminSettingsService never performs its OSGi lookup.
	 */
	public void setAdminSettingService(AdminSettingsService adminSettingService) {
        this.adminSettingService = adminSettingService;
	}

	public void setConnectorConfigurationService(ConnectorConfigurationService connectorConfigurationService) {
        this.connectorConfigurationService = connectorConfigurationService;
	}

	public void setAliasMappingService(AliasMappingService aliasMappingService) {
        this.aliasMappingService = aliasMappingService;
	}

	/**
	 * Gets the {@link AdminSettingsService}.
	 *
	 * @return The instance of AdminSettingsService
	 */
	private AdminSettingsService getAdminSettingsService() {
		// The lookup runs only while the field is null. Each step that yields nothing (bundle,
		// context, reference or service) throws code 12007 naming AdminSettingsService.
		if (adminSettingService == null) {
			Bundle bundle = FrameworkUtil.getBundle(AdminSettingsService.class);
			if (bundle == null) {
				throw new RxFrameworkException(12007, AdminSettingsService.class
						.getName());
			}

			BundleContext bundleContext = bundle.getBundleContext();
			if (bundleContext == null) {
				throw new RxFrameworkException(12007, AdminSettingsService.class
						.getName());
			}

			ServiceReference<AdminSettingsService> serviceReference
					= bundleContext.getServiceReference(AdminSettingsService.class);

			if (serviceReference == null) {
				throw new RxFrameworkException(12007, AdminSettingsService.class
						.getName());
			}

			adminSettingService = bundleContext.getService(serviceReference);

			if (adminSettingService == null) {
				throw new RxFrameworkException(12007, AdminSettingsService.class
						.getName());
			}
		}

		return adminSettingService;
	}

	public Map<String, Object> getConnectionInstance(String componentName, String displayId) {
		AdminHeader header = RemotingCallUtil.getHeader();
		return getConnectionInstance(componentName, displayId, header);
	}

	/**
	 * Sets the bundle scope on the header returned by RemotingCallUtil.getHeader before the
	 * lookup, so the grid is read within that bundle.
	 */
	public Map<String, Object> getConnectionInstance(String componentName, String displayId, String bundleId) {
		AdminHeader header = RemotingCallUtil.getHeader();
		header.setBundleScope(bundleId);
		return getConnectionInstance(componentName, displayId, header);
	}

	/**
	 * Finds the first grid row whose connectionInstanceId equals displayId, case-sensitively. It
	 * then loads that row's full settings by its ownerKeyValue1 and flattens them into a
	 * name-to-value map. No match gives an empty map. Every row checked must carry a
	 * connectionInstanceId, because equals is called on it.
	 */
	private Map<String, Object> getConnectionInstance(String componentName, String displayId, AdminHeader header) {

		// Empty parameter map, so the grid query gets no filter; the other grid reads in this
		// class do the same.
		Map<String, List<String> > queryParametersByName = new HashMap<String, List<String> >();
		AdminComponentGridData adminComponentGridData = getAdminSettingsService()
				.getAdminSettingDataCollection(componentName, header, queryParametersByName);
		//Get List of connection instances from GridData
		List<Map<String, Object> > connetionInstances = adminComponentGridData.getGridData();
		Map<String, Object> connectorInstance = new HashMap<String, Object>();
		for (Map<String, Object> instance : connetionInstances) {
			String instanceId = (String) instance.get(CONNECTION_INSTANCE_ID);
			//check if the connectionInstanceId of the connection matches the display id
			if (instanceId.equals(displayId)) {
				//Collect all settings of the matching connection instance
				String ownerKey = (String) instance.get("ownerKeyValue1");
				AdminSettingDataContainer adminSettingDataContainer = getAdminSettingsService().
						getAdminSettingData(componentName, ownerKey, header);
				// If a setting name appears twice in the container, the later value replaces the
				// earlier one.
				for (AdminSettingData data : adminSettingDataContainer.getValues()) {
					String settingName = data.getSettingName();
					connectorInstance.put(settingName, data.getSettingValue());
				}
				break;
			}
		}
		return connectorInstance;
	}

	/**
	 * Returns that grid row map as is, or a new empty map when the component has no rows.
	 */
	public Map<String, Object> getIntegrationServerConfiguration() {

		Map<String, List<String> > queryParametersByName = new HashMap<String, List<String> >();
		AdminComponentGridData adminComponentGridData = getAdminSettingsService()
				.getAdminSettingDataCollection(INTEGRATION_SERVER_COMPONENT_NAME, RemotingCallUtil.getHeader(), queryParametersByName);
		//Get List of connection instances from GridData
		List<Map<String, Object> > connetionInstances = adminComponentGridData.getGridData();
		Map<String, Object> connectorInstance = new HashMap<String, Object>();
		//Expected only one instance of integration server configuration; the last one wins
		for (Map<String, Object> instance : connetionInstances) {
			connectorInstance = instance;
		}
		return connectorInstance;
	}

	/**
	 * Matches rows on ownerKeyValue1, not on connectionInstanceId, and keeps grid order. A row is
	 * added at most once, however often its key appears in the list. connectorType is the admin
	 * component name whose grid is read.
	 */
	public List<Map<String, Object>> getConnectionInstancesByOwnerKeys(String connectorType,
			List<String> connectionInstanceIds) {

		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, List<String> > queryParametersByName = new HashMap<String, List<String> >();
		AdminComponentGridData adminComponentGridData = getAdminSettingsService()
				.getAdminSettingDataCollection(connectorType, RemotingCallUtil.getHeader(), queryParametersByName);
		List<Map<String, Object> > connectionInstances = adminComponentGridData.getGridData();
		for (Map<String, Object> instance : connectionInstances) {
			String instanceId = (String) instance.get("ownerKeyValue1");
			if (connectionInstanceIds.contains(instanceId)) {
				result.add(instance);
			}
		}

		return result;
	}

	/**
	 * Copies each remote AppConfig into a descriptor, along with its profiles' ids and display
	 * names. Any failure is rethrown by handleConnectionServiceError, so a list is returned only
	 * when the whole call succeeds.
	 */
	private List<ConnectorConfigDescriptor> getConnectorConfigDescriptors(String connectorId) {
		List<ConnectorConfigDescriptor> connectorConfigDescriptors =
				new ArrayList<ConnectorConfigDescriptor>();
		ConfigsApi configApi = getConfigsApi();
		try {
			// A connectorId that is not a UUID fails here, before any request is sent.
			List<AppConfig> appConfigs = configApi.getAppConfigs(UUID.fromString(connectorId));
			for (AppConfig appConfig : appConfigs) {
				ConnectorConfigDescriptor connectorConfigDescriptor = new ConnectorConfigDescriptor();
				connectorConfigDescriptor.setId(appConfig.getId());
				connectorConfigDescriptor.setName(appConfig.getName());
				connectorConfigDescriptor.setHasCustomizations(appConfig.getHasCustomSchema());
				List<ConnectorConfigProfileDescriptor>
						profiles = new ArrayList<ConnectorConfigProfileDescriptor>();
				for (Profile profile : appConfig.getProfiles()) {
					ConnectorConfigProfileDescriptor connectorConfigProfile = new ConnectorConfigProfileDescriptor();
					connectorConfigProfile.setId(profile.getId());
					connectorConfigProfile.setName(profile.getDisplayName());
					profiles.add(connectorConfigProfile);
				}
				connectorConfigDescriptor.setProfiles(profiles);
				connectorConfigDescriptors.add(connectorConfigDescriptor);
			}
		} catch(Throwable t) {
			handleConnectionServiceError(t);
		}
		return connectorConfigDescriptors;
	}

	/**
	 * Always throws, so code after the catch blocks that call it runs only on success. An existing
	 * RxFrameworkException passes through unchanged. API errors map by HTTP status: 401 to 9160,
	 * 400 to 9162, 404 to 9163 with a fixed message, and any other status to 9163 with the API's
	 * message.
	 */
	private void handleConnectionServiceError(Throwable t) {
		if(t instanceof RxFrameworkException) {
			throw (RxFrameworkException) t;
		}
		if(t instanceof ApiException) {
			ApiException e = (ApiException)t;
			if(e.getCode() == Response.Status.UNAUTHORIZED.getStatusCode()) {
				throw new RxFrameworkException(9160, e.getMessage(), e);
			} else if (e.getCode() == Response.Status.BAD_REQUEST.getStatusCode()) {
				throw new RxFrameworkException(9162, e.getMessage(), e);
			} else if (e.getCode() == Response.Status.NOT_FOUND.getStatusCode()) {
				throw new RxFrameworkException(9163,"Connection to integration server failed.");
			}
			throw new RxFrameworkException(9163, t.getMessage(),t);
		} else {
			//The message is taken from the cause, if there is one
			Throwable cause = t.getCause();
			String message = "";
			if(cause != null) {
				// Example: an unresolvable host, carried as the cause, gives 9161 with the invalid
				// URL message.
				if (cause instanceof UnknownHostException) {
					message = "Invalid integration server URL.";
				} else if(cause instanceof IllegalArgumentException) {
					message = "Invalid integration service configuration.";
				} else {
					message = cause.getMessage();
				}
			}
			// Other failures become 9161. A throwable with no cause, such as the
			// IllegalArgumentException from UUID.fromString on a malformed id, ends up with an
			// empty message.
			throw new RxFrameworkException(9161, message);
		}
	}

	/**
	 * Private variant that fills the base operation descriptor type, so
	 * getConnectorOperationDescriptors can merge its results with queries in one list.
	 */
	private List<ConnectorOperationDescriptor> getConnectorActionsDescriptors(String connectorId,
	                                                                          String configId) {
		List<ConnectorOperationDescriptor> connectorActionDescriptors
				= new ArrayList<ConnectorOperationDescriptor >();
		AppsApi appApi = getAppsApi();
		try {
			List<Operation> actions = appApi.getAppActions(UUID.fromString(connectorId),
			                                               UUID.fromString(configId),
			                                               true, true);
			setConnectorDescriptorOperationsInfo(connectorActionDescriptors, actions);
		} catch(Throwable t) {
			handleConnectionServiceError(t);
		}
		return connectorActionDescriptors;
	}

    /**
     * Same remote call as getConnectorActionsDescriptors, but fills ConnectorActionDescriptor
     * objects. A malformed connector or config id fails in UUID.fromString and is rethrown as
     * 9161.
     */
    public List<ConnectorActionDescriptor> getConnectorActionDescriptors(String connectorId, String configId) {
        List<ConnectorActionDescriptor> connectorActionDescriptors = new ArrayList<ConnectorActionDescriptor>();
        AppsApi appApi = getAppsApi();
        try {
            List<Operation> actions = appApi.getAppActions(UUID.fromString(connectorId),
                    UUID.fromString(configId),
                    true, true);

            for (Operation operation : actions) {
                ConnectorActionDescriptor connectorActionDescriptor = new ConnectorActionDescriptor();
                setConnectorDescriptorWithFieldsInfo(operation, connectorActionDescriptor);
                connectorActionDescriptors.add(connectorActionDescriptor);
            }
        } catch(Throwable t) {
            handleConnectionServiceError(t);
        }
        return connectorActionDescriptors;
    }

	/**
	 * ALL gives actions first, then queries, so a search by name finds an action before a query
	 * with the same name. A null type matches neither branch and gives an empty list.
	 */
	public List<ConnectorOperationDescriptor> getConnectorOperationDescriptors(String connectorId, String configId,
			ConnectorOperationType connectorOperationType) {
		List<ConnectorOperationDescriptor> operationDescriptors = new ArrayList<ConnectorOperationDescriptor>();

		if (connectorOperationType == ConnectorOperationType.ALL || connectorOperationType == ConnectorOperationType.ACTION) {
			List<ConnectorOperationDescriptor> actionDescriptors = this.getConnectorActionsDescriptors(connectorId, configId);
			operationDescriptors.addAll(actionDescriptors);
		}

		if (connectorOperationType == ConnectorOperationType.ALL || connectorOperationType == ConnectorOperationType.QUERY) {
			List<ConnectorOperationDescriptor> queryDescriptors = this.getConnectorQueriesDescriptors(connectorId, configId);
			operationDescriptors.addAll(queryDescriptors);
		}

		return operationDescriptors;

	}

	/**
	 * Unlike the action lookups, this can return an empty list after a remote error. Other
	 * failures, such as a malformed UUID, still go through handleConnectionServiceError.
	 */
	public List<ConnectorOperationDescriptor> getConnectorQueriesDescriptors(String connectorId,
	                                                                         String configId) {
		List<ConnectorOperationDescriptor> connectorQueryDescriptors
				= new ArrayList<ConnectorOperationDescriptor>();
		AppsApi appApi = getAppsApi();

		List<Operation> queries = null;
		try {
			queries = appApi.getAppQueries(UUID.fromString(connectorId),
			                               UUID.fromString(configId),
			                               true);
			setConnectorDescriptorOperationsInfo(connectorQueryDescriptors, queries);
		} catch (Throwable t) {
			// API errors are only logged; the connector is then treated as having no queries
			if(t instanceof ApiException) {
				LOGGER.debug("API Exception in getting the connector queries", t.getMessage());
			} else {
				handleConnectionServiceError(t);
			}
		}
		return connectorQueryDescriptors;
	}

	/**
	 * Appends to the caller's list, so descriptors already in it are kept.
	 */
	private void setConnectorDescriptorOperationsInfo(List<ConnectorOperationDescriptor> connectorOperationsDescriptors,
			                                          List<Operation> operations) {
		for (Operation operation : operations) {
			ConnectorOperationDescriptor connectorActionDescriptor = new ConnectorOperationDescriptor();
			setConnectorDescriptorWithFieldsInfo(operation, connectorActionDescriptor);
			connectorOperationsDescriptors.add(connectorActionDescriptor);
		}
	}

	/**
	 * Copies name and classifier, then input fields with a required flag and output fields without
	 * one. A null required value becomes false, since only Boolean.TRUE counts.
	 */
	private void setConnectorDescriptorWithFieldsInfo(Operation operation, ConnectorOperationDescriptor connectorOperationDescriptor) {
		connectorOperationDescriptor.setName(operation.getName());
		connectorOperationDescriptor.setOperationType(operation.getClassifier());
		List<FieldObj> inputFields  = operation.getFields();
		List<ConnectorOperationParameter> fields = new ArrayList<ConnectorOperationParameter>();
		for(FieldObj inputField : inputFields) {
			ConnectorOperationParameter field = new ConnectorOperationParameter();
			field.setSystemName(inputField.getSystemName());
			field.setName(inputField.getName());
			field.setType(inputField.getType());
			field.setRequired(Boolean.TRUE.equals(inputField.getRequired()));
			fields.add(field);
		}
		connectorOperationDescriptor.setInputParams(fields);

		List<ConnectorOperationParameter> output = new ArrayList<ConnectorOperationParameter>();
		List<FieldObj> outputFields = operation.getOutput();
		for(FieldObj outputField : outputFields) {
			ConnectorOperationParameter field = new ConnectorOperationParameter();
			field.setSystemName(outputField.getSystemName());
			field.setName(outputField.getName());
			field.setType(outputField.getType());
			output.add(field);
		}
		connectorOperationDescriptor.setOutputParams(output);
	}

	/**
	 * Reads the integration server row on every call, so a changed setting applies to the next
	 * client built. Values are converted with toString, and a missing key leaves that client
	 * setting null.
	 */
	private ApiClient getApiClient() {
		Map<String, Object> connectionproperties = getIntegrationServerConfiguration();
		String userName = connectionproperties.get(USER_NAME_CONFIG_PROPERTY) != null ?
				connectionproperties.get(USER_NAME_CONFIG_PROPERTY).toString() : null;
		String password = connectionproperties.get(PASSWORD_CONFIG_PROPERTY) != null ?
				connectionproperties.get(PASSWORD_CONFIG_PROPERTY).toString() : null;
		String url = connectionproperties.get(URL_CONFIG_PROPERTY_NAME) != null ?
				connectionproperties.get(URL_CONFIG_PROPERTY_NAME).toString() : null;
		if(url != null) {
			// Strip trailing slashes from the base path
			url = url.replaceFirst("/*$", "");
		}
		ApiClient apiClient = new ApiClient();
		apiClient.setConnectTimeout(30*1000);
		apiClient.setBasePath(url);
		apiClient.setUsername(userName);
		apiClient.setPassword(password);
		return apiClient;
	}

	/**
	 * Keeps only apps whose status equals "Active" exactly and records each one's id and
	 * lower-case name. Those names are what getOperationList and getConnectorIdFromConnectorName
	 * compare against.
	 */
	public List<ConnectorDescriptor> getConnectorDescriptors() {

		List<ConnectorDescriptor> connectorDescriptors = new ArrayList<ConnectorDescriptor>();
		try {
			AppsApi appsApi = getAppsApi();
			Boolean entitlementsLimited = true;
			List<App> apps = appsApi.getApps(true, null, null, entitlementsLimited,null);
			for (App app : apps) {

				if(app.getStatus().equals("Active")) {
					ConnectorDescriptor connectorDescriptor = new ConnectorDescriptor();
					connectorDescriptor.setId(app.getId());
					connectorDescriptor.setName(app.getLowerCaseName());
					connectorDescriptors.add(connectorDescriptor);
				}
			}
		} catch (Throwable t) {
			handleConnectionServiceError(t);
		}

		return connectorDescriptors;
	}

	/**
	 * The query parameters are not applied; the full connector list becomes one page whose count
	 * is its size.
	 */
	public DataPage getConnectorDataPage(DataPageQueryParameters dataPageQueryParameters) {
        List<ConnectorDescriptor> result = this.getConnectorDescriptors();
		DataPage dataPage = new DataPage(result.size(), result);
		return dataPage;
	}

	/**
	 * The predicates must contain connectorId, because equals is called on it; the sentinel
	 * returns before any remote call.
	 */
	public DataPage getConnectorConfigDataPage(DataPageQueryParameters dataPageQueryParameters) {
		String connectorId = dataPageQueryParameters.getQueryPredicateValue("connectorId");
		if(connectorId.equals(PLEASE_SELECT_VALUE)) {
			return new DataPage(0, new ArrayList());
		}
        List<ConnectorConfigDescriptor> result = this.getConnectorConfigDescriptors(connectorId);
		DataPage dataPage = new DataPage(result.size(), result);
		return dataPage;
	}

	public Object executeAction(String connectorName, String configId, String profileId,
	                            String operationName, Map<String, Object> inputs) {
		//No executor class is known here, so a placeholder is passed
		return executeAction(connectorName, configId, profileId, operationName, inputs, "@Deprecated");
	}

	/**
	 * Removes operationType from inputs first, which changes the caller's map and keeps the key
	 * out of the remote call. QUERY, in any case, goes to executeQuery with the raw profileId, and
	 * getQueryDataFromAPI applies the same profile fallback there. Anything else, including a
	 * missing type, runs an action under the lower-cased connector name and returns its outputs.
	 * Failures are rethrown, so null comes back only from a query with an unsupported executor or
	 * from null action outputs.
	 */
	@Override
	public Object executeAction(String connectorName, String configId, String profileId,
								String operationName, Map<String, Object> inputs, String connectorExecutorClass) {
		Object result = null;
		String operationType = this.extractValue("operationType", inputs);
		try {
			// Operation id of the current thread, forwarded with the remote call.
			String operationId = ThreadLocalContext.getOperationId();
			//Fall back to the "none" profile when no profile is selected
			String effectiveProfileId = profileId;
			if(StringUtils.isEmpty(profileId) || StringUtils.equals(profileId, PLEASE_SELECT_VALUE)) {
				effectiveProfileId = PROFILE_ID_NONE;
			}
			if (StringUtils.isNotBlank(operationType) && (ConnectorOperationType.QUERY.name().equalsIgnoreCase(operationType))) {
				result = this.executeQuery(connectorName, configId, profileId, operationName, inputs, connectorExecutorClass);
			} else {
                FlowEngineApi flowEngineApi = getFlowEngineApi();
				ActionResult response = flowEngineApi.executeActionByAppNameAndVersion(connectorName.toLowerCase(),
						CURRENT_VERSION, UUID.fromString(configId),
						effectiveProfileId, operationName, inputs, true,operationId);

				result = response.getOutputs();
			}

		} catch(Throwable t) {
			handleConnectionServiceError(t);
		}
		return result;
	}

	/**
	 * Chooses the query path from the executor class name: PROCESS and RULE each have a method,
	 * and any other executor is only logged and gives null.
	 */
	private Object executeQuery(String connectorName, String configId,
								String profileId, String operationName,
								Map<String, Object> inputs, String connectorExecutorClassName) {
		Object result = null;
		try{
			String connectorExecutorName = ConnectorHelper.getConnectorExecutor(connectorExecutorClassName).name();
			if(StringUtils.equals(connectorExecutorName, ConnectorHelper.ConnectorExecutorEnum.PROCESS.name())) {
				result = this.executeQueryForProcess(connectorName, configId, profileId, operationName, inputs);
			} else if(StringUtils.equals(connectorExecutorName, ConnectorHelper.ConnectorExecutorEnum.RULE.name())) {
				result = this.executeQueryForRule(connectorName, configId, profileId, operationName, inputs);
			} else {
				LOGGER.info(String.format("Executor query is not supported for %s", connectorExecutorName));
			}
		} catch(Throwable t) {
			LOGGER.error("executeQuery ERROR():: could execute query for "
					+ "connectorName=" + connectorName + "configId=" + configId);
			handleConnectionServiceError(t);
		}

		return result;
	}

	/**
	 * Reads and removes the paging keys before building the request, so they are gone from the map
	 * given to createQueryRequest. Example: inputs with retrieve 1 and startIndex 20 ask for up to
	 * the configured page size, 500 by default, starting at 20; without retrieve, only one record
	 * is requested.
	 */
	private List<Map<String, Object>> executeQueryForProcess(String connectorName, String configId, String profileId, String operationName, Map<String, Object> inputs) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try{
			int pageSize = this.getConnectorQueryPageSize();
			boolean retrieveAll = extractIntValue(RETRIEVE_FLAG, inputs, 0) == 1;
			int startIndex = extractIntValue(START_INDEX, inputs, 0);
			boolean expandResult = extractBooleanValue(EXPAND_RESULT, inputs, true);
			// Two remote lookups: the connector list to find the id, then that connector's
			// queries.
			List<Operation> listOper = this.getOperationList(connectorName, configId);
			QueryRequest queryRequest = ConnectorHelper.createQueryRequest(inputs, listOper);
			if (retrieveAll) { //retrieve all or single entry
				queryRequest.setMaxRecords(pageSize);
			} else {
				queryRequest.setMaxRecords(1);
			}
			queryRequest.setStartAt(startIndex);
			LOGGER.info(String.format("Executing Query for connector name %s, config Id %s, profile is %s, operation name %s, " +
									" Query request is %s ",
							connectorName, configId, profileId, operationName, queryRequest)
			);
			result = this.getQueryDataFromAPI(connectorName, configId, profileId, operationName, expandResult, queryRequest);
		} catch(Throwable t) {
			LOGGER.error("executeQuery ERROR():: could execute query for "
					+ "connectorName=" + connectorName + "configId=" + configId);
			handleConnectionServiceError(t);
		}
		return result;
	}

	/**
	 * Always asks for a single record. The retrieve key is not read, so it stays in the inputs
	 * handed to createQueryRequest.
	 */
	private List<Map<String, Object>> executeQueryForRule(String connectorName, String configId, String profileId, String operationName, Map<String, Object> inputs) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try{
			int startIndex = extractIntValue(START_INDEX, inputs, 0);
			boolean expandResult = extractBooleanValue(EXPAND_RESULT, inputs, true);
			List<Operation> listOper = this.getOperationList(connectorName, configId);
			QueryRequest queryRequest = ConnectorHelper.createQueryRequest(inputs, listOper);
			queryRequest.setMaxRecords(1);
			queryRequest.setStartAt(startIndex);
			LOGGER.info(String.format("Executing Query for connector name %s, config Id %s, profile is %s, operation name %s, " +
									" Query request is %s ",
							connectorName, configId, profileId, operationName, queryRequest)
			);
			result = this.getQueryDataFromAPI(connectorName, configId, profileId, operationName, expandResult, queryRequest);
		} catch(Throwable t) {
			LOGGER.error("executeQueryForRule ERROR():: could execute query for "
					+ "connectorName=" + connectorName + "configId=" + configId);
			handleConnectionServiceError(t);
		}
		return result;
	}

	/**
	 * A null response or null data gives an empty list instead of null.
	 */
	private List<Map<String, Object>> getQueryDataFromAPI(String connectorName, String configId, String profileId, String operationName, boolean expandResult, QueryRequest queryRequest) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		FlowEngineApi flowEngineApi = getFlowEngineApi();
		try {
			String operationId = ThreadLocalContext.getOperationId();
			//Fall back to the "none" profile when no profile is selected
			String effectiveProfileId = profileId;
			if(StringUtils.isEmpty(profileId) || StringUtils.equals(profileId, PLEASE_SELECT_VALUE)) {
				effectiveProfileId = PROFILE_ID_NONE;
			}
			// The connector name is lower-cased, like the names getConnectorDescriptors records.
			QueryResult response = flowEngineApi.executeQueryByAppNameAndVersion(connectorName.toLowerCase(),
					CURRENT_VERSION, UUID.fromString(configId),
					effectiveProfileId,operationName, queryRequest, expandResult,operationId);
			if(response != null) {
				if(response.getData() != null) {
					result = response.getData();
				}
			}
		} catch(Throwable t) {
			LOGGER.error("executeQuery ERROR():: could execute query for "
					+ "connectorName=" + connectorName + "configId=" + configId);
			handleConnectionServiceError(t);
		}
		return result;
	}

	/**
	 * Matches the name ignoring case, and the first match wins. An unknown name leaves the id
	 * null, so UUID.fromString throws and the failure is rethrown as 9161 with an empty message.
	 */
	private List<Operation> getOperationList(String connectorName, String configId) {
		AppsApi appApi = getAppsApi();
		List<Operation> listOper = new ArrayList<Operation>();
		try {
			List<ConnectorDescriptor> listConnector = getConnectorDescriptors();
			String connectorId = null;

			for (ConnectorDescriptor connector : listConnector) {
				if (connector.getName().equalsIgnoreCase(connectorName)) {
					connectorId = connector.getId();
					break;
				}
			}

			listOper = appApi.getAppQueries(UUID.fromString(connectorId),
					UUID.fromString(configId),
					true);
		} catch (Throwable t) {
			LOGGER.error("getOperationList():: could not get connectorId by connectorName="
					+ connectorName + "configId=" + configId);
			handleConnectionServiceError(t);
		}
		return listOper;
	}

    /**
     * Goes from the alias to the configuration GUID, then to the connector id and config id. It
     * returns the action whose name equals actionName exactly, or null if none does.
     */
    public ConnectorActionDescriptor getConnectorActionDescriptorByAliasNameAndActionName(String aliasName, String aliasType, String actionName, String bundleId) {

        LOGGER.info("Getting ConnectorActionDescriptor for alias name :" + aliasName +
                                                  " alias Type: " + aliasType + " Bundle id: " + bundleId +
                                                  " action name: " + actionName);

		CallContext CallContext = ContextUtils.getContext();
		AliasMapping aliasMapping = this.getAliasMapping(CallContext, aliasName, aliasType, bundleId);
        ConnectorConfiguration connectorConfiguration = this.getConnectorConfiguration(CallContext, aliasMapping.getAliasValue());

        String connectorId = this.getConnectorIdFromConnectorName(connectorConfiguration);
        List<ConnectorActionDescriptor> connectorActionDescriptors =
				this.getConnectorActionDescriptors(connectorId, connectorConfiguration.getConnectorConfigId());
        for (ConnectorActionDescriptor connectorActionDescriptor: connectorActionDescriptors) {
            if (connectorActionDescriptor.getName().equals(actionName)) {
                return connectorActionDescriptor;
            }
        }
        return null;
    }

    /**
     * Same chain, but searches actions and queries together, actions first.
     */
    public ConnectorOperationDescriptor getConnectorOperationDescriptorByAliasNameAndOperationName(String aliasName, String aliasType, String operationName, String bundleId) {

        LOGGER.info("Getting ConnectorOperationDescriptor for alias name :" + aliasName +
                                                  " alias Type: " + aliasType + " Bundle id: " + bundleId +
                                                  " operation name: " + operationName);

		CallContext CallContext = ContextUtils.getContext();
		AliasMapping aliasMapping = this.getAliasMapping(CallContext, aliasName, aliasType, bundleId);
        ConnectorConfiguration connectorConfiguration = this.getConnectorConfiguration(CallContext, aliasMapping.getAliasValue());

        String connectorId = this.getConnectorIdFromConnectorName(connectorConfiguration);
		List<ConnectorOperationDescriptor> connectorQueryDescriptors =
				this.getConnectorOperationDescriptors(connectorId, connectorConfiguration.getConnectorConfigId(), ConnectorOperationType.ALL);
        for (ConnectorOperationDescriptor connectorQueryDescriptor: connectorQueryDescriptors) {
            if (connectorQueryDescriptor.getName().equals(operationName)) {
                return connectorQueryDescriptor;
            }
        }

        return null;
    }

    /**
     * Compares names case-sensitively with the lower-case descriptor names. The loop does not
     * break, so the last match wins, and no match returns null.
     */
    protected String getConnectorIdFromConnectorName(ConnectorConfiguration connectorConfiguration) {
        String connectorId = null;
        List<ConnectorDescriptor> connectorDescriptors = this.getConnectorDescriptors();
        for (ConnectorDescriptor connectorDescriptor: connectorDescriptors) {
            if (connectorDescriptor.getName().equals(connectorConfiguration.getConnectorName())) {
                connectorId = connectorDescriptor.getId();
            }
        }
        return connectorId;
    }

    /**
     * Returns only a mapping with a non-null value. A lookup exception or a missing mapping throws
     * 6720, and a missing value throws 6721; each is logged first.
     */
    protected AliasMapping getAliasMapping(CallContext CallContext, String aliasName, String aliasType, String bundleId) {
        AliasMapping aliasMapping = null;
        try {
			aliasMapping = aliasMappingService.getAliasMapping(CallContext, aliasType, bundleId, aliasName);
        } catch (ARException e) {
            LOGGER.error("Alias mapping not found for alias name: " + aliasName + " ,alias Type: " + aliasType + " ,Bundle id: " + bundleId);
            throw new RxFrameworkException(6720, "Alias mapping not found for alias name: " + aliasName + " ,alias Type: " + aliasType + " ,Bundle id: " + bundleId);
        }
        if (aliasMapping == null) {
            LOGGER.error("Alias mapping not found for alias name: " + aliasName + " ,alias Type: " + aliasType + " ,Bundle id: " + bundleId);
            throw new RxFrameworkException(6720, "Alias mapping not found for alias name: " + aliasName + " ,alias Type: " + aliasType + " ,Bundle id: " + bundleId);
        }
        if (aliasMapping.getAliasValue() == null) {
            LOGGER.error("Alias mapping value not found for alias name: " + aliasName + " ,alias Type: " + aliasType + " ,Bundle id: " + bundleId);
            throw new RxFrameworkException(6721, "Alias mapping value not found for alias name: " + aliasName + " ,alias Type: " + aliasType + " ,Bundle id: " + bundleId);
        }
        return aliasMapping;
    }

    /**
     * Only ARException becomes 6722; a null result is returned as is.
     */
    protected ConnectorConfiguration getConnectorConfiguration(CallContext CallContext, String guid) {

        ConnectorConfiguration connectorConfiguration = null;

        try {
			connectorConfiguration = connectorConfigurationService.
					getConnectorConfigurationByGUID(CallContext, guid);
        } catch (ARException e) {
			LOGGER.error("Connector configuration not found for guid : " + guid);
            throw new RxFrameworkException(6722, "Connector configuration not found for guid : " + guid);
        }
        return connectorConfiguration;
    }

	/**
	 * Removes the key from the caller's map as well; a value that is not a String fails the cast.
	 */
	private String extractValue(String key, Map<String, Object> actionInputs) {
		String value = (String) actionInputs.get(key);
		actionInputs.remove(key);
		return value;
	}

	/**
	 * MapUtils returns def when the key is missing or its value cannot be read as a number; the
	 * key is removed either way.
	 */
	private int extractIntValue(String key, Map<String, Object> actionInputs, int def) {
		int value = MapUtils.getIntValue(actionInputs, key, def);
		actionInputs.remove(key);
		return value;
	}

	/**
	 * Same pattern for booleans, returning def when the key is missing; the key is removed either
	 * way.
	 */
	private boolean extractBooleanValue(String key, Map<String, Object> actionInputs, boolean def) {
		boolean value = MapUtils.getBooleanValue(actionInputs, key, def);
		actionInputs.remove(key);
		return value;
	}

	//Defaults to 500 when the system configuration bundle is not available
	private int getConnectorQueryPageSize() {
		Integer queryPageSize = 500;
		Bundle bundle = FrameworkUtil.getBundle(SystemConfigurationService.class);
		// Once the bundle is found, the configured ConnectorQueryPageSize value is used with no
		// fallback, so the service and that entry must both be available.
		if (bundle != null) {
			BundleContext bundleContext = bundle.getBundleContext();
			ServiceReference<SystemConfigurationService> serviceReference = bundleContext.getServiceReference(SystemConfigurationService.class);
			SystemConfigurationService systemConfigurationService = bundleContext.getService(serviceReference);
			SystemConfiguration systemConfiguration = systemConfigurationService.getConfiguration(SharedServerConfigKey.ConnectorQueryPageSize.getKey());
			queryPageSize = (Integer) systemConfiguration.getValue();
		}
		return queryPageSize;
	}
}
