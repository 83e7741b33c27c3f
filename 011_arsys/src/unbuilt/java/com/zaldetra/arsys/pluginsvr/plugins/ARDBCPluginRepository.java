/*
 * Keeps ARDBC plugins by name and routes each incoming RPC request to the plugin it names. Most
 * Ardbc* methods follow the same path: decode the vendor name into a plugin name, validate the
 * client password, look up the plugin and its info, convert the RPC input with
 * ApiToRpcMapping.fromRPC, call the plugin, then convert the result back with toRPC. Failures
 * inside that path are turned into a status list on the reply instead of being thrown: an
 * ARException keeps its own statuses, and any other Throwable becomes a single status built from
 * catalog message 8790. ArdbcGetListForms, onEvent and terminatePlugins instead walk every
 * registered plugin, and the last two set the context's plugin info before each call. The mPlugins
 * map, filled through addPlugin, is the only state these methods share.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This is the ARDBC server plugin repository
 *
 */
public class ARDBCPluginRepository extends ARPluginRepository {

    /**
     * Shared by every instance; used for failure logs, the per-plugin form counts in
     * ArdbcGetListForms and the termination warnings.
     */
    private static Logger LOGGER = Logger.getLogger(ARDBCPluginRepository.class);
    /**
     * Maps a plugin name to its envelope, which holds the plugin object and its ARPluginInfo.
     * Every lookup and loop in this class reads it. Being a HashMap, it visits plugins in no
     * defined order when ArdbcGetListForms, onEvent or terminatePlugins iterate it.
     */
    private HashMap<String, PluginEnvelope> mPlugins = new HashMap<String, PluginEnvelope>();

    /**
     * Constructor
     */
    protected ARDBCPluginRepository() {
        // Protected, so instances are made only by subclasses or code in this package.
        super();
    }

