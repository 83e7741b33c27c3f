package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arrpc.ArEsArdbcCancelQuery4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCancelQuery4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcCancelIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcCancelOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcCommitIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcCommitOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcCreateIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcCreateOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcDeleteIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcDeleteOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetBlobIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetBlobOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetEntryStatisticsIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetEntryStatisticsOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetListFormsOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetMultipleFieldsIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetMultipleFieldsOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGlewfOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGlwefIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcRollbackIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcRollbackOut;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcSetIn;
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcSetOut;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * For each invocation from the AR Server, obtain the ARDBC plugin from
 * the repository and invoke it.
 */
public class ARDBCPluginRepository extends ARPluginRepository
{
	private static Logger LOGGER = Logger.getLogger(ARDBCPluginRepository.class);

	/**
	 * Keyed by the name the plugin was registered under. Request threads read the map without
	 * locking while registration writes to it.
	 */
	private ConcurrentHashMap< String, PluginEnvelope >    mPlugins = new ConcurrentHashMap<String, PluginEnvelope>();  // supporting several plugins on one server


	/**
	 * Hidden/protected constructor.
	 */
	protected ARDBCPluginRepository() {
	}


	/**
	 * Add the plugin to the cache of plugins
	 * @param pPluginName    name of plugin
	 * @param pEnv           PluginEnvelope object
	 * @throws ARException   declared for subclasses of the repository
	 */
	@Override
	void addPlugin(String pPluginName, PluginEnvelope pEnv) throws ARException {
		// The assert is checked only when assertions are enabled. Without it, a null name or
		// envelope makes ConcurrentHashMap.put throw NullPointerException, and a null mPlugin is
		// stored and later reported as not found.
		assert pPluginName != null && pEnv != null && pEnv.mPlugin != null;
		try {
			// Registering a name again replaces the earlier envelope, so the last registration
			// wins.
			mPlugins.put(pPluginName, pEnv);
		} finally {
		}

	}


	/**
	 * get an ARPluggable object based on the pPluginName
	 * @param pPluginName    Name of registered plugin
	 * @return               an ARPluggable object for that entry 
	 * @throws ARException   Exception if an error occurs while looking for the plugin
	 */
	public ARDBCPluggable getARDBCPlugin(String pPluginName) throws ARException {
		ARDBCPluggable retVal = null;
		try {
			PluginEnvelope pe = mPlugins.get(pPluginName);
			// A plugin registered here that is not an ARDBCPluggable fails this cast with
			// ClassCastException rather than ARException. Callers then report it through their
			// generic Throwable branch.
			if (pe != null) retVal = (ARDBCPluggable)pe.mPlugin;
		} finally {
		}
		
		// A missing envelope and an envelope with a null plugin both end here. The plugin name is
		// passed into the exception as its text.
		if (retVal == null) {		// plugin not found
	        LOGGER.error(CatalogReader.getInstance().getMessage(8755));
			throw new ARException(2, 8755, pPluginName);
		}

		return retVal;  
	}
	
	
	/**
	 * get an PluginEnvelope object based on the pPluginName
	 * @param pPluginName    Name of registered plugin
	 * @return               a PluginEnvelope object for that plugin 
	 */
	@Override
	PluginEnvelope getPlugin(String pPluginName) {
		return mPlugins.get(pPluginName);
	}
	

