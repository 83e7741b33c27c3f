/*
 * Dispatches ARDBC remote calls to plugins registered by name in a concurrent map, and turns each
 * result or failure back into the RPC reply. Each single-plugin handler decodes the vendor name,
 * logs queue time, checks the client password, and looks up the plugin. It then maps the request
 * through ApiToRpcMapping into an input carrying an ARPluginContext, calls the plugin, maps the
 * result back, and lets messages left on the context become the reply status. Failures inside the
 * try block come back as status lists, not exceptions. The list-forms, event and terminate paths
 * loop over every registered plugin, and one plugin's failure does not stop the loop.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.StatisticsResultInfo;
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
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.logger.ARLogger;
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
import com.zaldetra.arsys.pluginsvr.mapping.ArdbcGetListFormsIn;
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

/**
 * Holds the ARDBC plugins for this server and exposes one handler per ARDBC RPC. Each handler
 * builds its reply object before anything can fail, so every catch branch has a reply to attach a
 * status to.
 */
public class ARDBCPluginRepository extends ARPluginRepository {
  /**
   * One logger shared by all instances; every handler writes its trace, error and queue-time lines
   * here.
   */
  private static ARLogger LOGGER = ARLogger.getLogger(ARDBCPluginRepository.class);
  //Plugin name, Plugin Envelope Object map
  private  ConcurrentHashMap<String, PluginEnvelope> mPlugins =
    new ConcurrentHashMap<String, PluginEnvelope>();
  /**
   * The plugin map is built where it is declared, so construction needs no work. Being protected,
   * instances come only from this package or a subclass.
   */
  protected ARDBCPluginRepository()
  {
    //Do nothing
  }


  /**
   * Registers or replaces a plugin under its name; a second call with the same name overwrites the
   * earlier envelope. The assertion runs only when assertions are enabled, but ConcurrentHashMap
   * itself rejects a null name or envelope with a NullPointerException.
   */
  @Override
  void addPlugin(String pName, PluginEnvelope pEnvelope)
      throws ARException {
    assert pName != null && pEnvelope != null
    && pEnvelope.mPlugin != null;
    mPlugins.put(pName, pEnvelope);
  }

  /**
   * Every single-plugin handler looks up its target here before mapping the request. An unknown
   * name and an envelope with no plugin object are treated alike: the 8755 catalog message is
   * logged and an ARException carrying the name is thrown. Inside a handler, that exception lands
   * in the ARException catch and becomes the reply status. If the envelope holds an object of
   * another plugin type, the cast throws ClassCastException, which the handlers report through
   * their Throwable branch.
   */
  public ARDBCPluggable getARDBCPlugin(String pName) throws ARException {
    ARDBCPluggable plugin = null;
    PluginEnvelope envelope = mPlugins.get(pName);
    if ( envelope != null ) {
      plugin = (ARDBCPluggable) envelope.mPlugin;
    }
    if ( plugin == null ) {
      // The log line holds only the catalog text; the plugin name travels in the exception thrown
      // next.
      LOGGER.error(CatalogReader.getInstance().getMessage(8755));
      throw new ARException(2,
        8755, pName);
    }
    return plugin;
  }

  /**
   * Unlike getARDBCPlugin, this returns null for an unknown name instead of throwing.
   */
  @Override
   PluginEnvelope getPlugin(String pName){
    return mPlugins.get(pName);
  }

  /**
   * Returns the registration info for a name, or null if none is registered. Each handler calls
   * this after getARDBCPlugin has already found the same name, and the mapper gets this info to
   * build the plugin context.
   */
  public ARPluginInfo getARPluginInfo(String pName) throws ARException {
    ARPluginInfo data = null;
    PluginEnvelope envelope = mPlugins.get(pName);
    if ( envelope != null ) {
      data =envelope.mPluginInfo;
    }
    return data;
  }

