/*
 * Dispatches filter API calls to plugins registered in mPlugins by service name. ARFilterApiCall
 * decodes the service name, finds the plugin and checks the client password. It converts the input
 * values, calls the plugin and converts its output back. Every failure is returned as a status
 * list in the response rather than thrown. onEvent and terminatePlugins walk all registered
 * plugins, pointing the shared context at each plugin's info before calling it.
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
import com.zaldetra.arsys.pluginsvr.converter.ArTypeConverter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ARFilterAPIPluginRepository extends PluginManager {
	
	private static Logger logger = Logger.getLogger(ARFilterAPIPluginRepository.class);
	
	/**
	 * Keyed by the decoded service name; addPlugin's put replaces any earlier plugin under the
	 * same name.
	 */
	protected HashMap<String, PluginEnvelope> mPlugins = new HashMap<String, PluginEnvelope>();
	
	ARFilterAPIPluginRepository(){
	}
	
	public ArEsFilterApi4Out ARFilterApiCall(ArEsFilterApi4In filterInfo) {

		ArEsFilterApi4Out responseInfo = new ArEsFilterApi4Out();
		// The name is decoded before the lookup because the map keys are decoded names.
		String serviceName = ArTypeConverter.getInstance().decodeServerString(filterInfo.getServiceName().value);
		
		// Find the filter API code
		ARFilterAPIPluggable plugin = null;
		ARPluginInfo pluginInfo = null;
		try{
			PluginHolder envelope = (PluginHolder) mPlugins.get(serviceName);
			if (envelope != null) {
				plugin = (ARFilterAPIPluggable) envelope.mPlugin;
				pluginInfo = envelope.mPluginInfo;
			}
		}
		finally{
		}
		
		// An unknown service gets a single status of severity 2 and code 8755 with the service
		// name as appended text, and no values. The new ARException is only passed to the logger.
		if (plugin == null){
			ARException e = new ARException();
			logger.error("ARFilterApiCall FAIL " + serviceName, e);
			ArStatusList6 statusList = new ArStatusList6();
			statusList.value = new ArStatusStruct6[1];
			statusList.value[0] = new ArStatusStruct6(2, 8755, CatalogReader.getInstance().getMessage(8755),serviceName);
			responseInfo.setStatus(statusList);
			return responseInfo;
		}
	
		ArValueStruct[] inArray = filterInfo.getInValues().value;
		ArrayList<Value> pluginInArray = new ArrayList<Value>();
		List<Value> pluginOutArray = null;
		ArValueList outArray = null;
		try {
			//Validate the client authentication
			validateClient(filterInfo.getControl().getPassword());
			// Change ArValueStruct to list of value
			for (int i=0; i < inArray.length; i++){
				// Values are converted in input order, so position i in the plugin's list matches
				// position i of the request.
				pluginInArray.add(i, ValueConverter.getValueObject(inArray[i]));
			}
			
			pluginOutArray = plugin.filterAPICall(ArTypeConverter.getInstance().toPluginContext(filterInfo.getControl(), pluginInfo), pluginInArray);
			
			// A null result from the plugin becomes an empty value list rather than an error.
			if (pluginOutArray != null){
				ArValueStruct[] structs = new ArValueStruct[pluginOutArray.size()];
				for (int i = 0; i < structs.length; i++){
					 structs[i] = ValueConverter.setValueObject(pluginOutArray.get(i), null);
				}
				outArray = new ArValueList(structs);
			}else{
				outArray = new ArValueList();
			}
			
			// Only reached when every step succeeded. If anything earlier throws, responseInfo
			// stays the bare object from the method start, so the catch blocks set just its
			// status.
			responseInfo = new ArEsFilterApi4Out(filterInfo.getControl(), outArray, new ArStatusList6());
		}
		catch (ARException e){
			// A plugin or validation ARException has its last status list copied into the
			// response.
			logger.error("ARFilterApiCall FAIL " + serviceName, e);
			responseInfo.setStatus(ArTypeConverter.getInstance().toStatusList(e.getLastStatus()));
		}
		catch (Throwable e)
		{
			// Any other failure, including runtime errors, is reported as code 8790 with the
			// exception's localized message as appended text.
			logger.error("ARFilterApiCall FAIL " + serviceName, e);
			ArStatusList6 status = new ArStatusList6();
			status.value = new ArStatusStruct6[1];
			status.value[0] = new ArStatusStruct6(2, 8790, CatalogReader.getInstance().getMessage(8790),e.getLocalizedMessage());
			responseInfo.setStatus(status);
		}
		return  responseInfo;
	}
	
	@Override
	void addPlugin(String serviceName, PluginHolder newPlugin)
		throws ARException
	{
		// The assert runs only when the JVM has assertions enabled; otherwise null arguments reach
		// the map unchecked.
		assert serviceName != null && newPlugin != null && newPlugin.mPlugin != null;
		((HashMap) mPlugins).put(serviceName, newPlugin);
	}

	@Override
	PluginHolder getPlugin(String name) {
		// Returns null for a name that was never added.
		return (PluginHolder)mPlugins.get(name);
	}
	@Override
	public List<StatusInfo> onEvent(ARPluginContext context, int eventType) {
		List<StatusInfo> outStatus = new ArrayList<StatusInfo> ();
		Collection<PluginHolder> plugins = (Collection) mPlugins.values();
		// Only ARException is caught, so its statuses are gathered and the loop goes on. Any other
		// exception stops the loop and propagates. The context keeps the last plugin's info
		// afterwards.
		for (PluginHolder ph : plugins) {
			try{
				context.setPluginInfo(ph.mPluginInfo);
				ph.mPlugin.onEvent(context, eventType);
			}catch(ARException e){
				outStatus.addAll(e.getLastStatus());
			}
		}
		return outStatus;
	}
	@Override
	void terminatePlugins(ARPluginContext context) {
		Collection<PluginHolder> plugins = (Collection) mPlugins.values();
		// Unlike onEvent, termination failures are logged as warnings and not returned, and the
		// remaining plugins are still terminated.
		for (PluginHolder ph : plugins) {
			try {
				context.setPluginInfo(ph.mPluginInfo);
				ph.mPlugin.terminate(context);
			} catch (ARException e) {
				logger.warn(CatalogReader.getInstance().getMessage(8794) + ph.getPluginName() + " for thread Id: " + Thread.currentThread().getId(), e);
			}
		}	
	}
}