	/**
	 * get an ARPluginInfo object based on the pPluginName
	 * @param pPluginName    Name of registered plugin
	 * @return               an ARPluginInfo object for that plugin 
	 * @throws ARException   Exception if an error occurs while looking for the plugin
	 */
	public ARPluginInfo getARPluginInfo(String pPluginName) throws ARException {
		ARPluginInfo retVal = null;
		try {
			PluginEnvelope pe = mPlugins.get(pPluginName);
			if (pe != null) retVal = pe.mPluginInfo;
		} finally {
		}
		// Returns null for an unknown name. The request handlers call this only after
		// getARDBCPlugin has succeeded for the same name.
		return retVal;  
	}

	
 	/**
 	 * implement the Server's ardbcCreate API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcCreate4Out ArdbcCreate(ArEsArdbcCreate4In pArgs) {
		// On any failure the reply returned is this freshly built object with only its status set.
		// If mapping succeeded, the mapped object is returned instead.
		ArEsArdbcCreate4Out out = new ArEsArdbcCreate4Out();

		// The name is decoded before the try so both catch blocks can include it in logs and
		// statuses. A failure while decoding is not turned into a status and propagates to the
		// caller.
		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received createEntry() for plugin: " + vendorName);

        try {
			// authenticate the client

			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// map the input and then call the API method
			ArdbcCreateIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));

			// The id returned by the plugin becomes the created entry's id in the reply.
			String entryID = plugin.createEntry(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntry());

			ArdbcCreateOut retVal = new ArdbcCreateOut(entryID, pArgs.getControl(), null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(retVal);

		} catch (ARException e) {
	        LOGGER.error("createEntry() FAILs in plugin: " + vendorName, e);
			// An ARException is passed back with its own status list unchanged.
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        // Any other failure, including a runtime error inside the plugin, becomes one status
	        // under message 8753. The plugin name is prefixed to the exception text, so the server
	        // always gets a reply rather than an exception.
	        LOGGER.error("createEntry() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


	
 	/**
 	 * implement the Server's ardbcGet API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcGet4Out ArdbcGet(ArEsArdbcGet4In pArgs) {
		ArEsArdbcGet4Out out = new ArEsArdbcGet4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received getEntry() for plugin: " + vendorName);

        try {
			// authenticate the client
			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// map the input and then call the API method
			ArdbcGetIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));

	        if (LOGGER.isTraceEnabled() ) LOGGER.trace("ENTRYID: ArdbcGet calling plug-in " + in.getContext().getPluginInfo().getName() + " plugin.getEntry() with EntryId: " + in.getEntryId());
			// The entry is handed to the mapper as returned by the plugin.
			Entry entry = plugin.getEntry(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId(), in.getIdList());

			ArdbcGetOut retVal = new ArdbcGetOut(entry, pArgs.getControl(), null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(retVal);

		} catch (ARException e) {
	        LOGGER.error("getEntry() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("getEntry() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


 	/**
 	 * implement the Server's ardbcSet API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcSet4Out ArdbcSet(ArEsArdbcSet4In pArgs) {
		ArEsArdbcSet4Out out = new ArEsArdbcSet4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received setEntry() for plugin: " + vendorName);

        try {
			// authenticate the client
			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// map the input and then call the API method
			ArdbcSetIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));

			// The reply to a set carries no data of its own, only the control block and status.
			plugin.setEntry(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId(), in.getEntry(), in.getTimestamp());

			ArdbcSetOut resultOutput = new ArdbcSetOut( pArgs.getControl(), null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(resultOutput);

		} catch (ARException e) {
	        LOGGER.error("setEntry() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("setEntry() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


	/**
 	 * implement the Server's ardbcDelete API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcDelete4Out ArdbcDelete(ArEsArdbcDelete4In pArgs) {
		ArEsArdbcDelete4Out out = new ArEsArdbcDelete4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received deleteEntry() for plugin: " + vendorName);

        try {
			// authenticate the client
			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// map the input and then call the API method
			ArdbcDeleteIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));

			// As with set, success is reported only through the control block and an empty status.
			plugin.deleteEntry(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId());

			ArdbcDeleteOut resultOutput = new ArdbcDeleteOut( pArgs.getControl(), null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(resultOutput);

		} catch (ARException e) {
	        LOGGER.error("deleteEntry() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("deleteEntry() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


	/**
 	 * implement the Server's ardbcGetBLOB API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcGetBlob4Out ArdbcGetBlob(ArEsArdbcGetBlob4In pArgs) {
		ArEsArdbcGetBlob4Out out = new ArEsArdbcGetBlob4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received getBlob() for plugin: " + vendorName);

        try {
			// authenticate the client
			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// map the input and then call the API method
			ArdbcGetBlobIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));

			// Only the attachment value of one field of one entry is fetched and mapped back.
			AttachmentValue attachment = plugin.getBLOB(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId(), in.getFieldId());

			ArdbcGetBlobOut retVal = new ArdbcGetBlobOut(attachment, pArgs.getControl(), null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(retVal);

		} catch (ARException e) {
	        LOGGER.error("getBlob() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("getBlob() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


 	/**
 	 * implement the Server's ardbcGLEWF API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcGlewf4Out ArdbcGlewf(ArEsArdbcGlewf4In pArgs) {
		ArEsArdbcGlewf4Out out = new ArEsArdbcGlewf4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received getListEntryWithFields() for plugin: " + vendorName);

        try {
			// authenticate the client

			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// The plugin info is fetched once because the mapper also needs to know whether this
			// is a Java plugin.
			ARPluginInfo pi =  getARPluginInfo(vendorName);
			// map the input and then call the API method
			ArdbcGlwefIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, pi,  pi.isJavaPlugin());

			// The match count object from the mapped input is passed both to the plugin and to the
			// result.
			List<Entry> list = plugin.getListEntryWithFields(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getQualifier(), in.getSortList(), in.getGetListFields(), in.getStartAt(), in.getMaxRetrieve(), in.getNumMatches());

			ArdbcGlewfOut retVal = new ArdbcGlewfOut(pArgs.getControl(), list, in.getNumMatches(), null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(retVal);
			

			// This runs after out has been replaced by the mapped reply. An exception thrown here
			// is caught below, and its status is set on that mapped reply, so the reply keeps its
			// entries and also carries the error.
			if (LOGGER.isTraceEnabled() && list != null && list.size() > 0 ) {
				int i        = -1;
				int maxToLog = 10;
				Iterator<Entry> ite = list.iterator();	// log the list
				// Example: with 25 entries the header reads "first 10 of total 25"; with 4 it
				// shows no count.
				LOGGER.trace("ENTRYID: after plugin.getListEntryWithFields() returned from plug-in "+vendorName + (list.size() > maxToLog ? "; first " + maxToLog + " of total "+list.size() : "; ")  + " List<Entry> ");
				// i is incremented inside the condition, so in the body it is the 0-based index of
				// the entry just taken from ite. The same index reads out.entryList, so this
				// relies on the mapped reply holding its entries in the same order as list and at
				// least as many as are logged.
				while (ite.hasNext() && i++ < maxToLog) {
					LOGGER.trace("ENTRYID: "+ite.next().getEntryId());
					// verifying that the byte[] in the mapped entry ids are not thrashed
					int count = out.entryList.value[i].entryId.value.length;
					for (int j = 0; j < count; j++) {
						// Each mapped entry id is held as one or more byte arrays. Decoding them
						// with the remote host charset from this thread's storage block shows in
						// the trace whether the mapping kept the id intact.
						String afterRevert = new String(out.entryList.value[i].entryId.value[j].value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
						LOGGER.trace("ENTRYID: from rpc split entryId byte[] revert back to String: " + afterRevert);
					}
				}
			} 

		} catch (ARException e) {
	        LOGGER.error("getListEntryWithFields() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("getListEntryWithFields() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


 	/**
 	 * implement the Server's arbdcCommit  API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcCommit4Out ArdbcCommit(ArEsArdbcCommit4In pArgs) {
		ArEsArdbcCommit4Out out = new ArEsArdbcCommit4Out();
		
		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received commit() for plugin: " + vendorName);

        try {
			// authenticate the client
			validateClient(pArgs.getControl().getPassword());
			// Commit and rollback pass only the context and transaction id to the plugin.
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);
			ArdbcCommitIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));
	        LOGGER.trace("mapped fromRpc in, calling commit to plugin: " + vendorName);

			plugin.commit(in.getContext(), in.getTransId());
	        LOGGER.trace("after commit returned from plugin: " + vendorName);
			
			ArdbcCommitOut resultOutput = new ArdbcCommitOut(pArgs.getControl(), null);
			out = ApiToRpcMapping.getInstance().toRPC(resultOutput);
			
	        LOGGER.trace("after mapping toRpc out for ardbc commit from plugin: " + vendorName);
		} catch (ARException e) {
	        LOGGER.error("commit() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        // Unlike the other handlers, this log line does not include the plugin name, but the
	        // status text still does.
	        LOGGER.error("commit() FAILs in plugin: ", e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


	/**
 	 * implement the Server's rollback  API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcRollback4Out ArdbcRollback(ArEsArdbcRollback4In pArgs) {
		ArEsArdbcRollback4Out out = new ArEsArdbcRollback4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received rollback() for plugin: " + vendorName);

        try {
			// authenticate the client

			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// map the input and then call the API method
			ArdbcRollbackIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));

			
			// A rollback failure is reported like any other call's failure. No further cleanup is
			// done here.
			plugin.rollback(in.getContext(), in.getTransId());

			ArdbcRollbackOut retVal = new ArdbcRollbackOut(pArgs.getControl(), null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(retVal);

		} catch (ARException e) {
	        LOGGER.error("rollback() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("rollback() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


 	/**
 	 * implement the Server's ardbcCancelQuery  API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcCancelQuery4Out ArdbcCancelQuery(ArEsArdbcCancelQuery4In pArgs) {
		ArEsArdbcCancelQuery4Out out = new ArEsArdbcCancelQuery4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received cancelQuery() for plugin: " + vendorName);

        try {
			// authenticate the client

			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// map the input and then call the API method
			ArdbcCancelIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));

			
			// cancelQuery maps to the plugin's cancel method with the transaction id of the query.
			plugin.cancel(in.getContext(), in.getTransId());

			ArdbcCancelOut retVal = new ArdbcCancelOut(pArgs.getControl(), null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(retVal);

		} catch (ARException e) {
	        LOGGER.error("cancelQuery() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("cancelQuery() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}


	/**
 	 * implement the Server's ardbcGetListForms API by calling getListForms on all ardbc plugins
 	 * and returning the forms from all of them combined as one list of forms
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcGetListForms4Out ArdbcGetListForms(ArEsArdbcGetListForms4In pArgs) {
		ArEsArdbcGetListForms4Out out = new ArEsArdbcGetListForms4Out();
		ArrayList<StatusInfo> errorList = new ArrayList<StatusInfo>();

		// iterate through the plugins and call getListForms for each one
		ArrayList<VendorForm> combinedVendorFormList = new ArrayList<VendorForm>();
		String vendorName = "";
        // This is a live view of a ConcurrentHashMap. Plugins added while the loop runs may or may
        // not be visited, and the loop never throws ConcurrentModificationException.
        Set<String> keys = this.mPlugins.keySet();
        LOGGER.trace("received getListForms() for all "+ keys.size() + " ardbc plugins on current java plugin server");
        Iterator<String> ite = keys.iterator();
        int i = 0;
        // There is one pass per registered plugin. A failing plugin adds its statuses to errorList
        // and the loop goes on, so the reply can carry the forms from the other plugins together
        // with the errors. With no registered plugins the body never runs, validateClient is not
        // called, and an empty form list is returned.
        while (ite.hasNext()) {
        	vendorName = ite.next();
        	i++;
        	LOGGER.trace("call getListForms() for plugin " + i + " " + vendorName);
            try {
    			// authenticate the client

    			validateClient(pArgs.getControl().getPassword());

    			//get plugin
    			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

    			// map the input and then call the API method
                List<VendorForm> singleVendorFormList = plugin.getListForms(ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName)).getContext());
                // A null list counts as no forms, not as an error.
                if (singleVendorFormList != null) {
	                combinedVendorFormList.addAll(singleVendorFormList);
	                LOGGER.trace("Got number of forms: " + (singleVendorFormList != null ? singleVendorFormList.size() : 0) +" from plugin: "+vendorName);
	                if (singleVendorFormList.size() > 0 ) {
	                	LOGGER.trace("The first form in plug-in " + vendorName + " :");
	                	LOGGER.trace(singleVendorFormList.get(0).toString());
	                }
                } else {
                	LOGGER.trace("getListForms() does not get any form from plugin: "+vendorName);
                }

    		} catch (ARException e) {
    	        LOGGER.error("getListForms() FAILs in plugin: " + vendorName, e);
    	        // Every status of the exception is kept, not just the last one.
    	        errorList.addAll(e.getLastStatus() );
    		} catch (Throwable e) {
    	        LOGGER.error("getListForms() FAILs in plugin: " + vendorName, e);
    			
    	        errorList.add(new StatusInfo(2, 8753L, CatalogReader.getInstance().getMessage(8753), 
    						vendorName + " " + e.getLocalizedMessage()));
    		}
        }

        LOGGER.trace("Converting to ArdbcGetListFormsOut for all "+i + " plugins for getListForms() on current plug-in server"); 
        // Forms and per-plugin errors go back together in one reply.
        ArdbcGetListFormsOut resultOutput = new ArdbcGetListFormsOut(pArgs.getControl(), combinedVendorFormList, errorList);

        try {
            // map the return value
            out = ApiToRpcMapping.getInstance().toRPC(resultOutput);
        } catch (ARException e) {
            LOGGER.error("Error occured during the getListForms() plugin call.", e);
            out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
        } catch (Throwable e) {
	        // vendorName here holds the last plugin visited, or "" if there were none. The failure
	        // is in mapping the combined result, not in that plugin.
	        LOGGER.error("getListForms() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
        }
        LOGGER.trace("Done getListForms() for all "+ i + " plugins on current plug-in server"); 
		return out;
	}


 	/**
 	 * implement the Server's ardbcGetMultipleFields API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcGetMultipleFields4Out ArdbcGetMultipleFields(ArEsArdbcGetMultipleFields4In pArgs) {
		ArEsArdbcGetMultipleFields4Out out = new ArEsArdbcGetMultipleFields4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received getMultipleFields() for plugin: " + vendorName);

        try {
			// authenticate the client

			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// map the input and then call the API method
			ArdbcGetMultipleFieldsIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, getARPluginInfo(vendorName));

	        // The field list comes back untyped, and a null list is logged as 0 fields.
	        final List list = plugin.getMultipleFields(in.getContext(), in.getSchema());

            LOGGER.trace("Got number of fields:" + (list != null ? list.size() : 0) +" from table:"+in.getSchema().getTableName());
			
	        ArdbcGetMultipleFieldsOut retVal = new ArdbcGetMultipleFieldsOut(pArgs.getControl(), list, null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(retVal);

		} catch (ARException e) {
	        LOGGER.error("getMultipleFields() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("getMultipleFields() FAILs in plugin: " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}

	
 	/**
 	 * implement the Server's ardbcGetEntryStatistics API by calling the specified plugin's method
 	 * @param pArgs    Parameters passed over the wire 
 	 * @return         Return value to pass over the wire 
 	 */
	public ArEsArdbcGetEntryStatistics4Out ArdbcGetEntryStatistics(ArEsArdbcGetEntryStatistics4In pArgs) {
		ArEsArdbcGetEntryStatistics4Out out = new ArEsArdbcGetEntryStatistics4Out();

		String vendorName = ApiToRpcMapping.getInstance().getEncodedString(pArgs.getVendorName().value);
        LOGGER.trace("received getEntryStatistics() for plugin: " + vendorName);

        try {
			// authenticate the client

			validateClient(pArgs.getControl().getPassword());

			//get plugin
			ARDBCPluggable plugin = getARDBCPlugin(vendorName);

			// As in ArdbcGlewf, the plugin info is needed both for mapping and for the Java-plugin
			// flag.
			ARPluginInfo pi =  getARPluginInfo(vendorName);
			// map the input and then call the API method
			ArdbcGetEntryStatisticsIn in = ApiToRpcMapping.getInstance().fromRPC(pArgs, pi,  pi.isJavaPlugin());

			// The statistics list is passed to the result as returned by the plugin.
			final List list = plugin.getEntryStatistics(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getQualifier(), in.getTarget(), in.getStatistic(), in.getGroupByList());

	        ArdbcGetEntryStatisticsOut retVal = new ArdbcGetEntryStatisticsOut(pArgs.getControl(), list, null);

			// map the return value
			out = ApiToRpcMapping.getInstance().toRPC(retVal);

		} catch (ARException e) {
	        LOGGER.error("getEntryStatistics() FAILs in plugin: " + vendorName, e);
			out.setStatus( ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()) );
		} catch (Throwable e) {
	        LOGGER.error("getEntryStatistics() FAILs in plugin:  " + vendorName, e);
			ArStatusStruct6 entryPlugStatus =
				new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), 
						vendorName + " " + e.getLocalizedMessage());
			ArStatusList6 statlist = new ArStatusList6();
			statlist.value = new ArStatusStruct6[1];
			statlist.value[0] = entryPlugStatus;
			out.setStatus(statlist);
		}
		return out;
	}
	

 	/**
 	 * Pass these events to all the plugins
 	 * @param context	 Plugin context handed to each plugin
 	 * @param eventId    Event passed in 
 	 * @return           statuses collected from plugins that failed
 	 */
	@Override
	public List<StatusInfo> onEvent(ARPluginContext context, int eventId) {
        ArrayList<StatusInfo> publicStatusList = new ArrayList<StatusInfo>();

        StringBuilder eventString = null;
        Collection<PluginEnvelope> pl = mPlugins.values();
        Iterator<PluginEnvelope> ite = pl.iterator();
        while (ite.hasNext()) {
        	PluginEnvelope next = ite.next();
        	eventString = new StringBuilder();
        	try {
        		// The same context object is shared by all plugins. It is pointed at each plugin's
        		// info before that plugin is called, and after the loop it holds the info of the
        		// last plugin visited.
        		context.setPluginInfo(next.mPluginInfo);	// set PluginInfo
        		eventString.append(next.mPluginInfo.getName()).append("; version: ").append(next.mPluginInfo.getVersion()).append("; eventId = ").append(eventId);
	        	LOGGER.debug("calling " + eventString.toString());	
	        	// Only ARException is caught. Any other throwable ends the loop and propagates, so
	        	// the remaining plugins do not receive this event.
	        	next.mPlugin.onEvent(context, eventId);
	        	LOGGER.debug("finished " + eventString.toString());
	        } catch (ARException e) {
	        	// Failing plugins contribute their statuses, and the other plugins still receive
	        	// the event.
	        	publicStatusList.addAll(e.getLastStatus());
	        }
        }
        return publicStatusList;
	}

	
 	/**
 	 * Call terminate on all the plugins
 	 * @param context	 Plugin context handed to each plugin
 	 */
    @Override
    void terminatePlugins(ARPluginContext context) {
    	StringBuilder eventString = null;
        Collection<PluginEnvelope> pl = mPlugins.values();
        Iterator<PluginEnvelope> ite = pl.iterator();
        while (ite.hasNext()) {
        	PluginEnvelope next = ite.next();
        	eventString = new StringBuilder();
        	// Throwable is caught here too, so one plugin failing to terminate does not stop the
        	// others from being terminated.
        	try {
        		context.setPluginInfo(next.mPluginInfo);	// set PluginInfo
        		// The description is built before the call so the error log can name the plugin.
        		// If building it throws, the log shows whatever part was appended.
        		eventString.append(next.mPluginInfo.getName()).append("; version: ").append(next.mPluginInfo.getVersion()).append("; eventId = ").append("terminate");
	        	LOGGER.debug("calling " + eventString.toString());	
	        	next.mPlugin.terminate(context);
	            LOGGER.debug("finished " + eventString.toString());
	        } catch (ARException e) {
	            LOGGER.warn(CatalogReader.getInstance().getMessage(8794) + next.getPluginName() + " for thread Id: "+Thread.currentThread().getId(), e);
	        } catch (Throwable e) {
	        	LOGGER.error("got Exception from: " + eventString.toString());
	        	LOGGER.error(e.toString(), e);
	        }
        }
	}

}
