/*
 * Routes remote ARDBC calls to plugins registered under a vendor name, and broadcasts lifecycle
 * events to every registered plugin. Each single-plugin entry point follows the same path: it
 * decodes the vendor name, checks the caller's password, looks up the plugin, and has the
 * ArTypeConverter singleton turn the RPC input into a request object. It then calls the plugin,
 * wraps the result with the caller's control record, and converts that back into the RPC output
 * type. Failures are reported as a status list on the output rather than thrown. The
 * envelopesByName map is the shared state, so a plugin must be added through addPlugin before any
 * call can reach it.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.StatusInfo;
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
import com.zaldetra.arsys.pluginsvr.converter.ArTypeConverter;
import com.zaldetra.arsys.pluginsvr.converter.AttachmentResult;
import com.zaldetra.arsys.pluginsvr.converter.ContextHandle;
import com.zaldetra.arsys.pluginsvr.converter.ContextLease;
import com.zaldetra.arsys.pluginsvr.converter.ControlStatusResult;
import com.zaldetra.arsys.pluginsvr.converter.ControlStatusSnapshot;
import com.zaldetra.arsys.pluginsvr.converter.EntryListResult;
import com.zaldetra.arsys.pluginsvr.converter.EntryStatusResponse;
import com.zaldetra.arsys.pluginsvr.converter.FieldDescriptor;
import com.zaldetra.arsys.pluginsvr.converter.FieldSpec;
import com.zaldetra.arsys.pluginsvr.converter.FieldStatusResult;
import com.zaldetra.arsys.pluginsvr.converter.NamedStatusResult;
import com.zaldetra.arsys.pluginsvr.converter.PluginCommand;
import com.zaldetra.arsys.pluginsvr.converter.PluginContextBinding;
import com.zaldetra.arsys.pluginsvr.converter.PluginEntryRequest;
import com.zaldetra.arsys.pluginsvr.converter.PluginFormBinding;
import com.zaldetra.arsys.pluginsvr.converter.PluginRequest;
import com.zaldetra.arsys.pluginsvr.converter.QualifiedFieldRequest;
import com.zaldetra.arsys.pluginsvr.converter.StatisticsResponse;
import com.zaldetra.arsys.pluginsvr.converter.StatusAck;
import com.zaldetra.arsys.pluginsvr.converter.StatusReply;
import com.zaldetra.arsys.pluginsvr.converter.StatusResponse;
import com.zaldetra.arsys.pluginsvr.converter.VendorFormResult;
import com.zaldetra.arsys.pluginsvr.converter.EntryQueryRequest;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A PluginManager for a handling the ArdbcXXX calls in the plugin server.
 *
 */

public class ArdbcPluginRouter extends PluginManager {

    /**
     * Shared by every instance; the map declared below is per instance and is read with
     * unsynchronised HashMap calls by every routing method.
     */
    private static Logger logger = Logger.getLogger(ArdbcPluginRouter.class);
    //holds all registered plugins mapped by plugin name 
    private HashMap<String, PluginEnvelope> envelopesByName = new HashMap<String, PluginEnvelope>();

    /**
     *
     * Creates a new instance of ArdbcPluginRouter
     */
    protected ArdbcPluginRouter() {
    }

    /**
     * Registers or replaces a plugin under its name; a second call with the same name silently
     * overwrites the earlier envelope, because HashMap.put keeps one value per key.
     */
    @Override
    void addPlugin(String pluginName, PluginEnvelope envelope) throws ARException {
        // These asserts run only when the JVM enables assertions; otherwise a null name or
        // envelope is stored as given.
        assert(pluginName != null);
        assert(envelope != null);
        assert(envelope.mPlugin != null);
        
        try {
            this.envelopesByName.put(pluginName, envelope);
        } finally {
            
        }
    }
    
    /**
     * Resolves a plugin name to its ARDBC interface, or throws an ARException carrying message
     * number 8755 and the name when nothing is registered. Every Ardbc entry point calls this
     * before touching plugin info, so an unknown name fails here first.
     */
    public ARDBCPluggable getARDBCPlugin(String pluginName) throws ARException {
        ARDBCPluggable ardbcPlug = null;
        
        try {
            // HashMap accepts a null key, so a null name simply finds nothing and reaches the 8755
            // error below.
            PluginEnvelope envelope = this.envelopesByName.get(pluginName);
            if (envelope != null) {
                // The cast assumes the registered plugin implements ARDBCPluggable; if it does
                // not, a ClassCastException escapes, and the callers' Throwable branches report it
                // as status 8790.
                ardbcPlug = (ARDBCPluggable) envelope.mPlugin;
            }
        } finally {
            
        }
        
        if (ardbcPlug == null) {
            // The catalog text is logged here, and the name travels in the exception so the
            // caller's status can show which plugin was missing.
            logger.error(CatalogReader.getInstance().getMessage(8755));
            ARException ex = new ARException(2, 8755, pluginName);
            throw ex;
        }
        return ardbcPlug;
    }
    
