package com.zaldetra.arsys.server.binding.rpc.plugin;

import com.zaldetra.arsys.arrpc.ArCompoundSchemaList12;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4Out;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4In;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4Out;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.server.binding.rpc.plugin.mapping.PluginRpcDomainConverter;
import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;
import com.zaldetra.arsys.server.domain.pool.Pool;
import com.zaldetra.arsys.server.domain.service.ARDBCPluginService;
import com.zaldetra.arsys.server.domain.service.AREAPluginService;
import com.zaldetra.arsys.server.domain.service.FilterAPIPluginService;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.PluginType;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.PluginArmMonitor;
import com.zaldetra.arsys.server.internal.aspects.PluginStatisticsAspect;
import com.zaldetra.arsys.services.v1.extension.FilterExtensionContext;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;
import org.slf4j.Logger;

/**
 * RPC calls to plugins for filter API, list forms, multiple fields and transaction
 * commit/rollback, each wrapped with optional ARM monitoring.
 */
public class PluginServiceRPCImpl implements ARDBCPluginService, AREAPluginService, FilterAPIPluginService, AllConfigurationChangeListener
{
    private static Logger logger;

    /**
     * Builds every request parameter object and converts every reply back to domain values.
     */
    private final PluginRpcDomainConverter rpcConverter;

    /**
     * Used for list forms, multiple fields, commit and rollback. The two timeouts below apply only
     * to the filter API.
     */
    private int pluginDefaultTimeout;
    private int filterApiTimeout;
    private int ftsFilterApiTimeout;

