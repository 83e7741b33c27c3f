/*
 * Holds Filter API plugins in a concurrent map and sends each incoming Filter API RPC call to the
 * plugin whose key equals the encoded service name. ARFilterApiCall checks the client password
 * with the inherited validateClient, converts the RPC values into Value objects, calls the
 * plugin's filterAPICall, and converts its results back using the current thread's remote host
 * charset. Failures go back as entries in the output's status list instead of being thrown.
 * onEvent and terminatePlugins walk every registered envelope, setting the shared context's plugin
 * info before each plugin call.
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
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Repository of Filter API plugins. Incoming Filter API calls are routed
 * to the plugin registered under the requested service name.
 */
public class ARFilterAPIPluginRepository extends ARPluginRepository {

    private static Logger LOGGER = Logger.getLogger(ARFilterAPIPluginRepository.class);

    /**
     * Envelopes keyed by id; ARFilterApiCall looks up only by the encoded service name, so a
     * plugin is reachable there only if addPlugin was given that same encoded string.
     */
    protected ConcurrentHashMap<String, PluginEnvelope> mPlugins;

    ARFilterAPIPluginRepository() {
        mPlugins = new ConcurrentHashMap<String, PluginEnvelope>();
    }

    /**
     * Always returns an output object; when no plugin matches, the password is rejected or the
     * plugin fails, the status list holds the error and no values are returned.
     */
    public ArEsFilterApi4Out ARFilterApiCall(ArEsFilterApi4In inArgs) {

        ArEsFilterApi4Out out = new ArEsFilterApi4Out();

        // The encoded name serves both as the lookup key and as the id in every log line and error
        // status below.
        String id = ApiToRpcMapping.getInstance().getEncodedString(inArgs.getServiceName().value);

        ARFilterAPIPluggable plugin = null;
        ARPluginInfo info = null;

        try {
            PluginEnvelope envelope = mPlugins.get(id);

            if (envelope != null) {
                plugin = (ARFilterAPIPluggable) envelope.mPlugin;
                info = envelope.mPluginInfo;
            }
        } finally {

        }

        // Unknown service: returns a one-entry status built from catalog message 8755 and the id,
        // before any password check or value conversion.
        if (plugin == null) {
            ARException exc = new ARException();
            LOGGER.error("ARFilterApiCall FAIL " + id, exc);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8755, CatalogReader.getInstance().getMessage(8755), id);
            out.setStatus(status);
            return out;
        }

        LOGGER.trace("getting the value list from incoming arguments before filterAPIcall to " + id);

        ArValueStruct[] valList = inArgs.getInValues().value;
        ArrayList<Value> values = new ArrayList<Value>();

        // The password is checked before any conversion, so a mismatch throws ARException to the
        // first catch and the plugin is never called.
        try {
            validateClient(inArgs.getControl().getPassword());

            // Converted values keep the RPC order, so three incoming values become list entries 0,
            // 1 and 2.
            for (int i = 0; i < valList.length; i++) {
                values.add(i, ValueObjectFactory.getValueObject(valList[i]));
            }

            LOGGER.trace("mapped fromRpc in, calling filterAPI to " + id);

            // The plugin's context is built from the request's control plus this envelope's plugin
            // info.
            List<Value> inVals = plugin.filterAPICall(ApiToRpcMapping.getInstance().getContextFromControl(inArgs.getControl(), info), values);

            LOGGER.trace("after filterAPI returned from " + id);

            ArValueList returnValueList = null;
            // A null result from the plugin gives an empty value list, not an error.
            if (inVals != null) {
                ArValueStruct[] rpcVals = new ArValueStruct[inVals.size()];

                for (int i = 0; i < rpcVals.length; i++) {
                    rpcVals[i] = ValueObjectFactory.setValueObject(inVals.get(i), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
                }

                returnValueList = new ArValueList(rpcVals);
            } else {
                returnValueList = new ArValueList();
            }

            // On success the output repeats the incoming control and carries an empty status list.
            out = new ArEsFilterApi4Out(inArgs.getControl(), returnValueList, new ArStatusList6());

            LOGGER.trace("after mapping toRpc out for after filterAPIcall from " + id);

        } catch (ARException e) {
            // An ARException keeps its own status list, converted to the RPC form.
            LOGGER.error("ARFilterApiCall FAILs in plugin: " + id, e);
            out.setStatus(ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(e.getLastStatus()));
        } catch (Throwable e) {
            LOGGER.error("ARFilterApiCall FAILs in plugin: " + id, e);
            ArStatusList6 status = new ArStatusList6();
            status.value = new ArStatusStruct6[1];
            status.value[0] = new ArStatusStruct6(2, 8753, CatalogReader.getInstance().getMessage(8753), id);
            out.setStatus(status);
        }

        return out;
    }


    /**
     * A second call with the same id replaces the earlier envelope; the asserts run only when
     * assertions are enabled.
     */
    @Override
    void addPlugin(String inID, PluginEnvelope inPlugin) throws ARException {
        assert (inID != null);
        assert (inPlugin != null);
        assert (inPlugin.mPlugin != null);
        mPlugins.put(inID, inPlugin);
    }

    @Override
    PluginEnvelope getPlugin(String inID) {
        return mPlugins.get(inID);
    }

    /**
     * Only ARException statuses are collected, and the loop goes on to the next plugin; any other
     * exception leaves the loop and the method. The caller's context ends up holding the last
     * plugin's info.
     */
    @Override
    public List<StatusInfo> onEvent(ARPluginContext inContext, int inEventID) {
        // This is the common method called by outside clients who want to fire a plugin event
        PluginEnvelope plugin;
        ArrayList<StatusInfo> statusList = new ArrayList<StatusInfo>();

        // Call onEvent on each plugin in the repository
        for (Iterator<PluginEnvelope> i = mPlugins.values().iterator(); i.hasNext();) {
            plugin = i.next();
            StringBuilder evtString = new StringBuilder();
            try {
                inContext.setPluginInfo(plugin.mPluginInfo);
                evtString.append(plugin.mPluginInfo.getName()).append("; version: ").append(plugin.mPluginInfo.getVersion()).append("; eventId = ").append(inEventID);
                LOGGER.debug("calling " + evtString.toString());
                plugin.mPlugin.onEvent(inContext, inEventID);
            } catch (ARException pluginException) {
                statusList.addAll(pluginException.getLastStatus());
            }
        }
        return statusList;
    }

    @Override
    void terminatePlugins(ARPluginContext inContext) {
        PluginEnvelope plugin;
        // Terminate every plugin in the repository
        for (Iterator<PluginEnvelope> i = mPlugins.values().iterator(); i.hasNext();) {
            plugin = i.next();
            try {
                inContext.setPluginInfo(plugin.mPluginInfo);
                plugin.mPlugin.terminate(inContext);
            } catch (ARException pluginException) {
                LOGGER.warn(CatalogReader.getInstance().getMessage(8794) + plugin.getPluginName() + " for thread Id: " + Thread.currentThread().getId(), pluginException);
            }
        }
    }
}
