package com.zaldetra.arsys.server.binding.rpc.plugin;

import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4Out;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.utils.ProcessUtil;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.binding.rpc.plugin.mapping.PluginRpcDomainConverter;
import com.zaldetra.arsys.server.binding.rpc.session.ArRpcTimeOut;
import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.PluginServerConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.TimeoutConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;
import com.zaldetra.arsys.server.domain.pool.Pool;
import com.zaldetra.arsys.server.domain.service.ARDBCPluginService;
import com.zaldetra.arsys.server.domain.service.AREAPluginService;
import com.zaldetra.arsys.server.domain.service.FilterAPIPluginService;
import com.zaldetra.arsys.server.internal.aspects.PluginStatisticsAspect;
import com.zaldetra.arsys.server.logger.HealthMonitorLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.acplt.oncrpc.OncRpcAuthenticationException;
import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;

public class PluginServiceRPCImpl implements FilterAPIPluginService, ARDBCPluginService, AREAPluginService, AllConfigurationChangeListener {

	private static Logger logger;

	//stores passwords to call the target servers from plugin server
	private final Map<PluginServerIdentification, String> pluginTargetPasswords;


	//Plugin Server address 
	private PluginServerIdentification defaultPluginSvrId = null;

	private final PluginRpcDomainConverter rpcConverter;
	private final Configurator configurator;


	// default timeout for any rpc call to plugin server. This value will be set into PluginRpcCallContext.
	private int pluginDefaultTimeout;

	/**
	 *  Filter API timeout.
	 */
	private int filterApiTimeout;
	/**
	 *  FTS Filter API timeout.
	 */
	private int ftsFilterApiTimeout;

	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;