    /**
     * The RPC call of the filter API. FTS plugins use their own timeout, and the internal
     * FTS plugins are served by the remote FTS plugin.
     */
    private static final List invoke_aroundBody0(
            final PluginServiceRPCImpl service,
            final InternalCallContext context,
            final FilterExtensionContext filterContext,
            final String pluginName,
            final List input,
            final JoinPoint jp) {
        try {
            List result = null;
            PluginIdentification pluginId = service.getPluginIdentification(pluginName);
            PluginServerIdentification serverId = pluginId.getServerId();
            // lookup our connection pool
            Pool<PluginClient> pool = service.getConnectionPool(serverId);
            if (pool != null) {
                // checkOut runs before the try, so if it throws there is nothing to check in. A
                // null client skips the call and leaves result null.
                PluginClient client = pool.checkOut();
                try {
                    String remotePluginName = pluginId.getPluginName();
                    if (client != null) {
                        // Only "ARSYS.ARF.FTS" and names starting with "ARINTERNAL.FTS." get
                        // ftsFilterApiTimeout; every other plugin gets filterApiTimeout.
                        // pluginName must not be null: the equals test passes for null, and
                        // startsWith then throws, which leaves through rethrow$.
                        if (!"ARSYS.ARF.FTS".equals(pluginName) && !pluginName.startsWith("ARINTERNAL.FTS.")) {
                            client.getPluginRpcCallContext().setTimeOutSetting(service.filterApiTimeout);
                        } else {
                            client.getPluginRpcCallContext().setTimeOutSetting(service.ftsFilterApiTimeout);
                            if (pluginName.startsWith("ARINTERNAL.FTS.")) {
                                // Any internal FTS name is sent to the remote side under the one
                                // shared name. For example, "ARINTERNAL.FTS.X" goes out as
                                // "ARSYS.ARF.FTS". "ARSYS.ARF.FTS" itself keeps its name from the
                                // plugin identification.
                                remotePluginName = "ARSYS.ARF.FTS";
                            }
                        }
                        ArEsFilterApi4In params = new ArEsFilterApi4In();
                        // The target server password is fetched in decrypted form on every call
                        // and goes into the request with the remote plugin name.
                        service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId),
                                remotePluginName, input, params);
                        ArEsFilterApi4Out results = new ArEsFilterApi4Out();
                        // arCall hands back the client to keep using, and the finally block checks
                        // in whatever client holds afterwards, so the reassignment must stay. The
                        // name passed here is the local plugin name, not remotePluginName.
                        client = service.arCall(pool, client, 13, params, results, false, pluginName);
                        // Messages are copied into the context only after verifyStatus returns. If
                        // it throws, none of the reply's messages reach the context.
                        service.verifyStatus(results.getStatus());
                        SortedSet messages = service.getMessages(results.getStatus());
                        context.getMessages().addAll(messages);
                        result = service.rpcConverter.fromRpcArValueListToList(results.getOutValues());
                    }
                } finally {
                    // MUST put the connection back into the pool!
                    if( null != client )
                        pool.checkIn(client);
                }
            }
            // null is returned when the server has no connection pool or no client could be
            // checked out.
            return result;
        } catch (Throwable e) {
            // Every Throwable, checked or not, leaves through rethrow$, so callers need not
            // declare checked exceptions.
            throw rethrow$(e);
        }
    }

    private static final Object invoke_aroundBody1$advice(
            final PluginServiceRPCImpl service,
            final InternalCallContext context,
            final FilterExtensionContext filterContext,
            final String pluginName,
            final List input,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint) {
        // ARM monitoring around the call
        Object ret = null;
        // Monitoring runs only when enabled and the join point carries at least two arguments.
        // Otherwise the call below runs unmonitored with the same result.
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 2)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            String pluginNameString = "Unknown";
            // The ARM transaction is named after the second join point argument when it is a
            // String; any other type is recorded as "Unknown".
            Object obj = proceedingJoinPoint.getArgs()[1];
            if (obj instanceof String) {
                pluginNameString = (String) obj;
            }

            // The transaction is started before the call and stopped once, GOOD on return. On any
            // Throwable it is stopped as FAIL with the message, and the same Throwable is rethrown
            // unchanged.
            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ARFilter, pluginNameString);
            try {
                armTransaction.start();
                ret = invoke_aroundBody0(service, context, filterContext, pluginName, input, proceedingJoinPoint);
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        return invoke_aroundBody0(service, context, filterContext, pluginName, input, proceedingJoinPoint);
    }

    private static final Object getListForms_aroundBody3$advice(
            final PluginServiceRPCImpl service,
            final InternalCallContext clientContext,
            final Pool<PluginClient> pool,
            PluginClient client,
            final PluginServerIdentification targetServer,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint,
            final PluginServiceRPCImpl pluginService) {
        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 3)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            // For list forms the plugin name comes from the third argument, looked up by its
            // server identification. Anything else is recorded as "Unknown".
            Object obj = proceedingJoinPoint.getArgs()[2];
            String pluginName = "Unknown";
            if (obj instanceof PluginServerIdentification) {
                PluginServerIdentification serverIdentification = (PluginServerIdentification) obj;
                pluginName = pluginService.findPluginNameByServerID(serverIdentification);
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
            try {
                armTransaction.start();
                ret = getListForms_aroundBody2(service, clientContext, pool, client, targetServer, proceedingJoinPoint);
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        return getListForms_aroundBody2(service, clientContext, pool, client, targetServer, proceedingJoinPoint);
    }
    
    
    /**
     * The RPC call of getListForms. The plugin returns an "ArCompoundSchemaList12",
     * which is converted to the list of vendor forms returned by this method.
     */
    private static final Collection<VendorForm> getListForms_aroundBody2(
            final PluginServiceRPCImpl service,
            final InternalCallContext clientContext,
            final Pool<PluginClient> pool,
            PluginClient client,
            final PluginServerIdentification targetServer,
            final JoinPoint jp) {
        try {
            List<VendorForm> fetchedValues = null;
            ArEsArdbcGetListForms4In params = new ArEsArdbcGetListForms4In(service.rpcConverter.toRpcArEsControlStruct((CallContext) clientContext,
                    service.getDecryptedTargetPassword(targetServer)));

            ArEsArdbcGetListForms4Out results = new ArEsArdbcGetListForms4Out();
            // The caller supplies both pool and client. This method neither checks a client out
            // nor checks one in, and it does not test client for null before setting the timeout.
            client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
            client = service.arCall(pool, client, 11, params, results, false, null);
            ArCompoundSchemaList12 schemas = results.getSchema();
            int len = 0;
            if (schemas != null && schemas.getValue() != null) {
                len = schemas.getValue().length;
            }
            // The reply status is checked only when no schemas came back. When at least one schema
            // is returned, the status is not verified, and the list is converted as is.
            if (len == 0)
            {
                // no schemas returned - shouldn't normally happen
                // so give the status error a chance to be reported...
                // resulting in an Exception being thrown by verifyStatus()
                service.verifyStatus(results.getStatus());
            }

            // The converter receives schemas as returned, which may be null when verifyStatus did
            // not throw.
            fetchedValues = service.rpcConverter.fromRpcArVendorFormList12(schemas);
            return fetchedValues;
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

    private static final Object getMultipleFields_aroundBody5$advice(
            final PluginServiceRPCImpl service,
            final InternalCallContext clientContext,
            VendorForm form,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint) {

        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 2)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            Object obj = proceedingJoinPoint.getArgs()[1];
            String pluginName = "Unknown";
            // The second argument may be a VendorForm, whose vendor name is used, or a plain
            // String. Any other type is recorded as "Unknown".
            if (obj instanceof VendorForm) {
                VendorForm vf = (VendorForm) obj;
                pluginName = vf.getVendorName();
            } else if (obj instanceof String) {
                pluginName = (String) obj;
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
            try {
                armTransaction.start();
                ret = getMultipleFields_aroundBody4(service, clientContext, form, proceedingJoinPoint);
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        return getMultipleFields_aroundBody4(service, clientContext, form, proceedingJoinPoint);
    }

    /**
     * The RPC call of getMultipleFields.
     */
    private static final List getMultipleFields_aroundBody4(
            final PluginServiceRPCImpl service,
            final InternalCallContext clientContext,
            final VendorForm form,
            final JoinPoint jp) {
        try {
            List returnList = null;
            // form must not be null. Its vendor name selects the plugin, and through it the server
            // and pool.
            String pluginName = form.getVendorName();
            PluginIdentification pluginId = service.getPluginIdentification(pluginName);
            PluginServerIdentification serverId = pluginId.getServerId();
            // lookup our connection pool
            Pool<PluginClient> pool = service.getConnectionPool(serverId);
            if (pool != null) {
                PluginClient client = null;
                try {
                    // Unlike the filter API path, checkOut runs inside the try. client starts as
                    // null, so the finally block's null test covers a checkOut that throws.
                    client = pool.checkOut();
                    if (client != null) {
                        client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
                        ArEsArdbcGetMultipleFields4In params = new ArEsArdbcGetMultipleFields4In();

                        service.rpcConverter.toRpc((CallContext) clientContext, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, params);

                        ArEsArdbcGetMultipleFields4Out results = new ArEsArdbcGetMultipleFields4Out();
                        client = service.arCall(pool, client, 12, params, results, false, pluginName);
                        service.verifyStatus(results.getStatus());

                        // no exception thrown, so all went OK, convert the outputs
                        returnList = service.rpcConverter.fromRpc(results);
                    }
                } finally {
                    // MUST put the connection back into the pool!
                    if( null != client )
                        pool.checkIn(client);
                }
            }
            // null is returned when there is no pool for the plugin's server or checkOut yields no
            // client.
            return returnList;
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

    private static final Object commit_aroundBody7$advice(
            final PluginServiceRPCImpl service,
            final CallContext context, final String pluginName, final int tranId,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint) {
        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 2)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            Object obj = proceedingJoinPoint.getArgs()[1];
            String pluginNameString = "Unknown";
            if (obj instanceof VendorForm) {
                VendorForm vf = (VendorForm) obj;
                pluginNameString = vf.getVendorName();
            } else if (obj instanceof String) {
                pluginNameString = (String) obj;
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginNameString);
            try {
                armTransaction.start();
                commit_aroundBody6(service, context, pluginName, tranId, proceedingJoinPoint);
                // commit returns nothing, so the monitored path returns null, just like the
                // unmonitored path below.
                ret = null;
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        commit_aroundBody6(service, context, pluginName, tranId, proceedingJoinPoint);
        return null;
    }

    /**
     * The RPC call of commit. Failures of the call are logged, not thrown.
     */
    private static final void commit_aroundBody6(
            final PluginServiceRPCImpl service,
            final CallContext context, final String pluginName, final int tranId,
            final JoinPoint jp) {
        try {
            // pluginName must resolve to an identification; its server id picks the pool. tranId
            // is passed through to the request unchanged.
            PluginIdentification pluginId = service.getPluginIdentification(pluginName);
            PluginServerIdentification serverId = pluginId.getServerId();
            // lookup our connection pool
            Pool<PluginClient> pool = service.getConnectionPool(serverId);
            if (pool != null) {
                PluginClient client = pool.checkOut();
                try {
                    if (client != null) {
                        client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
                        ArEsArdbcCommit4In params = new ArEsArdbcCommit4In();
                        ArEsArdbcCommit4Out results = new ArEsArdbcCommit4Out();
                        service.rpcConverter.toRpc(context, service.getDecryptedTargetPassword(serverId),
                                pluginId.getPluginName(), tranId, params);
                        client = service.arCall(pool, client, 8, params, results, false, pluginName);
                        service.verifyStatus(results.getStatus());
                    }
                } catch (Throwable e) {
                    logger.warn("Error while committing transaction " + tranId + " for plugin " + pluginName);
                    logger.warn(e.getMessage());
                } finally {
                    // MUST put the connection back into the pool!
                    if( null != client )
                        pool.checkIn(client);
                }
            }
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

    private static final Object rollback_aroundBody9$advice(
            final PluginServiceRPCImpl service,
            final CallContext context, final String pluginName, final int tranId,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint) {

        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 2)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            Object obj = proceedingJoinPoint.getArgs()[1];
            String pluginNameString = "Unknown";
            if (obj instanceof VendorForm) {
                VendorForm vf = (VendorForm) obj;
                pluginNameString = vf.getVendorName();
            } else if (obj instanceof String) {
                pluginNameString = (String) obj;
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginNameString);
            try {
                armTransaction.start();
                rollback_aroundBody8(service, context, pluginName, tranId, proceedingJoinPoint);
                // rollback returns nothing, so null is returned on both paths.
                ret = null;
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
       rollback_aroundBody8(service, context, pluginName, tranId, proceedingJoinPoint);
       return null;
    }

    /**
     * The RPC call of rollback. Failures of the call are logged, not thrown.
     */
    private static final void rollback_aroundBody8(
            final PluginServiceRPCImpl service,
            final CallContext context, final String pluginName, final int tranId,
            final JoinPoint jp) {
        try {
            // Same lookup order as commit: plugin identification, then server id, then connection
            // pool.
            PluginIdentification pluginId = service.getPluginIdentification(pluginName);
            PluginServerIdentification serverId = pluginId.getServerId();
            // lookup our connection pool
            Pool<PluginClient> pool = service.getConnectionPool(serverId);
            if (pool != null) {
                PluginClient client = pool.checkOut();
                try {
                    if (client != null) {
                        client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
                        ArEsArdbcRollback4In params = new ArEsArdbcRollback4In();
                        ArEsArdbcRollback4Out results = new ArEsArdbcRollback4Out();
                        service.rpcConverter.toRpc(context, service.getDecryptedTargetPassword(serverId),
                                pluginId.getPluginName(), tranId, params);
                        client = service.arCall(pool, client, 8, params, results, false, pluginName);
                        service.verifyStatus(results.getStatus());
                    }
                } catch (Throwable e) {
                    logger.warn("Error while rolling back transaction " + tranId + " for plugin " + pluginName);
                    logger.warn(e.getMessage());
                } finally {
                    // MUST put the connection back into the pool!
                    if( null != client )
                        pool.checkIn(client);
                }
            }
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

}
