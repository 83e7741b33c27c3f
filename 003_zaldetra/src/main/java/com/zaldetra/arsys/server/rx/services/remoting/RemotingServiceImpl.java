/*
 * Manages remote servers whose access settings live in the admin settings service under the
 * "Remote Servers" component, and whose descriptors, fetched over REST, are cached in a
 * RemotingRepository. Registration, update and reload fetch a descriptor through RemotingCallUtil
 * before touching the cache, while listing and lookup rebuild RemoteServer objects from the stored
 * settings. Servers that fail during startup loading are kept in the repository as failed and
 * retried whenever remote action types are requested. Remote actions run by finding the connector
 * that owns the requested connection instance and posting the inputs to its server. Every admin
 * settings call goes through callInBundleScope, and reads of remote server settings also raise the
 * thread-local RETURN_PASSWORD flag.
 */
package com.zaldetra.arsys.server.rx.services.remoting;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectionInstance;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorConfiguration;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServerDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServerStatusDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemotingActionOutput;
import com.zaldetra.arsys.rx.services.remoting.repository.RemotingRepository;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.remoting.utils.RemotingCallUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RemotingServiceImpl implements RemotingService, Service
{
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger (RemotingServiceImpl.class);
	
	/**
	 * Relative endpoint paths handed to RemotingCallUtil together with the server; the health path
	 * serves doHealthCheck and the descriptor path serves every descriptor fetch.
	 */
	private static final String HEALTHCHECK_ENDPOINT = "rcf/health";
	private static final String DESCRIPTOR_ENDPOINT = "rcf/descriptor";
	private static final String REMOTE_ACTION_INPUTS = "inputs";

	/**
	 * Setting name under which a server's display name is stored, and also the grid-row key read
	 * back as the name in getRemoteServers.
	 */
	public static final String CONNECTION_NAME = "name";
	/**
	 * Bundle scope that callInBundleScope switches to around the admin settings calls.
	 */
	private static final String ADMIN_BUNDLE_SCOPE = "com.zaldetra.arsys.rx.settings";

	private RemotingRepository remotingRepository;
	private AdminSettingsService adminSettingService;
	private ConnectorService connectorService;
	
	/**
	 * When true and a remotingCallUtil has been injected, that single instance serves every REST
	 * call, whatever the server or path.
	 */
	private boolean enableTestingUtil;
	private RemotingCallUtil remotingCallUtil;
	
	public ConnectorService getConnectorService()
	{
		return connectorService;
	}

	public void setConnectorService( ConnectorService connectorService )
	{
		this.connectorService = connectorService;
	}

	public AdminSettingsService getAdminSettingService()
	{
		return adminSettingService;
	}

	public void setAdminSettingService( AdminSettingsService adminSettingService )
	{
		this.adminSettingService = adminSettingService;
	}

	/**
	 * This method makes calls to the remote server for receiving RemoteServerDescriptor
	 * @param remoteServer - remote server access information (URL, user, password)
	 * @return remoteServerDescriptor - descriptor representing remote server, retrieved via REST call
	 * @throws RxException 
	 */
	public RemoteServerDescriptor getRemoteServerDescriptor(RemoteServer remoteServer) throws RxException
	{
		// Builds a call util for the descriptor endpoint, or takes the injected one, and maps the
		// GET result onto RemoteServerDescriptor.
		RemotingCallUtil util = getRemotingCallUtil( remoteServer, DESCRIPTOR_ENDPOINT);
		return util.callGet(RemoteServerDescriptor.class);
	}

	/**
	 * This method registers provided remote server does three step actions:
	 * 1. Query for a remote server descriptor
	 * 2. Store it in tables for persistence
	 * 3. Store it in repository (cache)
	 *
	 * There is a check if remote server has ID (all registered servers have IDs).
	 * If remote server has ID it means that server was registered before and
	 * we do not need to store it separately
	 * @param remoteServer - remote server access information (URL, user, password)
	 * @return remoteServer - provided remote server instance
	 */
	public RemoteServer registerRemoteServer(RemoteServer remoteServer)
	{
		// The descriptor is fetched before anything is stored, so a server that cannot be reached
		// fails registration without leaving a setting or a cache entry behind.
		RemoteServerDescriptor remoteDecriptor = getRemoteServerDescriptor( remoteServer );
		String remoteServerId = remoteServer.getId();
		if (remoteServerId == null)
		{
			remoteServerId = registerRemoteServerWithSharedSetting(remoteServer, remoteDecriptor);
			remoteServer.setId(remoteServerId);
		}
		// A new server and an already-registered one both end up in the repository under their id;
		// for an existing id no new setting is created.
		remotingRepository.addRemoteDesciptor( remoteServerId, remoteDecriptor );
        return remoteServer;
	}

	/**
	 * This method registers provided integration server does one step action:
	 * 1. Store it in tables for persistence
	 *
	 * @param remoteServer - remote server access information (URL, user, password)
	 * @return remoteServer - provided remote server instance
	 */
	public RemoteServer registerIntegrationServer( RemoteServer remoteServer )
	{
		// No REST call and no repository entry: only the settings are created, and the generated
		// id is written back onto the passed server.
		registerRemoteServerWithSharedSetting( remoteServer, null);
		return remoteServer;
	}

	public void unregisterRemoteServer( final String remoteServerId )
	{
		// Removes the cached descriptor before deleting the stored settings, which are addressed
		// by the server id as owner key.
		remotingRepository.removeRemoteDescriptor( remoteServerId );
		callInBundleScope( ADMIN_BUNDLE_SCOPE, () -> {
			getAdminSettingService().deleteComponentSettings( "Remote Servers", remoteServerId, getHeader() );
			return null;
		} );
	}

	public List<RemoteServer> getRemoteServers()
	{
		AdminComponentGridData adminComponentGridData = null;
		List<RemoteServer> remoteServerList = new ArrayList<>();
		try
		{
			// The flag is raised only for the collection read and lowered in the inner finally
			// even when the read throws, so later code on this thread does not see it set.
			ThreadLocalContext.putValue( "RETURN_PASSWORD", Boolean.TRUE );
			try
			{
				adminComponentGridData = callInBundleScope( ADMIN_BUNDLE_SCOPE, () -> getAdminSettingService().getAdminSettingDataCollection( "Remote Servers", getHeader(), new HashMap<>() ) );
			}
			finally
			{
				ThreadLocalContext.putValue( "RETURN_PASSWORD", Boolean.FALSE );
			}
			// Null or empty rows are skipped; each remaining row supplies only the owner key and
			// the display name, and the URL, credentials and SSL flag come from a separate read
			// per row in getRemoteServer. For example, two rows cost two further setting reads.
			for ( Map<String, Object> data : adminComponentGridData.getGridData() )
			{
				if ( data != null && !data.isEmpty() )
				{
					String ownerKey = ( String ) data.get( "ownerKeyValue1" );
					RemoteServer remoteServer = getRemoteServer( ownerKey );
					remoteServer.setName( (String) data.get( CONNECTION_NAME ) );
					remoteServerList.add( remoteServer );
				}
			}
		}
		catch ( RxFrameworkException ex )
		{
			// Only message numbers 303 and 8100 are swallowed. The list built so far is then
			// returned, which is empty if the collection read itself failed and partial if a later
			// per-server read failed. Any other framework error propagates.
			if ( ex.getFirstMessageNum() != 303 && ex.getFirstMessageNum() != 8100 )
			{
				throw ex;
			}
		}
		return remoteServerList;
	}

	private RemoteServer getRemoteServer( String serverId )
	{
		// A null or empty id is rejected with message 14001 before any settings lookup.
		if ( StringUtils.isEmpty( serverId ) )
		{
			throw new RxFrameworkException( 14001, RemotingServiceImpl.class.getName() );
		}
		AdminSettingDataContainer remoteServerSetting = getRemoteServerAdminSetting(serverId);
		RemoteServer remoteServer = buildRemoteServer( remoteServerSetting );
		// The id has to be set here because buildRemoteServer reads only the name, credentials,
		// URL and SSL flag from the settings.
		remoteServer.setId( serverId );
		return remoteServer;
	}

	private AdminSettingDataContainer getRemoteServerAdminSetting(String serverId)
	{
		ThreadLocalContext.putValue( "RETURN_PASSWORD", Boolean.TRUE );
		try
		{
			return callInBundleScope( ADMIN_BUNDLE_SCOPE, () -> getAdminSettingService().getAdminSettingData( "Remote Servers", serverId, getHeader() ) );
		}
		finally
		{
			ThreadLocalContext.putValue( "RETURN_PASSWORD", Boolean.FALSE );
		}
	}

	public List<RemoteServer> checkRemoteServersHealth()
	{
		// Uses the stored server list, not the repository, so servers that never produced a
		// descriptor are checked too.
		List<RemoteServer> remoteServers = getRemoteServers();
		for (RemoteServer remoteServer : remoteServers)
		{
			remoteServer.setStatus( doHealthCheck( remoteServer ) );
		}
		return remoteServers;
	}

	/**
	 * Failures of the call itself become a status instead of an exception. A normal response keeps
	 * the remote HTTP status and body text, an RxException is reported as 400 with its message,
	 * and any other Throwable as 500. For example, a server answering 503 with body "down" yields
	 * status 503 and message "down".
	 */
	private RemoteServerStatusDescriptor doHealthCheck( RemoteServer remoteServer )
	{
		RemotingCallUtil util = getRemotingCallUtil( remoteServer, HEALTHCHECK_ENDPOINT);
		Response response = null;
		RemoteServerStatusDescriptor result = new RemoteServerStatusDescriptor();
		try
		{
			response = util.callGetResponse();
			result.setStatus( response.getStatus() );
			result.setStatusMessage( response.readEntity( String.class ) );
		} catch ( RxException rxException )
		{
			result.setStatus( 400 );
			result.setStatusMessage( rxException.getMessage() );
		} catch (Throwable t)
		{
			result.setStatus( 500 );
			result.setStatusMessage( t.getMessage() );
		}
		return result;
	}

	/**
	 * Store access settings of remote server in the admin settings and assign the created id to it
	 * @param remoteServer - remote server with access info
	 * @return id of the created remote server setting
	 */
	private String registerRemoteServerWithSharedSetting(RemoteServer remoteServer, RemoteServerDescriptor remoteDecriptor)
	{
		// buildSettingData runs before the id is assigned, so the owner keys it writes hold
		// whatever id the server had on entry; the id returned by the settings service then
		// replaces it.
		String remoteServerId = createRemoteServerSetting( remoteServer);
		remoteServer.setId( remoteServerId );
		return remoteServerId;
	}

	private String createRemoteServerSetting(RemoteServer remoteServer)
	{
		// Passes a null owner key with the five settings, and uses the returned string as the
		// server id.
		String remoteServerID = callInBundleScope( ADMIN_BUNDLE_SCOPE, () -> getAdminSettingService().createComponentSettings( "Remote Servers", null, buildSettingData( remoteServer ), getHeader() ) );
		return remoteServerID;
	}

	/**
	 * Produces exactly five settings for the component (name, userName, password, url,
	 * trustSSLKeys), all sharing the server's current id as owner key.
	 */
	private AdminSettingData[] buildSettingData(RemoteServer remoteServer)
	{
		List<AdminSettingData> remoteServerSettings = new ArrayList<>();
		AdminSettingData displayID = new AdminSettingData();
		displayID.setComponentName( "Remote Servers" );
		displayID.setSettingName( CONNECTION_NAME );

		if(remoteServer.getName() == null)
			remoteServer.setName(remoteServer.getBaseUrl());

		displayID.setSettingValue( remoteServer.getName() );
		displayID.setOwnerKeyValue1( remoteServer.getId() );
		remoteServerSettings.add( displayID );

		AdminSettingData userName = new AdminSettingData();
		userName.setComponentName( "Remote Servers" );
		userName.setSettingName( "userName" );
		userName.setSettingValue( remoteServer.getUsername() );
		userName.setOwnerKeyValue1( remoteServer.getId() );
		remoteServerSettings.add( userName );

		AdminSettingData password = new AdminSettingData();
		password.setComponentName( "Remote Servers" );
		password.setSettingName( "password" );
		password.setSettingValue( remoteServer.getPassword() );
		password.setOwnerKeyValue1( remoteServer.getId() );
		remoteServerSettings.add( password );

		AdminSettingData url = new AdminSettingData();
		url.setComponentName( "Remote Servers" );
		url.setSettingName( "url" );
		url.setSettingValue( remoteServer.getBaseUrl() );
		url.setOwnerKeyValue1( remoteServer.getId() );
		remoteServerSettings.add( url );

		AdminSettingData ssl = new AdminSettingData();
		ssl.setComponentName( "Remote Servers" );
		ssl.setSettingName( "trustSSLKeys" );
		// Stored as the text "true" or "false", which buildRemoteServer turns back into a boolean
		// with Boolean.parseBoolean.
		ssl.setSettingValue( Boolean.toString( remoteServer.isTrustAllSSLKeys() ) );
		ssl.setOwnerKeyValue1( remoteServer.getId() );
		remoteServerSettings.add( ssl );

		AdminSettingData[] settingArray = new AdminSettingData[remoteServerSettings.size()];
		settingArray = remoteServerSettings.toArray( settingArray );
		return settingArray;
	}

	/**
	 * Invoked inside the callInBundleScope lambdas, so it picks up the admin scope when the thread
	 * already had a scope, and otherwise the thread's own value, possibly null.
	 */
	private AdminHeader getHeader()
	{
		AdminHeader header = RemotingCallUtil.getHeader();
		header.setBundleScope( getBundleScope() );
		return header;
	}

	private String getBundleScope()
	{
		String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
		return bundleScope;
	}

	/**
	 * Get all remote actions
	 * Algorithm:
	 * - if failed connections set is not empty then try to refresh remote server info
	 * - otherwise just return list of available remote actions
	 * @return list of available remote actions
	 */
	@Override
	public Collection<RemoteActionType> getAllRemoteActionTypes()
	{
		// Any failed server triggers a retry of all failed servers on every call, so each call
		// costs one settings read and one REST call per server that is still failing.
		if (remotingRepository.getFailedRemoteServers().size()> 0)
		{ //try failed servers
			fetchFromFailedRemoteServers();
		}
		Collection<RemoteActionType> remoteActions = remotingRepository.getRemoteActions();
		return remoteActions;
	}

	@Override
	public RemoteActionType getRemoteActionType(String actionTypeName)
	{
		RemoteActionType action = remotingRepository.getRemoteAction(actionTypeName);
		// Retries failed servers only on a miss, then looks the action up once more; the result
		// stays null if no server, retried or not, offers the action.
		if (action == null && remotingRepository.getFailedRemoteServers().size()> 0 )
		{
			fetchFromFailedRemoteServers();
			action = remotingRepository.getRemoteAction(actionTypeName);
		}
		return action;
	}

	private void fetchFromFailedRemoteServers()
	{
		// Each server is retried on its own. Success caches the descriptor and removes the server
		// from the failed set; failure is only logged, and the server stays failed for the next
		// attempt.
		for (String serverId : remotingRepository.getFailedRemoteServers())
		{
			try
			{
				RemoteServer remoteServer = getRemoteServer( serverId );
				RemoteServerDescriptor remoteDecriptor = getRemoteServerDescriptor( remoteServer );
				remotingRepository.addRemoteDesciptor( serverId, remoteDecriptor );
				remotingRepository.removeFailedRemoteServer(serverId);
			} catch (Exception ex)
			{
				LOGGER.error("Failed to query remote server {}", ex.getMessage());
			}
		}
	}

	/**
	 * Unknown setting names are ignored, a missing setting leaves its field at the default, and a
	 * later duplicate name overwrites an earlier one.
	 */
	private RemoteServer buildRemoteServer( AdminSettingDataContainer remoteServerSetting )
	{
		RemoteServer remoteServer = new RemoteServer();
		for ( AdminSettingData remoteServerSettingValue : remoteServerSetting.getValues() )
		{
			if ( "userName".equals( remoteServerSettingValue.getSettingName() ) )
			{
				remoteServer.setUsername( remoteServerSettingValue.getSettingValue() );
			}
			else if ( "password".equals( remoteServerSettingValue.getSettingName() ) )
			{
				remoteServer.setPassword( remoteServerSettingValue.getSettingValue() );
			}
			else if ( "url".equals( remoteServerSettingValue.getSettingName() ) )
			{
				remoteServer.setBaseUrl( remoteServerSettingValue.getSettingValue() );
			}
			else if ( CONNECTION_NAME.equals( remoteServerSettingValue.getSettingName() ) )
			{
				remoteServer.setName( remoteServerSettingValue.getSettingValue() );
			}
			else if ( "trustSSLKeys".equals( remoteServerSettingValue.getSettingName() ) )
			{
				remoteServer.setTrustAllSSLKeys( Boolean.parseBoolean( remoteServerSettingValue.getSettingValue() ) );
			}
		}
		return remoteServer;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> executeAction(RemoteServer remoteServer, String path, Map<String, Object> inputs, String connectionInstance) throws RxException
	{
		// Posts a body of the form {"connectionInstanceId": id, "inputs": inputs} to the action's
		// execution path, and returns the outputs map, or null when the response converts to null.
		RemotingCallUtil util = getRemotingCallUtil(remoteServer, path);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("connectionInstanceId", connectionInstance);
		parameters.put("inputs", inputs);
		String jsonString = util.callPost( parameters );
		RemotingActionOutput remotingActionOutput = RemotingCallUtil.convertJsonToObject(jsonString, RemotingActionOutput.class);
		return (remotingActionOutput != null ? remotingActionOutput.getOutputs() : null);
	}

	/**
	 * Execute remote action against remote server (real work is done there)
	 * @param actionType - descriptor of remote action
	 * @param actionInputs - inputs for action call
	 * @return outputs of the remote action
	 */
	@Override
	public Object executeAction(RemoteActionType actionType, Map<String, Object> actionInputs)
	{
		// The id is taken out of the caller's map, so that map is modified, and is sent beside the
		// inputs rather than among them.
		String connectionInstance= (String) actionInputs.get("connectionInstanceId");
		actionInputs.remove( "connectionInstanceId" );
		// A connection instance that no connector of the action's type owns fails with message
		// 14001.
		ConnectorDescriptor remoteConnector = fetchRemoteConnector(connectionInstance, actionType.getConnectorTypeName());
		if (remoteConnector == null)
			throw new RxFrameworkException( 14001, RemotingServiceImpl.class.getName() );
		String executionPath = actionType.getExecutionPath();
		// The server is re-read from the settings on each execution, so a changed URL or
		// credential takes effect without reloading the repository.
		return executeAction(getRemoteServer(remoteConnector.getRemoteServerId()), executionPath, actionInputs, connectionInstance);
	}

	/**
	 * Scans every connector the repository returns for a null server id. A connector matches when
	 * its type equals the action's connector type name and one of its active connection instances
	 * has the given id; if several match, the last one wins, and null is returned when none do.
	 */
	private ConnectorDescriptor fetchRemoteConnector(String connectionInstanceId, String remoteActionType)
	{
		ConnectorDescriptor remoteConnector = null;
		List<ConnectorDescriptor> connectors = remotingRepository.getConnectors(null);
		for (ConnectorDescriptor connector : connectors)
		{
			if ( connector.getType().equals(remoteActionType))
			{
				List<ConnectorConfiguration> connectionConfigs = connector.getActiveConnectionInstances();
				for (ConnectorConfiguration instance : connectionConfigs)
				{
					if (instance.getId().equals(connectionInstanceId))
					{
						remoteConnector = connector;
					}
				}
			}
		}
		return remoteConnector;
	}

	public RemotingRepository getRemotingRepository()
	{
		return remotingRepository;
	}

	public void setRemotingRepository( RemotingRepository remotingRepository )
	{
		this.remotingRepository = remotingRepository;
	}

	public boolean isEnableTestingUtil() {
		return enableTestingUtil;
	}

	public void setEnableTestingUtil(boolean enableTestingUtil) {
		this.enableTestingUtil = enableTestingUtil;
	}

	public RemotingCallUtil getRemotingCallUtil() {
		return remotingCallUtil;
	}

	public void setRemotingCallUtil(RemotingCallUtil remotingCallUtil) {
		this.remotingCallUtil = remotingCallUtil;
	}

	private RemotingCallUtil getRemotingCallUtil(RemoteServer remoteServer, String path)
	{
		RemotingCallUtil util;
		// The injected util is used only when the testing switch is on, and it then ignores the
		// server and path passed here; otherwise a fresh util is built per call.
		if(enableTestingUtil && remotingCallUtil != null)
		{
			util = remotingCallUtil;
		}
		else
		{
			util = new RemotingCallUtil( remoteServer, path );
		}
		return util;
	}

	@SuppressWarnings( "unchecked" )
	public List<ConnectionInstance> getConnectionInstances( String connectorType )
	{
		// This header gets the default bundle scope, computed up front rather than taken from the
		// thread, while the read itself still runs in the admin scope with no query parameters.
		AdminHeader header = RemotingCallUtil.getHeader();
		header.setBundleScope( Definition.getDefaultBundleScope() );
		Map<String, List<String>> queryParametersByName = new HashMap<>();

		AdminComponentGridData adminComponentGridData = callInBundleScope(ADMIN_BUNDLE_SCOPE, () -> getAdminSettingService().getAdminSettingDataCollection( connectorType, header, queryParametersByName));
		List<Map<String, Object>> queryResult = adminComponentGridData.getGridData();
		List<ConnectionInstance> result = new ArrayList<>( queryResult.size() );
		for ( Map<String, Object> dataMap : queryResult )
		{
			// Each row is copied so that removing ownerKeyValue1 leaves the grid data row
			// untouched; the id is read before the removal, so a row with owner key "c1" gives an
			// instance with id "c1".
			Map<String, Object> someCopy = new HashMap<>( dataMap );
			ConnectionInstance connectionInstance = new ConnectionInstance();
			connectionInstance.setId( (String) someCopy.get( "ownerKeyValue1" ) );
			connectionInstance.setProperties( someCopy );
			someCopy.remove( "ownerKeyValue1" );
			result.add( connectionInstance );
		}

		return result;
	}

	public void updateConnectionInstances( final String connectorType, Collection<ConnectionInstance> connectionInstances )
	{
		// The header is built once without a bundle scope set here, and is shared by every read
		// and update in the loop.
		AdminHeader header = RemotingCallUtil.getHeader();
		for ( ConnectionInstance connectionInstance : connectionInstances )
		{
			AdminSettingDataContainer adminSettingDataContainer = callInBundleScope( ADMIN_BUNDLE_SCOPE, () -> getAdminSettingService().getAdminSettingData( connectorType, connectionInstance.getId(), header ) );
			List<AdminSettingData> adminSettingDataList = adminSettingDataContainer.getValues();
			Map<String, Object> properties = connectionInstance.getProperties();
			boolean dataModified = false;
			for ( AdminSettingData adminSettingData : adminSettingDataList )
			{
				// Only String values whose key matches a stored setting name overwrite that
				// setting. With properties {"host":"h2","port":8080}, host is updated and a stored
				// port setting is left as it was, because 8080 is not a String.
				Object data = properties.get( adminSettingData.getSettingName() );
				if ( data != null && data instanceof String )
				{
					adminSettingData.setSettingValue( (String) data );
					dataModified = true;
				}
			}
			// The whole setting list, changed or not, is written back, and only when at least one
			// value changed.
			if ( dataModified )
			{
				callInBundleScope( ADMIN_BUNDLE_SCOPE, () -> {
					getAdminSettingService().updateComponentSettings( connectorType, connectionInstance.getId(), adminSettingDataList.toArray( new AdminSettingData[] {} ), header );
					return null;
				} );
			}
		}
	}

	@Override
	public void init()
	{
		LOGGER.debug( "Loading Remoting cache" );

		// Runs outside any request, so an internal admin call context is installed for the load
		// and removed in the finally block whether loading succeeds or throws.
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser( InternalUsers.APP_USER );
		try
		{
			ThreadLocalStorage.initialize( callContext );
			ContextUtils.setCallContext( callContext );
			initRemotingRepository();
		}
		finally
		{
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * Loads descriptors of all registered remote servers into the repository.
	 * Servers that can't be queried are remembered as failed and retried later.
	 */
	@CacheOnlyTransactional( readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED )
	@Transactional( readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED )
	private void initRemotingRepository()
	{
		// Failures are caught per server, so one unreachable server is marked failed without
		// stopping the others from loading.
		List<RemoteServer> remoteServers = getRemoteServers();
		for ( RemoteServer remoteServer : remoteServers )
		{
			try
			{
				RemoteServerDescriptor remoteDecriptor = getRemoteServerDescriptor( remoteServer );
				remotingRepository.addRemoteDesciptor( remoteServer.getId(), remoteDecriptor );
			}
			catch ( Exception ex )
			{
				LOGGER.debug( "Failed to get remote descriptor from " + remoteServer.getBaseUrl(), ex );
				remotingRepository.addFailedRemoteServer( remoteServer );
			}
		}
	}

	public void reloadRemoteServer(String serverId)
	{
		RemoteServer remoteServer = getRemoteServer( serverId );
		// The descriptor is fetched before the old entry is removed, so a failed fetch leaves the
		// cached entry in place.
		RemoteServerDescriptor remoteDecriptor = getRemoteServerDescriptor( remoteServer );
		remotingRepository.removeRemoteDescriptor(serverId);
		remotingRepository.addRemoteDesciptor(serverId, remoteDecriptor);
	}

	public List<ConnectorDescriptor> getConnectors(String remoteServerId)
	{
		return remotingRepository.getConnectors(remoteServerId);
	}

	public void updateRemoteServer(RemoteServer newServer)
	{
		// Starts from the stored settings. Only non-blank fields of newServer replace them, and
		// the SSL flag only when it differs, so a newServer carrying just the name "X" yields one
		// changed setting and keeps the stored URL and credentials.
		AdminSettingDataContainer remoteServerSetting = getRemoteServerAdminSetting( newServer.getId() );
		RemoteServer existingRemoteServer = buildRemoteServer( remoteServerSetting );
		existingRemoteServer.setId( newServer.getId() );
		Map<String, AdminSettingData> settingDataMap = remoteServerSetting.getAdminSettingDataMap();
		List<AdminSettingData> newSetting = new ArrayList<>();
		if(StringUtils.isNotBlank( newServer.getBaseUrl() ))
		{
			existingRemoteServer.setBaseUrl( newServer.getBaseUrl() );
			// The stored setting objects from the data map are edited in place and collected into
			// newSetting, which therefore holds only the changed entries.
			settingDataMap.get( "url" ).setSettingValue( newServer.getBaseUrl() );
			newSetting.add( settingDataMap.get( "url" ) );
		}
		if(StringUtils.isNotBlank( newServer.getName() ))
		{
			existingRemoteServer.setName( newServer.getName() );
			settingDataMap.get( CONNECTION_NAME ).setSettingValue( newServer.getName() );
			newSetting.add( settingDataMap.get( CONNECTION_NAME ) );
		}
		if(StringUtils.isNotBlank( newServer.getPassword() ))
		{
			existingRemoteServer.setPassword( newServer.getPassword() );
			settingDataMap.get( "password" ).setSettingValue( newServer.getPassword() );
			newSetting.add( settingDataMap.get( "password" ) );
		}
		if(StringUtils.isNotBlank( newServer.getUsername() ))
		{
			existingRemoteServer.setUsername( newServer.getUsername() );
			settingDataMap.get( "userName" ).setSettingValue( newServer.getUsername() );
			newSetting.add( settingDataMap.get( "userName" ) );
		}
		if ( newServer.isTrustAllSSLKeys() != existingRemoteServer.isTrustAllSSLKeys() )
		{
			existingRemoteServer.setTrustAllSSLKeys( newServer.isTrustAllSSLKeys() );
			settingDataMap.get( "trustSSLKeys" ).setSettingValue( Boolean.toString( newServer.isTrustAllSSLKeys() ) );
			newSetting.add( settingDataMap.get( "trustSSLKeys" ) );

		}
		// The merged server's descriptor is fetched and cached before the settings are written, so
		// if that REST call throws, nothing is persisted.
		updateRepository( existingRemoteServer );
		AdminSettingData[] settingArray = new AdminSettingData[newSetting.size()];
		AdminSettingData[] finalArray = newSetting.toArray( settingArray );
		// Only the changed settings are sent; when nothing changed, an empty array is passed.
		callInBundleScope( ADMIN_BUNDLE_SCOPE, () -> {
			getAdminSettingService().updateComponentSettings( "Remote Servers", existingRemoteServer.getId(), finalArray, getHeader() );
			return null;
		} );
	}

	private void updateRepository(RemoteServer remoteServer)
	{
		// Fetching first means a failed call leaves the previously cached descriptor untouched.
		RemoteServerDescriptor remoteDecriptor = getRemoteServerDescriptor( remoteServer );
		remotingRepository.removeRemoteDescriptor( remoteServer.getId() );
		remotingRepository.addRemoteDesciptor( remoteServer.getId(), remoteDecriptor );
	}

	/**
	 * Runs the callable with the thread-local bundle scope switched to the given one, and always
	 * restores the previous value afterwards, even if that was null. The scope is switched only
	 * when one was already set, so a thread without a scope keeps none. RxException (and so
	 * RxFrameworkException) passes through unchanged; any other exception is wrapped in a
	 * RuntimeException.
	 */
	private <V> V callInBundleScope( String bundleScope, Callable<V> callable )
	{
		String previousBundleScope = (String) ThreadLocalContext.getValue( "default-bundle-scope" );
		try
		{
			if ( !StringUtils.isBlank( previousBundleScope ) )
			{
				ThreadLocalContext.putValue( "default-bundle-scope", bundleScope );
			}
			return callable.call();
		}
		catch ( Exception e )
		{
			if ( e instanceof RxException )
			{
				throw (RxException) e;
			}
			// Callable.call declares Exception, so any checked exception has to be wrapped before
			// it can leave this method, which declares none.
			throw new RuntimeException( e );
		}
		finally
		{
			ThreadLocalContext.putValue( "default-bundle-scope", previousBundleScope );
		}
	}
}