    @Override
    void addPlugin(String pName, PluginEnvelope pEnvelope) throws ARException {
        // Checked only when the JVM runs with assertions enabled; otherwise null values reach the
        // map unchecked.
        assert (pName != null && pEnvelope != null && pEnvelope.mPlugin != null);

        try {
            // put replaces any envelope already stored under the same name, so registering a name
            // twice keeps only the last plugin.
            mPlugins.put(pName, pEnvelope);
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the named plugin cast to ARDBCPluggable, or throws ARException(2, 8755, pName) after
     * logging catalog message 8755 when nothing usable is registered. Every per-plugin Ardbc*
     * method calls it before getARPluginInfo, so an unknown name stops the request here and its
     * status goes onto the reply.
     */
    public ARDBCPluggable getARDBCPlugin(String pName) throws ARException {
        ARDBCPluggable plugin = null;

        try {
            PluginEnvelope envelope = mPlugins.get(pName);
            if (envelope != null) {
                // If the envelope holds a plugin of another type, this cast throws
                // ClassCastException, which the callers' Throwable handlers report as status 8790.
                plugin = (ARDBCPluggable)envelope.mPlugin;
            }
        } catch (Throwable e) {
            throw e;
        }

        // Reached with null both when the name is absent and when the envelope's mPlugin field is
        // null.
        if (plugin == null) {
            // Empty plugin returned, error out
            LOGGER.error(CatalogReader.getInstance().getMessage(8755));
            throw new ARException(2, 8755, pName);
        }

        return plugin;
    }

    @Override
    PluginEnvelope getPlugin(String pName) {
        // Unlike getARDBCPlugin, an unknown name gives null here rather than an exception.
        return mPlugins.get(pName);
    }

    /**
     * Retrieve the ArPluginInfo object
     *
     * @param pName
     * @return the desired ArPluginInfo
     * @throws ARException
     */
    public ARPluginInfo getARPluginInfo(String pName) throws ARException {
        // Returns null for an unknown name instead of throwing. The Ardbc* methods call it only
        // after getARDBCPlugin has succeeded, so the envelope is known to exist by then.
        ARPluginInfo data = null;

        try {
            PluginEnvelope envelope = mPlugins.get(pName);
            if (envelope != null) {
                data = envelope.mPluginInfo;
            }
            return data;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: createEntry
     *
     * @param request
     * @return ArEsArdbcCreate4Out
     */
    public ArEsArdbcCreate4Out ArdbcCreate(ArEsArdbcCreate4In request) {
        // Created before the try so both handlers have an object to attach a status to. On success
        // it is replaced by the object toRPC builds.
        ArEsArdbcCreate4Out out = new ArEsArdbcCreate4Out();
        // Computed outside the try, so an exception while decoding the vendor name is not turned
        // into a status and reaches the caller instead.
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            // Checked before the plugin lookup, so a bad password fails the call before any plugin
            // code runs. Whatever it throws lands in one of the two handlers below.
            validateClient(request.getControl().getPassword());

            ARDBCPluggable plugin = getARDBCPlugin(pluginName);
            // The plugin's info is passed so the mapping can convert the request for that plugin.
            // The cast assumes fromRPC returns the Create input type for a Create request.
            ArdbcCreateIn in = (ArdbcCreateIn)ApiToRpcMapping.getInstance().fromRPC(request, getARPluginInfo(pluginName));
            //Create is always a Java API call
            String key = plugin.createEntry(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntry());

            // Wraps the new entry's key together with the request's control, so the reply carries
            // the same control block back.
            ArdbcCreateOut tempOut = new ArdbcCreateOut(key, request.getControl(), null);
            out = (ArEsArdbcCreate4Out)ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            // The plugin name is logged only on this path; the Throwable path below logs without
            // it.
            LOGGER.error("createEntry() FAIL: " + pluginName, e);
            // The ARException's last status list is converted field by field into the RPC status
            // form, so the plugin's own codes and texts reach the caller.
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("createEntry() FAIL: ", e);
            // For any non-ARException failure, for example a ClassCastException from a cast above,
            // the reply gets a one-element list: type 2, code 8790, the catalog text for 8790, and
            // the exception's localized message as appended text.
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790,
            		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }

        return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: getEntry
     *
     * @param request
     * @return ArEsArdbcGet4Out
     */
    public ArEsArdbcGet4Out ArdbcGet(ArEsArdbcGet4In request) {
        ArEsArdbcGet4Out out = new ArEsArdbcGet4Out();
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            validateClient(request.getControl().getPassword());

            ARDBCPluggable plugin = getARDBCPlugin(pluginName);
            ArdbcGetIn in = (ArdbcGetIn)ApiToRpcMapping.getInstance().fromRPC(request, getARPluginInfo(pluginName));
            //Get is always a Java API call
            Entry entry = plugin.getEntry(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId(), in.getIdList());

            ArdbcGetOut tempOut = new ArdbcGetOut(entry, request.getControl(), null);
            out = (ArEsArdbcGet4Out)ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            LOGGER.error("getEntry() FAIL: " + pluginName, e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("getEntry() FAIL: ", e);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790, 
            		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }

        return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: setEntry
     *
     * @param request
     * @return ArEsArdbcSet4Out
     */
    public ArEsArdbcSet4Out ArdbcSet(ArEsArdbcSet4In request) {
        ArEsArdbcSet4Out out = new ArEsArdbcSet4Out();
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            validateClient(request.getControl().getPassword());

            ARDBCPluggable plugin = getARDBCPlugin(pluginName);
            ArdbcSetIn in = (ArdbcSetIn) ApiToRpcMapping.getInstance().fromRPC(request, getARPluginInfo(pluginName));
            //Set is always a Java API call
            plugin.setEntry(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId(), in.getEntry(), in.getTimestamp());

            ArdbcSetOut tempOut = new ArdbcSetOut(request.getControl(), null);
            out = (ArEsArdbcSet4Out) ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            LOGGER.error("setEntry() FAIL: " + pluginName, e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("setEntry() FAIL: ", e);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790, 
            		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }

        return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: deleteEntry
     *
     * @param request
     * @return ArEsArdbcDelete4Out
     */
    public ArEsArdbcDelete4Out ArdbcDelete(ArEsArdbcDelete4In request) {
        ArEsArdbcDelete4Out out = new ArEsArdbcDelete4Out();
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            validateClient(request.getControl().getPassword());

            ARDBCPluggable plugin = getARDBCPlugin(pluginName);
            ArdbcDeleteIn in = (ArdbcDeleteIn) ApiToRpcMapping.getInstance().fromRPC(request, getARPluginInfo(pluginName));
            //Delete is always a Java API call
            plugin.deleteEntry(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId());

            ArdbcDeleteOut tempOut = new ArdbcDeleteOut(request.getControl(), null);
            out = (ArEsArdbcDelete4Out) ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            LOGGER.error("deleteEntry() FAIL: " + pluginName, e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("deleteEntry() FAIL: ", e);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790, 
            		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());           
            out.setStatus(status);
        }

        return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: getBLOB
     *
     * @param request
     * @return ArEsArdbcGetBlob4Out
     */
    public ArEsArdbcGetBlob4Out ArdbcGetBlob(ArEsArdbcGetBlob4In request) {
        ArEsArdbcGetBlob4Out out = new ArEsArdbcGetBlob4Out();
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            validateClient(request.getControl().getPassword());

            ARDBCPluggable plugin = getARDBCPlugin(pluginName);
            ArdbcGetBlobIn in = (ArdbcGetBlobIn) ApiToRpcMapping.getInstance().fromRPC(request, getARPluginInfo(pluginName));
            //GetBLob is always a Java API call
            AttachmentValue info = plugin.getBLOB(in.getContext(), in.getTableName(), in.getFieldsList(), in.getTransId(), in.getEntryId(), in.getFieldId());

            ArdbcGetBlobOut tempOut = new ArdbcGetBlobOut(info, request.getControl(), null);
            out = (ArEsArdbcGetBlob4Out) ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            LOGGER.error("getBlob() FAIL: " + pluginName, e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("getBlob() FAIL: ", e);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790, 
            		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }

        return out;
    }


    /**
     * This method call is reflected in the pluggable class
     * by the Method: getListEntryWithFields
     *
     * @param request
     * @return ArEsArdbcGlewf4Out
     */
    public ArEsArdbcGlewf4Out ArdbcGlewf(ArEsArdbcGlewf4In request) {
        ArEsArdbcGlewf4Out out = new ArEsArdbcGlewf4Out();
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            validateClient(request.getControl().getPassword());

            ARDBCPluggable plugin = getARDBCPlugin(pluginName);
            // The info is fetched into a local here because fromRPC takes an extra argument,
            // info.isJavaPlugin(), which lets the mapping convert the request differently for Java
            // and non-Java plugins.
            ARPluginInfo info = getARPluginInfo(pluginName);
            ArdbcGlwefIn in = (ArdbcGlwefIn)ApiToRpcMapping.getInstance().fromRPC(request, info, info.isJavaPlugin());
            //Java or RPC API call
            List<Entry> entries = plugin.getListEntryWithFields(in.getContext(), in.getTableName(), in.getFieldsList(),
            										in.getTransId(), in.getQualifier(), in.getSortList(),
            										in.getGetListFields(), in.getStartAt(), in.getMaxRetrieve(),
            										in.getNumMatches());

            // in.getNumMatches() is read again after the plugin call and placed in the reply
            // beside the returned entries, so the same object the plugin received is the one sent
            // back.
            ArdbcGlewfOut tempOut = new ArdbcGlewfOut(request.getControl(),  entries, in.getNumMatches(), null);
            out = (ArEsArdbcGlewf4Out)ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            LOGGER.error("getListEntryWithFields() FAIL: " + pluginName, e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("getListEntryWithFields() FAIL: ", e);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790, 
            		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }

        return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: commit
     *
     * @param request
     * @return ArEsArdbcCommit4Out
     */
    public ArEsArdbcCommit4Out ArdbcCommit(ArEsArdbcCommit4In request) {
        ArEsArdbcCommit4Out out = new ArEsArdbcCommit4Out();
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            validateClient(request.getControl().getPassword());

            ARDBCPluggable plugin = getARDBCPlugin(pluginName);
            ArdbcCommitIn in = (ArdbcCommitIn)ApiToRpcMapping.getInstance().fromRPC(request, getARPluginInfo(pluginName));
            //Commit is always a Java API call
            plugin.commit(in.getContext(), in.getTransId());

            ArdbcCommitOut tempOut = new ArdbcCommitOut(request.getControl(), null);
            out = (ArEsArdbcCommit4Out)ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            LOGGER.error("commit() FAIL: " + pluginName, e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("commit() FAIL: ", e);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790, 
            		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }

        return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: rollback
     *
     * @param request
     * @return ArEsArdbcRollback4Out
     */
    public ArEsArdbcRollback4Out ArdbcRollback(ArEsArdbcRollback4In request) {
       ArEsArdbcRollback4Out out = new ArEsArdbcRollback4Out();
       String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
       try {
           validateClient(request.getControl().getPassword());

           ARDBCPluggable plugin = getARDBCPlugin(pluginName);
           ArdbcRollbackIn in = (ArdbcRollbackIn)ApiToRpcMapping.getInstance().fromRPC(request, getARPluginInfo(pluginName));
           //Rollback is always a Java API call
           plugin.rollback(in.getContext(), in.getTransId());

           ArdbcRollbackOut tempOut = new ArdbcRollbackOut(request.getControl(), null);
           out = (ArEsArdbcRollback4Out)ApiToRpcMapping.getInstance().toRPC(tempOut);
       } catch (ARException e) {
           LOGGER.error("rollback() FAIL: " + pluginName, e);
           out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
       } catch (Throwable e) {
           LOGGER.error("rollback() FAIL: ", e);
           ArStatusList6 status = new ArStatusList6();
           status.value = new ArStatusStruct6[1];
           status.value[0] = new ArStatusStruct6(2, 8790, 
           		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
           out.setStatus(status);
       }

       return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: cancel
     *
     * @param request
     * @return ArEsArdbcCancelQuery4Out
     */
    public ArEsArdbcCancelQuery4Out ArdbcCancelQuery(ArEsArdbcCancelQuery4In request) {
     ArEsArdbcCancelQuery4Out out = new ArEsArdbcCancelQuery4Out();
     String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
     try {
         validateClient(request.getControl().getPassword());

         ARDBCPluggable plugin = getARDBCPlugin(pluginName);
         ArdbcCancelIn in = (ArdbcCancelIn)ApiToRpcMapping.getInstance().fromRPC(request, getARPluginInfo(pluginName));
         //CancelQuery is always a Java API call
         plugin.cancel(in.getContext(), in.getTransId());

         ArdbcCancelOut tempOut = new ArdbcCancelOut(request.getControl(), null);
         out = (ArEsArdbcCancelQuery4Out)ApiToRpcMapping.getInstance().toRPC(tempOut);
     } catch (ARException e) {
         LOGGER.error("cancelQuery() FAIL: " + pluginName, e);
         out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
     } catch (Throwable e) {
         LOGGER.error("cancelQuery() FAIL: ", e);
         ArStatusList6 status = new ArStatusList6();
         status.value = new ArStatusStruct6[1];
         status.value[0] = new ArStatusStruct6(2, 8790, 
         		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
         out.setStatus(status);
     }
     return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: getListForms
     *
     * @param request
     * @return ArEsArdbcGetListForms4Out
     */
    public ArEsArdbcGetListForms4Out ArdbcGetListForms(ArEsArdbcGetListForms4In request) {
        // Unlike the other calls, this one asks every registered plugin and merges the results.
        // One plugin's failure adds its statuses to allstatus and the loop moves on to the next
        // plugin.
        ArEsArdbcGetListForms4Out out = new ArEsArdbcGetListForms4Out();
        List<VendorForm> allforms = new ArrayList<VendorForm>();
        List<StatusInfo> allstatus = new ArrayList<StatusInfo>();

        // Raw Set and Iterator types, so each key needs the String cast below. An empty registry
        // skips the loop and returns empty form and status lists.
        Set keys = mPlugins.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String pluginName = (String) iter.next();

            try {
                // Validated once per plugin inside the loop. With three plugins and a rejected
                // password, no forms are collected and each of the three iterations adds whatever
                // statuses that failure produces.
                validateClient(request.getControl().getPassword());

                ARDBCPluggable plugin = getARDBCPlugin(pluginName);
                ArdbcGetListFormsIn in = (ArdbcGetListFormsIn)ApiToRpcMapping.getInstance().
                									fromRPC(request, getARPluginInfo(pluginName));
                //GetListForms is always a Java API call
                List<VendorForm> forms = plugin.getListForms(in.getContext());
                // If a plugin returns null, addAll throws NullPointerException here, and that
                // plugin's iteration ends with a status 8790 entry from the Throwable handler.
                allforms.addAll(forms);

                LOGGER.info("Got " + (forms != null ? forms.size() : "0") + " from plugin " + pluginName);
                LOGGER.info(forms.toString());
            } catch (ARException e) {
                LOGGER.error("getListForms() FAIL: " + pluginName, e);

                // All statuses from the exception are kept, so one plugin can add several entries.
                allstatus.addAll(e.getLastStatus());
            } catch (Throwable e) {
                LOGGER.error("getListForms() FAIL: " + pluginName, e);

                // Same values as the other handlers, built as an API StatusInfo rather than an RPC
                // struct because it joins allstatus before conversion.
                StatusInfo status = new StatusInfo(2, 8790L, 
                		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
                allstatus.add(status);
            }
        }

        // The collected statuses go in as the reply's status list, so one reply can carry forms
        // from the plugins that answered and errors from those that failed.
        ArdbcGetListFormsOut tempOut = new ArdbcGetListFormsOut(request.getControl(), allforms, allstatus);
        try {
            // Only this conversion can replace the merged result with a single failure status;
            // errors from individual plugins were caught in the loop above.
            out = (ArEsArdbcGetListForms4Out) ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            LOGGER.error("Error occured during the getListForms() plugin call.", e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("getListForms() FAIL: ", e);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790, 
            		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }

        return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method getMultipleFields
     *
     * @param request
     * @return ArEsArdbcGetMultipleFields4Out
     */
    public ArEsArdbcGetMultipleFields4Out ArdbcGetMultipleFields(ArEsArdbcGetMultipleFields4In request) {
        ArEsArdbcGetMultipleFields4Out out = new ArEsArdbcGetMultipleFields4Out();
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            validateClient(request.getControl().getPassword());

        	 ARDBCPluggable plugin = getARDBCPlugin(pluginName);
        	 ArdbcGetMultipleFieldsIn in = (ArdbcGetMultipleFieldsIn)ApiToRpcMapping
        			 .getInstance().fromRPC(request, getARPluginInfo(pluginName));
             //GetMultipleFields is always a Java API call
        	 List<ARVendorField> fields = plugin.getMultipleFields(in.getContext(), in.getSchema());

        	 ArdbcGetMultipleFieldsOut tempOut = new ArdbcGetMultipleFieldsOut(request.getControl(), fields, null);
        	 out = (ArEsArdbcGetMultipleFields4Out)ApiToRpcMapping.getInstance().toRPC(tempOut);
         } catch (ARException e) {
             LOGGER.error("getMultupleFields() FAIL: " + pluginName, e);
             out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
         } catch (Throwable e) {
             LOGGER.error("getMultipleFields() FAIL: ", e);
	         ArStatusList6 status = new ArStatusList6();
	         status.value = new ArStatusStruct6[1];
	         status.value[0] = new ArStatusStruct6(2, 8790, 
	         		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
	         out.setStatus(status);
         }

         return out;
    }

    /**
     * This method call is reflected in the pluggable class
     * by the Method: getEntryStatistics
     *
     * @param request
     * @return ArEsArdbcGetEntryStatistics4Out
     */
    public ArEsArdbcGetEntryStatistics4Out ArdbcGetEntryStatistics(ArEsArdbcGetEntryStatistics4In request) {
        ArEsArdbcGetEntryStatistics4Out out = new ArEsArdbcGetEntryStatistics4Out();
        String pluginName = ApiToRpcMapping.getInstance().getEncodedString(request.getVendorName().value);
        try {
            validateClient(request.getControl().getPassword());

            ARDBCPluggable plugin = getARDBCPlugin(pluginName);
            ARPluginInfo info = getARPluginInfo(pluginName);
            // As in ArdbcGlewf, the isJavaPlugin flag tells fromRPC which way to convert the
            // request.
            ArdbcGetEntryStatisticsIn in = (ArdbcGetEntryStatisticsIn)ApiToRpcMapping.getInstance().
            												fromRPC(request, info, info.isJavaPlugin());
            //Java or RPC API call
            List<StatisticsResultInfo> stats = plugin.getEntryStatistics(in.getContext(), in.getTableName(), in.getFieldsList(),
            															in.getTransId(), in.getQualifier(), in.getTarget(),
												            		    in.getStatistic(), in.getGroupByList());

            ArdbcGetEntryStatisticsOut tempOut = new ArdbcGetEntryStatisticsOut(request.getControl(), stats, null);
            out = (ArEsArdbcGetEntryStatistics4Out)ApiToRpcMapping.getInstance().toRPC(tempOut);
        } catch (ARException e) {
            LOGGER.error("getEntryStatistics() FAIL: " + pluginName, e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("getEntryStatistics() FAIL: ", e);

           	ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8790, 
        		CatalogReader.getInstance().getMessage(8790), e.getLocalizedMessage());
            out.setStatus(status);
        }

        return out;
    }

    @Override
    public List<StatusInfo> onEvent(ARPluginContext context, int eventId) {
        List<StatusInfo> status = new ArrayList<StatusInfo>();

        Collection<PluginEnvelope> plugins = mPlugins.values();
        Iterator<PluginEnvelope> iter = plugins.iterator();
        while (iter.hasNext()) {
        	PluginEnvelope env = iter.next();
        	try {
        		// Set before each call so the single shared context describes the plugin being
        		// called, not the one before it.
        		context.setPluginInfo(env.mPluginInfo);
        		env.mPlugin.onEvent(context, eventId);
        	}
        	catch (ARException e) {
        		// Only ARException is caught, so one plugin's failure does not stop the rest. Any
        		// other Throwable leaves the loop and reaches the caller, and later plugins are
        		// skipped.
        		status.addAll(e.getLastStatus());
        	}
        }

        return status;
    }

    @Override
    void terminatePlugins(ARPluginContext context) {
        Collection<PluginEnvelope> plugins = mPlugins.values();
        Iterator<PluginEnvelope> iter = plugins.iterator();
        while (iter.hasNext()) {
            PluginEnvelope env = iter.next();
            try {
                context.setPluginInfo(env.mPluginInfo);
                env.mPlugin.terminate(context);
            }
            catch (ARException e) {
                // Logged as a warning with catalog message 8794, the plugin name and the current
                // thread id. The loop then continues, so one failed termination does not stop the
                // others.
                LOGGER.warn(CatalogReader.getInstance().getMessage(8794) + 
                		env.getPluginName() + " for thread Id: " + Thread.currentThread().getId(), e);
            }
        }
    }

}
