/*
 * Routes filter API requests from remote clients to plugins held in a concurrent map keyed by
 * name, and fans lifecycle events and termination out to every stored plugin. ARFilterApiCall
 * finds the plugin by encoded service name, checks the client password through the inherited
 * validateClient, converts RPC values to API values, calls the plugin, and converts its results
 * and context messages back into the RPC response. addPlugin fills the map that the call path,
 * onEvent and terminatePlugins all read. Failures become status entries on the response or
 * returned list rather than escaping to the caller.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4In;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArValueList;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ARFilterApiPluginRepository handles plugin repository for filter api plugin
 * 
 */
public class ARFilterAPIPluginRepository extends ARPluginRepository {

	private static ARLogger LOGGER = ARLogger
			.getLogger(ARFilterAPIPluginRepository.class);

	/**
	 * ConcurrentHashMap lets requests look plugins up and loops iterate them while addPlugin puts
	 * entries, without ConcurrentModificationException.
	 */
	protected ConcurrentHashMap<String, PluginEnvelope> mPlugins = new ConcurrentHashMap<String, PluginEnvelope>();

	ARFilterAPIPluginRepository() {
	}

	/**
	 * handles filter api plugin call from remote client
	 */
	public ArEsFilterApi4Out ARFilterApiCall(ArEsFilterApi4In request) {
		ArEsFilterApi4Out response = new ArEsFilterApi4Out();
		// The lookup key is the encoded service name, so a plugin is found only if addPlugin
		// stored it under exactly that string.
		String pluginName = ApiToRpcMapping.getInstance().getEncodedString(
				request.getServiceName().value);
		// Queue time is logged only when this thread has a thread-local block; for example 2345 ms
		// is logged as "2.3s".
		if (ARThreadLocalStorageBlock.isTLBExist()) {
			logQueueTime(ARThreadLocalStorageBlock.getTLB()
					.getPluginRpcTimeSpentInQueueInMillis(), pluginName,
					"filterApi()", LOGGER);
		}
		ARFilterAPIPluggable plugin = null;
		ARPluginInfo info = null;

		PluginEnvelope envelope = mPlugins.get(pluginName);

		if (envelope != null) {
			plugin = (ARFilterAPIPluggable) envelope.mPlugin;
			info = envelope.mPluginInfo;
		}

		// An unknown name, or an envelope without a plugin, yields status 8755 naming the plugin,
		// and the password is not checked.
		if (plugin == null) {
			ARException e = new ARException();
			LOGGER.error("ARFilterApiCall FAIL " + pluginName, e);

			ArStatusList6 status = new ArStatusList6();
			status.value = new ArStatusStruct6[1];
			status.value[0] = new ArStatusStruct6(2, 8755,
					CatalogReader.getInstance().getMessage(8755), pluginName);
			response.setStatus(status);
			return response;
		}
		LOGGER.trace(
				"getting the value list from incoming arguments before filterAPIcall to "
						+ pluginName);
		ArValueStruct[] inValuesRaw = request.getInValues().value;
		ArrayList<Value> inValuesCooked = new ArrayList<Value>();
		try {
			// A password mismatch throws ARException 8761, which the first catch turns into the
			// response status.
			validateClient(request.getControl().getPassword());
			for (int i = 0; i < inValuesRaw.length; i++) {
				// Values are appended in request order, so the plugin sees the same order the
				// client sent.
				inValuesCooked.add(i, ValueObjectFactory
						.getValueObject(inValuesRaw[i]));
			}
			LOGGER.trace("mapped fromRpc in, calling filterAPI to "
					+ pluginName);
			ARPluginContext pluginContext = ApiToRpcMapping.getInstance()
					.getContextFromControl(request.getControl(), info);
			List<Value> outValuesCooked = plugin.filterAPICall(pluginContext,
					inValuesCooked);
			LOGGER.trace("after filterAPI returned from " + pluginName);
			ArValueList outValuesList = null;
			// A null result from the plugin is sent back as an empty value list rather than null.
			if (outValuesCooked != null) {
				ArValueStruct[] outValuesRaw = new ArValueStruct[outValuesCooked
						.size()];
				for (int i = 0; i < outValuesRaw.length; i++) {

					// Each value is converted with the remote host's character set taken from the
					// thread-local block.
					outValuesRaw[i] = ValueObjectFactory.setValueObject(
							outValuesCooked.get(i),
							ARPluginSvrThreadLocalStorageBlock.getTLB()
									.getRemoteHostCharSet());
				}
				outValuesList = new ArValueList(outValuesRaw);
			} else {
				outValuesList = new ArValueList();
			}
			// The response echoes the request's control and starts with an empty status list.
			response = new ArEsFilterApi4Out(request.getControl(),
					outValuesList, new ArStatusList6());
			// Messages the plugin left on its context replace the empty status, so the client sees
			// warnings even on success.
			if (pluginContext.getMessages() != null
					&& !pluginContext.getMessages().isEmpty()) {
				response.setStatus(ApiToRpcMapping.getInstance()
						.getRpcStatusFromStatusInfo(
								new ArrayList<StatusInfo>(pluginContext
										.getMessages())));
			}
			LOGGER.trace("after mapping toRpc out for after filterAPIcall from "
					+ pluginName);
		} catch (ARException e) {
			// Statuses carried by the ARException are mapped straight into the response.
			LOGGER.error("ARFilterApiCall FAILs in plugin: " + pluginName, e);
			response.setStatus(ApiToRpcMapping.getInstance()
					.getRpcStatusFromStatusInfo(e.getLastStatus()));
		} catch (Throwable e) {
			// Any other throwable, including runtime errors from the plugin, becomes generic
			// status 8753, so the client still gets a response.
			LOGGER.error("ARFilterApiCall FAILs in plugin: " + pluginName, e);
			ArStatusList6 status = new ArStatusList6();
			status.value = new ArStatusStruct6[1];
			status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader
					.getInstance().getMessage(8753), pluginName);
			response.setStatus(status);

		}
		return response;
	}

	@Override
	void addPlugin(String pName, PluginEnvelope pEnvelope) throws ARException {
		assert (pName != null && pEnvelope != null && pEnvelope.mPlugin != null);
		// A second put under the same name replaces the earlier envelope.
		mPlugins.put(pName, pEnvelope);
	}

	@Override
	PluginEnvelope getPlugin(String pName) {
		return mPlugins.get(pName);
	}

	/**
	 * Passes the event to every loaded plugin and collects the statuses of
	 * the plugins that failed.
	 */
	@Override
	public List<StatusInfo> onEvent(ARPluginContext context, int eventId) {

		if (ARThreadLocalStorageBlock.isTLBExist()) {
			logQueueTime(ARThreadLocalStorageBlock.getTLB()
					.getPluginRpcTimeSpentInQueueInMillis(),
					"all loaded filter api plugins", "onEvent()", LOGGER);
		}

		ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();

		Collection<PluginEnvelope> plugins = mPlugins.values();

		Iterator<PluginEnvelope> iter = plugins.iterator();
		while (iter.hasNext()) {
			PluginEnvelope env = iter.next();

			StringBuilder sb = new StringBuilder();
			try {
				// One context is shared across the loop, so its plugin info is reset for each
				// plugin before the call.
				context.setPluginInfo(env.mPluginInfo);
				sb.append(env.mPluginInfo.getName()).append("; version: ")
						.append(env.mPluginInfo.getVersion())
						.append("; eventId = ").append(eventId);

				LOGGER.debug("calling " + sb.toString());
				env.mPlugin.onEvent(context, eventId);
			} catch (ARException e) {
				// A failing plugin does not stop the loop; for example, if the second of three
				// plugins throws, only its statuses are returned and the third still runs.
				status.addAll(e.getLastStatus());
			}
		}
		return status;
	}

	/**
	 * Calls terminate() on every loaded plugin.
	 */
	@Override
	void terminatePlugins(ARPluginContext context) {
		if (ARThreadLocalStorageBlock.isTLBExist()) {
			logQueueTime(ARThreadLocalStorageBlock.getTLB()
					.getPluginRpcTimeSpentInQueueInMillis(),
					"all loaded filter api plugins", "terminate()", LOGGER);
		}
		Collection<PluginEnvelope> plugins = mPlugins.values();
		Iterator<PluginEnvelope> iter = plugins.iterator();
		while (iter.hasNext()) {
			PluginEnvelope env = iter.next();
			try {
				context.setPluginInfo(env.mPluginInfo);
				// A failing terminate is only logged with message 8794 and the thread id, and the
				// remaining plugins are still terminated.
				env.mPlugin.terminate(context);
			} catch (ARException e) {

				LOGGER.warn(
						CatalogReader.getInstance().getMessage(8794)
								+ env.getPluginName() + " for thread Id: "
								+ Thread.currentThread().getId(), e);
			}
		}
	}
}