	@Override
	public List<Entry> getListEntryWithFields(InternalCallContext context, VendorForm form, Qualification qualifier, Set<SortInfo> sortList, Set<Integer> getListFields, int startAt, int maxRetrieve, Value numMatches) throws ARException {
		// the call runs through PluginStatisticsAspect
		Object[] args = new Object[] { context, form, qualifier, sortList, getListFields, Conversions.intObject(startAt), Conversions.intObject(maxRetrieve), numMatches };
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, args);
		return (List<Entry>) getListEntryWithFields_aroundBody19$advice(this, context, form, qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches, joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void setEntry(InternalCallContext context, VendorForm form, String entryId, Entry entry, Date getTimestamp) throws ARException {
		// the call runs through PluginStatisticsAspect
		Object[] args = new Object[] { context, form, entryId, entry, getTimestamp };
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, args);
		setEntry_aroundBody21$advice(this, context, form, entryId, entry, getTimestamp, joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public boolean syncNeeded(InternalCallContext context) throws ARException {
		// the call runs through PluginStatisticsAspect
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, context);
		return Conversions.booleanValue(syncNeeded_aroundBody23$advice(this, context, joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint));
	}

	@Override
	public ObjectPropertyMap verifyLogin(final InternalCallContext context) throws ARException {
		// the call runs through PluginStatisticsAspect
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, context);
		return (ObjectPropertyMap) verifyLogin_aroundBody25$advice(this, context, joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	private ObjectPropertyMap verifyLogin(final InternalCallContext context, final String user, final String password, final String authString, final String ipAddress, final int clientType)
			throws ARException {
		ObjectPropertyMap retval = null;
		String pluginName = "AREA";
		String saasPluginName = configurator.getConfiguration(AuthConfiguration.class).getSaasAuthPuginName();

		PluginIdentification saasPluginId = null;
		if (saasPluginName != null) {
			saasPluginId = getPluginIdentification(saasPluginName);

			retval = validateUserForPlugin(context, saasPluginId, user, password, authString, ipAddress, clientType);
			//checking if verification has been done by Saas Plugin or not
			Value extAuthReturnStatus = retval.get(new MiscPropertyName(8, DataType.INTEGER));
			if (extAuthReturnStatus == null || extAuthReturnStatus.getIntValue() != 0) {
				//If the status is other than 0 (i.e self) - the control was not with Saas Plugin.
				PluginIdentification pluginId = getPluginIdentification(pluginName);
				/*check against default plugin (area) in order to identify the users 
				 * existing in remedy and not configured in SAAS */
				if (saasPluginId == null || saasPluginId.getServerId() != pluginId.getServerId()) {
					retval = validateUserForPlugin(context, pluginId, user, password, authString, ipAddress, clientType);
				}
			} else {
				//If the control was with the Saas Plugin,
				return retval;
			}
		} else {
			PluginIdentification pluginId = getPluginIdentification(pluginName);
			retval = validateUserForPlugin(context, pluginId, user, password, authString, ipAddress, clientType);
		}
		return retval;
	}

	protected ObjectPropertyMap validateUserForPlugin(final InternalCallContext context, final PluginIdentification pluginId, final String user, final String password, final String authString, final String ipAddress, final int clientType)
			throws ARException {

		//		get a pool of plugin server connection.
		PluginServerIdentification serverId = pluginId.getServerId( );
		Pool<PluginClient> pool = getConnectionPool(serverId);

		if (pool != null) {
			PluginClient client = pool.checkOut();
			try {
				if (client != null) {
					client.getPluginRpcCallContext().setTimeOutSetting(this.pluginDefaultTimeout);
					ArEsRequest4In in = new ArEsRequest4In();
					ObjectPropertyMap in_map = new ObjectPropertyMap();
					in_map.put(new MiscPropertyName(1, DataType.CHAR), new ValueImpl(user, DataType.CHAR));
					in_map.put(new MiscPropertyName(2, DataType.CHAR), new ValueImpl(password, DataType.CHAR));
					in_map.put(new MiscPropertyName(10, DataType.CHAR), new ValueImpl(ipAddress, DataType.CHAR));
					in_map.put(new MiscPropertyName(14, DataType.CHAR), new ValueImpl(authString, DataType.CHAR));
					in_map.put(new MiscPropertyName(17, DataType.INTEGER), new ValueImpl(Integer.valueOf(clientType), DataType.INTEGER));

					/*
					 * request type 1 represents Verify Login.
					 */
					int type = 1;
					String pluginName = pluginId.getPluginName();

					this.rpcConverter.toRpc((CallContext) context, getDecryptedTargetPassword(serverId), pluginId.getPluginName(), type, in_map, in);

					ArEsRequest4Out out = new ArEsRequest4Out();
					client = arCall(pool, client, 1, in, out, false, pluginName);
					verifyStatus(out.getStatus());
					return this.rpcConverter.fromRpcArPropListToObjectPropertyMap(out.getProps());
				}
			} finally {
				if (client != null) {
					pool.checkIn(client);
				}
			}
		}
		return null;
	}





	protected void verifyStatus(final ArStatusList6 result) throws ARException {
		if (result == null) {
			// No result, nothing to check for errors
			return;
		}

		if (result.value != null
				&& result.value.length > 0) {

			if (hasError(result)) {
				throw new ARException(getListStatus(result));
			}
		}
	}
	
	/**
	 * Returns the messages found in the provided list of status.
	 * @param result the list of status to check
	 * @return the available messages, empty set if none found
	 */
	private SortedSet<StatusInfo> getMessages(final ArStatusList6 result) {
		SortedSet<StatusInfo> messages = new TreeSet<StatusInfo>(new StatusInfoComparator());
		if (result != null
				&& result.value != null
				&& result.value.length > 0
				&& this.hasWarning(result)) {
			messages.addAll(getListStatus(result));
		}
		return messages;
	}
	
	/**
	 * Returns the type of the supposedly highest severity message.
	 * <p>
	 * Currently, it only takes into account the first message, and assume that there are no subsequent
	 * messages with a higher severity.
	 * </p>
	 * @param status the status to check
	 * @return the message type
	 */
	private int getMessageType(final ArStatusList6 status) {
		int rst = 0;
		if (null != status.getValue() && status.getValue().length > 0) {
			rst = status.getValue()[0].getMessageType();
		}		
		return rst;
	}

	private boolean hasError(final ArStatusList6 status) {
		boolean error = false;
		if(getMessageType(status) >= 2) {
			error = true;
		}
		return error;
	}

	private boolean hasWarning(final ArStatusList6 status) {
		boolean warning = false;
		if(getMessageType(status) >= 1) {
			warning = true;
		}
		return warning;
	}

	/**
	 *  Gets a list of StatusInfo objects from given ArStatusList6 object
	 *
	 */
	public List<StatusInfo> getListStatus(final ArStatusList6 statusList) {
		int len = statusList.value.length;
		List<StatusInfo> info = new ArrayList<StatusInfo>();
		if (len > 0) {
			for ( int i=0; i<len;	i++ )
			{
				ArStatusStruct6 st = statusList.value[i];
				info.add(new StatusInfo(st.getMessageType(),
						st.getMessageNum(), st.getMessageText(), st.getAppendedText()));
			}
			return info;
		} else
			return info;
	}

	/**
	 * Calls the plugin server and retries once after a recoverable RPC failure.
	 *
	 * @return the client that made the call
	 * @throws ARException
	 */
	private PluginClient arCall(Pool<PluginClient> pool, PluginClient rpcClient, int procedureNumber, XdrAble params, XdrAble result, boolean haveRetried ,String pluginName)
			throws ARException{
		long start = System.currentTimeMillis();
		StringBuilder msg = (logger.isDebugEnabled() ? new StringBuilder() : null);
		boolean succeed = false;

		PluginClient client = rpcClient;
		CallContext callContext = ThreadLocalStorage.getCallContext();
		try {
			HealthMonitorLogger.logHealthMonitorData(callContext, new StringBuilder(String.valueOf(HealthMonitorLogger.CALL_TYPE.PLUGIN.getDisplayName())).append(":").append(pluginName).toString(), HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			client.arCall(procedureNumber, params, result);
			succeed = true;
		} catch (OncRpcException e) {
			if (!haveRetried) {
				boolean closeConn = true;
				boolean redoHandShake = false;
				if (e.getReason() == 7 && e instanceof OncRpcAuthenticationException) {
					switch (((OncRpcAuthenticationException) e).getAuthStatus()) {
					case 1: // disable API encryption and reuse the connection
						client.turnOffEncryptAPICalls();
						closeConn = false;
						break;
					case 2: // redo the handshake and reuse the connection
						closeConn = false;
						redoHandShake = true;
						break;
					case 5: // disable API encryption and reuse the connection
						client.turnOffEncryptAPICalls();
						closeConn = false;
						break;
					}
				} else if (e.getReason() == 11
						|| e.getReason() == 2
						|| e.getReason() == 1
						|| e.getReason() == 10
						|| e.getReason() == 5
						|| isArException(e)) {
					throw convertException(e);
				} else if (e.getReason() == 4
						|| e.getReason() == 3) {
					// close the connection and retry with a new one
					closeConn = true;
				}

				if (redoHandShake) {
					try {
						client.handShake((client.getPluginRpcCallContext()).getServer(), false, 0);
					} catch (Exception e1) {
						closeConn = true;
					}
				}
				if (closeConn) {
					client = discardAndCreateNew(pool, client);
				}
				if (client != null) {
					client = arCall(pool, client, procedureNumber, params, result, true, pluginName);
					return client;
				} else {
					throw convertException(e);
				}
			} else {
				closeConnection(client);
				throw convertException(e, procedureNumber);
			}
		} finally {
			HealthMonitorLogger.logHealthMonitorData(callContext, new StringBuilder(String.valueOf(HealthMonitorLogger.CALL_TYPE.PLUGIN.getDisplayName())).append(":").append(pluginName).toString(), HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			if (msg != null) {
				if (succeed) {
					msg.append(" succeed,");
				} else {
					msg.append(" returned error, ");
				}
				ProcessUtil.getInstance().PrintProcessTime(start, msg.toString());
			}
		}
		return client;
	}

	/**
	 * Destroys the given client and checks out a new one from the pool.
	 *
	 * @return the new PluginClient
	 * @throws ARException
	 */
	private PluginClient discardAndCreateNew(Pool<PluginClient> pool, PluginClient client) throws ARException {
		PluginClient newClient = null;
		if (client != null) {
			pool.destroyObject(client);
		}

		newClient = pool.checkOut(true);

		return newClient;
	}

	/**
	 *
	 * @param e : ORC RPC exception.
	 * @return true if AREncryptionException data found else false.
	 */
	private boolean isArException(final OncRpcException e) {
		if ( e.getReason() == 16 &&
				e.getCause() instanceof AREncryptionException) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * @param e : ORC RPC exception.
	 * @return ARException;
	 */
	private ARException convertException(final OncRpcException e){
		return convertException(e, 0);
	}

	/**
	 *
	 * @param e : ORC RPC exception.
	 * @param procedureNumber : rpc call id.
	 * @return ARException;
	 */
	private ARException convertException(final OncRpcException e, final int procedureNumber){
		ARException arE = null;
		if (isArException(e)) {

			AREncryptionException arEce = (AREncryptionException) e.getCause();
			arE = new ARException(2, arEce.getErrorNum(), arEce.getMessage());

		} else if (e.getReason() == 5 && procedureNumber > 0) {
			arE = new ARException(2, ArRpcTimeOut.getErrorCode(procedureNumber), e.getLocalizedMessage());

		} else if (e.getReason() == 10) {
			arE = new ARException(2, 341, e.getLocalizedMessage());

		} else {
			arE = new ARException(2, 91, e.getLocalizedMessage());

		}
		return arE;
	}

	/**
	 *
	 * @throws ARException  : wrapper for any exception raised while closing.
	 */
	protected void closeConnection(PluginClient rpcClient) throws ARException{
		if (rpcClient != null) {
			try {
				rpcClient.close();
				rpcClient = null;
			} catch (OncRpcException e) {
				throw convertException(e);
			} catch (Exception e) {
				throw new ARException(2, 8760, e.getMessage());
			}
		}
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		terminate();
	}


	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		// Not implemented.
	}

	@Override
	public void update(List<ConfigurationInfo> configurationInfo) throws ARException {
		try
		{
			Map<Integer, String> events = null;  

			for(ConfigurationInfo confInfo: configurationInfo)
			{
				if (confInfo.getConfiguration() instanceof PluginServerConfiguration) 
				{
					PluginServerConfiguration pluginServerConfig = (PluginServerConfiguration) confInfo.getConfiguration();
					ServerInfoMap configurationChangeMap = confInfo.getChangedConfiguration();

					Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
					for(ServerInfoTag serverInfoTag : changedConfiguration)
					{
						ServerInfo serverInfo = (ServerInfo) serverInfoTag; 
						switch($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()])
						{
						case 401:
							events = Collections.singletonMap(pluginServerConfig.getSignalType(), Integer.toString(serverInfo.intValue()));						
							break;
						case 192:
							updatePluginAlias();
							break;

						case 191:
							String newPluginPassword = pluginServerConfig.getPluginPassword();
							pluginTargetPasswords.put(defaultPluginSvrId, newPluginPassword);
							break;
						case 193:
							String defaultTargetPassword = pluginTargetPasswords.get(defaultPluginSvrId);
							pluginTargetPasswords.clear();
							pluginTargetPasswords.put(defaultPluginSvrId, defaultTargetPassword);
							Map<PluginServerIdentification, String> newTargetPasswords = pluginServerConfig.getPluginTargetPasswords();
							pluginTargetPasswords.putAll(newTargetPasswords);
							break;
						default:
							break;
						}
					}
				}
				if (confInfo.getConfiguration() instanceof TimeoutConfiguration) 
				{	
					TimeoutConfiguration timeoutConfig = (TimeoutConfiguration) confInfo.getConfiguration();
					ServerInfoMap configurationChangeMap = confInfo.getChangedConfiguration();

					Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
					for(ServerInfoTag serverInfoTag : changedConfiguration)
					{
						ServerInfo serverInfo = (ServerInfo) serverInfoTag;
						switch($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()])
						{
						case 261:
							this.pluginDefaultTimeout = timeoutConfig.getPluginDefaultTimeout();
							break;
						case 189:
							this.filterApiTimeout = timeoutConfig.getFilterApiTimeout();
							break;
						case 441:
							this.ftsFilterApiTimeout = timeoutConfig.getFtsFilterApiTimeout();
							break;
						default:
							break;
						}
					}
				}
			}

			if (null == events) {
    				events = Collections.singletonMap(10012, "");
			}
			onEvent(events);
		}
		catch(Exception e)
		{
			logger.warn("Error encountered while sending a signal about the configuration change to plugin server.");
			logger.warn(e.getMessage());
		}
	}

	@Override
	public List<EntryStatisticsResult> getEntryStatistics(final InternalCallContext context, final Form form, final Qualification qual, final List<Integer> groupByList,
			final StatisticEnum statistic, final ArithmeticOrRelationalOperand operand) throws ARException {

		int tranId = getTransactionId();
		List<EntryStatisticsResult> entryStatisticResultList = null;
		String pluginName = ((VendorForm)form).getVendorName();
		PluginIdentification pluginId = getPluginIdentification(pluginName);
		PluginServerIdentification serverId = pluginId.getServerId();
		Pool<PluginClient> pool = getConnectionPool(serverId);

		if (pool != null) {
			PluginClient client = pool.checkOut();
			try {
				if (client != null) {
					client.getPluginRpcCallContext().setTimeOutSetting(this.pluginDefaultTimeout);
					ArEsArdbcGetEntryStatistics4In in = new ArEsArdbcGetEntryStatistics4In();
					rpcConverter.toRpc((CallContext) context, getDecryptedTargetPassword(serverId), pluginName, (VendorForm)form, qual, groupByList,statistic, operand, tranId, in);
					ArEsArdbcGetEntryStatistics4Out out = new ArEsArdbcGetEntryStatistics4Out();
					client = arCall(pool, client, 15, in, out, false, pluginName);
					verifyStatus(out.getStatus());
					entryStatisticResultList = this.rpcConverter.fromRPC(out);
					return entryStatisticResultList;
				}
			} finally {
				if (client != null) {
					pool.checkIn(client);
				}
			}
		}
		return entryStatisticResultList;
	}


}
