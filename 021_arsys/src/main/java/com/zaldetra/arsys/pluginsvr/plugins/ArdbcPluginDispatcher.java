/*
 * Routes ARDBC RPC calls from the server to Java plugins kept in a name-keyed map that addPlugin
 * fills. Each single-plugin call maps the RPC vendor name to a plugin name and calls
 * validateClient with the control password. It then looks up the plugin, converts the RPC input to
 * a request object with ArdbcTranslator, calls the plugin, and converts the response back to an
 * RPC output. An ARException is returned as its status list; any other Throwable becomes one
 * status with code 8753. ArdbcGetListForms, onEvent and terminatePlugins walk every registered
 * plugin instead of one.
 */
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
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcCancelQueryRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcCancelQueryResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcCommitRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcCommitResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcCreateRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcCreateResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcDeleteRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcDeleteResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetBlobRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetBlobResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetEntryStatisticsRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetEntryStatisticsResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetListEntriesRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetListEntriesResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetListFormsRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetListFormsResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetMultipleFieldsRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetMultipleFieldsResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcGetResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcRollbackRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcRollbackResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcSetRequest;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcSetResponse;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcTranslator;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class ArdbcPluginDispatcher extends PluginManagerBase
{
	private static Logger logger3 = Logger.getLogger(ArdbcPluginDispatcher.class);

	/**
	 * Plugin name to envelope (plugin instance plus its ARPluginInfo). Being a ConcurrentHashMap,
	 * getPlugin, ArdbcGetListForms, onEvent and terminatePlugins can read it without the lock.
	 * Their iterators are weakly consistent, so a plugin added during a loop may or may not be
	 * visited.
	 */
	private ConcurrentHashMap<String,PluginEnvelope> plugins;

	/**
	 * Starts with an empty map, so every lookup fails with 8755 until addPlugin has run for that
	 * name.
	 */
	protected ArdbcPluginDispatcher()
	{
		plugins = new ConcurrentHashMap<String,PluginEnvelope>();
	}

	@Override
	void addPlugin(String pluginName, PluginEnvelope pluginEnvelope) throws ARException
	{
		// The assert is checked only when assertions are enabled. Otherwise a null name or
		// envelope reaches put, and ConcurrentHashMap.put throws NullPointerException for a null
		// key or value.
		assert(pluginName != null && pluginEnvelope != null && pluginEnvelope.mPlugin != null);
		synchronized(plugins)
		{
		    // Registering an existing name replaces the earlier envelope, so later calls reach the
		    // new plugin.
		    plugins.put(pluginName, pluginEnvelope);
		}
	}

	/**
	 * Resolves a name to its plugin and casts the envelope's plugin to ARDBCPluggable. An unknown
	 * name is logged with catalog message 8755 and thrown as ARException(2, 8755, name). Each RPC
	 * method below catches that and turns it into the returned status.
	 */
	public ARDBCPluggable getARDBCPlugin(String pluginName) throws ARException
	{
		ARDBCPluggable plugin = null;
		synchronized(plugins)
		{
			PluginEnvelope env = plugins.get(pluginName);
			if (env != null)
				plugin = (ARDBCPluggable) env.mPlugin;
		}

		if(plugin == null) {
			logger3.error(CatalogReader.getInstance().getMessage(8755));
			throw new ARException(2, 8755, pluginName);
		}
		return plugin;
	}

	/**
	 * Unlike the other lookups this one skips the lock and returns null for an unknown name
	 * instead of throwing.
	 */
	@Override
	PluginEnvelope getPlugin(String pluginName)
	{
	    return plugins.get(pluginName);
	}

	/**
	 * Returns null when the name is not registered. In this class it is called only after
	 * getARDBCPlugin succeeded for the same name.
	 */
	public ARPluginInfo getARPluginInfo(String pluginName) throws ARException
	{
		synchronized(plugins)
		{
			PluginEnvelope env = plugins.get(pluginName);
			if (env != null)
				return env.mPluginInfo;
			else
				return null;
		}
	}

	/**
	 * Creates an entry through the named plugin and returns its new entry id. The other
	 * single-plugin methods below repeat this order of steps and its two error paths, differing
	 * only in the request type and the plugin method called.
	 */
	public ArEsArdbcCreate4Out ArdbcCreate(ArEsArdbcCreate4In in)
	{
		// Built up front so the catch blocks have an object to put a status on. On success it is
		// replaced by the translator's output.
		ArEsArdbcCreate4Out out = new ArEsArdbcCreate4Out();
		// Runs before the try, so an exception while reading or mapping the vendor name is not
		// turned into a status here and propagates to the caller.
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received createEntry() for plugin: " + pluginName);

		try {
			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);
			ArdbcCreateRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));
			// The plugin receives the context, table name, field list and transaction id taken
			// from the translated request, plus the entry to store.
			String entryId = plugin.createEntry(req.getContext(),req.getTableName(),  req.getFieldList(), req.getTransactionId(), req.getEntry());

			// The response carries only the new id and the caller's control; it has no status.
			ArdbcCreateResponse response = new ArdbcCreateResponse(entryId, in.getControl(),  null);
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("createEntry() FAILs in plugin: " + pluginName, e);
			// The exception's last status list is converted as is, so the plugin's own codes and
			// texts reach the caller.
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("createEntry() FAILs in plugin: " + pluginName, t);
			// Any other failure becomes a single status of type 2, code 8753, with the catalog
			// text and the plugin name plus the message appended. For plugin "X" throwing a
			// NullPointerException with no message, the appended text is "X null".
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Reads one entry, chosen by the request's entry id and id list, from the named plugin and
	 * returns it in the RPC output.
	 */
	public ArEsArdbcGet4Out ArdbcGet(ArEsArdbcGet4In in)
	{
		ArEsArdbcGet4Out out = new ArEsArdbcGet4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received getEntry() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			// Lookup and translation share one line; a failure in either lands in the same catch
			// blocks.
			ARDBCPluggable plugin = getARDBCPlugin(pluginName);ArdbcGetRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));

			// The guard keeps the message string and the context and plugin-info getters from
			// running when tracing is off.
			if(logger3.isTraceEnabled()){
				logger3.trace("ENTRYID: ArdbcGet calling plug-in " + req.getContext().getPluginInfo().getName() + " plugin.getEntry() with EntryId: " + req.getEntryId());
			}
			Entry entry= plugin.getEntry(req.getContext(),req.getTableName(),req.getFieldList(),req.getTransactionId(),req.getEntryId(), req.getIdList());


			ArdbcGetResponse response = new ArdbcGetResponse(entry, in.getControl(),  null);

			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("getEntry() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("getEntry() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Updates an entry through the named plugin; the request's option is passed through unchanged
	 * and nothing but control comes back.
	 */
	public ArEsArdbcSet4Out ArdbcSet(ArEsArdbcSet4In in)
	{
		ArEsArdbcSet4Out out = new ArEsArdbcSet4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received setEntry() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);ArdbcSetRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));

			plugin.setEntry(req.getContext(), req.getTableName(), req.getFieldList(), req.getTransactionId(), req.getEntryId(), req.getEntry(), req.getOption());

			ArdbcSetResponse response = new ArdbcSetResponse(in.getControl(),  null);
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("setEntry() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("setEntry() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Deletes the entry named by the request's entry id through the plugin; the response carries
	 * only control.
	 */
	public ArEsArdbcDelete4Out ArdbcDelete(ArEsArdbcDelete4In in)
	{
		ArEsArdbcDelete4Out out = new ArEsArdbcDelete4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received deleteEntry() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);ArdbcDeleteRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));

			plugin.deleteEntry(req.getContext(),req.getTableName(),req.getFieldList(),req.getTransactionId(),req.getEntryId());

			ArdbcDeleteResponse response = new ArdbcDeleteResponse(in.getControl(),  null);
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("deleteEntry() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("deleteEntry() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Fetches one attachment value from the plugin, chosen by entry id and field id, and returns
	 * it.
	 */
	public ArEsArdbcGetBlob4Out ArdbcGetBlob(ArEsArdbcGetBlob4In in)
	{
		ArEsArdbcGetBlob4Out out = new ArEsArdbcGetBlob4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received getBlob() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);ArdbcGetBlobRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));

			AttachmentValue avalue = plugin.getBLOB(req.getContext(),req.getTableName(),req.getFieldList(),req.getTransactionId(),req.getEntryId(),req.getFieldId());

			ArdbcGetBlobResponse response = new ArdbcGetBlobResponse(avalue, in.getControl(),  null);
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("getBlob() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("getBlob() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Runs a list query with qualifier, sort list, field selection and paging (startAt,
	 * maxRetrieve, numMatches) against the named plugin and returns the matching entries.
	 */
	public ArEsArdbcGlewf4Out ArdbcGlewf(ArEsArdbcGlewf4In in)
	{
		ArEsArdbcGlewf4Out out = new ArEsArdbcGlewf4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received getListEntryWithFields() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);
			ARPluginInfo pluginInfo = getARPluginInfo(pluginName);
			// Unlike most calls, the translator is also told whether the plugin is a Java plugin.
			ArdbcGetListEntriesRequest req = ArdbcTranslator.getInstance().fromRpc(in, pluginInfo, pluginInfo.isJavaPlugin());
			if(logger3.isTraceEnabled()){
				logger3.trace("with parameters in.StartAt=" + req.getStartAt() + "; in.MaxRetrieve=" + req.getMaxRetrieve() + "; in.NumMatches=" + req.getNumMatches() );
			}
			List<Entry> entries = plugin.getListEntryWithFields(req.getContext(),req.getTableName(),req.getFieldList(),req.getTransactionId(),req.getQualifier(),req.getSortList(),req.getEntryListFields(),req.getStartAt(),req.getMaxRetrieve(),req.getNumMatches());

			// The response reuses the request's numMatches value instead of a count taken from the
			// returned list.
			ArdbcGetListEntriesResponse response = new ArdbcGetListEntriesResponse(in.getControl(), entries, req.getNumMatches(), null);
			out = ArdbcTranslator.getInstance().toRpc(response);
			// Trace-only dump of up to ten entry ids, each shown as the plugin returned it and as
			// decoded back from the translated RPC output. An exception thrown here is caught
			// below and sets an error status on the already translated out.
			if(logger3.isTraceEnabled()) {
				if(entries != null && entries.size() > 0){
					int MAXLOGCOUNT = 10;
					Iterator<Entry> it = entries.iterator();
					int count = -1;
					// With 25 entries the header reads "; first 10 of total 25". With 10 or fewer
					// it is just "; ".
					String totalResultStatus = entries.size() > MAXLOGCOUNT ? "; first " + MAXLOGCOUNT + " of total " + entries.size() : "; " ;
					logger3.trace("ENTRYID: after plugin.getListEntryWithFields() returned from plug-in " + pluginName + totalResultStatus + " List<Entry> ");
					// count starts at -1 and is raised before the compare, so indices 0 to 9 are
					// used. hasNext is tested first, so count does not advance once the list is
					// exhausted.
					while(it.hasNext() && ++count < MAXLOGCOUNT){
						logger3.trace("ENTRYID: " + it.next().getEntryId());
						//log entries from rpc out
						int subPartsNr = out.entryList.value[count].entryId.value.length;
						for(int iii = 0; iii < subPartsNr; iii++){
							// Each id is split into byte-array parts in the RPC form. Every part
							// is decoded with the remote host's charset from the thread's storage
							// block.
							final String reconstructed = new String(out.entryList.value[count].entryId.value[iii].value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
							logger3.trace("ENTRYID: from rpc split entryId byte[] revert back to String: " + reconstructed);
						}
					}
				}
			}

		} catch(ARException e) {
			logger3.error("getListEntryWithFields() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("getListEntryWithFields() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Commits the given transaction in the named plugin, with trace lines around each step.
	 */
	public ArEsArdbcCommit4Out ArdbcCommit(ArEsArdbcCommit4In in)
	{
		ArEsArdbcCommit4Out out = new ArEsArdbcCommit4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received commit() for plugin: " + pluginName);
		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());
			ARDBCPluggable plugin = getARDBCPlugin(pluginName);
			ArdbcCommitRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));
			logger3.trace("mapped fromRpc in, calling commit to plugin: " + pluginName);
			plugin.commit(req.getContext(),req.getTransactionId());

			logger3.trace("after commit returned from plugin: " + pluginName);
			ArdbcCommitResponse response = new ArdbcCommitResponse(in.getControl(),  null);
			out = ArdbcTranslator.getInstance().toRpc(response);
			logger3.trace("after mapping toRpc out for ardbc commit from plugin: " + pluginName);
		} catch(ARException e) {
			logger3.error("commit() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("commit() FAILs in plugin: ", t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Rolls back the given transaction in the named plugin.
	 */
	public ArEsArdbcRollback4Out ArdbcRollback(ArEsArdbcRollback4In in)
	{
		ArEsArdbcRollback4Out out = new ArEsArdbcRollback4Out();

		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received rollback() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);ArdbcRollbackRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));

			plugin.rollback(req.getContext(),req.getTransactionId());

			ArdbcRollbackResponse response = new ArdbcRollbackResponse(in.getControl(),  null);
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("rollback() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("rollback() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Passes the cancel request for the given transaction to the plugin's cancel method.
	 */
	public ArEsArdbcCancelQuery4Out ArdbcCancelQuery(ArEsArdbcCancelQuery4In in)
	{
		ArEsArdbcCancelQuery4Out out = new ArEsArdbcCancelQuery4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received cancelQuery() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);ArdbcCancelQueryRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));

			plugin.cancel(req.getContext(),req.getTransactionId());

			ArdbcCancelQueryResponse response = new ArdbcCancelQueryResponse(in.getControl(),  null);
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("cancelQuery() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("cancelQuery() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Collects forms from every registered plugin into one reply; there is no vendor name, so no
	 * single plugin is targeted. A failing plugin adds statuses but does not stop the loop. With
	 * three plugins of which one throws, the reply carries the other two plugins' forms plus that
	 * one plugin's statuses. With no plugins both lists are empty.
	 */
	public ArEsArdbcGetListForms4Out ArdbcGetListForms(ArEsArdbcGetListForms4In in)
	{
		ArEsArdbcGetListForms4Out out = new ArEsArdbcGetListForms4Out();
		List<VendorForm> forms = new ArrayList<VendorForm>();
		List<StatusInfo> statuses = new ArrayList<StatusInfo>();

		Set<String> pluginNames = plugins.keySet();
		logger3.trace("received getListForms() for all " + pluginNames.size() + " ardbc plugins on current java plugin server");
		Iterator<String> pluginNamesItor = pluginNames.iterator();

		// Starts as "" so the final handler always has a name. After the loop it holds the last
		// plugin visited, which is what the translation failure message names.
		String pluginName = "";
		int countedPlugins = 0;

		// collect the forms of every registered plugin; failures are gathered as statuses
		while(pluginNamesItor.hasNext()){
			pluginName = pluginNamesItor.next();
			countedPlugins++;
			logger3.trace("call getListForms() for plugin " + countedPlugins + " " + pluginName);
			try {
				// First verify that the client is allowed to access this plugin.
				validateClient(in.getControl().getPassword());


				List<VendorForm> pluginForms;
				ARDBCPluggable plugin = getARDBCPlugin(pluginName);
				// Each plugin gets its own translated request, built with that plugin's info.
				ArdbcGetListFormsRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));
				pluginForms = plugin.getListForms(req.getContext());
				if(pluginForms != null){
					forms.addAll(pluginForms);
					logger3.trace("Got number of forms: " + (pluginForms != null ? pluginForms.size() : 0) + " from plugin: " + pluginName );
					if(pluginForms.size() > 0 ){
						logger3.trace("The first form in plug-in " + pluginName + " :");
						logger3.trace(pluginForms.get(0).toString());
					}
				} else {
					logger3.trace("getListForms() does not get any form from plugin: " + pluginName );
				}
			} catch(ARException e) {
				logger3.error("getListForms() FAILs in plugin: " + pluginName, e);
				// All statuses of the exception are kept, and the loop moves on to the next
				// plugin.
				statuses.addAll(e.getLastStatus());
			} catch(Throwable t) {
				logger3.error("getListForms() FAILs in plugin: " + pluginName, t);
				statuses.add(new StatusInfo(2, 8753L, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage() ));
			}
		}
		logger3.trace("Converting to ArdbcGetListFormsOut for all " + countedPlugins + " plugins for getListForms() on current plug-in server");
		// Forms and statuses go out together, so the caller can receive forms and errors in one
		// reply.
		ArdbcGetListFormsResponse response = new ArdbcGetListFormsResponse(in.getControl(), forms, statuses );

		// Translation has its own try because the per-plugin handlers above only cover the loop
		// body.
		try{
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("Error occured during the getListForms() plugin call.", e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("getListForms() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		logger3.trace("Done getListForms() for all " + countedPlugins + " plugins on current plug-in server");
		return out;
	}

	/**
	 * Asks the named plugin for the fields of the form given in the request; a null list is logged
	 * as zero fields and passed on as is.
	 */
	public ArEsArdbcGetMultipleFields4Out ArdbcGetMultipleFields(ArEsArdbcGetMultipleFields4In in)
	{
		ArEsArdbcGetMultipleFields4Out out = new ArEsArdbcGetMultipleFields4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received getMultipleFields() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);ArdbcGetMultipleFieldsRequest req = ArdbcTranslator.getInstance().fromRpc(in, getARPluginInfo(pluginName));
			List fields = plugin.getMultipleFields(req.getContext(), req.getForm());
			logger3.trace("Got number of fields:" + (fields!= null ? fields.size() : 0) + " from table:" + req.getForm().getTableName());
			ArdbcGetMultipleFieldsResponse response = new ArdbcGetMultipleFieldsResponse(in.getControl(), fields, null);
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("getMultipleFields() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("getMultipleFields() FAILs in plugin: " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Computes statistics with qualifier, target, statistic and group-by list through the named
	 * plugin. Like the list query, it tells the translator whether the plugin is a Java plugin.
	 */
	public ArEsArdbcGetEntryStatistics4Out ArdbcGetEntryStatistics(ArEsArdbcGetEntryStatistics4In in)
	{
		ArEsArdbcGetEntryStatistics4Out out = new ArEsArdbcGetEntryStatistics4Out();
		String pluginName = ArdbcTranslator.getInstance().fromRpcVendorName(in.getVendorName().value);
		logger3.trace("received getEntryStatistics() for plugin: " + pluginName);

		try {

			// First verify that the client is allowed to access this plugin.
			validateClient(in.getControl().getPassword());

			ARDBCPluggable plugin = getARDBCPlugin(pluginName);
			ARPluginInfo pluginInfo = getARPluginInfo(pluginName);
			ArdbcGetEntryStatisticsRequest req = ArdbcTranslator.getInstance().fromRpc(in, pluginInfo, pluginInfo.isJavaPlugin());
			List entryStat = plugin.getEntryStatistics(req.getContext(),req.getTableName(),req.getFieldList(),req.getTransactionId(),req.getQualifier(),req.getTarget(),req.getStatistic(),req.getGroupByList());
			ArdbcGetEntryStatisticsResponse response = new ArdbcGetEntryStatisticsResponse(in.getControl(), entryStat, null);
			out = ArdbcTranslator.getInstance().toRpc(response);
		} catch(ARException e) {
			logger3.error("getEntryStatistics() FAILs in plugin: " + pluginName, e);
			out.setStatus(ArdbcTranslator.getInstance().toRpcStatus(e.getLastStatus()));
		} catch(Throwable t) {
			logger3.error("getEntryStatistics() FAILs in plugin:  " + pluginName, t);
			ArStatusList6 aslist = new ArStatusList6();
			aslist.value = new ArStatusStruct6[1];
			aslist.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + t.getLocalizedMessage());
			out.setStatus(aslist);
		}

		return out;
	}

	/**
	 * Delivers an event id to every registered plugin in turn and returns the statuses of those
	 * that threw ARException. The list is empty when all succeed or none are registered.
	 */
	@Override
	public List<StatusInfo> onEvent( ARPluginContext pluginContext, int eventId )
	{
		List<StatusInfo> msgList = new ArrayList<StatusInfo>();
		StringBuilder pluginMsg;
		Iterator<PluginEnvelope> itor = plugins.values().iterator();
		while(itor.hasNext())
		{
			PluginEnvelope envl = itor.next();
			pluginMsg = new StringBuilder();
			try
			{
			    // The one context object is reused across plugins, so its plugin info is set to
			    // the current plugin before each call.
			    pluginContext.setPluginInfo(envl.mPluginInfo);
				pluginMsg.append(envl.mPluginInfo.getName()).append("; version: ").append(envl.mPluginInfo.getVersion()).append("; eventId = ").append(eventId);
				logger3.debug("calling " + pluginMsg.toString());
				envl.mPlugin.onEvent(pluginContext, eventId);
				logger3.debug("finished " + pluginMsg.toString());
			} catch (ARException e)
			{
				// Only ARException is caught here; any other Throwable leaves the loop and
				// propagates, and plugins not yet reached get no event.
				msgList.addAll(e.getLastStatus());
			}
		}
		return msgList;
	}

	/**
	 * Calls terminate on every registered plugin with the shared context, logging failures and
	 * continuing. Unlike onEvent it catches every Throwable, so one failing plugin does not keep
	 * the rest from being terminated.
	 */
	@Override
	void terminatePlugins(ARPluginContext pluginContext)
	{
		Iterator<PluginEnvelope> itor = plugins.values().iterator();

		while(itor.hasNext())
		{
			PluginEnvelope envl = itor.next();
			StringBuilder pluginMsg = new StringBuilder();
			try
			{
			    pluginContext.setPluginInfo(envl.mPluginInfo);
				pluginMsg.append(envl.mPluginInfo.getName()).append("; version: ").append(envl.mPluginInfo.getVersion()).append("; eventId = ").append ("terminate");
				logger3.debug("calling " + pluginMsg.toString());
				envl.mPlugin.terminate(pluginContext);
				logger3.debug("finished " + pluginMsg.toString());
			}
			catch (ARException e)
			{
				// The warning joins catalog message 8794, the envelope's plugin name and the
				// current thread id.
				logger3.warn(CatalogReader.getInstance().getMessage(8794)
						+  "" + envl.getPluginName()
						+ " for thread Id: " + Thread.currentThread().getId(), e);
			}
			catch(Throwable t)
			{
				// pluginMsg holds whatever was appended before the failure, so it may be empty if
				// the failure came before the name was read.
				logger3.error("got Exception from: " + pluginMsg.toString());
				logger3.error((t.getStackTrace()));
			}
		}
	}

}
