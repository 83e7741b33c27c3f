package com.zaldetra.arsys.server.binding.rpc.plugin;

import com.zaldetra.arsys.arrpc.ArEsArdbcSet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4Out;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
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
import java.util.Date;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * Plugin services for filter API, ARDBC and AREA plugins, carried over RPC. Each call checks a
 * client out of the pool for the plugin's server and always checks it back in.
 */
public class PluginServiceRPCImpl
    implements FilterAPIPluginService, ARDBCPluginService, AREAPluginService, AllConfigurationChangeListener
{
    private final PluginRpcDomainConverter rpcConverter;

    /**
     * Timeout applied to every client checked out of a pool before each plugin call.
     */
    private int pluginDefaultTimeout;

    /**
     * Join-point descriptors for the monitored methods, assigned once by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;

    /**
     * Sends one entry update to the vendor form's plugin over RPC, using a pooled client for that
     * plugin's server. A null output status is not inspected here, and verifyStatus decides the
     * outcome.
     */
    private static final void setEntry_aroundBody20( PluginServiceRPCImpl serviceImpl, InternalCallContext context, VendorForm form, String entryId, Entry entry, Date getTimestamp, JoinPoint point )
    {
        try {
            int tranId = serviceImpl.getTransactionId();
            String pluginName = form.getVendorName();
            PluginIdentification pluginId = serviceImpl.getPluginIdentification( pluginName );
            PluginServerIdentification pluginSvrId = pluginId.getServerId();
            Pool<PluginClient> pluginPool = serviceImpl.getConnectionPool( pluginSvrId );
            // If no pool exists for the plugin server, or checkOut yields null, no request is sent
            // and the method returns without error.
            if ( pluginPool != null ) {
                PluginClient rpcClient = null;
                try {
                    rpcClient = pluginPool.checkOut();
                    if ( rpcClient != null ) {
                        // Pooled clients are reused, so the timeout is set again on every checkout
                        // rather than relying on an earlier caller's setting.
                        rpcClient.getPluginRpcCallContext().setTimeOutSetting( serviceImpl.pluginDefaultTimeout );

                        ArEsArdbcSet4In input = new ArEsArdbcSet4In();
                        serviceImpl.rpcConverter.toRpc( (CallContext) context, serviceImpl.getDecryptedTargetPassword( pluginSvrId ), pluginId.getPluginName(), form, entry, getTimestamp, tranId, input );

                        ArEsArdbcSet4Out output = new ArEsArdbcSet4Out();
                        // The transaction id is recorded against the plugin name before the call,
                        // so the mapping exists even if arCall or verifyStatus throws.
                        serviceImpl.addToTransactionMap( tranId, pluginName );

                        // The client returned by arCall replaces the checked-out one, and the
                        // finally block checks in whichever client is current at that point. Keep
                        // this reassignment, or a client that arCall substituted would never
                        // return to the pool.
                        rpcClient = serviceImpl.arCall( pluginPool, rpcClient, 4, input, output, false, pluginName );
                        serviceImpl.verifyStatus( output.getStatus() );
                    }
                } finally {
                    if ( rpcClient != null ) {
                        pluginPool.checkIn( rpcClient );
                    }
                }
            }
        } catch ( Throwable undeclared ) {
            // Catching Throwable and rethrowing through sneakyThrow lets checked exceptions, such
            // as the ARException the public method declares, pass through this helper unchanged
            // and without wrapping.
            throw sneakyThrow( undeclared );
        }
    }

    /**
     * Around advice for setEntry. It wraps the body in an ARM transaction of type ODBC, keyed by
     * plugin name.
     */
    private static final Object setEntry_aroundBody21$advice(PluginServiceRPCImpl serviceImpl, InternalCallContext context, VendorForm form, String entryId, Entry entry, Date getTimestamp, JoinPoint thisJoinPoint, PluginStatisticsAspect aspectInstance, ProceedingJoinPoint proceedingPoint) {
        Object ret = null;
        // Monitoring is used only when enabled and when at least two arguments exist, because
        // argument 1 is read to name the plugin. Otherwise the body runs with no ARM transaction.
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && proceedingPoint.getArgs().length >= 2) {
            final PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            final Object obj = proceedingPoint.getArgs()[1];
            // Argument 1 names the plugin if it is a VendorForm (its vendor name) or a String. Any
            // other type is recorded as "Unknown".
            String pluginName = "Unknown";
            if (obj instanceof VendorForm) {
                pluginName = ((VendorForm) obj).getVendorName();
            }
            else if (obj instanceof String) {
                pluginName = (String) obj;
            }
            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
            try {
                armTransaction.start();
                setEntry_aroundBody20(serviceImpl, context, form, entryId, entry, getTimestamp, proceedingPoint);
                ret = null;
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            }
            catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        setEntry_aroundBody20(serviceImpl, context, form, entryId, entry, getTimestamp, proceedingPoint);
        return null;
    }

    /**
     * Asks the fixed plugin whether a sync is needed. It sends an empty property map and reads one
     * integer property from the reply.
     */
    private static final boolean syncNeeded_aroundBody22(PluginServiceRPCImpl serviceImpl, InternalCallContext context, JoinPoint point) {
        try {
            // The plugin name is fixed here, and the monitoring advice records this call under the
            // same name.
            String pluginName = "AREA";
            PluginIdentification pluginId = serviceImpl.getPluginIdentification( pluginName );
            PluginServerIdentification pluginSvrId = pluginId.getServerId();
            Pool<PluginClient> pluginPool = serviceImpl.getConnectionPool( pluginSvrId );
            if ( pluginPool != null ) {
                PluginClient rpcClient = null;
                try {
                    rpcClient = pluginPool.checkOut();
                    if ( rpcClient != null ) {
                        rpcClient.getPluginRpcCallContext().setTimeOutSetting( serviceImpl.pluginDefaultTimeout );

                        ArEsRequest4In input = new ArEsRequest4In();
                        ObjectPropertyMap props = new ObjectPropertyMap();
                        int operation = 2;
                        serviceImpl.rpcConverter.toRpc( (CallContext) context, serviceImpl.getDecryptedTargetPassword( pluginSvrId ), pluginId.getPluginName(), operation, props, input );

                        ArEsRequest4Out output = new ArEsRequest4Out();
                        rpcClient = serviceImpl.arCall( pluginPool, rpcClient, 1, input, output, false, pluginName );
                        serviceImpl.verifyStatus( output.getStatus() );

                        // Check if sync is needed
                        ObjectPropertyMap returnedMap = serviceImpl.rpcConverter.fromRpcArPropListToObjectPropertyMap( output.getProps() );
                        // A missing property means no sync is needed. Otherwise any nonzero
                        // integer means true, for example 1 gives true and 0 gives false.
                        Value syncNeededValue = returnedMap.get( new MiscPropertyName( 8, DataType.INTEGER ) );
                        if ( syncNeededValue == null ) {
                            return false;
                        } else {
                            int syncNeededInt = syncNeededValue.getIntValue();
                            return ( syncNeededInt != 0 );
                        }
                    }
                } finally {
                    if ( rpcClient != null ) {
                        pluginPool.checkIn( rpcClient );
                    }
                }
            }

            // Reached only when there is no pool or no client was checked out, so both cases
            // report that no sync is needed.
            return false;
        } catch ( Throwable undeclared ) {
            throw sneakyThrow( undeclared );
        }
    }

    /**
     * Around advice for syncNeeded. It times the body as an ARM transaction when monitoring is
     * enabled.
     */
    private static final Object syncNeeded_aroundBody23$advice(PluginServiceRPCImpl serviceImpl, InternalCallContext context, JoinPoint thisJoinPoint, PluginStatisticsAspect aspectInstance, ProceedingJoinPoint proceedingPoint) {
        Object ret = null;
        if (!PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance)) {
            // The boolean result is boxed because the around-advice wrapper returns Object.
            return Conversions.booleanObject(syncNeeded_aroundBody22(serviceImpl, context, proceedingPoint));
        }
        final PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
        // Calls are recorded as AREA transactions under the same fixed name the body uses.
        ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.AREA, "AREA");
        try {
            armTransaction.start();
            ret = Conversions.booleanObject(syncNeeded_aroundBody22(serviceImpl, context, proceedingPoint));
            armTransaction.stop(CompletionStatus.GOOD);
            return ret;
        }
        catch (Throwable t) {
            armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
            throw t;
        }
    }

    /**
     * Body of verifyLogin(context).
     */
    private static final ObjectPropertyMap verifyLogin_aroundBody24(PluginServiceRPCImpl serviceImpl, InternalCallContext context, JoinPoint point) {
        try {
            // Unpacks the caller's credentials and client details from the context and passes them
            // to the explicit-argument verifyLogin overload.
            InternalCallContext internalContext = context;
            String username = internalContext.getUser();
            String password = internalContext.getPassword();
            String authString = internalContext.getAuthString();
            String ipAddress = internalContext.getClientIPAddress();
            int clientType = internalContext.getClientType().value();
            return serviceImpl.verifyLogin( internalContext, username, password, authString, ipAddress, clientType );
        } catch ( Throwable undeclared ) {
            throw sneakyThrow( undeclared );
        }
    }

    /**
     * Around advice for verifyLogin. It times the body as an ARM transaction when monitoring is
     * enabled.
     */
    private static final Object verifyLogin_aroundBody25$advice(PluginServiceRPCImpl serviceImpl, InternalCallContext context, JoinPoint thisJoinPoint, PluginStatisticsAspect aspectInstance, ProceedingJoinPoint proceedingPoint) {
        Object ret = null;
        if (!PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance)) {
            // With monitoring disabled the body runs directly and no ARM transaction is created.
            return verifyLogin_aroundBody24(serviceImpl, context, proceedingPoint);
        }
        final PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
        ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.AREA, "AREA");
        try {
            armTransaction.start();
            ret = verifyLogin_aroundBody24(serviceImpl, context, proceedingPoint);
            armTransaction.stop(CompletionStatus.GOOD);
            return ret;
        }
        catch (Throwable t) {
            armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
            throw t;
        }
    }

    /**
     * Builds one static join-point descriptor per monitored method. It must run before any advice
     * reads the ajc$tjp fields. In each signature the modifier string follows
     * java.lang.reflect.Modifier, so "1" is public and "2" is private.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory( "PluginServiceRPCImpl.java", PluginServiceRPCImpl.class );
        ajc$tjp_0 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "invoke", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.services.v1.extension.FilterExtensionContext:java.lang.String:java.util.List", "context:filterContext:pluginName:input", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List" ), 456 );
        ajc$tjp_1 = factory.makeSJP( "method-execution", factory.makeMethodSig( "2", "getListForms", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.server.domain.pool.Pool:com.zaldetra.arsys.server.binding.rpc.plugin.PluginClient:com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification", "context:pool:client:serverId", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Collection" ), 566 );
        ajc$tjp_10 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "setEntry", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:java.lang.String:com.zaldetra.arsys.domain.entry.Entry:java.util.Date", "context:form:entryId:entry:getTimestamp", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 1111 );
        ajc$tjp_11 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "syncNeeded", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "boolean" ), 1158 );
        ajc$tjp_12 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "verifyLogin", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.properties.ObjectPropertyMap" ), 1215 );
        ajc$tjp_2 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "getMultipleFields", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm", "context:form", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List" ), 638 );
        ajc$tjp_3 = factory.makeSJP( "method-execution", factory.makeMethodSig( "2", "commit", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:pluginName:tranId", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 747 );
        ajc$tjp_4 = factory.makeSJP( "method-execution", factory.makeMethodSig( "2", "rollback", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:pluginName:tranId", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 813 );
        ajc$tjp_5 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "createEntry", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:com.zaldetra.arsys.domain.entry.Entry", "context:form:entry", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String" ), 859 );
        ajc$tjp_6 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "deleteEntry", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:java.lang.String", "context:form:entryId", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 908 );
        ajc$tjp_7 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "getBLOB", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:java.lang.String:int", "context:form:entryId:fieldId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.AttachmentValue" ), 955 );
        ajc$tjp_8 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "getEntry", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:java.lang.String:java.util.Set", "context:form:entryId:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry" ), 1005 );
        ajc$tjp_9 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "getListEntryWithFields", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:com.zaldetra.arsys.domain.qual.Qualification:java.util.Set:java.util.Set:int:int:com.zaldetra.arsys.domain.value.Value", "context:form:qualifier:sortList:getListFields:startAt:maxRetrieve:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List" ), 1054 );
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type is never produced. It only lets callers write "throw
        // sneakyThrow(...)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
