/*
 * Keeps filter API plugins in a map keyed by name and serves incoming filter API calls by looking
 * up the named plugin, checking the client password, turning RPC values into Value objects,
 * calling the plugin and turning its result back into RPC values. Every failure is returned as a
 * status list in the output rather than thrown. onEvent and terminatePlugins walk all registered
 * envelopes, pointing the one shared context at each plugin's info before calling that plugin.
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
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Filter API plugin repository
 */
public class ARFilterAPIPluginRepository extends ARPluginRepository
{
	private static Logger LOGGER = Logger.getLogger(ARFilterAPIPluginRepository.class);
	protected HashMap<String, PluginEnvelope> mPlugins;
	
	ARFilterAPIPluginRepository()
	{							
		mPlugins = new HashMap<String, PluginEnvelope>();
	}
	/**
	 * API for filter API registered callback
	 * @param input filter API call input
	 * @return plugin call return
	 */
	public ArEsFilterApi4Out ARFilterApiCall(ArEsFilterApi4In input)
	{
		ArEsFilterApi4Out output = new ArEsFilterApi4Out();
		
		// The lookup key is the service name after the mapping encodes it, so names passed to
		// addPlugin must be in that same encoded form.
		String pluginName = ApiToRpcMapping.getInstance().getEncodedString(input.getServiceName().value);
		ARFilterAPIPluggable pInstance = null;
		ARPluginInfo info = null;
		
		try
		{
		PluginEnvelope penv = mPlugins.get(pluginName);
		if (penv != null)
		{
			// The cast requires every envelope stored here to wrap an ARFilterAPIPluggable.
			pInstance = (ARFilterAPIPluggable)penv.mPlugin;
			info = penv.mPluginInfo;
		}
		}
		finally
		{			
		}
		
		if (pInstance == null)
		{
			// For an unknown name, the output carries only status 8755 with the plugin name as its
			// appended text; the new exception exists just to give the log entry a stack trace.
			ARException arme = new ARException();						
			LOGGER.error("ARFilterApiCall FAIL " + pluginName, arme);
			ArStatusList6 stat = new ArStatusList6();
			stat.value = new ArStatusStruct6[1];
			stat.value[0] = new ArStatusStruct6(2, 8755, CatalogReader.getInstance().getMessage(8755), pluginName);
			output.setStatus(stat);
			return output;			
		}
		else 
		{
			ArValueStruct[] val = input.getInValues().value;
			ArrayList<Value> vallist = new ArrayList<Value>();

			List<Value> callretval = null;
			try
			{
				// The password is checked before any value is converted; a mismatch throws
				// ARException 8761, which the first catch below turns into the output status.
				validateClient(input.getControl().getPassword());
				for (int i = 0; i < val.length; i++)
					vallist.add(i, ValueObjectFactory.getValueObject(val[i]));
				
				callretval = pInstance.filterAPICall(ApiToRpcMapping.getInstance().getContextFromControl(input.getControl(), info), vallist);
				ArValueList outvals = null;
				// A null plugin result becomes an empty value list, so a successful reply always
				// carries a list.
				if (callretval != null)
				{
					ArValueStruct[] _valstructarray = new ArValueStruct[callretval.size()];
					for (int i = 0; i < _valstructarray.length; i++)
						_valstructarray[i] = ValueObjectFactory.setValueObject(callretval.get(i), null);
					outvals = new ArValueList(_valstructarray);
				}
				else if (callretval == null)
				{
					outvals = new ArValueList();
				}
				output = new ArEsFilterApi4Out(input.getControl(), outvals, new ArStatusList6());
			}
			catch (ARException e)
			{
				LOGGER.error("ARFilterApiCall FAIL " + pluginName, e);					
				// Output here is still the first empty object, since the success path never got to
				// replace it.
				output.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
			}
			catch (Throwable t)
			{									
				// Any other throwable, including runtime errors from the plugin, becomes a single
				// status 8790 carrying its localized message.
				LOGGER.error("ARFilterApiCall FAIL " + pluginName, t);
				ArStatusList6 stat = new ArStatusList6();
				stat.value = new ArStatusStruct6[1];
				stat.value[0] = new ArStatusStruct6(2, 8790, CatalogReader.getInstance().getMessage(8790), t.getLocalizedMessage());
				output.setStatus(stat);
			}
		}
		return output;
	}
	
	void addPlugin(String pName, PluginEnvelope pPlugin) throws ARException
	{
		assert (pName != null && pPlugin != null && pPlugin.mPlugin != null);

		mPlugins.put(pName, pPlugin);
	}
	
	PluginEnvelope getPlugin(String pName)
	{
		return mPlugins.get(pName);
	}

	public List<StatusInfo> onEvent(ARPluginContext context, int evenType)
	{
		// Every plugin is called even after earlier ones fail; their statuses are gathered, and an
		// empty list means none threw. The context is left holding the last plugin's info.
		ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
		Collection<PluginEnvelope> plugins = mPlugins.values();
		Iterator<PluginEnvelope> iter = plugins.iterator();
		while(iter.hasNext())
		{
			PluginEnvelope env = iter.next();
			try
			{
				context.setPluginInfo(env.mPluginInfo);
				env.mPlugin.onEvent(context, evenType);
			}
			catch (ARException e)
			{
				status.addAll(e.getLastStatus());				
			}
		}		
		return status;
	}

	void terminatePlugins(ARPluginContext context)
	{		
		Collection<PluginEnvelope> plugins = mPlugins.values();
		Iterator<PluginEnvelope> iter = plugins.iterator();
		while(iter.hasNext())
		{
			PluginEnvelope env = iter.next();
			try
			{
				context.setPluginInfo(env.mPluginInfo);
				env.mPlugin.terminate(context);
			}
			catch (ARException e)
			{				
				// A failed terminate is only logged as a warning, and the remaining plugins are
				// still terminated.
				LOGGER.warn(CatalogReader.getInstance().getMessage(8794) + env.getPluginName() + " for thread Id: " + Thread.currentThread().getId(), e);				
			}
		}		
	}
}