  /**
   * Handles an ARDBC create. The new entry's key from the plugin is carried back in the reply. The
   * reply object made first stays the return value if anything fails before toRPC succeeds; on
   * success it is replaced by the mapped reply.
   */
  public ArEsArdbcCreate4Out ArdbcCreate(ArEsArdbcCreate4In request)
  {
    ArEsArdbcCreate4Out out = new ArEsArdbcCreate4Out();
    // The name is decoded and the queue time logged before the try block, so an exception on these
    // lines is not converted into a reply status.
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    // Queue time exists only on threads that carry a thread-local block; on other threads nothing
    // is logged.
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "createEntry()", LOGGER);
    LOGGER.trace("received createEntry() for plugin: " + pluginName);
    try
    {
      // The password check runs before plugin lookup, so a rejected client never reaches the
      // plugin and gets the checker's ARException status.
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      // The mapper builds the plugin-side input, including the context the plugin writes its
      // messages into.
      ArdbcCreateIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
      ARPluginContext pluginContext = in.getContext();
      String key = plugin.createEntry(pluginContext, in.getTableName(), in.getFieldsList(), in.getTransId(),
                                      in.getEntry());
      // The status slot is null here; the reply status is set only below or in the catch branches.
      ArdbcCreateOut tempOut = new ArdbcCreateOut(key,request.getControl(),null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      // Messages the plugin left on the context become the reply status, copied into a new list
      // for the converter. With no messages, the status produced by toRPC stands.
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e)
    {
      // An ARException keeps the plugin's own status list, converted straight to the RPC form.
      LOGGER.error("createEntry() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      // Any other throwable becomes one status entry carrying catalog message 8753, with the
      // plugin name and the exception text as detail.
      LOGGER.error("createEntry() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      // For example, a plugin named P that throws a NullPointerException with no message gives the
      // detail text "P null", because a null message concatenates as the word null.
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC get of one entry by entry id, limited to the requested field id list. The
   * flow and error handling are the same as create, and the reply carries the entry the plugin
   * returned.
   */
  public ArEsArdbcGet4Out ArdbcGet(ArEsArdbcGet4In request)
  {
    ArEsArdbcGet4Out out = new ArEsArdbcGet4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "getEntry()", LOGGER);
    LOGGER.trace("received getEntry() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ArdbcGetIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
      // The isTraceEnabled guard keeps this string from being built when tracing is off.
      if (LOGGER.isTraceEnabled()) LOGGER.trace("ENTRYID: ArdbcGet calling plug-in " + in.getContext().getPluginInfo().getName() + " plugin.getEntry() with EntryId: " + in.getEntryId());
      ARPluginContext pluginContext = in.getContext();
      Entry entry = plugin.getEntry(pluginContext, in.getTableName(),in.getFieldsList(), in.getTransId(), in.getEntryId(),
                                    in.getIdList());
      ArdbcGetOut tempOut = new ArdbcGetOut(entry,request.getControl() ,null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e)
    {
      LOGGER.error("getEntry() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      LOGGER.error("getEntry() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC set. The plugin gets the entry id, the new entry values and the timestamp
   * from the request. setEntry returns nothing, so the reply carries only the control block and
   * status.
   */
  public ArEsArdbcSet4Out ArdbcSet(ArEsArdbcSet4In request)
  {
    ArEsArdbcSet4Out out = new ArEsArdbcSet4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "setEntry()", LOGGER);
    LOGGER.trace("received setEntry() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ArdbcSetIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
      ARPluginContext pluginContext = in.getContext();
      plugin.setEntry(pluginContext, in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId(), in.getEntry(), in.getTimestamp());
      ArdbcSetOut tempOut = new ArdbcSetOut(request.getControl(),null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e)
    {
      LOGGER.error("setEntry() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      LOGGER.error("setEntry() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC delete of one entry by id. As with set, the reply holds only control and
   * status.
   */
  public ArEsArdbcDelete4Out ArdbcDelete(ArEsArdbcDelete4In request)
  {
    ArEsArdbcDelete4Out out = new ArEsArdbcDelete4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "deleteEntry()", LOGGER);
    LOGGER.trace("received deleteEntry() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ArdbcDeleteIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
      ARPluginContext pluginContext = in.getContext();
      plugin.deleteEntry(pluginContext, in.getTableName(), in.getFieldsList(), in.getTransId(),in.getEntryId());
      ArdbcDeleteOut tempOut = new ArdbcDeleteOut(request.getControl(), null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e)
    {
      LOGGER.error("deleteEntry() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      LOGGER.error("deleteEntry() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC blob read. The plugin returns the attachment value of one field of one entry,
   * and the mapper packs it into the reply.
   */
  public ArEsArdbcGetBlob4Out ArdbcGetBlob(ArEsArdbcGetBlob4In request)
  {
    ArEsArdbcGetBlob4Out out = new ArEsArdbcGetBlob4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "getBlob()", LOGGER);
    LOGGER.trace("received getBlob() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ArdbcGetBlobIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
      ARPluginContext pluginContext = in.getContext();
      AttachmentValue info = plugin.getBLOB(pluginContext, in.getTableName(), in.getFieldsList(), in.getTransId(),
                                            in.getEntryId(), in.getFieldId());
      ArdbcGetBlobOut tempOut = new ArdbcGetBlobOut(info, request.getControl(), null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e)
    {
      LOGGER.error("getBlob() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      LOGGER.error("getBlob() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC list of entries with fields, using the request's qualifier, sort list, field
   * list and paging values. Unlike most handlers, the mapping also gets the plugin's Java-plugin
   * flag.
   */
  public ArEsArdbcGlewf4Out ArdbcGlewf(ArEsArdbcGlewf4In request)
  {
    ArEsArdbcGlewf4Out out = new ArEsArdbcGlewf4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "getListEntryWithFields()", LOGGER);
    LOGGER.trace("received getListEntryWithFields() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      // The info is fetched once and used both for mapping and for the isJavaPlugin flag.
      ARPluginInfo info = getARPluginInfo(pluginName);
      ArdbcGlwefIn in = ApiToRpcMapping.getInstance().fromRPC(request, info, info.isJavaPlugin());
      if (LOGGER.isTraceEnabled()) LOGGER.trace("with parameters in.StartAt=" + in.getStartAt() + "; in.MaxRetrieve=" + in.getMaxRetrieve() + "; in.NumMatches=" + in.getNumMatches());
      ARPluginContext pluginContext = in.getContext();
      List<Entry> entries = plugin.getListEntryWithFields(pluginContext, in.getTableName(), in.getFieldsList(),
                                                          in.getTransId(), in.getQualifier(), in.getSortList(),
                                                          in.getGetListFields(), in.getStartAt(), in.getMaxRetrieve(),
                                                          in.getNumMatches());
      // The reply is built from the entries and the in object's match-count value, the same one
      // passed to the plugin.
      ArdbcGlewfOut tempOut = new ArdbcGlewfOut(request.getControl(), entries, in.getNumMatches(),null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      // Under trace, logs the ids of at most ten returned entries. For each, it also decodes the
      // id pieces of the RPC entry at the same position, showing how the mapped reply split the
      // id.
      if ((LOGGER.isTraceEnabled()) && (entries != null) && (entries.size() > 0))
      {
        Iterator<Entry> itr = entries.iterator();
        // total caps the logged entries; i starts at -1 so the pre-increment in the loop test
        // yields indexes 0 through 9.
        int total = 10; int i = -1;
        // For 25 entries the header reads "; first 10 of total 25"; for 3 entries it is just "; ".
        String tmp = entries.size() > total ? "; first " + total + " of total " + entries.size() : "; ";
        LOGGER.trace("ENTRYID: after plugin.getListEntryWithFields() returned from plug-in " + pluginName + tmp + " List<Entry> ");
        // hasNext is checked first, so i stops growing once the list runs out. With 3 entries the
        // loop logs indexes 0, 1 and 2 only.
        while ((itr.hasNext()) && (++i < total)) {
          LOGGER.trace("ENTRYID: " + itr.next().getEntryId());
          // n is the number of byte pieces that the i-th RPC entry id was split into.
          int n = out.entryList.value[i].entryId.value.length;
          for (int j = 0; j < n; j++) {
            // Each piece is decoded with the remote host's character set taken from the plugin
            // server's thread-local block.
            String s = new String(out.entryList.value[i].entryId.value[j].value,ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
            LOGGER.trace("ENTRYID: from rpc split entryId byte[] revert back to String: " + s);
          }
        }
      }
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e)
    {
      LOGGER.error("getListEntryWithFields() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      LOGGER.error("getListEntryWithFields() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC commit of the request's transaction id. Apart from extra trace lines, the
   * flow matches the other single-plugin handlers.
   */
  public ArEsArdbcCommit4Out ArdbcCommit(ArEsArdbcCommit4In request)
  {
    ArEsArdbcCommit4Out out = new ArEsArdbcCommit4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "commit()", LOGGER);
    LOGGER.trace("received commit() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ArdbcCommitIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
      // These trace lines bracket the mapping, the plugin call and the reply mapping, so the log
      // shows which stage was reached.
      LOGGER.trace("mapped fromRpc in, calling commit to plugin: " + pluginName);
      ARPluginContext pluginContext = in.getContext();
      plugin.commit(pluginContext, in.getTransId());
      LOGGER.trace("after commit returned from plugin: " + pluginName);
      ArdbcCommitOut tempOut = new ArdbcCommitOut(request.getControl(), null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
      LOGGER.trace("after mapping toRpc out for ardbc commit from plugin: " + pluginName);
    }
    catch (ARException e)
    {
      LOGGER.error("commit() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      // Unlike the ARException branch, this log message does not include the plugin name; the
      // status detail below does.
      LOGGER.error("commit() FAILs in plugin: ", e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753),
                                            pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC rollback of the request's transaction id; the flow matches commit without the
   * extra trace lines.
   */
  public ArEsArdbcRollback4Out ArdbcRollback(ArEsArdbcRollback4In request)
  {
    ArEsArdbcRollback4Out out = new ArEsArdbcRollback4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "rollback()", LOGGER);
    LOGGER.trace("received rollback() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ArdbcRollbackIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
      ARPluginContext pluginContext = in.getContext();
      plugin.rollback(pluginContext, in.getTransId());
      ArdbcRollbackOut tempOut = new ArdbcRollbackOut(request.getControl(),null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e)
    {
      LOGGER.error("rollback() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      LOGGER.error("rollback() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC query cancel by calling the plugin's cancel with the transaction id. The
   * reply carries only control and status.
   */
  public ArEsArdbcCancelQuery4Out ArdbcCancelQuery(ArEsArdbcCancelQuery4In request)
  {
    ArEsArdbcCancelQuery4Out out = new ArEsArdbcCancelQuery4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "cancelQuery()", LOGGER);
    LOGGER.trace("received cancelQuery() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ArdbcCancelIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
      ARPluginContext pluginContext = in.getContext();
      plugin.cancel(pluginContext, in.getTransId());
      ArdbcCancelOut tempOut = new ArdbcCancelOut(request.getControl(), null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e)
    {
      LOGGER.error("cancelQuery() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e)
    {
      LOGGER.error("cancelQuery() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Collects forms from every registered plugin rather than one named plugin. Forms from all
   * plugins are merged into one list. Failures go to allstatus and plugin-left messages to
   * allInfoWarningstatus, so one failing plugin does not stop the rest.
   */
  public ArEsArdbcGetListForms4Out ArdbcGetListForms(ArEsArdbcGetListForms4In request)
  {
    ArEsArdbcGetListForms4Out out = new ArEsArdbcGetListForms4Out();
    //fetch all plugins from Repository and get forms from each

    List<VendorForm> allforms = new ArrayList<VendorForm>();
    // Errors thrown by any plugin; it becomes the status of the combined reply, empty when every
    // plugin succeeded.
    List<StatusInfo> allstatus = new ArrayList<StatusInfo>();
    // Messages plugins left on their contexts, kept apart from errors so they can be appended
    // after them.
    List<StatusInfo> allInfoWarningstatus = new ArrayList<StatusInfo>();
    // The key set is a live view of the concurrent map; its iterator never throws
    // ConcurrentModificationException and may or may not see plugins added during the loop.
    Set<String> keys = mPlugins.keySet();
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      "all loaded ardbc plugins", "getListForms()", LOGGER);
    LOGGER.trace("received getListForms() for all " + keys.size() + " ardbc plugins on current java plugin server");

    Iterator<String> iter = keys.iterator();
    // pluginName outlives the loop. The final catch below logs it, so it names the last plugin
    // visited, or is empty when no plugin is registered.
    String pluginName = ""; int pluginCnt = 0;
    while (iter.hasNext()) {
      pluginName = iter.next();
      pluginCnt++;
      LOGGER.trace("call getListForms() for plugin " + pluginCnt + " " + pluginName);
      try
      {
        // The check runs inside the loop, so if validateClient throws, each plugin records its own
        // failure status and contributes no forms.
        validateClient(request.getControl().getPassword());
        ARDBCPluggable plugin = getARDBCPlugin(pluginName);
        ArdbcGetListFormsIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName));
        ARPluginContext pluginContext = in.getContext();
        List<VendorForm> forms = plugin.getListForms(pluginContext);

        // A plugin returning null adds no forms and is only traced; an empty list adds nothing but
        // still counts as a reply.
        if (forms != null) {
          allforms.addAll(forms);
          LOGGER.trace("Got number of forms: " + (forms != null ? forms.size() : 0) + " from plugin: " + pluginName);
          if (forms.size() > 0) {
            LOGGER.trace("The first form in plug-in " + pluginName + " :");
            // Only the first form of each plugin is dumped, to keep the trace short.
            LOGGER.trace(forms.get(0).toString());
          }
        } else {
          LOGGER.trace("getListForms() does not get any form from plugin: " + pluginName);
        }
        if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty())
        {
          // Messages are gathered even from plugins that returned no forms.
          allInfoWarningstatus.addAll(pluginContext.getMessages());
        }
      }
      catch (ARException e)
      {
        LOGGER.error("getListForms() FAILs in plugin: " + pluginName, e);
        // The plugin's ARException statuses are added unchanged, in the order the plugins were
        // visited.
        allstatus.addAll(e.getLastStatus());
      }
      catch (Throwable e)
      {
        LOGGER.error("getListForms() FAILs in plugin: " + pluginName, e);
        // The same fallback as the single-plugin handlers, built as a StatusInfo so it can join
        // the collected list.
        StatusInfo status = new StatusInfo(2,
          8753L,
          CatalogReader.getInstance().getMessage(8753),
          pluginName + " " + e.getLocalizedMessage());
        allstatus.add(status);
      }
    }
    LOGGER.trace("Converting to ArdbcGetListFormsOut for all " + pluginCnt + " plugins for getListForms() on current plug-in server");
    // allstatus becomes the reply status through the mapping; with no errors and no messages the
    // reply carries an empty status list.
    ArdbcGetListFormsOut tempOut = new ArdbcGetListFormsOut(request.getControl(),allforms, allstatus);
    try
    {
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      // When any plugin left messages, they are set as the response status after mapping,
      // following the collected errors.
      if (!allInfoWarningstatus.isEmpty()) {
        // For example, one plugin throwing an ARException with two statuses and another leaving
        // one message yields three entries: the two errors, then the message.
        List<StatusInfo> combined = new ArrayList<StatusInfo>(allstatus);
        combined.addAll(allInfoWarningstatus);
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(combined));
      }
    }
    catch (ARException e)
    {
      // Only the final mapping and status conversion can reach these branches; plugin failures
      // were already caught inside the loop.
      LOGGER.error("Error occured during the getListForms() plugin call.", e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e) {
      // Here pluginName is the last plugin visited, not necessarily the one related to the
      // failure.
      LOGGER.error("getListForms() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    LOGGER.trace("Done getListForms() for all " + pluginCnt + " plugins on current plug-in server");
    return out;
  }

  /**
   * Handles an ARDBC field-list request for the schema in the request. The plugin's field
   * descriptions go back in the reply, and a null list is logged as zero fields.
   */
  public ArEsArdbcGetMultipleFields4Out ArdbcGetMultipleFields(ArEsArdbcGetMultipleFields4In request)
  {
    ArEsArdbcGetMultipleFields4Out out = new ArEsArdbcGetMultipleFields4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "getMultipleFields()", LOGGER);
    LOGGER.trace("received getMultipleFields() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ArdbcGetMultipleFieldsIn in = ApiToRpcMapping.getInstance().fromRPC(request,getARPluginInfo(pluginName) );
      ARPluginContext pluginContext = in.getContext();
      List<ARVendorField> fields = plugin.getMultipleFields(pluginContext, in.getSchema());
      LOGGER.trace("Got number of fields:" + (fields != null ? fields.size() : 0) + " from table:" + in.getSchema().getTableName());
      ArdbcGetMultipleFieldsOut tempOut = new ArdbcGetMultipleFieldsOut(request.getControl(),fields,null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e) {
      LOGGER.error("getMultipleFields() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e) {
      LOGGER.error("getMultipleFields() FAILs in plugin: " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Handles an ARDBC statistics request. The request's qualifier, target, statistic and group-by
   * list go to the plugin, and its result list is mapped into the reply. Like the list-entries
   * handler, mapping gets the Java-plugin flag.
   */
  public ArEsArdbcGetEntryStatistics4Out ArdbcGetEntryStatistics(ArEsArdbcGetEntryStatistics4In request)
  {
    ArEsArdbcGetEntryStatistics4Out out = new ArEsArdbcGetEntryStatistics4Out();
    String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
    if (ARThreadLocalStorageBlock.isTLBExist()) logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
      pluginName, "getEntryStatistics()", LOGGER);
    LOGGER.trace("received getEntryStatistics() for plugin: " + pluginName);
    try
    {
      validateClient(request.getControl().getPassword());
      ARDBCPluggable plugin = getARDBCPlugin(pluginName);
      ARPluginInfo info = getARPluginInfo(pluginName);
      ArdbcGetEntryStatisticsIn in = ApiToRpcMapping.getInstance().fromRPC(request, info,info.isJavaPlugin());
      ARPluginContext pluginContext = in.getContext();
      List<StatisticsResultInfo> stats = plugin.getEntryStatistics(pluginContext,
                                                                   in.getTableName(),
                                                                     in.getFieldsList(),
                                                                     in.getTransId(),
                                                                     in.getQualifier(),
                                                                     in.getTarget(),
                                                                     in.getStatistic(),
                                                                     in.getGroupByList());
      ArdbcGetEntryStatisticsOut tempOut = new ArdbcGetEntryStatisticsOut(request.getControl(), stats, null);
      out = ApiToRpcMapping.getInstance().toRPC(tempOut);
      if (pluginContext.getMessages() != null && !pluginContext.getMessages().isEmpty()) {
        out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(new ArrayList<StatusInfo>(pluginContext.getMessages())));
      }
    }
    catch (ARException e) {
      LOGGER.error("getEntryStatistics() FAILs in plugin: " + pluginName, e);
      out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
    }
    catch (Throwable e) {
      LOGGER.error("getEntryStatistics() FAILs in plugin:  " + pluginName, e);
      ArStatusList6 status = new ArStatusList6();
      status.value = new ArStatusStruct6[1];
      status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), pluginName + " " + e.getLocalizedMessage());
      out.setStatus(status);
    }
    return out;
  }

  /**
   * Delivers an event to every loaded plugin and returns the statuses from those that threw
   * an exception. The list is empty when all succeed.
   */
  @Override
  public List<StatusInfo> onEvent(ARPluginContext context, int eventId) {
    // Collects statuses from every plugin that failed; successful plugins add nothing.
    List<StatusInfo> status = new ArrayList<StatusInfo>();
    // Iterates the live view of the map, so the visiting order is the map's and is not fixed.
    Collection<PluginEnvelope> plugins = mPlugins.values();
    Iterator<PluginEnvelope> iter = plugins.iterator();
    if (ARThreadLocalStorageBlock.isTLBExist())
      logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
        "all loaded ardbc plugins", "onEvent()", LOGGER);

    while ( iter.hasNext() ) {
      PluginEnvelope env = iter.next();
      // The label is built inside the try, so the catch logs whatever part of it was appended
      // before the failure.
      StringBuilder sb = new StringBuilder();
      try{
        // The same context object is reused for every plugin with its info swapped in, so after
        // the loop it holds the info of the last plugin visited.
        context.setPluginInfo(env.mPluginInfo);
        sb.append(env.mPluginInfo.getName()).append("; version: ").append(env.mPluginInfo.getVersion()).append("; eventId = ").append(eventId);
        LOGGER.debug("calling " + sb.toString());
        env.mPlugin.onEvent(context, eventId);
        LOGGER.debug("finished " + sb.toString());

      }
      catch(ARException e){
        // ARException statuses are added without being logged, unlike other throwables.
        status.addAll(e.getLastStatus());
      }
      catch(Throwable e){
        LOGGER.error("got Exception from: " + sb.toString(), e);
        // Other throwables add one status with catalog message 8753 and the plugin name plus
        // exception text.
        status.add(new StatusInfo(2,
          8753L,
          CatalogReader.getInstance().getMessage(8753),
          env.getPluginName() + " " + e.getLocalizedMessage()));
      }
    }
    return status;
  }

  /**
   * Calls terminate on every registered plugin. Nothing is returned: failures are only logged, and
   * the loop goes on to the next plugin.
   */
  @Override
  void terminatePlugins(ARPluginContext context) {
    Collection<PluginEnvelope> plugins = mPlugins.values();
    Iterator<PluginEnvelope> iter = plugins.iterator();
    if (ARThreadLocalStorageBlock.isTLBExist())
      logQueueTime(ARThreadLocalStorageBlock.getTLB().getPluginRpcTimeSpentInQueueInMillis(),
        "all loaded ardbc plugins", "terminate()", LOGGER);

    while ( iter.hasNext() ) {
      PluginEnvelope env = iter.next();
      StringBuilder sb = new StringBuilder();
      try{
        // As in onEvent, the shared context gets each plugin's info in turn before that plugin is
        // called.
        context.setPluginInfo(env.mPluginInfo);
        // The word terminate stands in the event-id slot of the label, keeping the log format
        // shared with onEvent.
        sb.append(env.mPluginInfo.getName()).append("; version: ").append(env.mPluginInfo.getVersion()).append("; eventId = ").append("terminate");
        LOGGER.debug("calling " + sb.toString());
        env.mPlugin.terminate(context);
        LOGGER.debug("finished " + sb.toString());

      }
      catch(ARException e){
        // An ARException is logged at warn level with catalog message 8794, the plugin name and
        // the current thread id.
        LOGGER.warn(CatalogReader.getInstance().getMessage(8794) + env.getPluginName() + " for thread Id: " + Thread.currentThread().getId(), e);
      }catch(Throwable e){
        // Other throwables are logged as errors with the label built so far.
        LOGGER.error("got Exception from: " + sb.toString());
        LOGGER.error(e.getStackTrace());
      }
    }
  }



}
