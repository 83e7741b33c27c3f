/*
 * Holds the AREA plug-ins in insertion order and fans server requests out to them: the need-sync
 * check, login verification, events and termination. Need-sync and events walk the plug-in list
 * and call each plug-in with a context built from the request. Login verification is delegated to
 * handler instances obtained from AREAHandlerFactory, and their response is flattened into an
 * authentication property list. The list is shared by every request method, and one plug-in's
 * failure is caught so the loop can go on to the next plug-in. The need-sync and verify-login
 * methods always return a reply object and report failures through its status list.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.PropInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Repository of the loaded AREA plug-ins.
 * Dispatches AREA need-sync and verify-login requests, events and termination to the loaded plug-ins.
 */
public class AREAPluginRepository extends ARPluginRepository
{
	private static ARLogger LOGGER = ARLogger.getLogger(AREAPluginRepository.class);
	/**
	 * Property ids used as the keys of the PropInfo entries returned to the server.
	 * AR_AUTH_MAX_PROP sizes the array that responseToPropList fills.
	 */
	private static final int AR_AUTH_PROP_NONE = 0;
	private static final int AR_AUTH_PROP_LICENSE_TYPE = 3; 
	private static final int AR_AUTH_PROP_LICENSE_FTS = 4; 
	private static final int AR_AUTH_PROP_LICENSE_RES1 = 5; 
	private static final int AR_AUTH_PROP_GROUPS = 6; 
	private static final int AR_AUTH_PROP_EMAIL = 7; 
	private static final int AR_AUTH_PROP_STATUS = 8; 
	private static final int AR_AUTH_PROP_MESSAGE_TEXT = 9; 
	private static final int AR_AUTH_PROP_NOTIFY_MECH = 11; 
	private static final int AR_AUTH_PROP_LOG_TEXT = 12; 
	private static final int AR_AUTH_PROP_MOD_TIME = 13; 
	private static final int AR_AUTH_PROP_LICENSE_APPS = 15; 
	private static final int AR_AUTH_PROP_BSM_AUTH = 16; 
	private static final int AR_AUTH_PROP_LICENSE_MASK = 18; 
	private static final int AR_AUTH_PROP_DEFAULT_LICENSE_TYPE = 19; 
	private static final int AR_AUTH_PROP_DEFAULT_LICENSE_APPS = 20; 
	private static final int AR_AUTH_PROP_PLUGINNAME = 21; 
	private static final int AR_AUTH_PROP_SAAS_ADMIN_LDAP_SERVER = 22; 
	private static final int AR_AUTH_MAX_PROP = 22; 
	
	public static final int AREA_VERIFY_LOGIN  = 1;
	public static final int AREA_NEED_SYNC = 2;
	
	/**
	 * List of the loaded AREA plug-ins
	 */
	protected ArrayList<PluginEnvelope> mPlugins = new ArrayList<PluginEnvelope>();
	
	/**
	 * Package-private, so only code in this package creates the repository.
	 */
	AREAPluginRepository()
	{
		
	}
	
	@Override
	void addPlugin(String pName, PluginEnvelope pEnvelope) throws ARException {
		// The name is ignored and duplicates are kept, so a plug-in added twice is called twice
		// per request.
		mPlugins.add(pEnvelope);
	}
	@Override
	PluginEnvelope getPlugin(String pName) {
		// Linear search by plug-in name that returns the earliest added match, or null when no
		// loaded plug-in has that name.
		Iterator<PluginEnvelope> ite = mPlugins.iterator();
		while (ite.hasNext()) {
			PluginEnvelope envelope = ite.next();
			if (envelope.getPluginName().equals(pName))
				return envelope;  
		}
		return null;
	}
	
