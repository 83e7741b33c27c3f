/*
 * Keeps filter API plug-ins in a concurrent map keyed by name and serves each filter API RPC. The
 * request's service name is translated to a key and the matching plug-in is looked up. The RPC
 * values are then converted to API values, the plug-in is called, and its results are converted
 * back. A missing plug-in, or a failure during conversion or the call, is reported as a status
 * list inside the returned ArEsFilterApi4Out. onEvent and terminatePlugins walk all registered
 * plug-ins, pointing the shared context at each plug-in's info before calling it.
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
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcTranslator;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Holds the filter API plug-ins by name and dispatches filter API calls to
 * them.
 *
 */
 public class ARFilterAPIPluginRepository extends PluginManagerBase {

   private static Logger logger2 =Logger.getLogger(ARFilterAPIPluginRepository.class);

   /**
    * A ConcurrentHashMap lets lookups and iteration proceed while plug-ins are being added.
    */
   protected ConcurrentHashMap<String, PluginEnvelope> mPlugins = new ConcurrentHashMap<String, PluginEnvelope>();

   /**
    * Constructor
    *
    */
    ARFilterAPIPluginRepository() {
   }

    /**
    * Adds a filter API plug-in to this repository.
    *
    * @param pluginName
    *           name under which the plug-in is registered
    * @param lpc
    *           filterAPI plug-in to be added into this repository
    * @throws ARException
    */

	@Override
	void addPlugin(String pluginName, PluginEnvelope lpc) throws ARException {
		// The assert runs only when assertions are enabled, and put replaces any envelope already
		// registered under the same name.
		assert(pluginName != null && lpc != null && lpc.mPlugin != null);

		mPlugins.put(pluginName, lpc);
	}

	/**
	 * Retrieve the {@link PluginEnvelope} registered under the given name.
	 */
	@Override
	PluginEnvelope getPlugin(String pluginName) {
		return mPlugins.get(pluginName);
	}


   /**
    * Calls filterAPI in the plug-in named by the request's service name.
    */
   public ArEsFilterApi4Out ARFilterApiCall(ArEsFilterApi4In fromRpc)
   {
      ArEsFilterApi4Out toRpc = new ArEsFilterApi4Out();
      String pluginName = null;

      // The map is searched with this translated key, not the raw service name.
      pluginName = ArdbcTranslator.getInstance().toPluginKey(fromRpc.getServiceName().value);

      ARFilterAPIPluggable mPlugin = null;
      ARPluginInfo mPluginInfo = null;
      try
      {
          PluginEnvelope plugin = mPlugins.get(pluginName);
          if(plugin != null)
          {
             mPlugin = (ARFilterAPIPluggable) plugin.mPlugin;
             mPluginInfo = plugin.mPluginInfo;
          }
      }
      catch(Throwable ex)
      {
         
         throw ex;
      }

      // An unknown name gives status 8755 with the plug-in name as extra text, and no plug-in is
      // called.
      if (mPlugin == null)
      {
         ARException ex = new ARException();
         logger2.error("ARFilterApiCall FAIL " + pluginName, ex);
         ArStatusList6 statusAL = new ArStatusList6();
         statusAL.value = new ArStatusStruct6[1];
         statusAL.value[0] = new ArStatusStruct6(
               2, 8755,
               CatalogReader.getInstance().getMessage(8755), pluginName);
         toRpc.setStatus(statusAL);
         return toRpc;
      }

      List<Value> inValList = null;
      List<Value> outValList = null;
      logger2.trace("getting the value list from incoming arguments before filterAPIcall to " + pluginName );
      ArValueStruct[] vals = fromRpc.getInValues().value;
      inValList = new ArrayList<Value>();

      try
      {
    	 // The client password is checked before any value is converted; an ARException from the
    	 // check is returned as status.
    	 validateClient(fromRpc.getControl().getPassword());
         for (int i=0;i < vals.length;i++)
         {
             // Values keep their positions, so the plug-in sees them in RPC order.
             inValList.add(i, ArValueConverter.getValueObject(vals[i]));
         }
         logger2.trace("mapped fromRpc in, calling filterAPI to " + pluginName);
         outValList = mPlugin.filterAPICall(
                 ArdbcTranslator.getInstance().toPluginContext(fromRpc.getControl(),
                 mPluginInfo), inValList);
         logger2.trace("after filterAPI returned from " + pluginName);

         ArValueList retVals = null;
         if (outValList != null)
         {
            ArValueStruct[] newValues = new ArValueStruct[outValList.size()];
            for (int index=0; index < newValues.length; index++)
            {
                // Each result is converted with the remote host's character set, taken from the
                // thread-local block.
                newValues[index] = ArValueConverter.setValueObject(outValList.get(index), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
            }
            retVals = new ArValueList(newValues);
         }
         else
         {
            // A null result from the plug-in becomes an empty value list, not an error.
            retVals = new ArValueList();
         }
         // The request control is echoed back together with the results and an empty status list.
         toRpc = new ArEsFilterApi4Out(fromRpc.getControl(), retVals,
               new ArStatusList6());
         logger2.trace("after mapping toRpc out for after filterAPIcall from " + pluginName);
         return toRpc;
        }
      catch (ARException ex2)
      {
         logger2.error("ARFilterApiCall FAILs in plugin: " + pluginName, ex2);
         // The plug-in's own status list is passed back on the response created at the start.
         toRpc.setStatus(ArdbcTranslator.getInstance().toArStatusList(ex2.getLastStatus()));
      }
      catch (Throwable ex4)
      {
         logger2.error("ARFilterApiCall FAILs in plugin: " + pluginName, ex4);
         ArStatusList6 statusAL = new ArStatusList6();
         statusAL.value = new ArStatusStruct6[1];
         // Any other throwable, such as a runtime error inside the plug-in or a conversion
         // failure, becomes status 8753 with the plug-in name.
         statusAL.value[0] = new ArStatusStruct6(
        		 2, 8753,
                 CatalogReader.getInstance().getMessage(8753), pluginName);
         toRpc.setStatus(statusAL);
         return toRpc;
      }

      return toRpc;
   }


@Override
    public List<StatusInfo> onEvent(ARPluginContext context, int eventId)
   {
       // Gathers the status entries of each ARException a plug-in throws, so one failing plug-in
       // does not stop the others from getting the event.
       List<StatusInfo> warnings = new ArrayList<StatusInfo>();
       StringBuilder globalVer = new StringBuilder();
       for (PluginEnvelope lpc : mPlugins.values() )
       {
          // The buffer is cleared and reused for each plug-in's log line.
          globalVer.setLength(0);
          try
          {
              context.setPluginInfo(lpc.mPluginInfo);
            globalVer.append(lpc.mPluginInfo.getName()).append("; version: ").append(lpc.mPluginInfo.getVersion());
            globalVer.append("; eventId = ").append(eventId);
            logger2.debug("calling " +  globalVer.toString());
            lpc.mPlugin.onEvent(context, eventId);
          }
          catch (ARException ex)
          {
             warnings.addAll(ex.getLastStatus());
          }

       }
       return warnings;
   }

	/**
	 * Calls terminate on each plug-in of this repository so that it can
	 * clean up for the given context.
	 *
	 */
    @Override
	void terminatePlugins(ARPluginContext context) {
		for (PluginEnvelope lpc : mPlugins.values()) {
			try {
				context.setPluginInfo(lpc.mPluginInfo);
				lpc.mPlugin.terminate(context);
			} catch (ARException ex1) {
				// A failing terminate is logged with message 8794, the plug-in name and the thread
				// id, and the loop continues with the next plug-in.
				logger2.warn(CatalogReader.getInstance().getMessage(8794) + lpc.getPluginName() + " for thread Id: "
						+ Thread.currentThread().getId(), ex1);
			}
		}
	}

}