    /**
     * Plain lookup that returns null for an unknown name rather than throwing.
     */
    @Override
    PluginEnvelope getPlugin(String pluginName) {
        return this.envelopesByName.get(pluginName);
    }
    
    /**
     * Returns the descriptive info stored with the plugin, or null if the name is not registered;
     * unlike getARDBCPlugin it never throws for a missing name.
     */
    public ARPluginInfo getARPluginInfo(String pluginName) throws ARException {
        ARPluginInfo pluginInfo = null;
        
        try {
            PluginEnvelope envelope = this.envelopesByName.get(pluginName);
            if (envelope != null) {
                pluginInfo = envelope.mPluginInfo;
            }
        } finally {            
        }
        return pluginInfo;
    }

    /**
     * Creates an entry through the named plugin. The plugin's string result is returned in the
     * output together with the caller's control record.
     */
    public ArEsArdbcCreate4Out ArdbcCreate(ArEsArdbcCreate4In arg0) {
        // Starts as an empty output so the catch branches always have an object to attach a status
        // to; it is replaced only when the response conversion succeeds.
        ArEsArdbcCreate4Out outs = new ArEsArdbcCreate4Out();
        // Decoding happens before the try block, so any exception raised while reading or decoding
        // the vendor name reaches the caller instead of becoming a status.
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            // Credentials are checked before the lookup, so a caller with a bad password learns
            // nothing about which plugins exist.
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            // The converter receives the plugin's info along with the raw input, so the same RPC
            // message can be translated differently for different plugins.
            PluginEntryRequest request = ArTypeConverter.getInstance().toCreateRequest(arg0, getARPluginInfo(pluginName));
            String result = ardbcPluggable.createEntry(request.getContext(), request.getName(), request.getFields(),
                                                       request.getHandle(), request.getEntry());
            // The trailing null is the status list; a successful call reports no statuses.
            NamedStatusResult vr = new NamedStatusResult(result, arg0.getControl(), null);
            outs = ArTypeConverter.getInstance().toCreateResponse(vr);
        } catch(ARException ue) {
            logger.error("createEntry() FAIL: " +  pluginName, ue);
            // An ARException keeps its own statuses; only their last recorded list is converted
            // and returned.
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("createEntry() FAIL: ", th);
            
            // Any other failure, including runtime exceptions from the plugin or the converter, is
            // folded into a single status entry with level 2, catalog message 8790 and the
            // throwable's localized text as detail.
            ArStatusList6 sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

    /**
     * Reads one entry from the named plugin, identified by the request id and narrowed by the
     * filter and column ids that the converter extracts.
     */
    public ArEsArdbcGet4Out ArdbcGet(ArEsArdbcGet4In arg0) {
        ArEsArdbcGet4Out outs = new ArEsArdbcGet4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            FieldSpec request = ArTypeConverter.getInstance().toGetRequest(arg0, this.getARPluginInfo(pluginName));
            Entry result = ardbcPluggable.getEntry(request.getContext(), request.getName(), request.getFields(),
                                                   request.getRequestId(), request.getFilter(), request.getColumnIds());
            // The Entry returned by the plugin is passed through as is, and the converter shapes
            // it into the RPC reply.
            EntryStatusResponse vr = new EntryStatusResponse(result, arg0.getControl(), null);
            outs = ArTypeConverter.getInstance().toGetResponse(vr);
        } catch(ARException ue) {
            logger.error("getEntry() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("getEntry() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

   /**
    * Updates an entry through the named plugin. Besides the entry itself, the converter supplies a
    * text value and a timestamp that are passed unchanged to setEntry.
    */
   public ArEsArdbcSet4Out ArdbcSet(ArEsArdbcSet4In arg0) {
        ArEsArdbcSet4Out outs = new ArEsArdbcSet4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            PluginRequest request = ArTypeConverter.getInstance().toSetRequest(arg0, getARPluginInfo(pluginName));
            ardbcPluggable.setEntry(request.getContext(), request.getName(), request.getFields(), request.getHandle(), 
                                    request.getText(), request.getEntry(), request.getTimestamp());
            // setEntry returns nothing, so success is signalled only by a response that carries
            // the control record and no statuses.
            StatusResponse vr = new StatusResponse(arg0.getControl(), null);
            outs = ArTypeConverter.getInstance().toSetResponse(vr);
        } catch(ARException ue) {
            logger.error("setEntry() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("setEntry() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

    /**
     * Deletes an entry through the named plugin; the plugin receives the handle and text produced
     * by the converter but no entry values.
     */
    public ArEsArdbcDelete4Out ArdbcDelete(ArEsArdbcDelete4In arg0) {
        ArEsArdbcDelete4Out outs = new ArEsArdbcDelete4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            PluginCommand request = ArTypeConverter.getInstance().toDeleteRequest(arg0, getARPluginInfo(pluginName));
            ardbcPluggable.deleteEntry(request.getContext(), request.getName(), request.getFields(), request.getHandle(), 
                                       request.getText());
            // As with set, success carries only the control record and a null status list.
            StatusAck vr = new StatusAck(arg0.getControl(), null);
            outs = ArTypeConverter.getInstance().toDeleteResponse(vr);
        } catch(ARException ue) {
            logger.error("deleteEntry() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("deleteEntry() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

    /**
     * Fetches attachment data from the named plugin for one entry, with a mode value taken from
     * the request passed straight to getBLOB.
     */
    public ArEsArdbcGetBlob4Out ArdbcGetBlob(ArEsArdbcGetBlob4In arg0) {
        ArEsArdbcGetBlob4Out outs = new ArEsArdbcGetBlob4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            FieldDescriptor request = ArTypeConverter.getInstance().toGetBlobRequest(arg0, getARPluginInfo(pluginName));
            AttachmentValue result = ardbcPluggable.getBLOB(request.getContext(), request.getName(), 
                                                            request.getFields(), request.getRequestId(), request.getFilter(), 
                                                            request.getMode());
            // The AttachmentValue from the plugin becomes the payload of the reply; a null value
            // is handed on to the converter unchanged.
            AttachmentResult vr = new AttachmentResult(result, arg0.getControl(), null);
            outs = ArTypeConverter.getInstance().toGetBlobResponse(vr);
        } catch(ARException ue) {
            logger.error("getBlob() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("getBlob() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

  /**
   * Lists entries with field values through the named plugin, with qualifier, sort, paging and
   * maximum-result settings taken from the converted request.
   */
  public ArEsArdbcGlewf4Out ArdbcGlewf(ArEsArdbcGlewf4In arg0) {
        ArEsArdbcGlewf4Out outs = new ArEsArdbcGlewf4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            // Read after getARDBCPlugin has succeeded, so pluginInfo cannot be null here: an
            // unregistered name has already thrown.
            ARPluginInfo pluginInfo = getARPluginInfo(pluginName);
            // Whether the plugin is a Java plugin is passed to the converter, so the request can
            // be shaped differently for the two kinds.
            EntryQueryRequest request = ArTypeConverter.getInstance().toGlewfRequest(arg0, pluginInfo, pluginInfo.isJavaPlugin());
            List elist = ardbcPluggable.getListEntryWithFields(request.getContext(), request.getFormName(), 
                                                               request.getFields(), request.getHandle(), 
                                                               request.getQualifier(), request.getSortInfos(), 
                                                               request.getListFields(), request.getMaxResults(), 
                                                               request.getStartIndex(), request.getTotalMatches());
            // The total-matches value is read from the request again after the plugin call and
            // placed into the result beside the entry list.
            EntryListResult result = new EntryListResult(arg0.getControl(), elist, request.getTotalMatches(), null);
            outs = ArTypeConverter.getInstance().toGlewfResponse(result);
        } catch(ARException ue) {
            logger.error("getListEntryWithFields() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("getListEntryWithFields() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

    /**
     * Asks the named plugin to commit the work tied to the context and id supplied by the
     * converter.
     */
    public ArEsArdbcCommit4Out ArdbcCommit(ArEsArdbcCommit4In arg0) {
        ArEsArdbcCommit4Out outs = new ArEsArdbcCommit4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            ContextLease request = ArTypeConverter.getInstance().toCommitRequest(arg0, getARPluginInfo(pluginName));
            ardbcPluggable.commit(request.getContext(), request.getId());
            ControlStatusResult vr = new ControlStatusResult(arg0.getControl(), null);
            outs = ArTypeConverter.getInstance().toCommitResponse(vr);
        } catch(ARException ue) {
            logger.error("commit() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("commit() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

    /**
     * Mirror of commit: the same context and id pair is handed to the plugin's rollback.
     */
    public ArEsArdbcRollback4Out ArdbcRollback(ArEsArdbcRollback4In arg0) {
        ArEsArdbcRollback4Out outs = new ArEsArdbcRollback4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            PluginContextBinding request = ArTypeConverter.getInstance().toRollbackRequest(arg0, getARPluginInfo(pluginName));
            ardbcPluggable.rollback(request.getContext(), request.getId());
            ControlStatusSnapshot vr = new ControlStatusSnapshot(arg0.getControl(), null);
            outs = ArTypeConverter.getInstance().toRollbackResponse(vr);
        } catch(ARException ue) {
            logger.error("rollback() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("rollback() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

   /**
    * Asks the named plugin to cancel the operation identified by the converted context and id.
    */
   public ArEsArdbcCancelQuery4Out ArdbcCancelQuery(ArEsArdbcCancelQuery4In arg0) {
        ArEsArdbcCancelQuery4Out outs = new ArEsArdbcCancelQuery4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            ContextHandle request = ArTypeConverter.getInstance().toCancelQueryRequest(arg0, getARPluginInfo(pluginName));
            ardbcPluggable.cancel(request.getContext(), request.getId());
            StatusReply vr = new StatusReply(arg0.getControl(), null);
            outs = ArTypeConverter.getInstance().toCancelQueryResponse(vr);
        } catch(ARException ue) {
            logger.error("cancelQuery() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("cancelQuery() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

    /**
     * Collects form names from every registered plugin rather than one named plugin. Each plugin
     * failure is recorded as a status while the loop carries on, so the reply can hold forms and
     * errors together. For example, with three plugins where one throws an ARException carrying
     * one status, the reply has the forms of the other two plus that one status.
     */
    public ArEsArdbcGetListForms4Out ArdbcGetListForms(ArEsArdbcGetListForms4In arg0) {
        ArEsArdbcGetListForms4Out outs = new ArEsArdbcGetListForms4Out();
        // Raw list because each plugin returns an untyped list; the contents are appended
        // unchanged.
        List forms = new ArrayList();
        List<StatusInfo> sInfoList = new ArrayList<StatusInfo>();
        // this needs to return list of forms from ALL registered ArdbcPlugins
        for (String vendorName : this.envelopesByName.keySet()) {
            try {
                // validate the callers credentials
                validateClient(arg0.getControl().getPassword());

                ARDBCPluggable ardbcPluggable = getARDBCPlugin(vendorName);
                // The request is converted separately for each plugin using that plugin's own
                // info, and only its name is passed to getListForms.
                List vforms = ardbcPluggable.getListForms(
                        ArTypeConverter.getInstance().toListFormsRequest(arg0, getARPluginInfo(vendorName)).getName());

                // append forms from the current ARDBPluggable into the global list of forms
                forms.addAll(vforms);
                logger.info("Got " + (vforms != null ? vforms.size() : "0") + " from plugin " + vendorName );
                logger.info(vforms.toString());
            } catch(ARException ue) {
                logger.error("getListForms() FAIL: " +  vendorName, ue);
                // All of the exception's last statuses are kept, so one failing plugin can add
                // several entries.
                sInfoList.addAll(ue.getLastStatus());
            } catch(Throwable th) {
                logger.error("getListForms() FAIL: " +  vendorName, th);
                // Same fallback status as the single-plugin calls, built here as a StatusInfo
                // because statuses are gathered before the final conversion.
                StatusInfo sInfo = new StatusInfo(2, 8790L, CatalogReader.getInstance().getMessage(8790), th.getLocalizedMessage());
                sInfoList.add(sInfo);
            }
        }
        // Forms and statuses travel together, so the converter decides how a partly failed listing
        // is reported.
        VendorFormResult vfr = new VendorFormResult(arg0.getControl(), forms, sInfoList);
        // Only the final conversion can replace outs; failures in the loop above never reach these
        // catch blocks.
        try {
            outs = ArTypeConverter.getInstance().toListFormsResponse(vfr);
        } catch (ARException ae) {
            logger.error("Error occured during the getListForms() plugin call.", ae);
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ae.getLastStatus()));
        } catch(Throwable th) {
            logger.error("getListForms() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }        
        
        return outs;
    }

   /**
    * Fetches field definitions for one form from the named plugin and returns them as a list of
    * field types.
    */
   public ArEsArdbcGetMultipleFields4Out ArdbcGetMultipleFields(ArEsArdbcGetMultipleFields4In arg0) {
        ArEsArdbcGetMultipleFields4Out outs = new ArEsArdbcGetMultipleFields4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            PluginFormBinding request = ArTypeConverter.getInstance().toMultipleFieldsRequest(arg0, getARPluginInfo(pluginName));
            List ftypes = ardbcPluggable.getMultipleFields(request.getContext(), request.getForm());
            // The plugin's list is passed through untouched to the converter along with the
            // control record.
            FieldStatusResult vr = new FieldStatusResult(arg0.getControl(), ftypes, null);
            outs = ArTypeConverter.getInstance().toMultipleFieldsResponse(vr);
        } catch(ARException ue) {
            logger.error("getMultupleFields() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("getMultipleFields() FAIL: ", th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }

    /**
     * Computes entry statistics through the named plugin, passing the qualifier, operand,
     * group-bys and sort criteria from the converted request.
     */
    public ArEsArdbcGetEntryStatistics4Out ArdbcGetEntryStatistics(ArEsArdbcGetEntryStatistics4In arg0) {
        ArEsArdbcGetEntryStatistics4Out outs = new ArEsArdbcGetEntryStatistics4Out();
        String pluginName = ArTypeConverter.getInstance().decodeServerString(arg0.getVendorName().value);
        
        try {
            // validate the callers credentials
            validateClient(arg0.getControl().getPassword());
        
            ARDBCPluggable ardbcPluggable = getARDBCPlugin(pluginName);
            // Safe to dereference below because getARDBCPlugin has already thrown for an unknown
            // name.
            ARPluginInfo pluginInfo = this.getARPluginInfo(pluginName);
            // As in the list call, the Java-plugin flag steers how the converter builds the
            // request.
            QualifiedFieldRequest request = ArTypeConverter.getInstance().toStatisticsRequest(arg0, pluginInfo, pluginInfo.isJavaPlugin());
            List est = ardbcPluggable.getEntryStatistics(request.getContext(), request.getColumnIds(), 
                                                         request.getFields(), request.getRequestId(), 
                                                         request.getQualifier(), request.getOperand(), 
                                                         request.getGroupBys(), request.getSortCriteria());
            // The statistics list from the plugin becomes the reply body, with no statuses on
            // success.
            StatisticsResponse vr = new StatisticsResponse(arg0.getControl(), est, null);
            outs = ArTypeConverter.getInstance().toStatisticsResponse(vr);
        } catch(ARException ue) {
            logger.error("getEntryStatistics() FAIL: " +  pluginName, ue);
            
            outs.setStatus(ArTypeConverter.getInstance().toStatusList(ue.getLastStatus()));
        } catch(Throwable th) {
            logger.error("getEntryStatistics() FAIL: " , th);
            
            ArStatusList6    sts;
            sts = new ArStatusList6();
            sts.value = new ArStatusStruct6[1];
            sts.value[0] = new ArStatusStruct6(2,
                                               8790,
                                               CatalogReader.getInstance().getMessage(8790),
                                               th.getLocalizedMessage());
            outs.setStatus(sts);
        }
        
        return outs;
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.pluginsvr.plugins.PluginManager#onEvent(com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext, int)
     */
    @Override
    public List<StatusInfo> onEvent(ARPluginContext pContext, int pEvent) {
        // Gathers statuses from failing plugins; an empty list means every plugin handled the
        // event without an ARException.
        List<StatusInfo> statuses = new ArrayList<StatusInfo>();
         
        // call onEvent() on all of the registered plugins
        for (PluginEnvelope envelope : this.envelopesByName.values()) {
            try {
                // The one context object is reused for all plugins, so its plugin info is switched
                // before each call; after the loop it still holds the info of the last plugin
                // visited.
                pContext.setPluginInfo(envelope.mPluginInfo);
                envelope.mPlugin.onEvent(pContext, pEvent);
            } catch(ARException ex) {
                // Only ARException is caught here; any other exception from a plugin leaves the
                // loop and skips the remaining plugins.
                statuses.addAll(ex.getLastStatus());
            }
        }
        
        return statuses;
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.pluginsvr.plugins.PluginManager#terminatePlugins(com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext)
     */
    @Override
    void terminatePlugins(ARPluginContext pContext)  {
        // Terminates every registered plugin in map order; the map itself is left as it is
        // afterwards.
        for (PluginEnvelope envelope : this.envelopesByName.values()) {
            try {
                // The shared context is pointed at each plugin's own info before terminate, as in
                // onEvent.
                pContext.setPluginInfo(envelope.mPluginInfo);
                envelope.mPlugin.terminate(pContext);
            } catch(ARException ue) {
                // An ARException is only logged as a warning with message 8794, the plugin name
                // and the current thread id, so one failing plugin does not stop the others from
                // terminating.
                logger.warn(CatalogReader.getInstance().getMessage(8794) +
                            envelope.getPluginName() + " for thread Id: " + Thread.currentThread().getId(),
                            ue);
            }
        }
    }
}