	/**
	 * Asks the loaded AREA plug-ins whether the user information needs to be synced with the server.
	 * Stops at the first plug-in that asks for a sync.
	 * @param argIn
	 * @return status/result of AREANeedSync API call
	 */
	public ArEsRequest4Out AREANeedSync(ArEsRequest4In argIn )
	{
		if (ARThreadLocalStorageBlock.isTLBExist()){
			logQueueTime (ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
					"all loaded area plugins", "areaNeedSync()", LOGGER);
		}
		
		ArEsRequest4Out out = new ArEsRequest4Out();
		
		out.setControl(argIn.getControl());
		
		out.setStatus(new ArStatusList6());
		
		// The placeholder status of 1 is replaced after the loop with the real result.
		PropInfo[] retProps = null;
		List<StatusInfo> allInfoWarningstatus = new ArrayList<StatusInfo>();
		retProps = new PropInfo[1];
		retProps[0] = new PropInfo(AR_AUTH_PROP_STATUS,new Value(1));
		String pluginName = "";
		try
		{
			// A failed client check throws to the outer ARException handler, so no plug-in is
			// called and the reply holds only that status.
			validateClient(argIn.getControl().getPassword());
			
			Iterator<PluginEnvelope> ite = mPlugins.iterator();			
			
			AREAPluggable pl = null;
			PluginEnvelope envelope = null;
			boolean needSync = false;
			while (ite.hasNext())
			{  
				try
				{
					envelope = ite.next();
					pluginName = envelope.getPluginName();

					// Each plug-in in this list is assumed to implement AREAPluggable; a failed
					// cast is caught per plug-in like any other error.
					pl = (AREAPluggable) envelope.mPlugin;

					// Map API to Context members
					ARPluginContext pluginContext = 
						ApiToRpcMapping.getInstance().getContextFromControl(argIn.getControl(),
								envelope.mPluginInfo);

					// The first true ends the loop, so later plug-ins are not asked. Messages are
					// gathered only from plug-ins that answered false.
					needSync = pl.areaNeedSync(pluginContext);
					if (needSync) break;
					else if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
						allInfoWarningstatus.addAll(pluginContext.getMessages());
					}

				} 
				catch(ARException are)
				{
					// The failure is only logged. needSync keeps its last value, which is false
					// because a true would already have left the loop.
					LOGGER.warn("AREANeedSync() FAIL: for plugin " + envelope.getPluginName(),are);
				} 
				catch (Throwable e) 
				{
					LOGGER.warn("AREANeedSync() FAIL: for plugin " + envelope.getPluginName(),e);
				}
			}

			retProps[0] = new PropInfo(AR_AUTH_PROP_STATUS,new Value(needSync ? 1 : 0));
			
			out.setProps(ValueObjectFactory.setPropList(retProps));
			
			// The info and warning messages replace the empty status only when at least one
			// plug-in produced any.
			if (!allInfoWarningstatus.isEmpty())
			{
				out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(allInfoWarningstatus));
			}
		}
		catch(ARException are)
		{
			LOGGER.warn("AREANeedSync() FAIL: ",are);
			out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(are.getLastStatus()));
		}
		catch(Throwable e) {
			// pluginName is the last plug-in reached, or empty when the failure came before the
			// loop.
			LOGGER.warn("AREANeedSync() FAILs in plugin: " + pluginName, e);
			ArStatusList6 status = new ArStatusList6();
			status.value = new ArStatusStruct6[1];
			// Builds a one-entry status from catalog message 8753 that names that plug-in.
			status.value[0] = new ArStatusStruct6 (2, 8753,
					CatalogReader.getInstance().getMessage(8753),
					pluginName);
			out.setStatus(status);
		}
		
		return out;
	}
	
	/**
	 * Verifies a user login through the AREA handler; when the native bridge is enabled and the login
	 * was neither successful nor locked out, the proxy handler is tried as well.
	 * @param argIn
	 * @return status/result of AREAVerifyLogin API call
	 */
	public ArEsRequest4Out AREAVerifyLogin(ArEsRequest4In argIn)
	{
		ArEsRequest4Out out = new ArEsRequest4Out();
		out.setControl(argIn.getControl());
		out.setStatus(new ArStatusList6());
		
		 
		String pluginName = "";
		PluginEnvelope envelope = null;
		AREAResponse resp = null;
		
		try
		{
			if (ARThreadLocalStorageBlock.isTLBExist())
			{
				logQueueTime (ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
					pluginName, "areaVerifyLogin()", LOGGER);
			}
			
			try {
				validateClient(argIn.getControl().getPassword());
				
				// Handler 0 gets the whole plug-in list. The plug-in name it reports is used to
				// find the envelope, which decides the trusted flag and the plug-in name used in
				// errors.
				AREAHandler areaHandler =  AREAHandlerFactory.getInstance().getHandlerInstance(0);
				resp = areaHandler.handleAREAVerifyLogin(argIn, envelope, mPlugins);
				if (resp != null) {
					envelope = getPlugin(resp.getPluginName());
				}
				
				// with the native bridge enabled, a login that is neither successful nor locked out
				// (or gave no response) is retried through the proxy handler
				if (ARPluginServerConfiguration.getInstance().isNativeBridgeEnabled() && 
						((resp != null && resp.getLoginStatus() != AREAResponse.AREA_LOGIN_SUCCESS && 
						resp.getLoginStatus() != AREAResponse.AREA_LOGIN_LOCK_OUT) || resp == null)) 
				{					
					// Clearing the envelope means a proxy answer is never treated as coming from a
					// trusted plug-in, and pluginName stays empty.
					envelope = null;
					areaHandler = AREAHandlerFactory.getInstance().getHandlerInstance(1);
					
					// Example: with the bridge enabled, a response with status 2 (failed) falls
					// through to handler 1. A status of 0 (success) or 3 (lock-out) keeps the
					// first answer.
					resp = areaHandler.handleAREAVerifyLogin(argIn);
				}
			} catch (ARException are) {
				// An ARException here only sets the status; the property list is still built
				// below, and a null resp becomes an unknown-user status.
				out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(are.getLastStatus()));
			}
			
			PropInfo[] retProps = null;
			
			boolean isTrustedAreaPlugin = false;
			if (envelope != null) {
				isTrustedAreaPlugin = envelope.isTrustedAreaPlugin();
				pluginName = envelope.getPluginName();
			}
			// The property list is built after either handler, or after an error from one, so the
			// reply always carries a login status.
			retProps = responseToPropList(resp, isTrustedAreaPlugin);
			
			out.setProps(ValueObjectFactory.setPropList(retProps));
		}
		catch(ARException are)
		{
			out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(are.getLastStatus()));
		}
		catch(Throwable e) {
			ArStatusList6 status = new ArStatusList6();
			status.value = new ArStatusStruct6[1];
			status.value[0] = new ArStatusStruct6 (2, 8753,
					CatalogReader.getInstance().getMessage(8753),
					pluginName);
			out.setStatus(status);
		}

		return out;
	}
	
	// constructs the prop list for the response
	private PropInfo[] responseToPropList(AREAResponse resp, boolean isTrustedAreaPlugin) {
		// Turns a handler response into property entries. Status always comes first; the license,
		// identity and plug-in entries follow only on a successful login, and the message and log
		// text are added for any status. Unused slots at the end of the array stay null.
		PropInfo[] props = null;
		int i = 0;
		if (resp == null) {  
			// No response from any handler is reported as an unknown user.
			props = new PropInfo[1];
			Value val = new Value(AREAResponse.AREA_LOGIN_UNKNOWN_USER);
			props[i] = new PropInfo(AR_AUTH_PROP_STATUS, val);
			return props;
		}
		props = new PropInfo[AR_AUTH_MAX_PROP]; 
		Value val = new Value(resp.getLoginStatus());
		props[i] = new PropInfo(AR_AUTH_PROP_STATUS, val);
		i++;

		if (resp.getLoginStatus() == AREAResponse.AREA_LOGIN_SUCCESS) {
			// Bits of licenseMask decide which license entries are sent. Example: mask 5 (bits 1
			// and 4) sends the license type and RES1 entries but not FTS.
			if ((resp.getLicenseMask() & 1) > 0) {
				val = new Value(resp.getLicenseWrite());
				props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_TYPE, val);
				i++;
			}

			if ((resp.getLicenseMask() & 2) > 0) {
				val = new Value(resp.getLicenseFTS());
				props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_FTS, val);
				i++;
			}
			if ((resp.getLicenseMask() & 4) > 0) {
				val = new Value(resp.getLicenseRes1());
				props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_RES1, val);
				i++;
			}
			if ((resp.getLicenseMask() & 8)> 0) {
				// Apps go under LICENSE_APPS only when bit 8 is set and they are present. They are
				// sent again below as the default apps whatever the mask.
				if (resp.getLicenseApps() != null) {
					val = new Value(resp.getLicenseApps());
					props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_APPS, val);
					i++;
				}
			}
			if (resp.getGroups() != null) {
				val = new Value(resp.getGroups());
				props[i] = new PropInfo(AR_AUTH_PROP_GROUPS, val);
				i++;
			}
			// Only notify mechanisms 0 through 3 are sent, so the default of -1 is left out.
			if (resp.getNotifyMech() >= 0 &&  resp.getNotifyMech() <= 3) {
				val = new Value(resp.getNotifyMech());
				props[i] = new PropInfo(AR_AUTH_PROP_NOTIFY_MECH, val);
				i++;
			}
			if (resp.getEmail() != null) {
				val = new Value(resp.getEmail());
				props[i] = new PropInfo(AR_AUTH_PROP_EMAIL, val);
				i++;
			}
			if (resp.getModTime() != null) {
				val = new Value(resp.getModTime());
				props[i] = new PropInfo(AR_AUTH_PROP_MOD_TIME, val);
				i++;
			} 
			// A trusted plug-in is marked by an extra entry with the value 1.
			if (isTrustedAreaPlugin) {
				val = new Value(1);  
				props[i] = new PropInfo(AR_AUTH_PROP_BSM_AUTH, val);
				i++;
			}
			if (resp.getLicenseMask() >= 0) {
				val = new Value(resp.getLicenseMask());
				props[i] = new PropInfo(AR_AUTH_PROP_LICENSE_MASK, val);
				i++;
			}
			// A negative license type, such as the default -1, is left out of the default-type
			// entry.
			if (resp.getLicenseWrite() >= 0) {
				val = new Value(resp.getLicenseWrite());
				props[i] = new PropInfo(AR_AUTH_PROP_DEFAULT_LICENSE_TYPE, val);
				i++;
			}
			if (resp.getLicenseApps() != null) {
				val = new Value(resp.getLicenseApps());
				props[i] = new PropInfo(AR_AUTH_PROP_DEFAULT_LICENSE_APPS, val);
				i++;
			}
			if (resp.getPluginName() != null) {
				val = new Value(resp.getPluginName());
				props[i] = new PropInfo(AR_AUTH_PROP_PLUGINNAME, val);
				i++;
			}
			if (resp.getPluginServer() != null) {
				val = new Value(resp.getPluginServer());
				props[i] = new PropInfo(AR_AUTH_PROP_SAAS_ADMIN_LDAP_SERVER, val); 
				i++;
			}
		}

		// Message and log text are sent for failures as well as successes, so the caller can show
		// why a login failed.
		if (resp.getMessageText() != null) {
			val = new Value(resp.getMessageText());
			props[i] = new PropInfo(AR_AUTH_PROP_MESSAGE_TEXT, val);
			i++;
		}
		if (resp.getLogText() != null) {
			val = new Value(resp.getLogText());
			props[i] = new PropInfo(AR_AUTH_PROP_LOG_TEXT, val);
			i++;
		}

		if (i == AR_AUTH_PROP_NONE) 
			props = null; 

		return props;
	}

	/**
	 * Passes an event to every loaded AREA plug-in.
	 * @param context plug-in context
	 * @param eventId id of the event
	 * @return statuses of the plug-ins that failed to handle the event
	 */	
	@Override
	public List<StatusInfo> onEvent(ARPluginContext context, int eventId)
	{
		if (ARThreadLocalStorageBlock.isTLBExist()){
			logQueueTime (ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
					"all loaded area plugins", "onEvent()", LOGGER);
		}
		
		// Collects the statuses of plug-ins that threw ARException; an empty list means every
		// plug-in handled the event.
		ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
	
		Iterator<PluginEnvelope> iter =  mPlugins.iterator();
		
		while(iter.hasNext())
		{
			PluginEnvelope env = iter.next();
			try 
			{
				// Set the plugin information
				context.setPluginInfo(env.mPluginInfo);
				env.mPlugin.onEvent(context, eventId);
			} 
			catch (ARException e) 
			{
				// Only ARException is caught here; any other exception ends the loop and reaches
				// the caller.
				status.addAll(e.getLastStatus());
			}
		}
		
		return status;
	}
	
	/**
	 * Invokes the terminate method of every loaded AREA plug-in; failures are logged.
	 * @param context plug-in context
	 */	
	@Override
	void terminatePlugins(ARPluginContext context)
	{
		if (ARThreadLocalStorageBlock.isTLBExist()){
			logQueueTime (ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
					"all loaded area plugins", "terminate()", LOGGER);
		}
		
		Iterator<PluginEnvelope> iter = mPlugins.iterator();

		while(iter.hasNext())
		{
			PluginEnvelope env = iter.next();
			try 
			{
				// Set the plugin information
				context.setPluginInfo(env.mPluginInfo);
				// An ARException from one plug-in is logged with the thread id, and the remaining
				// plug-ins are still terminated.
				env.mPlugin.terminate(context);
			} 
			catch (ARException e) 
			{
				LOGGER.warn(CatalogReader.getInstance().getMessage(8794) +
						env.getPluginName() + " for thread Id: " + Thread.currentThread().getId(),e);
			}
		}
		
	}

}
